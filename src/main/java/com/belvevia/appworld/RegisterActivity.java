/*
 * Collects user name, email and password, checks them in form order, then runs RegisterAsyncTask
 * with this activity as its delegate. The task calls back onLoginPreExecute to show a blocking
 * progress dialog, then onLoginPostExecute with the parsed answer, or with null when the request
 * or parsing failed. The server's data.msg is toasted whenever it is present, and only a
 * data.status of "success" finishes the activity; the toolbar's up arrow also finishes it.
 */
package com.belvevia.appworld;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevia.appworld.asynctaskclass.RegisterAsyncTask;
import com.belvevia.appworld.interfaceclass.RegisterInterface;
import com.belvevia.appworld.utilities.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates an account with the store; on success it closes back to the login screen.
 */
public class RegisterActivity extends AppCompatActivity implements RegisterInterface {

    ProgressDialog pProgressDialog;
    EditText userNameText, emailText, passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Create Account");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pProgressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until onLoginPostExecute dismisses it.
        pProgressDialog.setCancelable(false);

        userNameText = (EditText) findViewById(R.id.userNameText);
        emailText = (EditText) findViewById(R.id.emailText);
        passwordText = (EditText) findViewById(R.id.passwordText);

        findViewById(R.id.registerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInputValidation()) {
                    RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask(RegisterActivity.this);
                    // The delegate must be set before execute, because the task's onPreExecute
                    // calls it at once on the main thread.
                    registerAsyncTask.delegate = RegisterActivity.this;
                    // The order must be user name, email, password, matching the username, email
                    // and password form names the task posts; the password is read as typed rather
                    // than through getStringEditTextValue.
                    registerAsyncTask.execute(AppUtils.getStringEditTextValue(userNameText),
                            AppUtils.getStringEditTextValue(emailText), passwordText.getText().toString());
                }
            }
        });
    }

    /**
     * Marks only the first failing field, in the order of the form.
     */
    private boolean checkInputValidation() {
        if (AppUtils.getStringEditTextValue(userNameText).isEmpty()) {
            userNameText.setError("Please enter user name.");
        } else if (AppUtils.getStringEditTextValue(emailText).isEmpty()) {
            emailText.setError("Please enter email.");
        } else if (!AppUtils.isValidEmail(emailText)) {
            emailText.setError("Please enter a valid email.");
        } else if (AppUtils.getStringEditTextValue(passwordText).isEmpty()) {
            passwordText.setError("Please enter Password.");
        } else {
            // True only when all four checks pass; any failure sets one error and falls through to
            // false.
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoginPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }

    @Override
    public void onLoginPostExecute(JSONObject res) {
        // Dismissed first so the dialog closes on every outcome, including a null answer.
        pProgressDialog.dismiss();
        if (res == null) {
            Toast.makeText(this, "Error while Register in", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject dataobject = res.getJSONObject("data");
            Toast.makeText(this, dataobject.getString("msg"), Toast.LENGTH_SHORT).show();
            // Any other status leaves the form open with the server's message already shown, so
            // the user can edit and retry.
            if (dataobject.getString("status").equals("success")) {
                finish();
            }
        } catch (JSONException ex) {
            // A missing data, msg or status key lands here and is only logged, so the dialog is
            // gone but no message appears.
            ex.printStackTrace();
        }
    }
}
