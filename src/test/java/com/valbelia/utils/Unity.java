package com.valbelia.utils;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.mytian.appstore.ph.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the game screen as the app starts it, and what Unity received. */
class Unity {
    /**
     * Each test gets a new application, but static state lives on: this gives back what a new
     * process starts with.
     */
    static void newProcess() throws Exception {
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        LauncherActivity.isPaymentInitOk.set(false);
        OppoPaymentManager.isInitOk.set(false);
        XiaomiTTManager.isInitOk.set(false);
        XiaomiTTManager.isLoginOk.set(false);
    }

    static ActivityController<UnityPlayerActivity> startGameScreen() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /** Runs what the main looper holds, then lists the messages that reached Unity. */
    static List<String> received() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
