// Stand-in for the SDK's HTTP server: in memory, on the JDK's
// com.sun.net.httpserver, for runs and tests on this machine.
package stubs.server;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/** The SDK server: apps, accounts, tokens, SMS codes, orders and reports, all in memory. */
public final class SdkServer {
    private static final SecureRandom RND = new SecureRandom();
    private static final String PROP = "bdp.server.url";

    private static final class Account {
        String userId, uid, credential, type, token = "", cc = "", phone = "";
        boolean verified;
    }

    private final HttpServer server;
    private final Map<String, JSONObject> apps = new HashMap<>();      // "appId\nappKey" -> init config
    private final Map<String, Account> users = new HashMap<>();        // userId
    private final Map<String, Account> byProvider = new HashMap<>();   // "facebook 42"
    private final Map<String, Account> byCredential = new HashMap<>();
    private final Map<String, Account> byPhone = new HashMap<>();      // "cc mobileNo"
    private final Map<String, Account> tokens = new HashMap<>();
    private final Set<String> invalid = new HashSet<>(), forbidden = new HashSet<>(), verifiedPurchases = new HashSet<>();
    private final Map<String, String> codes = new HashMap<>();         // "cc mobileNo" -> last SMS code
    private final Map<String, Integer> fails = new HashMap<>();        // wrong codes in a row per number
    private final Map<String, JSONObject> orders = new HashMap<>();    // cooperatorOrderSerial
    private final Map<String, List<JSONObject>> requests = new HashMap<>();

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on a free loopback port and points bdp.server.url at it. */
    public static SdkServer start() {
        System.setProperty("java.awt.headless", "true");
        try {
            SdkServer s = new SdkServer();
            s.server.start();
            System.setProperty(PROP, s.url());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (url().equals(System.getProperty(PROP))) {
            System.clearProperty(PROP);
        }
    }

    /** Makes the app known; returns its live init config. */
    public synchronized JSONObject addApp(long appId, String appKey) {
        JSONObject config = new JSONObject(new HashMap<>(Map.of("loginTypes", "3,4,5", "selectPage", "1",
                "appsFlyerKey", "af-" + appId, "googleClientId", appId + ".google.example",
                "lineChannelId", "line-" + appId, "productIdRequired", false, "realNameAuthOpen", false,
                "realNameAuthForced", false, "authFailExit", false)));
        apps.put(appId + "\n" + appKey, config);
        return config;
    }

    public synchronized String lastCode(String cc, String mobileNo) {
        return codes.get(cc + " " + mobileNo);
    }

    public synchronized void forbid(String userId) {
        forbidden.add(userId);
    }

    public synchronized void invalidateToken(String token) {
        invalid.add(token);
    }

    public synchronized void setRealNameVerified(String userId, boolean verified) {
        Account a = users.get(userId);
        if (a != null) {
            a.verified = verified;
        }
    }

    public synchronized List<JSONObject> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(path, List.of()));
    }

    public synchronized JSONObject user(String userId) {
        Account a = users.get(userId);
        return a == null ? null : json(a);
    }

    private void handle(HttpExchange ex) throws IOException {
        String answer;
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = raw.isEmpty() ? new JSONObject() : new JSONObject(raw);
            synchronized (this) {
                requests.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
                answer = answer(path, body).toString();
            }
        } catch (Exception e) {
            answer = "{\"code\":10000,\"msg\":" + JSONObject.quote(String.valueOf(e)) + ",\"data\":{}}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, JSONObject b) throws IOException {
        JSONObject app = apps.get(b.optString("appId") + "\n" + b.optString("appKey"));
        if (app == null) {
            return reply(10001, "unknown app", null);
        }
        String token = b.optString("token");
        Account me = invalid.contains(token) ? null : tokens.get(token);
        String cc = b.optString("cc"), no = b.optString("mobileNo");
        switch (path) {
            case "init":
                return reply(0, "ok", app);
            case "login/guest":
                return login(newAccount("guest"), "guest");
            case "login/phone": {
                JSONObject p = obj(b, "param");
                if (p == null) {
                    return reply(10002, "param missing", null);
                }
                cc = p.optString("cc");
                no = p.optString("mobileNo");
                JSONObject err = check(cc, no, p.optString("code"), b.optInt("captcha"), true);
                if (err != null) {
                    return err;
                }
                Account a = byPhone.get(cc + " " + no);
                if (a == null) {
                    setPhone(a = newAccount("tel"), cc, no);
                }
                return login(a, "tel");
            }
            case "login/third": {
                JSONObject t = obj(b, "token");
                String name = b.optString("userName"), id = t == null ? "" : t.optString("TPUserId");
                if (!List.of("facebook", "google", "line").contains(name) || id.isEmpty()) {
                    return reply(10002, "bad third-party login", null);
                }
                return login(byProvider.computeIfAbsent(name + " " + id, k -> newAccount(name)), name);
            }
            case "login/auto": {
                Account a = byCredential.get(b.optString("credential"));
                return a == null ? reply(10003, "unknown credential", null) : login(a, a.type);
            }
            case "sms/send": {
                if (no.isEmpty()) {
                    return reply(10002, "mobileNo missing", null);
                }
                String code = String.format("%06d", RND.nextInt(1000000));
                codes.put(cc + " " + no, code);
                System.out.println("SdkServer: SMS code for +" + cc + " " + no + ": " + code);
                return reply(0, "ok", null);
            }
            case "phone/bind":
            case "phone/verify": {
                boolean bind = path.equals("phone/bind");
                int type = b.optInt("type");
                if (me == null) {
                    return reply(10004, "not logged in", null);
                } else if (!bind && type != 2 && type != 3) {
                    return reply(10002, "bad type", null);
                } else if (type == 2 && !bind && !(cc + " " + no).equals(me.cc + " " + me.phone)) {
                    return reply(80002, "not this account's phone", null);
                }
                JSONObject err = check(cc, no, b.optString("code"), b.optInt("captcha"), bind);
                if (err != null) {
                    return err;
                }
                if (bind || type == 3) {
                    Account owner = byPhone.get(cc + " " + no);
                    if (owner != null && owner != me) {
                        return reply(95, "this number belongs to another account", null);
                    }
                    setPhone(me, cc, no);
                }
                return reply(0, "ok", json(me));
            }
            case "realname/check":
                if (me == null) {
                    return reply(10004, "not logged in", null);
                }
                return reply(0, "ok", new JSONObject(me.verified
                        ? Map.of("ResultCode", "1", "Session", token, "UserId", me.userId, "Flag", "0")
                        : Map.of("ResultCode", "0", "AuthUrl", url() + "/realname/page?token=" + token)));
            case "order/create":
                if (b.optString("cooperatorOrderSerial").isEmpty()) {
                    return reply(10002, "cooperatorOrderSerial missing", null);
                }
                orders.put(b.optString("cooperatorOrderSerial"), b);
                return reply(0, "ok", null);
            case "order/verify": {
                String pt = b.optString("purchaseToken");
                Purchase p = BillingStandIn.findPurchase(pt);
                JSONObject order = orders.get(b.optString("cooperatorOrderSerial"));
                String sku = (order != null ? order : b).optString("productId");
                if (p == null) {
                    return reply(10009, "unknown purchase", null);
                } else if (!sku.equals(p.getSku())) {
                    return reply(10010, "purchase is for another product", null);
                }
                return verifiedPurchases.add(pt) ? reply(0, "ok", null) : reply(10008, "already verified", null);
            }
            case "report":
            case "role":
                return reply(0, "ok", null);
            case "heartbeat":
                return me == null ? reply(1, "session invalid", null) : reply(0, "ok", null);
            default:
                return reply(10005, "unknown path " + path, null);
        }
    }

    /** Checks an SMS code; after 3 wrong ones (risk paths) only a captcha result 1 lets it be checked again. */
    private JSONObject check(String cc, String no, String code, int captcha, boolean risk) throws IOException {
        String k = cc + " " + no;
        if (risk && captcha == 2) {
            return reply(80032, "captcha failed", null);
        } else if (risk && fails.getOrDefault(k, 0) >= 3) {
            if (captcha != 1) {
                return reply(80031, "please verify", new JSONObject(Map.of("riskLevel", "2", "riskVerifyimg", png())));
            }
            fails.remove(k);
        }
        if (code.isEmpty() || !code.equals(codes.get(k))) {
            if (risk) {
                fails.merge(k, 1, Integer::sum);
            }
            return reply(80001, "wrong verification code", null);
        }
        fails.remove(k);
        return null;
    }

    private JSONObject login(Account a, String type) {
        if (forbidden.contains(a.userId)) {
            return reply(80030, "this account is forbidden", null);
        }
        a.type = type;
        a.token = hex(16);
        tokens.put(a.token, a);
        return reply(0, "ok", json(a));
    }

    private Account newAccount(String type) {
        Account a = new Account();
        a.userId = String.valueOf(100001 + users.size());
        a.uid = String.valueOf(500000001L + users.size());
        a.credential = hex(24);
        a.type = type;
        users.put(a.userId, a);
        byCredential.put(a.credential, a);
        return a;
    }

    private void setPhone(Account a, String cc, String no) {
        byPhone.remove(a.cc + " " + a.phone);
        a.cc = cc;
        a.phone = no;
        byPhone.put(cc + " " + no, a);
    }

    private static JSONObject json(Account a) {
        return new JSONObject(Map.of("uid", a.uid, "userId", a.userId, "token", a.token, "credential",
                a.credential, "phone", a.phone, "loginType", a.type, "authStatus", a.verified ? 0 : -1));
    }

    /** A field that is a JSON object or a JSON string; null when neither. */
    private static JSONObject obj(JSONObject b, String key) {
        Object v = b.opt(key);
        try {
            return v instanceof JSONObject ? (JSONObject) v : v instanceof String ? new JSONObject((String) v) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject reply(int code, String msg, JSONObject data) {
        return new JSONObject(Map.of("code", code, "msg", msg, "data", data == null ? new JSONObject() : data));
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /** A small slider-captcha picture: grey ground with a dark piece at a random place, base64 PNG. */
    private static String png() throws IOException {
        BufferedImage img = new BufferedImage(60, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, 60, 30);
        g.setColor(Color.DARK_GRAY);
        g.fillRect(10 + RND.nextInt(36), 8, 14, 14);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
