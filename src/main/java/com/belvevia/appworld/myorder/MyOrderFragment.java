/*
 * Lists the logged-in user's orders. It fetches orders with MyOrderAsyncTask, keeps those whose
 * customer_id equals the user_id stored under "USER_DATA" in the "MyPref" preferences, and shows
 * them through a MyOrderFragmentAdapter in a vertical list. A fetch starts in onCreateView and
 * again in each onResume, so the first display starts two fetches. Returning to this screen, for
 * example after cancelling an order, rebuilds the list.
 */
package com.belvevia.appworld.myorder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belvevia.appworld.R;
import com.belvevia.appworld.asynctaskclass.MyOrderAsyncTask;
import com.belvevia.appworld.interfaceclass.MyOrdersInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderFragment extends Fragment implements MyOrdersInterface {


    RecyclerView recyclerView;
    MyOrderAsyncTask myOrderAsyncTask;
    ProgressDialog pProgressDialog;
    private MyOrderFragmentAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myorder, container, false);

        pProgressDialog = new ProgressDialog(getContext());
        // The dialog is built before execute because the pre-execute callback shows it straight
        // away.
        pProgressDialog.setCancelable(false);

        myOrderAsyncTask = new MyOrderAsyncTask(getContext());
        myOrderAsyncTask.delegate = this;
        // The results arrive later on the main thread, after recyclerView below has been looked
        // up.
        myOrderAsyncTask.execute();

        recyclerView = (RecyclerView) view.findViewById(R.id.oneRecyclerView);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh task is made each time, since one AsyncTask instance can be executed only once.
        myOrderAsyncTask = new MyOrderAsyncTask(getContext());
        myOrderAsyncTask.delegate = this;
        myOrderAsyncTask.execute();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onMyOrdersPreExecute() {
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();
    }

    @Override
    public void onMyOrdersPostExecute(JSONArray output) {
        // A fragment already gone from its activity (rotated, or left) has no screen to fill.
        if (getActivity() == null) {
            return;
        }
        // The dialog is dismissed only after the activity check, so a detached fragment returns
        // without touching it.
        pProgressDialog.dismiss();
        if (output == null) {
            Toast.makeText(getContext(), "Error while Logging in", Toast.LENGTH_SHORT).show();
        } else {
            // Keep only the orders of the logged-in user
            JSONArray newArray = new JSONArray();
            // The user id is compared as text: optString turns a numeric customer_id 12 into "12",
            // and a missing one into "", which does not match a user_id of "12".
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            String UserData = sharedPreferences.getString("USER_DATA", null);
            String id = "";
            try {
                JSONObject jsonObject = new JSONObject(UserData);
                id = jsonObject.getString("user_id");
                for (int i = 0; i < output.length(); i++) {
                    if (output.getJSONObject(i).optString("customer_id").equals(id)) {
                        newArray.put(output.getJSONObject(i));
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // A new adapter replaces the previous one, so each fetch rebuilds the whole list.
            adapter = new MyOrderFragmentAdapter(getContext(), newArray);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    public interface OnFragmentInteractionListener {
    }
}
