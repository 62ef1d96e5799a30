// Stand-in for the app's backend server: an in-memory implementation of the app's API (seeded from seed.json).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.Http.form;
import static standin.Http.send;

/**
 * The app's backend API on com.sun.net.httpserver over an in-memory store. Every endpoint is "/" + the
 * ConstantValues field name; requests are form posts (JSON bodies and query strings are accepted too) or
 * multipart uploads; answers are JSON objects whose "success" is the string "1" or "0".
 */
public final class Backend {

    /** Health profile: add endpoint, list segment, list key, then "sent=read" pairs ("=x" is read only). */
    private static final String[][] HEALTH = {
        {"add_healthcondition", "health_condition", "healthconlist",
            "symptom=conditionname", "date=diagnosedate", "status=currentstatus", "docname=treateddoc", "note=note"},
        {"add_medication", "health_medication", "healthmedlist", "medication=med_name", "medicationfor=med_for",
            "mediform=med_form", "strength=med_strength", "method=med_how", "quantity=med_quantity",
            "times=med_times", "when=med_when", "note=note"},
        {"add_allergy", "health_allergiy", "healthalergieslist",
            "allergy=allergie", "reaction=triggered", "occurance=ocuurance", "date=diagnosed", "note=note"},
        {"add_vaccines", "health_vaccination", "healthvaccinationlist", "vaccine=v_name", "vaccinefor=vaccination",
            "vaccinedetail=details", "date=date", "lotnum=lotnum", "note=note", "=reason"},
        {"add_medicalreport", "health_medical_report", "healthreportlist",
            "file=resultfile", "testresult=result", "docname=prescribeddoc", "date=date", "notes=note"},
        {"add_surgery", "health_surgery", "healthsurgerylist",
            "surgery=implantorsupport", "docname=docname", "date=date", "note=note"},
        {"add_tracker", "health_tracker", "healthtrackerlist", "pressuresysto=bldpressurehigh",
            "pressuredisto=bldpressurelow", "timming=bldsugar", "sugar=bldsugarlevel", "pulse=pulse",
            "position=pulseloc", "cholestrol=cholestrol", "hdlc=hdl", "ldlc=ldl", "vdlc=vldl",
            "triglycerides=triglycerides"},
    };
    private static final String[] PROFILE = {"reg_name", "reg_lname", "dob", "reg_phone", "reg_email",
        "reg_blood_grp", "reg_height", "reg_weight", "image", "reg_gender", "country", "state", "city"};
    private static final String[] DOCTOR = {"doctorid", "firstname", "lastname", "qualification", "speciality",
        "experience", "payment", "picture", "state", "district"};

    private static final Map<String, List<Map<String, String>>> db = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();   // "uploads/<folder>/<name>", "reports/<name>", ...
    private static final Map<String, String> otps = new HashMap<>();    // userid -> pending code
    private static final Random rnd = new SecureRandom();
    private static int seq = 1000;
    /** While true, every API call answers 500, as a failing server does (how tests fail a request). */
    public static volatile boolean failing;

    private Backend() {
    }

    public static synchronized String start() {
        String url = System.getProperty("welvolia.backend");
        return url != null ? url : serve(0);
    }

    public static void main(String[] args) {
        System.out.println("Backend stand-in at " + serve(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    private static String serve(int port) {
        try {
            load();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-standin");
                t.setDaemon(true);
                return t;
            }));
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("welvolia.backend", url);
            System.setProperty("belretia.server", url);
            PaymentGateway.mount(server);
            SdkServer.mount(server);
            FlashServer.mount(server);
            server.start();
            return url;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void load() throws IOException {
        synchronized (db) {
            if (!db.isEmpty()) return;
            try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
                JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> table : seed.entrySet()) {
                    if (!table.getValue().isJsonArray()) continue;
                    for (JsonElement row : table.getValue().getAsJsonArray()) {
                        t(table.getKey()).add(flat(row.getAsJsonObject()));
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String[] seg = ex.getRequestURI().getPath().substring(1).split("/", 2);
            String name = seg[0];
            String rest = seg.length > 1 ? seg[1] : "";
            byte[] body = ex.getRequestBody().readAllBytes();
            if (failing) {
                send(ex, 500, "text/plain", "server error");
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, Object[]> up = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                multipart(body, type, p, up);
            } else if (type.contains("json") || text.trim().startsWith("{")) {
                p.putAll(flat(new JsonParser().parse(text).getAsJsonObject()));
            } else {
                form(text, p);
            }
            byte[] file;
            JsonObject out;
            synchronized (db) {
                file = file(name, rest);
                out = file == null ? api(name, p, up) : null;
            }
            if (file != null) {
                String ct = URLConnection.guessContentTypeFromName(rest);
                send(ex, 200, ct != null ? ct : "application/octet-stream", file);
            } else if (out != null) {
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("no such resource: " + name).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> flat(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            m.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return m;
    }

    /** multipart/form-data: text parts go to p, file parts to up as {file name, bytes}. */
    private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, Object[]> up) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) return;
        byte[] delim = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int start = pos + delim.length - 2;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = hdrEnd < 0 ? -1 : indexOf(body, delim, hdrEnd + 4);
            if (next < 0) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, next);
            if (name != null && fileName != null) up.put(name, new Object[]{fileName, data});
            else if (name != null) p.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next + 2;
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- store

    private static List<Map<String, String>> t(String table) {
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private static List<Map<String, String>> all(String table, String key, String value) {
        List<Map<String, String>> r = new ArrayList<>();
        for (Map<String, String> row : t(table)) if (value != null && value.equals(row.get(key))) r.add(row);
        return r;
    }

    private static Map<String, String> one(String table, String key, String value) {
        List<Map<String, String>> r = all(table, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    private static Map<String, String> add(String table, Map<String, String> row) {
        t(table).add(row);
        return row;
    }

    private static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    private static String id() {
        return String.valueOf(++seq);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static Map<String, String> userByEmail(String email) {
        for (Map<String, String> u : t("users")) if (u.get("reg_email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** "d-M-yyyy" (the app's form) to a date; null when it is not one. */
    private static LocalDate dmy(String s) {
        Matcher m = Pattern.compile("(\\d{1,2})-(\\d{1,2})-(\\d{4})").matcher(s == null ? "" : s.trim());
        if (!m.matches()) return null;
        try {
            return LocalDate.of(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String appDate(LocalDate d) {
        return d.getDayOfMonth() + "-" + d.getMonthValue() + "-" + d.getYear();
    }

    /** "d-m-yyyy" to "yyyy-mm-dd"; anything else is kept as given. */
    private static String ymd(String s) {
        LocalDate d = dmy(s);
        return d == null ? s : d.toString();
    }

    // ---------------------------------------------------------------- JSON answers

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", "1");
        return o;
    }

    private static JsonObject fail(String... keys) {
        JsonObject o = new JsonObject();
        o.addProperty("success", "0");
        for (String k : keys) o.addProperty(k, "");
        return o;
    }

    private static JsonObject pick(Map<String, String> row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, row.getOrDefault(k, ""));
        return o;
    }

    private static JsonObject list(String key, JsonArray a) {
        JsonObject o = a.size() > 0 ? ok() : fail();
        o.add(key, a);
        return o;
    }

    // ---------------------------------------------------------------- files and images

    private static byte[] file(String base, String name) {
        switch (base) {
            case "docImageurl":
                return one("doctors", "picture", name) != null ? png(name) : null;
            case "patientimgurl":
                return one("users", "image", name) != null ? png(name) : null;
            case "uploadedfiles_baseurl":
                return files.get("uploads/" + name);
            case "medicalreport_baseurl":
                return files.get("reports/" + name);
            default:
                return null;
        }
    }

    /** A small one-colour PNG, the colour taken from the name. */
    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Stores an uploaded part under prefix/ and returns its file name (made unique in that prefix). */
    private static String store(String prefix, Object[] part) {
        String name = String.valueOf(part[0]).replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._ -]", "_");
        if (name.isEmpty() || name.startsWith(".")) name = "file" + name;
        if (files.containsKey(prefix + name)) name = id() + "_" + name;
        files.put(prefix + name, (byte[]) part[1]);
        return name;
    }

    // ---------------------------------------------------------------- booking

    /** The doctor's seeded sections on that date that nobody holds an active booking for; null for a bad date. */
    private static List<Map<String, String>> freeSlots(String docid, String date) {
        LocalDate d = dmy(date);
        if (d == null) return null;
        String day = d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        List<Map<String, String>> r = new ArrayList<>();
        for (Map<String, String> s : all("slots", "docid", docid)) {
            boolean onDay = Arrays.stream(s.getOrDefault("day", "").split(",")).anyMatch(x -> x.trim().equalsIgnoreCase(day))
                || d.equals(dmy(s.get("date")));
            boolean taken = false;
            for (Map<String, String> b : all("bookings", "slot_id", s.get("slot_id"))) {
                taken |= b.get("date").equals(appDate(d)) && b.get("status").equals("active");
            }
            if (onDay && !taken) r.add(s);
        }
        return r;
    }

    private static JsonArray appointments(String userid, String status) {
        JsonArray a = new JsonArray();
        for (Map<String, String> b : all("bookings", "user_id", userid)) {
            if (!b.get("status").equals(status)) continue;
            Map<String, String> doc = one("doctors", "doctorid", b.get("docid"));
            Map<String, String> slot = one("slots", "slot_id", b.get("slot_id"));
            a.add(pick(row("docfname", doc == null ? "" : doc.get("firstname"), "doclname", doc == null ? "" : doc.get("lastname"),
                "date", b.get("date"), "hospital", slot == null ? "" : slot.get("location"),
                "time", slot == null ? "" : slot.get("section"), "appointmentid", b.get("appointmentid")),
                "docfname", "doclname", "date", "hospital", "time", "appointmentid"));
        }
        return a;
    }

    // ---------------------------------------------------------------- the API

    private static JsonObject api(String name, Map<String, String> p, Map<String, Object[]> up) {
        String uid = p.getOrDefault("user_id", p.getOrDefault("reg_id", p.getOrDefault("User_id", "")));
        Map<String, String> user = one("users", "userid", uid);
        for (String[] h : HEALTH) {
            if (name.equals(h[0])) {
                if (user == null) return fail();
                if (up.containsKey("file")) p.put("file", store("reports/", up.get("file")));
                else if (name.equals("add_medicalreport")) return fail();
                Map<String, String> r = row("id", id(), "user_id", uid);
                for (int i = 3; i < h.length; i++) {
                    String[] pair = h[i].split("=", 2);
                    r.put(pair[1], p.getOrDefault(pair[0], ""));
                }
                add(h[1], r);
                return ok();
            }
            if (name.equals(h[1])) {
                String[] keys = new String[h.length - 3];
                for (int i = 3; i < h.length; i++) keys[i - 3] = h[i].split("=", 2)[1];
                JsonArray a = new JsonArray();
                for (Map<String, String> r : all(h[1], "user_id", uid)) a.add(pick(r, keys));
                return list(h[2], a);
            }
        }
        switch (name) {
            case "dropboxitems_url": {
                Map<String, List<Map<String, String>>> groups = new LinkedHashMap<>();
                for (Map<String, String> c : t("criteria")) groups.computeIfAbsent(c.get("symptoms"), k -> new ArrayList<>()).add(c);
                JsonArray a = new JsonArray();
                for (List<Map<String, String>> g : groups.values()) for (Map<String, String> c : g) a.add(pick(c, "symptoms", "disease", "specialist"));
                JsonObject o = ok();
                o.add("searchcriterias", a);
                return o;
            }
            case "signinurl": {
                String email = p.getOrDefault("email", "").trim();
                if (email.isEmpty() || p.getOrDefault("pwd", "").isEmpty()) return fail("userid");
                Map<String, String> u = userByEmail(email);
                if (u != null && u.get("verified").equals("1")) return fail("userid");
                if (u == null) {
                    u = add("users", row("userid", id(), "reg_email", email, "dob", "0000-00-00", "reg_blood_grp", "",
                        "reg_height", "", "reg_weight", "", "image", "", "reg_gender", "", "country", "", "state", "", "city", ""));
                }
                u.putAll(row("reg_name", p.get("fname"), "reg_lname", p.get("lname"), "reg_phone", p.get("phone"),
                    "pwd", p.get("pwd"), "verified", "0"));
                int digits = 4 + rnd.nextInt(3);
                int low = (int) Math.pow(10, digits - 1);
                String code = String.valueOf(low + rnd.nextInt(9 * low));
                otps.put(u.get("userid"), code);
                System.out.println("OTP for " + email + ": " + code);
                JsonObject o = ok();
                o.addProperty("userid", u.get("userid"));
                return o;
            }
            case "otpurl": {
                String code = p.getOrDefault("otpcode", "").trim();
                String who = null;
                for (Map.Entry<String, String> e : otps.entrySet()) {
                    if (e.getValue().equals(code) && (uid.isEmpty() || e.getKey().equals(uid))) who = e.getKey();
                }
                if (who == null) return fail();
                otps.remove(who);
                one("users", "userid", who).put("verified", "1");
                return ok();
            }
            case "loginurl": {
                Map<String, String> u = userByEmail(p.getOrDefault("username", ""));
                if (u == null || !u.get("pwd").equals(p.getOrDefault("password", ""))) return fail("userid", "username", "phoneno");
                JsonObject o = ok();
                o.addProperty("userid", u.get("userid"));
                o.addProperty("username", u.get("reg_name") + " " + u.get("reg_lname"));
                o.addProperty("phoneno", u.get("reg_phone"));
                return o;
            }
            case "docsearchurl": {
                List<String> specs = new ArrayList<>();
                boolean byCriteria = false;
                for (String[] k : new String[][]{{"symptom", "symptoms"}, {"disease", "disease"}, {"speciality", "specialist"}}) {
                    String v = p.getOrDefault(k[0], "").trim();
                    if (v.isEmpty()) continue;
                    byCriteria = true;
                    if (k[0].equals("speciality")) specs.add(v.toLowerCase(Locale.ROOT));
                    for (Map<String, String> c : t("criteria")) {
                        if (c.get(k[1]).equalsIgnoreCase(v)) specs.add(c.get("specialist").toLowerCase(Locale.ROOT));
                    }
                }
                String district = p.getOrDefault("district", "").trim();
                JsonArray a = new JsonArray();
                for (Map<String, String> d : t("doctors")) {
                    if (byCriteria && !specs.contains(d.get("speciality").toLowerCase(Locale.ROOT))) continue;
                    if (!district.isEmpty() && !d.get("district").equalsIgnoreCase(district)) continue;
                    if (byCriteria || !district.isEmpty()) a.add(pick(d, DOCTOR));
                }
                return list("0", a);
            }
            case "askquestion_url": {
                if (user == null || one("doctors", "doctorid", p.get("doc_id")) == null
                    || p.getOrDefault("question", "").trim().isEmpty()) return fail();
                Map<String, String> q = row("question_id", id(), "user_id", uid, "datetime", now());
                for (String k : new String[]{"doc_id", "name", "email", "phone", "subject", "question"}) q.put(k, p.getOrDefault(k, ""));
                add("questions", q);
                return ok();
            }
            case "questionlist_url": {
                JsonArray a = new JsonArray();
                for (Map<String, String> q : all("questions", "user_id", uid)) a.add(pick(q, "question", "question_id", "doc_id", "datetime", "subject"));
                return list("questionlist", a);
            }
            case "conversation_url": {
                Map<String, String> q = one("questions", "question_id", p.get("question_id"));
                JsonArray a = new JsonArray();
                if (q != null && (uid.isEmpty() || q.get("user_id").equals(uid))) {
                    List<Map<String, String>> rs = all("replies", "question_id", q.get("question_id"));
                    Collections.reverse(rs);   // newest first: the chat draws element 0 at the bottom
                    for (Map<String, String> r : rs) a.add(pick(r, "rp_by", "rp_msg", "rp_reply_date"));
                }
                return list("questionreplays", a);
            }
            case "replaymessage_url": {
                String msg = p.getOrDefault("user_reply", "");
                if (one("questions", "question_id", p.get("question_id")) == null || msg.trim().isEmpty()) return fail();
                add("replies", row("reply_id", id(), "question_id", p.get("question_id"), "rp_by", "1", "rp_msg", msg, "rp_reply_date", now()));
                return ok();
            }
            case "bookin_checkdate": {
                List<Map<String, String>> free = freeSlots(p.get("docid"), p.get("date"));
                JsonArray a = new JsonArray();
                if (free != null) for (Map<String, String> s : free) a.add(pick(row("slot", s.get("section"), "slot_id", s.get("slot_id"), "location", s.get("location")), "slot", "slot_id", "location"));
                return list("appoinmentsections", a);
            }
            case "booking_url": {
                List<Map<String, String>> free = freeSlots(p.get("docid"), p.get("appBookdate"));
                if (user == null || free == null || free.stream().noneMatch(s -> s.get("slot_id").equals(p.get("slot_id")))) return fail();
                add("bookings", row("appointmentid", id(), "user_id", uid, "docid", p.get("docid"), "slot_id", p.get("slot_id"),
                    "date", appDate(dmy(p.get("appBookdate"))), "payment_id", p.getOrDefault("payment_id", ""), "status", "active"));
                return ok();
            }
            case "activeappointment_url":
                return list("activelist", appointments(uid, "active"));
            case "cancelledappointment_url":
                return list("cancellist", appointments(uid, "cancelled"));
            case "cancelbooking_url": {
                Map<String, String> b = one("bookings", "appointmentid", p.get("appointment_id"));
                if (b == null || !b.get("status").equals("active")) return fail();
                b.put("status", "cancelled");
                return ok();
            }
            case "userbookingtransactionresponce":
            case "uservidbookingtransactionresponce":
            case "usersecndopiniontransactionresponce":
            case "userHealthCardtransactionresponce": {
                String payid = id();
                Map<String, String> tx = add("transactions", new LinkedHashMap<>(p));
                tx.putAll(row("payid", payid, "purpose", name));
                boolean paid = user != null && "SUCCESS".equalsIgnoreCase(p.getOrDefault("TxStatus", ""));
                if (paid && name.equals("userHealthCardtransactionresponce")) {
                    double amount;
                    try {
                        amount = Double.parseDouble(p.getOrDefault("amount", "").trim());
                    } catch (NumberFormatException e) {
                        amount = 0;
                    }
                    String type = amount == 2500 ? "I" : amount == 7500 ? "F" : null;
                    paid = type != null;
                    if (paid) {
                        Map<String, String> card = one("cards", "user_id", uid);
                        if (card == null) card = add("cards", row("user_id", uid, "h_cardno", "WHC" + String.format("%08d", Integer.parseInt(id()))));
                        card.putAll(row("type", type, "payid", payid));
                    }
                }
                tx.put("status", paid ? "paid" : "failed");
                JsonObject o = paid ? ok() : fail();
                o.addProperty("payid", payid);
                return o;
            }
            case "Hccheck_url": {
                Map<String, String> card = one("cards", "user_id", uid);
                if (card == null) return fail("type");
                JsonObject o = ok();
                o.addProperty("type", card.get("type"));
                return o;
            }
            case "Hcaddmembers_url": {
                if (user == null || p.getOrDefault("hm_name", "").trim().isEmpty()) return fail();
                Map<String, String> m = row("member_id", id(), "user_id", uid);
                for (String k : new String[]{"hm_name", "hm_add1", "hm_blood", "hm_dob", "hm_email", "hm_gender", "hm_height", "hm_phone", "hm_relation", "hm_weight"}) {
                    m.put(k, p.getOrDefault(k, ""));
                }
                m.put("hm_dob", ymd(m.get("hm_dob")));
                add("members", m);
                return ok();
            }
            case "userHC_prodetails_url": {
                Map<String, String> card = one("cards", "user_id", uid);
                if (user == null || card == null) return fail();
                List<String> addr = new ArrayList<>();
                for (String k : new String[]{"city", "state", "country"}) if (!user.get(k).isEmpty()) addr.add(user.get(k));
                JsonObject c = pick(row("reg_name", user.get("reg_name"), "reg_lname", user.get("reg_lname"), "h_address", String.join(", ", addr),
                    "h_phone", user.get("reg_phone"), "h_email", user.get("reg_email"), "h_cardno", card.get("h_cardno"), "h_dob", user.get("dob"),
                    "h_gender", user.get("reg_gender"), "h_height", user.get("reg_height"), "h_weight", user.get("reg_weight"),
                    "h_blood", user.get("reg_blood_grp"), "h_type", card.get("type")),
                    "reg_name", "reg_lname", "h_address", "h_phone", "h_email", "h_cardno", "h_dob", "h_gender", "h_height", "h_weight", "h_blood", "h_type");
                if (user.get("image").isEmpty()) c.add("pro_pic", JsonNull.INSTANCE);
                else c.addProperty("pro_pic", user.get("image"));
                JsonArray cards = new JsonArray();
                cards.add(c);
                JsonArray members = new JsonArray();
                for (Map<String, String> m : all("members", "user_id", uid)) members.add(pick(m, "hm_name", "hm_relation", "hm_dob", "hm_gender"));
                JsonObject o = ok();
                o.add("card_details", cards);
                o.add("member_details", members);
                return o;
            }
            case "uservideocalbooking":
            case "userbloodbank_url": {
                if (user == null) return fail();
                add(name, row("id", id(), "created", now())).putAll(p);
                return ok();
            }
            case "userfeedback_url":
                add(name, row("id", id(), "created", now())).putAll(p);
                return ok();
            case "standin_stored": {   // read-back for tests and checks (no app endpoint): the rows of ?table=
                JsonArray a = new JsonArray();
                for (Map<String, String> r : t(p.getOrDefault("table", ""))) a.add(pick(r, r.keySet().toArray(new String[0])));
                return list("rows", a);
            }
            case "uploadfile_url": {
                String folder = p.getOrDefault("folder_name", "").trim().replaceAll("[^A-Za-z0-9._ -]", "_");
                if (user == null || !up.containsKey("file") || folder.isEmpty() || folder.startsWith(".")) return fail();
                String fileName = store("uploads/" + folder + "/", up.get("file"));
                add("uploads", row("user_id", uid, "fl_folder", folder, "fl_name", fileName, "created", now()));
                return ok();
            }
            case "usersecondopinion_url": {
                if (user == null || !up.containsKey("File")) return fail();
                add("secondopinions", row("id", id(), "file", store("opinions/", up.get("File")), "created", now())).putAll(p);
                return ok();
            }
            case "uploadedfiles_url": {
                JsonArray a = new JsonArray();
                for (Map<String, String> f : all("uploads", "user_id", uid)) a.add(pick(f, "fl_folder", "fl_name"));
                return list("healthuplodedfilesist", a);
            }
            case "userprofileurl": {
                if (user == null) return fail();
                JsonArray a = new JsonArray();
                a.add(pick(user, PROFILE));
                JsonObject o = ok();
                o.add("0", a);
                return o;
            }
            case "userprofileedit_url": {
                if (user == null) return fail();
                String email = p.getOrDefault("reg_email", user.get("reg_email")).trim();
                Map<String, String> other = userByEmail(email);
                if (email.isEmpty() || (other != null && other != user)) return fail();
                for (String k : PROFILE) if (p.containsKey(k)) user.put(k, k.equals("dob") ? ymd(p.get(k).trim()) : p.get(k).trim());
                return ok();
            }
            case "prescription_url": {
                JsonArray a = new JsonArray();
                for (Map<String, String> r : all("prescriptions", "user_id", uid)) {
                    Map<String, String> d = one("doctors", "doctorid", r.get("docid"));
                    JsonObject o = pick(r, "p_medfor", "p_medname", "p_medform", "p_medhow", "p_medunits", "p_medwhen", "p_mednotes");
                    o.addProperty("d_fname", d == null ? "" : d.get("firstname"));
                    o.addProperty("d_lname", d == null ? "" : d.get("lastname"));
                    a.add(o);
                }
                return list("prescriptionlist", a);
            }
            default:
                return null;
        }
    }
}
