// Stand-in for the AppsFlyer SDK (not served): log levels.
package com.appsflyer;

public class AFLogger {

    public enum LogLevel {
        VERBOSE
    }
}
