/*
 * Signs a user in with email and password, or lets them skip, register or request a password
 * reset. If "MyPref" already has USER_LOGIN true, onCreate opens MainActivity and finishes. Login
 * and reset each run only after local field checks pass, through a task whose delegate callbacks
 * show and dismiss a shared progress dialog. A successful login stores the response's data object
 * as USER_DATA, its user_id as USER_ID and USER_LOGIN as true, which AddressActivity and later
 * launches of this screen read, then opens MainActivity.
 */
package com.belvevia.appworld;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belvevia.appworld.asynctaskclass.ForgotPasswordAsyncTask;
import com.belvevia.appworld.asynctaskclass.LoginAsyncTask;
import com.belvevia.appworld.home.MainActivity;
import com.belvevia.appworld.interfaceclass.ForgotPasswordInterface;
import com.belvevia.appworld.interfaceclass.LoginInterface;
import com.belvevia.appworld.utilities.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends AppCompatActivity implements LoginInterface, ForgotPasswordInterface {

    /**
     * Rebuilt for each login attempt by loginWebServiceCall.
     */
    private LoginAsyncTask loginAsyncTask;
    /**
     * Rebuilt each time a reset request passes the email checks; its callback field is delegate2,
     * not delegate.
     */
    private ForgotPasswordAsyncTask forgotPasswordAsyncTask;
    Button logBtn,createAccBtn, forgotBtn,skipBtn;
    /**
     * Non-cancelable, and shared by the login and reset callbacks.
     */
    ProgressDialog pProgressDialog;
    EditText emailText, passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailText = (EditText) findViewById(R.id.emailText);
        passwordText = (EditText) findViewById(R.id.passwordText);

        pProgressDialog = new ProgressDialog(this);
        pProgressDialog.setCancelable(false);

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

        // Defaults to false when the key has never been written, so a fresh install shows the
        // login form.
        Boolean isUserLogin = sharedPreferences.getBoolean("USER_LOGIN",false);

        if(isUserLogin){
            Intent i = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }

        logBtn = (Button) findViewById(R.id.loginButton);
        logBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when checkInputValidation passes; otherwise the failing
                // field already shows its error.
                if(checkInputValidation()){
                    String userName=emailText.getText().toString();
                    String password= passwordText.getText().toString();
                    loginWebServiceCall(userName,password);
                }
            }
        });

        forgotBtn = (Button) findViewById(R.id.forgotPwdButton);
        forgotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               forgotPassword();
            }
        });

        createAccBtn = (Button) findViewById(R.id.registerButton);
        createAccBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(i);
            }
        });

        skipBtn = (Button) findViewById(R.id.skipButton);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // Skipping writes USER_LOGIN false, so the next launch shows this screen again,
                // while USER_DATA is left as it was.
                editor.putBoolean("USER_LOGIN",false);
                editor.commit();

                // This activity is not finished here, so Back from MainActivity returns to the
                // login form.
                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Builds the reset dialog from forgotpassword_dialog; the email field is final so the request
     * listener can read it.
     */
    public void forgotPassword() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.forgotpassword_dialog, null);
        dialog.setView(dialogView);

        final EditText forgotemail = (EditText) dialogView.findViewById(R.id.EditText_email);

        final DialogInterface.OnClickListener request = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // An empty or badly formed email only sets an error on the field, which stays
                // open, and sends no request.
                if (AppUtils.getStringEditTextValue(forgotemail).isEmpty()) {
                    forgotemail.setError("Please enter registered email.");
                } else if (!AppUtils.isValidEmail(forgotemail)) {
                    forgotemail.setError("Please enter a valid registered email.");
                }else {
                    // Only a valid email closes the dialog and starts the reset task with the
                    // typed text.
                    dialog.dismiss();
                    forgotPasswordAsyncTask = new ForgotPasswordAsyncTask(LoginActivity.this);
                    forgotPasswordAsyncTask.delegate2 = LoginActivity.this;
                    forgotPasswordAsyncTask.execute(forgotemail.getText().toString());
                }
            }
        };
        dialog.setPositiveButton("Request", request);

        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // cancel closes the dialog without sending anything.
                dialog.cancel();
            }
        });
        // The dialog is shown before getButton is called, because the positive button is looked up
        // and re-wired only once the dialog is shown.
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        // The Request button runs the check itself, so the dialog does not close on a field error.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the builder's listener object, passing it the dialog and the
                // positive-button id it expects.
                request.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    /**
     * Checks in order: email empty, email format, password empty, and returns false at the first
     * failure with an error set on that field. An empty email and an empty password flag only the
     * email; a valid email with an empty password flags the password. The password is checked only
     * for being non-empty.
     */
    private boolean checkInputValidation(){

        if (AppUtils.getStringEditTextValue(emailText).isEmpty()) {
            emailText.setError("Please enter email.");
            return false;
        } else if (!AppUtils.isValidEmail(emailText)) {
            emailText.setError("Please enter a valid email.");
            return false;
        }else  if(AppUtils.getStringEditTextValue(passwordText).isEmpty()){
            passwordText.setError("Please enter Password.");
            return false;
        }else {
            return true;
        }
    }

    private void loginWebServiceCall(String userName, String password){
        loginAsyncTask=new LoginAsyncTask(LoginActivity.this);
        loginAsyncTask.delegate=LoginActivity.this;
        // Credentials go to the task as userName first, then password.
        loginAsyncTask.execute(userName,password);
    }

    @Override
    public void onLoginPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }

    @Override
    public void onForgotPasswordPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }

    /**
     * Handles the reset response. A null res shows the same error text as a failed login, a
     * "success" status is judged by its user_id, and any other status shows msg. A JSONException
     * from a missing key is only logged.
     */
    @Override
    public void onForgotPasswordPostExecute(JSONObject res) {
        pProgressDialog.dismiss();
        if (res == null) {
            Toast.makeText(this, "Error while Logging in", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject dataobject = res.getJSONObject("data");
                String status = dataobject.getString("status");
                String msg = dataobject.getString("msg");

                if (status.equals("success")) {
                    // A reset sent to a registered email carries that account's user_id.
                    String user_id = dataobject.getString("user_id");
                    // On "success", an empty user_id is reported as an unknown email instead of
                    // showing msg; a missing user_id key throws and no toast is shown.
                    if(user_id != null && !user_id.isEmpty()){
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(this, "Email id doesn't exists.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Handles the login response; a null res, a non-"success" status or a JSON error leaves the
     * user on this screen.
     */
    @Override
    public void onLoginPostExecute(JSONObject res) {
        // Dismissed before any branch so it closes even when res is null or parsing fails.
        pProgressDialog.dismiss();

            if (res == null) {
                Toast.makeText(this, "Error while Logging in", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject dataobject = res.getJSONObject("data");
                    String status = dataobject.getString("status");
                    String msg = dataobject.getString("msg");

                    if (status.equals("success")) {

                        String user_id = dataobject.getString("user_id");
                        // The whole data object is cached, not just user_id; AddressActivity later
                        // parses it for user_id.
                        String responsedata = dataobject.toString();

                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        editor.putString("USER_DATA", responsedata);
                        editor.putString("USER_ID", user_id);
                        editor.putBoolean("USER_LOGIN", true);
                        // commit writes synchronously, so the login state is saved before
                        // MainActivity starts.
                        editor.commit();

                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

                        Intent i = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(i);
                        // Finishing removes the login screen so Back from MainActivity does not
                        // return to it.
                        finish();
                    } else {
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
    }
}
