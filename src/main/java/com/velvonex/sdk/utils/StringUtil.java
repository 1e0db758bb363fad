package com.velvonex.sdk.utils;

import com.velvonex.mvvm.utils.ToastUtils;
import com.velvonex.sdk.core.R;

import java.util.regex.Pattern;

/**
 * Checks of what the player types, and the form in which a password is sent.
 */
public class StringUtil {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    private static final Pattern VERIFICATION_CODE = Pattern.compile("^[0-9]{4,6}$");
    private static final Pattern MD5 = Pattern.compile("^[0-9a-f]{32}$");

    /**
     * False, with a toast, when the text holds a space or other blank; empty text passes.
     */
    public static boolean checkInput(String text) {
        if (text != null && text.matches(".*\\s.*")) {
            ToastUtils.showLong(R.string.jh_input_space_limit);
            return false;
        }
        return true;
    }

    /**
     * The password as it is sent and stored: its MD5. A password already in that form is kept, so
     * a stored password can be passed through again.
     */
    public static String generatePassword(String password) {
        if (MD5.matcher(password).matches()) {
            return password;
        }
        return MD5Utils.md5(password);
    }

    public static boolean validateEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 6 to 20 letters or digits.
     */
    public static boolean validatePassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * 4 to 6 digits.
     */
    public static boolean validateVerificationCode(String code) {
        return code != null && VERIFICATION_CODE.matcher(code).matches();
    }
}
