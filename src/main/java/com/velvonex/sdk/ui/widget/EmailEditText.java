/*
 * An EditText set up for email entry, with an InputFilter that drops every whitespace character
 * from each edit, pasted text included.
 */
package com.velvonex.sdk.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 邮箱输入框：邮箱键盘、单行，输入的空白字符被忽略。
 */
public class EmailEditText extends EditText {

    public EmailEditText(Context context) {
        super(context);
        init();
    }

    public EmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // The filter sees only the inserted range source[start, end). Pasting "a b" returns "ab",
        // while typing "a" returns null and is kept as typed.
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (!Character.isWhitespace(source.charAt(i))) {
                    builder.append(source.charAt(i));
                }
            }
            // null keeps the input unchanged when it has no blank.
            return builder.length() == end - start ? null : builder.toString();
        }});
    }
}
