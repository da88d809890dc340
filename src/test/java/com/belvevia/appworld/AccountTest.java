/*
 * Drives the account, order-list, order-details and deals screens under Robolectric against the
 * store server, after open() in setUp. Tests build screens, type and click through the Shop
 * helpers, and call waitForTasks after each action that loads data, before checking what was
 * loaded. Order details open through order(), which passes an OrderID extra. The orders endpoint
 * is also read directly with StoreAsyncTask.send, so the screens can be compared with what the
 * store holds.
 */
package com.belvevia.appworld;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belvevia.appworld.asynctaskclass.StoreAsyncTask;
import com.belvevia.appworld.cartlist.CartListActivity;
import com.belvevia.appworld.home.MainActivity;
import com.belvevia.appworld.myaccount.MyAccountActivity;
import com.belvevia.appworld.myorder.MyOrderDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StoreServer;

import static com.belvevia.appworld.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's own screens: account, orders, order details and deals.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The orders endpoint on the store server at 127.0.0.1. It is read whole, or with /id appended
     * for a single order.
     */
    static final String ORDERS = "http://127.0.0.1:" + StoreServer.PORT + "/wp-json/wc/v2/orders";

    @Before
    public void setUp() throws Exception {
        open();
    }

    /**
     * Builds the details screen for one order id and waits for its load, so callers see the
     * fetched order.
     */
    private static MyOrderDetailsActivity order(String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetailsActivity.class).putExtra("OrderID", id);
        MyOrderDetailsActivity details = Robolectric.buildActivity(MyOrderDetailsActivity.class, intent).setup().get();
        waitForTasks();
        return details;
    }

    @Test
    public void myAccountShowsTheProfileAndUpdatesIt() throws Exception {
        // Logs in as a freshly registered account, whose email appears in the email field.
        String email = register();
        logIn(email, password(email));
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        assertEquals(email, text(account.findViewById(R.id.emailText)));
        type(account.findViewById(R.id.firstNameText), "Ravi");
        type(account.findViewById(R.id.cityText), "Pune");
        account.findViewById(R.id.updateButton).performClick();
        waitForTasks();
        assertEquals("Profile Updated Successfully.", ShadowToast.getTextOfLatestToast());
        // The update is checked in USER_DATA, the stored profile JSON. There the typed first name
        // and city appear as first_name and billing_city.
        JSONObject stored = new JSONObject(prefs().getString("USER_DATA", null));
        assertEquals("Ravi", stored.getString("first_name"));
        assertEquals("Pune", stored.getString("billing_city"));

        // A second screen reads the stored profile, so it shows the new name. An email of "ravi@"
        // then fails the format check and sets a field error instead of updating.
        MyAccountActivity again = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        assertEquals("Ravi", text(again.findViewById(R.id.firstNameText)));
        type(again.findViewById(R.id.emailText), "ravi@");
        again.findViewById(R.id.updateButton).performClick();
        assertEquals("Please enter a valid email.", ((EditText) again.findViewById(R.id.emailText)).getError().toString());
    }

    @Test
    public void aGuestHasNoAccountToUpdate() throws Exception {
        // With no login the name reads "User". Updating opens a dialog, and its positive button
        // leads to RegisterActivity.
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        assertEquals("User", text(account.findViewById(R.id.userNameText)));
        type(account.findViewById(R.id.emailText), "guest@appworld.test");
        account.findViewById(R.id.updateButton).performClick();
        assertEquals("You don't have account", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(account, RegisterActivity.class);
    }

    @Test
    public void myOrdersListsOnlyTheUsersOrders() throws Exception {
        logIn(EMAIL, PASSWORD);
        // Counts the orders of customer 7, the user that EMAIL logs in as. Checking that this is
        // fewer than all orders makes the row count prove filtering rather than a full list.
        JSONArray all = new JSONArray(StoreAsyncTask.send(ORDERS, null, null));
        int own = 0;
        for (int i = 0; i < all.length(); i++) {
            own += all.getJSONObject(i).getInt("customer_id") == 7 ? 1 : 0;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = shown(main, R.id.nav_orders).getView().findViewById(R.id.oneRecyclerView);
        assertTrue(own < all.length());
        assertEquals(own, rows(list));
        View first = row(list, 0);
        assertEquals("completed", text(first.findViewById(R.id.orderStatusText)));
        assertEquals("Order #4001 was placed on Nov 2, 2026 and is currently completed", text(first.findViewById(R.id.orderDesText)));
        first.findViewById(R.id.orderDetailsButton).performClick();
        // The details button passes the order number as the OrderID string extra.
        assertEquals("4001", next(main, MyOrderDetailsActivity.class).getIntent().getStringExtra("OrderID"));
    }

    @Test
    public void aPendingOrderCanBeCancelled() throws Exception {
        MyOrderDetailsActivity details = order("4003");
        assertEquals("Order ID: #4003", text(details.findViewById(R.id.orderTextView)));
        assertEquals("₹55000", text(details.findViewById(R.id.totalAmountText)));
        assertEquals("Asha Rao", text(details.findViewById(R.id.CustomerName)));
        details.findViewById(R.id.cancelOrderButton).performClick();
        // Cancelling finishes the screen. The store is then asked directly to confirm the new
        // status.
        waitFor(details::isFinishing);
        assertEquals("cancelled", new JSONObject(StoreAsyncTask.send(ORDERS + "/4003", null, null)).getString("status"));

        // Reopened, the order shows as cancelled and the cancel button is gone.
        MyOrderDetailsActivity again = order("4003");
        assertEquals("cancelled", text(again.findViewById(R.id.orderStatusTextView)));
        assertEquals(View.GONE, again.findViewById(R.id.cancelOrderButton).getVisibility());
    }

    @Test
    public void continuePutsTheOrdersProductsInTheCart() throws Exception {
        MyOrderDetailsActivity details = order("4002");
        // Order 4002 counts 3 items across 2 products. The first has quantity 2, so Fast Charger
        // makes up the third, and continuing fills the cart with 2 entries.
        assertEquals("Price(3 items)", text(details.findViewById(R.id.itemCountText)));
        details.findViewById(R.id.continueButton).performClick();
        next(details, CartListActivity.class);
        JSONArray cart = GlobalClass.getInstance().getCartList();
        assertEquals(2, cart.length());
        assertEquals("Fast Charger", cart.getJSONObject(1).getString("name"));
        assertEquals(2, cart.getJSONObject(0).getInt("quantity"));
    }

    @Test
    public void myDealsShowsTheProductsOnSale() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = shown(main, R.id.nav_deals).getView().findViewById(R.id.oneRecyclerView);
        // The deals list has 7 products; the first row carries both its name and its discount
        // text.
        assertEquals(7, rows(list));
        assertEquals("Galaxy S10", text(row(list, 0).findViewById(R.id.productNameText)));
        assertEquals("Up to 13% off", text(row(list, 0).findViewById(R.id.offText)));
    }
}
