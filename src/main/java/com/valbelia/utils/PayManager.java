package com.valbelia.utils;

import com.unity3d.player.UnityPlayer;

/**
 * Singleton that holds the Unity player for payments, handed over by KctApplication.Init.
 */
public class PayManager {
    private static PayManager instance;
    private UnityPlayer mUnityPlayer;

    public static PayManager getInstance() {
        if (null == instance) {
            instance = new PayManager();
        }
        return instance;
    }

    public void setUnityPlayer(UnityPlayer unityPlayer) {
        this.mUnityPlayer = unityPlayer;
    }
}
