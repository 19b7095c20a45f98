// Stand-in for the fleet backend: a plain HTTP server that answers every endpoint the app calls
// (users and sessions, map data, orders with a vehicle that moves on over time, payment that stays
// unpaid, customer service, the RADS paths, app version, current time, downloads). It commands no
// vehicle and sends no SMS: verification codes go to its log. State lives in memory; data files
// (map.json, fleet.json, whitelist.txt, auto_replies.json, app_version.json) come from the class
// path (server/...) or from the directory that -Dxtaxi.server.data names. Its clock is the
// machine's plus an offset that tests advance. The app talks to it when started with
// -Dxtaxi.server=http://127.0.0.1:PORT (see ShellServiceProvider).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class FleetServer {
    private static final String E = "/autox/v1/etravel";
    private static final long SESSION_MS = 30L * 24 * 3600 * 1000, CODE_MS = 5 * 60 * 1000, CODE_GAP_MS = 60 * 1000, CALL_MS = 180 * 1000;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An answer other than success: an envelope code (403 is sent as HTTP 403, the expired session). */
    static final class Fail extends Exception {
        final int code;
        final String zh;

        Fail(int code, String en, String zh) {
            super(en);
            this.code = code;
            this.zh = zh;
        }
    }

    interface Handler {
        Object handle(Req r) throws Fail;
    }

    /** An answer sent as it is, outside the envelope. */
    private static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static final class User {
        final String phone, riderId, account;

        User(String phone, String riderId) {
            this.phone = phone;
            this.riderId = riderId;
            this.account = "rider" + phone.substring(Math.max(0, phone.length() - 4));
        }

        Map<String, Object> info() {
            return obj("info", obj("account", account, "phone_number", phone, "rider_id", riderId));
        }
    }

    private static final class Session {
        final User user;
        final long expires;

        Session(User user, long expires) {
            this.user = user;
            this.expires = expires;
        }
    }

    /** One request: query, form and JSON body, session cookie, language. */
    final class Req {
        final HttpExchange ex;
        final String method, path;
        final boolean en;
        final Map<String, String> params = new HashMap<>();
        JsonObject body = new JsonObject();
        Object info;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            en = "en".equalsIgnoreCase(ex.getRequestHeaders().getFirst("X-Language-Prefer"));
            parse(ex.getRequestURI().getRawQuery());
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) body = JsonParser.parseString(text).getAsJsonObject();
            else parse(text);
        }

        private void parse(String form) {
            if (form == null || form.isEmpty()) return;
            for (String kv : form.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) params.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            }
        }

        /** The first of the keys found in the query, form or JSON body. */
        String str(String... keys) {
            for (String k : keys) {
                if (params.containsKey(k)) return params.get(k);
                JsonElement v = body.get(k);
                if (v != null && v.isJsonPrimitive()) return v.getAsString();
            }
            return null;
        }

        String need(String... keys) throws Fail {
            String v = str(keys);
            if (v == null || v.isEmpty()) throw new Fail(10004, "missing " + keys[0], "缺少参数 " + keys[0]);
            return v;
        }

        double num(String... keys) throws Fail {
            try {
                return Double.parseDouble(need(keys));
            } catch (NumberFormatException e) {
                throw new Fail(10004, "bad " + keys[0], "参数错误 " + keys[0]);
            }
        }

        boolean bool(String key) throws Fail {
            return Boolean.parseBoolean(need(key));
        }

        /** The first string value of the JSON body, for a body whose key is not known. */
        String anyString() {
            for (Map.Entry<String, JsonElement> e : body.entrySet())
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) return e.getValue().getAsString();
            return null;
        }

        String last() {
            return path.substring(path.lastIndexOf('/') + 1);
        }

        String base() {
            return "http://" + ex.getRequestHeaders().getFirst("Host");
        }

        String token() {
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            if (cookies == null) return null;
            for (String c : cookies.split(";")) if (c.trim().startsWith("session=")) return c.trim().substring(8);
            return null;
        }

        /** The signed-in user; an unknown or expired session is answered with HTTP 403. */
        User user() throws Fail {
            Session se = sessions.get(String.valueOf(token()));
            if (se == null || se.expires < now()) throw new Fail(403, "session expired", "登录已过期");
            return se.user;
        }
    }

    final MapData map;
    final Order.Fleet fleet;
    final Set<String> whitelist = new HashSet<>();
    final List<Order> orders = new ArrayList<>();
    private final JsonObject replies, version;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final List<Object> messages = new ArrayList<>();
    private final Map<String, Map<String, Object>> tickets = new HashMap<>(), calls = new HashMap<>(), positions = new HashMap<>();
    private final Map<String, Long> callTimes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final OrderDesk desk;
    private final HttpServer http;
    private final String mqttUrl = System.getProperty("xtaxi.server.mqtt", "tcp://127.0.0.1:1883");
    private volatile String minVersion = System.getProperty("xtaxi.server.minVersion");
    private volatile long offset;

    private FleetServer(int port) throws IOException {
        map = GSON.fromJson(read("map.json"), MapData.class);
        map.init(System.getProperty("xtaxi.server.centre"));
        fleet = GSON.fromJson(read("fleet.json"), Order.Fleet.class);
        replies = JsonParser.parseString(read("auto_replies.json")).getAsJsonObject();
        version = JsonParser.parseString(read("app_version.json")).getAsJsonObject();
        for (String line : read("whitelist.txt").split("\n"))
            if (!line.isBlank() && !line.trim().startsWith("#")) whitelist.add(line.trim());
        routeUsers();
        routeMap();
        routeTools();
        routeService();
        desk = new OrderDesk(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "fleet-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    // ---- the API for tests and the start command ----

    /** Starts a server on 127.0.0.1 (port 0: a free port). */
    public static FleetServer start(int port) throws IOException {
        FleetServer s = new FleetServer(port);
        s.log("listening on " + s.url() + "; start the app with -Dxtaxi.server=" + s.url());
        return s;
    }

    private static FleetServer shared;

    /**
     * The server of this class loader, started on first use, with xtaxi.server set to it. The app
     * reads its hosts once (UrlConstant), so tests share this one server and call it before the app
     * starts.
     */
    public static synchronized FleetServer shared() throws IOException {
        if (shared == null) shared = start(0);
        System.setProperty("xtaxi.server", shared.url());
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The server's clock: the machine's plus what tests advanced. */
    public long now() {
        return System.currentTimeMillis() + offset;
    }

    /** Moves the clock on; the orders move on with it at their next look-up. */
    public synchronized void advance(long millis) {
        offset += millis;
    }

    /** The last verification code sent to the phone (the SMS the server logs), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized void whitelist(String phone) {
        whitelist.add(phone);
    }

    public synchronized void unWhitelist(String phone) {
        whitelist.remove(phone);
    }

    /** From now on, app versions older than this one get code 10050 (upgrade needed); null ends it. */
    public void requireVersion(String minimum) {
        minVersion = minimum;
    }

    /** Every session ends: the next call with the old cookie gets HTTP 403. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** The vehicle serving an order (for the QR code on it), or null while none is assigned. */
    public synchronized String vehicleId(String orderId) {
        updateOrders();
        for (Order o : orders) if (o.orderId.equals(orderId) && o.vehicle != null) return o.vehicle.id;
        return null;
    }

    /** Drops orders, sessions, users, codes, tickets and calls (the whitelist and clock stay). */
    public synchronized void reset() {
        orders.clear();
        sessions.clear();
        users.clear();
        codes.clear();
        lastCodes.clear();
        messages.clear();
        tickets.clear();
        calls.clear();
        callTimes.clear();
        positions.clear();
        desk.reset();
    }

    /** A customer-service agent calls the rider: the invite goes to the broker and to rider_support_calling. */
    public String callRider(String riderId) {
        Map<String, Object> ticket;
        synchronized (this) {
            ticket = newTicket("call");
            calls.put(riderId, ticket);
            callTimes.put(riderId, now());
        }
        publish("RADS/CALLING/XAPP/" + riderId, GSON.toJson(obj("uuid", ticket.get("ticket_id"), "timestamp", now() / 1000, "content", ticket)));
        return (String) ticket.get("channel_name");
    }

    /** The agent hangs up before the rider answers. */
    public void hangUp(String riderId) {
        Map<String, Object> ticket;
        synchronized (this) {
            ticket = calls.remove(riderId);
        }
        if (ticket != null) publish("RADS/CANCEL_CALL/XAPP/" + riderId, GSON.toJson(obj("uuid", ticket.get("ticket_id"), "timestamp", now() / 1000, "content", ticket)));
    }

    /**
     * java server.FleetServer [port [data directory]]: port 8080 unless given; other settings are the
     * properties xtaxi.server.data, xtaxi.server.centre (lat,lon), xtaxi.server.mqtt (broker URL) and
     * xtaxi.server.minVersion (app versions below it get 10050).
     */
    public static void main(String[] args) throws Exception {
        if (args.length > 1) System.setProperty("xtaxi.server.data", args[1]);
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Thread.currentThread().join();
    }

    // ---- plumbing ----

    void on(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    void log(String line) {
        System.out.println("[fleet-server] " + line);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String read(String name) throws IOException {
        String dir = System.getProperty("xtaxi.server.data");
        if (dir != null) return Files.readString(Path.of(dir, name));
        try (InputStream in = FleetServer.class.getResourceAsStream("/server/" + name)) {
            if (in == null) throw new FileNotFoundException("server/" + name + " on the class path");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void updateOrders() {
        long now = now();
        for (Order o : orders) o.update(now);
    }

    Order.Vehicle freeVehicle() {
        next:
        for (Order.Vehicle v : fleet.vehicles) {
            for (Order o : orders) if (o.vehicle == v && o.holdsVehicle()) continue next;
            return v;
        }
        return null;
    }

    /** True when version a is older than b ("2.6.0" < "2.7.0"). */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            Handler h = routes.get(r.method + " " + r.path);
            // "/a/b/*" answers /a/b/c and /a/b/c/d
            for (String p = r.path; h == null && p.lastIndexOf('/') > 0; ) {
                p = p.substring(0, p.lastIndexOf('/'));
                h = routes.get(r.method + " " + p + "/*");
            }
            if (h == null) {
                send(ex, 404, "text/plain", ("no endpoint " + r.method + " " + r.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            int code = 10000;
            String message = "success";
            Object content = null;
            String appVersion = ex.getRequestHeaders().getFirst("X-xapp-version");
            synchronized (this) {
                updateOrders();
                if (appVersion != null && minVersion != null && older(appVersion, minVersion)
                        && (r.path.startsWith("/autox/") || r.path.startsWith("/api/")) && !r.path.endsWith("/app_version")) {
                    code = 10050;
                    message = r.en ? "please upgrade the app" : "请升级到最新版本";
                } else try {
                    content = h.handle(r);
                } catch (Fail f) {
                    code = f.code;
                    message = r.en ? f.getMessage() : f.zh;
                }
            }
            if (content instanceof Raw) {
                send(ex, 200, ((Raw) content).type, ((Raw) content).body);
                return;
            }
            Map<String, Object> envelope = obj("code", code, "message", message, "content", content, "info", r.info);
            send(ex, code == 403 ? 403 : 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private void setCookie(Req r, String token, long maxAgeSeconds) {
        r.ex.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Path=/; HttpOnly; Max-Age=" + maxAgeSeconds);
    }

    // ---- users, verification codes, sessions, whitelist ----

    private void routeUsers() {
        on("POST", E + "/vccode/request", r -> {
            String phone = r.need("phone_number");
            if (!phone.matches("\\d{6,15}")) throw new Fail(10004, "bad phone number", "手机号格式错误");
            String[] old = codes.get(phone);
            if (old != null && now() - Long.parseLong(old[1]) < CODE_GAP_MS) throw new Fail(1004, "code asked too often", "验证码发送过于频繁");
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(phone, new String[]{code, String.valueOf(now())});
            lastCodes.put(phone, code);
            log("SMS to " + phone + ": verification code " + code);
            return null;
        });
        on("GET", E + "/user/judge_registered", r -> obj("registered", users.containsKey(r.need("phone_number"))));
        on("POST", E + "/user/login/vccode", r -> {
            String phone = r.need("phone_number");
            String[] code = codes.get(phone);
            if (code == null || now() - Long.parseLong(code[1]) > CODE_MS || !code[0].equals(r.need("vccode")))
                throw new Fail(10004, "wrong verification code", "验证码错误");
            codes.remove(phone);
            User u = users.computeIfAbsent(phone, p -> new User(p, "rider-" + (users.size() + 1)));
            String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            sessions.put(token, new Session(u, now() + SESSION_MS));
            setCookie(r, token, SESSION_MS / 1000);
            log(phone + " signed in as " + u.riderId);
            return u.info();
        });
        on("POST", E + "/user/info", r -> r.user().info());
        on("POST", E + "/user/logout", r -> {
            sessions.remove(String.valueOf(r.token()));
            setCookie(r, "", 0);
            return null;
        });
        on("GET", E + "/user/judge_whitelist", r -> obj("whitelist_user", whitelist.contains(r.user().phone)));
    }

    // ---- map data ----

    private MapData.Pt at(Req r) throws Fail {
        return new MapData.Pt(r.num("lat"), r.num("lon"));
    }

    private void routeMap() {
        on("GET", E + "/city/list", r -> {
            r.user();
            return map.cityList(r.need("country"));
        });
        on("GET", E + "/estimate/operation_area", r -> {
            r.user();
            return map.operationArea(r.need("region"));
        });
        on("GET", E + "/estimate/operation_lane", r -> {
            r.user();
            return map.operationLane(at(r), r.num("radius"));
        });
        on("GET", E + "/estimate/operation_parking", r -> {
            r.user();
            return map.operationParking(at(r), r.num("radius"));
        });
        on("GET", E + "/poi/search", r -> {
            r.user();
            return map.poiSearch(r.str("keywords"), r.str("region"), r.str("lat") == null ? null : at(r));
        });
        on("GET", E + "/geocode/regeo", r -> {
            r.user();
            return map.regeo(at(r));
        });
        on("GET", E + "/user/recommended_pickup", r -> {
            r.user();
            return map.recommendedPickup(at(r), r.need("region"));
        });
        on("GET", E + "/user/recommended_dropoff", r -> {
            r.user();
            return map.recommendedDropoff(r.need("region"));
        });
    }

    // ---- app version, package download, current time, web pages, camera pictures ----

    private void routeTools() {
        on("GET", E + "/app_version", r -> {
            String v = version.get("version").getAsString();
            return obj("is_force_update", version.get("is_force_update").getAsBoolean(),
                    "apk_url", r.base() + "/download/AutoX_Mobility_" + v + ".apk", "minimum_version", v,
                    "update_content", version.get("update_content"));
        });
        on("GET", "/download/*", r -> {
            String v = version.get("version").getAsString();
            if (!r.last().equals("AutoX_Mobility_" + v + ".apk")) throw new Fail(10005, "no such file", "文件不存在");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(("XTaxi passenger " + v + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new Raw("application/vnd.android.package-archive", out.toByteArray());
        });
        on("GET", "/rest/api3.do", r -> new Raw("application/json; charset=utf-8", GSON.toJson(obj("api", r.str("api"), "v", "*",
                "ret", List.of("SUCCESS::调用成功"), "data", obj("t", String.valueOf(now())))).getBytes(StandardCharsets.UTF_8)));
        on("GET", "/p/*", r -> {
            String page = r.last() + (r.str("vehicle_id") == null ? "" : " " + r.str("vehicle_id"));
            return new Raw("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + page + "</title></head><body><h1>"
                    + page + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        });
        on("GET", "/files/camera/*", r -> {
            int camera = Integer.parseInt(r.last().replace(".png", ""));
            int rgb = new int[]{0x9e9e9e, 0x4f7cac, 0x5fa55a, 0xd98f00}[Math.min(Math.max(camera, 0), 3)];
            BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 160; x++) for (int y = 0; y < 90; y++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new Raw("image/png", out.toByteArray());
        });
    }

    // ---- payment (always unpaid), customer service, RADS ----

    private Map<String, Object> newTicket(String prefix) {
        String id = prefix + "-" + Long.toHexString(random.nextLong() & 0xffffffffL);
        Map<String, Object> t = obj("uid", random.nextInt(100000) + 1, "channel_name", "cs_" + id, "ticket_id", id,
                "token", Long.toHexString(random.nextLong()));
        tickets.put(id, t);
        return t;
    }

    private User rider(String riderId) throws Fail {
        for (User u : users.values()) if (u.riderId.equals(riderId)) return u;
        throw new Fail(10005, "no such rider", "用户不存在");
    }

    private void routeService() {
        String pay = "/api/payment" + E + "/pay/alipay";
        on("POST", pay + "/app_sdk_request/create", r -> {
            User u = r.user();
            String id = r.need("order_id");
            for (Order o : orders)
                if (o.user == u && o.orderId.equals(id) && o.unpaid())
                    return obj("app_sdk_request", "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                            + URLEncoder.encode(GSON.toJson(obj("out_trade_no", o.orderId, "total_amount", String.format("%.2f", o.amount(now()) / 100.0),
                            "subject", "XTaxi " + o.orderId)), StandardCharsets.UTF_8));
            throw new Fail(10003, "no unpaid order " + id, "没有待支付的订单");
        });
        // the stand-in takes no payment: whatever the app reports, the order stays unpaid
        on("POST", pay + "/app_sdk_response/verify", r -> {
            r.user();
            log("payment report " + r.str("trade_status") + " not verified: the order stays unpaid");
            return obj("paid", false, "trade_status", "WAIT_BUYER_PAY");
        });
        String board = "/api/custom_service/v1/message_board";
        on("GET", board + "/auto_reply/open/get_all", r -> {
            r.user();
            JsonElement list = replies.get(r.need("page_type"));
            return obj("reply_list", list == null ? List.of() : list, "timestamp", now());
        });
        on("POST", board + "/user/message", r -> {
            User u = r.user();
            String text = r.need("content");
            if (text.length() > 300) throw new Fail(10004, "message longer than 300 characters", "消息不能超过300字");
            messages.add(obj("rider_id", u.riderId, "content", text, "type", r.str("type"), "uuid", r.str("uuid"), "timestamp", now()));
            log("message from " + u.phone + ": " + text);
            return null;
        });
        on("POST", "/api/v1/rider/position", r -> {
            User u = rider(r.need("rider_id"));
            positions.put(u.riderId, obj("lat", r.num("lat"), "lng", r.num("lng"), "heading", r.str("heading"), "time", now()));
            log("position of rider " + u.riderId + ": " + r.num("lat") + "," + r.num("lng"));
            return null;
        });
        on("GET", "/api/v1/config/rider_mqtt_config", r -> {
            User u = rider(r.need("rider_id"));
            return obj("username", u.riderId, "password", Integer.toHexString((u.riderId + u.phone).hashCode()), "broker_url", mqttUrl);
        });
        on("GET", "/api/v1/rider/rider_support_calling", r -> {
            String id = r.need("rider_id");
            Long at = callTimes.get(id);
            return at != null && now() - at < CALL_MS ? calls.get(id) : null;
        });
        on("POST", "/api/v1/rider/reject_call", r -> {
            String channel = r.need("channel_name");
            for (Map.Entry<String, Map<String, Object>> c : calls.entrySet())
                if (channel.equals(c.getValue().get("channel_name"))) {
                    calls.remove(c.getKey());
                    log("rider " + c.getKey() + " rejected the call " + channel);
                    return null;
                }
            throw new Fail(10005, "no such call", "通话不存在");
        });
        on("POST", "/api/v1/rider/create_ticket", r -> {
            Map<String, Object> t = newTicket("ticket");
            log("ticket " + t.get("ticket_id") + " for order " + r.str("order_id") + " waits for an agent on " + t.get("channel_name"));
            return t;
        });
        on("POST", "/api/v1/rider/waiting_timeout", r -> {
            if (tickets.remove(r.need("ticket_id")) == null) throw new Fail(10005, "no such ticket", "工单不存在");
            return null;
        });
    }

    private void publish(String topic, String payload) {
        try {
            MqttClient client = new MqttClient(mqttUrl, "fleet-server-" + Long.toHexString(random.nextLong()), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setConnectionTimeout(3);
            client.connect(options);
            client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 0, false);
            client.disconnect();
            client.close();
            log("published to " + topic + ": " + payload);
        } catch (MqttException e) {
            log("broker " + mqttUrl + " not reachable, " + topic + " not published: " + e);
        }
    }
}
