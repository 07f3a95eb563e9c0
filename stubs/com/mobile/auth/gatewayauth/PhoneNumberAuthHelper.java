// Stand-in for the phone-number sign-in SDK, which no registry serves. This machine has no carrier
// gateway to reach: the environment check says no, and a token request fails through the listener
// with a {code,msg} JSON, unless a test's own call to giveToken hands it a token to answer with 600000.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {
    private static PhoneNumberAuthHelper instance;
    private static String token;
    private TokenResultListener listener;
    public AuthUIConfig authUIConfig;
    public boolean loginPageShown;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (null == instance) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public static void giveToken(String newToken) {
        token = newToken;
    }

    public void setAuthSDKInfo(String info) {
    }

    /** The early check of the given type reports nothing; checkEnvAvailable() answers when asked. */
    public void checkEnvAvailable(int type) {
    }

    public boolean checkEnvAvailable() {
        return false;
    }

    public void expandAuthPageCheckedScope(boolean expand) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public void getLoginToken(Context activity, int timeoutMillis) {
        loginPageShown = true;
        getVerifyToken(timeoutMillis);
    }

    public void getVerifyToken(int timeoutMillis) {
        if (null != token) {
            listener.onTokenSuccess("{\"code\":\"600000\",\"msg\":\"获取token成功\",\"token\":\"" + token + "\"}");
        } else {
            listener.onTokenFailed("{\"code\":\"600008\",\"msg\":\"无可用移动网络，" + timeoutMillis + "ms内未取到号码\"}");
        }
    }

    public void quitLoginPage() {
        loginPageShown = false;
    }
}
