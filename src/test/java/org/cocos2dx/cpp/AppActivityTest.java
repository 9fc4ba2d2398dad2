/*
 * Checks that starting AppActivity makes both JNI classes usable, and that KrealXJNI.hideSystemUI
 * ends up setting immersive flags on the activity's decor view.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evvovan.KrealX.IAPBillingJNI;
import com.evvovan.KrealX.KrealXJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startSetsBothJniClassesGoing() {
        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals("com.evvovan.KrealX", KrealXJNI.getPackageName2("key"));
        // No store has returned any SKU details, so the details map is empty and serialises to
        // "{}".
        assertEquals("{}", IAPBillingJNI.getSkuDetailsListJson());
    }

    @Test
    public void hideSystemUIGoesImmersiveOnTheUiThread() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        KrealXJNI.hideSystemUI();
        // The flags only appear after the main looper runs its queued work, so the looper is idled
        // before reading them.
        shadowOf(Looper.getMainLooper()).idle();
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        // Masking with the expected flags ignores any other visibility bits the view may carry.
        assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility() & flags);
    }
}
