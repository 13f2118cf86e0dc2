// Stand-in for the app's server: answers every AppApi action from in-memory state loaded from seed.json.
package standin.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Collectors;

/**
 * Answers {"code":0,"msg":"","data":...}; refusals carry code 1 (refused), 2 (login needed or expired),
 * 3 (missing or bad parameter) or 404 (unknown action). Also serves /img/*.png, /upload/*.jpg,
 * /page/*.html and /file/*.
 */
public class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PAGE = Pattern.compile("(notice|close|topicpic)(\\d+)\\.html");
    private static final java.nio.charset.Charset UTF8 = StandardCharsets.UTF_8;
    private static final JsonPrimitive EMPTY = new JsonPrimitive("");
    /** The order of the style list. */
    private static final Comparator<JsonObject> STYLE_ORDER = Comparator.comparingInt(x -> i(x, "peSort"));

    private final HttpServer server;
    private final JsonObject seed;
    private final Map<Integer, JsonObject> users, styles, brands, clothes, topics, pics, notices, versions;
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, Caller> callers = new HashMap<>();
    private final List<byte[]> uploads = new ArrayList<>();
    private final Map<String, byte[]> pngs = new HashMap<>();
    private int userSeq, commentSeq, collectSeq;

    /** What the server keeps for one caller (a logged-in user or a device). */
    private static class Caller {
        final String key;
        final Map<Integer, Integer> collects = new LinkedHashMap<>(); // clothes id -> collect record id
        final Set<Integer> pics = new LinkedHashSet<>(), read = new HashSet<>();
        List<Integer> styles = new ArrayList<>(), brands = new ArrayList<>();
        final Map<String, List<String>> records = new HashMap<>();

        Caller(String key) {
            this.key = key;
        }

        JsonObject record(String kind, String value) {
            List<String> l = records.computeIfAbsent(kind, k -> new ArrayList<>());
            l.add(value);
            return obj("count", l.size());
        }
    }

    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    /** One request: its parameters, uploaded files, the token's user and the caller. */
    private class Req {
        final Map<String, String> p;
        final Map<String, byte[]> files;
        final JsonObject user;
        final Caller caller;

        Req(Map<String, String> p, Map<String, byte[]> files) {
            this.p = p;
            this.files = files;
            String t = p.getOrDefault("token", "");
            user = t.isEmpty() ? null : users.values().stream().filter(u -> t.equals(s(u, "token"))).findFirst().orElse(null);
            caller = callers.computeIfAbsent(user != null ? "u" + i(user, "id") : "d" + p.getOrDefault("deviceId", ""), Caller::new);
        }

        String need(String name) {
            String v = p.get(name);
            if (v == null) throw new Refused(3, "缺少参数 " + name);
            return v;
        }

        String text(String name, String blankMsg) {
            String v = need(name);
            if (v.trim().isEmpty()) throw new Refused(1, blankMsg);
            return v;
        }

        double dbl(String name) {
            try {
                return Double.parseDouble(need(name).trim());
            } catch (NumberFormatException e) {
                throw new Refused(3, "参数错误 " + name);
            }
        }

        int num(String name) {
            return num(name, Integer.MIN_VALUE, Integer.MAX_VALUE);
        }

        /** A whole number from min to max. */
        int num(String name, int min, int max) {
            double v = dbl(name);
            if (v != (int) v || v < min || v > max) throw new Refused(3, "参数错误 " + name);
            return (int) v;
        }

        int page(String name, int def) {
            return p.containsKey(name) ? num(name, 1, Integer.MAX_VALUE) : def;
        }

        List<Integer> ids(String name) {
            List<Integer> l = new ArrayList<>();
            for (String part : need(name).split(",")) {
                try {
                    Integer id = Integer.valueOf(part.trim());
                    if (!l.contains(id)) l.add(id);
                } catch (NumberFormatException e) {
                    if (!part.trim().isEmpty()) throw new Refused(3, "参数错误 " + name);
                }
            }
            return l;
        }

        JsonObject login() {
            if (user != null) return user;
            throw new Refused(2, p.getOrDefault("token", "").isEmpty() ? "请先登录" : "登录过期，请重新登录");
        }
    }

    private StandInServer(int port, String seedJson) throws IOException {
        seed = JsonParser.parseString(seedJson).getAsJsonObject();
        users = index(seed, "users");
        styles = index(seed, "styles");
        brands = index(seed, "brands");
        clothes = index(seed, "clothes");
        topics = index(seed, "topics");
        pics = index(seed, "topicPics");
        notices = index(seed, "notices");
        versions = index(seed, "versions");
        for (JsonObject c : index(seed, "comments").values()) {
            boolean onCloth = c.has("closeId");
            c.addProperty("kind", onCloth ? "c" : "p");
            c.addProperty("ref", i(c, onCloth ? "closeId" : "topicpicId"));
            c.addProperty("caller", "u" + i(c, "userId"));
            comments.add(c);
            commentSeq = Math.max(commentSeq, i(c, "id"));
        }
        comments.sort(Comparator.comparingInt(x -> i(x, "id")));
        for (int id : users.keySet()) userSeq = Math.max(userSeq, id);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port) {
        return start(port, defaultSeed());
    }

    public static StandInServer start(int port, String seedJson) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        try {
            return new StandInServer(port, seedJson);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The packaged seed, the class path resource /standin/server/seed.json. */
    public static String defaultSeed() {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/server/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json is not on the class path");
            return new String(in.readAllBytes(), UTF8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        InetAddress a = server.getAddress().getAddress();
        String host = a instanceof Inet6Address ? "[" + a.getHostAddress() + "]" : a.getHostAddress();
        return "http://" + host + ":" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), UTF8);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.matches("/(img|upload|page|file)/.*")) serveFile(ex, path);
            else send(ex, "application/json; charset=utf-8", ascii(GSON.toJson(answer(ex, path, body))).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject answer(HttpExchange ex, String path, byte[] body) {
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) form(new String(body, UTF8), p);
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) multipart(body, type, p, files);
            return obj("code", 0, "msg", "", "data", act(path.substring(1), new Req(p, files)));
        } catch (Refused e) {
            return obj("code", e.code, "msg", e.getMessage(), "data", "");
        } catch (RuntimeException e) {
            e.printStackTrace();
            return obj("code", 500, "msg", "服务器错误", "data", "");
        }
    }

    private synchronized void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = null;
        String type = "image/png";
        if (path.matches("/img/[^/]+\\.png")) {
            bytes = png(path.substring(5));
        } else if (path.matches("/upload/\\d{1,9}\\.jpg")) {
            int n = Integer.parseInt(path.substring(8, path.length() - 4));
            bytes = n >= 1 && n <= uploads.size() ? uploads.get(n - 1) : null;
            type = "image/jpeg";
        } else if (path.startsWith("/page/")) {
            String html = page(path.substring(6));
            bytes = html == null ? null : html.getBytes(UTF8);
            type = "text/html; charset=utf-8";
        } else if (versions.values().stream().anyMatch(v -> path.equals("/" + s(v, "peFile")))) {
            bytes = ("stand-in package " + path).getBytes(UTF8);
            type = "application/vnd.android.package-archive";
        }
        if (bytes == null) ex.sendResponseHeaders(404, -1);
        else send(ex, type, bytes);
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** Non-ASCII characters as \\uXXXX, so the answer reads the same whatever charset decodes it. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder();
        for (char ch : json.toCharArray()) {
            if (ch < 0x7f) sb.append(ch);
            else sb.append(String.format("\\u%04x", (int) ch));
        }
        return sb.toString();
    }

    private static void form(String raw, Map<String, String> p) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), UTF8), URLDecoder.decode(pair.substring(eq + 1), UTF8));
            else if (!pair.isEmpty()) p.put(URLDecoder.decode(pair, UTF8), "");
        }
    }

    private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!m.find()) return;
        // ISO-8859-1 keeps one char per byte, so the file parts come back unchanged
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + m.group(1).trim()))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.endsWith("\r\n")) continue;
            String head = part.substring(0, headEnd), name = attr(head, "name");
            byte[] content = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (name != null && attr(head, "filename") == null) p.put(name, new String(content, UTF8));
            else if (name != null && content.length > 0) files.put(name, content);
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** A small solid-colour PNG, its colour taken from the name's hash. */
    private byte[] png(String name) throws IOException {
        byte[] b = pngs.get(name);
        if (b == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.4f, 0.85f);
            for (int k = 0; k < 64 * 64; k++) img.setRGB(k % 64, k / 64, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            pngs.put(name, b = out.toByteArray());
        }
        return b;
    }

    private String page(String name) {
        Matcher m = PAGE.matcher(name);
        if (!m.matches()) return null;
        String kind = m.group(1);
        JsonObject o = (kind.equals("notice") ? notices : kind.equals("close") ? clothes : pics).get(Integer.valueOf(m.group(2)));
        if (o == null) return null;
        String title = s(o, kind.equals("close") ? "peName" : "peTitle");
        String text = kind.equals("notice") ? s(o, "peContent") : kind.equals("close") ? "¥" + o.get("pePrice") : s(topics.get(i(o, "topic")), "peBrief");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3><p>" + esc(text) + "</p></body></html>";
    }

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private JsonElement act(String a, Req r) {
        Caller c = r.caller;
        switch (a) {
            case "init":
                c.record(a, new TreeMap<>(r.p).toString());
                return seed.get("loginShare").deepCopy();
            case "setPosition":
                return c.record(a, r.dbl("longitude") + "," + r.dbl("latitude"));
            case "setRegistrationId":
                return c.record(a, r.need("registrationId"));
            case "feedback":
                return c.record(a, r.text("content", "反馈内容不能为空"));
            case "report":
                return c.record(a, i(cloth(r), "id") + ":" + r.text("content", "投诉内容不能为空"));
            case "buyClose":
            case "buyCloseSuccess":
                return c.record(a, "" + i(cloth(r), "id"));

            case "register":
            case "resetPassword":
            case "login": {
                String phone = r.text("phone", "请输入手机号"), pwd = r.text("password", "请输入密码");
                JsonObject u = byPhone(phone);
                if (a.equals("register")) {
                    if (u != null) throw new Refused(1, "手机号已注册");
                    u = newUser("phone", phone, "name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                } else if (u == null) {
                    throw new Refused(1, "手机号未注册");
                } else if (a.equals("login") && !pwd.equals(s(u, "password"))) {
                    throw new Refused(1, "密码错误");
                }
                u.addProperty("password", pwd);
                if (!a.equals("resetPassword")) return user(login(u));
                JsonObject o = user(u); // no token for a reset: the caller is not logged in by it
                o.addProperty("token", "");
                return o;
            }
            case "loginByPlatform": {
                String openId = r.text("openId", "缺少参数 openId"), platform = r.need("platform");
                JsonObject u = users.values().stream().filter(x -> openId.equals(s(x, "openId")) && platform.equals(s(x, "platform")))
                        .findFirst().orElse(null);
                if (u == null) u = newUser("openId", openId, "platform", platform, "needUserInfo", 1);
                return user(login(u));
            }
            case "getUser":
                return user(r.login());
            case "setUserInfo": {
                JsonObject u = r.login();
                for (String k : new String[]{"name", "sex"}) {
                    if (r.p.containsKey(k)) u.addProperty(k, r.p.get(k));
                }
                if (r.files.containsKey("img")) u.addProperty("img", store(r.files.get("img")));
                u.addProperty("needUserInfo", 0);
                return user(u);
            }
            case "modifyUserImg": {
                JsonObject u = r.login();
                if (!r.files.containsKey("img")) throw new Refused(3, "缺少参数 img");
                u.addProperty("img", store(r.files.get("img")));
                return new JsonPrimitive(abs(s(u, "img")));
            }
            case "modifyUserName":
                r.login().addProperty("name", r.text("name", "昵称不能为空"));
                return user(r.user);
            case "modifyUserBirth":
                r.login().addProperty("birth", r.need("birth"));
                return user(r.user);
            case "modifyUserPhone": {
                JsonObject u = r.login(), other = byPhone(r.text("phone", "请输入手机号"));
                if (other != null && other != u) throw new Refused(1, "手机号已注册");
                u.addProperty("phone", r.p.get("phone"));
                return user(u);
            }
            case "isNeedUpdatePwd":
                return new JsonPrimitive(r.user != null && s(r.user, "password").isEmpty() ? 1 : 0);

            case "getFirstStyle":
                return styleList(styles.values().stream().filter(x -> i(x, "peUpstyleid") == 0)
                        .sorted(STYLE_ORDER).collect(Collectors.toList()));
            case "getStyleAttr":
                return styleList(c.styles.stream().map(styles::get).collect(Collectors.toList()));
            case "setStyle": {
                List<Integer> ids = r.ids("styleId");
                ids.retainAll(styles.keySet());
                c.styles = ids;
                if (r.user != null) r.user.addProperty("style", ids.stream().map(styles::get)
                        .sorted(STYLE_ORDER).map(x -> s(x, "peName")).collect(Collectors.joining()));
                return EMPTY;
            }
            case "getBrand": {
                List<Integer> ids = r.ids("styleIds");
                JsonArray arr = new JsonArray();
                for (JsonObject b : brands.values()) {
                    boolean hit = false;
                    for (JsonElement e : b.has("styles") ? b.getAsJsonArray("styles") : new JsonArray()) hit |= ids.contains(e.getAsInt());
                    if (hit) arr.add(obj("id", i(b, "id"), "peIcon1", abs(s(b, "peIcon1"))));
                }
                return arr;
            }
            case "setBrand": {
                List<Integer> ids = r.ids("brands");
                ids.retainAll(brands.keySet());
                c.brands = ids;
                return EMPTY;
            }
            case "getScene":
            case "getType":
                return seed.get(a.equals("getScene") ? "scenes" : "types").deepCopy();
            case "getStyle": {
                JsonArray arr = new JsonArray();
                for (JsonObject st : styles.values()) arr.add(obj("id", i(st, "id"), "peName", s(st, "peName")));
                return arr;
            }

            case "getClose":
                return page(onSale(""), r.page("pageNumber", 1), r.page("pageSize", 10));
            case "seachCloth": {
                List<JsonObject> found = onSale(r.need("keywords").trim().toLowerCase(Locale.ROOT));
                return obj("cloth", page(found, r.page("pageNumber", 1), r.page("pageSize", 10)), "count", found.size());
            }
            case "getCloseDetail": {
                JsonObject cl = cloth(r);
                int id = i(cl, "id");
                cl.addProperty("peClickCount", i(cl, "peClickCount") + 1);
                JsonArray imgs = new JsonArray();
                for (String img : new String[]{s(cl, "peImg"), "img/close" + id + "_2.png", "img/close" + id + "_3.png"}) imgs.add(obj("peUrl", abs(img)));
                return obj("id", id, "name", s(cl, "peName"), "price", cl.get("pePrice"), "brandIcon", abs(s(brands.get(i(cl, "brand")), "peIcon1")),
                        "openId", "open" + s(cl, "numId"), "numId", s(cl, "numId"), "site", i(cl, "site") == 1 ? 1 : 2, "url", abs(clothUrl(cl)),
                        "imgs", imgs, "isCollect", c.collects.containsKey(id) ? 1 : 0, "isComment", commented(c, "c", id),
                        "collectcount", i(cl, "peCollectCount"));
            }
            case "isCollect":
                return new JsonPrimitive(c.collects.containsKey(i(cloth(r), "id")) ? 1 : 0);
            case "collectClose": {
                JsonObject cl = cloth(r);
                int id = i(cl, "id");
                if (r.num("isCollect", 0, 1) == 0) {
                    uncollect(c, id);
                } else if (!c.collects.containsKey(id)) {
                    c.collects.put(id, ++collectSeq);
                    cl.addProperty("peCollectCount", i(cl, "peCollectCount") + 1);
                }
                return obj("isCollect", c.collects.containsKey(id) ? 1 : 0, "collectcount", i(cl, "peCollectCount"));
            }
            case "getUserCollect": {
                JsonArray arr = new JsonArray();
                List<Integer> ids = new ArrayList<>(c.collects.keySet());
                Collections.reverse(ids); // newest collected first
                for (int id : ids) arr.add(item(clothes.get(id), c.collects.get(id)));
                return arr;
            }
            case "deleteCollect":
                for (int id : r.ids("clothIds")) uncollect(c, id);
                return EMPTY;
            case "deleteSelloutClose":
                for (int id : new ArrayList<>(c.collects.keySet())) {
                    if (i(clothes.get(id), "peSellout") == 1) uncollect(c, id);
                }
                return EMPTY;
            case "getComment":
                return commentList("c", i(cloth(r), "id"));
            case "comment":
                return addComment(r, "c", i(cloth(r), "id"));

            case "getTopicList": {
                JsonArray arr = new JsonArray();
                for (JsonObject t : newest(topics.values(), "peData")) arr.add(topic(t));
                return arr;
            }
            case "getTopicPage": {
                JsonObject t = topic(r);
                t.addProperty("peClickCount", i(t, "peClickCount") + 1);
                JsonArray inner = new JsonArray();
                for (JsonObject pic : picsOf(i(t, "id"))) {
                    JsonArray pendants = new JsonArray();
                    for (JsonElement e : pendants(pic)) {
                        JsonArray pd = e.getAsJsonArray();
                        JsonObject cl = clothes.get(pd.get(0).getAsInt());
                        if (cl != null) pendants.add(obj("peTopicPicId", i(pic, "id"), "peClothId", i(cl, "id"), "pePrice", cl.get("pePrice"),
                                "peTitle", s(cl, "peName"), "peXPosition", pd.get(1), "peYPosition", pd.get(2)));
                    }
                    inner.add(obj("topicPic", pic(pic, c), "pendantList", pendants));
                }
                return obj("topic", topic(t), "innerpage", inner);
            }
            case "getTopicProducts": {
                JsonArray arr = new JsonArray();
                for (int id : topicClothes(i(topic(r), "id"))) arr.add(item(clothes.get(id), id));
                return arr;
            }
            case "getUserCollectTopic": {
                JsonArray arr = new JsonArray();
                for (JsonObject t : newest(topics.values(), "peData")) {
                    if (picsOf(i(t, "id")).stream().anyMatch(p -> c.pics.contains(i(p, "id")))) arr.add(topic(t));
                }
                return arr;
            }
            case "collectTopicPIc": {
                JsonObject pic = pic(r);
                int id = i(pic, "id");
                int delta = r.num("isCollect", 0, 1) == 1 ? (c.pics.add(id) ? 1 : 0) : (c.pics.remove(id) ? -1 : 0);
                pic.addProperty("peCollectCount", Math.max(0, i(pic, "peCollectCount") + delta));
                return obj("isCollect", c.pics.contains(id) ? 1 : 0, "peCollectCount", i(pic, "peCollectCount"));
            }
            case "isCollectTopicPIc":
                return new JsonPrimitive(c.pics.contains(i(pic(r), "id")) ? 1 : 0);
            case "shareTopic": {
                JsonObject pic = pic(r);
                c.record(a, i(pic, "id") + ":" + r.p.getOrDefault("platform", ""));
                pic.addProperty("peShareCount", i(pic, "peShareCount") + 1);
                return obj("peShareCount", i(pic, "peShareCount"));
            }
            case "getCommentTopic":
                return commentList("p", i(pic(r), "id"));
            case "commentTopicPic":
                return addComment(r, "p", i(pic(r), "id"));

            case "getInform": {
                JsonArray arr = new JsonArray();
                for (JsonObject n : newest(notices.values(), "peTime")) {
                    arr.add(obj("id", i(n, "id"), "peRead", c.read.contains(i(n, "id")) ? 1 : 0, "peTitle", s(n, "peTitle"),
                            "peContent", s(n, "peContent"), "peUrl", abs(s(n, "peUrl")), "peType", i(n, "peType"), "peTime", n.get("peTime")));
                }
                return arr;
            }
            case "readInform": {
                int id = r.num("id");
                if (!notices.containsKey(id)) throw new Refused(1, "通知不存在");
                c.read.add(id);
                return EMPTY;
            }
            case "getNoReadInform":
                return new JsonPrimitive((int) notices.keySet().stream().filter(id -> !c.read.contains(id)).count());
            case "checkUpdate": {
                int code = r.num("versionCode");
                JsonObject v = versions.values().stream().max(Comparator.comparingInt(x -> i(x, "peCode")))
                        .orElseThrow(() -> new Refused(1, "没有版本信息"));
                return obj("id", i(v, "id"), "peName", s(v, "peName"), "peCode", i(v, "peCode"), "peFile", abs(s(v, "peFile")),
                        "peForce", i(v, "peForce"), "peDesc", s(v, "peDesc"), "peTip", i(v, "peTip"), "isUpdate", i(v, "peCode") > code ? 1 : 0);
            }
            default:
                throw new Refused(404, "未知接口 " + a);
        }
    }

    /** A JSON object from name/value pairs (JsonElement, Number, or anything else as a string). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            o.add((String) kv[k], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static Map<Integer, JsonObject> index(JsonObject seed, String key) {
        Map<Integer, JsonObject> m = new LinkedHashMap<>();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) m.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        return m;
    }

    private static int i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A seed path relative to the base ("img/a.png") as an address on this server. */
    private String abs(String path) {
        return path.isEmpty() || path.startsWith("http://") || path.startsWith("https://") ? path : baseUrl() + path;
    }

    private String store(byte[] bytes) {
        uploads.add(bytes);
        return "upload/" + uploads.size() + ".jpg";
    }

    private JsonObject byPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(s(u, "phone"))).findFirst().orElse(null);
    }

    private JsonObject newUser(Object... kv) {
        JsonObject u = obj(kv);
        u.addProperty("id", ++userSeq);
        users.put(userSeq, u);
        return u;
    }

    /** A fresh token; the user's earlier token stops working. */
    private static JsonObject login(JsonObject u) {
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return u;
    }

    private JsonObject user(JsonObject u) {
        return obj("img", abs(s(u, "img")), "name", s(u, "name"), "sex", s(u, "sex"), "birth", s(u, "birth"), "style", s(u, "style"),
                "needUserInfo", i(u, "needUserInfo"), "phone", s(u, "phone"), "token", s(u, "token"));
    }

    private JsonArray styleList(List<JsonObject> l) {
        JsonArray arr = new JsonArray();
        for (JsonObject st : l) {
            arr.add(obj("id", i(st, "id"), "peUpstyleid", i(st, "peUpstyleid"), "peIcon", abs(s(st, "peIcon")),
                    "peName", s(st, "peName"), "peSort", i(st, "peSort")));
        }
        return arr;
    }

    private JsonObject cloth(Req r) {
        return found(clothes.get(r.num("closeId")), "衣服不存在");
    }

    private JsonObject topic(Req r) {
        return found(topics.get(r.num("topicId")), "专题不存在");
    }

    private JsonObject pic(Req r) {
        return found(pics.get(r.num("topicpicId")), "专题图片不存在");
    }

    private static JsonObject found(JsonObject o, String msg) {
        if (o == null) throw new Refused(1, msg);
        return o;
    }

    private static String clothUrl(JsonObject cl) {
        return cl.has("url") ? s(cl, "url") : "page/close" + i(cl, "id") + ".html";
    }

    /** Clothes on sale whose name holds the (lower-case) word, by id. */
    private List<JsonObject> onSale(String word) {
        return clothes.values().stream().filter(cl -> i(cl, "peSellout") == 0 && s(cl, "peName").toLowerCase(Locale.ROOT).contains(word))
                .collect(Collectors.toList());
    }

    private JsonArray page(List<JsonObject> l, int number, int size) {
        JsonArray arr = new JsonArray();
        for (long k = (long) (number - 1) * size; k < Math.min(l.size(), (long) number * size); k++) {
            arr.add(item(l.get((int) k), i(l.get((int) k), "id")));
        }
        return arr;
    }

    /** An ItemClose: id is the clothes id, or the collect record id in a wardrobe. */
    private JsonObject item(JsonObject cl, int id) {
        return obj("id", id, "peCloseid", i(cl, "id"), "pePrice", cl.get("pePrice"), "peName", s(cl, "peName"), "peUrl", abs(clothUrl(cl)),
                "peImg", abs(s(cl, "peImg")), "peImgW", i(cl, "peImgW"), "peImgH", i(cl, "peImgH"), "peCollectCount", i(cl, "peCollectCount"),
                "peClickCount", i(cl, "peClickCount"), "peSellout", i(cl, "peSellout"));
    }

    private void uncollect(Caller c, int id) {
        if (c.collects.remove(id) != null) {
            JsonObject cl = clothes.get(id);
            cl.addProperty("peCollectCount", Math.max(0, i(cl, "peCollectCount") - 1));
        }
    }

    private List<JsonObject> commentsOf(String kind, int ref) {
        return comments.stream().filter(x -> s(x, "kind").equals(kind) && i(x, "ref") == ref).collect(Collectors.toList());
    }

    private int commented(Caller c, String kind, int ref) {
        return commentsOf(kind, ref).stream().anyMatch(x -> s(x, "caller").equals(c.key)) ? 1 : 0;
    }

    /** Newest first (by id, which only grows). */
    private JsonArray commentList(String kind, int ref) {
        JsonArray arr = new JsonArray();
        List<JsonObject> l = commentsOf(kind, ref);
        for (int k = l.size() - 1; k >= 0; k--) {
            JsonObject x = l.get(k), u = users.get(i(x, "userId"));
            arr.add(obj("id", i(x, "id"), "peContent", s(x, "peContent"), "peCloseid", String.valueOf(ref), "peImg", abs(s(u, "img")),
                    "peDate", x.get("peDate"), "peName", s(u, "name"), "pePhone", s(u, "phone")));
        }
        return arr;
    }

    private JsonElement addComment(Req r, String kind, int ref) {
        String content = r.text("content", "评论内容不能为空");
        comments.add(obj("id", ++commentSeq, "kind", kind, "ref", ref, "caller", r.caller.key, "userId", r.user == null ? 0 : i(r.user, "id"),
                "peContent", content, "peDate", System.currentTimeMillis()));
        return commentList(kind, ref).get(0);
    }

    private static List<JsonObject> newest(Collection<JsonObject> records, String time) {
        List<JsonObject> l = new ArrayList<>(records);
        l.sort(Comparator.comparingLong((JsonObject x) -> x.get(time).getAsLong()).reversed());
        return l;
    }

    private List<JsonObject> picsOf(int topicId) {
        return pics.values().stream().filter(p -> i(p, "topic") == topicId).collect(Collectors.toList());
    }

    private static JsonArray pendants(JsonObject pic) {
        return pic.has("pendants") ? pic.getAsJsonArray("pendants") : new JsonArray();
    }

    private Set<Integer> topicClothes(int topicId) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject p : picsOf(topicId)) {
            for (JsonElement e : pendants(p)) {
                int id = e.getAsJsonArray().get(0).getAsInt();
                if (clothes.containsKey(id)) ids.add(id);
            }
        }
        return ids;
    }

    /** A Zhuanti; its comment, collect and share counts are the sums over its pictures. */
    private JsonObject topic(JsonObject t) {
        int id = i(t, "id");
        List<JsonObject> ps = picsOf(id);
        return obj("id", id, "peTopicId", id, "peTitle", s(t, "peTitle"), "peBrief", s(t, "peBrief"), "peImgW", i(t, "peImgW"),
                "peImgH", i(t, "peImgH"), "peData", String.valueOf(t.get("peData").getAsLong()),
                "peCommentCount", ps.stream().mapToInt(p -> commentsOf("p", i(p, "id")).size()).sum(), "peClickCount", i(t, "peClickCount"),
                "peCollectCount", ps.stream().mapToInt(p -> i(p, "peCollectCount")).sum(), "peClothCount", topicClothes(id).size(),
                "peShareCount", ps.stream().mapToInt(p -> i(p, "peShareCount")).sum(), "peUrlLink", abs(s(t, "peUrlLink")));
    }

    /** A ZhuantiImg, isCollect and isComment for this caller. */
    private JsonObject pic(JsonObject p, Caller c) {
        int id = i(p, "id");
        return obj("peTopicId", i(p, "topic"), "peTopicPicId", id, "peCollectCount", i(p, "peCollectCount"),
                "peCommentCount", commentsOf("p", id).size(), "peShareCount", i(p, "peShareCount"),
                "peUrl", abs(p.has("url") ? s(p, "url") : "page/topicpic" + id + ".html"), "peTitle", s(p, "peTitle"),
                "peUrlLink", abs(s(p, "peUrlLink")), "peImgW", i(p, "peImgW"), "peImgH", i(p, "peImgH"),
                "isCollect", c.pics.contains(id) ? 1 : 0, "isComment", commented(c, "p", id));
    }
}
