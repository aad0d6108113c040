/*
 * Plain holder of the fields a login screen click carries to the SMS code requests, which read
 * account, typeVerifyCode and smsCode.
 */
package com.alritra.gamesdk.event.data;

/**
 * What the login screens send with their clicks.
 */
public class ViewEventData {

    public static class LoginClick {
        /** Purpose of an SMS code, e.g. "register". */
        public String typeVerifyCode;
        /** The mobile number. */
        public String account;
        public String smsCode;
    }
}
