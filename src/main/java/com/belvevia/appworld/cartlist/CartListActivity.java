/*
 * Shows the shopping cart held by GlobalClass as a vertical list and leads the user on to
 * delivery. onCreate sets the layout, titles the toolbar "Cart", hands the global cart array to
 * CartListAdapter, and then wires the continue button. That button reads the USER_LOGIN flag from
 * the MyPref preferences: a logged-in user goes to DeliveryListActivity, and anyone else sees a
 * dialog. configureToolbar must run after setContentView, because it looks up views in the
 * inflated layout. The toolbar's up arrow closes the screen through onOptionsItemSelected.
 */
package com.belvevia.appworld.cartlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvevia.appworld.GlobalClass;
import com.belvevia.appworld.R;
import com.belvevia.appworld.deliverylist.DeliveryListActivity;

import org.json.JSONArray;

public class CartListActivity extends AppCompatActivity {

    /**
     * Kept as a field so the continue button's click handler can refresh the same adapter the list
     * uses.
     */
    private CartListAdapter adapter;
    Button continueBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_list);
        configureToolbar("Cart");

        // The cart is read once, when the screen is created; the adapter later reaches GlobalClass
        // again for edits and removals.
        JSONArray  mJsonArray = GlobalClass.getInstance().getCartList();

        // Logs the cart size at error level, so it shows under the default log filter.
        Log.e("global ***", String.valueOf(mJsonArray.length()));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.oneRecyclerView);
        // The adapter removes rows from the global cart, which is this same JSONArray object.
        adapter = new CartListAdapter(CartListActivity.this, mJsonArray);
        recyclerView.setAdapter(adapter);
        // Without a layout manager the RecyclerView lays out no rows at all.
        recyclerView.setLayoutManager(new LinearLayoutManager(CartListActivity.this));

        continueBtn =(Button) findViewById(R.id.continueButton);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences sharedpreferences = CartListActivity.this.getApplicationContext().getSharedPreferences("MyPref",
                        Context.MODE_PRIVATE);
                // A missing key reads as false, so a user who never logged in gets the dialog and
                // not the delivery screen.
                Boolean loginCheck = sharedpreferences.getBoolean("USER_LOGIN",false);
                if(loginCheck){
                    // Rebinds every row from the current array before the next screen opens.
                    adapter.notifyDataSetChanged();
                    Intent intent =new Intent(CartListActivity.this,DeliveryListActivity.class);
                    startActivity(intent);
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(CartListActivity.this);
                    builder.setMessage("You don't have account");
                    // The "Create Account" button only closes the dialog; nothing in this handler
                    // opens an account screen.
                    builder.setPositiveButton("Create Account", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }

            }
        });

    }

    /**
     * Puts the given text into the custom title view inside the toolbar and turns on the up arrow;
     * both steps happen only when a support action bar exists after setSupportActionBar.
     */
    private void configureToolbar(String title) {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar); //get the activity toolbar view
        TextView main_text = (TextView) toolbar.findViewById(R.id.toolbar_title); //get the title of the toolbar

        if (toolbar != null) {
            setSupportActionBar(toolbar); //present the custom toolbar layout
            if (getSupportActionBar() != null) {
                main_text.setText(title); //set custom text to the Toolbar
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }

    }

    /**
     * The up arrow reports android.R.id.home, and it closes this activity to return to the
     * previous screen; any other item is left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
