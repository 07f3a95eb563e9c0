/*
 * Builds an agreement dialog that only a button can close: the positive button runs the caller's
 * onAgree, and the negative button finishes the given activity.
 */
package com.valbelia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks for the user agreement. Agreeing runs onAgree; declining closes the activity.
 */
public class UserAgreementDialog extends AlertDialog {
    public UserAgreementDialog(final Activity activity, final Runnable onAgree) {
        super(activity);
        setTitle("用户协议与隐私政策");
        setMessage("欢迎使用乐学！请阅读并同意《乐学用户协议》和《乐学隐私协议》后开始使用。");
        // Without this, the back key would dismiss the dialog and neither callback would run.
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "同意", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onAgree.run();
            }
        });
        setButton(BUTTON_NEGATIVE, "不同意", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
    }
}
