/*
 * STAND-IN for the app's backend (not part of the app): a small in-memory server that does the PHP
 * backend's work for tests and the start command, plus its push relay, its image folder and the
 * Google Places / Geocoding web APIs. Seeded from stubs/seed.json; hosts mapped by stubs/hosts.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final String DIR = System.getProperty("stubs.dir", "stubs");
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    JsonObject state;
    final Map<String, byte[]> files = new HashMap<>();

    /** Starts the stand-in on 127.0.0.1:80 and :443 once per JVM (all Robolectric sandboxes). */
    public static synchronized void ensureStarted() {
        if (System.getProperty("stubs.server.started") != null) {
            return;
        }
        try {
            new StubServer().start();
        } catch (Exception e) {
            throw new RuntimeException("server stand-in did not start", e);
        }
        System.setProperty("stubs.server.started", "1");
    }

    public static void main(String[] args) throws Exception {
        new StubServer().start();
        System.out.println("server stand-in on 127.0.0.1:80 and :443");
    }

    void start() throws Exception {
        reset();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(DIR, "server.jks"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "server-stand-in");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    synchronized void reset() throws Exception {
        String seed = new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8);
        state = new JsonParser().parse(seed).getAsJsonObject();
        // "defaults": per list, the values a record has unless it says otherwise
        JsonObject defaults = state.remove("defaults").getAsJsonObject();
        for (String name : defaults.keySet()) {
            for (JsonElement e : list(name)) {
                for (Map.Entry<String, JsonElement> d : defaults.getAsJsonObject(name).entrySet()) {
                    if (!e.getAsJsonObject().has(d.getKey())) {
                        e.getAsJsonObject().add(d.getKey(), d.getValue().deepCopy());
                    }
                }
            }
        }
        state.add("pushes", new JsonArray());
        state.add("emails", new JsonArray());
        state.add("cleartext", new JsonArray());
        files.clear();
    }

    void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            Object reply;
            synchronized (this) {
                if (!(ex instanceof HttpsExchange)) {
                    list("cleartext").add(path);
                }
                reply = route(path, p);
                // the reply is written after the lock is let go, while other requests may change the state
                if (reply instanceof JsonElement) {
                    reply = ((JsonElement) reply).deepCopy();
                }
            }
            StringBuilder logged = new StringBuilder();
            p.forEach((k, v) -> logged.append(k).append('=').append(v.length() > 40 ? v.substring(0, 40) + "..." : v).append(' '));
            System.out.println("server stand-in: " + ex.getRequestMethod() + " " + path + " " + logged.toString().trim()
                    + (reply instanceof JsonObject ? " -> " + str((JsonObject) reply, "status") + " " + str((JsonObject) reply, "message") : ""));
            if (reply instanceof byte[]) {
                byte[] data = (byte[]) reply;
                send(ex, 200, data.length > 1 && data[0] == (byte) 0x89 ? "image/png" : path.endsWith(".pdf") ? "application/pdf" : "image/jpeg", data);
            } else if (reply instanceof String) {
                send(ex, 200, "text/html", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else if (reply == null) {
                send(ex, 404, "application/json", "{\"status\":\"FAIL\",\"message\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                int code = reply instanceof JsonObject && "FAIL".equals(str((JsonObject) reply, "status")) ? 400 : 200;
                send(ex, code, "application/json", GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "application/json", GSON.toJson(fail(String.valueOf(t))).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    // ---- routing -------------------------------------------------------------------------

    Object route(String path, Map<String, String> p) throws Exception {
        if (path.equals("/stub/reset")) {
            reset();
            return ok("Reset", new JsonObject());
        }
        if (path.equals("/stub/state")) {
            return state;
        }
        if (path.equals("/stub/pushes")) {
            return state.get("pushes");
        }
        if (path.contains("/images/originals/")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] data = files.get(name);
            if (data == null && contains(list("images"), name)) {
                data = Base64.getDecoder().decode(PLACEHOLDER_PNG);
            }
            return data;
        }
        if (path.endsWith("/push/RiderAndroidIosPushNotification.php")) {
            JsonObject push = new JsonObject();
            p.forEach(push::addProperty);
            push.addProperty("time", now());
            list("pushes").add(push);
            return ok("Notification sent", push);
        }
        if (path.startsWith("/maps/api/")) {
            return google(path, p);
        }
        if (path.endsWith("/pages/about_us.html") || path.endsWith("/pages/privacy_policy.html")) {
            String key = path.endsWith("about_us.html") ? "about_us" : "privacy_policy";
            return "<html><body><p>" + constant(key) + "</p></body></html>";
        }
        int i = path.indexOf("/index.php/");
        String api = i < 0 ? path : path.substring(i + 11).replaceAll("/+$", "");
        p.remove("api_key", "");
        p.remove("partner_id", "");
        JsonObject partner = null;
        if (p.containsKey("api_key") && !api.startsWith("languageapi") && !api.startsWith("partnerapi/login")) {
            partner = find("partners", "api_key", p.get("api_key"));
            if (partner == null) {
                return fail("Invalid API key.");
            }
        }
        if (p.containsKey("partner_id")) {
            JsonObject byId = find("partners", "partner_id", p.get("partner_id"));
            if (byId == null) {
                return fail("Partner not found.");
            }
            partner = byId;
        }
        switch (api) {
            case "languageapi/getlanguages":
                return ok("Languages", state.get("languages"));
            case "languageapi/getlocalize": {
                JsonObject loc = state.getAsJsonObject("localize");
                return ok("Localization", loc.get(loc.has(p.getOrDefault("lang", "en")) ? p.getOrDefault("lang", "en") : "en"));
            }
            case "partnerapi/login":
            case "partnerapi/phlogin":
                return login(p);
            case "partnerapi/forgetpassword":
                return forgetPassword(p);
            case "partnerapi/updatepartnerprofile":
                return partner == null ? fail("Partner not found.") : updateProfile(partner, p);
            case "partnerapi/getpartners": {
                JsonArray out = new JsonArray();
                for (JsonElement e : list("partners")) {
                    if (partner == null || e == partner) {
                        out.add(partnerReply(e.getAsJsonObject()));
                    }
                }
                return ok("Partners", out);
            }
            case "partnerapi/addreviews":
                return addReview(p);
            case "jobapi/newgetjobs":
                return getJobs(partner, p);
            case "jobapi/updatejob":
                return updateJob(partner, p);
            case "imageapi/addimage":
                return addImage(p);
            case "partnerassetapi/addpartnerasset":
                return partner == null ? fail("Partner not found.") : addAsset(partner, p);
            case "partnerassetapi/removepartnerasset":
                return partner == null ? fail("Partner not found.") : removeAsset(partner, p);
            case "constantapi/getconstants":
                return ok("Constants", list("constants"));
            case "cityapi/getcities":
                return ok("Cities", list("cities"));
            case "categoryapi/getcategories":
                return getCategories(p);
            case "transdrvapi/getdrvtrans":
                return partner == null ? fail("Partner not found.") : getTransactions(partner, p);
            case "transactionapi/addjobtrans":
                return partner == null ? fail("Partner not found.") : addJobTransaction(partner, p);
            default:
                return null;
        }
    }

    // ---- replies ---------------------------------------------------------------------------

    static final String PLACEHOLDER_PNG = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGPYsO8oSYhhVMOohuGrAQA4kjMf2Xm4LgAAAABJRU5ErkJggg==";

    static JsonObject ok(String message, JsonElement response) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        o.addProperty("code", 200);
        o.addProperty("message", message);
        o.add("response", response);
        return o;
    }

    /** An error reply: sent with HTTP 400 (see handle). */
    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "FAIL");
        o.addProperty("code", 400);
        o.addProperty("message", message);
        JsonObject err = new JsonObject();
        err.addProperty("message", message);
        o.add("error", err);
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    static boolean contains(JsonArray a, String s) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(s)) {
                return true;
            }
        }
        return false;
    }

    /** A phone number or country code as bare digits, without leading zeros. */
    static String digits(String s) {
        return String.valueOf(s).replaceAll("\\D", "").replaceFirst("^0+", "");
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    JsonArray list(String name) {
        return state.getAsJsonArray(name);
    }

    JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    String nextId(String list, String key) {
        int max = 0;
        for (JsonElement e : list(list)) {
            max = Math.max(max, (int) num(str(e.getAsJsonObject(), key)));
        }
        return String.valueOf(max + 1);
    }

    String constant(String key) {
        JsonObject c = find("constants", "cons_key", key);
        return c == null ? "" : str(c, "cons_value");
    }

    /** Stores a base64 upload (image or PDF) under a new file name, as the image folder serves it. */
    String storeFile(String prefix, String base64) {
        byte[] data = Base64.getMimeDecoder().decode(base64.replace(' ', '+'));
        boolean pdf = data.length > 4 && new String(data, 0, 4, StandardCharsets.ISO_8859_1).equals("%PDF");
        String name = prefix + "_" + (files.size() + 1) + "_" + Math.abs(base64.hashCode()) + (pdf ? ".pdf" : ".jpg");
        files.put(name, data);
        list("images").add(name);
        return name;
    }

    // ---- partnerapi ------------------------------------------------------------------------

    /** The partner as login and profile replies carry it: its record plus the profile documents. */
    JsonObject partnerReply(JsonObject partner) {
        JsonObject o = partner.deepCopy();
        o.add("documents", state.get("documents").deepCopy());
        return o;
    }

    JsonObject login(Map<String, String> p) {
        String email = p.get("p_email");
        JsonObject partner = null;
        for (JsonElement e : list("partners")) {
            JsonObject o = e.getAsJsonObject();
            if (email != null ? str(o, "p_email").equalsIgnoreCase(email.trim())
                    : digits(str(o, "p_phone")).equals(digits(p.get("p_phone")))
                    && (!p.containsKey("c_code") || digits(str(o, "c_code")).equals(digits(p.get("c_code"))))) {
                partner = o;
            }
        }
        if (partner == null) {
            return fail(email != null ? "No partner is registered with this e-mail." : "No partner is registered with this phone number.");
        }
        if (!str(partner, "p_password").equals(p.get("p_password"))) {
            return fail("Wrong password.");
        }
        if (!str(partner, "active").equals("1")) {
            return fail("Your account is deactivated.");
        }
        return ok("Login successful", partnerReply(partner));
    }

    JsonObject forgetPassword(Map<String, String> p) {
        JsonObject partner = find("partners", "p_email", String.valueOf(p.get("p_email")).trim().toLowerCase(Locale.US));
        if (partner == null) {
            return fail("No partner is registered with this e-mail.");
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("to", str(partner, "p_email"));
        mail.addProperty("subject", "Your password");
        mail.addProperty("body", "Hello " + str(partner, "p_fname") + ", your password is: " + str(partner, "p_password"));
        list("emails").add(mail);
        return ok("Your password has been sent to your e-mail address.", new JsonObject());
    }

    JsonObject updateProfile(JsonObject partner, Map<String, String> p) {
        JsonArray categories = null;
        for (Map.Entry<String, String> e : p.entrySet()) {
            String k = e.getKey();
            if (k.startsWith("partner_categories")) {
                if (categories == null) {
                    categories = new JsonArray();
                }
                JsonObject cat = find("categories", "category_id", e.getValue());
                if (cat != null) {
                    JsonObject pc = new JsonObject();
                    pc.addProperty("partner_category_id", String.valueOf(categories.size() + 1));
                    pc.addProperty("partner_id", str(partner, "partner_id"));
                    pc.addProperty("category_id", e.getValue());
                    pc.addProperty("parent_id", str(cat, "parent_id"));
                    pc.addProperty("cat_name", str(cat, "cat_name"));
                    categories.add(pc);
                }
            } else if (k.equals("partner_image")) {
                partner.addProperty("p_profile_image_path", storeFile("partner", e.getValue()));
            } else if (!k.equals("api_key") && !k.equals("partner_id") && !k.equals("image_type")
                    && !k.equals("is_send_email")) {
                partner.addProperty(k, e.getValue());
            }
        }
        if (categories != null) {
            partner.add("PartnerCategory", categories);
        }
        if (p.containsKey("p_fname") || p.containsKey("p_lname")) {
            partner.addProperty("p_name", str(partner, "p_fname") + " " + str(partner, "p_lname"));
        }
        partner.addProperty("p_modified", now());
        return ok("Profile updated successfully.", partnerReply(partner));
    }

    JsonObject addReview(Map<String, String> p) {
        JsonObject review = new JsonObject();
        review.addProperty("review_id", nextId("reviews", "review_id"));
        p.forEach(review::addProperty);
        review.remove("api_key");
        review.addProperty("created", now());
        list("reviews").add(review);
        JsonObject user = find("users", "user_id", String.valueOf(p.get("user_id")));
        if (user != null && "1".equals(p.get("is_user_review"))) {
            user.addProperty("u_rating", p.getOrDefault("rating", "0"));
            user.addProperty("u_rating_count", p.getOrDefault("rating_count", "0"));
        }
        return ok("Review added.", review);
    }

    // ---- jobapi ----------------------------------------------------------------------------

    JsonObject jobReply(JsonObject job) {
        JsonObject o = job.deepCopy();
        JsonObject user = find("users", "user_id", str(job, "job_user_id"));
        o.add("User", user == null ? new JsonObject() : user.deepCopy());
        JsonObject partner = find("partners", "partner_id", str(job, "job_partner_id"));
        if (partner != null) {
            JsonObject pc = partner.deepCopy();
            pc.remove("p_password");
            o.add("Partner", pc);
        } else {
            o.addProperty("Partner", "");
        }
        return o;
    }

    JsonObject getJobs(JsonObject partner, Map<String, String> p) {
        if (p.containsKey("job_id")) {
            JsonObject job = find("jobs", "job_id", p.get("job_id"));
            if (job == null) {
                return fail("Job not found.");
            }
            JsonArray one = new JsonArray();
            one.add(jobReply(job));
            return ok("Job", one);
        }
        List<String> statuses = split(p.get("statuses"));
        List<String> cats = split(p.get("categoryIds"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list("jobs")) {
            JsonObject j = e.getAsJsonObject();
            if ((statuses.isEmpty() || statuses.contains(str(j, "job_status")))
                    && (cats.isEmpty() || cats.contains(str(j, "category_id")))
                    && (!p.containsKey("city_id") || p.get("city_id").isEmpty() || str(j, "city_id").equals(p.get("city_id")))
                    && (!p.containsKey("job_pay_status") || str(j, "job_pay_status").equalsIgnoreCase(p.get("job_pay_status")))
                    && (!p.containsKey("partner_id") || str(j, "job_partner_id").equals(p.get("partner_id")))) {
                found.add(j);
            }
        }
        found.sort(Comparator.comparing((JsonObject j) -> str(j, "job_date")).reversed());
        int offset = (int) num(p.getOrDefault("next_offset", "0"));
        int limit = p.containsKey("limit") ? (int) num(p.get("limit")) : found.size();
        JsonArray out = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            out.add(jobReply(found.get(i)));
        }
        JsonObject reply = ok("Jobs", out);
        reply.addProperty("next_offset", offset + out.size());
        reply.addProperty("last_offset", offset);
        return reply;
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) {
            for (String x : s.split(",")) {
                if (!x.trim().isEmpty()) {
                    out.add(x.trim());
                }
            }
        }
        return out;
    }

    JsonObject updateJob(JsonObject partner, Map<String, String> p) {
        JsonObject job = find("jobs", "job_id", String.valueOf(p.get("job_id")));
        if (job == null) {
            return fail("Job not found.");
        }
        if ("accept".equals(p.get("job_status"))) {
            if (partner == null) {
                return fail("Partner not found.");
            }
            job.addProperty("job_partner_id", str(partner, "partner_id"));
            job.addProperty("partner_id", str(partner, "partner_id"));
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if ((e.getKey().startsWith("job_") || e.getKey().equals("user_feedback")) && !e.getKey().equals("job_id")) {
                job.addProperty(e.getKey(), e.getValue());
            }
        }
        job.addProperty("job_modified", now());
        return ok("Job updated.", jobReply(job));
    }

    JsonObject addImage(Map<String, String> p) {
        if (p.get("upload_image") == null) {
            return fail("No image uploaded.");
        }
        JsonObject img = new JsonObject();
        img.addProperty("image_id", String.valueOf(list("images").size() + 1));
        img.addProperty("img_path", storeFile(p.getOrDefault("image_type", "image"), p.get("upload_image")));
        img.addProperty("img_type", p.getOrDefault("image_type", ""));
        img.addProperty("ref_type", p.getOrDefault("ref_type", ""));
        img.addProperty("ref_id", p.getOrDefault("ref_id", ""));
        img.addProperty("is_front", p.getOrDefault("is_front", ""));
        img.addProperty("img_created", now());
        JsonObject job = "Job".equalsIgnoreCase(p.get("ref_type")) ? find("jobs", "job_id", String.valueOf(p.get("ref_id"))) : null;
        if (job != null) {
            job.getAsJsonArray("JobImage").add(img);
        }
        return ok("Image uploaded.", img);
    }

    // ---- partnerassetapi -------------------------------------------------------------------

    JsonObject addAsset(JsonObject partner, Map<String, String> p) {
        if (p.get("partner_image") == null || p.get("image_type") == null) {
            return fail("No image uploaded.");
        }
        int max = 0;
        for (JsonElement e : list("partners")) {
            for (JsonElement a : e.getAsJsonObject().getAsJsonArray("PartnerAsset")) {
                max = Math.max(max, (int) num(str(a.getAsJsonObject(), "partner_asset_id")));
            }
        }
        String file = storeFile(p.get("image_type"), p.get("partner_image"));
        JsonObject doc = find("documents", "key", p.get("image_type"));
        JsonObject a = new JsonObject();
        a.addProperty("partner_asset_id", String.valueOf(max + 1));
        a.addProperty("partner_id", str(partner, "partner_id"));
        a.addProperty("image_id", String.valueOf(max + 1));
        a.addProperty("active", "1");
        a.addProperty("img_type", p.get("image_type"));
        a.addProperty("img_name", file);
        a.addProperty("document_id", doc == null ? "0" : str(doc, "document_id"));
        a.addProperty("img_description", p.getOrDefault("img_description", ""));
        a.addProperty("img_path", file);
        a.add("video_path", null);
        a.addProperty("img_created", now());
        a.addProperty("img_modified", now());
        a.addProperty("status", "1");
        a.addProperty("created", now());
        a.addProperty("modified", now());
        a.addProperty("file_type", file.endsWith(".pdf") ? "pdf" : "image");
        partner.getAsJsonArray("PartnerAsset").add(a);
        return ok("Asset added.", a);
    }

    JsonObject removeAsset(JsonObject partner, Map<String, String> p) {
        JsonArray assets = partner.getAsJsonArray("PartnerAsset");
        for (int i = 0; i < assets.size(); i++) {
            JsonObject a = assets.get(i).getAsJsonObject();
            if (p.containsKey("partner_asset_id") ? str(a, "partner_asset_id").equals(p.get("partner_asset_id"))
                    : str(a, "image_id").equals(p.get("image_id"))) {
                assets.remove(i);
                return ok("Asset removed.", a);
            }
        }
        return fail("Asset not found.");
    }

    // ---- categories, wallet ----------------------------------------------------------------

    JsonObject getCategories(Map<String, String> p) {
        String city = p.get("city_id");
        JsonArray out = new JsonArray();
        for (JsonElement e : list("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "parent_id").equals("0") && (city == null || city.isEmpty() || str(c, "city_id").equals(city))) {
                JsonObject parent = c.deepCopy();
                JsonArray children = new JsonArray();
                for (JsonElement x : list("categories")) {
                    if (str(x.getAsJsonObject(), "parent_id").equals(str(c, "category_id"))) {
                        children.add(x.deepCopy());
                    }
                }
                parent.add("Child", children);
                out.add(parent);
            }
        }
        JsonObject reply = ok("Categories", out);
        reply.addProperty("next_offset", out.size());
        reply.addProperty("last_offset", 0);
        return reply;
    }

    JsonObject getTransactions(JsonObject partner, Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list("transactions")) {
            if (str(e.getAsJsonObject(), "partner_id").equals(str(partner, "partner_id"))) {
                found.add(e.getAsJsonObject());
            }
        }
        found.sort(Comparator.comparing((JsonObject t) -> str(t, "created")).reversed());
        int offset = (int) num(p.getOrDefault("offset", "0"));
        int limit = p.containsKey("limit") ? (int) num(p.get("limit")) : found.size();
        JsonArray out = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            out.add(found.get(i));
        }
        return ok("Transactions", out);
    }

    /** A cash job's payment: the partner kept the cash, so the commission is taken from the wallet. */
    JsonObject addJobTransaction(JsonObject partner, Map<String, String> p) {
        if (find("jobs", "job_id", String.valueOf(p.get("job_id"))) == null) {
            return fail("Job not found.");
        }
        double commission = num(p.getOrDefault("trans_commission_amt", "0"));
        double balance = num(str(partner, "p_wallet")) - commission;
        partner.addProperty("p_wallet", money(balance));
        String id = nextId("transactions", "transaction_id");
        JsonObject trans = new JsonObject();
        trans.addProperty("transaction_id", id);
        trans.addProperty("trans_type", "Trip");
        trans.addProperty("job_id", p.get("job_id"));
        trans.addProperty("trans_pay_mode", p.getOrDefault("pay_mode", "Cash"));
        trans.addProperty("trans_total_amt", p.getOrDefault("trans_total_amt", "0"));
        trans.addProperty("trans_commission_amt", money(commission));
        trans.addProperty("trans_desc", p.getOrDefault("trans_desc", ""));
        JsonObject t = new JsonObject();
        t.addProperty("trans_drv_id", nextId("transactions", "trans_drv_id"));
        t.addProperty("partner_id", str(partner, "partner_id"));
        t.addProperty("transaction_id", id);
        t.addProperty("amount", money(commission));
        t.addProperty("current_bal", money(balance));
        t.addProperty("trans_type", "DR");
        t.addProperty("created", now());
        t.add("Transaction", trans);
        list("transactions").add(t);
        return ok("Transaction added.", t);
    }

    // ---- Google Places / Geocoding -----------------------------------------------------------

    JsonObject google(String path, Map<String, String> p) {
        // No key parameter is read, so a missing or wrong key never gives REQUEST_DENIED as it
        // does from the Google web services; every answer comes from the seeded places list alone.
        JsonObject o = new JsonObject();
        JsonArray out = new JsonArray();
        if (path.contains("/place/details/")) {
            JsonObject place = find("places", "place_id", p.getOrDefault("placeid", p.getOrDefault("place_id", "")));
            o.addProperty("status", place == null ? "NOT_FOUND" : "OK");
            if (place != null) {
                o.add("result", placeResult(place));
            }
            return o;
        }
        if (path.contains("/geocode/") && p.containsKey("latlng")) {
            // Returns at most one result: the seeded place with the least squared difference in
            // degrees. The Google Geocoding API returns several results for one point. For latlng
            // "10,20", a place at 10.1,20.2 (0.01 + 0.04 = 0.05) beats one at 10.3,20 (0.09). A
            // latlng without a comma uses the same number for both axes.
            String[] ll = p.get("latlng").split(",");
            JsonObject best = null;
            double bestD = Double.MAX_VALUE;
            for (JsonElement e : list("places")) {
                JsonObject pl = e.getAsJsonObject();
                double d = Math.pow(pl.get("lat").getAsDouble() - num(ll[0]), 2) + Math.pow(pl.get("lng").getAsDouble() - num(ll[ll.length - 1]), 2);
                if (d < bestD) {
                    bestD = d;
                    best = pl;
                }
            }
            if (best != null) {
                out.add(placeResult(best));
            }
        } else {
            // Any path other than details and reverse geocoding lands here and reads only input or
            // address. A match is a case-insensitive substring test against name plus address, and
            // an empty query matches nothing.
            String q = p.getOrDefault("input", p.getOrDefault("address", "")).trim().toLowerCase(Locale.ROOT);
            for (JsonElement e : list("places")) {
                JsonObject pl = e.getAsJsonObject();
                if (!q.isEmpty() && (str(pl, "name") + " " + str(pl, "address")).toLowerCase(Locale.ROOT).contains(q)) {
                    if (path.contains("/autocomplete/")) {
                        // Predictions carry only description, place_id and structured_formatting,
                        // without the terms, types and matched_substrings fields that Google
                        // returns.
                        JsonObject pr = new JsonObject();
                        pr.addProperty("description", str(pl, "address"));
                        pr.addProperty("place_id", str(pl, "place_id"));
                        JsonObject sf = new JsonObject();
                        sf.addProperty("main_text", str(pl, "name"));
                        sf.addProperty("secondary_text", str(pl, "address"));
                        pr.add("structured_formatting", sf);
                        out.add(pr);
                    } else {
                        out.add(placeResult(pl));
                    }
                }
            }
        }
        o.addProperty("status", out.size() == 0 ? "ZERO_RESULTS" : "OK");
        o.add(path.contains("/autocomplete/") ? "predictions" : "results", out);
        return o;
    }

    static JsonObject placeResult(JsonObject pl) {
        JsonObject r = new JsonObject();
        r.addProperty("place_id", str(pl, "place_id"));
        r.addProperty("name", str(pl, "name"));
        r.addProperty("formatted_address", str(pl, "address"));
        JsonArray comps = new JsonArray();
        // Only street number, route, locality and country are emitted, each with long_name equal
        // to short_name. Google also sends abbreviated short names and extra types such as
        // political.
        String[][] parts = {{"street_number", "street_number"}, {"route", "route"}, {"city", "locality"}, {"country", "country"}};
        for (String[] part : parts) {
            if (!str(pl, part[0]).isEmpty()) {
                JsonObject c = new JsonObject();
                c.addProperty("long_name", str(pl, part[0]));
                c.addProperty("short_name", str(pl, part[0]));
                JsonArray types = new JsonArray();
                types.add(part[1]);
                c.add("types", types);
                comps.add(c);
            }
        }
        r.add("address_components", comps);
        JsonObject loc = new JsonObject();
        loc.add("lat", pl.get("lat"));
        loc.add("lng", pl.get("lng"));
        // geometry holds only location, without the viewport that Google includes.
        JsonObject geo = new JsonObject();
        geo.add("location", loc);
        r.add("geometry", geo);
        return r;
    }
}
