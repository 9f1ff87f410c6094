// Stand-in for the game SDK backend: keeps users, orders, roles, zones, account closing, QR tickets and patches in memory and answers each client path from them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Backend {

    // ---- settings ----
    /** The signing key of each app id (ONE_APPKEY of the manifest). */
    static final Map<String, String> APP_KEYS = Map.of("2001", "demoappkey0001");
    /** The UC channel key each app signs its UC pay fields with. */
    static final Map<String, String> UC_CHANNEL_KEYS = Map.of("2001", "ucapikey77001");
    static final String API_HOST = "https://sdk-api.example";
    /** The API host list /api/client/config hands out (config_http, comma separated). */
    static final String API_HOSTS = "https://sdk-api.example,https://sdk-api-backup.example";
    static final String QR_CODE_PAGE = "https://sdk-api.example/qrcode/login";
    static final String QR_FROM_NATIVE = "biligameuo://portal/auth/login/qrcode";
    static final long QR_TICKET_TTL_MS = 3 * 60 * 1000L;
    static final long ACCOUNT_CLOSE_COOLING_MS = 15 * 24 * 3600 * 1000L;
    static final int USER_AGE = 18;
    static final int USER_AUTH_STATS = 1;
    static final int TENCENT_PRESENT_COINS = 10;
    static final String PRIVACY_URL = "https://game.sdkvendor.example/sdk/privacy/";
    static final int AGREEMENT_VERSION = 1;
    static final String ANTI_ADDICT_CONTENT = "根据国家规定，未成年人仅可在周五、周六、周日和法定节假日20时至21时进行游戏。";
    static final String TRACK_CONFIG = "{\"baseCmptConfigNew\":{\"trackData\":{\"logState\":\"1\",\"androidPercent\":100,"
            + "\"iosPersent\":100,\"strategy\":[{\"type\":\"0,24,0,0,0,0,0\",\"value\":\"0,3,0,4.4.1,0,0,0\"}]},"
            + "\"fingerprint\":\"0\",\"heartbeats\":\"1\"}}";
    static final String OBTAIN_OWNED_PURCHASES = "0";
    /** The link /api/client/mini_program/config answers; the mini program's id, path and type follow as a query. */
    static final String MINI_PROGRAM_LINK = "miniprogram://open";

    // ---- codes ----
    static final int OK = 0;
    static final int ERR_PARAM = -400;
    static final int ERR_USER = -101;
    static final int ERR_ACCOUNT_CLOSED = 500100;
    static final int ERR_ACCOUNT_CLOSING = 500101;
    static final int ERR_RISK = 86154;
    static final int ERR_QR_GAME = 10002;
    static final int ERR_QR_UNKNOWN = 900001;
    static final int ERR_QR_EXPIRED = 900002;
    static final int ERR_QR_USED = 900003;
    static final int ERR_ORDER_DUPLICATE = 800001;
    static final int ERR_ORDER_NOT_FOUND = 800002;
    static final int ERR_BALANCE = 1004;

    // ---- state ----
    static final class User {
        String uid;
        String appId;
        String channelId;
        String channelToken;
        String channelUid;
        String userName;
        String userToken;
        String sessionId;
        long applyCloseTime;
        long closeTime;
        String voucherNo;
        final Map<String, JsonObject> roles = new LinkedHashMap<>();
        JsonObject zone;
    }

    static final class Order {
        String orderNo;
        String appId;
        String uid;
        String outTradeNo;
        String serverId;
        String roleId;
        String productId;
        String productName;
        String subject;
        String remark;
        String notifyUrl;
        int amount;
        int gameMoney;
        long createTime;
        boolean paid;
        String channelOrderNo;
    }

    static final class QrTicket {
        String appId;
        long issueTime;
        boolean used;
        String confirmedUid;
    }

    static final class Patch {
        String id;
        String gameId;
        String name;
        byte[] content;
        String md5;
        boolean highPriority;
    }

    private static final Map<String, User> usersByChannel = new HashMap<>();
    private static final Map<String, User> usersByUid = new HashMap<>();
    private static final Map<String, User> usersByToken = new HashMap<>();
    private static final Map<String, Order> ordersByNo = new LinkedHashMap<>();
    private static final Map<String, Order> ordersByOutTradeNo = new HashMap<>();
    private static final Map<String, QrTicket> qrTickets = new HashMap<>();
    private static final Map<String, String> riskChallenges = new HashMap<>(); // challenge -> channel key
    private static final Map<String, String> riskPassTokens = new HashMap<>(); // temp token -> channel key
    private static final Map<String, Boolean> riskRequired = new HashMap<>(); // channel token -> pending
    private static final Map<String, Integer> tencentBalances = new HashMap<>();
    private static final Map<String, String> devices = new HashMap<>(); // udid -> bd_info
    private static final Map<String, Integer> activations = new HashMap<>();
    private static final Map<String, String> channelActivations = new HashMap<>();
    private static final Map<String, Integer> reports = new HashMap<>();
    private static final Map<String, Patch> patches = new LinkedHashMap<>();
    private static int nextUid = 10000001;
    private static int nextChannelUid = 77000001;
    private static int nextOrder = 1;
    private static int nextVoucher = 1;
    private static int nextPatch = 1;

    static {
        publishPatch("2001", "uo-hotfix-1", "patch uo-hotfix-1 for game 2001\n".getBytes(StandardCharsets.UTF_8), true);
    }

    // ---- request / response ----
    static final class Request {
        final String method;
        final String path;
        final String base;
        /** Query then form parameters in the order sent; null value for a name sent without '='. */
        final List<String[]> params = new ArrayList<>();

        Request(String method, String path, String rawQuery, String body, String base) {
            this.method = method;
            this.path = path;
            this.base = base;
            parseForm(rawQuery, params);
            if (body != null && !body.isEmpty()) {
                parseForm(body, params);
            }
        }

        /** The last value sent under name, "" when absent. */
        String get(String name) {
            String value = null;
            for (String[] p : params) {
                if (p[0].equals(name)) {
                    value = p[1];
                }
            }
            return value == null ? "" : value;
        }
    }

    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(JsonObject json) {
            return new Response(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseForm(String text, List<String[]> out) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? null : pair.substring(eq + 1);
            out.add(new String[]{decode(name), value == null ? null : decode(value)});
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized Response handle(Request r) {
        String path = r.path;
        if (path.startsWith("/sdk-hot-deploy/patchPackage/file/")) {
            return patchFile(path.substring("/sdk-hot-deploy/patchPackage/file/".length()));
        }
        switch (path) {
            case "/sdk-hot-deploy/patchPackage/client/config":
                return Response.json(patchConfig(r));
            case "/gamesdk/uoSdkHotConfig.json":
                return Response.json(hotConfig());
            case "/api/device/update":
                return Response.json(deviceUpdate(r));
            case "/risk/verify":
                return Response.json(riskVerify(r));
        }
        if (path.startsWith("/api/client/report/")) {
            return Response.json(report(path.substring("/api/client/report/".length())));
        }
        if (!path.startsWith("/api/client/")) {
            return Response.json(result(404, "not found: " + path));
        }
        if (!signValid(r)) {
            return Response.json(result(ERR_PARAM, "sign error"));
        }
        switch (path.substring("/api/client".length())) {
            case "/activate": return Response.json(activate(r));
            case "/channel/activate": return Response.json(channelActivate(r));
            case "/config": return Response.json(config(r));
            case "/samsung.login.params": return Response.json(samsungLoginParams(r));
            case "/bind.session": return Response.json(bindSession(r));
            case "/account/close/init": return Response.json(closeInit(r));
            case "/account/close/apply": return Response.json(closeApply(r));
            case "/account/close/cancel": return Response.json(closeCancel(r));
            case "/add.pay.order": return Response.json(addOrder(r, false));
            case "/add.tencent.order": return Response.json(addOrder(r, true));
            case "/query.pay.order": return Response.json(queryOrder(r));
            case "/purchase/resume": return Response.json(purchaseResume(r));
            case "/notify.zone": return Response.json(notifyZone(r));
            case "/createrole": return Response.json(createRole(r));
            case "/tencent.balance.m": return Response.json(tencentBalance(r));
            case "/tencent.pay.m": return Response.json(tencentPay(r));
            case "/tencent.present.m": return Response.json(tencentPresent(r));
            case "/pay/hms/callback": return Response.json(hmsCallback(r));
            case "/privacy.url": return Response.json(privacyUrl(r));
            case "/mini_program/config": return Response.json(miniProgramConfig(r));
            case "/qrcode.login/check": return Response.json(qrcode(r, false));
            case "/qrcode.login/confirm": return Response.json(qrcode(r, true));
            default: return Response.json(result(404, "not found: " + path));
        }
    }

    // ---- sign ----
    /** sign = MD5 of the other parameters' values sorted by name and joined, then the app key. */
    private static boolean signValid(Request r) {
        String key = APP_KEYS.get(r.get("app_id").isEmpty() ? r.get("game_id") : r.get("app_id"));
        String sign = r.get("sign");
        if (key == null || sign.isEmpty()) {
            return false;
        }
        List<String[]> others = new ArrayList<>();
        for (String[] p : r.params) {
            if (!p[0].equals("sign")) {
                others.add(p);
            }
        }
        others.sort((a, b) -> a[0].compareTo(b[0]));
        StringBuilder sb = new StringBuilder();
        for (String[] p : others) {
            sb.append(p[1] == null ? "" : p[1]);
        }
        sb.append(key);
        return md5(sb.toString()).equals(sign);
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject result(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        return json;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---- device and config ----
    private static JsonObject activate(Request r) {
        String udid = r.get("udid");
        activations.merge(udid, 1, Integer::sum);
        if (!r.get("bd_info").isEmpty()) {
            devices.put(udid, r.get("bd_info"));
        }
        JsonObject json = result(OK, "ok");
        json.addProperty("activate_count", activations.get(udid));
        return json;
    }

    private static JsonObject channelActivate(Request r) {
        channelActivations.put(r.get("udid"), r.get("trackInfo"));
        if (!r.get("bd_info").isEmpty()) {
            devices.put(r.get("udid"), r.get("bd_info"));
        }
        return result(OK, "ok");
    }

    private static JsonObject deviceUpdate(Request r) {
        if (r.get("bd_info").isEmpty()) {
            return result(ERR_PARAM, "bd_info missing");
        }
        devices.put(r.get("udid"), r.get("bd_info"));
        return result(OK, "ok");
    }

    private static JsonObject config(Request r) {
        JsonObject json = result(OK, "ok");
        json.addProperty("config_http", API_HOSTS);
        json.addProperty("antiAddictContent", ANTI_ADDICT_CONTENT);
        return json;
    }

    private static JsonObject hotConfig() {
        JsonObject json = new JsonObject();
        json.addProperty("trackConfig", TRACK_CONFIG);
        json.addProperty("obtainOwnedPurchases", OBTAIN_OWNED_PURCHASES);
        return json;
    }

    private static JsonObject privacyUrl(Request r) {
        JsonObject json = result(OK, "ok");
        json.addProperty("privacy_url", PRIVACY_URL + "?app_id=" + r.get("app_id") + "&version=" + AGREEMENT_VERSION);
        json.addProperty("agreement_version", AGREEMENT_VERSION);
        json.addProperty("privacy_url_switch", 1);
        json.addProperty("user_url_switch", 1);
        json.addProperty("privacy_pop_switch", 1);
        json.addProperty("user_pop_switch", 1);
        json.addProperty("reminder_pop_switch", 1);
        json.addProperty("uo_push_setting", 1);
        return json;
    }

    private static JsonObject miniProgramConfig(Request r) {
        if (r.get("mini_program_id").isEmpty()) {
            return result(ERR_PARAM, "mini_program_id missing");
        }
        JsonObject data = new JsonObject();
        data.addProperty("scheme", MINI_PROGRAM_LINK + "?appid=" + URLEncoder.encode(r.get("mini_program_id"), StandardCharsets.UTF_8)
                + "&path=" + URLEncoder.encode(r.get("mini_program_path"), StandardCharsets.UTF_8) + "&type=" + r.get("mini_program_type"));
        JsonObject json = result(OK, "ok");
        json.add("data", data);
        return json;
    }

    private static JsonObject report(String action) {
        reports.merge(action, 1, Integer::sum);
        JsonObject json = result(OK, "ok");
        json.addProperty("count", reports.get(action));
        return json;
    }

    private static JsonObject samsungLoginParams(Request r) {
        String appId = r.get("samsung_appid");
        String packageName = r.get("package_name");
        if (appId.isEmpty() || packageName.isEmpty()) {
            return result(ERR_PARAM, "samsung_appid and package_name required");
        }
        long cTime = System.currentTimeMillis() / 1000;
        JsonObject login = new JsonObject();
        login.addProperty("samsung_appid", appId);
        login.addProperty("package_name", packageName);
        login.addProperty("channel_sdk_version", r.get("channel_sdk_version"));
        login.addProperty("c_time", cTime);
        login.addProperty("sign", md5(appId + packageName + cTime + APP_KEYS.get(r.get("app_id"))));
        JsonObject json = result(OK, "ok");
        json.addProperty("login_params", login.toString());
        json.addProperty("c_time", cTime);
        return json;
    }

    // ---- users ----
    static synchronized void requireRiskCheck(String channelAccount) {
        riskRequired.put(channelAccount, true);
    }

    private static JsonObject bindSession(Request r) {
        String appId = r.get("app_id");
        String channelId = r.get("channel_id");
        String channelToken = r.get("channel_token");
        if (channelToken.isEmpty()) {
            return result(ERR_PARAM, "channel_token required");
        }
        // A UC session id is <accountId>.<session>: the channel account is the part before the dot,
        // so each new session of one account finds the same user.
        String channelAccount = channelToken.split("\\.")[0];
        String channelKey = appId + "|" + channelId + "|" + channelAccount;
        if (riskRequired.containsKey(channelAccount)) {
            String temp = r.get("temp_session_token");
            if (temp.isEmpty() || !channelKey.equals(riskPassTokens.remove(temp))) {
                String challenge = newToken();
                riskChallenges.put(challenge, channelKey);
                JsonObject json = result(ERR_RISK, "需要安全验证");
                json.addProperty("verify_url", API_HOST + "/risk/verify?challenge=" + challenge);
                return json;
            }
            riskRequired.remove(channelAccount);
        }

        User user = usersByChannel.get(channelKey);
        if (user == null) {
            user = new User();
            user.uid = String.valueOf(nextUid++);
            user.appId = appId;
            user.channelId = channelId;
            user.channelToken = channelToken;
            user.channelUid = r.get("channel_user_id").isEmpty() ? String.valueOf(nextChannelUid++) : r.get("channel_user_id");
            user.userName = r.get("channel_username");
            user.userToken = newToken();
            usersByChannel.put(channelKey, user);
            usersByUid.put(user.uid, user);
            usersByToken.put(user.userToken, user);
        }
        long now = System.currentTimeMillis();
        if (user.closeTime != 0) {
            if (now >= user.closeTime) {
                return result(ERR_ACCOUNT_CLOSED, "账号已注销");
            }
            JsonObject json = result(ERR_ACCOUNT_CLOSING, "账号注销申请中");
            json.addProperty("user_token", user.userToken);
            JsonObject info = new JsonObject();
            info.addProperty("apply_time", user.applyCloseTime / 1000);
            info.addProperty("close_time", user.closeTime / 1000);
            info.addProperty("server_time", now / 1000);
            info.addProperty("tips", closeTips(user));
            json.add("account_close_info", info);
            return json;
        }
        user.sessionId = newToken();
        JsonObject json = result(OK, "ok");
        json.addProperty("user_id", user.uid);
        json.addProperty("channel_user_id", user.channelUid);
        json.addProperty("session_id", user.sessionId);
        json.addProperty("channel_id", user.channelId);
        json.addProperty("user_token", user.userToken);
        json.addProperty("age", USER_AGE);
        json.addProperty("auth_stats", USER_AUTH_STATS);
        return json;
    }

    static synchronized String userRecord(String uid) {
        User user = usersByUid.get(uid);
        if (user == null) {
            return null;
        }
        JsonArray roles = new JsonArray();
        user.roles.values().forEach(roles::add);
        JsonArray orders = new JsonArray();
        for (Order order : ordersByNo.values()) {
            if (order.uid.equals(uid)) {
                JsonObject item = new JsonObject();
                item.addProperty("order_no", order.orderNo);
                item.addProperty("amount", order.amount);
                item.addProperty("game_money", order.gameMoney);
                orders.add(item);
            }
        }
        JsonObject json = new JsonObject();
        json.add("roles", roles);
        json.add("zone", user.zone);
        json.add("orders", orders);
        return json.toString();
    }

    /** The risk page's result: a temporary token the next bind of that channel account carries. */
    private static JsonObject riskVerify(Request r) {
        String channelKey = riskChallenges.remove(r.get("challenge"));
        if (channelKey == null) {
            return result(ERR_PARAM, "unknown challenge");
        }
        String temp = newToken();
        riskPassTokens.put(temp, channelKey);
        JsonObject json = result(OK, "ok");
        json.addProperty("temp_session_token", temp);
        return json;
    }

    private static String closeTips(User user) {
        return "账号将于" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(user.closeTime))
                + "注销，此前登录可撤销注销申请";
    }

    private static JsonObject closeInit(Request r) {
        User user = usersByToken.get(r.get("user_token"));
        if (user == null) {
            return result(ERR_USER, "user not found");
        }
        JsonObject data = new JsonObject();
        data.addProperty("tips", "申请注销后，账号进入" + ACCOUNT_CLOSE_COOLING_MS / (24 * 3600 * 1000L)
                + "天冷静期，期间登录可撤销注销；冷静期结束后账号" + user.uid + "及其角色、订单数据将被永久删除。");
        JsonObject json = result(OK, "ok");
        json.add("data", data);
        return json;
    }

    private static JsonObject closeApply(Request r) {
        User user = usersByToken.get(r.get("user_token"));
        if (user == null) {
            return result(ERR_USER, "user not found");
        }
        if (user.closeTime == 0) {
            user.applyCloseTime = System.currentTimeMillis();
            user.closeTime = user.applyCloseTime + ACCOUNT_CLOSE_COOLING_MS;
            user.voucherNo = "CV" + String.format("%08d", nextVoucher++);
        }
        JsonObject data = new JsonObject();
        data.addProperty("close_time", user.closeTime / 1000);
        data.addProperty("voucher_no", user.voucherNo);
        data.addProperty("tips", closeTips(user));
        JsonObject json = result(OK, "ok");
        json.add("data", data);
        return json;
    }

    private static JsonObject closeCancel(Request r) {
        User user = usersByToken.get(r.get("user_token"));
        boolean closing = user != null && user.closeTime > System.currentTimeMillis();
        if (closing) {
            user.closeTime = 0;
            user.applyCloseTime = 0;
            user.voucherNo = null;
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", closing);
        JsonObject json = result(closing ? OK : ERR_USER, closing ? "ok" : "no closing account");
        json.add("data", data);
        return json;
    }

    // ---- roles and zones ----
    private static JsonObject createRole(Request r) {
        User user = usersByUid.get(r.get("user_id"));
        if (user == null) {
            return result(ERR_USER, "user not found");
        }
        JsonObject role = new JsonObject();
        role.addProperty("role_id", r.get("role_id"));
        role.addProperty("role_name", r.get("role"));
        role.addProperty("server_id", r.get("server_id"));
        role.addProperty("server_name", r.get("server_name"));
        role.addProperty("create_time", System.currentTimeMillis() / 1000);
        user.roles.put(r.get("server_id") + "|" + r.get("role_id"), role);
        JsonObject json = result(OK, "ok");
        json.addProperty("role_count", user.roles.size());
        return json;
    }

    private static JsonObject notifyZone(Request r) {
        User user = usersByUid.get(r.get("user_id"));
        if (user == null) {
            return result(ERR_USER, "user not found");
        }
        JsonObject zone = new JsonObject();
        zone.addProperty("server_id", r.get("server_id"));
        zone.addProperty("server_name", r.get("server_name"));
        zone.addProperty("role_id", r.get("role_id"));
        zone.addProperty("role_name", r.get("role_name"));
        zone.addProperty("enter_time", System.currentTimeMillis() / 1000);
        user.zone = zone;
        return result(OK, "ok");
    }

    // ---- orders ----
    private static JsonObject addOrder(Request r, boolean tencent) {
        String appId = r.get("app_id");
        User user = usersByUid.get(r.get("user_id"));
        if (user == null || !user.appId.equals(appId)) {
            return result(ERR_USER, "user not found");
        }
        int amount;
        try {
            amount = Integer.parseInt(r.get("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return result(ERR_PARAM, "amount must be greater than 0");
        }
        String outTradeNo = r.get("out_trade_no");
        if (outTradeNo.isEmpty()) {
            return result(ERR_PARAM, "out_trade_no required");
        }
        if (ordersByOutTradeNo.containsKey(appId + "|" + outTradeNo)) {
            return result(ERR_ORDER_DUPLICATE, "duplicate out_trade_no");
        }
        Order order = new Order();
        order.createTime = System.currentTimeMillis();
        order.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(order.createTime))
                + String.format("%06d", nextOrder++);
        order.appId = appId;
        order.uid = user.uid;
        order.outTradeNo = outTradeNo;
        order.serverId = r.get("server_id");
        order.roleId = r.get("role_id");
        order.productId = r.get("product_id").isEmpty() ? r.get("uo_product_id") : r.get("product_id");
        order.productName = r.get("productName");
        order.subject = r.get("subject");
        order.remark = r.get("remark");
        order.amount = amount;
        try {
            order.gameMoney = Integer.parseInt(r.get("game_money"));
        } catch (NumberFormatException e) {
            order.gameMoney = 0;
        }
        order.notifyUrl = r.get("notify_cp_url").isEmpty()
                ? API_HOST + "/api/notify/" + user.channelId + "/" + order.orderNo : r.get("notify_cp_url");
        ordersByNo.put(order.orderNo, order);
        ordersByOutTradeNo.put(appId + "|" + outTradeNo, order);

        JsonObject json = result(OK, "ok");
        json.addProperty("order_no", order.orderNo);
        json.addProperty("notify_url", order.notifyUrl);
        json.addProperty("amount", String.valueOf(order.amount));
        json.addProperty("create_timestamp", String.valueOf(order.createTime / 1000));
        if (!order.productId.isEmpty()) {
            json.addProperty("product_id", order.productId);
        }
        if (tencent) {
            json.addProperty("result", 0);
        } else {
            String ucKey = UC_CHANNEL_KEYS.get(appId);
            if (ucKey != null) {
                json.addProperty("uc_sign", ucSign(user.channelUid, order, ucKey));
            }
        }
        return json;
    }

    /**
     * The UC pay sign: MD5 over the UC pay fields sent to the channel (accountId, amount in yuan
     * with two decimals, cpOrderId, notifyUrl) as name=value sorted by name, then the channel key.
     */
    static String ucSign(String accountId, Order order, String key) {
        String amount = new DecimalFormat("0.00").format(order.amount / 100f);
        return md5("accountId=" + accountId + "amount=" + amount + "cpOrderId=" + order.orderNo
                + "notifyUrl=" + order.notifyUrl + key);
    }

    private static JsonObject queryOrder(Request r) {
        Order order = ordersByNo.get(r.get("order_no"));
        if (order == null) {
            order = ordersByOutTradeNo.get(r.get("app_id") + "|" + r.get("out_trade_no"));
        }
        if (order == null || !order.appId.equals(r.get("app_id"))) {
            return result(ERR_ORDER_NOT_FOUND, "order not found");
        }
        JsonObject json = result(OK, "ok");
        json.addProperty("order_no", order.orderNo);
        json.addProperty("out_trade_no", order.outTradeNo);
        json.addProperty("amount", String.valueOf(order.amount));
        json.addProperty("order_status", order.paid ? 1 : 0);
        json.addProperty("create_timestamp", String.valueOf(order.createTime / 1000));
        return json;
    }

    /** The user's orders, newest first; page_token is the offset of the page. */
    private static JsonObject purchaseResume(Request r) {
        User user = usersByUid.get(r.get("user_id"));
        if (user == null) {
            JsonObject json = result(ERR_USER, "user not found");
            json.addProperty("data", "");
            return json;
        }
        int offset = parseInt(r.get("page_token"), 0);
        int max = parseInt(r.get("max_results"), 20);
        if (max <= 0) {
            max = 20;
        }
        int days = parseInt(r.get("query_period"), 0);
        long since = days > 0 ? System.currentTimeMillis() - days * 24 * 3600 * 1000L : 0;
        List<Order> mine = new ArrayList<>();
        for (Order order : ordersByNo.values()) {
            if (order.uid.equals(user.uid) && order.createTime >= since) {
                mine.add(0, order);
            }
        }
        JsonArray histories = new JsonArray();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = offset; i < mine.size() && i < offset + max; i++) {
            Order order = mine.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("product_id", order.productId);
            item.addProperty("order_no", order.orderNo);
            item.addProperty("quantity", order.gameMoney);
            item.addProperty("purchase_date", fmt.format(new Date(order.createTime)));
            histories.add(item);
        }
        boolean hasNext = offset + max < mine.size();
        JsonObject data = new JsonObject();
        data.addProperty("page_token", hasNext ? String.valueOf(offset + max) : "");
        data.addProperty("has_next_page", hasNext);
        data.add("purchase_histories", histories);
        JsonObject json = result(OK, "ok");
        json.add("data", data);
        return json;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject hmsCallback(Request r) {
        Order order = ordersByNo.get(r.get("bili_order_no"));
        if (order == null || !order.appId.equals(r.get("app_id"))) {
            return result(ERR_ORDER_NOT_FOUND, "order not found");
        }
        if (r.get("channel_order_no").isEmpty() || r.get("huawei_sign").isEmpty()
                || !r.get("sign_content").contains(order.orderNo)) {
            return result(ERR_PARAM, "invalid cashier result");
        }
        order.channelOrderNo = r.get("channel_order_no");
        order.paid = true;
        return result(OK, "ok");
    }

    // ---- tencent game coins ----
    private static String tencentAccount(Request r) {
        return r.get("app_id") + "|" + r.get("openid");
    }

    private static JsonObject tencentBalance(Request r) {
        if (r.get("openid").isEmpty()) {
            return result(ERR_PARAM, "openid required");
        }
        JsonObject json = result(OK, "ok");
        json.addProperty("balance", tencentBalances.getOrDefault(tencentAccount(r), 0));
        return json;
    }

    private static JsonObject tencentPay(Request r) {
        int amt = parseInt(r.get("amt"), 0);
        if (r.get("openid").isEmpty() || amt <= 0) {
            return result(ERR_PARAM, "openid and amt required");
        }
        int balance = tencentBalances.getOrDefault(tencentAccount(r), 0);
        JsonObject json;
        if (balance < amt) {
            json = result(OK, "balance not enough");
            json.addProperty("result", ERR_BALANCE);
        } else {
            balance -= amt;
            tencentBalances.put(tencentAccount(r), balance);
            Order order = ordersByNo.get(r.get("order_no"));
            if (order != null) {
                order.paid = true;
            }
            json = result(OK, "ok");
            json.addProperty("result", 0);
        }
        json.addProperty("balance", balance);
        return json;
    }

    private static JsonObject tencentPresent(Request r) {
        int times = parseInt(r.get("presenttimes"), 0);
        if (r.get("openid").isEmpty() || times <= 0) {
            return result(ERR_PARAM, "openid and presenttimes required");
        }
        int balance = tencentBalances.getOrDefault(tencentAccount(r), 0) + times * TENCENT_PRESENT_COINS;
        tencentBalances.put(tencentAccount(r), balance);
        JsonObject json = result(OK, "ok");
        json.addProperty("balance", balance);
        return json;
    }

    // ---- QR login ----
    static synchronized String issueQrTicket(String appId) {
        String ticket = newToken();
        QrTicket t = new QrTicket();
        t.appId = appId;
        t.issueTime = System.currentTimeMillis();
        qrTickets.put(ticket, t);
        return QR_CODE_PAGE + "?ticket=" + ticket + "&fromNative=" + QR_FROM_NATIVE;
    }

    private static JsonObject qrcode(Request r, boolean confirm) {
        String ticket = r.get("ticket");
        String gameId = r.get("game_id");
        if (ticket.isEmpty() || gameId.isEmpty() || r.get("user_token").isEmpty()) {
            return result(ERR_PARAM, "参数错误");
        }
        User user = usersByToken.get(r.get("user_token"));
        if (user == null) {
            return result(ERR_USER, "用户未登录");
        }
        QrTicket t = qrTickets.get(ticket);
        if (t == null) {
            return result(ERR_QR_UNKNOWN, "二维码不存在");
        }
        if (t.used) {
            return result(ERR_QR_USED, "二维码已使用");
        }
        if (System.currentTimeMillis() - t.issueTime > QR_TICKET_TTL_MS) {
            return result(ERR_QR_EXPIRED, "二维码已过期");
        }
        if (!t.appId.equals(gameId)) {
            return result(ERR_QR_GAME, "游戏不匹配，不能登录");
        }
        if (confirm) {
            t.used = true;
            t.confirmedUid = user.uid;
        }
        return result(OK, "ok");
    }

    // ---- hot deploy ----
    static synchronized String publishPatch(String gameId, String name, byte[] content, boolean highPriority) {
        Patch patch = new Patch();
        patch.id = String.valueOf(nextPatch++);
        patch.gameId = gameId;
        patch.name = name;
        patch.content = content;
        patch.md5 = md5(content);
        patch.highPriority = highPriority;
        patches.put(patch.id, patch);
        return patch.id;
    }

    private static JsonObject patchConfig(Request r) {
        JsonObject json = new JsonObject();
        String gameId = r.get("gameId");
        if (gameId.isEmpty()) {
            json.addProperty("code", "4000");
            json.addProperty("message", "gameId required");
            return json;
        }
        JsonArray list = new JsonArray();
        for (Patch patch : patches.values()) {
            if (patch.gameId.equals(gameId)) {
                JsonObject item = new JsonObject();
                item.addProperty("packageId", patch.id);
                item.addProperty("packageName", patch.name);
                item.addProperty("packageMd5", patch.md5);
                item.addProperty("packageUrl", r.base + "/sdk-hot-deploy/patchPackage/file/" + patch.id);
                item.addProperty("highPriority", patch.highPriority);
                list.add(item);
            }
        }
        json.addProperty("code", "0000");
        json.addProperty("message", "success");
        json.add("data", list);
        return json;
    }

    private static Response patchFile(String id) {
        Patch patch = patches.get(id);
        if (patch == null) {
            return new Response(404, "text/plain", ("no patch " + id).getBytes(StandardCharsets.UTF_8));
        }
        return new Response(200, "application/octet-stream", patch.content);
    }
}
