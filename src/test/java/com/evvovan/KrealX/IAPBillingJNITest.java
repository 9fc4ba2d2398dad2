/*
 * Tests the purchase path without a store by calling the BillingDataSource singleton's
 * onPurchasesUpdated directly. The native calls the game receives are read from
 * NativeGame.received, which the shadows of the native methods append to. Each test starts from a
 * freshly set up activity and an empty record.
 */
package com.evvovan.KrealX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.evvovan.KrealX.billing.BillingDataSource;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** No Play Store here: the test plays the store's part through onPurchasesUpdated. */
@RunWith(RobolectricTestRunner.class)
public class IAPBillingJNITest {
    private BillingDataSource store;

    @Before
    public void start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // the instance that IAPBillingJNI.init created
        store = BillingDataSource.getInstance(activity.getApplication(), new String[0], new String[0], new String[0]);
        // received is static and shared by every test, so it must be cleared or earlier calls
        // would leak into later assertions.
        NativeGame.received.clear();
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /**
     * Builds a Purchase from store-style JSON. The tests pass 0 for a purchased item and 4 for a
     * pending one, as their names show. acknowledged is false, so the acknowledge branch runs for
     * non-consumables.
     */
    private static Purchase purchase(String sku, int state) throws JSONException {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku
                + "\",\"purchaseState\":" + state + ",\"acknowledged\":false}", "signature");
    }

    @Test
    public void purchasedItemsReachTheGameOneCallPerSku() throws JSONException {
        // No consumable SKUs are configured, so both SKUs go into a single newPurchases list, yet
        // the game gets one onNewPurchasesNative call per SKU, in purchase order.
        store.onPurchasesUpdated(result(BillingResponseCode.OK), Arrays.asList(purchase("gems", 0), purchase("noads", 0)));
        assertEquals(Arrays.asList("onNewPurchasesNative:gems", "onNewPurchasesNative:noads"), NativeGame.received);
    }

    @Test
    public void pendingPurchasesAndFailedUpdatesReachNothing() throws JSONException {
        // A pending purchase is skipped by the state check, and a USER_CANCELED result is rejected
        // before its purchases are even looked at.
        store.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase("gems", 4)));
        store.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), Collections.singletonList(purchase("gems", 0)));
        assertTrue(NativeGame.received.isEmpty());
    }

    @Test
    public void withoutTheStoreLaunchAndRefreshEndQuietly() {
        // No store answers here, so neither call may end in a native callback.
        IAPBillingJNI.launchBillingFlow("gems");
        IAPBillingJNI.refreshPurchases();
        assertTrue(NativeGame.received.isEmpty());
    }
}
