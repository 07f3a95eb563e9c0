/*
 * Application class that keeps a static reference to itself and, through Init, hands the Unity
 * player to the payment, auth and xiaomi-channel managers. Init also registers one local receiver
 * that turns the package-prefixed PAY_OK, PAY_CANCEL and PAY_ERROR broadcasts into
 * OnAndroidPayCallback messages for Unity's "Public" object, tries a silent login on the xiaomi
 * channel, and initialises the auth SDK. Init reads the public fields ap, mUnityPlayer and
 * activity, so they must be set before it is called.
 */
package com.valbelia.utils;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class KctApplication extends Application {
    public Application ap;
    /**
     * Set in onCreate; the xiaomi branch of Init reads preferences through it.
     */
    public static KctApplication application;
    public UnityPlayer mUnityPlayer;
    public Activity activity;

    public void onCreate() {
        super.onCreate();
        application = this;
    }
    public void Init(){
        Log.d("KctApplication","Init");
        OppoPaymentManager.setUnityPlayer(mUnityPlayer);
        XiaomiTTManager.setUnityPlayer(mUnityPlayer);
        AuthSDKManager.getInstance().setUnityPlayer(mUnityPlayer);
        PayManager.getInstance().setUnityPlayer(mUnityPlayer);
        PresetCopyManager.CopyPresetFile(ap);
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ".PAY_OK");
        filter.addAction(getPackageName() + ".PAY_CANCEL");
        filter.addAction(getPackageName() + ".PAY_ERROR");
        // Init runs on each start of the game screen: registering again would deliver each result twice.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mPayCallbackBroadcastReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mPayCallbackBroadcastReceiver, filter);
        // Silent login is tried only on the "xiaomi" channel, when no login has succeeded yet,
        // after the SDK reports init done, and when the package-named preferences hold
        // XIAOMI_LOGIN_STATUS as true.
        if ( TextUtils.equals(SystemInfoBridge.getChannel(), "xiaomi") && !XiaomiTTManager.isLoginOk.get() && XiaomiTTManager.isInitOk.get() ) {
            SharedPreferences sharedPreferences = application.getSharedPreferences(application.getPackageName(),Context.MODE_PRIVATE);
            if ( sharedPreferences.getBoolean("XIAOMI_LOGIN_STATUS",false)) {
                MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
                    @Override
                    public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                        if ( -3007 == code ) {
                            XiaomiTTManager.isLoginOk.set(true); //登录成功
                        }
                    }
                } , 1, "mi_sdk",null);
            }
        }
        AuthSDKManager.init(getApplicationContext(),getPackageName());
        if ( "xiaomi".equals(SystemInfoBridge.getChannel())) {
            XiaomiTTManager.init(this);
        }
    }
    public BroadcastReceiver mPayCallbackBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action chooses the prefix, and the "data" extra follows a "#": PAY_OK with data
            // m becomes "PAY_OK#m", and a missing extra gives "PAY_OK#null". Other actions are
            // ignored.
            if ((getPackageName() + ".PAY_OK").equals(intent.getAction())) {
                UnityPlayer.UnitySendMessage("Public", "OnAndroidPayCallback", "PAY_OK#" + intent.getStringExtra("data"));
            } else if ((getPackageName() + ".PAY_CANCEL").equals(intent.getAction())) {
                UnityPlayer.UnitySendMessage("Public", "OnAndroidPayCallback", "PAY_CANCEL#" + intent.getStringExtra("data"));
            } else if ((getPackageName() + ".PAY_ERROR").equals(intent.getAction())) {
                UnityPlayer.UnitySendMessage("Public", "OnAndroidPayCallback", "PAY_ERROR#" + intent.getStringExtra("data"));
            }
        }
    };
}
