/*
 * Tests MainActivity and what it hosts: the home fragment, the drawer and bottom navigation, and
 * the fragments they swap into content_frame. The home screen fetches categories and stores them
 * in the DBManager table, which cachedCategories counts. Other tests fill the shared GlobalClass
 * cart before building the activity, recreate it while loading to check that fragments carry on,
 * and run SortArrayList.main.
 */
package com.belvevia.appworld;

import android.database.Cursor;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvevia.appworld.cartlist.CartListActivity;
import com.belvevia.appworld.cartlist.CartListFragment;
import com.belvevia.appworld.category.CategoryFragment;
import com.belvevia.appworld.category.HomeCategoryActivity;
import com.belvevia.appworld.database.DBManager;
import com.belvevia.appworld.deals.MyDealsFragment;
import com.belvevia.appworld.home.HomeFragment;
import com.belvevia.appworld.home.MainActivity;
import com.belvevia.appworld.myaccount.MyAccountActivity;
import com.belvevia.appworld.myaccount.MyAccountFragment;
import com.belvevia.appworld.myorder.MyOrderFragment;
import com.belvevia.appworld.productlist.ProductListActivity;
import com.belvevia.appworld.sortarray.SortArrayList;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.belvevia.appworld.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void setUp() throws Exception {
        open();
    }

    /**
     * Opens a DBManager on the application and counts the rows that fetch() returns. It serves
     * both as the condition for waitFor and for the final count check.
     */
    private static int cachedCategories() {
        Cursor cursor = new DBManager(RuntimeEnvironment.getApplication()).open().fetch();
        return cursor.getCount();
    }

    @Test
    public void homeShowsTheUserBannersGroupsAndCachesTheCategories() throws Exception {
        logIn(EMAIL, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        // The greeting uses the logged-in username, and the banner pager has 6 pages.
        assertEquals("Welcome asha", text(main.findViewById(R.id.editTextAcc)));
        assertEquals(6, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
        // Waits until 22 category rows are cached. The home grid below shows 7 entries.
        waitFor(() -> cachedCategories() == 22);

        View grid = main.findViewById(R.id.frame_container).findViewById(R.id.oneRecyclerView);
        assertEquals(7, rows(grid));
        assertEquals("Smart Tv's", text(row(grid, 1).findViewById(R.id.shopNameTV)));
        // A row click opens the product list with the row's id as ProductID. The row's image
        // button instead opens HomeCategoryActivity with its name as ProductName.
        row(grid, 1).performClick();
        assertEquals("196", next(main, ProductListActivity.class).getIntent().getStringExtra("ProductID"));
        row(grid, 2).findViewById(R.id.categoryButtonImg).performClick();
        assertEquals("Laptops", next(main, HomeCategoryActivity.class).getIntent().getStringExtra("ProductName"));

        main.findViewById(R.id.editTextAcc).performClick();
        next(main, MyAccountActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_gifts);
        next(main, CartListActivity.class);

        // A second start fetches the categories again but caches none twice.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForTasks();
        assertEquals(22, cachedCategories());
    }

    @Test
    public void eachDrawerEntryShowsItsFragment() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each drawer item is checked against the fragment class it puts in content_frame. Home is
        // chosen last, so the toolbar title is checked after returning to it.
        assertTrue(shown(main, R.id.nav_category) instanceof CategoryFragment);
        assertTrue(shown(main, R.id.nav_deals) instanceof MyDealsFragment);
        assertTrue(shown(main, R.id.nav_orders) instanceof MyOrderFragment);
        assertTrue(shown(main, R.id.nav_cart) instanceof CartListFragment);
        assertTrue(shown(main, R.id.nav_account) instanceof MyAccountFragment);
        assertTrue(shown(main, R.id.nav_home) instanceof HomeFragment);
        assertEquals("Home", text(main.findViewById(R.id.toolbar_title)));
    }

    @Test
    public void theCartTabShowsTheCartJustAdded() throws Exception {
        // Products go into the shared cart before MainActivity is built. The cart tab then lists
        // them, and the cart is saved as JSON under CART_DATA.
        GlobalClass.getInstance().getCartList().put(product(7001, "2")).put(product(7002, "1"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View cart = shown(main, R.id.nav_cart).getView().findViewById(R.id.oneRecyclerView);
        assertEquals(2, rows(cart));
        assertEquals("10000 mAh Power Bank", text(row(cart, 0).findViewById(R.id.productNameText)));
        assertEquals("2", text(row(cart, 0).findViewById(R.id.quantity)));
        assertEquals(2, new JSONArray(prefs().getString("CART_DATA", null)).length());

        // A quantity typed here outlasts the removal of another row.
        type(row(cart, 0).findViewById(R.id.quantity), "5");
        row(cart, 1).findViewById(R.id.removeButton).performClick();
        JSONArray kept = GlobalClass.getInstance().getCartList();
        assertEquals(1, kept.length());
        assertEquals("5", kept.getJSONObject(0).getString("quantity"));
    }

    @Test
    public void screensRotatedWhileLoadingCarryOn() throws Exception {
        logIn(EMAIL, PASSWORD);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitForTasks();
        // Home and then orders are each picked from the drawer, the activity is recreated as on
        // rotation, and pending tasks are waited for. The orders fragment restored into
        // content_frame must still show rows.
        for (int item : new int[]{R.id.nav_home, R.id.nav_orders}) {
            ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
            main.recreate();
            waitForTasks();
        }
        Fragment orders = main.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(rows(orders.getView().findViewById(R.id.oneRecyclerView)) > 0);
    }

    @Test
    public void theCategoriesTabOpensEachGroup() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = shown(main, R.id.nav_category).getView().findViewById(R.id.oneRecyclerView);
        assertEquals(7, rows(list));
        // Row 6, the last of the 7, opens HomeCategoryActivity named Accessories.
        row(list, 6).performClick();
        assertEquals("Accessories", next(main, HomeCategoryActivity.class).getIntent().getStringExtra("ProductName"));
    }

    @Test
    public void sortArrayListRuns() {
        // Runs SortArrayList.main with no arguments; the test passes as long as nothing is thrown.
        SortArrayList.main(new String[0]);
    }
}
