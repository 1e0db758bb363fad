/*
 * A single-line EditText that starts masked. transformStatus swaps the transformation method
 * between masked and plain, and the text itself never changes.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 密码输入框：默认隐藏密码，transformStatus 切换明文/密文。
 */
public class PasswordEditTextNew extends EditText {

    public PasswordEditTextNew(Context context) {
        super(context);
        init();
    }

    public PasswordEditTextNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Called after the input type and single-line setup, so the masked method is the one in
        // effect when init ends.
        transformStatus(false);
    }

    /**
     * @param show true 显示明文
     */
    public void transformStatus(boolean show) {
        // HideReturnsTransformationMethod shows characters as typed; PasswordTransformationMethod
        // shows them as dots.
        setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // 光标保持在末尾
        setSelection(getText().length());
    }
}
