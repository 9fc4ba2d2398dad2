/*
 * Exercises KrealXJNI's static entry points inside a Robolectric-built AppActivity. Native
 * callbacks are read from NativeGame.received, and started intents come from the shadow activity's
 * queue. Facebook presence is faked through the shadow package manager, and the in-app review uses
 * a ReviewManager that records what was requested and launched.
 */
package com.evvovan.KrealX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.google.android.play.core.review.ReviewManager;

import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KrealXJNITest {
    /**
     * The share text expected from doShare, built from the app's package id.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.evvovan.KrealX";
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        NativeGame.received.clear();
    }

    /**
     * Takes the next started intent off Robolectric's queue; it returns null when nothing was
     * started.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Makes com.facebook.katana resolve plain-text ACTION_SEND intents, which is what
     * isFBinstalled and the share calls look for.
     */
    private void installFacebook() {
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
    }

    @Test
    public void getVersionIsNameAndCode() {
        // The expected format is the version name followed by the version code in parentheses.
        assertEquals("1.0(1)", KrealXJNI.getVersion(""));
    }

    @Test
    public void getPackageNameHandsThePackageToNative() {
        // The long is the native callback pointer, and it comes back as the first field of the
        // callback.
        KrealXJNI.getPackageName(42L);
        assertEquals(Arrays.asList("nativeactionFinished2:42:com.evvovan.KrealX"), NativeGame.received);
    }

    @Test
    public void getBuildModelJoinsMakerAndModelLowerCased() {
        ShadowBuild.setManufacturer("Samsung");
        ShadowBuild.setModel("SM-G991B");
        // Maker and model are lowercased and joined with "|".
        assertEquals("samsung|sm-g991b", KrealXJNI.getBuildModel(""));
    }

    @Test
    public void interstitialAdsAnswerTheNativeCallback() {
        // Both calls answer through nativeactionFinished on the pointer they were given: 0 after
        // loading and 1 after showing.
        KrealXJNI.loadInterstitialAd(3L);
        KrealXJNI.showInterstitialAd(4L);
        assertEquals(Arrays.asList("nativeactionFinished:3:0", "nativeactionFinished:4:1"), NativeGame.received);
    }

    @Test
    public void openUrlStartsAViewerAndLogsAFailure() {
        assertEquals(0, KrealXJNI.OpenURL("https://example.org/"));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/", intent.getDataString());

        // With checkActivities on, an intent that no activity resolves throws
        // ActivityNotFoundException, so this second OpenURL still returns 0 but starts nothing and
        // writes to the "OpenURL" log tag.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(0, KrealXJNI.OpenURL("https://example.org/"));
        assertNull(started());
        assertFalse(ShadowLog.getLogsForTag("OpenURL").isEmpty());
    }

    @Test
    public void sharesGoToTheFacebookApp() {
        installFacebook();
        assertTrue(KrealXJNI.isFBinstalled(""));
        // With Facebook installed, both shares target its package: doShare2 with the given text
        // and doShare with STORE_LINK.
        assertTrue(KrealXJNI.doShare2("hello"));
        Intent intent = started();
        assertEquals("com.facebook.katana", intent.getPackage());
        assertEquals("hello", intent.getStringExtra(Intent.EXTRA_TEXT));
        KrealXJNI.doShare();
        intent = started();
        assertEquals("com.facebook.katana", intent.getPackage());
        assertEquals(STORE_LINK, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharesWithoutFacebookUseTheChooserAndTheWebSharer() {
        // Without Facebook, doShare2 falls back to a chooser, and doShare opens the web sharer
        // with STORE_LINK as its u parameter.
        assertFalse(KrealXJNI.isFBinstalled(""));
        assertTrue(KrealXJNI.doShare2("hello"));
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        KrealXJNI.doShare();
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + STORE_LINK, started().getDataString());
    }

    @Test
    public void doRatingInStoreOpensTheStorePage() {
        KrealXJNI.doRatingInStore();
        assertEquals("market://details?id=com.evvovan.KrealX", started().getDataString());
    }

    @Test
    public void doRatingLaunchesTheReviewFlowThatWasRequested() {
        // launched is static, so it is reset here so that an earlier test cannot satisfy the
        // assertions below.
        ReviewManager.launched = null;
        KrealXJNI.doRating();
        assertNotNull(ReviewManager.launched);
        // The same ReviewInfo object proves that the result of requestReviewFlow was passed into
        // launchReviewFlow. The stub Task completes at once, so this happens before doRating
        // returns.
        assertSame(ReviewManager.requested, ReviewManager.launched);
    }
}
