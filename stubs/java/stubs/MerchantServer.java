package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.Map;

/**
 * Stand-in for the merchant's payment web service, which can't be had here, for the one call the
 * app makes to it: /webservice/Key/GetRSA.php/ takes access_code and order_id and answers the
 * Base64 X.509 public half of an RSA key pair made at start. The gateway's redirect and cancel
 * pages and the gateway itself (a billing service) are not rebuilt. The app finds it through the
 * merchant_url setting (http://127.0.0.1:8766).
 */
public class MerchantServer {

    public static final int PORT = 8766;

    private static KeyPair keyPair;

    /**
     * Starts the service on PORT once per class loader; later calls do nothing.
     */
    public static synchronized void start() throws Exception {
        if (keyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair pair = generator.generateKeyPair();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/webservice/Key/GetRSA.php", MerchantServer::rsaKey);
            server.start();
            keyPair = pair;
        }
    }

    /**
     * The private half, with which the gateway would read enc_val.
     */
    public static PrivateKey privateKey() {
        return keyPair.getPrivate();
    }

    private static void rsaKey(HttpExchange exchange) throws IOException {
        Map<String, String> form = StoreServer.form(StoreServer.read(exchange.getRequestBody()));
        if (form.getOrDefault("access_code", "").isEmpty() || form.getOrDefault("order_id", "").isEmpty()) {
            StoreServer.reply(exchange, 400, "text/plain", "access_code and order_id are required".getBytes(StandardCharsets.UTF_8));
        } else {
            byte[] key = Base64.getEncoder().encode(keyPair.getPublic().getEncoded());
            StoreServer.reply(exchange, 200, "text/plain", key);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Merchant stand-in on http://127.0.0.1:" + PORT);
    }
}
