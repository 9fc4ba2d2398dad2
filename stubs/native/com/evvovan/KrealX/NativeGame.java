// Stand-in for the game's native library (its C++ code on cocos2d-x): Robolectric shadows of the
// JNI classes' native methods, registered in robolectric.properties; see README.
package com.evvovan.KrealX;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class NativeGame {
    /** What the game received, in order, as "method:arguments". */
    public static final List<String> received = new ArrayList<>();

    @Implements(KrealXJNI.class)
    public static class ShadowKrealXJNI {
        /**
         * The real native methods enter the game's C++ code; these only record the call.
         */
        @Implementation
        protected static void nativeactionFinished(long cbPtr, int errorCode) {
            received.add("nativeactionFinished:" + cbPtr + ":" + errorCode);
        }

        @Implementation
        protected static void nativeactionFinished2(long cbPtr, String result) {
            received.add("nativeactionFinished2:" + cbPtr + ":" + result);
        }
    }

    @Implements(IAPBillingJNI.class)
    public static class ShadowIAPBillingJNI {
        @Implementation
        protected static void onConsumedPurchasesNative(String data) {
            received.add("onConsumedPurchasesNative:" + data);
        }

        @Implementation
        protected static void onNewPurchasesNative(String data) {
            received.add("onNewPurchasesNative:" + data);
        }
    }
}
