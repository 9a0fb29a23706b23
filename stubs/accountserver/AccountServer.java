package accountserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game's account server, which is not part of this project: an HTTP server (the
 * JDK's com.sun.net.httpserver) on localhost, port 28765, the address that
 * channel_config.properties gives. Every answer is {code, msg, data}, code 0 for success.
 * <ul>
 * <li>POST /web_proxy/login/jiuyou (form: sid, packageId, gameId): data is a user made from the
 * sid, the same user for the same sid; an empty sid gets code 1.</li>
 * <li>POST /web_proxy/zf/jiuyouorder (form: amount, productId, productName, extension, ...): data
 * is a new order id, a notify url and the product fields it was sent; a missing or non-positive
 * amount gets code 1.</li>
 * <li>GET /update.apk: a file of {@link #UPDATE_SIZE} bytes, for the game update.</li>
 * </ul>
 */
public class AccountServer {
    public static final int PORT = 28765;
    public static final String BASE_URL = "http://localhost:" + PORT;
    public static final int UPDATE_SIZE = 200 * 1024;

    private static final Map<String, JSONObject> users = new HashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(10000);
    private static HttpServer server;

    /** Starts the server once; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
            server.createContext("/web_proxy/login/jiuyou", exchange -> answer(exchange, () -> login(form(exchange))));
            server.createContext("/web_proxy/zf/jiuyouorder", exchange -> answer(exchange, () -> order(form(exchange))));
            server.createContext("/update.apk", AccountServer::update);
            server.start();
        }
        return BASE_URL;
    }

    private static synchronized JSONObject login(Map<String, String> form) throws JSONException {
        String sid = form.getOrDefault("sid", "");
        if (sid.isEmpty()) {
            return reply(1, "sid is empty", null);
        }
        JSONObject user = users.get(sid);
        if (user == null) {
            int uid = ids.incrementAndGet();
            user = new JSONObject()
                    .put("uid", String.valueOf(uid))
                    .put("token", UUID.randomUUID().toString())
                    .put("account", "uc_" + uid)
                    .put("thirdopenid", "open_" + uid)
                    .put("status", 1)
                    .put("logintype", 1)
                    .put("timestamp", System.currentTimeMillis() / 1000)
                    .put("isregister", 1)
                    .put("bindaccountinfo", new JSONArray());
            users.put(sid, user);
        } else {
            user.put("isregister", 0);
        }
        return reply(0, "ok", user);
    }

    private static JSONObject order(Map<String, String> form) throws JSONException {
        BigDecimal amount;
        try {
            amount = new BigDecimal(form.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            return reply(1, "amount is missing", null);
        }
        if (amount.signum() <= 0) {
            return reply(1, "amount must be positive", null);
        }
        JSONObject data = new JSONObject()
                .put("orderId", "WX" + System.currentTimeMillis() + ids.incrementAndGet())
                .put("notifyUrl", BASE_URL + "/web_proxy/zf/jiuyounotify")
                .put("productName", form.getOrDefault("productName", ""))
                .put("productId", form.getOrDefault("productId", ""))
                .put("extension", form.getOrDefault("extension", ""));
        return reply(0, "ok", data);
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private interface Reply {
        JSONObject make() throws IOException, JSONException;
    }

    private static void answer(HttpExchange exchange, Reply reply) throws IOException {
        byte[] body;
        try {
            body = reply.make().toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, body);
    }

    private static void update(HttpExchange exchange) throws IOException {
        byte[] body = new byte[UPDATE_SIZE];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i % 251);
        }
        send(exchange, body);
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
