/*
 * Stand-in for the game's pay server (peer of com.ixvotec.sdk.wechat.HttpGetUtil), on this machine.
 * /order makes an unpaid order (fresh oid and WeChat pay fields) for the user, product and price;
 * only /notify?prepayid=, as WeChat's payment notice, marks it paid. /verify and /consume (userId,
 * oid), /query (content={"userId"}: paid, unconsumed) and /paylist (userId: paid) answer from the
 * orders held. 200 with JSON, or 400/404/409 with the reason (unknown orders and users fail).
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayServer {
    private static final String GAME_CODE = "1001", APP_ID = "wx7c0a9e2b41d6f358", MCH_ID = "1900012345";
    private static final String MCH_KEY = "c4a1f09e7b2d4e6f8a0c1b3d5e7f9a2b";
    private static final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private static int seq;

    /** Starts the server on localhost:port, once per JVM. */
    public static synchronized void start(int port) throws Exception {
        if (System.getProperty("payserver.started") != null) return;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", PayServer::handle);
        server.start();
        System.setProperty("payserver.started", "true");
    }

    private static void handle(HttpExchange x) throws java.io.IOException {
        int code = 200;
        String body;
        try {
            Map<String, String> q = new HashMap<String, String>();
            String raw = x.getRequestURI().getRawQuery();
            for (String p : raw == null ? new String[0] : raw.split("&")) {
                q.put(p.substring(0, p.indexOf('=')), URLDecoder.decode(p.substring(p.indexOf('=') + 1), "UTF-8"));
            }
            body = answer(x.getRequestURI().getPath(), q);
        } catch (Exception e) {
            code = e instanceof Failure ? ((Failure) e).code : 400;
            body = e instanceof Failure ? e.getMessage() : e.toString();
        }
        byte[] b = body.getBytes("UTF-8");
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    private static synchronized String answer(String path, Map<String, String> q) throws Exception {
        if (path.equals("/order")) return order(q);
        if (path.equals("/query")) return list(new JSONObject(q.get("content")).getString("userId"), true);
        if (path.equals("/paylist")) return list(q.get("userId"), false);
        // The payment notice here is a plain query that names the prepay id, with no signature to
        // check. WeChat's own notice is a signed XML POST that names the order.
        if (path.equals("/notify")) {
            for (JSONObject o : orders.values()) {
                if (o.getString("prepayid").equals(q.get("prepayid")) && o.getString("state").equals("unpaid")) {
                    o.put("state", "paid");
                    return "SUCCESS";
                }
            }
            throw new Failure(404, "no unpaid order for this prepay id");
        }
        JSONObject o = orders.get(q.get("oid"));
        if (o == null || !o.getString("userId").equals(q.get("userId"))) throw new Failure(404, "unknown order");
        String state = o.getString("state");
        if (path.equals("/verify") && !state.equals("unpaid")) return o.toString();
        if (path.equals("/consume") && state.equals("paid")) return o.put("state", "consumed").toString();
        throw new Failure(409, "order " + state);
    }

    private static String order(Map<String, String> q) throws Exception {
        String user = q.get("socialId"), product = q.get("productId");
        if (!GAME_CODE.equals(q.get("gameCode")) || user == null || user.isEmpty() || product == null || product.isEmpty()) {
            throw new Failure(400, "unknown game, user or product");
        }
        int price = Integer.parseInt(q.get("price"));
        if (price <= 0) throw new Failure(400, "bad price");
        // The prepay id is made up here from random hex, whereas a real one is issued by WeChat's
        // unified-order API for the merchant.
        String oid = GAME_CODE + System.currentTimeMillis() + (++seq), prepay = "wx" + hex(), nonce = hex();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // WeChat's app-pay sign: MD5 of the fields in name order and the merchant key, upper-case hex.
        String signed = "appid=" + APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + MCH_ID
                + "&prepayid=" + prepay + "&timestamp=" + time + "&key=" + MCH_KEY;
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
        orders.put(oid, new JSONObject().put("oid", oid).put("userId", user).put("productId", product)
                .put("productName", q.get("productName")).put("price", price).put("prepayid", prepay).put("state", "unpaid"));
        return new JSONObject().put("oid", oid).put("appid", APP_ID).put("partnerid", MCH_ID).put("prepayid", prepay)
                .put("noncestr", nonce).put("timestamp", time).put("package", "Sign=WXPay")
                .put("sign", String.format("%032X", new java.math.BigInteger(1, md5))).toString();
    }

    /** The user's paid orders; owned: only those not consumed. */
    private static String list(String user, boolean owned) throws Failure {
        JSONArray a = new JSONArray();
        boolean known = false;
        for (JSONObject o : orders.values()) {
            if (!o.optString("userId").equals(user)) continue;
            known = true;
            String state = o.optString("state");
            if (state.equals("paid") || !owned && state.equals("consumed")) a.put(o);
        }
        if (!known) throw new Failure(404, "unknown user");
        return a.toString();
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static class Failure extends Exception {
        final int code;

        Failure(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }
}
