/*
 * Entry screen that opens the Unity player activity and finishes itself. While no acceptance is
 * stored under SP_KEY_USER_AGREEMENT in the "Settings" preferences, it shows a user agreement
 * dialog and hands it a runnable that initialises the payment SDK, stores acceptance and then
 * opens the player; later starts do the init and open the player at once.
 */
package com.valbelia.utils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.mytian.appstore.ph.UnityPlayerActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class LauncherActivity extends FragmentActivity {

    /**
     * Process-wide flag so the payment SDK is initialised once even if this activity is created
     * again in the same process.
     */
    static AtomicBoolean isPaymentInitOk = new AtomicBoolean(false);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences sharedPreferences = getSharedPreferences("Settings",MODE_PRIVATE);
        boolean isAgree = sharedPreferences.getBoolean("SP_KEY_USER_AGREEMENT",false);
        if ( !isAgree ) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (!isPaymentInitOk.get()) {
                        OppoPaymentManager.init(getApplication());
                        isPaymentInitOk.set(true);
                    }
                    sharedPreferences.edit().putBoolean("SP_KEY_USER_AGREEMENT",true).apply();
                    overridePendingTransition(0, 0);
                    startActivity(new Intent(LauncherActivity.this, UnityPlayerActivity.class));
                    finish();
                }
            };
            new UserAgreementDialog(this,runnable).show();
            return;
        }
        if (!isPaymentInitOk.get()) {
            OppoPaymentManager.init(getApplication());
            isPaymentInitOk.set(true);
        }
        overridePendingTransition(0, 0);
        startActivity(new Intent(this, UnityPlayerActivity.class));
        finish();
    }
}
