package com.valbelia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the app's channel and the phone-number sign-in SDK's key from the manifest's meta-data.
 */
public class SystemInfoBridge {
    public static String getChannel() {
        return getMetaData(KctApplication.application, "CHANNEL");
    }

    public static String getAuthSdkInfo() {
        return getMetaData(KctApplication.application, "AUTH_SDK_INFO");
    }

    /**
     * An unknown package name returns an empty string.
     */
    static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(KctApplication.application.getPackageName(),PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(name,"");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
