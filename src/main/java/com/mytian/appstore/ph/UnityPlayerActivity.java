/*
 * Makes a Unity player the whole content of this screen and stores the player, the application and
 * this activity on the KctApplication object before calling its Init. Permission results go on to
 * AuthSDKManager, and on destroy the player is removed there.
 */
package com.mytian.appstore.ph;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.valbelia.utils.AuthSDKManager;
import com.valbelia.utils.KctApplication;

/**
 * The game screen: shows the Unity player and hands it to the application, which starts the managers.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // getApplication returns the application class the manifest names, so any class other than
        // KctApplication throws ClassCastException here.
        KctApplication application = (KctApplication) getApplication();
        application.mUnityPlayer = mUnityPlayer;
        application.ap = application;
        application.activity = this;
        application.Init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AuthSDKManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        AuthSDKManager.getInstance().removeUnityPlayer(mUnityPlayer);
        super.onDestroy();
    }
}
