/*
 * Tests AuthSDKManager on a freshly started game screen for each test, reading the
 * PhoneNumberAuthHelper it works with and the messages Unity received. All answers go to
 * Public.OnTokenCallback and differ by prefix: a token is sent as is, another success message
 * follows @, and a failure follows #. giveToken is static, so the token is set back to null after
 * each test.
 */
package com.valbelia.utils;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.pm.PackageManager;
import android.widget.DatePicker;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mytian.appstore.ph.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthSDKManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AuthSDKManager manager = AuthSDKManager.getInstance();
    private ActivityController<UnityPlayerActivity> screen;
    private PhoneNumberAuthHelper sdk;

    @Before
    public void startGameScreen() throws Exception {
        Unity.newProcess();
        screen = Unity.startGameScreen();
        sdk = PhoneNumberAuthHelper.getInstance(app, manager);
    }

    @After
    public void takeTokenBack() {
        PhoneNumberAuthHelper.giveToken(null);
    }

    @Test
    public void environmentCheckSaysNoAndAnUnknownPackageKeepsTheLabel() {
        assertFalse(manager.checkAuthEnvEnable());
        // Init for another package name must leave in place the PrivacyEnd label that was set when
        // the game screen started.
        AuthSDKManager.init(app, "com.example.other");
        assertEquals("并授权乐学数学使用认证服务", sdk.authUIConfig.values.get("PrivacyEnd"));
    }

    @Test
    public void tokenAnswersReachUnityByPrefix() {
        // With no token given, the request fails: the message goes with # and the login page
        // closes.
        manager.getLoginToken(3);
        assertEquals(Arrays.asList("Public.OnTokenCallback: #无可用移动网络，3000ms内未取到号码"), Unity.received());
        assertFalse("a failure closes the page", sdk.loginPageShown);

        PhoneNumberAuthHelper.giveToken("tk1");
        manager.getAuthToken(2);
        manager.getLoginToken(2);
        // received lists everything logged so far in the test, so subList(1, 3) skips the first
        // failure.
        assertEquals(Arrays.asList("Public.OnTokenCallback: tk1", "Public.OnTokenCallback: tk1"), Unity.received().subList(1, 3));
        assertFalse("the token closes the page", sdk.loginPageShown);

        sdk.loginPageShown = true;
        // 600001 is not the token's code, so only its msg is sent, after @, and loginPageShown
        // stays true.
        manager.onTokenSuccess("{\"code\":\"600001\",\"msg\":\"唤起授权页成功\"}");
        assertEquals("Public.OnTokenCallback: @唤起授权页成功", Unity.received().get(3));
        assertTrue("another success code leaves the page open", sdk.loginPageShown);

        manager.onTokenSuccess("not json");
        assertTrue(Unity.received().get(4).startsWith("Public.OnTokenCallback: #"));
        assertFalse(sdk.loginPageShown);
    }

    @Test
    public void aRequestWithoutActivityRunsOnceWhenPermissionsAreAllGranted() {
        // With no current activity, the request waits for a permission result instead of running.
        UnityPlayer.currentActivity = null;
        manager.getLoginToken(1);
        assertEquals(0, Unity.received().size());
        UnityPlayer.currentActivity = screen.get();
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        String[] permissions = {"android.permission.READ_PHONE_STATE"};
        // A denial, and a grant under another request code, each leave the waiting request unsent.
        manager.onRequestPermissionsResult(2184, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        manager.onRequestPermissionsResult(1, permissions, granted);
        assertEquals(0, Unity.received().size());
        // Going through the activity also checks that it forwards results; the second grant shows
        // the waiting request runs only once.
        screen.get().onRequestPermissionsResult(2184, permissions, granted);
        screen.get().onRequestPermissionsResult(2184, permissions, granted);
        assertEquals(1, Unity.received().size());
    }

    @Test
    public void datePickerOpensOnTheDayAndSendsLocalMidnight() {
        // GregorianCalendar months are zero-based like DatePicker's, so the picker opens on month
        // index 2; the 13:45 time does not change the day.
        manager.showDatePicker(new GregorianCalendar(2026, 2, 5, 13, 45).getTimeInMillis());
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        assertEquals(Arrays.asList(2026, 2, 5), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
        dialog.updateDate(2027, 0, 9);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A GregorianCalendar built from year, month and day has its time fields at zero, so the
        // expected value is local midnight of the chosen day.
        assertEquals(Arrays.asList("Public.AndroidDatePickerCallback: " + new GregorianCalendar(2027, 0, 9).getTimeInMillis()), Unity.received());
    }

    @Test
    public void messagesStopOnlyWhenTheRegisteredPlayersScreenIsDestroyed() {
        ActivityController<UnityPlayerActivity> newer = Unity.startGameScreen();
        // Destroying the older screen keeps messages going because the newer screen registered its
        // player last; once the newer one is destroyed, b never arrives.
        screen.destroy();
        manager.onTokenFailed("{\"code\":\"600011\",\"msg\":\"a\"}");
        newer.destroy();
        manager.onTokenFailed("{\"code\":\"600011\",\"msg\":\"b\"}");
        assertEquals(Arrays.asList("Public.OnTokenCallback: #a"), Unity.received());
    }
}
