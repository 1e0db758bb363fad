// Stand-in for the Facebook SDK (not served): an error the stand-in service reports.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
