/*
 * Reports the app's version name, looked up through MyApp's context and the package manager, and
 * the device's brand and model from Build.
 */
package com.telvalix.xzmscreenshare.Utils;

import android.os.Build;

import com.telvalix.xzmscreenshare.AD.MyApp;

public class PhoneUtil {
    /**
     * The app's versionName, or "" when the lookup fails.
     */
    public static String getAPPVersion() {
        try {
            // Flag 0 requests no extra package details; only versionName is read.
            return MyApp.getContext().getPackageManager().getPackageInfo(MyApp.getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
