// Stand-in for the phone-number sign-in SDK, which no registry serves: its init result, unused here.
package com.mobile.auth.gatewayauth.model;

public class InitResult {
}
