// Stand-in for the data SDK backend: serves the CDN config, the business config, the heartbeat (play time per user with anti-addiction events), reports and the sniff probe, from state kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths the data SDK's NetworkAPI calls on https://dc-api.example (and http://):
 * GET /dc/cdn/config.json (the host's PreDefined.getCDNUrl points here), POST /dc/v1/config,
 * POST /dc/v1/heartbeat, POST /dc/v1/report, POST /dc/v1/data/report, GET /dc/sniff.
 * The POSTs carry form fields. State is shared by the HTTP and HTTPS servers.
 */
public final class DataSdkRoutes {

    // ---- settings ----
    public static final String HTTP_HOST = "http://dc-api.example";
    public static final String HTTPS_HOST = "https://dc-api.example";
    /** Heartbeat rate handed out (recRate), in seconds; each heartbeat counts as this much play. */
    public static volatile long recRateSeconds = 60;
    /** Play time of the day from which a heartbeat carries a warning (action "1"). */
    public static volatile long warnSeconds = 60 * 60;
    /** Play time of the day from which a heartbeat carries a stop (action "2"). */
    public static volatile long stopSeconds = 90 * 60;
    /** Play time after which a tourist is stopped (action "2" with tour_mark "1"). */
    public static volatile long touristLimitSeconds = 60 * 60;
    /** sdk_type of every heartbeat answer; the client opens the anti-addiction page with it. */
    public static volatile String sdkType = "1";
    /** Users (uid) that play as tourists. */
    public static final Set<String> TOURIST_UIDS = ConcurrentHashMap.newKeySet();
    /** android_https_switch of the config answer: 1 https hosts, 0 http hosts. */
    public static volatile int httpsSwitch = 1;
    /** relative_apps of the CDN config: the apps whose shared buvid files are read. */
    public static final List<String> RELATIVE_APPS = Collections.synchronizedList(new ArrayList<>(List.of("com.obratix.uo.demo.uc")));
    /** disable_exit_gameid_android of the CDN config. */
    public static final List<String> DISABLE_EXIT_GAME_IDS = Collections.synchronizedList(new ArrayList<>());

    static final String WARN_VIEW = "您今日已累计游戏较长时间，请注意休息。";
    static final String STOP_VIEW = "您今日的游戏时长已用完，请明天再来。";
    static final String TOURIST_VIEW = "游客模式游戏时长已达上限，请登录后继续游戏。";

    // ---- state ----
    private static final Map<String, Long> PLAY_SECONDS = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<>());
    private static final List<Map<String, String>> DATA_REPORTS = Collections.synchronizedList(new ArrayList<>());

    private DataSdkRoutes() {
    }

    public static void register(HttpServer server) {
        server.createContext("/dc/cdn/config.json", exchange -> answer(exchange, cdnConfig()));
        server.createContext("/dc/v1/config", exchange -> answer(exchange, config()));
        server.createContext("/dc/v1/heartbeat", exchange -> answer(exchange, heartbeat(form(exchange))));
        server.createContext("/dc/v1/report", exchange -> answer(exchange, record(REPORTS, form(exchange))));
        server.createContext("/dc/v1/data/report", exchange -> answer(exchange, record(DATA_REPORTS, form(exchange))));
        server.createContext("/dc/sniff", exchange -> answer(exchange, "ok"));
    }

    /** Seconds played today by uid in app appId, as the heartbeats counted them. */
    public static long playSeconds(String appId, String uid) {
        return PLAY_SECONDS.getOrDefault(playKey(appId, uid), 0L);
    }

    /** Play time is counted per app, user and calendar day. */
    private static String playKey(String appId, String uid) {
        return appId + "_" + uid + "_" + LocalDate.now();
    }

    public static List<Map<String, String>> reports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    public static List<Map<String, String>> dataReports() {
        synchronized (DATA_REPORTS) {
            return new ArrayList<>(DATA_REPORTS);
        }
    }

    static JsonObject cdnConfig() {
        JsonObject sw = new JsonObject();
        sw.addProperty("android_connect_timeout", 10000);
        sw.addProperty("android_read_timeout", 10000);
        sw.addProperty("android_verify_connect_timeout", 3000);
        sw.addProperty("android_verify_read_timeout", 3000);
        sw.addProperty("android_switch_https_v2", httpsSwitch);
        sw.addProperty("android_switch_exact", 0);
        sw.addProperty("android_switch_exact_time", 0);
        JsonObject cdn = new JsonObject();
        cdn.add("switch", sw);
        cdn.add("relative_apps", array(RELATIVE_APPS));
        cdn.add("disable_exit_gameid_android", array(DISABLE_EXIT_GAME_IDS));
        return cdn;
    }

    static JsonObject config() {
        JsonObject config = base(0);
        config.add("config_android_http_list", array(List.of(HTTP_HOST)));
        config.add("config_android_https_list", array(List.of(HTTPS_HOST)));
        config.addProperty("android_https_switch", httpsSwitch);
        return config;
    }

    /**
     * Adds one rate's worth of play to the user, then answers the events the total reaches: a
     * tourist past touristLimitSeconds gets action "2"; others get "2" from stopSeconds and "1"
     * from warnSeconds.
     */
    static JsonObject heartbeat(Map<String, String> form) {
        String appId = form.getOrDefault("app_id", "");
        String uid = form.getOrDefault("uid", "");
        if (uid.isEmpty()) {
            return base(-400);
        }
        long played = PLAY_SECONDS.merge(playKey(appId, uid), recRateSeconds, Long::sum);
        boolean tourist = TOURIST_UIDS.contains(uid);

        JsonArray events = new JsonArray();
        if (tourist) {
            if (played >= touristLimitSeconds) {
                events.add(event("2", TOURIST_VIEW));
            }
        } else if (played >= stopSeconds) {
            events.add(event("2", STOP_VIEW));
        } else if (played >= warnSeconds) {
            events.add(event("1", WARN_VIEW));
        }

        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("uid", uid);
        userInfo.addProperty("tour_mark", tourist ? "1" : "0");
        userInfo.addProperty("play_seconds", played);
        JsonObject data = new JsonObject();
        data.addProperty("sdk_type", sdkType);
        data.add("user_info", userInfo);
        data.add("event_list", events);

        JsonObject answer = base(0);
        answer.addProperty("clientRequestId", UUID.randomUUID().toString());
        answer.addProperty("recRate", recRateSeconds);
        answer.add("data", data);
        return answer;
    }

    static JsonObject record(List<Map<String, String>> list, Map<String, String> form) {
        list.add(form);
        return base(0);
    }

    private static JsonObject event(String action, String view) {
        JsonObject event = new JsonObject();
        event.addProperty("action", action);
        event.addProperty("view", view);
        return event;
    }

    private static JsonObject base(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("timestamp", System.currentTimeMillis());
        return answer;
    }

    private static JsonArray array(List<String> values) {
        JsonArray array = new JsonArray();
        synchronized (values) {
            for (String value : values) {
                array.add(value);
            }
        }
        return array;
    }

    /** The form fields of the body (POST) or query (GET). */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String text = "POST".equalsIgnoreCase(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void answer(HttpExchange exchange, Object body) throws IOException {
        try {
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    body instanceof JsonObject ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            exchange.close();
        }
    }
}
