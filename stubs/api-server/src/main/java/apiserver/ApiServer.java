// Stand-in for the vendor's web service (the JSON API under /spoz/api/ that ApiConnection calls, the course
// files it points to, the app's download (a small placeholder body, not an APK), and the web pages the app
// opens), used by runs and tests. Keeps everything in memory.
// Start: apiserver.ApiServer <port> <datafile> [versionCode]   or   ApiServer.start(port, dataFile[, versionCode])
package apiserver;

import com.dalrito.api.ApiEncrypt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    static class Account {
        String account, password, name, id; // personal: account = email
        boolean personal;
        List<Member> members = new ArrayList<>();
    }

    static class Member {
        Account acc;
        String plainCode, name = "", memberId = "", birthday = "1950-01-01", height = "", weight = "";
        int sex, fraction, areaId, serial;
        boolean deleted;
        JsonArray course; // null = the data file's course
        List<JsonObject> records = new ArrayList<>(), detections = new ArrayList<>();
        Set<String> done = new HashSet<>(); // "yyyy-MM-dd|trainingType"

        String code() { return acc.personal ? memberId : plainCode; }

        String encCode() { return acc.personal ? memberId : ApiEncrypt.encryptData(plainCode); }

        boolean is(String id) { // a Base64 id may come without its '=' padding (SODADetectFinishActivity strips it)
            String p = ApiEncrypt.decryptData(id);
            return p.equals(code()) || p.equals(memberId) || id.replace("=", "").equals(b64(memberId).replace("=", ""))
                    || (acc.personal ? p.equalsIgnoreCase(acc.account) : p.equals(String.valueOf(areaId)));
        }

        void edit(JsonObject o) { // data-file member or the app's MemberData JSON
            name = ApiEncrypt.decryptData(str(o, "name", name));
            memberId = str(o, "member_id", memberId);
            birthday = str(o, "birthday", birthday);
            height = str(o, "height", height);
            weight = str(o, "weight", weight);
            if (o.has("sex")) sex = o.get("sex").getAsInt();
            if (o.has("fraction")) fraction = o.get("fraction").getAsInt();
            if (o.has("course")) course = o.getAsJsonArray("course");
        }

        JsonObject lastSample() { return detections.isEmpty() ? null : detections.get(detections.size() - 1).getAsJsonObject("sample"); }
    }

    private final HttpServer http;
    private final List<Account> accounts = new ArrayList<>();
    private final List<Member> members = new ArrayList<>();
    private final JsonArray course;
    private final int versionCode;
    private final String downloadUrl;

    public static void main(String[] args) throws IOException {
        ApiServer s = start(Integer.parseInt(args[0]), args[1], args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("api-server on http://127.0.0.1:" + s.port() + " (api_url), app version " + s.versionCode);
    }

    public static ApiServer start(int port, String dataFile) throws IOException {
        return start(port, dataFile, 0);
    }

    /** versionCode &lt;= 0 takes "version_code" from the data file; port 0 picks a free port */
    public static ApiServer start(int port, String dataFile, int versionCode) throws IOException {
        return new ApiServer(port, dataFile, versionCode);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private ApiServer(int port, String dataFile, int versionCode) throws IOException {
        JsonObject conf = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), UTF_8)).getAsJsonObject();
        this.versionCode = versionCode > 0 ? versionCode : conf.get("version_code").getAsInt();
        downloadUrl = str(conf, "download_url", "/spoz/download/me-soda.apk");
        course = conf.getAsJsonArray("course");
        for (JsonElement e : conf.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.personal = o.has("email");
            a.account = str(o, a.personal ? "email" : "account", "");
            a.password = str(o, "password", "");
            a.name = str(o, "name", "");
            a.id = str(o, "community_id", a.account);
            accounts.add(a);
            if (a.personal) add(a, o, a.account);
            else for (JsonElement m : o.getAsJsonArray("members")) add(a, m.getAsJsonObject(), a.account + str(m.getAsJsonObject(), "index", ""));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    private Member add(Account a, JsonObject o, String plainCode) {
        Member m = new Member();
        m.acc = a;
        m.plainCode = plainCode;
        m.edit(o);
        for (Member x : members) m.areaId = Math.max(m.areaId, x.areaId);
        m.areaId = o.has("area_member_id") ? o.get("area_member_id").getAsInt() : m.areaId + 1;
        m.serial = members.size();
        members.add(m);
        a.members.add(m);
        return m;
    }

    /** first id that names a member wins; null and "" are skipped */
    Member find(String... ids) {
        for (String id : ids) if (id != null && !id.isEmpty()) for (Member m : members) if (!m.deleted && m.is(id)) return m;
        return null;
    }

    private Account account(String id) {
        String p = id == null ? "" : ApiEncrypt.decryptData(id);
        for (Account a : accounts) if (a.account.equalsIgnoreCase(p)) return a;
        return null;
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> f = form(x);
            String base = "http://" + (x.getRequestHeaders().getFirst("Host") != null ? x.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port());
            synchronized (this) {
                if (path.startsWith("/spoz/api/")) send(x, 200, "application/json", api(path.substring(10), f, base).toString());
                else if (path.startsWith("/spoz/app/index/soda/") || path.startsWith("/spoz/app/area_index/soda/")) login(x, path, f);
                else if (path.matches("/spoz/course_csv/\\d+\\.csv") && Integer.parseInt(path.replaceAll("\\D", "")) < members.size()) {
                    Member m = members.get(Integer.parseInt(path.replaceAll("\\D", "")));
                    JsonArray days = new JsonArray();
                    for (int i = 0; i < 14; i++) days.add(obj("prescription_date", LocalDate.now().plusDays(i).toString(),
                            "daily_training_data", day(m, LocalDate.now().plusDays(i).toString(), "all")));
                    JsonArray apps = new JsonArray();
                    for (String app : new String[]{"soda", "me-soda"}) apps.add(obj("app_name", app, "daily_training_list", days));
                    JsonArray file = new JsonArray();
                    file.add(obj("data", apps));
                    send(x, 200, "text/csv", file.toString());
                } else if (path.equals(downloadUrl)) send(x, 200, "application/vnd.android.package-archive", "me-soda " + versionCode);
                else Pages.page(this, x, path, f);
            }
        } catch (Exception e) {
            send(x, 500, "text/plain", e.toString());
        }
    }

    private JsonObject api(String name, Map<String, String> f, String base) {
        Member m = find(f.get("member_code"), f.get("email"), f.get("account"));
        Account a = account(f.get(name.equals("login") ? "email" : "account"));
        String date = str(f, "training_date").length() >= 10 ? f.get("training_date").substring(0, 10) : LocalDate.now().toString();
        switch (name) {
            case "login": // personal login → PersonalData
                if (a == null || !a.personal || !a.password.equals(f.get("password"))) return fail("wrong email or password");
                Member p = a.members.get(0);
                return ok(obj("email", a.account, "password", a.password, "name", p.name, "member_id", p.memberId, "sex", p.sex,
                        "birthday", p.birthday, "height", p.height, "weight", p.weight));
            case "area_login": { // community login → MemberData list ([] = no members)
                if (a == null || a.personal || !a.password.equals(f.get("password"))) return fail("wrong account or password");
                JsonArray list = new JsonArray();
                for (Member x : a.members) list.add(memberJson(x));
                return ok(list);
            }
            case "get_training_records": {
                if (m == null) return fail("no such member");
                JsonArray list = new JsonArray();
                for (JsonObject r : m.records) {
                    int n = 0, best = 0;
                    for (JsonObject s : m.records)
                        if (str(s, "training_type", "").equals(str(r, "training_type", ""))) { n++; best = Math.max(best, num(s, "fraction")); }
                    JsonObject c = r.deepCopy();
                    c.addProperty("frequency", n);
                    c.addProperty("highest_fraction", best);
                    list.add(c);
                }
                return ok(list);
            }
            case "set_training_records": {
                if (m == null) return fail("no such member");
                JsonElement d = JsonParser.parseString(str(f, "data"));
                addRecords(m, d.isJsonArray() ? d.getAsJsonArray() : arr(d));
                return ok(new JsonObject());
            }
            case "get_app_version":
                return ok(obj("app_name", str(f, "app_name"), "version_code", versionCode, "url", downloadUrl.startsWith("/") ? base + downloadUrl : downloadUrl));
            case "get_detection_status": { // detect_mode 1 = first, 3 = three-month recheck, 0 = not due
                m = find(f.get("email"));
                if (m == null) return fail("no such member");
                if (m.detections.isEmpty()) return ok(obj("detect_mode", "1", "next_detect_date", LocalDate.now().toString()));
                LocalDate next = LocalDate.parse(lastDate(m)).plusMonths(3);
                return ok(obj("detect_mode", next.isAfter(LocalDate.now()) ? "0" : "3", "next_detect_date", next.toString()));
            }
            case "set_detection_training_upload": {
                if (m == null) return fail("no such member");
                JsonArray recs = JsonParser.parseString(str(f, "data")).getAsJsonArray();
                long code = Long.parseLong(str(f, "training_code").isEmpty() ? "0" : f.get("training_code"));
                int mode = Integer.parseInt(str(f, "detect_mode").isEmpty() ? "0" : f.get("detect_mode"));
                m.detections.removeIf(d -> d.get("training_code").getAsLong() == code);
                m.detections.add(obj("training_code", code, "training_date", date, "detect_mode", mode, "sample", sample(m, code, date, recs)));
                m.detections.sort((d1, d2) -> str(d1, "training_date", "").compareTo(str(d2, "training_date", "")));
                addRecords(m, recs);
                return ok(new JsonObject());
            }
            case "get_detection_training_upload": { // the member's latest sample of that detect mode
                if (m == null) return fail("no such member");
                for (int i = m.detections.size() - 1; i >= 0; i--)
                    if (m.detections.get(i).get("detect_mode").getAsString().equals(str(f, "version")))
                        return ok(m.detections.get(i).getAsJsonObject("sample"));
                return fail("no detection");
            }
            case "get_ai_offline_course": {
                if (a == null) return fail("no such account");
                JsonArray list = new JsonArray();
                for (Member x : a.members)
                    list.add(obj("course_csv_path", base + "/spoz/course_csv/" + x.serial + ".csv", "member_code", x.encCode(), "member_id", x.memberId));
                return ok(list);
            }
            case "set_ai_offline_course": { // [{member_code, training_date, training_list:[{training_type, app_name, is_finished}]}]
                List<String[]> marks = new ArrayList<>();
                for (JsonElement e : JsonParser.parseString(str(f, "data")).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    Member x = find(str(o, "member_code", ""), f.get("account"));
                    if (x == null) return fail("no such member " + str(o, "member_code", ""));
                    String d = str(o, "training_date", "");
                    for (JsonElement t : o.getAsJsonArray("training_list"))
                        if ("1".equals(str(t.getAsJsonObject(), "is_finished", "")))
                            marks.add(new String[]{String.valueOf(x.serial), (d.length() >= 10 ? d.substring(0, 10) : d) + "|" + str(t.getAsJsonObject(), "training_type", "")});
                }
                for (String[] k : marks) members.get(Integer.parseInt(k[0])).done.add(k[1]);
                return ok(new JsonObject());
            }
            case "set_ai_training_day":
                if (m == null) return fail("no such member");
                m.done.add(date + "|" + str(f, "training_type"));
                return ok(new JsonObject());
            case "get_ai_training_day":
                if (m == null) return fail("no such member");
                return ok(day(m, date, str(f, "training_type")));
            case "edit_member": { // upsert by member_code; edit_type "delete" removes
                JsonObject d = JsonParser.parseString(str(f, "data")).getAsJsonObject();
                if (a == null) return fail("no such account");
                Member x = null;
                for (Member y : a.members) if (y.is(str(d, "member_code", ""))) x = y;
                if ("delete".equals(str(d, "edit_type", ""))) {
                    if (x == null) return fail("no such member");
                    x.deleted = true;
                    a.members.remove(x);
                    return ok(new JsonObject());
                }
                if (x != null) x.edit(d);
                else if (a.personal) return fail("no such member");
                else x = add(a, d, str(d, "member_code", "").isEmpty() ? a.account + (a.members.size() + 1) : ApiEncrypt.decryptData(str(d, "member_code", "")));
                return ok(memberJson(x));
            }
        }
        return fail("unknown api " + name);
    }

    private JsonObject memberJson(Member x) {
        boolean all = true;
        for (JsonElement e : day(x, LocalDate.now().toString(), "all")) all &= num(e.getAsJsonObject(), "isFinished") == 1;
        JsonObject s = x.lastSample();
        return obj("account", ApiEncrypt.encryptData(x.acc.account), "app_name", "me-soda", "member_code", x.encCode(),
                "area_name", ApiEncrypt.encryptData(x.acc.name), "name", ApiEncrypt.encryptData(x.name), "member_id", x.memberId,
                "sex", x.sex, "weight", x.weight, "height", x.height, "birthday", x.birthday, "ins_upload", "true", "upd_upload", "false",
                "del_upload", "false", "edit_type", "", "fraction", s == null ? x.fraction : num(s, "detect_mmse"), "area_member_id", x.areaId,
                "member_status", obj("subject", arr(obj("app_name", "me-soda", "is_finish", all ? "1" : "0"))));
    }

    /** records replace ones of the same type and date; dates get a time when they lack one */
    private static void addRecords(Member m, JsonArray recs) {
        for (JsonElement e : recs) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            if (str(r, "training_date", "").length() == 10) r.addProperty("training_date", str(r, "training_date", "") + " 00:00:00");
            m.records.removeIf(o -> str(o, "training_type", "").equals(str(r, "training_type", "")) && str(o, "training_date", "").equals(str(r, "training_date", "")));
            m.records.add(r);
        }
    }

    /** the app's own MMSE estimate (me-soda) and brain age, from the correct rates of the uploaded records */
    private static JsonObject sample(Member m, long code, String date, JsonArray recs) {
        int rt = rate(recs, "reaction"), me = rate(recs, "memory");
        double v = -4.432 + rt * 0.171 + me * 1.263 + (m.sex == 1 ? 2.552 : 0);
        int mmse = (int) v;
        if ((v - mmse) * 10d >= 5d) mmse++;
        mmse = Math.min(mmse, 30);
        int age = Integer.parseInt(date.substring(0, 4)) - Integer.parseInt(m.birthday.split("-")[0]);
        return obj("training_code", code, "detect_mmse", mmse, "detect_brain_age", String.valueOf(56 - (mmse - 1) * 2 + (age < 0 ? 1 : age)),
                "reaction_correct_rate", String.valueOf(rt), "memory_correct_rate", String.valueOf(me),
                "attention_correct_rate", String.valueOf(rate(recs, "attention")), "coordination_correct_rate", String.valueOf(rate(recs, "coordination")),
                "training_date", date);
    }

    private static int rate(JsonArray recs, String type) {
        for (JsonElement e : recs) {
            JsonObject r = e.getAsJsonObject();
            if (type.equals(str(r, "training_type", ""))) return num(r, "total_number") == 0 ? 0 : num(r, "answer_number") * 100 / num(r, "total_number");
        }
        return 0;
    }

    static String lastDate(Member m) {
        return str(m.detections.get(m.detections.size() - 1), "training_date", "");
    }

    /** DailyData list of the member's course on that date; isFinished from the uploads */
    JsonArray day(Member m, String date, String type) {
        JsonArray list = new JsonArray();
        for (JsonElement e : m.course != null ? m.course : course) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            if (!type.isEmpty() && !type.equals("all") && !type.equals(str(d, "trainingType", ""))) continue;
            d.addProperty("isFinished", m.done.contains(date + "|" + str(d, "trainingType", "")) ? 1 : 0);
            list.add(d);
        }
        return list;
    }

    private void login(HttpExchange x, String path, Map<String, String> f) throws IOException {
        boolean area = path.startsWith("/spoz/app/area_index/");
        String user = f.get(area ? "account" : "email"), error = "";
        if (user != null) {
            Account a = account(user);
            if (a != null && a.personal != area && a.password.equals(f.get("password"))) {
                JsonObject d = area ? obj("account", ApiEncrypt.encryptData(a.account), "password", a.password, "name", ApiEncrypt.encryptData(a.name), "community_id", a.id)
                        : obj("email", a.account, "password", a.password, "name", a.members.get(0).name, "member_id", a.members.get(0).memberId);
                // the app reads it with Uri.decode, which leaves '+' as is
                x.getResponseHeaders().set("Location", "com.dalrito.mesoda://login?data=" + URLEncoder.encode(obj("data", d).toString(), UTF_8).replace("+", "%20"));
                x.sendResponseHeaders(302, -1);
                x.close();
                return;
            }
            error = "<p class=\"error\">Wrong " + (area ? "account" : "email") + " or password.</p>";
        }
        String field = area ? "account" : "email";
        send(x, 200, "text/html", Pages.html("Login", error + "<form method=\"post\" action=\"" + Pages.esc(x.getRequestURI().getRawPath()) + "\">"
                + "<p><label>" + field + " <input name=\"" + field + "\" value=\"" + Pages.esc(user == null ? "" : user) + "\"></label></p>"
                + "<p><label>password <input type=\"password\" name=\"password\"></label></p><p><button type=\"submit\">Login</button></p></form>"));
    }

    static JsonObject ok(JsonElement data) {
        return obj("status", true, "data", data);
    }

    static JsonObject fail(String message) {
        return obj("status", false, "message", message);
    }

    /** key, value pairs: JsonElement, Number, Boolean or String */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? "" : v.toString());
        }
        return o;
    }

    static JsonArray arr(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    static String str(JsonObject o, String k, String def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    static String str(Map<String, String> f, String k) {
        return f.getOrDefault(k, "");
    }

    static int num(JsonObject o, String k) {
        try {
            return o.get(k).getAsInt();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(UTF_8));
    }

    /** query and urlencoded body fields together */
    private static Map<String, String> form(HttpExchange x) throws IOException {
        Map<String, String> f = new HashMap<>();
        String q = x.getRequestURI().getRawQuery();
        for (String s : ((q == null ? "" : q) + "&" + new String(x.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
            int i = s.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(s.substring(0, i), UTF_8), URLDecoder.decode(s.substring(i + 1), UTF_8));
        }
        return f;
    }

    static void send(HttpExchange x, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        x.sendResponseHeaders(code, b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }
}
