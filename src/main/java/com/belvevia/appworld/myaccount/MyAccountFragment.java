/*
 * Fragment form of the account screen: it inflates the same layout as MyAccountActivity but hides
 * the linear_account section. It reads and writes the same "MyPref" preferences as the activity,
 * so edits made in either place show up in both. It fills the form from the stored USER_DATA JSON,
 * checks the email on update, and then sends the form through an UpdateAccountAsyncTask with
 * itself as the delegate, or offers registration when USER_LOGIN is false. A "success" reply is
 * saved back as USER_DATA and USER_ID and the form is refilled from it.
 */
package com.belvevia.appworld.myaccount;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevia.appworld.R;
import com.belvevia.appworld.RegisterActivity;
import com.belvevia.appworld.asynctaskclass.UpdateAccountAsyncTask;
import com.belvevia.appworld.interfaceclass.UpdateAccountInterface;
import com.belvevia.appworld.utilities.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountFragment extends Fragment implements UpdateAccountInterface{

    Button updateBtn;
    ProgressDialog pProgressDialog;
    /**
     * Read from the stored profile in UpdateProfile and sent with each update; null until a
     * profile containing "user_id" has been read.
     */
    String user_id;
    EditText firstNameText,lastNameText,emailText,phoneNoText,countryText,stateText,cityText,postText;
    TextView userNameText;

    /**
     * Replaced by a new task each time the update button passes validation.
     */
    private UpdateAccountAsyncTask updateAccountAsyncTask;

    public MyAccountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_myaccount, container, false);

        // Built from the fragment's context inside onCreateView, so it exists before any request
        // can start; setCancelable(false) keeps it on screen until the post callback dismisses it.
        pProgressDialog = new ProgressDialog(getContext());
        pProgressDialog.setCancelable(false);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear_account);
        // The shared layout's linear_account section is hidden in this fragment only; the activity
        // leaves it visible.
        linearLayout.setVisibility(View.GONE);

        firstNameText = (EditText) view.findViewById(R.id.firstNameText);
        lastNameText = (EditText) view.findViewById(R.id.lastNameText);
        phoneNoText = (EditText) view.findViewById(R.id.phoneNoText);
        emailText = (EditText) view.findViewById(R.id.emailText);
        countryText = (EditText) view.findViewById(R.id.countryText);
        stateText = (EditText) view.findViewById(R.id.stateText);
        cityText = (EditText) view.findViewById(R.id.cityText);
        postText = (EditText) view.findViewById(R.id.postalCodeText);
        userNameText = (TextView) view.findViewById(R.id.userNameText);

        // Runs after all views are found, since it writes to them and sets user_id for the click
        // handler below.
        UpdateProfile();

        updateBtn = (Button) view.findViewById(R.id.updateButton);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validation covers only the email; every other field is sent even when blank.
                if (checkInputValidation()){
                    String email = emailText.getText().toString();
                    String firstName = firstNameText.getText().toString();
                    String lastName = lastNameText.getText().toString();
                    String phone = phoneNoText.getText().toString();
                    String country = countryText.getText().toString();
                    String city = cityText.getText().toString();
                    String state = stateText.getText().toString();
                    String post = postText.getText().toString();

                    // The login flag is checked on each click, not cached from onCreateView.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    Boolean result = sharedPreferences.getBoolean("USER_LOGIN", false);

                    if (result) {
                        // The order of these values must match the order the task takes from
                        // execute.
                        UpdateAccountWebServiceCall(firstName,lastName,email,phone,country,city,state,post,user_id);

                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage("You don't have account");
                        // The positive button closes the dialog and opens the register screen.
                        builder.setPositiveButton("Create Account", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Opens registration from the fragment's context once the dialog
                                // is closed.
                                startActivity(new Intent(getContext(), RegisterActivity.class));
                            }
                        });
                        builder.show();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Copies the USER_DATA JSON into the form. Empty or "null" text clears a box; for example
     * "billing_city":"" leaves the city box empty, and an empty or "null" username puts "USER" in
     * the header. A missing key makes getString throw, and the catch then sets the header to
     * "User" and stops; boxes handled before that key keep the new values, later ones keep the
     * old.
     */
    private void UpdateProfile() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        Boolean result = sharedPreferences.getBoolean("USER_LOGIN", false);

        if(result){
            String profileData = sharedPreferences.getString("USER_DATA", null);

            // Logs the raw stored profile JSON at error level each time the form is refilled.
            Log.e("profile  ***",profileData);
            try {
                JSONObject jObject = new JSONObject(profileData);
                user_id = jObject.getString("user_id");

                String username = jObject.getString("username");
                if (username.equals("") || username.equals("null") || username == null) {
                    userNameText.setText("USER");
                } else {
                    userNameText.setText(username);
                }

                String firstName = jObject.getString("first_name");
                if (firstName.equals("") || firstName.equals("null") || firstName == null) {
                    firstNameText.setText("");
                } else {
                    firstNameText.setText(firstName);
                }

                String lastName = jObject.getString("last_name");
                if (lastName.equals("") || lastName.equals("null") || lastName == null) {
                    lastNameText.setText("");
                } else {
                    lastNameText.setText(lastName);
                }

                String number = jObject.getString("billing_phone");
                if (number.equals("") || number.equals("null") || number == null) {
                    phoneNoText.setText("");
                } else {
                    phoneNoText.setText(number);
                }

                String mail = jObject.getString("user_email");
                if (mail.equals("") || mail.equals("null") || mail == null) {
                    emailText.setText("");
                } else {
                    emailText.setText(mail);
                }

                String state = jObject.getString("billing_state");
                if (state.equals("") || state.equals("null") || state == null) {
                    stateText.setText("");
                } else {
                    stateText.setText(state);
                }

                String city = jObject.getString("billing_city");
                if (city.equals("") || city.equals("null") || city == null) {
                    cityText.setText("");
                } else {
                    cityText.setText(city);
                }

                String Post = jObject.getString("billing_postcode");
                if (Post.equals("") || Post.equals("null") || Post == null) {
                    postText.setText("");
                } else {
                    postText.setText(Post);
                }


                // Country is always set to this fixed value, whatever was stored or typed.
                countryText.setText("India");
            } catch (Throwable t) {
                // Throwable covers both JSON errors and a null profile string.
                userNameText.setText("User");
            }

        }else {
            // When logged out, only the header changes; the boxes are left as they were.
            userNameText.setText("User");
        }

    }

    private void UpdateAccountWebServiceCall(String firstName, String lastName, String email, String phone, String country,
                                             String city, String state, String post, String userID) {

        updateAccountAsyncTask = new UpdateAccountAsyncTask(getContext());
        // Set before execute so that the callbacks come back to this fragment.
        updateAccountAsyncTask.delegate = this;
        updateAccountAsyncTask.execute(firstName,lastName,email,phone,country,city,state,post,userID);

    }

    /**
     * Marks the email box with an error and returns false when AppUtils rejects the email; true
     * lets the click handler go on.
     */
    private boolean checkInputValidation() {
        if (!AppUtils.isValidEmail(emailText)) {
            emailText.setError("Please enter a valid email.");
            return false;
        }
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Declares no methods, and nothing in this class refers to it.
     */
    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onUpdateAccountPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }

    @Override
    public void onUpdateAccountPostExecute(JSONObject jsonObject) {

        // Dismissed before any branch so the dialog closes on success, server error and parse
        // error alike.
        pProgressDialog.dismiss();

        if(jsonObject == null) {
            Toast.makeText(getContext(), "Error while Register in", Toast.LENGTH_SHORT).show();
        }else {
            try {
                // The expected shape is {"data":{"status","msg","user_id",...}}. A missing key shows
                // the same error toast as a failed request.
                JSONObject jObject = jsonObject.getJSONObject("data");
                String status = jObject.getString("status");
                String msg = jObject.getString("msg");

                // Only an exact "success" status saves the profile; any other status just shows
                // the server's msg text.
                if (status.equals("success")) {

                    String user_id = jObject.getString("user_id");
                    // The reply's data object becomes the stored profile, so it needs the keys
                    // UpdateProfile reads, or the refill stops in that method's catch.
                    String userInfo = jObject.toString();

                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("USER_DATA", userInfo);
                    editor.putString("USER_ID", user_id);
                    // commit saves both values before the refill on the next line reads USER_DATA.
                    editor.commit();

                    UpdateProfile();
                    Toast.makeText(getContext(), "Profile Updated Successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Error while Register in", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
