/*
 * Identifiers read through App.getInstance(): the ANDROID_ID returned by getIMEI, and the
 * installed version name, or "" if the package lookup fails.
 */
package com.torravia.waterv5.utils;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.torravia.waterv5.djpaimai.App;

/**
 * 应用与设备标识
 */
public class SystemEnv {

    /**
     * 设备标识：新系统不再向应用提供 IMEI，取 ANDROID_ID
     */
    @SuppressLint("HardwareIds")
    public static String getIMEI() {
        // ANDROID_ID is fixed per device and, from Android O on, per app signing key.
        return Settings.Secure.getString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName() {
        try {
            App app = App.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
