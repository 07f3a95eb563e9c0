/*
 * Keeps process-wide flags around MiCommplatform. init starts the SDK and sets isInitOk. login
 * opens the SDK's login and, only for result code -3007, sets isLoginOk and stores
 * XIAOMI_LOGIN_STATUS as true in the shared preferences named after the package. The flags are
 * static, so they last as long as the process.
 */
package com.valbelia.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Xiaomi channel: starts the Xiaomi game SDK and logs in when Unity asks. A login stores
 * XIAOMI_LOGIN_STATUS, so a later KctApplication.Init logs in by itself.
 */
public class XiaomiTTManager {
    public static AtomicBoolean isInitOk = new AtomicBoolean(false);
    public static AtomicBoolean isLoginOk = new AtomicBoolean(false);
    private static UnityPlayer mUnityPlayer;

    public static void setUnityPlayer(UnityPlayer unityPlayer) {
        mUnityPlayer = unityPlayer;
    }

    public static void init(Application application) {
        MiCommplatform.Init(application);
        isInitOk.set(true);
    }

    public static void login(final Activity activity) {
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                // Any other code changes neither the flag nor the preference, and false is never
                // written, so a stored login stays once it is set.
                if ( -3007 == code ) {
                    isLoginOk.set(true);
                    activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("XIAOMI_LOGIN_STATUS", true).apply();
                }
            }
        } , 1, "mi_sdk", null);
    }
}
