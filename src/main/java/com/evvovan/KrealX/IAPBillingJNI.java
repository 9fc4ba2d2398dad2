/*
 * Connects the native game code to the billing data source. init stores the activity, builds one
 * BillingDataSource from its subscription, non-consumable and consumable SKU lists, and subscribes
 * to that source's consumed and new purchase streams, passing each SKU string to the native
 * callbacks. The other methods call that shared instance, so init must run first; refreshPurchases
 * and launchBillingFlow do nothing until it has.
 */
package com.evvovan.KrealX;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.evvovan.KrealX.billing.BillingDataSource;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class IAPBillingJNI {
    private static final String TAG = "IAPBilling:" + IAPBillingJNI.class.getSimpleName();
    private static volatile AppActivity mainActivity = null;
    private static BillingDataSource billing = null;

    public static void init(AppActivity c) {
        mainActivity = c;
        //Subscriptions SKU
        final String[] subSkuList = new String[]{
        };

        // Non-Consumables SKU (one time, non consumable, till uninstall)
        final String[] nonConsumableSkuList = new String[]{
        };

        //Consumables SKU (one time, consumable, reusable)
        final String[] consumableSkuList = new String[]{
        };

        // Only the first init builds the data source and registers the observers; a later call
        // just replaces the stored activity, so the listeners are not added twice.
        if (billing == null) {
            billing = BillingDataSource.getInstance(mainActivity.getApplication(), subSkuList, nonConsumableSkuList, consumableSkuList);
            // observeForever keeps this observer without a lifecycle owner; each reported list is
            // walked in order and every SKU is handed to native code one at a time.
            billing.observeConsumedPurchases().observeForever((List<String> consumedPurchases) -> {
                for (String consumed : consumedPurchases) {
                    Log.d(TAG, "ConsumedPurchases: " + consumed);
                    onConsumedPurchasesNative(consumed);

                }
            });

            billing.observeNewPurchases().observeForever((List<String> newPurchases) -> {
                for (String newPurchased : newPurchases) {
                    Log.d(TAG, "NewPurchases: " + newPurchased);
                    onNewPurchasesNative(newPurchased);
                }
            });
        }
    }

    public static void refreshPurchases() {
        if (billing != null) {
            billing.refreshPurchasesAsync();
        }
    }

    public static String getSkuDetailsListJson() {
        // Starts as "{}", so a JSONException from the data source still returns a valid empty JSON
        // object.
        String skuDetailsListJson = new JSONObject().toString();
        try {
            skuDetailsListJson = billing.getSkuDetailsListJson();
        } catch (JSONException e) {
            // fall back to an empty JSON object
        }
        return skuDetailsListJson;
    }

    public static void launchBillingFlow(String sku) {
        if (billing != null) {
            billing.launchBillingFlow(mainActivity, sku);
        }
    }

    public static native void onConsumedPurchasesNative(String data);

    public static native void onNewPurchasesNative(String data);

}
