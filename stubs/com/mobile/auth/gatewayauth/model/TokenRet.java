// Stand-in for the phone-number sign-in SDK, which no registry serves: the {code,msg,token} payload.
package com.mobile.auth.gatewayauth.model;

public class TokenRet {
    public String code;
    public String msg;
    public String token;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
