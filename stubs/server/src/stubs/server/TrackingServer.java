/*
 * Stand-in for the tracking server that the app talks to (README, "Tracking server stand-in").
 *
 * It answers the app's GET /sdk/?svc=NAME&login=…&pass=…&lang=…&params=<JSON> calls from one data
 * file (stubs/server/data.json: users, units in groups, each unit's itinerary, geofences in groups,
 * notification rules, command templates and history, report templates, balances), kept in memory
 * while it runs. Each unit's messages are worked out from its itinerary, anchored at the server's
 * start so that today always has data; tracks, trips, parkings, chronology, graphs, driving
 * quality, the notification log and the exported reports are computed from those messages.
 * Commands are only recorded (nothing is sent to a tracker) and payment links take no payment.
 *
 * Start: java -cp gson.jar TrackingServer.java [port] [data file] [bind address], or in-process:
 * new TrackingServer(dataFile).start(0) returns the port; stop() ends it; data() is the live state.
 * It speaks HTTPS only, with a self-signed certificate that a client trusts through keyStore().
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TrackingServer {

    static final int ERR_UNKNOWN_SVC = 1, ERR_AUTH = 2, ERR_PARAMS = 3, ERR_NOT_FOUND = 4, ERR_BLOCKED = 36;
    /** Message steps of the itineraries, and the stop lengths that make a stay or a parking. */
    static final int DRIVE_STEP_S = 60, PARK_STEP_S = 180, STAY_MIN_S = 60, PARKING_MIN_S = 300;
    static final double FUEL_EVENT_L = 5;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final long startTime = System.currentTimeMillis() / 1000;
    private final Set<String> registrationTokens = new HashSet<>();
    private HttpServer http;

    public TrackingServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        // The file holds the command history as minutes before the start; kept as epoch seconds.
        for (JsonObject user : list(data, "users"))
            for (JsonObject unit : list(user, "units"))
                for (JsonObject cmd : list(unit, "cmd_history")) {
                    long sent = startTime - cmd.remove("ago_min").getAsLong() * 60;
                    JsonElement after = cmd.remove("exec_after_s");
                    cmd.addProperty("time_cmd", sent);
                    cmd.addProperty("time_exec", after == null ? 0 : sent + after.getAsLong());
                }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/server/data.json");
        String host = args.length > 2 ? args[2] : "127.0.0.1";
        int bound = new TrackingServer(file).start(host, port);
        System.out.println("Tracking server stand-in on https://" + host + ":" + bound + "/sdk/ (data " + file + ")");
    }

    /** Starts on loopback; port 0 takes a free port. Returns the port. */
    public int start(int port) throws IOException {
        return start("127.0.0.1", port);
    }

    public synchronized int start(String host, int port) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(host, port), 0);
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (var in = Files.newInputStream(keyStore(host))) {
                keys.load(in, KEY_STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(keys, KEY_STORE_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(keyManagers.getKeyManagers(), null, null);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        http = https;
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return http.getAddress().getPort();
    }

    public static final String KEY_STORE_PASSWORD = "stand-in";

    /**
     * The PKCS12 store of the server's key and self-signed certificate (for localhost, 127.0.0.1
     * and [host]), made by the JDK's keytool once per JVM; a client takes it as its trust store.
     */
    public static synchronized Path keyStore(String host) throws IOException {
        Path file = Path.of(System.getProperty("java.io.tmpdir"), "tracking-server-" + ProcessHandle.current().pid() + "-" + host + ".p12");
        if (Files.exists(file)) return file;
        String names = "dns:localhost,ip:127.0.0.1" + (host.equals("127.0.0.1") || host.equals("localhost") ? ""
                : (host.matches("[0-9.]+|.*:.*") ? ",ip:" : ",dns:") + host);
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + host, "-ext", "SAN=" + names, "-storetype", "PKCS12",
                "-keystore", file.toString(), "-storepass", KEY_STORE_PASSWORD).redirectErrorStream(true).start();
        try {
            String out = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) throw new IOException("keytool: " + out);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        file.toFile().deleteOnExit();
        return file;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
            http = null;
        }
    }

    /** The live state (users, units, geofences, rules, commands…); read it under a lock on this server. */
    public JsonObject data() {
        return data;
    }

    public long startTime() {
        return startTime;
    }

    // ---------------------------------------------------------------- HTTP

    private record Reply(int status, String type, byte[] body, String fileName) {
    }

    private static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
            Reply r;
            if (path.equals("/sdk/") || path.equals("/sdk")) {
                try {
                    synchronized (this) {
                        r = api(q, host);
                    }
                } catch (ApiError e) {
                    r = json(o("error", e.code, "data_error", e.getMessage()));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    r = json(o("error", ERR_PARAMS, "data_error", "Invalid request: " + e.getMessage()));
                }
            } else if (path.equals("/pay")) {
                r = new Reply(200, "text/html; charset=utf-8", ("<html><body><p>Payment of " + esc(q.getOrDefault("sum", "-"))
                        + " for " + esc(q.getOrDefault("login", "")) + ": this test server takes no payments,"
                        + " the balance stays as it is.</p></body></html>").getBytes(StandardCharsets.UTF_8), null);
            } else {
                r = new Reply(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8), null);
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            // One request per connection: with TLS connections kept alive, the JDK's server can
            // leave a later request on one of them unanswered.
            ex.getResponseHeaders().set("Connection", "close");
            if (r.fileName != null)
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + r.fileName + "\"");
            ex.sendResponseHeaders(r.status, r.body.length);
            ex.getResponseBody().write(r.body);
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null)
            for (String part : raw.split("&")) {
                int i = part.indexOf('=');
                String key = URLDecoder.decode(i < 0 ? part : part.substring(0, i), StandardCharsets.UTF_8);
                q.put(key, i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    private Reply json(JsonElement body) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8), null);
    }

    private Reply api(Map<String, String> q, String host) {
        String svc = q.get("svc");
        String lang = q.getOrDefault("lang", "en");
        JsonObject p = q.get("params") == null || q.get("params").isBlank() ? new JsonObject()
                : JsonParser.parseString(q.get("params")).getAsJsonObject();
        if (svc == null && q.containsKey("code")) {
            String token = "reg-" + UUID.randomUUID();
            registrationTokens.add(token);
            return json(o("token", token, "linkPay", "https://" + host + "/pay"));
        }
        if ("create_user".equals(svc)) return json(createUser(q.get("token"), p));
        if ("get_unit_icon".equals(svc)) return icon(anyUnit(lng(p, "id_unit", -1)));
        if (svc == null) throw new ApiError(ERR_UNKNOWN_SVC, "Unknown service");

        JsonObject user = auth(q.get("login"), q.get("pass"));
        long now = now();
        switch (svc) {
            case "get_user_info":
                return json(userDto(user));
            case "get_user_balance":
                if (lng(p, "id_user", lng(user, "id", 0)) != lng(user, "id", 0))
                    throw new ApiError(ERR_NOT_FOUND, "User not found");
                return json(o("ballance", String.format(java.util.Locale.US, "%.2f", dbl(user, "balance", 0))));
            case "change_user_password": {
                String pass = str(p, "new_pass", "");
                if (pass.isEmpty()) throw new ApiError(ERR_PARAMS, "Empty password");
                user.addProperty("pass", pass);
                return json(o("password_is_changed", true));
            }
            case "update_user_profile":
                if (p.has("email")) user.add("mail", p.get("email"));
                if (p.has("phone")) user.add("phone", p.get("phone"));
                return json(o("result", true));
            case "add_token": {
                String token = str(p, "token", "");
                if (token.isEmpty()) throw new ApiError(ERR_PARAMS, "Empty token");
                list(user, "tokens").stream().filter(t -> token.equals(str(t, "token", ""))).findFirst()
                        .ifPresentOrElse(t -> { }, () -> user.getAsJsonArray("tokens")
                                .add(o("token", token, "app", str(p, "app", ""), "os", str(p, "os", ""))));
                return json(o("result", true));
            }
            case "delete_token": {
                String token = str(p, "token", "");
                boolean removed = user.getAsJsonArray("tokens") != null
                        && user.getAsJsonArray("tokens").remove(list(user, "tokens").stream()
                        .filter(t -> token.equals(str(t, "token", ""))).findFirst().orElse(null));
                return json(o("result", removed ? 1 : 0));
            }
            case "count_units":
                return json(o("count", list(user, "units").size()));
            case "get_units_paging": {
                List<JsonObject> units = list(user, "units");
                int perPage = (int) lng(p, "per_page", Math.max(units.size(), 1));
                int from = (int) Math.max(0, (lng(p, "page", 1) - 1) * perPage);
                JsonArray out = new JsonArray();
                for (JsonObject unit : units.subList(Math.min(from, units.size()), Math.min(from + perPage, units.size())))
                    out.add(unitDto(user, unit, host));
                return json(out);
            }
            case "get_unit_info":
                return json(unitDto(user, unit(user, p), host));
            case "get_units_groups":
            case "get_units_groups_by_ids":
                return json(unitGroups(user, p, lang));
            case "send_cmd":
                return json(sendCommand(unit(user, p), p, now));
            case "get_cmd_history": {
                JsonObject unit = unit(user, p);
                JsonArray out = new JsonArray();
                for (JsonObject c : list(unit, "cmd_history")) {
                    long sent = lng(c, "time_cmd", 0);
                    if (sent >= lng(p, "from", 0) && sent <= lng(p, "to", now)) {
                        JsonObject dto = c.deepCopy();
                        dto.add("id_unit", unit.get("id"));
                        out.add(dto);
                    }
                }
                return json(out);
            }
            case "get_cmd_templates":
                return json(arr(unit(user, p), "cmd_templates"));
            case "get_geozones":
                return json(zoneDtos(list(user, "geozones")));
            case "get_geozones_paging": {
                List<JsonObject> zones = list(user, "geozones");
                int perPage = (int) lng(p, "per_page", Math.max(zones.size(), 1));
                int from = (int) Math.max(0, (lng(p, "page", 1) - 1) * perPage);
                return json(zoneDtos(zones.subList(Math.min(from, zones.size()), Math.min(from + perPage, zones.size()))));
            }
            case "get_geozones_groups":
                return json(zoneGroups(user, p, lang));
            case "create_geozone":
                return json(o("id", saveZone(user, null, p)));
            case "edit_geozone":
                saveZone(user, zone(user, lng(p, "id_geozone", -1)), p);
                return json(o("result", true));
            case "delete_geozone": {
                JsonObject zone = zone(user, lng(p, "id_geozone", -1));
                user.getAsJsonArray("geozones").remove(zone);
                for (JsonObject g : list(user, "zone_groups")) g.getAsJsonArray("geozones").remove(zone.get("id"));
                return json(o("result", true));
            }
            case "get_unit_msgs": {
                JsonObject unit = unit(user, p);
                String fields = str(p, "fields", null);
                Set<String> wanted = fields == null ? null : new HashSet<>(List.of(fields.split(",")));
                JsonArray out = new JsonArray();
                for (Msg m : range(unit, p)) out.add(messageDto(unit, m, wanted));
                return json(out);
            }
            case "exec_chronology":
                return json(chronology(unit(user, p), range(unit(user, p), p)));
            case "get_trip_info":
                return json(tripInfo(range(unit(user, p), p)));
            case "get_graph":
                return json(graph(unit(user, p), range(unit(user, p), p), p));
            case "get_driving_quality":
                return json(drivingQuality(user, range(unit(user, p), p), Integer.parseInt(str(p, "max_speed", "90").trim())));
            case "get_stats_notifications":
                return json(notificationLog(user, lng(p, "from", 0), lng(p, "to", now)));
            case "get_list_notification": {
                JsonArray out = new JsonArray();
                for (JsonObject rule : list(user, "notifications")) {
                    JsonObject copy = rule.deepCopy();
                    copy.addProperty("json_data", gson.toJson(rule.get("json_data")));
                    out.add(copy);
                }
                return json(out);
            }
            case "create_notification":
                return json(o("result", true, "id", saveRule(user, null, p)));
            case "edit_notification":
                saveRule(user, byId(list(user, "notifications"), lng(p, "notif_id", -1), "Notification"), p);
                return json(o("result", true));
            case "delete_notification":
                user.getAsJsonArray("notifications").remove(byId(list(user, "notifications"), lng(p, "id_notification", -1), "Notification"));
                return json(o("result", true));
            case "get_list_reports":
            case "get_list_new_reports": {
                JsonArray out = new JsonArray();
                for (JsonObject t : list(data, "report_templates"))
                    if (svc.equals("get_list_new_reports") || !t.has("new_only"))
                        out.add(o("id", t.get("id"), "name", t.get("name"), "type", t.get("type")));
                return json(o("reports", out));
            }
            case "export_report":
            case "export_report_group":
                return exportReport(user, svc.equals("export_report_group"), p);
            case "get_pay_link": {
                String link = "https://" + host + "/pay?login=" + URLEncoder.encode(str(user, "login", ""), StandardCharsets.UTF_8)
                        + (p.has("sum") ? "&sum=" + p.get("sum").getAsString() + "&status=" + str(p, "statusLegalEntity", "") : "");
                return json(o("linkForPay", link));
            }
            default:
                throw new ApiError(ERR_UNKNOWN_SVC, "Unknown service: " + svc);
        }
    }

    // ---------------------------------------------------------------- users

    private JsonObject auth(String login, String pass) {
        for (JsonObject user : list(data, "users"))
            if (str(user, "login", "").equals(login) && str(user, "pass", "").equals(pass)) {
                if (user.has("blocked") && user.get("blocked").getAsBoolean())
                    throw new ApiError(ERR_BLOCKED, "Account is blocked");
                return user;
            }
        throw new ApiError(ERR_AUTH, "Wrong login or password");
    }

    private JsonObject userDto(JsonObject user) {
        JsonObject dto = new JsonObject();
        for (String key : List.of("id", "login", "mail", "phone", "currency", "possibility_of_payment", "hide_menu", "time_zone", "winter_time", "cf"))
            if (user.has(key)) dto.add(key, user.get(key));
        return dto;
    }

    private JsonObject createUser(String token, JsonObject p) {
        if (token == null || !registrationTokens.remove(token))
            throw new ApiError(ERR_AUTH, "Invalid registration token");
        String login = str(p, "login", "");
        if (login.isEmpty() || str(p, "pass", "").isEmpty()) throw new ApiError(ERR_PARAMS, "Login and password are required");
        if (list(data, "users").stream().anyMatch(u -> login.equals(str(u, "login", ""))))
            throw new ApiError(ERR_PARAMS, "Login is already taken");
        long id = nextId();
        data.getAsJsonArray("users").add(o("id", id, "login", login, "pass", str(p, "pass", ""), "mail", str(p, "email", ""),
                "phone", str(p, "phone", ""), "currency", "RUB", "possibility_of_payment", true, "hide_menu", "",
                "time_zone", 0, "winter_time", false, "balance", 0, "tokens", new JsonArray(), "units", new JsonArray(),
                "unit_groups", new JsonArray(), "geozones", new JsonArray(), "zone_groups", new JsonArray(),
                "notifications", new JsonArray()));
        return o("result", true, "id", id);
    }

    private long nextId() {
        long id = lng(data, "next_id", 100000);
        data.addProperty("next_id", id + 1);
        return id;
    }

    // ---------------------------------------------------------------- units and groups

    private JsonObject unit(JsonObject user, JsonObject p) {
        return byId(list(user, "units"), lng(p, "id_unit", -1), "Unit");
    }

    private JsonObject anyUnit(long id) {
        for (JsonObject user : list(data, "users"))
            for (JsonObject unit : list(user, "units"))
                if (lng(unit, "id", 0) == id) return unit;
        throw new ApiError(ERR_NOT_FOUND, "Unit not found");
    }

    private static JsonObject byId(List<JsonObject> items, long id, String what) {
        return items.stream().filter(i -> lng(i, "id", 0) == id).findFirst()
                .orElseThrow(() -> new ApiError(ERR_NOT_FOUND, what + " " + id + " not found"));
    }

    private JsonObject unitDto(JsonObject user, JsonObject unit, String host) {
        JsonObject dto = new JsonObject();
        for (String key : List.of("id", "name", "phone", "phone2", "type", "is_free", "info", "driver", "cf", "sensors"))
            if (unit.has(key)) dto.add(key, unit.get(key));
        dto.add("creator", user.get("id"));
        dto.addProperty("removed", 0);
        dto.addProperty("unit_icon", "https://" + host + "/sdk/?svc=get_unit_icon&params="
                + URLEncoder.encode("{\"id_unit\":" + lng(unit, "id", 0) + "}", StandardCharsets.UTF_8));
        List<Msg> history = history(unit);
        if (!history.isEmpty()) {
            Msg last = history.get(history.size() - 1);
            JsonObject lmsg = messageDto(unit, last, null);
            for (int i = history.size() - 1; i >= 0; i--)
                if (history.get(i).speed > 0) {
                    lmsg.addProperty("time_speed", history.get(i).t);
                    break;
                }
            lmsg.addProperty("address", address(last.lat, last.lon));
            dto.add("lmsg", lmsg);
            dto.add("counters", ja(o("id", 1, "counter_type", 0, "value", round(last.odo, 1)),
                    o("id", 2, "counter_type", 1, "value", round(last.eng / 3600.0, 1))));
        }
        return dto;
    }

    private JsonArray unitGroups(JsonObject user, JsonObject p, String lang) {
        List<Long> wanted = ids(p.get("units_groups_ids"));
        boolean onlyIds = lng(p, "only_ids", 0) == 1;
        List<JsonObject> groups = new ArrayList<>(list(user, "unit_groups"));
        if (lng(p, "without_group", 0) == 1 && !onlyIds) {
            JsonArray loose = new JsonArray();
            Set<JsonElement> grouped = new HashSet<>();
            groups.forEach(g -> g.getAsJsonArray("units").forEach(grouped::add));
            list(user, "units").stream().map(u -> u.get("id")).filter(id -> !grouped.contains(id)).forEach(loose::add);
            groups.add(o("id", 0, "name", lang.startsWith("ru") ? "\u0411\u0435\u0437 \u0433\u0440\u0443\u043f\u043f\u044b" : "Without group", "units", loose));
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : groups)
            if (wanted == null || wanted.contains(lng(g, "id", 0)))
                out.add(onlyIds ? g.get("id") : o("id", g.get("id"), "name", g.get("name"), "creator", user.get("id"), "units", g.get("units")));
        return out;
    }

    private JsonObject sendCommand(JsonObject unit, JsonObject p, long now) {
        String text = str(p, "cmd", "");
        if (text.isEmpty()) throw new ApiError(ERR_PARAMS, "Empty command");
        String name = list(unit, "cmd_templates").stream().filter(t -> text.equals(str(t, "cmd", ""))).findFirst()
                .map(t -> str(t, "name", text)).orElse(text);
        long id = nextId();
        // No tracker is reached: the command is recorded as executed at once.
        JsonObject cmd = o("id", id, "name", name, "cmd", text, "type", str(p, "type", "tcp"), "time_cmd", now, "time_exec", now);
        unit.getAsJsonArray("cmd_history").add(cmd);
        return o("result", true, "savedCommandId", id, "time_cmd", now);
    }

    /** A 32×32 PNG: a disc in the unit's colour. */
    private Reply icon(JsonObject unit) {
        int rgb = Integer.parseInt(str(unit, "color", "#1E88E5").substring(1), 16), size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                double d = Math.hypot(x - 15.5, y - 15.5);
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
                raw.write(d <= 14 ? 255 : d <= 15 ? 128 : 0);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            z.write(raw.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 6, 0, 0, 0});
        pngChunk(png, "IDAT", zipped.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return new Reply(200, "image/png", png.toByteArray(), null);
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        int n = body.length;
        out.writeBytes(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(body);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // ---------------------------------------------------------------- messages from itineraries

    /** One message: time (s), position, speed (km/h), course, ignition, fuel (l), odometer (km), engine time (s). */
    record Msg(long t, double lat, double lon, int speed, int course, int ign, double fuel, double odo, long eng) {
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * The unit's messages from the start of its history up to now. The itinerary's legs repeat from
     * (start − days − phase); a leg parks ("park": minutes, "ign", "fuel": litres added or drained)
     * or drives a path ("drive": [[lat,lon]…] or "back"/"again" for the previous path, "kmh", "vary").
     */
    List<Msg> history(JsonObject unit) {
        List<Msg> out = new ArrayList<>();
        JsonObject track = unit.getAsJsonObject("track");
        if (track == null) return out;
        long end = now() - lng(track, "offline_min", 0) * 60;
        long t = startTime - lng(track, "days", 3) * 86400 - lng(track, "phase_min", 0) * 60;
        JsonObject fuelDef = unit.getAsJsonObject("fuel");
        double tank = fuelDef == null ? 0 : dbl(fuelDef, "tank", 0), per100 = fuelDef == null ? 0 : dbl(fuelDef, "per100km", 0);
        double fuel = fuelDef == null ? 0 : dbl(fuelDef, "start", 0), odo = dbl(unit, "odometer_km", 0);
        long eng = Math.round(dbl(unit, "engine_hours", 0) * 3600);
        double[] pos = point(track.get("start"));
        int course = 0;
        List<double[]> lastPath = List.of(pos, pos);
        JsonArray legs = track.getAsJsonArray("legs");
        long cycleMin = 0;
        for (JsonElement leg : legs)
            if (leg.getAsJsonObject().has("park") && !leg.getAsJsonObject().get("park").getAsString().equals("rest"))
                cycleMin += leg.getAsJsonObject().get("park").getAsLong();
        for (int li = 0, k = 0; t < end; li = (li + 1) % legs.size()) {
            JsonObject leg = legs.get(li).getAsJsonObject();
            if (leg.has("park")) {
                // "rest" fills the cycle up to a day, counting the drives' length too.
                long dur = leg.get("park").getAsString().equals("rest") ? restOfDay(legs, cycleMin) : leg.get("park").getAsLong() * 60;
                int ign = (int) lng(leg, "ign", 0);
                boolean changed = false;
                for (long s = 0; s < dur && t + s < end; s += PARK_STEP_S) {
                    if (s > 0 && !changed && leg.has("fuel")) {
                        fuel = Math.max(0, Math.min(tank, fuel + dbl(leg, "fuel", 0)));
                        changed = true;
                    }
                    out.add(new Msg(t + s, pos[0], pos[1], 0, course, ign, round(fuel, 1), odo, eng + ign * s));
                }
                if (!changed && leg.has("fuel")) fuel = Math.max(0, Math.min(tank, fuel + dbl(leg, "fuel", 0)));
                eng += ign * dur;
                t += dur;
            } else {
                String how = leg.get("drive").isJsonArray() ? "" : leg.get("drive").getAsString();
                List<double[]> path = how.equals("back") ? reversed(lastPath) : how.equals("again") ? lastPath : points(leg.get("drive"));
                lastPath = path;
                double km = pathKm(path), kmh = dbl(leg, "kmh", 40), vary = dbl(leg, "vary", 0);
                long dur = Math.max(DRIVE_STEP_S, Math.round(km / kmh * 3600));
                for (long s = 0; s < dur && t + s < end; s += DRIVE_STEP_S, k++) {
                    double done = km * s / dur;
                    double[] at = along(path, done);
                    course = (int) Math.round(at[2]);
                    int speed = (int) Math.max(5, Math.round(kmh + vary * Math.sin(k * 1.3)));
                    out.add(new Msg(t + s, round(at[0], 6), round(at[1], 6), speed, course, 1, round(fuel - done * per100 / 100, 1), odo + done, eng + s));
                }
                fuel = Math.max(0, fuel - km * per100 / 100);
                odo += km;
                eng += dur;
                pos = path.get(path.size() - 1);
                t += dur;
            }
        }
        return out;
    }

    private long restOfDay(JsonArray legs, long parkMin) {
        long driveS = 0;
        List<double[]> last = null;
        for (JsonElement e : legs) {
            JsonObject leg = e.getAsJsonObject();
            if (!leg.has("drive")) continue;
            String how = leg.get("drive").isJsonArray() ? "" : leg.get("drive").getAsString();
            List<double[]> path = how.isEmpty() ? points(leg.get("drive")) : last;
            last = path;
            driveS += Math.max(DRIVE_STEP_S, Math.round(pathKm(path) / dbl(leg, "kmh", 40) * 3600));
        }
        return Math.max(PARK_STEP_S, 86400 - parkMin * 60 - driveS);
    }

    private List<Msg> range(JsonObject unit, JsonObject p) {
        long from = lng(p, "from", 0), to = lng(p, "to", now());
        List<Msg> out = new ArrayList<>();
        for (Msg m : history(unit)) if (m.t >= from && m.t <= to) out.add(m);
        return out;
    }

    private JsonObject messageDto(JsonObject unit, Msg m, Set<String> fields) {
        JsonObject dto = new JsonObject();
        dto.addProperty("time", m.t);
        Map<String, Object> all = new LinkedHashMap<>();
        all.put("id", m.t);
        all.put("lat", round(m.lat, 6));
        all.put("lon", round(m.lon, 6));
        all.put("speed", m.speed);
        all.put("course", m.course);
        all.put("sats", sats(m));
        all.put("height", height(unit, m));
        StringBuilder params = new StringBuilder();
        for (String param : List.of("ign", "fuel", "pwr", "temp"))
            if (param.equals("ign") || unitHasParam(unit, param)) params.append(param).append(':').append(fmt(value(unit, m, param))).append(';');
        all.put("params", params.toString());
        JsonArray sensors = new JsonArray();
        for (JsonObject s : list(unit, "sensors")) {
            String param = str(s, "msg_param", "");
            double v = value(unit, m, param);
            sensors.add(o("name", s.get("name"), "type", s.get("type"), "value", fmt(v),
                    "textValue", param.equals("ign") ? (v > 0 ? "On" : "Off") : fmt(v)));
        }
        all.put("sensors", sensors);
        if (unit.has("fuel")) all.put("all_fls_virtual_sensor", m.fuel);
        all.forEach((k, v) -> {
            if (fields == null || fields.contains(k)) dto.add(k, el(v));
        });
        return dto;
    }

    private static boolean unitHasParam(JsonObject unit, String param) {
        return list(unit, "sensors").stream().anyMatch(s -> param.equals(str(s, "msg_param", "")));
    }

    /** A message parameter: ign, fuel, pwr (board voltage), temp, speed, odo (km), eng (engine hours). */
    private static double value(JsonObject unit, Msg m, String param) {
        switch (param) {
            case "ign": return m.ign;
            case "fuel": return m.fuel;
            case "pwr": return round(m.ign > 0 ? 13.9 + 0.2 * Math.sin(m.t / 600.0) : 12.4 - 0.1 * Math.sin(m.t / 3600.0), 1);
            case "temp": return round(dbl(unit, "temp_c", 4) + 1.5 * Math.sin(m.t / 1800.0), 1);
            case "speed": return m.speed;
            case "odo": return round(m.odo, 1);
            case "eng": return round(m.eng / 3600.0, 1);
            case "course": return m.course;
            case "lat": return m.lat;
            case "lon": return m.lon;
            case "sats": return sats(m);
            case "height": return height(unit, m);
            default: throw new ApiError(ERR_NOT_FOUND, "No field " + param);
        }
    }

    private static int sats(Msg m) {
        return 7 + (int) (m.t / 60 % 6);
    }

    private static double height(JsonObject unit, Msg m) {
        return round(dbl(unit, "height_m", 150) + 4 * Math.sin(m.t / 900.0), 0);
    }

    private String address(double lat, double lon) {
        JsonObject best = null;
        double bestM = 1500;
        for (JsonObject place : list(data, "places")) {
            double d = meters(lat, lon, dbl(place, "lat", 0), dbl(place, "lon", 0));
            if (d < bestM) {
                bestM = d;
                best = place;
            }
        }
        return best != null ? str(best, "name", "") : String.format(java.util.Locale.US, "%.5f, %.5f", lat, lon);
    }

    // ---------------------------------------------------------------- trips, parkings, fuel

    /** Stops: runs of zero-speed messages [i0..i1]; a stop ends with the next message. */
    private record Stop(int i0, int i1, long start, long end) {
        long duration() {
            return end - start;
        }
    }

    private static List<Stop> stops(List<Msg> m, int minS, int maxS) {
        List<Stop> out = new ArrayList<>();
        for (int i = 0; i < m.size(); i++) {
            if (m.get(i).speed > 0) continue;
            int j = i;
            while (j + 1 < m.size() && m.get(j + 1).speed == 0) j++;
            Stop s = new Stop(i, j, m.get(i).t, m.get(j + 1 < m.size() ? j + 1 : j).t);
            if (s.duration() >= minS && s.duration() < maxS) out.add(s);
            i = j;
        }
        return out;
    }

    /** Trips: message ranges between parkings that hold movement. */
    private static List<int[]> trips(List<Msg> m, List<Stop> parkings) {
        List<int[]> out = new ArrayList<>();
        int start = 0;
        for (int k = 0; k <= parkings.size(); k++) {
            int end = k < parkings.size() ? parkings.get(k).i0 : m.size() - 1;
            boolean moves = false;
            for (int i = start; i <= end; i++) moves |= m.get(i).speed > 0;
            if (moves && end > start) out.add(new int[]{start, end});
            if (k < parkings.size()) start = parkings.get(k).i1 + 1;
        }
        return out;
    }

    private static double km(List<Msg> m, int i0, int i1) {
        double km = 0;
        for (int i = i0 + 1; i <= i1; i++) km += meters(m.get(i - 1).lat, m.get(i - 1).lon, m.get(i).lat, m.get(i).lon) / 1000;
        return km;
    }

    private static int maxSpeed(List<Msg> m, int i0, int i1) {
        int max = 0;
        for (int i = i0; i <= i1; i++) max = Math.max(max, m.get(i).speed);
        return max;
    }

    /** A fuel level change of 5 l or more: up is a filling, down while standing is a theft. */
    private static boolean isFilling(List<Msg> m, int i) {
        return i > 0 && m.get(i).fuel - m.get(i - 1).fuel >= FUEL_EVENT_L;
    }

    private static boolean isTheft(List<Msg> m, int i) {
        return i > 0 && m.get(i - 1).fuel - m.get(i).fuel >= FUEL_EVENT_L && m.get(i).speed == 0 && m.get(i - 1).speed == 0;
    }

    private static double consumed(List<Msg> m, int i0, int i1) {
        double l = 0;
        for (int i = i0 + 1; i <= i1; i++)
            if (m.get(i - 1).fuel > m.get(i).fuel && !isTheft(m, i)) l += m.get(i - 1).fuel - m.get(i).fuel;
        return l;
    }

    private static JsonArray track(List<Msg> m, int i0, int i1) {
        JsonArray out = new JsonArray();
        for (int i = i0; i <= i1; i++) out.add(ja(round(m.get(i).lat, 6), round(m.get(i).lon, 6)));
        return out;
    }

    private static long engineSeconds(List<Msg> m, Stop s) {
        long sec = 0;
        for (int i = s.i0; i <= s.i1; i++) {
            long next = i + 1 < m.size() ? m.get(i + 1).t : m.get(i).t;
            sec += m.get(i).ign * (next - m.get(i).t);
        }
        return sec;
    }

    private JsonArray chronology(JsonObject unit, List<Msg> m) {
        JsonArray out = new JsonArray();
        if (m.isEmpty()) return out;
        List<Stop> parkings = stops(m, PARKING_MIN_S, Integer.MAX_VALUE);
        List<int[]> trips = trips(m, parkings);
        List<JsonObject> items = new ArrayList<>();
        long tripS = 0, parkS = 0;
        double km = km(m, 0, m.size() - 1), fuel = consumed(m, 0, m.size() - 1);
        for (int[] tr : trips) {
            double tripKm = km(m, tr[0], tr[1]), tripFuel = consumed(m, tr[0], tr[1]);
            long dur = m.get(tr[1]).t - m.get(tr[0]).t;
            tripS += dur;
            items.add(o("type", "trip", "time_start", m.get(tr[0]).t, "coords_start", ja(m.get(tr[0]).lat, m.get(tr[0]).lon),
                    "mileage", round(tripKm, 2), "max_speed", maxSpeed(m, tr[0], tr[1]), "duration", dur, "track", track(m, tr[0], tr[1]),
                    "expand", o("fuel_consumption", round(tripFuel, 1), "avg_fuel_consumption", round(tripKm > 0 ? tripFuel / tripKm * 100 : 0, 1))));
        }
        for (Stop s : parkings) {
            parkS += s.duration();
            Msg at = m.get(s.i0);
            items.add(o("type", "parking", "time_start", s.start, "coords_start", ja(at.lat, at.lon), "address", address(at.lat, at.lon),
                    "duration", s.duration(), "engine_hours", engineSeconds(m, s)));
        }
        for (int i = 1; i < m.size(); i++)
            if (isFilling(m, i) || isTheft(m, i)) {
                Msg at = m.get(i);
                items.add(o("type", isFilling(m, i) ? "filling" : "theft", "time_start", at.t, "address", address(at.lat, at.lon),
                        "coords_start", ja(at.lat, at.lon), "fuel_volume", round(at.fuel - m.get(i - 1).fuel, 1)));
            }
        items.sort(Comparator.comparingLong(j -> lng(j, "time_start", 0)));
        items.forEach(out::add);
        // The day's summary closes the list.
        Msg first = m.get(0);
        out.add(o("type", "mainInfo", "time_start", first.t, "mileage_total", round(km, 2), "max_speed", maxSpeed(m, 0, m.size() - 1),
                "coords_start", ja(first.lat, first.lon), "duration_trips_total", tripS, "duration_parkings_total", parkS,
                "duration_total", m.get(m.size() - 1).t - first.t, "fuel_consumption", round(fuel, 1),
                "avg_fuel_consumption", round(km > 0 ? fuel / km * 100 : 0, 1), "track", track(m, 0, m.size() - 1)));
        return out;
    }

    private JsonObject tripInfo(List<Msg> m) {
        JsonObject out = new JsonObject();
        List<Stop> parkings = stops(m, PARKING_MIN_S, Integer.MAX_VALUE);
        long motion = 0;
        for (int[] tr : trips(m, parkings)) motion += m.get(tr[1]).t - m.get(tr[0]).t;
        out.addProperty("distance", round(m.isEmpty() ? 0 : km(m, 0, m.size() - 1), 2));
        out.addProperty("motion_time", motion);
        out.add("parking", stopDtos(m, parkings));
        out.add("stay", stopDtos(m, stops(m, STAY_MIN_S, PARKING_MIN_S)));
        JsonArray fillings = new JsonArray(), thefts = new JsonArray();
        for (int i = 1; i < m.size(); i++)
            if (isFilling(m, i) || isTheft(m, i)) {
                Msg at = m.get(i);
                double volume = round(Math.abs(at.fuel - m.get(i - 1).fuel), 1);
                (isFilling(m, i) ? fillings : thefts).add(o("time_start", m.get(i - 1).t, "time_end", at.t,
                        "coords", at.lat + "," + at.lon, "duration", hms(at.t - m.get(i - 1).t),
                        isFilling(m, i) ? "fuel_filling" : "fuel_theft", volume));
            }
        out.add("fuel_filling", fillings);
        out.add("fuel_theft", thefts);
        return out;
    }

    private static JsonArray stopDtos(List<Msg> m, List<Stop> stops) {
        JsonArray out = new JsonArray();
        for (Stop s : stops)
            out.add(o("time_start", s.start, "time_end", s.end, "coords", m.get(s.i0).lat + "," + m.get(s.i0).lon, "duration", hms(s.duration())));
        return out;
    }

    private JsonArray graph(JsonObject unit, List<Msg> m, JsonObject p) {
        List<String> fields = strings(p.get("fields")), sensorIds = strings(p.get("sensors_ids"));
        Map<String, String> sensorParams = new LinkedHashMap<>();
        for (String id : sensorIds)
            sensorParams.put(id, list(unit, "sensors").stream()
                    .filter(s -> id.equals(s.get("id").getAsString()) || id.equals(str(s, "name", "")))
                    .map(s -> str(s, "msg_param", "")).findFirst()
                    .orElseThrow(() -> new ApiError(ERR_NOT_FOUND, "Sensor " + id + " not found")));
        JsonArray out = new JsonArray();
        for (Msg msg : m) {
            JsonObject row = o("time", msg.t);
            for (String f : fields) row.addProperty("f-" + f, value(unit, msg, f));
            sensorParams.forEach((id, param) -> row.addProperty("s-" + id, value(unit, msg, param)));
            out.add(row);
        }
        return out;
    }

    private JsonObject drivingQuality(JsonObject user, List<Msg> m, int limit) {
        JsonArray speeding = new JsonArray(), critical = new JsonArray(), harsh = new JsonArray();
        long moving = 0, night = 0, city = 0;
        ZoneOffset zone = ZoneOffset.ofTotalSeconds((int) lng(user, "time_zone", 0));
        for (int i = 0; i < m.size(); i++) {
            Msg cur = m.get(i), prev = i > 0 ? m.get(i - 1) : null;
            if (cur.speed > limit && (prev == null || prev.speed <= limit))
                speeding.add(o("time", cur.t, "lat", cur.lat, "lon", cur.lon, "speed", cur.speed, "limit", limit));
            if (cur.speed > limit + 20 && (prev == null || prev.speed <= limit + 20))
                critical.add(o("time", cur.t, "lat", cur.lat, "lon", cur.lon, "speed", cur.speed, "limit", limit));
            if (prev == null || prev.speed == 0) continue;
            long dt = cur.t - prev.t;
            if (cur.speed > 0 && dt <= 2 * DRIVE_STEP_S && Math.abs(cur.speed - prev.speed) >= 15)
                harsh.add(o("time", cur.t, "lat", cur.lat, "lon", cur.lon, "delta", cur.speed - prev.speed));
            moving += dt;
            int hour = Instant.ofEpochSecond(prev.t).atOffset(zone).getHour();
            if (hour >= 22 || hour < 6) night += dt;
            if (prev.speed <= 60) city += dt;
        }
        double km = m.isEmpty() ? 0 : km(m, 0, m.size() - 1);
        int count = speeding.size() + critical.size() + harsh.size();
        int quality = (int) Math.max(0, 100 - Math.round((speeding.size() + 3.0 * critical.size() + harsh.size()) * 100 / Math.max(km, 1)));
        JsonObject result = o("speed", speeding, "crit", critical, "acc", harsh, "qualityAll", quality, "count", count,
                "countOnDistance", km > 0 ? Math.round(count * 100 / km) : 0,
                "qualityDrivers", moving == 0 ? 0 : quality >= 80 ? 1 : quality >= 50 ? 2 : 3,
                "nightPercent", moving == 0 ? 0 : Math.round(night * 100.0 / moving),
                "citySpeed", moving == 0 ? 0 : Math.round(city * 100.0 / moving));
        return o("error_code", 0, "data", result);
    }

    // ---------------------------------------------------------------- geofences

    private JsonObject zone(JsonObject user, long id) {
        return byId(list(user, "geozones"), id, "Geofence");
    }

    private JsonArray zoneDtos(List<JsonObject> zones) {
        JsonArray out = new JsonArray();
        for (JsonObject z : zones) {
            JsonObject dto = z.deepCopy();
            List<double[]> pts = zonePoints(z);
            double r = dbl(z, "radius", 0), area = 0, perimeter = 0;
            if (isCircle(z)) {
                area = Math.PI * r * r;
                perimeter = 2 * Math.PI * r;
            } else {
                double lat0 = pts.get(0)[0], kx = 111320 * Math.cos(Math.toRadians(lat0)), ky = 110540;
                for (int i = 0; i < pts.size(); i++) {
                    double[] a = pts.get(i), b = pts.get((i + 1) % pts.size());
                    area += (a[1] * kx) * (b[0] * ky) - (b[1] * kx) * (a[0] * ky);
                    perimeter += meters(a[0], a[1], b[0], b[1]);
                }
                area = Math.abs(area) / 2;
            }
            // The app reads -1 as an unset time window bound.
            for (String bound : List.of("time_window_from", "time_window_to"))
                if (!dto.has(bound)) dto.addProperty(bound, -1);
            dto.addProperty("surface_area", Math.round(area));
            dto.addProperty("perimeter", Math.round(perimeter));
            out.add(dto);
        }
        return out;
    }

    private static boolean isCircle(JsonObject zone) {
        return "circle".equals(str(zone, "type", ""));
    }

    private static List<double[]> zonePoints(JsonObject zone) {
        List<double[]> pts = new ArrayList<>();
        for (String pair : str(zone, "points", "").split(";")) {
            if (pair.isBlank()) continue;
            String[] ll = pair.split(",");
            pts.add(new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())});
        }
        return pts;
    }

    private static boolean inside(JsonObject zone, double lat, double lon) {
        List<double[]> pts = zonePoints(zone);
        if (isCircle(zone)) return meters(pts.get(0)[0], pts.get(0)[1], lat, lon) <= dbl(zone, "radius", 0);
        boolean in = false;
        for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++) {
            double[] a = pts.get(i), b = pts.get(j);
            if ((a[0] > lat) != (b[0] > lat) && lon < (b[1] - a[1]) * (lat - a[0]) / (b[0] - a[0]) + a[1]) in = !in;
        }
        return in;
    }

    /** create_geozone (zone null) or edit_geozone: coords "lat,lon;…" make a polygon, "lat,lon,0" with radius a circle. */
    private long saveZone(JsonObject user, JsonObject zone, JsonObject p) {
        boolean created = zone == null;
        if (created) {
            zone = o("id", nextId(), "name", "", "descr", "", "type", "polygon", "points", "", "color", "#3388FF");
        }
        if (p.has("name") && !p.get("name").isJsonNull()) zone.add("name", p.get("name"));
        if (p.has("description") && !p.get("description").isJsonNull()) zone.add("descr", p.get("description"));
        if (p.has("coords") && !p.get("coords").isJsonNull()) {
            List<double[]> pts = new ArrayList<>();
            for (String part : p.get("coords").getAsString().split(";")) {
                if (part.isBlank()) continue;
                String[] ll = part.split(",");
                pts.add(new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())});
            }
            boolean circle = pts.size() == 1;
            if (circle ? !p.has("radius") || p.get("radius").isJsonNull() : pts.size() < 3)
                throw new ApiError(ERR_PARAMS, "A circle needs one point and a radius, a polygon three points");
            StringBuilder sb = new StringBuilder();
            pts.forEach(pt -> sb.append(pt[0]).append(',').append(pt[1]).append(';'));
            zone.addProperty("points", sb.toString());
            zone.addProperty("type", circle ? "circle" : "polygon");
            if (circle) zone.addProperty("radius", p.get("radius").getAsDouble());
            else zone.remove("radius");
        } else if (created) {
            throw new ApiError(ERR_PARAMS, "No coords");
        }
        List<Long> groups = ids(p.has("id_group") ? p.get("id_group") : p.get("geozone_group_ids"));
        if (groups != null) for (long g : groups) if (g != 0) byId(list(user, "zone_groups"), g, "Geofence group");
        if (created) arr(user, "geozones").add(zone);
        if (groups != null || created)
            for (JsonObject g : list(user, "zone_groups")) {
                JsonArray members = g.getAsJsonArray("geozones");
                members.remove(zone.get("id"));
                if (groups != null && groups.contains(lng(g, "id", 0))) members.add(zone.get("id"));
            }
        return lng(zone, "id", 0);
    }

    private JsonArray zoneGroups(JsonObject user, JsonObject p, String lang) {
        List<JsonObject> groups = new ArrayList<>(list(user, "zone_groups"));
        if (lng(p, "without_group", 0) == 1) {
            Set<JsonElement> grouped = new HashSet<>();
            groups.forEach(g -> g.getAsJsonArray("geozones").forEach(grouped::add));
            JsonArray loose = new JsonArray();
            list(user, "geozones").stream().map(z -> z.get("id")).filter(id -> !grouped.contains(id)).forEach(loose::add);
            groups.add(o("id", 0, "name", lang.startsWith("ru") ? "\u0411\u0435\u0437 \u0433\u0440\u0443\u043f\u043f\u044b" : "Without group", "geozones", loose));
        }
        JsonArray out = new JsonArray();
        long only = lng(p, "id_group", -1);
        for (JsonObject g : groups) if (only < 0 || lng(g, "id", 0) == only) out.add(g.deepCopy());
        if (only >= 0 && out.isEmpty()) throw new ApiError(ERR_NOT_FOUND, "Geofence group " + only + " not found");
        return out;
    }

    // ---------------------------------------------------------------- notification rules and log

    /** create_notification (rule null) or edit_notification. Types: 2 entering, 3 leaving, 15 both. */
    private long saveRule(JsonObject user, JsonObject rule, JsonObject p) {
        // Checked before anything is stored, so a refused rule leaves nothing behind.
        JsonObject zone = p.has("id_geozone") && !p.get("id_geozone").isJsonNull() ? zone(user, p.get("id_geozone").getAsLong()) : null;
        List<Long> units = ids(p.get("id_units")), groups = ids(p.get("id_groups"));
        if (units != null) units.forEach(id -> byId(list(user, "units"), id, "Unit"));
        if (groups != null) groups.forEach(id -> byId(list(user, "zone_groups"), id, "Geofence group"));
        if (rule == null) {
            rule = o("id", nextId(), "name", "", "geozones", new JsonArray(), "units", new JsonArray(), "unitsGroups", new JsonArray(),
                    "unit_groups_are_primary", 0, "json_data", o("params", new JsonArray(), "actions", new JsonArray()),
                    "created_in_mobile", lng(p, "for_mobile", 0) == 1);
            arr(user, "notifications").add(rule);
        }
        if (p.has("name_notification") && !p.get("name_notification").isJsonNull()) rule.add("name", p.get("name_notification"));
        if (zone != null) rule.add("geozones", ja(zone.get("id")));
        rule.add("units", gson.toJsonTree(units == null ? List.of() : units));
        rule.add("unitsGroups", gson.toJsonTree(groups == null ? List.of() : groups));
        rule.addProperty("unit_groups_are_primary", groups != null ? 1 : 0);
        JsonObject jsonData = rule.getAsJsonObject("json_data");
        if (p.has("notif_type") && !p.get("notif_type").isJsonNull()) {
            JsonArray types = new JsonArray();
            p.getAsJsonArray("notif_type").forEach(t -> types.add(o("type", t)));
            jsonData.add("params", types);
        }
        if (p.has("action_type") && !p.get("action_type").isJsonNull())
            jsonData.add("actions", ja(o("action", p.get("action_type"), "text_message", str(p, "text_notification", ""))));
        else if (p.has("text_notification"))
            for (JsonElement a : jsonData.getAsJsonArray("actions")) a.getAsJsonObject().add("text_message", p.get("text_notification"));
        return lng(rule, "id", 0);
    }

    /** The log: each rule's geofence entries and exits by its units within from..to, newest first. */
    private JsonArray notificationLog(JsonObject user, long from, long to) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject rule : list(user, "notifications")) {
            JsonObject jsonData = rule.getAsJsonObject("json_data");
            Set<Integer> types = new HashSet<>();
            list(jsonData, "params").forEach(t -> types.add((int) lng(t, "type", -1)));
            String text = list(jsonData, "actions").stream().map(a -> str(a, "text_message", "")).findFirst().orElse("");
            Set<Long> unitIds = new java.util.TreeSet<>();
            // The app picks a group rule's groups among the geofence groups, so such a rule watches every unit.
            if (lng(rule, "unit_groups_are_primary", 0) == 0) rule.getAsJsonArray("units").forEach(e -> unitIds.add(e.getAsLong()));
            else list(user, "units").forEach(u -> unitIds.add(lng(u, "id", 0)));
            for (JsonElement zoneId : rule.getAsJsonArray("geozones")) {
                JsonObject zone = list(user, "geozones").stream().filter(z -> z.get("id").equals(zoneId)).findFirst().orElse(null);
                if (zone == null) continue;
                for (long unitId : unitIds) {
                    JsonObject unit = list(user, "units").stream().filter(u -> lng(u, "id", 0) == unitId).findFirst().orElse(null);
                    if (unit == null) continue;
                    Boolean was = null;
                    for (Msg m : history(unit)) {
                        boolean in = inside(zone, m.lat, m.lon);
                        boolean wanted = types.contains(15) || types.contains(in ? 2 : 3);
                        if (was != null && was != in && wanted && m.t >= from && m.t <= to)
                            events.add(o("id", m.t * 1000 + lng(rule, "id", 0) % 1000, "id_unit", unitId,
                                    "time", m.t, "lat", m.lat, "lon", m.lon, "message", str(unit, "name", "") + (in ? " entered " : " left ")
                                            + str(zone, "name", "") + (text.isEmpty() ? "" : ": " + text)));
                        was = in;
                    }
                }
            }
        }
        events.sort(Comparator.comparingLong((JsonObject e) -> lng(e, "time", 0)).reversed());
        JsonArray out = new JsonArray();
        events.forEach(out::add);
        return out;
    }

    // ---------------------------------------------------------------- reports

    private record Table(String title, List<String> head, List<List<String>> rows) {
    }

    private Reply exportReport(JsonObject user, boolean forGroup, JsonObject p) {
        JsonObject template = byId(list(data, "report_templates"), Long.parseLong(str(p, "id_report", "-1").trim()), "Report template");
        List<JsonObject> units = new ArrayList<>();
        String target;
        if (forGroup) {
            long groupId = lng(p, "id_group", -1);
            JsonObject group = null;
            for (JsonElement g : unitGroups(user, o("without_group", 1), "en")) if (lng(g.getAsJsonObject(), "id", -1) == groupId) group = g.getAsJsonObject();
            if (group == null) throw new ApiError(ERR_NOT_FOUND, "Unit group " + groupId + " not found");
            for (JsonElement id : group.getAsJsonArray("units")) units.add(byId(list(user, "units"), id.getAsLong(), "Unit"));
            target = "Group: " + str(group, "name", "");
        } else {
            units.add(unit(user, p));
            target = "Unit: " + str(units.get(0), "name", "");
        }
        long from = lng(p, "from", 0), to = lng(p, "to", now());
        DateTimeFormatter time = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm").withZone(ZoneOffset.ofTotalSeconds((int) lng(user, "time_zone", 0)));
        List<String> lines = List.of(str(template, "name", "Report"), target, "Period: " + time.format(Instant.ofEpochSecond(from))
                + " - " + time.format(Instant.ofEpochSecond(to)), "");
        List<Table> tables = new ArrayList<>();
        String type = str(template, "type", "general");
        List<Long> zoneIds = ids(p.get("id_geozones") != null ? p.get("id_geozones") : p.get("id_zones"));
        List<List<String>> summary = new ArrayList<>();
        for (JsonObject unit : units) {
            List<Msg> m = range(unit, o("from", from, "to", to));
            List<Stop> parkings = stops(m, PARKING_MIN_S, Integer.MAX_VALUE);
            List<List<String>> rows = new ArrayList<>();
            String name = str(unit, "name", "");
            switch (type) {
                case "trips":
                    for (int[] tr : trips(m, parkings)) {
                        Msg a = m.get(tr[0]), b = m.get(tr[1]);
                        double km = km(m, tr[0], tr[1]);
                        rows.add(List.of(time.format(Instant.ofEpochSecond(a.t)), time.format(Instant.ofEpochSecond(b.t)), hms(b.t - a.t),
                                fmt(round(km, 2)), String.valueOf(maxSpeed(m, tr[0], tr[1])), fmt(round(km * 3600 / Math.max(1, b.t - a.t), 0)),
                                address(a.lat, a.lon), address(b.lat, b.lon)));
                    }
                    tables.add(new Table(name, List.of("Start", "End", "Duration", "Km", "Max km/h", "Avg km/h", "From", "To"), rows));
                    break;
                case "parkings":
                    for (Stop s : parkings)
                        rows.add(List.of(time.format(Instant.ofEpochSecond(s.start)), time.format(Instant.ofEpochSecond(s.end)), hms(s.duration()),
                                hms(engineSeconds(m, s)), address(m.get(s.i0).lat, m.get(s.i0).lon)));
                    tables.add(new Table(name, List.of("Start", "End", "Duration", "Engine on", "Address"), rows));
                    break;
                case "geozones": {
                    List<Object[]> visits = new ArrayList<>();
                    for (JsonObject zone : list(user, "geozones")) {
                        if (zoneIds != null && !zoneIds.contains(lng(zone, "id", 0))) continue;
                        Long enteredAt = null;
                        for (int i = 0; i <= m.size(); i++) {
                            boolean in = i < m.size() && inside(zone, m.get(i).lat, m.get(i).lon);
                            if (in && enteredAt == null) enteredAt = m.get(i).t;
                            if (!in && enteredAt != null) {
                                visits.add(new Object[]{str(zone, "name", ""), enteredAt, (i < m.size() ? m.get(i) : m.get(i - 1)).t});
                                enteredAt = null;
                            }
                        }
                    }
                    visits.sort(Comparator.comparingLong(v -> (Long) v[1]));
                    for (Object[] v : visits)
                        rows.add(List.of((String) v[0], time.format(Instant.ofEpochSecond((Long) v[1])),
                                time.format(Instant.ofEpochSecond((Long) v[2])), hms((Long) v[2] - (Long) v[1])));
                    tables.add(new Table(name, List.of("Geofence", "Entered", "Left", "Duration"), rows));
                    break;
                }
                case "fuel":
                    for (int i = 1; i < m.size(); i++)
                        if (isFilling(m, i) || isTheft(m, i))
                            rows.add(List.of(time.format(Instant.ofEpochSecond(m.get(i).t)), isFilling(m, i) ? "Filling" : "Drain",
                                    fmt(round(m.get(i).fuel - m.get(i - 1).fuel, 1)), fmt(m.get(i).fuel), address(m.get(i).lat, m.get(i).lon)));
                    tables.add(new Table(name + (m.isEmpty() ? "" : ": consumed " + fmt(round(consumed(m, 0, m.size() - 1), 1)) + " l"),
                            List.of("Time", "Event", "Litres", "Level", "Address"), rows));
                    break;
                default:
                    long motion = 0;
                    for (int[] tr : trips(m, parkings)) motion += m.get(tr[1]).t - m.get(tr[0]).t;
                    double filled = 0, drained = 0;
                    for (int i = 1; i < m.size(); i++) {
                        if (isFilling(m, i)) filled += m.get(i).fuel - m.get(i - 1).fuel;
                        if (isTheft(m, i)) drained += m.get(i - 1).fuel - m.get(i).fuel;
                    }
                    summary.add(List.of(name, fmt(round(m.isEmpty() ? 0 : km(m, 0, m.size() - 1), 2)), hms(motion),
                            String.valueOf(m.isEmpty() ? 0 : maxSpeed(m, 0, m.size() - 1)), String.valueOf(trips(m, parkings).size()),
                            String.valueOf(parkings.size()), fmt(round(m.isEmpty() ? 0 : consumed(m, 0, m.size() - 1), 1)),
                            fmt(round(filled, 1)), fmt(round(drained, 1))));
            }
        }
        if (!summary.isEmpty())
            tables.add(new Table("Summary", List.of("Unit", "Km", "Moving", "Max km/h", "Trips", "Parkings", "Fuel used", "Filled", "Drained"), summary));
        String format = str(p, "export_type", "pdf").toLowerCase(java.util.Locale.ROOT);
        String file = "report." + format;
        switch (format) {
            case "pdf":
                return new Reply(200, "application/pdf", pdf(textLines(lines, tables)), file);
            case "xlsx":
                return new Reply(200, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", xlsx(cells(lines, tables)), file);
            case "html":
            case "xls":
                return new Reply(200, format.equals("xls") ? "application/vnd.ms-excel" : "text/html; charset=utf-8",
                        html(lines, tables).getBytes(StandardCharsets.UTF_8), file);
            default:
                StringBuilder csv = new StringBuilder();
                for (List<String> row : cells(lines, tables)) {
                    List<String> quoted = new ArrayList<>();
                    row.forEach(c -> quoted.add(c.matches(".*[,\"\n].*") ? '"' + c.replace("\"", "\"\"") + '"' : c));
                    csv.append(String.join(",", quoted)).append("\r\n");
                }
                return new Reply(200, "text/csv; charset=utf-8", csv.toString().getBytes(StandardCharsets.UTF_8), "report.csv");
        }
    }

    private static List<List<String>> cells(List<String> lines, List<Table> tables) {
        List<List<String>> out = new ArrayList<>();
        lines.forEach(l -> out.add(List.of(l)));
        for (Table t : tables) {
            out.add(List.of(t.title));
            out.add(t.head);
            out.addAll(t.rows);
            if (t.rows.isEmpty()) out.add(List.of("No data for the period"));
            out.add(List.of(""));
        }
        return out;
    }

    /** Tables as fixed-width text for the PDF. */
    private static List<String> textLines(List<String> lines, List<Table> tables) {
        List<String> out = new ArrayList<>(lines);
        for (Table t : tables) {
            int[] w = new int[t.head.size()];
            for (List<String> row : concat(t.head, t.rows))
                for (int i = 0; i < row.size(); i++) w[i] = Math.min(32, Math.max(w[i], row.get(i).length()));
            out.add(t.title);
            for (List<String> row : concat(t.head, t.rows)) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < row.size(); i++) {
                    String c = row.get(i).length() > w[i] ? row.get(i).substring(0, w[i]) : row.get(i);
                    sb.append(c).append(" ".repeat(w[i] - c.length() + 2));
                }
                out.add(sb.toString().stripTrailing());
            }
            if (t.rows.isEmpty()) out.add("No data for the period");
            out.add("");
        }
        return out;
    }

    private static List<List<String>> concat(List<String> head, List<List<String>> rows) {
        List<List<String>> all = new ArrayList<>();
        all.add(head);
        all.addAll(rows);
        return all;
    }

    /** A PDF 1.4 file: landscape A4 pages of Courier text lines. */
    static byte[] pdf(List<String> lines) {
        int perPage = 46;
        List<List<String>> pages = new ArrayList<>();
        for (int i = 0; i < Math.max(1, lines.size()); i += perPage) pages.add(lines.subList(i, Math.min(lines.size(), i + perPage)));
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add(null);
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>");
        for (List<String> page : pages) {
            StringBuilder content = new StringBuilder("BT /F1 8 Tf 11 TL 36 570 Td\n");
            for (String line : page) {
                StringBuilder s = new StringBuilder();
                for (char c : line.toCharArray())
                    s.append(c == '(' || c == ')' || c == '\\' ? "\\" + c : c < 32 || c > 255 ? "?" : String.valueOf(c));
                content.append('(').append(s).append(") '\n");
            }
            content.append("ET");
            int pageObj = objects.size() + 1;
            kids.append(pageObj).append(" 0 R ");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 842 595] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (pageObj + 1) + " 0 R >>");
            objects.add("<< /Length " + content.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + content + "\nendstream");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages.size() + " >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** An Office Open XML workbook with one sheet of inline strings. */
    static byte[] xlsx(List<List<String>> rows) {
        String ns = "http://schemas.openxmlformats.org/";
        StringBuilder sheet = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<worksheet xmlns=\""
                + ns + "spreadsheetml/2006/main\"><sheetData>");
        for (List<String> row : rows) {
            sheet.append("<row>");
            for (String c : row) sheet.append("<c t=\"inlineStr\"><is><t>").append(esc(c)).append("</t></is></c>");
            sheet.append("</row>");
        }
        sheet.append("</sheetData></worksheet>");
        Map<String, String> parts = new LinkedHashMap<>();
        parts.put("[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<Types xmlns=\"" + ns
                + "package/2006/content-types\"><Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/><Override PartName=\"/xl/workbook.xml\" ContentType=\"application/"
                + "vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/><Override PartName=\"/xl/worksheets/sheet1.xml\" "
                + "ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/></Types>");
        parts.put("_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<Relationships xmlns=\"" + ns
                + "package/2006/relationships\"><Relationship Id=\"rId1\" Type=\"" + ns + "officeDocument/2006/relationships/officeDocument\" "
                + "Target=\"xl/workbook.xml\"/></Relationships>");
        parts.put("xl/workbook.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<workbook xmlns=\"" + ns
                + "spreadsheetml/2006/main\" xmlns:r=\"" + ns + "officeDocument/2006/relationships\"><sheets><sheet name=\"Report\" "
                + "sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>");
        parts.put("xl/_rels/workbook.xml.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<Relationships xmlns=\""
                + ns + "package/2006/relationships\"><Relationship Id=\"rId1\" Type=\"" + ns + "officeDocument/2006/relationships/worksheet\" "
                + "Target=\"worksheets/sheet1.xml\"/></Relationships>");
        parts.put("xl/worksheets/sheet1.xml", sheet.toString());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, String> part : parts.entrySet()) {
                zip.putNextEntry(new ZipEntry(part.getKey()));
                zip.write(part.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String html(List<String> lines, List<Table> tables) {
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        lines.forEach(l -> h.append("<p>").append(esc(l)).append("</p>"));
        for (Table t : tables) {
            h.append("<h3>").append(esc(t.title)).append("</h3><table border=\"1\"><tr>");
            t.head.forEach(c -> h.append("<th>").append(esc(c)).append("</th>"));
            h.append("</tr>");
            for (List<String> row : t.rows) {
                h.append("<tr>");
                row.forEach(c -> h.append("<td>").append(esc(c)).append("</td>"));
                h.append("</tr>");
            }
            h.append("</table>");
            if (t.rows.isEmpty()) h.append("<p>No data for the period</p>");
        }
        return h.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- geometry and JSON helpers

    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static double pathKm(List<double[]> path) {
        double km = 0;
        for (int i = 1; i < path.size(); i++) km += meters(path.get(i - 1)[0], path.get(i - 1)[1], path.get(i)[0], path.get(i)[1]) / 1000;
        return km;
    }

    /** The point km along the path, with the course of its segment: {lat, lon, course}. */
    private static double[] along(List<double[]> path, double km) {
        for (int i = 1; i < path.size(); i++) {
            double[] a = path.get(i - 1), b = path.get(i);
            double seg = meters(a[0], a[1], b[0], b[1]) / 1000;
            if (km <= seg || i == path.size() - 1) {
                double f = seg == 0 ? 0 : Math.min(1, km / seg);
                double y = Math.sin(Math.toRadians(b[1] - a[1])) * Math.cos(Math.toRadians(b[0]));
                double x = Math.cos(Math.toRadians(a[0])) * Math.sin(Math.toRadians(b[0]))
                        - Math.sin(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.cos(Math.toRadians(b[1] - a[1]));
                return new double[]{a[0] + (b[0] - a[0]) * f, a[1] + (b[1] - a[1]) * f, (Math.toDegrees(Math.atan2(y, x)) + 360) % 360};
            }
            km -= seg;
        }
        return new double[]{path.get(0)[0], path.get(0)[1], 0};
    }

    private static List<double[]> points(JsonElement e) {
        List<double[]> out = new ArrayList<>();
        e.getAsJsonArray().forEach(p -> out.add(point(p)));
        return out;
    }

    private static double[] point(JsonElement e) {
        return new double[]{e.getAsJsonArray().get(0).getAsDouble(), e.getAsJsonArray().get(1).getAsDouble()};
    }

    private static List<double[]> reversed(List<double[]> path) {
        List<double[]> r = new ArrayList<>(path);
        Collections.reverse(r);
        return r;
    }

    private static String hms(long s) {
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static String fmt(double v) {
        return v == Math.rint(v) && Math.abs(v) < 1e15 ? String.valueOf((long) v) : String.valueOf(v);
    }

    static double round(double v, int digits) {
        double k = Math.pow(10, digits);
        return Math.round(v * k) / k;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static List<JsonObject> list(JsonObject parent, String key) {
        JsonArray a = parent.getAsJsonArray(key);
        if (a == null) parent.add(key, a = new JsonArray());
        List<JsonObject> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static JsonArray arr(JsonObject parent, String key) {
        list(parent, key);
        return parent.getAsJsonArray(key);
    }

    /** null for an absent or null value, a one-element list for a number, else the array's numbers. */
    private static List<Long> ids(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        List<Long> out = new ArrayList<>();
        if (e.isJsonArray()) e.getAsJsonArray().forEach(i -> out.add(i.getAsLong()));
        else out.add(e.getAsLong());
        return out;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(i -> out.add(i.getAsString()));
        return out;
    }

    static long lng(JsonObject o, String key, long def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsLong();
    }

    static double dbl(JsonObject o, String key, double def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsDouble();
    }

    static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static JsonObject o(Object... keysAndValues) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) j.add((String) keysAndValues[i], el(keysAndValues[i + 1]));
        return j;
    }

    private static JsonArray ja(Object... values) {
        JsonArray a = new JsonArray();
        for (Object v : values) a.add(el(v));
        return a;
    }

    private static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        return new JsonPrimitive(v.toString());
    }
}
