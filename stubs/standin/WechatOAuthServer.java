/*
 * Stand-in for WeChat's OAuth API (api.weixin.qq.com: sns/oauth2/access_token,
 * sns/oauth2/refresh_token, sns/userinfo): an HTTPS server on this machine, reached through the
 * test settings that point that host name here. The WeChat app's part asks it for a user's
 * authorization code (standin/code?appid=&user=), as the real app gets one from WeChat's servers;
 * each code buys tokens once, refresh tokens renew access tokens, access tokens buy user info.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WechatOAuthServer {
    private static final long LIFE = 7200;

    /** One user's grant to one app. */
    private static class Grant {
        String appid, user, openid, unionid, access, refresh;
        long end;
    }

    private final Map<String, Grant> codes = new HashMap<>(), access = new HashMap<>(), refresh = new HashMap<>();
    private final Set<String> used = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    /** Starts the server once per JVM (the key store is the system property wx.stand-in.store). */
    public static synchronized void start() throws Exception {
        if (System.getProperty("wx.stand-in.started") != null) {
            return;
        }
        char[] pw = "standin".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("wx.stand-in.store"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        ctx.createSSLEngine();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.weixin.qq.com"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", new WechatOAuthServer()::handle);
        server.start();
        System.setProperty("wx.stand-in.started", "true");
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String p : raw == null ? new String[0] : raw.split("&")) {
            int i = p.indexOf('=');
            q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        String body;
        try {
            body = answer(ex.getRequestURI().getPath(), q);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] b = body.getBytes("UTF-8");
        ex.sendResponseHeaders(body.isEmpty() ? 404 : 200, body.isEmpty() ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private String answer(String path, Map<String, String> q) throws JSONException {
        String appid = q.get("appid");
        Grant g;
        switch (path) {
            // This path is not part of WeChat's API. Here a test gets a code for any appid and
            // user, while WeChat issues one only after the user approves in its app.
            case "/standin/code":
                g = new Grant();
                g.appid = appid;
                g.user = q.get("user");
                g.openid = "o" + Integer.toHexString((appid + g.user).hashCode());
                g.unionid = "u" + Integer.toHexString(g.user.hashCode());
                String code = newId();
                codes.put(code, g);
                return code;
            case "/sns/oauth2/access_token":
                String c = q.get("code");
                // Codes here never expire and only wear out on use, whereas WeChat's codes also
                // lapse after a few minutes.
                if (used.contains(c)) {
                    return error(40163, "code been used");
                }
                g = codes.remove(c);
                // Only appid, code and grant_type are checked, and the app secret that WeChat's
                // endpoint requires is ignored.
                if (g == null || !g.appid.equals(appid) || !"authorization_code".equals(q.get("grant_type"))) {
                    return error(40029, "invalid code");
                }
                used.add(c);
                g.refresh = newId();
                refresh.put(g.refresh, g);
                return newAccess(g).put("unionid", g.unionid).toString();
            case "/sns/oauth2/refresh_token":
                g = refresh.get(q.get("refresh_token"));
                // Refresh tokens here never expire, while WeChat's last 30 days.
                if (g == null || !g.appid.equals(appid) || !"refresh_token".equals(q.get("grant_type"))) {
                    return error(40030, "invalid refresh_token");
                }
                // Each refresh here issues a new access token and drops the old one. WeChat keeps
                // an unexpired access token and only extends its life.
                access.remove(g.access);
                return newAccess(g).toString();
            case "/sns/userinfo":
                g = access.get(q.get("access_token"));
                if (g == null) {
                    return error(40001, "invalid credential, access_token is invalid or not latest");
                }
                if (g.end < System.currentTimeMillis()) {
                    return error(42001, "access_token expired");
                }
                if (!g.openid.equals(q.get("openid"))) {
                    return error(40003, "invalid openid");
                }
                return new JSONObject().put("openid", g.openid).put("nickname", g.user).put("sex", 0)
                        .put("headimgurl", "https://thirdwx.qlogo.cn/mmopen/" + g.unionid + "/0")
                        .put("unionid", g.unionid).toString();
            default:
                return "";
        }
    }

    private JSONObject newAccess(Grant g) throws JSONException {
        g.access = newId();
        g.end = System.currentTimeMillis() + LIFE * 1000;
        access.put(g.access, g);
        return new JSONObject().put("access_token", g.access).put("expires_in", LIFE).put("refresh_token", g.refresh)
                .put("openid", g.openid).put("scope", "snsapi_userinfo");
    }

    private String newId() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static String error(int code, String msg) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", msg).toString();
    }
}
