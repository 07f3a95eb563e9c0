// Stand-in for the Xiaomi game SDK's sign-in, which no registry serves. Init always succeeds; a login
// answers -102 (not logged in) unless a test's own call to setLoggedIn(true) makes it answer -3007.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();
    private static boolean loggedIn;

    public static void Init(Context context) {
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public static void setLoggedIn(boolean logsIn) {
        loggedIn = logsIn;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener, int type, String account, String extra) {
        listener.finishLoginProcess(loggedIn ? -3007 : -102, loggedIn ? new MiAccountInfo() : null);
    }
}
