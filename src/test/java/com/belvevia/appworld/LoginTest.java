/*
 * Tests LoginActivity and RegisterActivity. setUp builds a fresh LoginActivity after open(), and
 * each test types into its fields, clicks a button and checks preferences, toasts, field errors or
 * the next started activity. The preference keys USER_LOGIN, USER_ID and USER_DATA hold the login
 * state that other screens read. Refusals from the store are checked through their toast text with
 * waitForToast.
 */
package com.belvevia.appworld;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.belvevia.appworld.home.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.belvevia.appworld.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    LoginActivity login;

    @Before
    public void setUp() throws Exception {
        open();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void storedLoginGoesStraightToMain() throws Exception {
        // With USER_LOGIN already true, a newly built login screen opens MainActivity and finishes
        // itself without any input. The flag is committed before that screen is built.
        prefs().edit().putBoolean("USER_LOGIN", true).commit();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        next(again, MainActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginStoresTheUserAndOpensMain() throws Exception {
        type(login.findViewById(R.id.emailText), EMAIL);
        type(login.findViewById(R.id.passwordText), PASSWORD);
        login.findViewById(R.id.loginButton).performClick();
        next(login, MainActivity.class);
        // A successful login stores the user id as the string "7", the profile JSON and a true
        // login flag.
        assertEquals("7", prefs().getString("USER_ID", null));
        assertEquals("asha", new JSONObject(prefs().getString("USER_DATA", null)).getString("username"));
        assertTrue(prefs().getBoolean("USER_LOGIN", false));
    }

    @Test
    public void wrongPasswordShowsTheStoresMessage() throws Exception {
        type(login.findViewById(R.id.emailText), EMAIL);
        type(login.findViewById(R.id.passwordText), "wrong");
        login.findViewById(R.id.loginButton).performClick();
        // A refused login leaves the flag false and starts nothing.
        waitForToast("Invalid email or password.");
        assertFalse(prefs().getBoolean("USER_LOGIN", false));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void fieldsAreCheckedBeforeAnyRequest() {
        EditText email = login.findViewById(R.id.emailText);
        EditText password = login.findViewById(R.id.passwordText);
        // Each click reports one field error, in order: empty email, bad email format, then
        // missing password. Since no dialog has appeared, no request was sent.
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("Please enter email.", email.getError().toString());
        type(email, "asha@");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("Please enter a valid email.", email.getError().toString());
        type(email, EMAIL);
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("Please enter Password.", password.getError().toString());
        assertNull("a request started", ShadowDialog.getLatestDialog());
    }

    @Test
    public void forgotPasswordChecksTheEmailAndShowsTheStoresAnswer() throws Exception {
        login.findViewById(R.id.forgotPwdButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.EditText_email);
        type(email, "not-an-email");
        // The positive button is clicked with an invalid address. Idling the main looper runs the
        // work it posted, after which the dialog must still be showing with the field error set.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter a valid registered email.", email.getError().toString());
        assertTrue("the dialog closed on a field error", dialog.isShowing());

        login.findViewById(R.id.forgotPwdButton).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.EditText_email), EMAIL);
        // A registered email gets the reset-link toast, while an unknown one gets the store's
        // not-found message.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("A new password link has been sent to your email.");

        login.findViewById(R.id.forgotPwdButton).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.EditText_email), "nobody@appworld.test");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("Email id doesn't exists.");
    }

    @Test
    public void skipOpensMainAsAGuest() throws Exception {
        // Skip sets USER_LOGIN to false even when it was true before.
        prefs().edit().putBoolean("USER_LOGIN", true).commit();
        login.findViewById(R.id.skipButton).performClick();
        next(login, MainActivity.class);
        assertFalse(prefs().getBoolean("USER_LOGIN", true));
    }

    @Test
    public void aNewAccountCanLogIn() throws Exception {
        // The register button only starts RegisterActivity. register() then creates an account,
        // whose email and password(email) are used to log in here.
        login.findViewById(R.id.registerButton).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        String email = register();
        assertEquals("Registration successful, please log in.", ShadowToast.getTextOfLatestToast());
        type(login.findViewById(R.id.emailText), email);
        type(login.findViewById(R.id.passwordText), password(email));
        login.findViewById(R.id.loginButton).performClick();
        next(login, MainActivity.class);
        assertEquals(email, new JSONObject(prefs().getString("USER_DATA", null)).getString("user_email"));
    }

    @Test
    public void registeringATakenEmailKeepsTheFormOpen() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // An empty form fails on the user name first. A taken email passes the screen's own
        // checks, is refused by the store, and the form stays open.
        register.findViewById(R.id.registerButton).performClick();
        assertEquals("Please enter user name.", ((EditText) register.findViewById(R.id.userNameText)).getError().toString());
        type(register.findViewById(R.id.userNameText), "asha2");
        type(register.findViewById(R.id.emailText), EMAIL);
        type(register.findViewById(R.id.passwordText), "x");
        register.findViewById(R.id.registerButton).performClick();
        waitForToast("An account is already registered with this email.");
        assertFalse(register.isFinishing());
    }
}
