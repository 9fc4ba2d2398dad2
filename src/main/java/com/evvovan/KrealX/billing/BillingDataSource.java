/*
 * Wraps one Play Billing client for the game. The constructor starts the connection, and a
 * successful setup fills the SKU details map for in-app and subscription SKUs and then queries
 * owned purchases. Every purchase, whether from a billing flow or a refresh, goes through
 * onPurchasesUpdated. Consumable purchases are consumed and then published on consumedPurchases;
 * the rest are acknowledged if needed and published together on newPurchases. launchBillingFlow
 * and getSkuDetailsListJson read the details map, so they only see SKUs whose details query has
 * already returned.
 */
package com.evvovan.KrealX.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** Google Play Billing, one instance per process. The library calls its listeners on the main thread. */
public class BillingDataSource implements BillingClientStateListener, PurchasesUpdatedListener {
    private static final String TAG = "IAPBilling:" + BillingDataSource.class.getSimpleName();
    /**
     * Created once, inside the synchronized getInstance, and kept for the life of the process.
     */
    private static BillingDataSource instance;

    private final BillingClient billingClient;
    private final List<String> subscriptionSkus;
    private final List<String> nonConsumableSkus;
    private final List<String> consumableSkus;
    /**
     * Keyed by SKU. It stays empty until a details query callback succeeds, and it is read by
     * launchBillingFlow and getSkuDetailsListJson.
     */
    private final Map<String, SkuDetails> skuDetails = new ConcurrentHashMap<>();
    /**
     * setValue on these LiveData objects must run on the main thread; the billing callbacks that
     * set them provide that.
     */
    private final MutableLiveData<List<String>> newPurchases = new MutableLiveData<>();
    private final MutableLiveData<List<String>> consumedPurchases = new MutableLiveData<>();

    /**
     * The SKU arrays are used only on the first call; later calls ignore them and return the
     * existing instance, so callers may pass empty arrays to reach it.
     */
    public static synchronized BillingDataSource getInstance(Application application, String[] subscriptionSkus,
                                                             String[] nonConsumableSkus, String[] consumableSkus) {
        if (instance == null) {
            instance = new BillingDataSource(application, subscriptionSkus, nonConsumableSkus, consumableSkus);
        }
        return instance;
    }

    private BillingDataSource(Application application, String[] subscriptionSkus,
                              String[] nonConsumableSkus, String[] consumableSkus) {
        // Arrays.asList gives fixed-size lists, so these three lists must never be added to
        // directly.
        this.subscriptionSkus = Arrays.asList(subscriptionSkus);
        this.nonConsumableSkus = Arrays.asList(nonConsumableSkus);
        this.consumableSkus = Arrays.asList(consumableSkus);
        // Pending purchases are allowed, so onPurchasesUpdated can receive purchases that are not
        // yet PURCHASED; it skips those.
        billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build();
        // Connecting is asynchronous; nothing is queried until onBillingSetupFinished reports OK.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        // On any other code only the log line above runs, so the details map stays empty and
        // launchBillingFlow refuses every SKU.
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            // The copy is needed because nonConsumableSkus is fixed-size, and addAll on it would
            // throw UnsupportedOperationException.
            List<String> inAppSkus = new ArrayList<>(nonConsumableSkus);
            inAppSkus.addAll(consumableSkus);
            querySkuDetails(BillingClient.SkuType.INAPP, inAppSkus);
            querySkuDetails(BillingClient.SkuType.SUBS, subscriptionSkus);
            refreshPurchasesAsync();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
    }

    private void querySkuDetails(String skuType, List<String> skus) {
        // With an empty list no query is sent at all; for example, a game without subscriptions
        // skips the SUBS query.
        if (skus.isEmpty()) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skus).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, detailsList) -> {
            // A failed query leaves entries from earlier queries in place.
            if (billingResult.getResponseCode() != BillingResponseCode.OK || detailsList == null) {
                Log.e(TAG, "querySkuDetails: " + billingResult.getDebugMessage());
                return;
            }
            for (SkuDetails details : detailsList) {
                // A later query for the same SKU replaces its entry.
                skuDetails.put(details.getSku(), details);
            }
        });
    }

    public LiveData<List<String>> observeNewPurchases() {
        return newPurchases;
    }

    public LiveData<List<String>> observeConsumedPurchases() {
        return consumedPurchases;
    }

    public void refreshPurchasesAsync() {
        // Both results go through onPurchasesUpdated, so one refresh can set newPurchases twice,
        // once for each SKU type, and the second value replaces the first.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this::onPurchasesUpdated);
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, this::onPurchasesUpdated);
    }

    /** Purchases from a billing flow, and those found by refreshPurchasesAsync. */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled flow, an error, or a null list is only logged, and nothing is published.
        if (billingResult.getResponseCode() != BillingResponseCode.OK || purchases == null) {
            Log.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            return;
        }
        List<String> newSkus = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                Log.d(TAG, "Purchase not yet purchased: " + purchase.getSkus());
                continue;
            }
            // A purchase counts as consumable if any of its SKUs is in consumableSkus. It is then
            // consumed instead of acknowledged, and it is kept out of newSkus.
            if (!Collections.disjoint(consumableSkus, purchase.getSkus())) {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.consumeAsync(params, (consumeResult, purchaseToken) -> {
                    if (consumeResult.getResponseCode() == BillingResponseCode.OK) {
                        // Runs only after the consume succeeds, and publishes the purchase's whole
                        // SKU list.
                        consumedPurchases.setValue(purchase.getSkus());
                    } else {
                        Log.e(TAG, "consumeAsync: " + consumeResult.getDebugMessage());
                    }
                });
                continue;
            }
            // The acknowledge result is only logged, and the SKUs are published whether or not it
            // succeeds.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, ackResult ->
                        Log.d(TAG, "acknowledgePurchase: " + ackResult.getResponseCode() + " " + ackResult.getDebugMessage()));
            }
            // This also runs for purchases that are already acknowledged, so every refresh
            // republishes owned items. For example, the purchases gems and noads with no
            // consumables give ["gems", "noads"].
            newSkus.addAll(purchase.getSkus());
        }
        // Skipping an empty list keeps observers from being called when nothing passed the checks
        // above.
        if (!newSkus.isEmpty()) {
            newPurchases.setValue(newSkus);
        }
    }

    /**
     * Builds one object keyed by SKU, each value being the store's JSON for that SKU. With no
     * details loaded it returns "{}"; a malformed original JSON throws JSONException.
     */
    public String getSkuDetailsListJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (SkuDetails details : skuDetails.values()) {
            json.put(details.getSku(), new JSONObject(details.getOriginalJson()));
        }
        return json.toString();
    }

    public void launchBillingFlow(Activity activity, String sku) {
        // This is null both for an unknown SKU and for one whose details have not arrived yet.
        SkuDetails details = skuDetails.get(sku);
        if (details == null) {
            Log.e(TAG, "launchBillingFlow: no SkuDetails for " + sku);
            return;
        }
        // Only the launch status is logged here; the purchase outcome arrives later through
        // onPurchasesUpdated.
        BillingResult result = billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(details).build());
        Log.d(TAG, "launchBillingFlow: " + result.getResponseCode() + " " + result.getDebugMessage());
    }
}
