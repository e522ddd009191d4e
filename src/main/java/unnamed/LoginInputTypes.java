package unnamed;

import android.text.InputType;

/**
 * Input types of the sign-in form.
 */
public final class LoginInputTypes {

    private LoginInputTypes() {
    }

    /** The user name is an e-mail address. */
    public static int getUsernameInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    }
}
