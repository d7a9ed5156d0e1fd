// Stand-in for the game platform's HTTP API (http://sdk.example/sdkapicoupon/... for ApiClient and
// http://sdk.example/sdkstandard/... for GetDataImpl), which can't be had here. Not the real platform:
// a small JDK HTTP server on 127.0.0.1 that keeps accounts, SMS codes, sub-accounts, orders and coupons
// in memory and computes every answer from the request and that state. What the platform's operator
// configures (game settings, pay channels, notice, current version, server openings) comes from
// operator.json next to this file. start() points the JVM's proxy settings (http.proxyHost/Port) at
// it, so the SDK's URLs stay as they are. Balances start at 0, coupons at none and orders unpaid;
// only a test's own call (credit, grantCoupon, markPaid) changes that.
package platform;

import com.almevio.wsdk.Util.Encrypt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import teltario.util.CipherUtil;

public class PlatformServer {

    // Codes the SDK's screens branch on
    static final int OK = 1, REGISTERED = 200, BAD_REQUEST = -1, BAD_SMS_CODE = -2, NO_ACCOUNT = -3,
            BAD_PASSWORD = -4, NO_BALANCE = -5, BAD_COUPON = -6, PHONE_TAKEN = -7,
            NEED_REAL_NAME = -21, MINOR = -22;

    private enum Wire { CIPHER_GZIP, FORM, WSDK }

    /** An answer's shape: cdm {code, msg, data} or abc {a, b, c}. */
    private interface Envelope {
        JsonObject wrap(int code, String msg, JsonElement data);
    }

    private static class Route {
        final Wire wire;
        final Function<JsonObject, JsonObject> handler;

        Route(Wire wire, Function<JsonObject, JsonObject> handler) {
            this.wire = wire;
            this.handler = handler;
        }
    }

    static class Account {
        String username, password, phone, regPhone, nickname;
        int uid, age = -1;
        boolean isRz;
        double ptb, djq, flb;
        final Map<String, List<String[]>> subs = new HashMap<>(); // gameId -> [username, nickname]
    }

    static class Order {
        String orderId, username, subUsername, payType, productName, cpOrderId, cid, gameId;
        double amount;
        boolean paid;
    }

    static class Coupon {
        String cid, username, name;
        int money;
        double minPay;
        long endTime;
        boolean discountFirst, used;
    }

    private static HttpServer server;
    private static int port;
    private static final Map<String, Route> routes = new HashMap<>();
    private static JsonObject operator;
    private static final Random random = new Random();
    private static final Map<String, Account> accounts = new LinkedHashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, String> oneKeyTokens = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();
    private static final Map<String, Coupon> coupons = new LinkedHashMap<>();
    private static final List<String> logs = new ArrayList<>();
    private static final List<String> roles = new ArrayList<>();
    private static int seq;

    // ---------------------------------------------------------------- start / stop

    /**
     * Starts the server once per class loader on a free loopback port (later calls keep it) and points
     * http.proxyHost/http.proxyPort at it, also when it was already running.
     *
     * @return the port
     */
    public static synchronized int start() {
        if (server == null) {
            try {
                if (operator == null) {
                    operator = loadOperator();
                }
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                s.createContext("/", PlatformServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "platform-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
                server = s;
                port = s.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException("platform stand-in could not start", e);
            }
        }
        // Unlike a real platform reached at its own host, requests get here through the proxy:
        // these settings are JVM-wide, so plain-http requests that use the default proxy selection
        // come here whatever host they name, while https requests are not redirected.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** Stops the server; the proxy settings stay, so the SDK's requests then find no server. State stays. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Forgets accounts, codes, orders, coupons, logs and roles and reloads operator.json. */
    public static synchronized void reset() {
        accounts.clear();
        smsCodes.clear();
        oneKeyTokens.clear();
        sessions.clear();
        orders.clear();
        coupons.clear();
        logs.clear();
        roles.clear();
        operator = loadOperator();
    }

    /** Runs the server on its own and prints the port; point a proxy (or http.proxyHost/Port) at it. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("platform stand-in on 127.0.0.1:" + start());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- test hooks

    /** The SMS code verifyCode last issued for phone (not yet used), or null. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The carrier's side of one-key login: a token that onekeyRegister resolves to phone (once). */
    public static synchronized String issueOneKeyToken(String phone) {
        String token = "okt" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        oneKeyTokens.put(token, phone);
        return token;
    }

    /** A visitor's account: a username and password with no phone bound yet; returns {username, password}. */
    public static synchronized String[] visitor() {
        Account a = create(null);
        return new String[]{a.username, a.password};
    }

    /** Adds platform coins to the account's balance. */
    public static synchronized void credit(String username, double amount) {
        account(username).ptb += amount;
    }

    /** Gives the account a coupon worth couponMoney on orders of at least minPay; returns its cid. */
    public static synchronized String grantCoupon(String username, int couponMoney, double minPay, boolean discountFirst) {
        Coupon c = new Coupon();
        c.cid = String.valueOf(++seq);
        c.username = account(username).username;
        c.name = couponMoney + "元代金券";
        c.money = couponMoney;
        c.minPay = minPay;
        c.discountFirst = discountFirst;
        c.endTime = System.currentTimeMillis() / 1000 + 30 * 24 * 3600;
        coupons.put(c.cid, c);
        return c.cid;
    }

    /** The payment provider's notice: the order is paid. */
    public static synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        pay(order);
    }

    public static synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) {
            last = id;
        }
        return last;
    }

    public static synchronized boolean isCouponUsed(String cid) {
        return coupons.get(cid).used;
    }

    public static synchronized double balance(String username) {
        return account(username).ptb;
    }

    public static synchronized void setNotice(String id, int status, String content, String url) {
        JsonObject notice = new JsonObject();
        notice.addProperty("id", id);
        notice.addProperty("status", status);
        notice.addProperty("content", content);
        notice.addProperty("url", url);
        operator.add("notice", notice);
    }

    public static synchronized void setVersion(int versionCode, String url) {
        JsonObject version = operator.getAsJsonObject("version");
        version.addProperty("versionCode", versionCode);
        version.addProperty("url", url);
    }

    /** Messages sendLog delivered. */
    public static synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }

    /** Role reports (setRole and the standard role/index), as the request JSON. */
    public static synchronized List<String> roles() {
        return new ArrayList<>(roles);
    }

    private static Account account(String name) {
        Account a = find(name);
        if (a == null) {
            throw new IllegalArgumentException("no account " + name);
        }
        return a;
    }

    // ---------------------------------------------------------------- transport

    private static void handle(HttpExchange exchange) throws IOException {
        // Through a proxy the request line holds the full URL, and getPath keeps only its path, so
        // the host never matters; lowercasing matches the lowercased keys that route stores.
        String path = exchange.getRequestURI().getPath().toLowerCase();
        Route route = routes.get(path);
        byte[] out;
        int status = 200;
        try {
            if (path.equals("/sdkapicoupon/sdkmsg/page")) {
                out = noticePage(parseForm(String.valueOf(exchange.getRequestURI().getRawQuery())));
                if (out == null) {
                    status = 404;
                    out = "no such notice".getBytes(StandardCharsets.UTF_8);
                }
            } else if (route == null) {
                status = 404;
                out = ("no endpoint " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                byte[] body = readAll(exchange.getRequestBody());
                JsonObject request;
                if (route.wire == Wire.CIPHER_GZIP) {
                    // Decoding and encoding use the app's own CipherUtil and Encrypt, so a passing
                    // round trip shows only that the app agrees with itself, not with the real
                    // platform's wire format.
                    request = parse(CipherUtil.decrypt(new String(gunzip(body), StandardCharsets.UTF_8)));
                } else if (route.wire == Wire.WSDK) {
                    request = parse(Encrypt.decode(new String(body, StandardCharsets.UTF_8)));
                } else {
                    request = parseForm(new String(body, StandardCharsets.UTF_8));
                }
                JsonObject answer;
                synchronized (PlatformServer.class) {
                    answer = route.handler.apply(request);
                }
                String json = answer.toString();
                if (route.wire == Wire.CIPHER_GZIP) {
                    out = gzip(CipherUtil.encrypt(json).getBytes(StandardCharsets.UTF_8));
                } else if (route.wire == Wire.WSDK) {
                    out = Encrypt.encode(json).getBytes(StandardCharsets.UTF_8);
                } else {
                    out = json.getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException | IOException e) {
            status = 400;
            out = ("bad request: " + e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static JsonObject parse(String json) {
        JsonElement e = JsonParser.parseString(json);
        if (!e.isJsonObject()) {
            throw new IllegalArgumentException("not a JSON object");
        }
        return e.getAsJsonObject();
    }

    private static JsonObject parseForm(String body) throws IOException {
        JsonObject o = new JsonObject();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            o.addProperty(k, v);
        }
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static byte[] gunzip(byte[] b) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(b)));
    }

    private static byte[] gzip(byte[] b) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bos);
        gz.write(b);
        gz.close();
        return bos.toByteArray();
    }

    private static JsonObject loadOperator() {
        try {
            InputStream in = PlatformServer.class.getResourceAsStream("operator.json");
            if (in == null) {
                in = new FileInputStream(new File("stubs/platform/operator.json"));
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("operator.json not found", e);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Account find(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        Account a = accounts.get(name);
        if (a != null) {
            return a;
        }
        for (Account b : accounts.values()) {
            if (name.equals(b.phone)) {
                return b;
            }
        }
        return null;
    }

    private static Account findByRegPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.regPhone)) {
                return a;
            }
        }
        return null;
    }

    private static Account create(String phone) {
        Account a = new Account();
        a.uid = 10000 + accounts.size() + 1;
        a.username = "u" + a.uid;
        a.nickname = a.username;
        a.phone = phone;
        a.regPhone = phone;
        StringBuilder pw = new StringBuilder();
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        for (int i = 0; i < 8; i++) {
            pw.append(chars.charAt(random.nextInt(chars.length())));
        }
        a.password = pw.toString();
        accounts.put(a.username, a);
        return a;
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** Uses the code issued for phone: true when it matches (then it is gone). */
    private static boolean takeSmsCode(String phone, String code) {
        String issued = smsCodes.get(phone);
        if (issued == null || !issued.equals(code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private static String newSession(Account a) {
        String token = "tk" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.put(token, a.username);
        return token;
    }

    /** {"code":..,"msg":..,"data":..} */
    private static JsonObject cdm(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** {"z":..,"b":..,"c":..} */
    private static JsonObject zbc(int code, String msg, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("z", code);
        o.addProperty("b", msg);
        o.addProperty("c", data);
        return o;
    }

    /** {"a":"..","b":..,"c":..} */
    private static JsonObject abc(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("a", String.valueOf(code));
        o.addProperty("b", msg);
        if (data != null) {
            o.add("c", data);
        }
        return o;
    }

    private static JsonObject userData(Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("uid", String.valueOf(a.uid));
        d.addProperty("username", a.username);
        d.addProperty("password", a.password);
        d.addProperty("phone", a.phone);
        d.addProperty("isRz", a.isRz);
        d.addProperty("age", a.age);
        d.addProperty("token", newSession(a));
        return d;
    }

    // ---------------------------------------------------------------- endpoints

    static {
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/Servicesdk/sdksetting", PlatformServer::gameSetting);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/Servicesdk/versionCode", PlatformServer::versionCode);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/login/dologin", PlatformServer::login);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/login/yzm", PlatformServer::verifyCode);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/login/phoneRegister", PlatformServer::phoneRegister);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/OnkeyLogin/phoneRegister", PlatformServer::oneKeyRegister);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/Login/idcheck", PlatformServer::checkId);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/Sdkmsg/getmsg", PlatformServer::notice);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/login/xiaohao", PlatformServer::subAccounts);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/login/addxiaohao", PlatformServer::addSubAccount);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/sdkhome/editxiaohao", PlatformServer::editNickname);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/Sdkhome/phoneBinding", PlatformServer::phoneBinding);
        route(Wire.FORM, "/sdkapicoupon/home/index", PlatformServer::homeIndex);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/Pay/getPayWay", PlatformServer::payChannels);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/coupon/gameCouponLists", PlatformServer::couponList);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/Ptbpay/ptbpay", r -> pay(r, "ptb"));
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/Alipayapp/apppay", r -> pay(r, "alipay_app"));
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/AlipayH5/h5pay", r -> pay(r, "alipay_h5"));
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/Wxh5/h5pay", r -> pay(r, "wx_h5"));
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/ScanCodePay/code", r -> pay(r, "qr_code"));
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/ZeroPay/pay", r -> pay(r, "zero"));
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/pay/getPaySuccess", PlatformServer::paySuccess);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/user/setRole", PlatformServer::setRole);
        route(Wire.FORM, "/sdkapicoupon/index/dolog", PlatformServer::log);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/pay/controllPayInfo", PlatformServer::controllPay);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/home/tokenGetInfo", PlatformServer::tokenUserInfo);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/Login/kaifutx", PlatformServer::serverOpenings);
        route(Wire.CIPHER_GZIP, "/sdkapicoupon/visitors/bdvisitors", PlatformServer::visitorBind);
        route(Wire.WSDK, "/sdkstandard/login/index", PlatformServer::wsdkLogin);
        route(Wire.WSDK, "/sdkstandard/role/index", PlatformServer::wsdkRole);
        route(Wire.WSDK, "/sdkstandard/pay/index", PlatformServer::wsdkPay);
    }

    private static void route(Wire wire, String path, Function<JsonObject, JsonObject> handler) {
        routes.put(path.toLowerCase(), new Route(wire, handler));
    }

    // getGameSetting {gameid, cpsname} -> GameSettingResult
    private static JsonObject gameSetting(JsonObject r) {
        if (str(r, "gameid").isEmpty()) {
            return cdm(BAD_REQUEST, "缺少游戏ID", null);
        }
        return cdm(OK, "", operator.getAsJsonObject("game").deepCopy());
    }

    // getVersionCode {gameid, cpsname, versionCode} -> data {versionCode, versionName, url, content}
    private static JsonObject versionCode(JsonObject r) {
        if (str(r, "gameid").isEmpty()) {
            return cdm(BAD_REQUEST, "缺少游戏ID", null);
        }
        return cdm(OK, "", operator.getAsJsonObject("version").deepCopy());
    }

    // login {z: username or phone, b: password} -> login data
    private static JsonObject login(JsonObject r) {
        Account a = find(str(r, "z"));
        if (a == null) {
            return cdm(NO_ACCOUNT, "账号不存在", null);
        }
        if (!a.password.equals(str(r, "b"))) {
            return cdm(BAD_PASSWORD, "密码错误", null);
        }
        return cdm(OK, "登录成功", userData(a));
    }

    // verifyCode {b: phone, z, c: purpose} -> {code, msg}
    private static JsonObject verifyCode(JsonObject r) {
        String phone = str(r, "b");
        if (!isPhone(phone)) {
            return cdm(BAD_REQUEST, "手机号格式不正确", null);
        }
        // No SMS is sent, though the answer says the code was; the six-digit code is only kept for
        // smsCode, and a new request replaces the earlier code for that phone.
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return cdm(OK, "验证码已发送", null);
    }

    // phoneRegister {z: phone, i: sms code, ...}: 200 new account, 1 phone's account, -7 phone bound elsewhere
    private static JsonObject phoneRegister(JsonObject r) {
        String phone = str(r, "z");
        if (!isPhone(phone)) {
            return cdm(BAD_REQUEST, "手机号格式不正确", null);
        }
        if (!takeSmsCode(phone, str(r, "i"))) {
            return cdm(BAD_SMS_CODE, "验证码错误", null);
        }
        return loginOrRegister(phone);
    }

    // onekeyRegister {z: one-key token, ...}: the token stands for a phone
    private static JsonObject oneKeyRegister(JsonObject r) {
        String phone = oneKeyTokens.remove(str(r, "z"));
        if (phone == null) {
            return cdm(BAD_REQUEST, "一键登录验证失败，请使用其他方式登录", null);
        }
        return loginOrRegister(phone);
    }

    /** The account registered with phone (1), else a new one (200), unless another account has it bound (-7). */
    private static JsonObject loginOrRegister(String phone) {
        Account a = findByRegPhone(phone);
        if (a != null) {
            return cdm(OK, "登录成功", userData(a));
        }
        if (find(phone) != null) {
            return cdm(PHONE_TAKEN, "此手机号已经注册过", null);
        }
        return cdm(REGISTERED, "注册成功", userData(create(phone)));
    }

    // checkId {i: username, r: name, id: ID number, g} -> data {isRz, age}
    private static JsonObject checkId(JsonObject r) {
        Account a = find(str(r, "i"));
        if (a == null) {
            return cdm(NO_ACCOUNT, "账号不存在", null);
        }
        String name = str(r, "r").trim();
        String id = str(r, "id").trim().toUpperCase();
        if (name.length() < 2) {
            return cdm(BAD_REQUEST, "请填写真实姓名", null);
        }
        int age = ageOf(id);
        if (age < 0) {
            return cdm(BAD_REQUEST, "身份证号不正确", null);
        }
        a.isRz = true;
        a.age = age;
        JsonObject d = new JsonObject();
        d.addProperty("isRz", true);
        d.addProperty("age", age);
        return cdm(OK, "实名认证成功", d);
    }

    /** Age from an 18-digit resident ID (birth date and check digit), or -1 when it is not one. */
    static int ageOf(String id) {
        // Only the 18-character form, the weighted-sum check character and a plausible birth date
        // are checked, and no name is matched to the ID as a real-name service would, so any
        // well-formed number verifies any name of two or more characters.
        if (!id.matches("\\d{17}[\\dX]")) {
            return -1;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return -1;
        }
        int y = Integer.parseInt(id.substring(6, 10));
        int m = Integer.parseInt(id.substring(10, 12));
        int d = Integer.parseInt(id.substring(12, 14));
        Calendar now = Calendar.getInstance();
        if (m < 1 || m > 12 || d < 1 || d > 31 || y < 1900 || y > now.get(Calendar.YEAR)) {
            return -1;
        }
        int age = now.get(Calendar.YEAR) - y;
        int nm = now.get(Calendar.MONTH) + 1;
        if (nm < m || (nm == m && now.get(Calendar.DAY_OF_MONTH) < d)) {
            age--;
        }
        return age;
    }

    // getNoticeBoard {c: appId, b: appKey, z: username} -> data {id, status, content, url}; content "null": none
    private static JsonObject notice(JsonObject r) {
        if (find(str(r, "z")) == null) {
            return cdm(NO_ACCOUNT, "账号不存在", null);
        }
        JsonElement n = operator.get("notice");
        JsonObject d;
        if (n == null || n.isJsonNull()) {
            d = new JsonObject();
            d.addProperty("id", "");
            d.addProperty("status", 0);
            d.addProperty("content", "null");
            d.addProperty("url", "");
        } else {
            d = n.getAsJsonObject().deepCopy();
        }
        return cdm(OK, "", d);
    }

    // The notice's page (GET ?id=N): the operator's notice N as a plain HTML page; null for an id it doesn't have
    private static synchronized byte[] noticePage(JsonObject query) {
        JsonElement n = operator.get("notice");
        String id = str(query, "id");
        if (n == null || n.isJsonNull() || id.isEmpty() || !id.equals(str(n.getAsJsonObject(), "id"))) {
            return null;
        }
        String text = str(n.getAsJsonObject(), "content").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>公告</title></head><body><p>" + text
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // loginSubAccount {z: username, b: gameId, c: channelId, d: appId} -> TrumpetResult; the first call
    // for a game makes the account's first sub-account
    private static JsonObject subAccounts(JsonObject r) {
        Account a = find(str(r, "z"));
        if (a == null) {
            return trumpet(NO_ACCOUNT, "账号不存在", null);
        }
        List<String[]> subs = a.subs.computeIfAbsent(str(r, "b"), k -> new ArrayList<>());
        if (subs.isEmpty()) {
            subs.add(new String[]{a.username + "_1", "小号1"});
        }
        return trumpet(OK, "", subs);
    }

    // addSubAccount {z, b, c, d, e: nickname} -> TrumpetResult with the new list
    private static JsonObject addSubAccount(JsonObject r) {
        Account a = find(str(r, "z"));
        if (a == null) {
            return trumpet(NO_ACCOUNT, "账号不存在", null);
        }
        String nickname = str(r, "e").trim();
        if (nickname.isEmpty()) {
            return trumpet(BAD_REQUEST, "请输入小号昵称", null);
        }
        List<String[]> subs = a.subs.computeIfAbsent(str(r, "b"), k -> new ArrayList<>());
        subs.add(new String[]{a.username + "_" + (subs.size() + 1), nickname});
        return trumpet(OK, "添加成功", subs);
    }

    private static JsonObject trumpet(int code, String msg, List<String[]> subs) {
        JsonArray list = new JsonArray();
        if (subs != null) {
            for (String[] s : subs) {
                JsonObject o = new JsonObject();
                o.addProperty("username", s[0]);
                o.addProperty("nickname", s[1]);
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", String.valueOf(code));
        o.addProperty("msg", msg);
        o.add("data", list);
        return o;
    }

    // editNickname {username, gid, appid, xiaohao, nickname} -> ABCResult
    private static JsonObject editNickname(JsonObject r) {
        Account a = find(str(r, "username"));
        if (a == null) {
            return abc(NO_ACCOUNT, "账号不存在", null);
        }
        String nickname = str(r, "nickname").trim();
        if (nickname.isEmpty()) {
            return abc(BAD_REQUEST, "请输入小号昵称", null);
        }
        for (String[] s : a.subs.getOrDefault(str(r, "gid"), new ArrayList<>())) {
            if (s[0].equals(str(r, "xiaohao"))) {
                s[1] = nickname;
                return abc(OK, "修改成功", null);
            }
        }
        return abc(BAD_REQUEST, "小号不存在", null);
    }

    // phoneBinding {phone, yzm, username} -> ABCResult
    private static JsonObject phoneBinding(JsonObject r) {
        return bindPhone(PlatformServer::abc, str(r, "username"), str(r, "phone"), str(r, "yzm"), false);
    }

    /** Binds phone to the account with the SMS code issued for it; the answer in the endpoint's envelope. */
    private static JsonObject bindPhone(Envelope reply, String username, String phone, String code, boolean loginData) {
        Account a = find(username);
        if (a == null) {
            return reply.wrap(NO_ACCOUNT, "账号不存在", null);
        }
        if (!isPhone(phone)) {
            return reply.wrap(BAD_REQUEST, "手机号格式不正确", null);
        }
        Account other = find(phone);
        if (other != null && other != a) {
            return reply.wrap(PHONE_TAKEN, "此手机号已绑定其他账号", null);
        }
        if (!takeSmsCode(phone, code)) {
            return reply.wrap(BAD_SMS_CODE, "验证码错误", null);
        }
        a.phone = phone;
        return reply.wrap(OK, "绑定成功", loginData ? userData(a) : null);
    }

    // getHomeIndex (form: username, gid, cpsname, xiaohao) -> MainfragmentResult {a, b, c: {uinfo, ginfo}}
    private static JsonObject homeIndex(JsonObject r) {
        Account a = find(str(r, "username"));
        if (a == null) {
            return abc(NO_ACCOUNT, "账号不存在", null);
        }
        JsonObject uinfo = new JsonObject();
        uinfo.addProperty("uid", String.valueOf(a.uid));
        uinfo.addProperty("username", a.username);
        uinfo.addProperty("nicename", a.nickname);
        uinfo.addProperty("avatar", "");
        uinfo.addProperty("mobile", a.phone == null ? "0" : "1");
        uinfo.addProperty("phone", a.phone == null ? "" : a.phone);
        uinfo.addProperty("id_card", a.isRz ? "1" : "0");
        uinfo.addProperty("ptb", a.ptb);
        uinfo.addProperty("djq", a.djq);
        uinfo.addProperty("flb", a.flb);
        JsonObject ginfo = new JsonObject();
        ginfo.addProperty("dyEscalation", operator.get("dyEscalation").getAsBoolean());
        JsonObject c = new JsonObject();
        c.add("uinfo", uinfo);
        c.add("ginfo", ginfo);
        return abc(OK, "", c);
    }

    // getPayChannels {z: agent, zz: username, b: gameId, bb: cpsName} -> {code, data: [{z: id, b: name, c: icon, d: desc}]}
    private static JsonObject payChannels(JsonObject r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : operator.getAsJsonArray("payChannels")) {
            JsonObject ch = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("z", ch.get("id").getAsInt());
            o.addProperty("b", str(ch, "name"));
            o.addProperty("c", str(ch, "icon"));
            o.addProperty("d", str(ch, "desc"));
            list.add(o);
        }
        return cdm(OK, "", list);
    }

    // getGameCouponList {z: username, e: gameId, f, b, mm: price, xiaohao} -> {code, msg, c: [coupon]}:
    // the account's unused, unexpired coupons whose threshold the price reaches
    private static JsonObject couponList(JsonObject r) {
        Account a = find(str(r, "z"));
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (Coupon c : coupons.values()) {
            if (a == null || !c.username.equals(a.username) || c.used || c.endTime < now || c.minPay > num(r, "mm")) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", "1");
            o.addProperty("agent", "");
            o.addProperty("coupon_name", c.name);
            o.addProperty("cid", c.cid);
            o.addProperty("gid", str(r, "e"));
            o.addProperty("start_time", String.valueOf(now));
            o.addProperty("end_time", c.endTime);
            o.addProperty("pay_money", String.valueOf(c.minPay));
            o.addProperty("coupon_money", c.money);
            o.addProperty("gamename", str(operator.getAsJsonObject("game"), "gameName"));
            o.addProperty("av_time", "");
            o.addProperty("av", "1");
            o.addProperty("edition", "");
            o.addProperty("type", "1");
            o.addProperty("is_djq", true);
            o.addProperty("dscountOrder", c.discountFirst);
            list.add(o);
        }
        JsonObject o = cdm(a == null ? NO_ACCOUNT : OK, a == null ? "账号不存在" : "", null);
        o.add("c", list);
        return o;
    }

    // Game item orders, keys as ChargeActivity fills them: z pay type, b price to pay, c username,
    // tr sub-account, d role id, e server id, xx discount, p original price, f game id, x order id,
    // l product name, cpOrderId, cid coupon id -> {z, b, c: what the pay channel needs}
    private static JsonObject pay(JsonObject r, String channel) {
        Account a = find(str(r, "c"));
        if (a == null) {
            return zbc(NO_ACCOUNT, "账号不存在", "");
        }
        String orderId = str(r, "x");
        if (orderId.isEmpty() || orders.containsKey(orderId)) {
            return zbc(BAD_REQUEST, "订单号无效", "");
        }
        if (operator.get("payNeedRealName").getAsBoolean()) {
            if (!a.isRz) {
                return zbc(NEED_REAL_NAME, "请先完成实名认证", "");
            }
            if (a.age < 18) {
                return zbc(MINOR, "未满18周岁不能充值", "");
            }
        }
        double amount = num(r, "b");
        if (channel.equals("zero") ? amount > 0 : amount <= 0) {
            return zbc(BAD_REQUEST, "订单金额不正确", "");
        }
        String cid = str(r, "cid");
        if (!cid.isEmpty()) {
            Coupon c = coupons.get(cid);
            if (c == null || !c.username.equals(a.username) || c.used || c.minPay > num(r, "p")) {
                return zbc(BAD_COUPON, "代金券不可用", "");
            }
        }
        if (channel.equals("ptb") && a.ptb < amount) {
            return zbc(NO_BALANCE, "平台币余额不足", "");
        }
        Order o = new Order();
        o.orderId = orderId;
        o.username = a.username;
        o.subUsername = str(r, "tr");
        o.payType = str(r, "z");
        o.amount = amount;
        o.productName = str(r, "l");
        o.cpOrderId = str(r, "cpOrderId");
        o.cid = cid;
        o.gameId = str(r, "f");
        orders.put(orderId, o);
        String amountText = String.format("%.2f", amount);
        switch (channel) {
            case "ptb":
                a.ptb -= amount;
                pay(o);
                return zbc(OK, "购买成功", orderId);
            case "zero":
                pay(o);
                return zbc(OK, "支付成功", orderId);
            case "alipay_app":
                return zbc(OK, "", "out_trade_no=" + enc(orderId) + "&total_amount=" + amountText
                        + "&subject=" + enc(o.productName) + "&notify_url=" + enc("http://sdk.example/sdkapicoupon/Alipayapp/notify"));
            case "alipay_h5":
                // Unlike an Alipay page-pay form, the fields go unsigned, and the path the form
                // posts to has no route here and answers 404, so the order stays unpaid until a
                // test calls markPaid.
                return zbc(OK, "", "<form name=\"punchout_form\" method=\"post\" action=\"http://sdk.example/sdkapicoupon/AlipayH5/gateway\">"
                        + "<input type=\"hidden\" name=\"out_trade_no\" value=\"" + orderId + "\">"
                        + "<input type=\"hidden\" name=\"total_amount\" value=\"" + amountText + "\">"
                        + "</form><script>document.forms[0].submit();</script>");
            // The cashier and scan pages these two links name have no route here either and answer
            // 404; only markPaid marks such an order paid.
            case "wx_h5":
                return zbc(OK, "", "http://sdk.example/sdkapicoupon/Wxh5/cashier?orderid=" + enc(orderId) + "&amount=" + amountText);
            default:
                return zbc(OK, "", "http://sdk.example/sdkapicoupon/ScanCodePay/scan?orderid=" + enc(orderId) + "&amount=" + amountText);
        }
    }

    private static void pay(Order o) {
        o.paid = true;
        if (o.cid != null && !o.cid.isEmpty()) {
            coupons.get(o.cid).used = true;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // getPaySuccess {orderId} -> {z: 1 paid / 0 unpaid, b}
    private static JsonObject paySuccess(JsonObject r) {
        Order o = orders.get(str(r, "orderId"));
        if (o == null) {
            return zbc(BAD_REQUEST, "订单不存在", "");
        }
        return o.paid ? zbc(OK, "支付成功", o.orderId) : zbc(0, "订单未支付", o.orderId);
    }

    // setRole {z: username, b: gameId, c, d, e, f, x, xh: sub-account, h, i} -> {code, msg}
    private static JsonObject setRole(JsonObject r) {
        if (find(str(r, "z")) == null) {
            return cdm(NO_ACCOUNT, "账号不存在", null);
        }
        roles.add(r.toString());
        return cdm(OK, "上报成功", null);
    }

    // sendLog (form: msg) -> {code, msg}
    private static JsonObject log(JsonObject r) {
        if (str(r, "msg").isEmpty()) {
            return cdm(BAD_REQUEST, "日志为空", null);
        }
        logs.add(str(r, "msg"));
        return cdm(OK, "", null);
    }

    // getControllPayInfo {z: username, b: gameId, c: cpsName} -> ControllPayResult
    private static JsonObject controllPay(JsonObject r) {
        Account a = find(str(r, "z"));
        if (a == null) {
            return cdm(NO_ACCOUNT, "账号不存在", null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("needRealName", operator.get("payNeedRealName").getAsBoolean() && !a.isRz);
        d.addProperty("canPay", !operator.get("payNeedRealName").getAsBoolean() || (a.isRz && a.age >= 18));
        return cdm(OK, "", d);
    }

    // getUserInfoByToken {gameid, token} -> TokenGetUserInfoResult; tokens come from the logins
    private static JsonObject tokenUserInfo(JsonObject r) {
        Account a = find(sessions.get(str(r, "token")));
        if (a == null) {
            return cdm(BAD_REQUEST, "token无效", null);
        }
        JsonObject d = userData(a);
        d.remove("token");
        d.remove("password");
        return cdm(OK, "", d);
    }

    // openServiceReminder {z: username, b: gameId} -> KaiFuTXResult {z, b, c: next server opening}
    private static JsonObject serverOpenings(JsonObject r) {
        if (find(str(r, "z")) == null) {
            return zbc(NO_ACCOUNT, "账号不存在", "");
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject next = null;
        for (JsonElement e : operator.getAsJsonArray("servers")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("time").getAsLong() > now && (next == null || s.get("time").getAsLong() < next.get("time").getAsLong())) {
                next = s;
            }
        }
        return next == null ? zbc(0, "暂无开服信息", "") : zbc(OK, "", next.toString());
    }

    // visitorBind {z: username, b: phone, c: sms code} -> login data
    private static JsonObject visitorBind(JsonObject r) {
        return bindPhone(PlatformServer::cdm, str(r, "z"), str(r, "b"), str(r, "c"), true);
    }

    // standard login {username, imeil, gameid, age, channelname, androidid, os, extrasparams}
    // -> {a, b, c: {logintime, username, token}}
    private static JsonObject wsdkLogin(JsonObject r) {
        Account a = find(str(r, "username"));
        if (a == null) {
            return abc(NO_ACCOUNT, "账号不存在", null);
        }
        JsonObject c = new JsonObject();
        c.addProperty("logintime", String.valueOf(System.currentTimeMillis() / 1000));
        c.addProperty("username", a.username);
        c.addProperty("token", newSession(a));
        return abc(OK, "登录成功", c);
    }

    // standard role report {roleid, serverid, ..., username, gameid, channelname} -> {a, b}
    private static JsonObject wsdkRole(JsonObject r) {
        if (find(str(r, "username")) == null) {
            return abc(NO_ACCOUNT, "账号不存在", null);
        }
        if (str(r, "roleid").isEmpty()) {
            return abc(BAD_REQUEST, "缺少角色ID", null);
        }
        roles.add(r.toString());
        return abc(OK, "上报成功", null);
    }

    // standard pay {cporderid, amount, count, goodsid, goodsname, username, gameid, ...}
    // -> {a, b, c: {orderid, cporderid, amount, paid}}: an unpaid order
    private static JsonObject wsdkPay(JsonObject r) {
        Account a = find(str(r, "username"));
        if (a == null) {
            return abc(NO_ACCOUNT, "账号不存在", null);
        }
        double amount = num(r, "amount");
        if (amount <= 0) {
            return abc(BAD_REQUEST, "订单金额不正确", null);
        }
        Order o = new Order();
        o.orderId = "WS" + System.currentTimeMillis() + (++seq);
        o.username = a.username;
        o.payType = "standard";
        o.amount = amount;
        o.productName = str(r, "goodsname");
        o.cpOrderId = str(r, "cporderid");
        o.gameId = str(r, "gameid");
        orders.put(o.orderId, o);
        JsonObject c = new JsonObject();
        c.addProperty("orderid", o.orderId);
        c.addProperty("cporderid", o.cpOrderId);
        c.addProperty("amount", amount);
        c.addProperty("paid", false);
        return abc(OK, "下单成功", c);
    }
}
