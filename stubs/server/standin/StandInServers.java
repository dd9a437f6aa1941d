package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game's servers on loopback: the platform API (PlatformServer), the aggregator
 * (AggregatorServer), the ad config server (AdServer) and the analytics collector
 * (AnalyticsServer), each on its own HttpServer with an ephemeral port, all state in memory.
 *
 * start() sets tt.platform.url, tt.aggregator.url, tt.ad.url and tt.analytics.url. UrlConst,
 * AbstractSDK and HttpUrl read them in their static initializers, so start() must run before
 * those classes load (before the app is created); otherwise they keep their built-in hosts.
 *
 * Every request is recorded in REQUESTS. Tests drive what a real back office would do through
 * the static hooks: markPaid (billing), smsCode/captchaCode (what the user reads), addNotice,
 * addJiGuangToken (the operator's token check), SWITCHES, expireTokens, setDayTiers.
 */
public class StandInServers {

    /** One received request with the reply sent. */
    public static final class Recorded {
        public final String server, method, path, query, token, body;
        public volatile String response;
        /** The Referer header (pages opened in a WebView), or null. */
        public volatile String referer;

        Recorded(String server, String method, String path, String query, String token, String body) {
            this.server = server;
            this.method = method;
            this.path = path;
            this.query = query;
            this.token = token;
            this.body = body;
        }

        @Override
        public String toString() {
            return server + " " + method + " " + path + (query == null ? "" : "?" + query) + " " + body + " -> " + response;
        }
    }

    /** A rejected request: answered as {"code":code,"msg":msg}. */
    static final class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Returns a JsonObject (sent as JSON) or a String (sent as HTML). */
    interface Route {
        Object handle(Recorded req, JsonObject in) throws Exception;
    }

    /** One order, created by the aggregator (/pay/create) or the platform (prepay). */
    static final class Order {
        String server, orderNo, gameOrderNo, playerId, roleId, roleName, productId, productName, payType;
        int amount; // fen
        long created;
        volatile long paidAt; // 0 = unpaid
    }

    public static final List<Recorded> REQUESTS = new CopyOnWriteArrayList<>();
    /** Server switches: realNameSwitchs (-1 off, 0 optional, 1 forced), indulgeSwitchs, wxH5Pay, alipayH5Pay, isGamePay, login.*, rebateRewardType (2 by default); <server>.down (1: that server is down, its gateway answers 502 with an HTML page). */
    public static final Map<String, Integer> SWITCHES = new ConcurrentHashMap<>();
    static final List<Order> ORDERS = new CopyOnWriteArrayList<>();
    /** Clock for token expiry, minors' play time and rebate days (Beijing time by default). */
    public static volatile Clock clock = Clock.system(ZoneId.of("Asia/Shanghai"));

    static final SecureRandom RANDOM = new SecureRandom();
    /** Signing key shared by the stand-ins (platform login sign, aggregator sign). */
    static String secret = Long.toHexString(RANDOM.nextLong());

    private static final List<HttpServer> SERVERS = new ArrayList<>();

    static {
        defaultSwitches();
    }

    private static void defaultSwitches() {
        SWITCHES.put("realNameSwitchs", 1);
        SWITCHES.put("indulgeSwitchs", 1);
        SWITCHES.put("wxH5Pay", 1);
        SWITCHES.put("alipayH5Pay", 1);
        SWITCHES.put("isGamePay", 0);
        for (String t : new String[]{"phone", "account", "tourist", "qq", "weixin", "jiguang"}) {
            SWITCHES.put("login." + t, 1);
        }
    }

    public static synchronized void start() throws Exception {
        if (!SERVERS.isEmpty()) return;
        System.setProperty("java.awt.headless", "true");
        String at = System.getProperty("tt.standin.time"); // e.g. 2026-12-18T20:30: the servers' clock (Beijing time) runs on from there
        if (at != null) clock = Clock.offset(clock, java.time.Duration.between(clock.instant(),
                java.time.LocalDateTime.parse(at).atZone(clock.getZone()).toInstant()));
        for (String p : System.getProperties().stringPropertyNames()) { // e.g. -Dtt.standin.switch.realNameSwitchs=0
            if (p.startsWith("tt.standin.switch.")) SWITCHES.put(p.substring(18), Integer.valueOf(System.getProperty(p)));
        }
        String notice = System.getProperty("tt.standin.notice"); // e.g. {"type":1,"content":"..","popFrequency":2}: the published announcement
        if (notice != null) addNotice(notice);
        System.setProperty("tt.platform.url", serve("platform", PlatformServer.routes()));
        System.setProperty("tt.aggregator.url", serve("aggregator", AggregatorServer.routes()));
        System.setProperty("tt.ad.url", serve("ad", AdServer.routes()));
        System.setProperty("tt.analytics.url", serve("analytics", AnalyticsServer.routes()) + AnalyticsServer.PATH);
    }

    /** Stops the servers, clears the properties and forgets all state. */
    public static synchronized void stop() {
        for (HttpServer s : SERVERS) s.stop(0);
        SERVERS.clear();
        for (String p : new String[]{"tt.platform.url", "tt.aggregator.url", "tt.ad.url", "tt.analytics.url"}) {
            System.clearProperty(p);
        }
        REQUESTS.clear();
        ORDERS.clear();
        SWITCHES.clear();
        defaultSwitches();
        PlatformServer.reset();
        AggregatorServer.reset();
        AdServer.SLOTS.clear();
        AnalyticsServer.REPORTS.clear();
        secret = Long.toHexString(RANDOM.nextLong());
    }

    public static String platformUrl() {
        return System.getProperty("tt.platform.url");
    }

    /* ---------------- test hooks (what the back office / user would do) ---------------- */

    /** Billing stand-in: marks the order paid (platform or aggregator order number, or the game's order number). */
    public static synchronized boolean markPaid(String orderNo) {
        List<String> nos = new ArrayList<>();
        nos.add(orderNo);
        boolean found = false;
        // Platform orders carry the aggregator order number as gameOrderNo, so paying one pays the chain.
        for (int i = 0; i < nos.size(); i++) {
            for (Order o : ORDERS) {
                if (o.paidAt == 0 && (nos.get(i).equals(o.orderNo) || nos.get(i).equals(o.gameOrderNo))) {
                    o.paidAt = clock.millis();
                    found = true;
                    if (!nos.contains(o.gameOrderNo)) nos.add(o.gameOrderNo);
                    if (!nos.contains(o.orderNo)) nos.add(o.orderNo);
                }
            }
        }
        return found;
    }

    public static synchronized boolean isPaid(String orderNo) {
        for (Order o : ORDERS) {
            if ((orderNo.equals(o.orderNo) || orderNo.equals(o.gameOrderNo)) && o.paidAt != 0) return true;
        }
        return false;
    }

    /** Adds an announcement (JSON with AnnounceMentRep's keys; optional "gameId" limits it to one game). */
    public static synchronized void addNotice(String json) {
        PlatformServer.addNotice(JsonParser.parseString(json).getAsJsonObject());
    }

    /** The back office's daily rebate tiers in yuan (none: the daily task offers no gift). */
    public static synchronized void setDayTiers(int... yuan) {
        PlatformServer.dayTiers = yuan;
    }

    /** The SMS code last sent to this phone (what the user reads on the phone), or null. */
    public static synchronized String smsCode(String phone) {
        return PlatformServer.smsCode(phone);
    }

    /** The text shown on the captcha image with this uuid, or null. */
    public static synchronized String captchaCode(String uuid) {
        return PlatformServer.captchaCode(uuid);
    }

    /** Operator side of one-key login: this JiGuang token stands for this phone number. */
    public static synchronized void addJiGuangToken(String token, String phone) {
        PlatformServer.addJiGuangToken(token, phone);
    }

    /** Lets every access token run out (refresh tokens stay valid), as after a long pause. */
    public static synchronized void expireTokens() {
        PlatformServer.expireTokens();
    }

    /** Bodies (POST) or query strings (GET) received by the analytics collector. */
    public static List<String> analyticsReports() {
        return AnalyticsServer.REPORTS;
    }

    /** Ad config for one tag (placement): JSON as the ad server answers in "data". */
    public static synchronized void setAdSlot(String tag, String json) {
        AdServer.SLOTS.put(tag, JsonParser.parseString(json).getAsJsonObject());
    }

    public static List<Recorded> requests(String pathPrefix) {
        List<Recorded> out = new ArrayList<>();
        for (Recorded r : REQUESTS) if (r.path.startsWith(pathPrefix)) out.add(r);
        return out;
    }

    /* ---------------- plumbing ---------------- */

    private static String serve(final String name, final Map<String, Route> routes) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> dispatch(name, routes, ex));
        server.start();
        SERVERS.add(server);
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void dispatch(String name, Map<String, Route> routes, HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = read(ex.getRequestBody());
            Recorded req = new Recorded(name, ex.getRequestMethod(), path, query,
                    ex.getRequestHeaders().getFirst("token"), body);
            req.referer = ex.getRequestHeaders().getFirst("Referer");
            REQUESTS.add(req);
            // The longest registered path that equals the path or is a prefix of it at a "/".
            Route route = null;
            int best = -1;
            for (Map.Entry<String, Route> e : routes.entrySet()) {
                String k = e.getKey();
                boolean hit = path.equals(k) || path.startsWith(k.endsWith("/") ? k : k + "/");
                if (hit && k.length() > best) {
                    best = k.length();
                    route = e.getValue();
                }
            }
            Object out;
            int status = 200;
            if (route == null) {
                status = 404;
                out = result(404, "not found", null);
            } else if (SWITCHES.getOrDefault(name + ".down", 0) == 1) {
                status = 502;
                out = "<html><body><h1>502 Bad Gateway</h1></body></html>";
            } else {
                JsonObject in = parse(body);
                for (Map.Entry<String, String> q : form(query).entrySet()) {
                    if (!in.has(q.getKey())) in.addProperty(q.getKey(), q.getValue());
                }
                try {
                    synchronized (StandInServers.class) {
                        out = route.handle(req, in);
                    }
                } catch (Fail f) {
                    out = result(f.code, f.getMessage(), null);
                }
            }
            String text = out.toString();
            req.response = text;
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", out instanceof String
                    ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    /** JSON object body, or form-encoded body, or empty. */
    static JsonObject parse(String body) {
        String b = body == null ? "" : body.trim();
        if (b.startsWith("{")) {
            try {
                return JsonParser.parseString(b).getAsJsonObject();
            } catch (Exception ignored) {
            }
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : form(b).entrySet()) o.addProperty(e.getKey(), e.getValue());
        return o;
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new TreeMap<>();
        if (s == null || s.isEmpty() || s.startsWith("{")) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            try {
                m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception e) {
                m.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return m;
    }

    static JsonObject result(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject ok(JsonObject data) {
        return result(0, "success", data);
    }

    /** String value of a key ("" when missing or null); numbers come back as their text. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int def) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    static String orderNo(String prefix) {
        return prefix + clock.millis() + digits(4);
    }
}
