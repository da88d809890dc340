/*
 * Answers the app's store calls from one in-memory object. handle routes each request by path to
 * the image, the account web service or the REST resources, all under one lock. It turns a null
 * answer into 404, and a JSON or runtime error into 400. fillOrder reuses rest to price products.
 * The orders reserved by order_id are what REST orders lists and orders/batch updates.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * Stand-in for the store the app talks to, which can't be had here: a small WooCommerce-style
 * REST API under /wp-json/wc/v2/ (categories, products, orders, payment gateways) and the store's
 * account and order web service under /webservice/ (login, register, forgot password, profile,
 * account and address updates, order id, order). Accounts, passwords, profiles and orders are
 * kept in memory; the catalogue and the first customer come from catalogue.json beside it.
 * The app finds it through the store_url setting (http://127.0.0.1:8765).
 */
public class StoreServer {

    public static final int PORT = 8765;
    static final String REST = "/wp-json/wc/v2/";
    static final String[] PROFILE_FIELDS = {"first_name", "last_name", "billing_first_name", "billing_last_name",
            "billing_phone", "billing_email", "billing_address_1", "billing_address_2", "billing_country",
            "billing_city", "billing_state", "billing_postcode", "shipping_first_name", "shipping_last_name",
            "shipping_address_1", "shipping_address_2", "shipping_country", "shipping_city", "shipping_state",
            "shipping_postcode"};

    private static StoreServer running;

    private final JSONObject catalogue;
    private final Map<String, JSONObject> profiles = new LinkedHashMap<>();   // by user_id
    private final Map<String, String> passwords = new HashMap<>();           // by user_id
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();     // by order id
    private int nextUserId = 100;
    private int nextOrderId = 5000;

    StoreServer() throws IOException, JSONException {
        catalogue = new JSONObject(read(StoreServer.class.getResourceAsStream("/catalogue.json")));
        JSONArray customers = catalogue.getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            JSONObject customer = customers.getJSONObject(i);
            passwords.put(customer.getString("user_id"), (String) customer.remove("password"));
            profiles.put(customer.getString("user_id"), customer);
        }
        JSONArray seeded = catalogue.getJSONArray("orders");
        for (int i = 0; i < seeded.length(); i++) {
            orders.put(seeded.getJSONObject(i).getString("id"), seeded.getJSONObject(i));
        }
    }

    /**
     * Starts the store on PORT once per class loader; later calls do nothing.
     */
    public static synchronized void start() throws Exception {
        if (running == null) {
            StoreServer store = new StoreServer();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", store::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            running = store;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Store stand-in on http://127.0.0.1:" + PORT);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String body = read(exchange.getRequestBody());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Object answer;
        try {
            synchronized (this) {
                if (path.equals("/images/product.png")) {
                    reply(exchange, 200, "image/png", bytes(StoreServer.class.getResourceAsStream("/product.png")));
                    return;
                } else if (path.startsWith("/webservice/")) {
                    answer = new JSONObject().put("data", webService(path.substring(12), form(body)));
                } else if (path.startsWith(REST)) {
                    answer = rest(path.substring(REST.length()), query, body, base);
                } else {
                    answer = null;
                }
            }
        } catch (JSONException | RuntimeException e) {
            reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answer == null) {
            // Unknown REST resources get a 404 whose body holds only a code. WooCommerce error
            // bodies also carry a message and a data object with the status.
            reply(exchange, 404, "application/json", "{\"code\":\"not_found\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- REST: products/categories, products, products/{id}, orders, orders/{id}, orders/batch, payment_gateways

    private Object rest(String resource, Map<String, String> query, String body, String base) throws JSONException {
        if (resource.equals("products/categories")) {
            JSONArray result = new JSONArray();
            JSONArray categories = catalogue.getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                if (!query.containsKey("parent") || category.getString("parent").equals(query.get("parent"))) {
                    result.put(category);
                }
            }
            return result;
        }
        // The whole matching list comes back at once, and page and per_page are ignored.
        // WooCommerce pages its lists, ten items at a time by default. The same holds for
        // categories and orders here.
        if (resource.equals("products")) {
            JSONArray result = new JSONArray();
            JSONArray products = catalogue.getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                boolean inCategory = !query.containsKey("category") || inCategory(product, query.get("category"));
                boolean onSale = !"true".equals(query.get("on_sale")) || !product.getString("sale_price").isEmpty();
                if (inCategory && onSale) {
                    result.put(product(product, base));
                }
            }
            return result;
        }
        if (resource.startsWith("products/")) {
            JSONArray products = catalogue.getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                if (products.getJSONObject(i).getString("id").equals(resource.substring(9))) {
                    return product(products.getJSONObject(i), base);
                }
            }
            return null;
        }
        // Every stored order is listed, with no query filtering. No request anywhere is checked
        // for API credentials, which WooCommerce requires for its orders endpoints.
        if (resource.equals("orders")) {
            return new JSONArray(orders.values());
        }
        // Only the update list of a batch is applied, and ids that aren't found are left out of
        // the result. WooCommerce's batch endpoint also takes create and delete lists.
        if (resource.equals("orders/batch")) {
            JSONArray updates = new JSONObject(body).getJSONArray("update");
            JSONArray result = new JSONArray();
            for (int i = 0; i < updates.length(); i++) {
                JSONObject order = orders.get(updates.getJSONObject(i).getString("id"));
                if (order != null) {
                    result.put(order.put("status", updates.getJSONObject(i).getString("status")));
                }
            }
            return new JSONObject().put("update", result);
        }
        if (resource.startsWith("orders/")) {
            return orders.get(resource.substring(7));
        }
        if (resource.equals("payment_gateways")) {
            return catalogue.getJSONArray("payment_gateways");
        }
        return null;
    }

    private static boolean inCategory(JSONObject product, String categoryId) throws JSONException {
        JSONArray categories = product.getJSONArray("categories");
        for (int i = 0; i < categories.length(); i++) {
            if (categories.getString(i).equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A catalogue product as the store serves it: its images and self link point back here.
     */
    private JSONObject product(JSONObject product, String base) throws JSONException {
        JSONObject served = new JSONObject(product.toString());
        served.put("images", new JSONArray().put(new JSONObject().put("src", base + "/images/product.png")));
        served.put("_links", new JSONObject().put("self", new JSONArray()
                .put(new JSONObject().put("href", base + REST + "products/" + product.getString("id")))));
        return served;
    }

    // ---- the account and order web service; every answer is {"data": {"status", "msg", ...}}

    private JSONObject webService(String service, Map<String, String> form) throws JSONException {
        JSONObject profile = profiles.get(form.get("user_id"));
        switch (service) {
            case "login":
                JSONObject account = byEmail(form.get("email"));
                if (account == null || !passwords.get(account.getString("user_id")).equals(form.get("password"))) {
                    return status("failed", "Invalid email or password.");
                }
                return answer(account, "Login successful.");
            case "register":
                String email = form.getOrDefault("email", "").trim();
                if (email.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
                    return status("failed", "Email and password are required.");
                }
                if (byEmail(email) != null) {
                    return status("failed", "An account is already registered with this email.");
                }
                String userId = String.valueOf(nextUserId++);
                JSONObject created = new JSONObject().put("user_id", userId)
                        .put("username", form.getOrDefault("username", email)).put("user_email", email);
                for (String field : PROFILE_FIELDS) {
                    created.put(field, "");
                }
                profiles.put(userId, created);
                passwords.put(userId, form.get("password"));
                return status("success", "Registration successful, please log in.");
            case "forgot_password":
                JSONObject registered = byEmail(form.get("email"));
                if (registered == null) {
                    return status("failed", "Email id doesn't exists.");
                }
                return status("success", "A new password link has been sent to your email.")
                        .put("user_id", registered.getString("user_id"));
            case "profile":
                return profile == null ? status("failed", "User not found.") : answer(profile, "Profile found.");
            case "update_account":
            case "update_address":
                if (profile == null) {
                    return status("failed", "User not found.");
                }
                for (Map.Entry<String, String> field : form.entrySet()) {
                    if (!field.getKey().equals("user_id") && profile.has(field.getKey())) {
                        profile.put(field.getKey(), field.getValue());
                    }
                }
                return answer(profile, service.equals("update_account") ? "Profile updated." : "Address updated.");
            case "order_id":
                String orderId = String.valueOf(nextOrderId++);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                orders.put(orderId, new JSONObject().put("id", Integer.parseInt(orderId)).put("status", "pending")
                        .put("customer_id", 0).put("date_created", format.format(new Date()))
                        .put("line_items", new JSONArray()).put("billing", new JSONObject()));
                return status("success", "Order created.").put("id", orderId);
            case "order":
                return fillOrder(form);
            default:
                return status("failed", "Unknown service " + service + ".");
        }
    }

    /**
     * Fills a reserved order with its customer, addresses and the posted products and quantities.
     */
    private JSONObject fillOrder(Map<String, String> form) throws JSONException {
        JSONObject order = orders.get(form.get("order_id"));
        if (order == null) {
            return status("failed", "Unknown order.");
        }
        JSONArray productIds = new JSONArray(form.get("products"));
        JSONArray quantities = new JSONArray(form.get("quantity"));
        JSONArray lineItems = new JSONArray();
        for (int i = 0; i < productIds.length(); i++) {
            JSONObject product = (JSONObject) rest("products/" + productIds.getJSONObject(i).getString("product_id"),
                    new HashMap<>(), null, "");
            if (product == null) {
                return status("failed", "Unknown product.");
            }
            int quantity = quantities.getJSONObject(i).getInt("quantity");
            int price = product.getInt("price");
            lineItems.put(new JSONObject().put("product_id", product.getInt("id")).put("name", product.getString("name"))
                    .put("quantity", quantity).put("price", price).put("total", String.valueOf(price * quantity)));
        }
        JSONObject billing = new JSONObject();
        JSONObject shipping = new JSONObject();
        for (String field : new String[]{"first_name", "last_name", "address_1", "address_2", "city", "state",
                "country", "postcode", "phone", "email"}) {
            billing.put(field, form.getOrDefault("billing_" + field, ""));
            shipping.put(field, form.getOrDefault("shipping_" + field, ""));
        }
        order.put("customer_id", Integer.parseInt(form.get("user_id"))).put("line_items", lineItems)
                .put("billing", billing).put("shipping", shipping);
        return status("success", "Order placed.").put("id", order.getString("id"));
    }

    private JSONObject byEmail(String email) throws JSONException {
        for (JSONObject profile : profiles.values()) {
            if (profile.getString("user_email").equalsIgnoreCase(String.valueOf(email).trim())) {
                return profile;
            }
        }
        return null;
    }

    private static JSONObject status(String status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private static JSONObject answer(JSONObject profile, String msg) throws JSONException {
        return new JSONObject(profile.toString()).put("status", "success").put("msg", msg);
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                fields.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static String read(InputStream in) throws IOException {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    static byte[] bytes(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
