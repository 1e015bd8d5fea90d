// Stand-in for Fabric's Crashlytics: keeps the user fields it is given (no crash reports are sent).
package com.crashlytics.android;

public class Crashlytics {

    private static String sUserIdentifier;
    private static String sUserEmail;
    private static String sUserName;

    public static void setUserIdentifier(String identifier) {
        sUserIdentifier = identifier;
    }

    public static void setUserEmail(String email) {
        sUserEmail = email;
    }

    public static void setUserName(String name) {
        sUserName = name;
    }
}
