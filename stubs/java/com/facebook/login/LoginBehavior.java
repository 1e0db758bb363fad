// Stand-in for the Facebook SDK (not served): how the login screen is opened.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
