/*
 * Tests what starting UnityPlayerActivity sets up through KctApplication.Init, with each test
 * starting from Unity.newProcess. It covers the application's fields, preset copying, the login
 * page label, pay-result broadcasts reaching Unity, and MiCommplatform login restored from
 * preferences.
 */
package com.valbelia.utils;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mytian.appstore.ph.UnityPlayerActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KctApplicationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        Unity.newProcess();
    }

    @Test
    public void gameScreenStartCopiesPresetFilesKeepingOldOnesAndSetsUpLogin() throws Exception {
        UnityPlayerActivity screen = Unity.startGameScreen().get();
        KctApplication application = (KctApplication) app;
        assertSame(screen, application.activity);
        assertSame(application, application.ap);
        // placeholder.txt must be among the preset assets; a non-zero length shows it was copied.
        File preset = new File(app.getFilesDir(), "placeholder.txt");
        assertTrue(preset.length() > 0);
        assertEquals("并授权乐学数学使用认证服务", PhoneNumberAuthHelper.getInstance(app, AuthSDKManager.getInstance()).authUIConfig.values.get("PrivacyEnd"));
        // The channel meta-data is not xiaomi here, so XiaomiTTManager is never initialised.
        assertFalse("not the xiaomi channel", XiaomiTTManager.isInitOk.get());

        // A second start after changing the file shows that an existing target is kept.
        Files.write(preset.toPath(), "mine".getBytes());
        Unity.startGameScreen();
        assertEquals("mine", new String(Files.readAllBytes(preset.toPath())));
    }

    @Test
    public void payResultBroadcastsReachUnityOnceAfterTheGameScreenStartsAgain() {
        // There are two starts, yet each action must reach Unity only once, so a start must not
        // leave a second receiver behind.
        Unity.startGameScreen();
        Unity.startGameScreen();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        for (String action : new String[]{"PAY_OK", "PAY_CANCEL", "PAY_ERROR", "OTHER"}) {
            // Each action is the package name plus a suffix. PAY_OK, PAY_CANCEL and PAY_ERROR
            // reach Unity as action#data, while OTHER reaches nothing.
            broadcasts.sendBroadcast(new Intent(app.getPackageName() + "." + action).putExtra("data", "o1"));
        }
        assertEquals(Arrays.asList("Public.OnAndroidPayCallback: PAY_OK#o1", "Public.OnAndroidPayCallback: PAY_CANCEL#o1",
                "Public.OnAndroidPayCallback: PAY_ERROR#o1"), Unity.received());
    }

    @Test
    public void xiaomiLoginIsStoredSoALaterGameScreenLogsInBySelf() {
        // Sets CHANNEL before the screen starts so that Init sees xiaomi.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("CHANNEL", "xiaomi");
        UnityPlayerActivity screen = Unity.startGameScreen().get();
        assertTrue(XiaomiTTManager.isInitOk.get());
        XiaomiTTManager.login(screen);
        // Until setLoggedIn(true) the login does not succeed, so nothing is stored.
        assertFalse(XiaomiTTManager.isLoginOk.get());
        MiCommplatform.setLoggedIn(true);
        try {
            Unity.startGameScreen();
            // With nothing stored, a start does not log in, even though the SDK would now succeed.
            assertFalse("no stored login, no auto-login", XiaomiTTManager.isLoginOk.get());
            XiaomiTTManager.login(screen);
            assertTrue(XiaomiTTManager.isLoginOk.get());
            assertTrue(app.getSharedPreferences(app.getPackageName(), 0).getBoolean("XIAOMI_LOGIN_STATUS", false));
            // Clearing the flag shows that the next start sets it again from XIAOMI_LOGIN_STATUS
            // alone.
            XiaomiTTManager.isLoginOk.set(false);
            Unity.startGameScreen();
            assertTrue(XiaomiTTManager.isLoginOk.get());
        } finally {
            // setLoggedIn is static, so it is reset here for later tests.
            MiCommplatform.setLoggedIn(false);
        }
    }
}
