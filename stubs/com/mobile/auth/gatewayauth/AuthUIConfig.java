// Stand-in for the phone-number sign-in SDK, which no registry serves: the login page's settings,
// kept by name (the setter's name less "set", e.g. "PrivacyEnd").
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class AuthUIConfig {
    public final Map<String, Object> values = new HashMap<>();

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        private Builder set(String name, Object value) {
            config.values.put(name, value);
            return this;
        }

        public Builder setStatusBarHidden(boolean v) { return set("StatusBarHidden", v); }
        public Builder setNavHidden(boolean v) { return set("NavHidden", v); }
        public Builder setNavReturnHidden(boolean v) { return set("NavReturnHidden", v); }
        public Builder setNavText(String v) { return set("NavText", v); }
        public Builder setNavTextColor(int v) { return set("NavTextColor", v); }
        public Builder setNavReturnImgDrawable(Drawable v) { return set("NavReturnImgDrawable", v); }
        public Builder setLogoHidden(boolean v) { return set("LogoHidden", v); }
        public Builder setSloganHidden(boolean v) { return set("SloganHidden", v); }
        public Builder setNumFieldOffsetY(int v) { return set("NumFieldOffsetY", v); }
        public Builder setLogBtnOffsetY(int v) { return set("LogBtnOffsetY", v); }
        public Builder setLogBtnWidth(int v) { return set("LogBtnWidth", v); }
        public Builder setLogBtnBackgroundDrawable(Drawable v) { return set("LogBtnBackgroundDrawable", v); }
        public Builder setSwitchAccHidden(boolean v) { return set("SwitchAccHidden", v); }
        public Builder setLogBtnToastHidden(boolean v) { return set("LogBtnToastHidden", v); }
        public Builder setCheckboxHidden(boolean v) { return set("CheckboxHidden", v); }
        public Builder setCheckedImgDrawable(Drawable v) { return set("CheckedImgDrawable", v); }
        public Builder setUncheckedImgDrawable(Drawable v) { return set("UncheckedImgDrawable", v); }
        public Builder setPrivacyState(boolean v) { return set("PrivacyState", v); }
        public Builder setPrivacyMargin(int v) { return set("PrivacyMargin", v); }
        public Builder setPrivacyBefore(String v) { return set("PrivacyBefore", v); }
        public Builder setPrivacyEnd(String v) { return set("PrivacyEnd", v); }
        public Builder setVendorPrivacyPrefix(String v) { return set("VendorPrivacyPrefix", v); }
        public Builder setVendorPrivacySuffix(String v) { return set("VendorPrivacySuffix", v); }
        public Builder setPageBackgroundPath(String v) { return set("PageBackgroundPath", v); }
        /**
         * This stub joins the link's name and address into one string, so a name "A" and address
         * "B" are stored as "AB" and cannot be split again, unlike the SDK, whose page keeps the
         * name and address apart to show the name as a link to the address.
         */
        public Builder setAppPrivacyOne(String name, String url) { return set("AppPrivacyOne", name + url); }
        public Builder setAppPrivacyTwo(String name, String url) { return set("AppPrivacyTwo", name + url); }
        public Builder setScreenOrientation(int v) { return set("ScreenOrientation", v); }

        public AuthUIConfig create() {
            return config;
        }
    }
}
