package com.belvevia.appworld.utilities;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Reads and checks the text of form fields.
 */
public class AppUtils {

    /**
     * The field's text without surrounding spaces, so a field of blanks counts as empty.
     */
    public static String getStringEditTextValue(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static boolean isValidEmail(EditText editText) {
        return Patterns.EMAIL_ADDRESS.matcher(getStringEditTextValue(editText)).matches();
    }
}
