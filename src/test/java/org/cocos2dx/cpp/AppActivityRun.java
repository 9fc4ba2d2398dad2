/*
 * Runs the app under Robolectric and prints a few values for a person to read. It asserts nothing,
 * so it fails only if a call throws.
 */
package org.cocos2dx.cpp;

import com.evvovan.KrealX.IAPBillingJNI;
import com.evvovan.KrealX.KrealXJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app with Robolectric as its host: mvn -q test -Dtest=AppActivityRun */
@RunWith(RobolectricTestRunner.class)
public class AppActivityRun {

    @Test
    public void run() {
        // The activity goes through create, start and resume, so both JNI classes are set up
        // before the prints below.
        Robolectric.buildActivity(AppActivity.class).create().start().resume();
        System.out.println("package: " + KrealXJNI.getPackageName2("run"));
        System.out.println("version: " + KrealXJNI.getVersion(""));
        System.out.println("build model: " + KrealXJNI.getBuildModel(""));
        System.out.println("SKU details: " + IAPBillingJNI.getSkuDetailsListJson());
    }
}
