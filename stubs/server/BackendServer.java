/*
 * Stand-in for the app's backend (HttpManager.host, ".../zhl_web/"), written from what the app
 * sends and reads. It listens on 127.0.0.1 only and speaks the wire of the app's HttpUtil: form
 * POSTs with header tokenId, replies {"code":0,"msg":"...","data":{...}}; code 9 = session gone.
 *
 * Kept in memory, computed per call: users (phone, password MD5 as the app sends it, name, level,
 * openId, menu rights), sessions (token -> user), verify codes (phone + type -> code, printed on the
 * console), records of report/opt (favourite 2, share 3, visit 4 per user and item) and push ids.
 *
 * Content comes from one JSON file: system property server.data, default stubs/server/data.json
 * (reports, videos, charts, news, activities, messages, tools, menus, start page, risk notice,
 * version, guest/member rights, seeded users with plain passwords hashed at start). Pictures and
 * the APK are served by GET from files/ beside that file; relative URLs in the data ("files/...",
 * "img/...") are expanded with the live host. System property server.versionNo overrides the
 * offered version so an update can be made to appear.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String ROOT = "/zhl_web/";
    /** content lists of data.json and the id each is paged by */
    private static final String[][] LISTS = {{"reports", "id"}, {"videos", "newsId"}, {"tables", "id"},
            {"news", "id"}, {"activities", "id"}, {"messages", "msgId"}, {"tools", "toolId"}};

    private static final class User {
        String phone, passwd, name, menuList, spRight, openId, managerName, managerPhone;
        int levelVal;
    }

    /** one report/opt record: user, item id, type 2/3/4, the item's title and kind */
    private static final class Rec {
        User user;
        long id;
        String type, title, category, infoType;
    }

    /** a refused call: its code and Chinese msg */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final JsonObject data;
    private final Path files;
    // the server's one dispatcher thread runs every call, so the state needs no locks
    private final Map<String, User> users = new LinkedHashMap<>();   // phone -> user
    private final Map<String, User> sessions = new HashMap<>();      // token -> user
    private final Map<String, String> codes = new HashMap<>();       // phone:type -> code
    private final List<Rec> records = new ArrayList<>();
    private final Map<String, String> regIds = new HashMap<>();      // phone -> push reg id
    private final Random random = new Random();

    private BackendServer(HttpServer http, Path dataFile) throws IOException {
        this.http = http;
        this.files = dataFile.toAbsolutePath().getParent().resolve("files").normalize();
        this.data = expand(JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8))).getAsJsonObject();
        for (String[] list : LISTS) {
            List<JsonElement> items = new ArrayList<>();
            data.getAsJsonArray(list[0]).forEach(items::add);
            if (!list[0].equals("tools")) {
                items.sort(Comparator.comparingLong((JsonElement e) -> e.getAsJsonObject().get(list[1]).getAsLong()).reversed());
            }
            JsonArray sorted = new JsonArray();
            items.forEach(sorted::add);
            data.add(list[0], sorted);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("phone").getAsString(), md5(o.get("password").getAsString()), o);
            u.name = o.get("name").getAsString();
        }
    }

    /** Starts on 127.0.0.1 at that port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            BackendServer server = new BackendServer(http,
                    Paths.get(System.getProperty("server.data", "stubs/server/data.json")));
            http.createContext(ROOT, server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String host() {
        return "http://127.0.0.1:" + port() + ROOT;
    }

    public void stop() {
        http.stop(0);
    }

    /** the push id last bound for that phone (push/bindRegId), null when none */
    public String regId(String phone) {
        return regIds.get(phone);
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("后端替身已启动: " + server.host());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(ROOT.length());
            Map<String, String> p = params(ex);
            if (path.startsWith("api/")) {
                String token = ex.getRequestHeaders().getFirst("tokenId");
                if (token == null || token.isEmpty()) {
                    token = p.getOrDefault("tokenId", "");
                }
                JsonObject reply;
                try {
                    reply = call(path.substring(4), p, token);
                } catch (Fail f) {
                    reply = reply(f.code, f.getMessage(), null);
                }
                if (reply == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("files/")) {
                Path file = files.resolve(path.substring(6)).normalize();
                if (file.startsWith(files) && Files.isRegularFile(file)) {
                    String type = path.endsWith(".png") ? "image/png"
                            : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
                    send(ex, 200, type, Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("img/") && path.endsWith(".html")) {
                // a tiny page per web page the app opens, titled by the item its id names
                String title = path.substring(path.lastIndexOf('/') + 1);
                String id = p.containsKey("id") ? p.get("id") : p.getOrDefault("msgId", "");
                JsonObject item = findAny(id);
                if (item != null) {
                    title = item.has("title") ? item.get("title").getAsString() : item.get("toolTitle").getAsString();
                }
                String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                        + title + "</h3></body></html>";
                send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** query string and form body, UTF-8 */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                String key = i < 0 ? pair : pair.substring(0, i);
                String value = i < 0 ? "" : pair.substring(i + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- calls ----

    /** Answers one api call, or null for an unknown one. */
    private JsonObject call(String name, Map<String, String> p, String token) {
        JsonObject d = new JsonObject();
        switch (name) {
            case "getStartPage":
                d.add("pageUrl", data.get("startPage"));
                break;
            case "sys/version": {
                d = data.getAsJsonObject("version").deepCopy();
                String no = System.getProperty("server.versionNo");
                if (no != null) {
                    d.addProperty("versionNo", Integer.parseInt(no));
                    d.addProperty("versionName", no + ".0");
                }
                break;
            }
            case "news/riskTips":
                d.add("intro", data.get("riskTips"));
                break;
            case "user/getVerifyCode": {
                String phone = need(p, "phone", "请输入手机号");
                String type = p.getOrDefault("type", "");
                boolean known = users.containsKey(phone);
                if (!type.matches("[123]")) {
                    throw new Fail(1, "验证码类型错误");
                }
                if (type.equals("1") && known) {
                    throw new Fail(1, "该手机号已注册");
                }
                if (type.equals("2") && !known) {
                    throw new Fail(1, "该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone + ":" + type, code);
                System.out.println("验证码 " + phone + " (type " + type + "): " + code);
                d.addProperty("verifyCode", code);
                d.addProperty("isReg", known ? "1" : "0");
                return reply(0, "发送成功", d);
            }
            case "user/register": {
                String phone = need(p, "phone", "请输入手机号");
                if (users.containsKey(phone)) {
                    throw new Fail(1, "该手机号已注册");
                }
                String passwd = need(p, "passwd", "请输入密码");
                useCode(phone, "1", p);
                return reply(0, "注册成功", loginFields(newUser(phone, passwd, data.getAsJsonObject("rights").getAsJsonObject("member"))));
            }
            case "user/login": {
                String phone = p.getOrDefault("phone", "");
                if (phone.isEmpty()) {
                    // the guest call: guest rights only, no session
                    JsonObject guest = data.getAsJsonObject("rights").getAsJsonObject("guest");
                    d.addProperty("menuList", guest.get("menuList").getAsString());
                    d.addProperty("spRight", guest.get("spRight").getAsString());
                    d.addProperty("levelVal", guest.get("levelVal").getAsString());
                    break;
                }
                User u = users.get(phone);
                if (u == null || !u.passwd.equalsIgnoreCase(p.getOrDefault("passwd", ""))) {
                    throw new Fail(1, "手机号或密码错误");
                }
                return reply(0, "登录成功", loginFields(u));
            }
            case "user/token/login": {
                User u = sessions.get(token);
                if (u == null) {
                    throw new Fail(9, "登录已过期，请重新登录");
                }
                rights(d, u);
                break;
            }
            case "user/verifyToken": {
                User u = sessions.get(token);
                if (u == null) {
                    return reply(0, "登录已过期", d);
                }
                if (u.menuList.isEmpty()) {
                    throw new Fail(1, "权限不足");
                }
                throw new Fail(2, "登录有效");
            }
            case "user/wechat/login": {
                User u = byOpenId(need(p, "openId", "缺少微信标识"));
                if (u == null) {
                    d.addProperty("bindPhone", "N");
                    break;
                }
                d = loginFields(u);
                d.addProperty("bindPhone", "Y");
                break;
            }
            case "user/wechat/bindPhone": {
                String phone = need(p, "phone", "请输入手机号");
                String openId = need(p, "openId", "缺少微信标识");
                User u = users.get(phone);
                String passwd = u == null ? need(p, "passwd", "请输入密码") : null;
                useCode(phone, "3", p);
                if (u == null) {
                    u = newUser(phone, passwd, data.getAsJsonObject("rights").getAsJsonObject("member"));
                }
                User old = byOpenId(openId);
                if (old != null) {
                    old.openId = "";
                }
                u.openId = openId;
                return reply(0, "绑定成功", loginFields(u));
            }
            case "user/forgotPwd": {
                String phone = need(p, "phone", "请输入手机号");
                User u = users.get(phone);
                if (u == null) {
                    throw new Fail(1, "该手机号未注册");
                }
                String passwd = need(p, "passwd", "请输入新密码");
                useCode(phone, "2", p);
                u.passwd = passwd;
                return reply(0, "密码修改成功", null);
            }
            case "personal/info": {
                User u = user(token);
                d.addProperty("name", u.name);
                d.addProperty("phone", u.phone);
                JsonElement level = data.getAsJsonObject("levels").get(String.valueOf(u.levelVal));
                d.addProperty("levelName", level == null ? "" : level.getAsString());
                d.addProperty("managerPhone", u.managerPhone);
                d.addProperty("managerName", u.managerName);
                break;
            }
            case "push/bindRegId": {
                User u = user(token);
                regIds.put(u.phone, need(p, "regId", "缺少推送标识"));
                break;
            }
            case "news/queryAppMenu":
                d = data.getAsJsonObject("menus");
                break;
            case "news/queryNews":
                page(d, "news", p, it -> match(it, "appMenuId", p.get("appMenuId")), "newsList", "maxId");
                break;
            case "news/reports":
                page(d, "reports", p, it -> match(it, "categoryId", p.get("categoryId"))
                        && match(it, "labelId", p.get("labelId")) && match(it, "cycleId", p.get("cycleId")), "dataList", "maxId");
                break;
            case "news/queryVedios":
                page(d, "videos", p, it -> match(it, "appMenuId", p.get("appMenuId")), "videoList", "maxId");
                break;
            case "news/report/opt":
                return opt(user(token), p);
            case "personal/favorite": {
                User u = user(token);
                String category = p.getOrDefault("category", "");
                String type = p.getOrDefault("type", "");
                List<Rec> mine = new ArrayList<>();
                for (Rec r : records) {
                    if (r.user == u && r.category.equals(category) && r.type.equals(type)) {
                        mine.add(r);
                    }
                }
                mine.sort(Comparator.comparingLong((Rec r) -> r.id).reversed());
                JsonArray rows = new JsonArray();
                for (Rec r : mine) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", r.id);
                    row.addProperty("title", r.title);
                    row.addProperty("infoType", r.infoType);
                    rows.add(row);
                }
                page(d, rows, "id", p, it -> true, "dataList", "maxId");
                break;
            }
            case "home/activities":
                page(d, "activities", p, it -> true, "dataList", "maxId");
                break;
            case "message/queryMessageList":
                user(token);
                page(d, "messages", p, it -> true, "msgList", "maxId");
                break;
            case "home/tools": {
                List<JsonElement> tools = new ArrayList<>();
                data.getAsJsonArray("tools").forEach(tools::add);
                tools.sort(Comparator.comparingInt((JsonElement e) -> e.getAsJsonObject().get("orderNum").getAsInt()));
                JsonArray list = new JsonArray();
                tools.forEach(list::add);
                d.add("tools", list);
                break;
            }
            case "home/search": {
                String kw = p.getOrDefault("keywd", "").toLowerCase();
                Predicate<JsonObject> has = it -> it.get("title").getAsString().toLowerCase().contains(kw);
                String type = p.getOrDefault("type", "");
                if (!type.matches("[1234]")) {
                    throw new Fail(1, "搜索类型错误");
                }
                if (type.equals("1")) {
                    page(d, "videos", p, has, "videoList", "videoMaxId");
                } else if (type.equals("2") || type.equals("3")) {
                    page(d, "reports", p, has, "reportList", "reportMaxId");
                }
                if (type.equals("3") || type.equals("4")) {
                    page(d, "tables", p, has, "tableList", "tableMaxId");
                }
                break;
            }
            case "table/queryTableDetail": {
                JsonObject table = find("tables", "id", p.getOrDefault("tableId", ""));
                if (table == null) {
                    throw new Fail(1, "图表不存在");
                }
                d.add("content", table.get("content"));
                d.add("title", table.get("title"));
                d.addProperty("tableId", table.get("id").getAsString());
                break;
            }
            default:
                return null;
        }
        return reply(0, "成功", d);
    }

    /** report/opt: records (or with cancelType 1 removes) the user's favourite/share/visit of an item */
    private JsonObject opt(User u, Map<String, String> p) {
        String id = need(p, "id", "缺少内容id");
        String type = p.getOrDefault("type", "");
        if (!type.matches("[234]")) {
            throw new Fail(1, "操作类型错误");
        }
        // the kind of the item: report 1, video 3, chart 4
        String[][] kinds = {{"reports", "id", "1"}, {"videos", "newsId", "3"}, {"tables", "id", "4"}};
        JsonObject item = null;
        String category = null;
        for (String[] kind : kinds) {
            item = find(kind[0], kind[1], id);
            if (item != null) {
                category = kind[2];
                break;
            }
        }
        if (item == null) {
            throw new Fail(1, "内容不存在");
        }
        final long itemId = Long.parseLong(id);
        records.removeIf(r -> r.user == u && r.id == itemId && r.type.equals(type));
        if ("1".equals(p.get("cancelType"))) {
            return reply(0, type.equals("2") ? "已取消收藏" : "已取消", null);
        }
        Rec r = new Rec();
        r.user = u;
        r.id = itemId;
        r.type = type;
        r.title = item.get("title").getAsString();
        r.category = category;
        r.infoType = item.has("infoType") ? item.get("infoType").getAsString() : category;
        records.add(r);
        return reply(0, type.equals("2") ? "收藏成功" : type.equals("3") ? "分享成功" : "已记录浏览", null);
    }

    // ---- helpers ----

    private static JsonObject reply(int code, String msg, JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (d != null) {
            o.add("data", d);
        }
        return o;
    }

    private static String need(Map<String, String> p, String key, String msg) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(1, msg);
        }
        return value.trim();
    }

    /** checks the code sent for phone and type, and uses it up */
    private void useCode(String phone, String type, Map<String, String> p) {
        String code = codes.get(phone + ":" + type);
        if (code == null || !code.equals(p.getOrDefault("verifyCode", "").trim())) {
            throw new Fail(1, "验证码错误");
        }
        codes.remove(phone + ":" + type);
    }

    /** the session's user; no token = not logged in, unknown token = session gone (code 9) */
    private User user(String token) {
        if (token == null || token.isEmpty()) {
            throw new Fail(1, "请先登录");
        }
        User u = sessions.get(token);
        if (u == null) {
            throw new Fail(9, "登录已过期，请重新登录");
        }
        return u;
    }

    /** a user from its data fields (seeded user or the member defaults) */
    private User newUser(String phone, String passwd, JsonObject src) {
        User u = new User();
        u.phone = phone;
        u.passwd = passwd;
        u.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.menuList = src.get("menuList").getAsString();
        u.spRight = src.get("spRight").getAsString();
        u.levelVal = src.get("levelVal").getAsInt();
        u.openId = src.has("openId") ? src.get("openId").getAsString() : "";
        u.managerName = src.get("managerName").getAsString();
        u.managerPhone = src.get("managerPhone").getAsString();
        users.put(phone, u);
        return u;
    }

    private User byOpenId(String openId) {
        for (User u : users.values()) {
            if (openId.equals(u.openId)) {
                return u;
            }
        }
        return null;
    }

    /** opens a session: token, push alias and the user's rights */
    private JsonObject loginFields(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u);
        JsonObject d = new JsonObject();
        d.addProperty("tokenId", token);
        d.addProperty("pushAlias", "alias_" + u.phone);
        rights(d, u);
        return d;
    }

    /** spRight is sent only to users who have one, as the app's has("spRight") checks expect */
    private static void rights(JsonObject d, User u) {
        d.addProperty("menuList", u.menuList);
        if (!u.spRight.isEmpty()) {
            d.addProperty("spRight", u.spRight);
        }
        d.addProperty("levelVal", String.valueOf(u.levelVal));
    }

    private static boolean match(JsonObject it, String key, String want) {
        return want == null || want.isEmpty() || want.equals(it.get(key).getAsString());
    }

    private static long num(String text, long def) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private void page(JsonObject out, String list, Map<String, String> p, Predicate<JsonObject> keep,
                      String listName, String maxName) {
        String key = null;
        for (String[] l : LISTS) {
            if (l[0].equals(list)) {
                key = l[1];
            }
        }
        page(out, data.getAsJsonArray(list), key, p, keep, listName, maxName);
    }

    /**
     * One page of items (id descending): those below maxId ("0" = first page), at most limit.
     * The cursor is the last item's id; an empty page gives back the cursor sent.
     */
    private static void page(JsonObject out, JsonArray items, String key, Map<String, String> p,
                             Predicate<JsonObject> keep, String listName, String maxName) {
        long sent = num(p.get("maxId"), 0);
        long below = sent <= 0 ? Long.MAX_VALUE : sent;
        long limit = num(p.get("limit"), 10);
        if (limit <= 0) {
            limit = 10;
        }
        JsonArray list = new JsonArray();
        long last = sent;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            long id = it.get(key).getAsLong();
            if (id < below && keep.test(it)) {
                if (list.size() >= limit) {
                    break;
                }
                list.add(it);
                last = id;
            }
        }
        out.add(listName, list);
        out.addProperty(maxName, last);
    }

    private JsonObject find(String list, String key, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findAny(String id) {
        for (String[] list : LISTS) {
            JsonObject item = find(list[0], list[1], id);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /** relative URLs of the data ("files/...", "img/...") become absolute with this host */
    private JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(expand(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, expand(array.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("files/") || s.startsWith("img/")) {
                return new JsonPrimitive(host() + s);
            }
        }
        return e;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
