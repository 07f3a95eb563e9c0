/*
 * Static bridge from Unity to the game-center payment SDK. Payment takes a URL-encoded, possibly
 * quoted and backslash-escaped JSON order, cleans it into plain JSON, converts it with toPayInfo
 * and starts a single payment on the current Unity activity; the outcome goes to the OppoPaymentGO
 * object's OnPaymentCallback. The SDK is initialised on first use if LauncherActivity has not done
 * so. Messages are sent only while a player set through setUnityPlayer can still be reached
 * through the weak reference.
 */
package com.valbelia.utils;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class OppoPaymentManager {
    /**
     * Held weakly so this static field does not keep the player alive; once the player is
     * collected, callbacks are dropped.
     */
    private static WeakReference<UnityPlayer> unityPlayerWeakReference;
    /**
     * A null player is ignored, so an earlier reference stays.
     */
    public static void setUnityPlayer(UnityPlayer player) {
        if ( null != player ) {
            unityPlayerWeakReference = new WeakReference<>(player);
        }
    }
    static AtomicBoolean isInitOk = new AtomicBoolean(false);
    /**
     * The SDK is given the secret read from the OPPO_APP_SECRET meta-data key; isInitOk is set
     * afterwards so Payment skips a second init.
     */
    public static void init(Application application) {
        GameCenterSDK.init(getOppoAppSecret(application), application);
        isInitOk.set(true);
    }
    public static String getOppoAppSecret(Context context) {
        return SystemInfoBridge.getMetaData(context, "OPPO_APP_SECRET");
    }
    /**
     * Returns "true" once the pay request is handed to the SDK, and "false" when no Unity activity
     * is current or parsing or the SDK call throws; the payment result itself arrives later
     * through the callback.
     */
    public static String Payment(String cmd) {
        if ( null != UnityPlayer.currentActivity ) {
            if (!isInitOk.get()) {
                OppoPaymentManager.init(UnityPlayer.currentActivity.getApplication());
            }
            try {
                final String decode = Uri.decode(cmd);
                // Strips one wrapping quote pair and every backslash: decoded text
                // "{\"amount\":1}" with its outer quotes becomes {"amount":1}. Backslashes inside
                // values are removed too.
                String result = decode.startsWith("\"") ? decode.replaceFirst("\"", "") : decode;
                result = result.endsWith("\"") ? result.substring(0, result.length() - 1) : result;
                result = result.replaceAll("\\\\", "");
                Log.i("OppoPayment", result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                // Success sends an empty message; failure sends message#code, so message m with
                // code 7 gives "m#7".
                GameCenterSDK.getInstance().doSinglePay(UnityPlayer.currentActivity, toPayInfo(jsonObject), new SinglePayCallback() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        UnitySendMessage("OppoPaymentGO", "OnPaymentCallback", "");
                    }

                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                        UnitySendMessage("OppoPaymentGO", "OnPaymentCallback", String.format("%s#%d", resultMsg, resultCode));
                    }

                    @Override
                    public void onCallCarrierPay(PayInfo payInfo, boolean b) {

                    }
                });
                return "true";
            } catch (Exception e) {
                UnitySendMessage("OppoPaymentGO", "OnPaymentCallback", e.getMessage());
                e.printStackTrace();
            }
        }
        return "false";
    }

    /**
     * Builds the order from the keys that Unity and PayActivity send.
     */
    static PayInfo toPayInfo(JSONObject jsonObject) {
        // An absent string key becomes the text "null" through the + "" conversion; amount goes
        // through getInteger, so a numeric string such as "100" from PayActivity's map becomes
        // 100.
        PayInfo payInfo = new PayInfo(jsonObject.get("order") + "", jsonObject.get("attach") + "", jsonObject.getInteger("amount"));
        payInfo.setProductDesc(jsonObject.get("productDesc") + "");
        payInfo.setProductName(jsonObject.get("productName") + "");
        payInfo.setCallbackUrl(jsonObject.get("callbackUrl") + "");
        payInfo.setShowCpSmsChannel(jsonObject.getBoolean("setShowCpSmsChannel"));
        payInfo.setUseCachedChannel(jsonObject.getBoolean("setUseCachedChannel"));
        return payInfo;
    }

    public static void UnitySendMessage(String gameObjectName, String methodName, String callbackMsg) {
        try {
            if ( null == unityPlayerWeakReference || null == unityPlayerWeakReference.get() ) {
                return;
            }
            UnityPlayer.UnitySendMessage(gameObjectName, methodName, callbackMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
