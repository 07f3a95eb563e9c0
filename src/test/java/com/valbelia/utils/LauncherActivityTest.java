/*
 * Tests LauncherActivity as the manifest's launch activity. On a first start it shows the
 * agreement dialog and starts nothing until the user answers. Agreeing stores
 * SP_KEY_USER_AGREEMENT in the Settings preferences, starts UnityPlayerActivity, finishes the
 * launcher and starts GameCenterSDK once per process. Declining finishes the launcher with nothing
 * stored.
 */
package com.valbelia.utils;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.mytian.appstore.ph.UnityPlayerActivity;
import com.nearme.game.sdk.GameCenterSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        Unity.newProcess();
    }

    /** Starts the app the way the launcher does, from the manifest's MAIN/LAUNCHER activity. */
    private LauncherActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launch activity is not LauncherActivity.
        assertEquals(LauncherActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    private boolean agreed() {
        return app.getSharedPreferences("Settings", 0).getBoolean("SP_KEY_USER_AGREEMENT", false);
    }

    @Test
    public void agreeingOpensTheGameScreenOnceAndLaterLaunchesSkipTheDialog() {
        // init with a null secret leaves appSecret null, so any value afterwards shows that the
        // launcher started the SDK.
        GameCenterSDK.init(null, app);
        LauncherActivity launcher = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertNull(GameCenterSDK.getInstance().appSecret);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Called only for its idle, which runs what the click posted.
        Unity.received();
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertTrue(agreed());
        assertEquals("oppo-app-secret-placeholder", GameCenterSDK.getInstance().appSecret);

        GameCenterSDK.init(null, app);
        LauncherActivity later = launch();
        // The count is still one: the later launch shows no dialog and goes straight to the game
        // screen.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue("back from the game screen leaves no empty launcher", later.isFinishing());
        // isPaymentInitOk is still set from the first launch, so the SDK is not started again.
        assertNull("the SDK starts once per process", GameCenterSDK.getInstance().appSecret);
    }

    @Test
    public void decliningClosesTheLauncher() {
        LauncherActivity launcher = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idles so that anything the click posted has run before the checks.
        Unity.received();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertFalse(agreed());
    }
}
