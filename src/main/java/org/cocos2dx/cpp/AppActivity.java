/*
 * Launcher activity. After the base onCreate it registers itself with KrealXJNI and then
 * IAPBillingJNI, and it offers hideSystemUI, which the tests reach through KrealXJNI.hideSystemUI
 * after running the main looper.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evvovan.KrealX.IAPBillingJNI;
import com.evvovan.KrealX.KrealXJNI;

/** The launcher activity: it hands itself to both JNI classes that the game's C++ code calls. */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KrealXJNI.setup(this);
        IAPBillingJNI.init(this);
    }

    public void hideSystemUI() {
        // With immersive sticky, swiping from the edge shows the bars only briefly before they
        // hide again; the layout flags keep content laid out under the hidden bars.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
