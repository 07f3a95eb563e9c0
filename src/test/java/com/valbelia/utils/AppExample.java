/*
 * Goes through start-up in order. The package manager's launch intent opens LauncherActivity and
 * the agreement's positive button is pressed. The intent that click started is then built into
 * UnityPlayerActivity. Only after the game screen has started are the AuthSDKManager and
 * OppoPaymentManager calls made.
 */
package com.valbelia.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;

import com.mytian.appstore.ph.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity's part: starts the app as its manifest declares it, agrees, and calls a few bridge
 * methods from the game screen. What Unity receives is logged under the tag "Unity". Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    @Test
    public void play() {
        // Sends Robolectric's log, the Unity tag included, to standard output so it prints among
        // these lines.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Agreement dialog: " + shadowOf(agreement).getTitle() + ", pressing " + agreement.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the started intent is read.
        shadowOf(context.getMainLooper()).idle();
        // If agreeing started nothing, this is null and the next line throws NullPointerException.
        Intent game = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Agreement accepted; starting " + game.getComponent().getClassName());
        Robolectric.buildActivity(UnityPlayerActivity.class, game).setup();

        System.out.println("Unity calls checkAuthEnvEnable(): " + AuthSDKManager.getInstance().checkAuthEnvEnable());
        System.out.println("Unity calls getLoginToken(5)");
        AuthSDKManager.getInstance().getLoginToken(5);
        // Idling lets posted answers reach Unity's log before the next call.
        shadowOf(context.getMainLooper()).idle();
        System.out.println("Unity calls OppoPaymentManager.Payment(...): " + OppoPaymentManager.Payment(
                "%7B%22order%22%3A%22E1%22%2C%22attach%22%3A%22a%22%2C%22amount%22%3A600%2C%22productName%22%3A%22VIP%22%2C%22productDesc%22%3A%22month%22%2C%22callbackUrl%22%3A%22%22%2C%22setShowCpSmsChannel%22%3Atrue%2C%22setUseCachedChannel%22%3Afalse%7D"));
        System.out.println("Unity calls showDatePicker(...) and the user picks 2026-12-24");
        AuthSDKManager.getInstance().showDatePicker(System.currentTimeMillis());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 11 is the twelfth month named in the line printed
        // above.
        picker.updateDate(2026, 11, 24);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // This last idle delivers the date callback that the click posted.
        shadowOf(context.getMainLooper()).idle();
    }
}
