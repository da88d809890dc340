/*
 * Builds the home screen: a banner pager of six images, a child grid of shop categories, a welcome
 * line and a bottom navigation bar. On view creation it starts HomeCategoryAsyncTask, which shows
 * a progress dialog before loading. After loading, each returned category object is stored under
 * its id in the local database unless that id is already there. These steps share the dbManager
 * field: it is opened in onCreateView, replaced by a freshly opened manager after each successful
 * load, and closed in onDestroyView. The category screen is shown from onActivityCreated, after
 * the views it fills exist.
 */
package com.belvevia.appworld.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvevia.appworld.R;
import com.belvevia.appworld.asynctaskclass.HomeCategoryAsyncTask;
import com.belvevia.appworld.cartlist.CartListActivity;
import com.belvevia.appworld.database.DBManager;
import com.belvevia.appworld.interfaceclass.HomeCategoryInterface;
import com.belvevia.appworld.myaccount.MyAccountActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements HomeCategoryInterface {


    public interface OnFragmentInteractionListener {
    }

    /**
     * Account avatar; tapping it opens MyAccountActivity, as tapping the welcome text does.
     */
    ImageView proImage;

    ViewPager viewPager;

    MyCustomPagerAdapter myCustomPagerAdapter;
    /**
     * Banner drawables passed to the pager adapter; six entries give six pages.
     */
    Integer[] images = {R.mipmap.screen1, R.mipmap.screen2,
            R.mipmap.screen3, R.mipmap.screen4, R.mipmap.screen5, R.mipmap.screen6 };

    TextView welcomeText;
    ProgressDialog pProgressDialog;
    LinearLayout linear;

    private HomeCategoryAsyncTask homeCategoryAsyncTask;

    private DBManager dbManager;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home,container,false);
        BottomNavigationView navigation = (BottomNavigationView) view.findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The dialog must exist before execute runs, because the task's pre-execute callback shows
        // it.
        pProgressDialog = new ProgressDialog(getContext());
        pProgressDialog.setCancelable(false);

        // Execute the HomeCategoryAsyncTask which loads the home categories.
        homeCategoryAsyncTask = new HomeCategoryAsyncTask(getContext());
        // Here we are setting the delegate class i.e. this class. After completing
        // the task, the interface methods of this class are called.
        homeCategoryAsyncTask.delegate = this;
        homeCategoryAsyncTask.execute();

        viewPager=(ViewPager)view.findViewById(R.id.viewPager);
        welcomeText = (TextView)view.findViewById(R.id.editTextAcc);

        dbManager = new DBManager(getContext());
        dbManager.open();

        // The login flag and the user data are both read from the private "MyPref" preferences.
        SharedPreferences sharedPreferences = this.getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        Boolean isloggedin = sharedPreferences.getBoolean("USER_LOGIN",false);
        if(isloggedin)
        {
            // Example: a USER_DATA of {"username":"demo"} shows "Welcome demo". A missing or
            // unparsable value, or one without "username", lands in the catch and shows "Welcome
            // User".
            String jsonstr = sharedPreferences.getString("USER_DATA",null);
            try {
                JSONObject jsonObject = new JSONObject(jsonstr);
                String name = jsonObject.getString("username");
                welcomeText.setText("Welcome "+ name);
            } catch (Throwable t) {
                welcomeText.setText("Welcome " + "User");
            }




        }else {
            welcomeText.setText("Welcome " + "User");
        }

        welcomeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyAccountActivity.class);
                startActivity(intent);
            }
        });

        proImage = (ImageView)view.findViewById(R.id.imageViewAcc);
        proImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyAccountActivity.class);
                startActivity(intent);
            }
        });



        return view;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showShopFragment();

    }

    /**
     * Returning true marks the tapped item as selected; any other id returns false. The gifts item
     * opens the cart list and the cart item opens the account screen; only the shop item stays in
     * this fragment.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_shop:
                    showShopFragment();
                    return true;
                case R.id.navigation_gifts:
                    showCartFragment();
                    return true;
                case R.id.navigation_cart:
                    showAccountFragment();
                    return true;
            }
            return false;
        }
    };

    /**
     * Called from onActivityCreated and on each shop tap. Every call creates a new pager adapter
     * and replaces frame_container with a new HomeGridFragment through the child fragment manager,
     * so the grid is tied to this fragment's lifetime.
     */
    private void showShopFragment() {

        myCustomPagerAdapter = new MyCustomPagerAdapter(getContext(), images);
        viewPager.setAdapter(myCustomPagerAdapter);
        HomeGridFragment homeGridFragment = new HomeGridFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, homeGridFragment);
        fragmentTransaction.commit();


    }

    private void showCartFragment() {
        Intent intent = new Intent(getContext(), CartListActivity.class);
        startActivity(intent);

    }

    private void showAccountFragment() {
        Intent intent = new Intent(getContext(), MyAccountActivity.class);
        startActivity(intent);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The manager left open by onCreateView or the last load is released with the screen.
        dbManager.close();
    }




    /**
     * Runs before the load starts. The dialog was made non-cancelable, so it stays up until
     * post-execute dismisses it.
     */
    @Override
    public void onHomeCategoryPreExecute() {
        // method will execute before loading the home categories
        pProgressDialog.setMessage("Please Wait..");
        pProgressDialog.show();

    }

    @Override
    public void onHomeCategoryPostExecute(JSONArray homeCategoryJsonDetails) {
        // A fragment already gone from its activity (rotated, or left) has no screen to fill.
        if (getActivity() == null) {
            return;
        }
        // method will execute after loading the home categories, so
        // we are dismissing pProgressDialog.
        pProgressDialog.dismiss();

        // A null array marks a failed load; it only shows a toast and nothing is written.
        if (homeCategoryJsonDetails == null) {
            Toast.makeText(getContext(), "Error while Loading", Toast.LENGTH_SHORT).show();

        } else {

            List<String> arrayList = new ArrayList<>();

            // The current manager is closed and replaced by a newly opened one before the stored
            // rows are read.
            dbManager.close();
            dbManager = new DBManager(getContext());
            dbManager.open();

            // The values at column index 1 of the fetched rows are collected as the ids already
            // stored.
            Cursor cursor = dbManager.fetch();
            while (cursor.moveToNext()) {
                String data = cursor.getString(1);
                arrayList.add(data);
            }
            Log.e("Array** ", String.valueOf(arrayList));

            for (int i = 0; i < homeCategoryJsonDetails.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = homeCategoryJsonDetails.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String jsonObjStr = jsonObject.toString();

                    // Only ids stored before this load are skipped. arrayList is not updated on
                    // insert, so two objects with the same id in one response are both inserted.
                    if (!arrayList.contains(id)) {
                        dbManager.insert(id, jsonObjStr);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reopening leaves the field holding an open manager for onDestroyView to close.
            dbManager.close();
            dbManager = new DBManager(getContext());
            dbManager.open();
            Log.e("database** ", String.valueOf(cursor.getCount()));
            cursor.close();
        }
    }
}
