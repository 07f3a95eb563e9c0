// Stand-in for the Oppo game SDK's billing, which no registry serves. It charges no one: a payment
// answers unpaid through onFailure, unless a test's own call to setPaid(true) makes it pay.
package com.nearme.game.sdk;

import android.content.Context;

import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class GameCenterSDK {
    private static final GameCenterSDK instance = new GameCenterSDK();
    private static boolean paid;
    public String appSecret;
    public PayInfo lastPayInfo;

    public static void init(String appSecret, Context context) {
        instance.appSecret = appSecret;
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    public static void setPaid(boolean pays) {
        paid = pays;
    }

    public void doSinglePay(Context context, PayInfo payInfo, SinglePayCallback callback) {
        lastPayInfo = payInfo;
        if (paid) {
            callback.onSuccess("支付成功");
        } else {
            callback.onFailure("未支付", 1004);
        }
    }
}
