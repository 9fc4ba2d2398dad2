/*
 * Static helpers called from native code that act through the activity passed to setup. They read
 * package and version info, open URLs and store pages, launch share intents and start the in-app
 * review flow. Results go back either as return values or, for the ad calls and getPackageName,
 * through native callbacks that take the caller's pointer. setup must run before any method that
 * uses the stored activity. Interstitial requests report failure at once, and isKindleFire always
 * returns false.
 */
package com.evvovan.KrealX;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;

public class KrealXJNI extends Activity {

    /**
     * Codes sent through nativeactionFinished: 0 from loadInterstitialAd and 1 from
     * showInterstitialAd.
     */
    public static int NATIVE_LOAD_INTERSTITIAL_AD_FAILED = 0;
    public static int NATIVE_SHOWED_INTERSTITIAL_AD_FAILED = 1;

    private static AppActivity me;
    /**
     * Holds the value last passed to getPackageName2.
     */
    private static String key = "";

    private static void setKey(String key) {
        KrealXJNI.key = key;
    }

    private static String getSomething() {
        return KrealXJNI.key;
    }

    public static void setup(AppActivity c) {
        me = c;
    }

    public static void hideSystemUI() {
        // The hide call is posted to the UI thread because window and system bar changes must be
        // made there.
        me.runOnUiThread(new Runnable() {
            public void run() {
                if (me != null) {
                    me.hideSystemUI();
                }
            }
        });
    }


    public static String getVersion(String s) {
        Log.d("getVersion", "BEFORE");
        String version = "";
        PackageManager manager = me.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(me.getApplicationContext().getPackageName(), 0);
            // Joins name and code, so versionName "1.2" with versionCode 12 gives "1.2(12)"; if
            // the package lookup fails, the empty starting value is returned.
            version = info.versionName + "(" + info.versionCode + ")";
            Log.d("getVersion", "INNER: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("getVersion", "OUTTER");
            return version;
        }
        return version;
    }

    public static String getPackageName2(String key) {
        // Stores the argument in key as a side effect before returning the package name.
        setKey(key);
        return me.getApplicationContext().getPackageName();
    }

    public static void getPackageName(long callback) {

        // Sends the package name through the native callback instead of returning it, passing back
        // the same pointer the caller supplied.
        nativeactionFinished2(callback, me.getApplicationContext().getPackageName());
    }

    private static native void nativeactionFinished(long cbPtr, int errorCode);

    private static native void nativeactionFinished2(long cbPtr, String result);

    private static String getSomething2() {

        return "";
    }

    public static String getBuildModel(String s) {
        // For example, manufacturer "Maker" with model "Model X1" gives "maker|model x1";
        // lowercasing uses the default locale.
        return (Build.MANUFACTURER + "|" + Build.MODEL).toLowerCase();
    }

    public static void loadInterstitialAd(long cbPtr) {

        // No ad is loaded; the callback fires at once with the load-failed code 0.
        nativeactionFinished(cbPtr, NATIVE_LOAD_INTERSTITIAL_AD_FAILED);
    }

    public static void showInterstitialAd(long cbPtr) {

        // No ad is shown; the callback fires at once with the show-failed code 1.
        nativeactionFinished(cbPtr, NATIVE_SHOWED_INTERSTITIAL_AD_FAILED);
    }

    public static void disableAds() {
    }

    public static int OpenURL(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            me.startActivity(i);

        } catch (Exception e) {
            Log.e("OpenURL", e.getMessage());
        }
        return 0;
    }

    public static void vibrate() {
    }

    public static boolean doShare2(String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            intent.putExtra(Intent.EXTRA_TEXT, text);


            PackageManager pm = me.getPackageManager();
            // Lists the apps that accept a plain-text send; the first one whose package starts
            // with the Facebook app id gets the intent pinned to it, otherwise the share goes
            // through a system chooser titled "Share using".
            List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
            boolean facebook = false;
            for (final ResolveInfo app : activityList) {
                if (app.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                    intent.setPackage(app.activityInfo.packageName);
                    facebook = true;
                    break;
                }
            }

            if (!facebook) {
                intent = Intent.createChooser(intent, "Share using");
            }
            me.startActivity(intent);
            // Returns true both on success and when any exception is caught.
            return true;
        } catch (Exception e) {
            // sharing failures are ignored
            return true;
        }
    }

    public static void doShare() {
        // The shared text is this app's Play Store page link.
        String text = "https://play.google.com/store/apps/details?id=" + me.getApplicationContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_TEXT, text);

        PackageManager pm = me.getPackageManager();
        // The same Facebook app lookup as doShare2: a match pins the send intent to that package.
        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
        boolean facebook = false;
        for (final ResolveInfo app : activityList) {
            if (app.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                intent.setPackage(app.activityInfo.packageName);
                facebook = true;
                break;
            }
        }

        if (!facebook) {
            // no Facebook app: open the web sharer instead
            String url = "https://www.facebook.com/sharer/sharer.php?u=" + text;
            // The store link is added as the u parameter without URL encoding, and the send intent
            // is replaced by a view intent for that web page.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        }
        me.startActivity(intent);
    }

    public static boolean isFBinstalled(String text){
        String url = "https://play.google.com/store/apps/details?id=" + me.getApplicationContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        PackageManager pm = me.getPackageManager();
        // Builds the same plain-text send intent as the share methods only to query which apps can
        // receive it; true as soon as one package matches the Facebook app id.
        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
        for (final ResolveInfo app : activityList) {
            if (app.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                return true;
            }
        }
        return false;
    }


    public static boolean promoteApp(String packagename) {
        if (isKindleFire()) {
            Log.d("promoteApp", "called start KINDLE FIRE: " + packagename);
            OpenURL("amzn://apps/android?p=" + packagename);
        } else {
            Log.d("promoteApp", "called start STOCK ANDROID: " + packagename);
            OpenURL("market://details?id=" + packagename);
        }
        return true;
    }

    public static boolean isKindleFire() {
        return false;
    }

    public static void doRatingInStore() {
        // Opens this app's own store page through promoteApp.
        String packagename = me.getApplicationContext().getPackageName();
        Log.d("doRatingInStore", "Rating package: " + packagename);
        promoteApp(packagename);
    }

    public static void doRating() {
        final ReviewManager manager = ReviewManagerFactory.create(me);
        // The review request runs asynchronously, and the listener below receives its outcome.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        try {
            String packagename = me.getApplicationContext().getPackageName();
            Log.d("doRating", "Rating package: " + packagename);

        } catch (Exception e) {
        }
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                try {
                    // If the request was not successful nothing happens; only an exception thrown
                    // inside this block leads to the store page through promoteApp.
                    if (task.isSuccessful()) {
                        // We can get the ReviewInfo object
                        ReviewInfo reviewInfo = task.getResult();
                        // Play decides whether the review dialog actually appears, and its
                        // completion does not report that either way, so nothing follows it.
                        Task<Void> flow = manager.launchReviewFlow(me, reviewInfo);
                        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // Nothing to do once the review flow has finished.
                            }
                        });
                    }
                } catch (Exception e) {
                    // fall back to the store page
                    String packagename = me.getApplicationContext().getPackageName();
                    promoteApp(packagename);
                }
            }
        });
    }

    public static void enableAds() {
    }

    public static void displayAppLovinIncentivizedInterstitial() {
    }
}
