/*
 * Exercises the cart, delivery, address and payment screens, which all read the cart JSONArray
 * held by GlobalClass. setUp calls open() and keeps that array in cart, so tests can fill it with
 * product(id, quantity) before building a screen. The same array is checked again after edits,
 * removals and order placement. The last test follows a purchase from the placed order to the form
 * the payment page posts, and decrypts that form's encrypted value with the merchant server's
 * private key.
 */
package com.belvevia.appworld;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belvevia.appworld.asynctaskclass.StoreAsyncTask;
import com.belvevia.appworld.cartlist.CartListActivity;
import com.belvevia.appworld.deliverylist.DeliveryListActivity;
import com.belvevia.appworld.paymentlist.PaymentListActivity;
import com.belvevia.appworld.utilities.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import stubs.MerchantServer;
import stubs.StoreServer;

import static com.belvevia.appworld.Shop.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * Edits made on screen appear in this array, which the quantity checks below rely on.
     */
    JSONArray cart;

    @Before
    public void setUp() throws Exception {
        open();
        cart = GlobalClass.getInstance().getCartList();
    }

    @Test
    public void cartRowsEditRemoveAndContinue() throws Exception {
        // The third entry's price is set to empty text, and its row shows ₹0.
        cart.put(product(7001, "2")).put(product(7002, "1")).put(product(7002, "1").put("price", ""));
        CartListActivity cartList = Robolectric.buildActivity(CartListActivity.class).setup().get();
        View list = cartList.findViewById(R.id.oneRecyclerView);
        assertEquals("₹1199", text(row(list, 0).findViewById(R.id.productPriceText)));
        assertEquals("₹0", text(row(list, 2).findViewById(R.id.productPriceText)));
        // A typed quantity is written into the entry as text. Typing 0 leaves the integer 1 in its
        // place.
        type(row(list, 0).findViewById(R.id.quantity), "5");
        assertEquals("5", cart.getJSONObject(0).getString("quantity"));
        type(row(list, 0).findViewById(R.id.quantity), "0");
        assertEquals(1, cart.getJSONObject(0).get("quantity"));
        // Removing the middle row shrinks both the shared cart and the list to 2.
        row(list, 1).findViewById(R.id.removeButton).performClick();
        assertEquals(2, GlobalClass.getInstance().getCartList().length());
        assertEquals(2, rows(list));

        // As a guest, continuing only opens the no-account dialog. After logging in, the same
        // button starts DeliveryListActivity.
        cartList.findViewById(R.id.continueButton).performClick();
        assertEquals("You don't have account", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        logIn(EMAIL, PASSWORD);
        cartList.findViewById(R.id.continueButton).performClick();
        next(cartList, DeliveryListActivity.class);
    }

    @Test
    public void scrolledCartRowsKeepEachQuantity() throws Exception {
        // Twelve entries with quantities 1 through 12, shown in a 600-pixel-high list that is
        // scrolled 12 times by 200 pixels. Afterwards each entry must still hold its own quantity,
        // so a row view rebound to another position must not write its old text into the new
        // entry.
        for (int i = 1; i <= 12; i++) {
            cart.put(product(7002, String.valueOf(i)));
        }
        RecyclerView list = Robolectric.buildActivity(CartListActivity.class).setup().get().findViewById(R.id.oneRecyclerView);
        // Exact specs fix the list at 1080 by 600, since scrolling needs a laid-out size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        for (int step = 0; step < 12; step++) {
            list.scrollBy(0, 200);
        }
        for (int i = 0; i < 12; i++) {
            assertEquals(String.valueOf(i + 1), cart.getJSONObject(i).getString("quantity"));
        }
    }

    @Test
    public void deliveryShowsTheProfileAndTotalsAndProceedsToPayment() throws Exception {
        logIn(EMAIL, PASSWORD);
        // Product 1001 has an empty images array and 7001 a numeric quantity of 2, so both shapes
        // must render. That makes 1 + 2 = 3 items and 52000 + 2 × 1199 = 54398.
        cart.put(product(1001, "1").put("images", new JSONArray())).put(product(7001, 2));
        DeliveryListActivity delivery = Robolectric.buildActivity(DeliveryListActivity.class).setup().get();
        waitForTasks();
        assertEquals("Asha Rao", text(delivery.findViewById(R.id.userNameText)));
        assertEquals("12 MG Road Indiranagar Bengaluru KA India 560038", text(delivery.findViewById(R.id.userAddressText)));
        View list = delivery.findViewById(R.id.oneRecyclerView);
        assertEquals("Price(3 items)", text(row(list, 1).findViewById(R.id.itemCountText)));
        assertEquals("₹54398", text(row(list, 1).findViewById(R.id.totalAmountText)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.leniearLayoutOption).getVisibility());
        assertEquals("₹52000", text(row(list, 0).findViewById(R.id.productPrice)));

        // Each button is clicked and its started activity checked in turn. Removing a row
        // afterwards still shortens the shared cart to one entry.
        delivery.findViewById(R.id.proceddToCheckButton).performClick();
        next(delivery, PaymentListActivity.class);
        delivery.findViewById(R.id.newAddressButton).performClick();
        next(delivery, AddressActivity.class);
        waitForTasks();
        row(list, 0).findViewById(R.id.removeButton).performClick();
        assertEquals(1, GlobalClass.getInstance().getCartList().length());
    }

    @Test
    public void checkoutWaitsForEveryBillingField() throws Exception {
        // A newly registered account has no billing details. The name shows the "User Name"
        // placeholder, and proceeding only shows "Update address." and starts nothing.
        String email = register();
        logIn(email, password(email));
        DeliveryListActivity delivery = Robolectric.buildActivity(DeliveryListActivity.class).setup().get();
        waitForTasks();
        assertEquals("User Name", text(delivery.findViewById(R.id.userNameText)));
        delivery.findViewById(R.id.proceddToCheckButton).performClick();
        assertEquals("Update address.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(delivery).getNextStartedActivity());

        // The second address line is optional.
        logIn("ravi@appworld.test", "ravi123");
        // This account's shipping fields are empty, yet checkout goes through to payment.
        DeliveryListActivity complete = Robolectric.buildActivity(DeliveryListActivity.class).setup().get();
        waitForTasks();
        complete.findViewById(R.id.proceddToCheckButton).performClick();
        PaymentListActivity payment = next(complete, PaymentListActivity.class);
        waitForTasks();
        // The first payment row is picked before proceeding; without a pick, proceed starts
        // nothing.
        row(payment.findViewById(R.id.oneRecyclerView), 0).performClick();
        payment.findViewById(R.id.proceedButton).performClick();
        // A shipping address never entered goes out empty, not as "null".
        assertEquals("", next(payment, WebViewActivity.class).getIntent().getStringExtra("delivery_name"));
    }

    @Test
    public void aSavedAddressComesBackInTheForm() throws Exception {
        logIn("ravi@appworld.test", "ravi123");
        // Ravi's shipping fields are unset, so the form shows them empty, except the country,
        // which reads India.
        AddressActivity unset = Robolectric.buildActivity(AddressActivity.class).setup().get();
        waitForTasks();
        assertEquals("", text(unset.findViewById(R.id.shippingFNameText)));
        assertEquals("India", text(unset.findViewById(R.id.shippingCountryText)));

        String email = register();
        logIn(email, password(email));
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class).setup().get();
        waitForTasks();
        assertEquals("India", text(address.findViewById(R.id.billingCountryText)));
        // Seventeen fields in a fixed order, each typed as "value " plus its index.
        // billingCityText, at index 6, gets "value 6", which later appears as billing_city in
        // USER_DATA.
        int[] fields = {R.id.billingFNameText, R.id.billingLNameText, R.id.billingPhoneText, R.id.billingEmailText,
                R.id.billingAddress1Text, R.id.billingAddress2Text, R.id.billingCityText, R.id.billingStateText,
                R.id.billingPostCodeText, R.id.shippingFNameText, R.id.shippingLNameText, R.id.shippingAddress1Text,
                R.id.shippingAddress2Text, R.id.shippingCountryText, R.id.shippingCityText, R.id.shippingStatetext,
                R.id.shippingPostCodeText};
        for (int i = 0; i < fields.length; i++) {
            type(address.findViewById(fields[i]), "value " + i);
        }
        address.findViewById(R.id.savebutton).performClick();
        waitForTasks();
        assertEquals("Address Updated Successfully.", ShadowToast.getTextOfLatestToast());

        // A new form loaded after the save shows every typed value again.
        AddressActivity again = Robolectric.buildActivity(AddressActivity.class).setup().get();
        waitForTasks();
        for (int i = 0; i < fields.length; i++) {
            assertEquals("value " + i, text(again.findViewById(fields[i])));
        }
        assertEquals("value 6", new JSONObject(prefs().getString("USER_DATA", null)).getString("billing_city"));
    }

    @Test
    public void paymentPlacesTheOrderAndOpensThePaymentPage() throws Exception {
        logIn(EMAIL, PASSWORD);
        // An order that the store refuses (its product is gone) opens no payment page.
        cart.put(product(7002, "1").put("id", 9999));
        PaymentListActivity refused = Robolectric.buildActivity(PaymentListActivity.class).setup().get();
        waitForTasks();
        row(refused.findViewById(R.id.oneRecyclerView), 0).performClick();
        refused.findViewById(R.id.proceedButton).performClick();
        waitForToast("Unknown product.");
        assertNull(shadowOf(refused).getNextStartedActivity());
        // The cart is shared across screens, so the refused entry is removed before the next
        // screen is built.
        cart.remove(0);

        cart.put(product(1001, "1")).put(product(7002, "2"));
        PaymentListActivity payment = Robolectric.buildActivity(PaymentListActivity.class).setup().get();
        waitForTasks();
        View list = payment.findViewById(R.id.oneRecyclerView);
        // Only one payment option, CCAvenue, is listed. Its total, 53800, is 52000 for product
        // 1001 plus two of product 7002.
        assertEquals(1, rows(list));
        assertEquals("CCAvenue", text(row(list, 0).findViewById(R.id.optionTextView)));
        assertEquals("₹53800", text(row(list, 0).findViewById(R.id.totalAmountText)));
        // With no option selected, proceed starts nothing.
        payment.findViewById(R.id.proceedButton).performClick();
        assertNull(shadowOf(payment).getNextStartedActivity());

        // Clicking the row sets its radio image to radio_on. Proceeding then places the order and
        // opens WebViewActivity with the order id and billing details as extras.
        row(list, 0).performClick();
        ImageView radio = row(list, 0).findViewById(R.id.optionImageView);
        assertEquals(R.mipmap.radio_on, shadowOf(radio.getDrawable()).getCreatedFromResId());
        payment.findViewById(R.id.proceedButton).performClick();
        WebViewActivity page = next(payment, WebViewActivity.class);
        Intent extras = page.getIntent();
        assertEquals("53800", extras.getStringExtra("amount"));
        assertEquals("Asha Rao", extras.getStringExtra("billing_name"));
        // The order is read back from the store by the id in the extras. It belongs to customer 7,
        // and its second line item, product 7002, has quantity 2.
        JSONObject order = new JSONObject(StoreAsyncTask.send("http://127.0.0.1:" + StoreServer.PORT
                + "/wp-json/wc/v2/orders/" + extras.getStringExtra("order_id"), null, null));
        assertEquals(7, order.getInt("customer_id"));
        assertEquals(2, order.getJSONArray("line_items").getJSONObject(1).getInt("quantity"));

        // The page asks the merchant for its key and posts the form with the encrypted amount.
        RecordingWebView webView = Shadow.extract(page.webview);
        waitFor(() -> webView.postedData != null);
        assertEquals(Constants.TRANS_URL, webView.postedUrl);
        Map<String, String> form = new HashMap<>();
        // The body is a URL-encoded form. It is split on &, each pair is cut at its first =, and
        // the value is decoded. A pair with no = would throw here.
        for (String pair : new String(webView.postedData, StandardCharsets.UTF_8).split("&")) {
            form.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        assertEquals(extras.getStringExtra("order_id"), form.get("order_id"));
        assertEquals("Bengaluru", form.get("delivery_city"));
        // enc_val is base64 text of an RSA block with PKCS#1 padding. The MIME decoder accepts
        // line breaks in it, and the private key from MerchantServer turns it back into the amount
        // and currency.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, MerchantServer.privateKey());
        byte[] encrypted = Base64.getMimeDecoder().decode(form.get("enc_val"));
        assertEquals("amount=53800&currency=INR", new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8));
    }
}
