/*
 * Drives ProductDetailsActivity against the local store server. Each test opens a product by its
 * REST link and waits for the load. It then reads views or presses buttons and checks the activity
 * started, the dialog shown or the shared cart. open() in setUp starts the servers and empties the
 * static cart, so each test's cart starts at length 0. logIn is called only where a test needs a
 * signed-in user.
 */
package com.belvevia.appworld.productdetails;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvevia.appworld.GlobalClass;
import com.belvevia.appworld.R;
import com.belvevia.appworld.cartlist.CartListActivity;
import com.belvevia.appworld.deliverylist.DeliveryListActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.belvevia.appworld.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    @Before
    public void setUp() throws Exception {
        open();
    }

    /**
     * Opens the details screen with the product's REST link in the linkObj extra, as the app does.
     * It returns only after the load task and its progress dialog are done. The port is written
     * out here and has to match StoreServer.PORT.
     */
    private static ProductDetailsActivity details(int id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
                .putExtra("linkObj", "http://127.0.0.1:8765/wp-json/wc/v2/products/" + id);
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        waitForTasks();
        return details;
    }

    /**
     * Message of the latest AlertDialog. If no dialog has been shown, getLatestAlertDialog gives
     * null and this throws, so call it only after a click that should raise one.
     */
    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void detailsShowPricesSaleRatingStockAndMore() throws Exception {
        ProductDetailsActivity details = details(1001);
        assertEquals("Galaxy S10", text(details.findViewById(R.id.productNameText)));
        assertEquals("₹60000", text(details.findViewById(R.id.productregularPriceText)));
        assertEquals("₹52000", text(details.findViewById(R.id.productPriceText)));
        // The discount comes from the two prices: (60000 - 52000) / 60000 is about 13.3 percent,
        // shown as 13% off.
        assertEquals("13% off", text(details.findViewById(R.id.offText)));
        assertEquals("4.60★", text(details.findViewById(R.id.rattingText)));
        assertEquals("In Stock", text(details.findViewById(R.id.stockButton)));
        assertEquals(1, ((ViewPager) details.findViewById(R.id.viewPager)).getAdapter().getCount());

        // The description is checked only after Know More is clicked. All Details must start
        // ProductAllDetailsActivity with the same name and sale price.
        details.findViewById(R.id.knowMorebutton).performClick();
        assertTrue(text(details.findViewById(R.id.productdescriptionText)).contains("maker's warranty"));
        details.findViewById(R.id.AllDetailsButton).performClick();
        ProductAllDetailsActivity all = next(details, ProductAllDetailsActivity.class);
        assertEquals("Galaxy S10", text(all.findViewById(R.id.productNameText)));
        assertEquals("₹52000", text(all.findViewById(R.id.productPriceText)));
    }

    @Test
    public void aProductWithoutSaleShowsOnlyItsPrice() throws Exception {
        ProductDetailsActivity details = details(1004);
        // Without a sale price, the sale field is hidden, not blanked, and the regular price field
        // carries the only price.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.productPriceText).getVisibility());
        assertEquals("₹11000", text(details.findViewById(R.id.productregularPriceText)));
        assertEquals("No Stock", text(details.findViewById(R.id.stockButton)));

        // A product sold in variants has no regular price of its own.
        assertEquals("₹15000", text(details(4002).findViewById(R.id.productregularPriceText)));
    }

    @Test
    public void aProductThatFailedToLoadOffersNothing() throws Exception {
        // The user is logged in so that a refusal can't come from the guest check. Product 9999 is
        // not in the catalogue, so the store answers 404 and nothing loads.
        logIn(EMAIL, PASSWORD);
        ProductDetailsActivity details = details(9999);
        // Every action button is pressed in turn. None of them may start an activity or put
        // anything in the cart.
        for (int button : new int[]{R.id.AllDetailsButton, R.id.addToCart, R.id.buyNow, R.id.knowMorebutton}) {
            details.findViewById(button).performClick();
        }
        assertNull(shadowOf(details).getNextStartedActivity());
        assertEquals(0, GlobalClass.getInstance().getCartList().length());
    }

    @Test
    public void aGuestCannotAddToTheCart() throws Exception {
        // There is no logIn in this test, so the add is refused with a dialog before anything
        // reaches the cart.
        details(1001).findViewById(R.id.addToCart).performClick();
        assertEquals("You don't have account", dialogMessage());
        assertEquals(0, GlobalClass.getInstance().getCartList().length());
    }

    @Test
    public void anOutOfStockProductIsRefused() throws Exception {
        logIn(EMAIL, PASSWORD);
        // Product 1004 is the one shown as No Stock above, so Buy Now must stop at the dialog and
        // start nothing.
        ProductDetailsActivity details = details(1004);
        details.findViewById(R.id.buyNow).performClick();
        assertEquals("Out of stock", dialogMessage());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void addingAgainRaisesTheQuantityAndBuyNowGoesToDelivery() throws Exception {
        logIn(EMAIL, PASSWORD);
        // The cart already holds another product, so the product added here is expected at index
        // 1, and the first entry must stay where it is.
        GlobalClass.getInstance().getCartList().put(product(7002, "1"));
        ProductDetailsActivity details = details(1001);
        details.findViewById(R.id.addToCart).performClick();
        next(details, CartListActivity.class);
        JSONArray cart = GlobalClass.getInstance().getCartList();
        assertEquals(2, cart.length());
        assertEquals("1", cart.getJSONObject(1).getString("quantity"));

        // Two more clicks take 1001 from quantity 1 to 3 while the cart stays at two entries. So
        // each click must add one to the existing entry rather than append a new one. getInt reads
        // the value whether it was stored as a string or a number.
        details.findViewById(R.id.addToCart).performClick();
        details.findViewById(R.id.buyNow).performClick();
        assertEquals(2, cart.length());
        assertEquals(3, cart.getJSONObject(1).getInt("quantity"));
        assertEquals(DeliveryListActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}
