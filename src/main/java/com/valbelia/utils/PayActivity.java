/*
 * Short-lived activity that pays one order built from a string map and reports the outcome as a
 * local broadcast named after the package plus PAY_OK or PAY_ERROR, the actions H5WebActivity and
 * KctApplication listen for.
 */
package com.valbelia.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import java.util.HashMap;
import java.util.Map;

public class PayActivity  extends Activity implements View.OnClickListener{

    /**
     * Ignores a null activity or map; the HashMap travels as a Serializable extra under "data",
     * which onCreate reads back.
     */
    public static void launcher(Activity activity, HashMap<String,String> data) {
        if ( null == activity || null == data ) {
            return;
        }
        Intent intent = new Intent(activity,PayActivity.class);
        intent.putExtra("data",data);
        activity.startActivity(intent);
    }
    /**
     * Pays the order through the Oppo game SDK, broadcasts PAY_OK or PAY_ERROR with the SDK's
     * message as "data", and closes.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject order = new JSONObject();
        // A page's pay link may leave out the channel switches.
        order.put("setShowCpSmsChannel", false);
        order.put("setUseCachedChannel", false);
        // putAll runs after the defaults, so values from the map replace them; the map holds
        // strings, which toPayInfo's getInteger and getBoolean convert.
        order.putAll((Map<String, String>) getIntent().getSerializableExtra("data"));
        try {
            // A throw from the SDK call or from toPayInfo also ends in sendResult, reporting
            // PAY_ERROR with the exception message.
            GameCenterSDK.getInstance().doSinglePay(this, OppoPaymentManager.toPayInfo(order), new SinglePayCallback() {
                @Override
                public void onSuccess(String resultMsg) {
                    sendResult("PAY_OK", resultMsg);
                }

                @Override
                public void onFailure(String resultMsg, int resultCode) {
                    sendResult("PAY_ERROR", resultMsg);
                }

                @Override
                public void onCallCarrierPay(PayInfo payInfo, boolean b) {
                }
            });
        } catch (Exception e) {
            sendResult("PAY_ERROR", e.getMessage());
        }
    }

    /**
     * Broadcasts the package name, a dot and the result, for example com.valbelia.ss.PAY_OK, with
     * the message under "data", then closes this activity.
     */
    private void sendResult(String result, String message) {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(getPackageName() + "." + result).putExtra("data", message));
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
