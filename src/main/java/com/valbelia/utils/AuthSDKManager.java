/*
 * Bridges a phone-number one-tap auth SDK (PhoneNumberAuthHelper) to Unity. Unity calls the public
 * methods, and results come back as messages to the "Public" object's OnTokenCallback and
 * AndroidDatePickerCallback methods. init picks a subject label from the package name, then
 * configures the shared instance's auth helper and its landscape login page; the token methods use
 * that helper, so init must run first. Token requests are posted to the main thread, and the SDK
 * answers through onTokenSuccess and onTokenFailed, which forward a token or an "@"/"#"-prefixed
 * error and close the login page. A native date picker reports the chosen day as epoch
 * milliseconds.
 */
package com.valbelia.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.DatePicker;

import com.alibaba.fastjson.JSONObject;
import com.valbelia.ss.R;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class AuthSDKManager implements IBridge, TokenResultListener, DatePickerDialog.OnDateSetListener {
    /**
     * Main-thread handler: token requests and closing the login page are posted through it, so the
     * SDK is driven from the UI thread whichever thread the call came from.
     */
    private Handler handler;
    /**
     * Only a gate: UnitySendMessage below forwards messages only while this is non-null, and the
     * static UnityPlayer.UnitySendMessage does the sending.
     */
    private UnityPlayer mUnityPlayer;
    /**
     * Created in setContext; every token request, environment check and quit call dereferences it,
     * so they all need init to have run first.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private InitResult mInitResult;
    /**
     * Static label put into the privacy text; it stays empty when the package name matches none of
     * the branches in init.
     */
    private static String subjectName = "";

    static AuthSDKManager instance;
    /**
     * Private, so the instance only comes from getInstance; the handler is bound to the main
     * looper at construction.
     */
    private AuthSDKManager() {
        this.handler = new Handler(Looper.getMainLooper());
    }
    private void setContext(Context context) {
        // Locks on the class, the same monitor getInstance uses, so two concurrent init calls
        // cannot interleave the helper setup.
        synchronized (AuthSDKManager.class) {
            if (context != null) {
                // Passing this as the TokenResultListener is what routes the SDK's replies to
                // onTokenSuccess and onTokenFailed below.
                mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, this);
                mPhoneNumberAuthHelper.setAuthSDKInfo(SystemInfoBridge.getAuthSdkInfo());
                mPhoneNumberAuthHelper.checkEnvAvailable(2);
                mPhoneNumberAuthHelper.expandAuthPageCheckedScope(true);
                // The privacy text reads the static subjectName, so init must set the label before
                // this runs.
                mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                        .setStatusBarHidden(true)
                        .setNavHidden(false)
                        .setNavReturnHidden(false)
                        .setNavText("一键登录")
                        .setNavTextColor(Color.parseColor("#FFFFFF"))
                        .setNavReturnImgDrawable(context.getResources().getDrawable(R.drawable.authsdk_return_bg))
                        .setLogoHidden(true)
                        .setSloganHidden(true)
                        .setNumFieldOffsetY(100)
                        .setLogBtnOffsetY(166)
                        .setLogBtnWidth(300)
                        .setLogBtnBackgroundDrawable(context.getResources().getDrawable(R.drawable.authsdk_dialog_login_btn_bg))
                        .setSwitchAccHidden(true)
                        .setLogBtnToastHidden(false)
                        .setCheckboxHidden(false)
                        .setCheckedImgDrawable(context.getResources().getDrawable(R.drawable.authsdk_checkbox_checked_bg))
                        .setUncheckedImgDrawable(context.getResources().getDrawable(R.drawable.authsdk_checkbox_uncheck_bg))
                        .setPrivacyState(false)
                        .setPrivacyMargin(115)
                        .setPrivacyBefore("我同意")
                        .setPrivacyEnd("并授权乐学"+subjectName+"使用认证服务")
                        .setVendorPrivacyPrefix("《")
                        .setVendorPrivacySuffix("》")
                        .setPageBackgroundPath("page_background_color")
                        .setAppPrivacyOne("《乐学用户协议》","https://www.learning-app.example/UserAgreement.html")
                        .setAppPrivacyTwo("《乐学隐私协议》","https://www.learning-app.example/privacy.html")
                        .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                        .create());
            }
        }
    }
    /**
     * 校验认证环境
     * @return true 支持一键登录功能/false - 不支持
     */
    @SuppressWarnings("ConstantConditions")
    public boolean checkAuthEnvEnable() {
        // No current activity or a nonzero permission result reports one-tap login as unavailable
        // without asking the SDK.
        if ( null == UnityPlayer.currentActivity || 0!=requestPermission(UnityPlayer.currentActivity)) {
            return false;
        }
        return mPhoneNumberAuthHelper.checkEnvAvailable();
    }
    /**
     * Matches the exact package name to pick the privacy label, then builds the auth helper for
     * the shared instance. An unmatched name keeps whatever label an earlier call set, empty at
     * first.
     */
    public static void init(Context context,String packageName) {
        if("com.valbelia.ss".equals(packageName)){
            subjectName = "数学";
        }else if("com.valbelia.sw".equals(packageName)){
            subjectName = "思维";
        }else if("com.valbelia.shizi".equals(packageName)){
            subjectName="识字";
        }else if("com.valbelia.pinyin".equals(packageName)){
            subjectName="拼音";
        }else if("com.valbelia.yy".equals(packageName)){
            subjectName="英语";
        }
        AuthSDKManager.getInstance().setContext(context);
    }
    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from creating two instances.
     */
    public static AuthSDKManager getInstance() {
        if (null == instance) {
            synchronized (AuthSDKManager.class) {
                if (null == instance) {
                    instance = new AuthSDKManager();
                }
            }
        }
        return instance;
    }
    /**
     * Parses the SDK's JSON reply with fastjson. Code "600000" sends the bare token to Unity and
     * closes the login page; any other code sends "@" plus the message and leaves the page open; a
     * parse or other failure sends "#" plus the exception message and closes the page. Unity tells
     * the cases apart by the first character.
     */
    @Override
    public void onTokenSuccess(String s) {
        try {
            TokenRet ret = JSONObject.parseObject(s, TokenRet.class);
            if ("600000".equals(ret.getCode())) {
                UnitySendMessage("Public", "OnTokenCallback", ret.getToken());
                quitAuthActivity();
            }else {
                UnitySendMessage("Public", "OnTokenCallback", "@" + ret.getMsg());
            }
        }catch (Exception e) {
            UnitySendMessage("Public", "OnTokenCallback", "#"+ e.getMessage());
            quitAuthActivity();
        }
    }
    /**
     * Posted to the main-thread handler, so the page is closed later on the UI thread rather than
     * inside the SDK callback.
     */
    public void quitAuthActivity(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                mPhoneNumberAuthHelper.quitLoginPage();
            }
        });
    }
    /**
     * Every failure ends with the login page closed; Unity gets "#" plus the SDK message, or "#"
     * plus the exception message when the reply cannot be parsed.
     */
    @Override
    public void onTokenFailed(String s) {
        try {
            TokenRet ret = JSONObject.parseObject(s, TokenRet.class);
            UnitySendMessage("Public", "OnTokenCallback", "#"+ret.getMsg());
        }catch (Exception e) {
            UnitySendMessage("Public", "OnTokenCallback", "#"+ e.getMessage());
        }
        quitAuthActivity();
    }
    /**
     * 预取号(当前为空实现)
     */
    public void preLogin(int timeout) {
    }
    /**
     * 获取认证Token
     * @param timeout 0<timeout 超时时间 单位s
     */
    public void getAuthToken(final int timeout) {
        // timeout arrives in seconds and is multiplied by 1000 for the SDK, so 5 becomes 5000.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Besides missing permission, a null current activity also parks the request in
                // runnable instead of sending it now.
                if ( null == UnityPlayer.currentActivity || 0 != requestPermission(UnityPlayer.currentActivity) ) {
                    //当前没有权限，放到onRequestPermissionsResult回调后处理。
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            mPhoneNumberAuthHelper.getVerifyToken(timeout*1000);
                        }
                    };
                    return;
                }
                mPhoneNumberAuthHelper.getVerifyToken(timeout*1000);
            }
        });
    }
    /**
     * 获取登录Token
     * @param timeout 0<timeout 超时时间 单位s
     */
    public void getLoginToken(final int timeout) {
        // Same flow as getAuthToken, but asks for a login token against the current Unity
        // activity.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ( null == UnityPlayer.currentActivity || 0 != requestPermission(UnityPlayer.currentActivity) ) {
                    //当前没有权限，放到onRequestPermissionsResult回调后处理。
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The parked request reads UnityPlayer.currentActivity again when it
                            // is replayed, so it uses whichever activity is current at that time.
                            mPhoneNumberAuthHelper.getLoginToken(UnityPlayer.currentActivity , timeout * 1000);
                        }
                    };
                    return;
                }
                mPhoneNumberAuthHelper.getLoginToken(UnityPlayer.currentActivity , timeout * 1000);
            }
        });
    }
    /**
     * Drops the message when no player is registered and swallows any exception from the Unity
     * call, so a failed send does not propagate into the SDK callback.
     */
    private void UnitySendMessage(String gameObjectName, String functionName, String message) {
        try {
            if (null != mUnityPlayer) {
                UnityPlayer.UnitySendMessage(gameObjectName, functionName, message);
            }
        }catch (Exception ignored){}
    }
    public void setUnityPlayer(UnityPlayer unityPlayer ) {
        this.mUnityPlayer = unityPlayer;
    }
    /**
     * Clears the registration only when the same player instance is passed, so removing a stale
     * player cannot unregister a newer one.
     */
    public void removeUnityPlayer(UnityPlayer unityPlayer) {
        if ( null != mUnityPlayer && mUnityPlayer == unityPlayer) {
            mUnityPlayer = null;
        }
    }
    /**
     * Only one request is held: a second getAuthToken or getLoginToken call before the result
     * overwrites the first.
     */
    private Runnable runnable;//等待权限申请结果时保存的请求，权限全部授予后执行
    /**
     * Acts only on request code 2184. Any entry other than PERMISSION_GRANTED returns early and
     * leaves the parked request in place for a later result; an empty grantResults array passes
     * the loop and runs it.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if ( 2184 == requestCode ) {
            for (int it : grantResults) {
                if (PackageManager.PERMISSION_GRANTED != it) {
                    return;
                }
            }
            if (null != runnable) {
                runnable.run();
                // Cleared after running so a later permission result cannot replay the same
                // request.
                runnable = null;
            }
        }
    }
    /**
     * Returns 0 for any activity; callers read 0 as permission available and any other value as
     * not.
     */
    private static int requestPermission(@NonNull Activity activity) {
        return 0;
    }


    /**
     * Shows a date picker on the current Unity activity, preset to the day of currentTimeMillis in
     * the device's default time zone; does nothing when no activity is current. The chosen day
     * comes back through onDateSet.
     */
    public void showDatePicker(long currentTimeMillis) {
        if ( null != UnityPlayer.currentActivity ) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(UnityPlayer.currentActivity);
            datePickerDialog.setOnDateSetListener(this);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTimeMillis);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, the same convention updateDate expects, so no
            // adjustment is needed.
            int month = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            datePickerDialog.updateDate(year, month, dayOfMonth);
            datePickerDialog.show();
        }
    }

    /**
     * Sends the chosen day to Unity as epoch milliseconds in decimal text. clear() first zeroes
     * the time fields that getInstance filled from the current moment, so the value is midnight of
     * that day in the default time zone and the same day always gives the same number.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year,month,dayOfMonth);
        UnitySendMessage("Public", "AndroidDatePickerCallback", calendar.getTimeInMillis()+"");
    }
}
