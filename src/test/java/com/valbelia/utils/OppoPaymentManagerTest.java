/*
 * Tests OppoPaymentManager.Payment with a game screen running. A valid order starts GameCenterSDK,
 * fills PayInfo field by field and returns the string true, and the payment result goes to
 * OppoPaymentGO.OnPaymentCallback. A bad order, or no current activity, returns false.
 */
package com.valbelia.utils;

import android.net.Uri;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class OppoPaymentManagerTest {
    /** As Unity sends it: quoted, its inner quotes escaped, URL-encoded. */
    private static final String ORDER = Uri.encode("\"{\\\"order\\\":\\\"A7\\\",\\\"attach\\\":\\\"u9\\\",\\\"amount\\\":600,"
            + "\\\"productName\\\":\\\"VIP\\\",\\\"productDesc\\\":\\\"month\\\",\\\"callbackUrl\\\":\\\"cb\\\","
            + "\\\"setShowCpSmsChannel\\\":true,\\\"setUseCachedChannel\\\":false}\"");

    @Before
    public void startGameScreen() throws Exception {
        Unity.newProcess();
        Unity.startGameScreen();
    }

    @Test
    public void anOrderStartsTheSdkAndItsResultReachesUnity() {
        // Clearing appSecret first shows that Payment starts the SDK itself.
        GameCenterSDK.init(null, null);
        assertEquals("true", OppoPaymentManager.Payment(ORDER));
        assertEquals("oppo-app-secret-placeholder", GameCenterSDK.getInstance().appSecret);
        PayInfo pay = GameCenterSDK.getInstance().lastPayInfo;
        assertEquals(Arrays.asList("A7", "u9", 600, "VIP", "month", "cb", true, false), Arrays.asList(pay.order, pay.attach,
                pay.amount, pay.productName, pay.productDesc, pay.callbackUrl, pay.showCpSmsChannel, pay.useCachedChannel));
        // When unpaid, Unity gets msg#code, here 未支付#1004; when paid, it gets an empty string. The
        // paid switch is static, hence the finally.
        GameCenterSDK.setPaid(true);
        try {
            assertEquals("true", OppoPaymentManager.Payment(ORDER));
        } finally {
            GameCenterSDK.setPaid(false);
        }
        assertEquals(Arrays.asList("OppoPaymentGO.OnPaymentCallback: 未支付#1004", "OppoPaymentGO.OnPaymentCallback: "), Unity.received());
    }

    @Test
    public void aBadOrderOrNoActivityReturnsFalse() {
        // A cut-off order fails to parse; Unity still gets one message, and that message does not
        // end in the text null.
        assertEquals("false", OppoPaymentManager.Payment("%7Border"));
        List<String> received = Unity.received();
        assertEquals(1, received.size());
        assertFalse(received.get(0).endsWith(": null"));
        // With no current activity nothing is sent, so the count stays at one.
        UnityPlayer.currentActivity = null;
        assertEquals("false", OppoPaymentManager.Payment(ORDER));
        assertEquals(1, Unity.received().size());
    }
}
