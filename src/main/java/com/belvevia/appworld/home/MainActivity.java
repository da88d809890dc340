/*
 * Sets up the toolbar and a drawer toggle, then routes every drawer selection through
 * onNavigationItemSelected. That method builds a new fragment for the chosen item, checks the
 * item, copies its title into the toolbar and swaps the fragment into content_frame. On first
 * creation it selects nav_home itself. The cart item also saves the current cart into the MyPref
 * preferences before its fragment is created.
 */
package com.belvevia.appworld.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.belvevia.appworld.GlobalClass;
import com.belvevia.appworld.R;
import com.belvevia.appworld.cartlist.CartListFragment;
import com.belvevia.appworld.category.CategoryFragment;
import com.belvevia.appworld.deals.MyDealsFragment;
import com.belvevia.appworld.myaccount.MyAccountFragment;
import com.belvevia.appworld.myorder.MyOrderFragment;

/**
 * The main screen: HomeFragment first, and a navigation drawer that shows the other fragments in
 * its content.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawerLayout;
    TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // After recreation the fragment manager restores the shown fragment itself, so only a
        // fresh start selects Home; replacing here would discard the restored one.
        if (savedInstanceState == null) {
            onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_home));
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.nav_category:
                fragment = new CategoryFragment();
                break;
            case R.id.nav_deals:
                fragment = new MyDealsFragment();
                break;
            case R.id.nav_orders:
                fragment = new MyOrderFragment();
                break;
            case R.id.nav_cart:
                // CartListFragment shows the cart saved under CART_DATA.
                SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                editor.putString("CART_DATA", GlobalClass.getInstance().getCartList().toString());
                // commit writes synchronously, so the new CART_DATA value is in place before
                // CartListFragment can read it.
                editor.commit();
                fragment = new CartListFragment();
                break;
            case R.id.nav_account:
                fragment = new MyAccountFragment();
                break;
            // Covers nav_home and any id not listed above.
            default:
                fragment = new HomeFragment();
        }
        item.setChecked(true);
        toolbarTitle.setText(item.getTitle());
        // The transaction is not added to the back stack, so Back leaves the activity instead of
        // returning to the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        drawerLayout.closeDrawers();
        return true;
    }
}
