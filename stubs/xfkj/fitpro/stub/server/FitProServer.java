/*
 * Stand-in for the FitPro app's server (what HttpHelper, MyApplication.getRequset and Constant.wx_sport_url
 * reach). JDK HttpServer, in memory: accounts with passwords and tokens, uploads stored per user and returned by
 * the loads, habits, sport records, export as a zip, product and firmware catalogue from catalogue.json; it also
 * records what the ad SDK reports to unad/report.
 * Every JSON answer is {"success":..,"data":..,"error":{"code":..,"message":..}} with HTTP 200.
 * Run alone: java xfkj.fitpro.stub.server.FitProServer [port]   (default 8080)
 */
package xfkj.fitpro.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class FitProServer {

    /** Paths answered without a token (the others need the "token" header or parameter). */
    private static final List<String> OPEN = Arrays.asList("user/register", "user/login", "user/login/third",
            "user/password/reset", "user/export", "app/instruction", "app/manual", "weather/forecast",
            "product/info", "ota/info", "wx/sport", "ota/firmware/", "skin/", "product/image/",
            "unad/report");

    private static class Account {
        long id;
        String email = "", pwd, nickname, avatar = "";
        final Map<String, JsonArray> data = new HashMap<>();       // kind -> stored uploads
        JsonObject realSteps;
        final List<JsonObject> customs = new ArrayList<>();        // own habits made by habbit/save
        final Map<Long, TreeSet<String>> habbits = new LinkedHashMap<>(); // chosen habit -> sign dates
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer server;
    private final JsonObject catalogue;
    /**
     * Accounts, tokens and uploads live only in these maps, so they are lost when the process
     * stops, unlike the app's real server, which keeps its users' accounts and data between runs.
     */
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> byKey = new HashMap<>();   // "email:x" or "platform:uid" -> account
    private final Map<String, Account> tokens = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private long nextId = 10001, nextHabbit = 90001;

    public FitProServer(int port) throws IOException {
        // Listens on the loopback address only, so only the same machine can reach it, unlike the
        // app's real server, which answers phones over the network.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try (InputStream in = FitProServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server.createContext("/", this::handle);
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int getPort() { return server.getAddress().getPort(); }

    public String getBaseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    /** What the server recorded besides the stored data: "wx/sport dtype addr", "reset email", "unad/report {form}". */
    public synchronized List<String> getLog() { return new ArrayList<>(log); }

    public static void main(String[] args) throws IOException {
        FitProServer s = new FitProServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println(s.getBaseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] raw = readAll(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) p.putAll(params(body));
            String header = ex.getRequestHeaders().getFirst("token");
            String token = p.getOrDefault("token", header == null ? "" : header);
            Account u = tokens.get(token);
            if (u == null && OPEN.stream().noneMatch(o -> o.endsWith("/") ? path.startsWith(o) : o.equals(path))) {
                json(ex, fail(401, "token无效"));
            } else {
                route(ex, path, p, body, u, token);
            }
        } catch (Exception e) {
            json(ex, fail(500, e.toString()));
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> p, String body, Account u, String token) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        switch (path) {
            case "user/register": json(ex, register(p.get("email"), p.get("pwd"))); return;
            case "user/login": {
                Account a = byKey.get("email:" + p.get("email"));
                json(ex, a != null && a.pwd.equals(hash(p.get("pwd"))) ? ok(user(a, login(a))) : fail(1002, "邮箱或密码错误"));
                return;
            }
            case "user/login/third": json(ex, third(p.get("platform"), p.get("uid"), p.get("name"))); return;
            case "user/logout":
                tokens.remove(token);
                json(ex, ok("ok"));
                return;
            case "user/password/reset":
                if (!byKey.containsKey("email:" + p.get("email"))) { json(ex, fail(1004, "邮箱未注册")); return; }
                log.add("reset " + p.get("email"));
                json(ex, ok("sent"));
                return;
            case "user/export":
                if (u == null) json(ex, fail(401, "token无效"));
                else send(ex, "application/zip", export(u, p.get("mac")));
                return;
            case "app/instruction": json(ex, ok(obj("url", base + catalogue.get("instruction").getAsString()))); return;
            case "app/manual":
                send(ex, "text/html; charset=utf-8", "<html><body><h1>FitPro</h1><p>Wear the band, bind it in the app, sync.</p></body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            case "weather/forecast": json(ex, weather(p.get("lon"), p.get("lat"))); return;
            case "sport/record": json(ex, store(u, "sport-records", body)); return;
            case "data/real-steps/upload":
                u.realSteps = obj("step", num(p.get("step")), "calorie", num(p.get("calorie")), "distance", num(p.get("distance")), "time", System.currentTimeMillis());
                json(ex, ok("ok"));
                return;
            case "data/real-steps": json(ex, ok(u.realSteps)); return;
            case "habbit/configs": json(ex, ok(configs(u))); return;
            case "habbit/save": {
                JsonObject h = obj("habbitId", nextHabbit++, "name", p.get("name"));
                u.customs.add(h);
                u.habbits.put(h.get("habbitId").getAsLong(), new TreeSet<>());
                json(ex, ok(h));
                return;
            }
            case "product/info": json(ex, product(JsonParser.parseString(body), base)); return;
            case "ota/info": json(ex, ota(p.get("name"), p.get("version"), !"false".equals(p.get("completed")), base)); return;
            case "unad/report":
                log.add("unad/report " + new TreeMap<>(p));
                json(ex, ok("ok"));
                return;
            case "wx/sport":
                log.add("wx/sport " + p.get("dtype") + " " + p.get("addr"));
                json(ex, ok("ok"));
                return;
            default:
        }
        if (path.startsWith("habbit/")) { json(ex, habbit(u, path.substring(7), num(p.get("id")))); return; }
        if (path.startsWith("data/") && path.endsWith("/upload")) { json(ex, store(u, path.substring(5, path.length() - 7), body)); return; }
        if (path.startsWith("data/")) { json(ex, ok(list(u, path.substring(5)))); return; }
        String name = path.substring(path.lastIndexOf('/') + 1);
        JsonObject fw = find("firmware", "display_name", name.replaceFirst("\\.zip$", ""));
        JsonObject pr = find("products", "customerCode", name.replaceFirst("\\.png$", ""));
        if (path.startsWith("ota/firmware/") && fw != null) { send(ex, "application/zip", zip(files(fw.getAsJsonObject("files")))); return; }
        if (path.startsWith("product/image/") && pr != null) { send(ex, "image/png", png(pr.get("color").getAsString())); return; }
        for (JsonElement e : catalogue.getAsJsonArray("products")) {
            JsonObject skin = e.getAsJsonObject().getAsJsonObject("skin");
            if (path.startsWith("skin/") && skin != null && skin.get("name").getAsString().equals(name)) {
                send(ex, "application/octet-stream", zip(files(skin.getAsJsonObject("files"))));
                return;
            }
        }
        json(ex, fail(404, "not found: " + path));
    }

    // ---- accounts

    private JsonObject register(String email, String pwd) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || pwd == null || pwd.isEmpty()) return fail(1000, "参数错误");
        if (byKey.containsKey("email:" + email)) return fail(1001, "邮箱已注册");
        Account a = newAccount("email:" + email, email.substring(0, email.indexOf('@')));
        a.email = email;
        a.pwd = hash(pwd);
        return ok(obj("id", a.id, "email", email));
    }

    private JsonObject third(String platform, String uid, String name) {
        if (platform == null || uid == null || uid.isEmpty()) return fail(1000, "参数错误");
        Account a = byKey.get(platform + ":" + uid);
        if (a == null) a = newAccount(platform + ":" + uid, name == null || name.isEmpty() ? platform + " user" : name);
        return ok(user(a, login(a)));
    }

    private Account newAccount(String key, String nickname) {
        Account a = new Account();
        a.id = nextId++;
        a.nickname = nickname;
        accounts.put(a.id, a);
        byKey.put(key, a);
        return a;
    }

    private String login(Account a) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, a);
        return t;
    }

    private JsonObject user(Account a, String token) {
        return obj("id", a.id, "email", a.email, "nickname", a.nickname, "avatar", a.avatar, "token", token);
    }

    private static String hash(String pwd) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(String.valueOf(pwd).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- stored data

    private JsonArray list(Account u, String kind) {
        return u.data.computeIfAbsent(kind, k -> new JsonArray());
    }

    /** Appends the uploaded object or array; an item with the same "date" as a stored one replaces it. */
    private JsonObject store(Account u, String kind, String body) {
        JsonElement in = JsonParser.parseString(body);
        if (!in.isJsonArray() && !in.isJsonObject()) return fail(1000, "参数错误");
        JsonArray items = in.isJsonArray() ? in.getAsJsonArray() : new JsonArray();
        if (in.isJsonObject()) items.add(in);
        JsonArray stored = list(u, kind);
        for (JsonElement e : items) {
            JsonElement date = e.isJsonObject() ? e.getAsJsonObject().get("date") : null;
            for (int i = stored.size() - 1; date != null && i >= 0; i--) {
                if (stored.get(i).isJsonObject() && date.equals(stored.get(i).getAsJsonObject().get("date"))) stored.remove(i);
            }
            stored.add(e);
        }
        return ok("ok");
    }

    private byte[] export(Account u, String mac) throws IOException {
        Map<String, byte[]> f = new LinkedHashMap<>();
        JsonObject me = user(u, null);
        me.remove("token");
        f.put("user.json", gson.toJson(me).getBytes(StandardCharsets.UTF_8));
        f.put("device.txt", String.valueOf(mac).getBytes(StandardCharsets.UTF_8));
        for (String k : new String[]{"steps", "sleep", "heart-blood", "sport-records"}) {
            f.put(k + ".json", gson.toJson(list(u, k)).getBytes(StandardCharsets.UTF_8));
        }
        f.put("real-steps.json", gson.toJson(u.realSteps).getBytes(StandardCharsets.UTF_8));
        f.put("habbits.json", gson.toJson(habbitList(u)).getBytes(StandardCharsets.UTF_8));
        return zip(f);
    }

    // ---- habits

    private JsonArray configs(Account u) {
        JsonArray out = catalogue.getAsJsonArray("habbitConfigs").deepCopy();
        if (!u.customs.isEmpty()) {
            JsonArray own = new JsonArray();
            u.customs.forEach(own::add);
            out.add(obj("id", 0, "name", "自定义", "habbits", own));
        }
        return out;
    }

    private JsonObject habbitById(Account u, long id) {
        for (JsonElement c : configs(u)) {
            for (JsonElement h : c.getAsJsonObject().getAsJsonArray("habbits")) {
                if (h.getAsJsonObject().get("habbitId").getAsLong() == id) return h.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray habbitList(Account u) {
        JsonArray out = new JsonArray();
        String today = today();
        u.habbits.forEach((id, signs) -> out.add(obj("habbitId", id, "name", habbitById(u, id).get("name").getAsString(),
                "signDays", signs.size(), "signedToday", signs.contains(today))));
        return out;
    }

    private JsonObject habbit(Account u, String action, long id) {
        if (action.equals("list")) return ok(habbitList(u));
        JsonObject h = habbitById(u, id);
        if (h == null) return fail(1005, "习惯不存在");
        TreeSet<String> signs = u.habbits.get(id);
        if (action.equals("create")) {
            u.habbits.putIfAbsent(id, new TreeSet<>());
            return ok(h);
        }
        if (signs == null) return fail(1006, "未添加该习惯");
        switch (action) {
            case "delete":
                u.habbits.remove(id);
                return ok("ok");
            case "details": {
                JsonArray dates = new JsonArray();
                signs.forEach(dates::add);
                return ok(obj("habbitId", id, "name", h.get("name").getAsString(), "signDays", signs.size(), "signDates", dates));
            }
            case "sign":
                signs.add(today());
                return ok(obj("habbitId", id, "date", today(), "signDays", signs.size()));
            default:
                return fail(404, "not found: habbit/" + action);
        }
    }

    // ---- weather, catalogue

    /** Three days computed from the position: colder away from the equator, a little change each day. */
    private JsonObject weather(String lon, String lat) {
        if (lon == null || lat == null) return fail(1000, "参数错误");
        double la = Double.parseDouble(lat), lo = Double.parseDouble(lon);
        String[] kinds = {"晴", "多云", "阴", "小雨"};
        JsonArray days = new JsonArray();
        long day = System.currentTimeMillis() / 86400000L;
        for (int i = 0; i < 3; i++) {
            // The forecast is computed from the longitude digits and the day number, not from any
            // weather source, so a given place always gets the same three days on the same date.
            int v = (int) Math.floorMod((long) (Math.abs(lo) * 10) + day + i, 4L);
            int high = (int) Math.round(32 - Math.abs(la) * 0.45) - v;
            days.add(obj("date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date((day + i) * 86400000L)),
                    "weather", kinds[v], "low", high - 8, "high", high));
        }
        return ok(obj("longitude", lo, "latitude", la, "days", days));
    }

    /** The first catalogue entry of the section one of whose "match" names starts one of the given names. */
    private JsonObject match(String section, List<String> values) {
        for (JsonElement e : catalogue.getAsJsonArray(section)) {
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("match")) {
                String name = m.getAsString().toLowerCase(Locale.ROOT);
                if (values.stream().anyMatch(v -> v != null && v.toLowerCase(Locale.ROOT).startsWith(name))) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject find(String section, String key, String value) {
        for (JsonElement e : catalogue.getAsJsonArray(section)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** By the customer code the watch reported, else by the start of its device name. */
    private JsonObject product(JsonElement query, String base) {
        JsonObject q = query.isJsonObject() ? query.getAsJsonObject() : new JsonObject();
        String code = str(q, "customerCode");
        JsonObject pr = find("products", "customerCode", code);
        if (pr == null) pr = match("products", Arrays.asList(str(q, "deviceName")));
        if (pr == null) return fail(1007, "未找到产品");
        code = pr.get("customerCode").getAsString();
        JsonObject skin = pr.getAsJsonObject("skin");
        return ok(obj("customerCode", code, "name", pr.get("name").getAsString(), "downUrl", base + "product/image/" + code + ".png",
                "androidRes", skin == null ? null : obj("name", skin.get("name").getAsString(), "url", base + "skin/" + skin.get("name").getAsString())));
    }

    /** Data null when the device already runs the newest version and its last upgrade completed. */
    private JsonObject ota(String name, String version, boolean completed, String base) {
        JsonObject fw = match("firmware", Arrays.asList(name));
        if (fw == null) return fail(1008, "没有该设备的固件");
        String latest = fw.get("version").getAsString(), display = fw.get("display_name").getAsString();
        if (completed && compare(version, latest) >= 0) return ok(null);
        return ok(obj("version", latest, "display_name", display, "app_down_url", base + "ota/firmware/" + display + ".zip"));
    }

    private static int compare(String a, String b) {
        String[] x = String.valueOf(a).replaceAll("[^0-9]+", " ").trim().split(" "), y = b.replaceAll("[^0-9]+", " ").trim().split(" ");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    // ---- helpers

    /** A file's text, or for an object (a package such as a DFU zip) the zip of its own files. */
    private static Map<String, byte[]> files(JsonObject o) throws IOException {
        Map<String, byte[]> f = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> en : o.entrySet()) {
            f.put(en.getKey(), en.getValue().isJsonObject() ? zip(files(en.getValue().getAsJsonObject()))
                    : en.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    private static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            for (Map.Entry<String, byte[]> en : files.entrySet()) {
                zos.putNextEntry(new ZipEntry(en.getKey()));
                zos.write(en.getValue());
                zos.closeEntry();
            }
        }
        return bos.toByteArray();
    }

    private static byte[] png(String color) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color));
        // Every product image is the same rounded shape in the catalogue colour, not a picture of
        // the product.
        g.fillRoundRect(24, 8, 48, 80, 20, 20);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(String s) {
        return s == null || s.isEmpty() ? 0 : Long.parseLong(s.trim());
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private JsonObject ok(Object data) {
        return obj("success", true, "data", data, "error", null);
    }

    private JsonObject fail(int code, String message) {
        return obj("success", false, "data", null, "error", obj("code", code, "message", message));
    }

    private static Map<String, String> params(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
