// Stand-in for the app's own server (its REST API behind app.prayer.ApiClient and its file hosts behind
// app.prayer.NetworkUtil), which can't be had: a small HTTP server on a free loopback port. start() points the
// app at it through the base-URL setting that NetworkUtil reads. Answers are computed from the request, from the
// small data files under stubs/server/data and from what earlier requests stored (users, posts, backups, masjids,
// zikr counts, quiz answers); prayer times are computed by the app's own rules and calculator. The API token is
// not checked.
package server;

import app.city.CalcParams;
import app.city.RegionRules;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * handle routes each request by path: a first segment ending in -{ext} followed by a numeric
 * version sends {ext}/{rest} to api, which switches on it or passes whole families to user, khatm,
 * social, zikr, multimedia or masjid; other paths go to chat, radio, alarm sounds or file. A null
 * answer becomes a 404 JSON problem, an exception a 500, and the content type follows the path's
 * extension. Stored state is one map of named kinds plus a shared id counter; api and radio hold
 * that map's lock. start must run first, as it sets the data folder every reader uses.
 */
public final class LocalServer {
    /** The base-URL setting that app.prayer.NetworkUtil reads. */
    public static final String BASE_URL = "ezanvakti.baseUrl";

    private static HttpServer http;
    private static Path data;

    // what earlier requests stored, by kind and key
    private static final Map<String, Map<String, JSONObject>> store = new HashMap<>();
    private static int nextId = 1;

    private LocalServer() {
    }

    /** Starts the server once (on a free loopback port), sets the base-URL setting to it and returns that URL. */
    public static synchronized String start() throws IOException {
        if (http == null) {
            data = Paths.get(System.getProperty("ezanvakti.serverData", "stubs/server/data"));
            InetAddress loopback = InetAddress.getLoopbackAddress();
            http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            http.createContext("/", LocalServer::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "local-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            String host = loopback.getHostAddress();
            System.setProperty(BASE_URL, "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort());
        }
        return System.getProperty(BASE_URL);
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
        System.clearProperty(BASE_URL);
    }

    /** /{host segment}-{ext}/{version}/{chain} is the API; any other /{host segment}/{path} is a file. */
    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        try {
            String[] p = ex.getRequestURI().getPath().split("/", 4);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Object answer;
            String path = ex.getRequestURI().getPath();
            if (path.equals("/appbid")) {
                // The ad adapter's bid (EmpowerMediationAdapter): no ad network is reachable here, so no bid.
                answer = new JSONObject().put("error", "no fill").put("w", q.get("w")).put("r", q.get("r"));
            } else if (p.length == 4 && p[2].matches("\\d+\\.\\d+")) {
                String ext = p[1].substring(p[1].lastIndexOf('-') + 1);
                synchronized (store) {
                    answer = api(ext, p[3], q, body);
                }
            } else if (path.endsWith("/chat") && !body.isEmpty()) {
                answer = chat(new JSONObject(body).optString("text"));
            } else if (path.endsWith("/stats.json") || path.endsWith("/stream1")) {
                synchronized (store) {
                    answer = radio(path.endsWith("/stream1"), ex.getRemoteAddress().toString());
                }
            } else if (path.endsWith("/alarmsounds/manifest.json")) {
                answer = alarmSounds(path.substring(0, path.lastIndexOf('/')));
            } else {
                answer = p.length > 2 ? file(path.substring(p[1].length() + 2)) : null;
            }
            if (answer == null) {
                code = 404;
                answer = "{\"title\":\"Not Found\",\"detail\":" + JSONObject.quote(ex.getRequestURI().getPath()) + "}";
            }
            out = answer instanceof byte[] ? (byte[]) answer : String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            out = ("{\"title\":\"Service Error\",\"detail\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        String ext = ex.getRequestURI().getPath().substring(ex.getRequestURI().getPath().lastIndexOf('.') + 1);
        ex.getResponseHeaders().set("Content-Type", code != 200 ? "application/json; charset=utf-8" : ext.equals("mp3") || ex.getRequestURI().getPath().endsWith("/stream1") ? "audio/mpeg"
                : ext.equals("jpg") ? "image/jpeg" : ext.equals("png") ? "image/png" : ext.equals("pdf") ? "application/pdf" : ext.equals("zip") ? "application/zip" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * A data file served as downloaded: stubs/server/data/files/{path}, or the reader's files under data/quran/{path}.
     * A reciter's recording of a surah part, sesler/[2/]{reciter}_{sss}-{pp}.mp3, is the one silent recording of that
     * part, sesler/{sss}-{pp}.mp3, whoever the reciter.
     */
    private static byte[] file(String path) throws IOException {
        path = path.replaceFirst("^sesler/(2/)?\\d+_(\\d{3}-\\d{2}\\.mp3)$", "sesler/$2");
        for (String dir : new String[]{"files", "quran"}) {
            Path f = data.resolve(dir).resolve(path).normalize();
            if (f.startsWith(data) && Files.isRegularFile(f)) return Files.readAllBytes(f);
        }
        return null;
    }

    /** The alert sounds that can be downloaded: each MP3 in data/files/alarmsounds, with its URL under the asked folder. */
    private static Object alarmSounds(String folder) throws Exception {
        JSONArray out = new JSONArray();
        try (java.util.stream.Stream<Path> files = Files.list(data.resolve("files/alarmsounds"))) {
            files.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(".mp3")).sorted().forEach(n ->
                    out.put(new JSONObject(Map.of("name", n, "url", System.getProperty(BASE_URL) + folder + "/" + n))));
        }
        return out;
    }

    /**
     * The Quran radio: the stream (data/files/radio/stream1.mp3) counts its listener, and stats.json tells the
     * listeners of the last 10 minutes and the track of media.json's radio list that plays now, the list looping.
     */
    private static Object radio(boolean stream, String listener) throws Exception {
        Map<String, JSONObject> listeners = kind("radioListener");
        long now = System.currentTimeMillis();
        if (stream) {
            listeners.put(listener, new JSONObject().put("since", now));
            return file("radio/stream1.mp3");
        }
        listeners.values().removeIf(l -> now - l.optLong("since") > 600000);
        JSONArray tracks = new JSONObject(read("media.json")).getJSONArray("radio");
        long total = 0;
        for (int i = 0; i < tracks.length(); i++) total += tracks.getJSONObject(i).getLong("seconds");
        long at = now / 1000 % total;
        JSONObject track = tracks.getJSONObject(0);
        for (int i = 0; i < tracks.length() && at >= 0; i++) {
            track = tracks.getJSONObject(i);
            at -= track.getLong("seconds");
        }
        return new JSONObject().put("icestats", new JSONObject().put("source", new JSONObject().put("listeners", listeners.size())
                .put("artist", track.getString("artist")).put("title", track.getString("title"))));
    }

    /**
     * The assistant's answer to a question, from the words of data/assistant.json: a section's menu action, or a
     * sentence with the time placeholders ({/vakit/...}, {/sehir/adi}) that the app fills from its own times.
     */
    private static Object chat(String question) throws Exception {
        JSONObject a = new JSONObject(read("assistant.json"));
        String text = question.toLowerCase(new Locale("tr")) + " " + question.toLowerCase(Locale.ROOT);
        JSONArray menus = a.getJSONArray("menus");
        for (int i = 0; i < menus.length(); i++)
            if (holds(text, menus.getJSONObject(i).getJSONArray("words"))) return new JSONObject().put("cevap", menus.getJSONObject(i).getString("action"));
        JSONObject words = a.getJSONObject("words");
        JSONObject prayer = null;
        String lang = null;
        JSONArray prayers = a.getJSONArray("prayers");
        for (int i = 0; i < prayers.length() && prayer == null; i++)
            if ((lang = said(prayers.getJSONObject(i), text)) != null) prayer = prayers.getJSONObject(i);
        String[] kinds = {"iftar", "sahur", "remaining", "next", "city"};
        String kind = null;
        for (String k : kinds) {
            String l = said(words.getJSONObject(k), text);
            if (l != null && kind == null && (prayer == null || k.equals("remaining"))) {
                kind = k;
                if (lang == null) lang = l;
            }
        }
        if (lang == null) lang = question.matches(".*[çğıöşüİÇĞÖŞÜ].*") || question.trim().isEmpty() ? "tr" : "en";
        JSONObject answers = a.getJSONObject("answers").getJSONObject(lang);
        String answer;
        if (prayer != null) {
            String name = prayer.getJSONObject("name").getString(lang), token = prayer.getString("token");
            answer = String.format(answers.getString("remaining".equals(kind) ? "remaining" : "time"), name, token);
        } else if (kind != null && !kind.equals("remaining")) {
            answer = answers.getString(kind);
        } else {
            answer = String.format(answers.getString("unknown"), question.trim());
        }
        return new JSONObject().put("cevap", answer);
    }

    /** The language ("tr" or "en") of the first of the entry's words that the text holds, or null. */
    private static String said(JSONObject entry, String text) throws Exception {
        for (String lang : new String[]{"tr", "en"})
            if (holds(text, entry.getJSONArray(lang))) return lang;
        return null;
    }

    private static boolean holds(String text, JSONArray words) throws Exception {
        for (int i = 0; i < words.length(); i++) if (text.contains(words.getString(i))) return true;
        return false;
    }

    private static Object api(String ext, String chain, Map<String, String> q, String body) throws Exception {
        switch (ext + "/" + chain) {
            case "azan/times": return times(Integer.parseInt(q.get("authorityCityId")));
            case "azan/city/near": return cityNear(q);
            case "azan/city/search": return citySearch(q);
            case "azan/country/list": return countryList(q);
            case "azan/state/list": return stateList(q);
            case "azan/city/list": return cityList(q);
            case "content/hadith/list": return hadiths(q);
            case "content/mosque/list": return mosques(q);
            case "content/hijri/months": return hijriMonths();
            case "content/menkul/list": return prices();
            case "weather/forecasts": return weather(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")));
            case "user/device/help": return deviceHelp(new JSONObject(body), q.get("language"));
            default: break;
        }
        if (ext.equals("user")) return user(chain, q, body);
        if (ext.equals("social")) return chain.startsWith("zikr/") ? zikr(chain, q) : chain.startsWith("khatm/") ? khatm(chain, q, body) : social(chain, q, body);
        if (ext.equals("multimedia")) return multimedia(chain, q);
        if (ext.equals("masjid")) return masjid(chain, q, body);
        return null;
    }

    // ---- user, device, phone, backup

    private static Object user(String chain, Map<String, String> q, String body) throws Exception {
        Map<String, JSONObject> users = kind("user");
        JSONObject in = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
        String userId = q.containsKey("userId") ? q.get("userId") : in.optString("userId");
        JSONObject user = users.get(userId);
        switch (chain) {
            case "user/authorize": {
                for (JSONObject u : users.values())
                    if (u.getString("googleUid").equals(in.getString("googleUid"))) return merge(u, in);
                JSONObject u = merge(new JSONObject().put("id", nextId++).put("status", 1).put("emailEnabled", false)
                        .put("notificationEnabled", true).put("experienceScore", 1.0), in);
                users.put(String.valueOf(u.getInt("id")), u);
                return u;
            }
            case "user/get": return user;
            case "user/update": return user != null && merge(user, in) != null;
            case "user/remove": return users.remove(userId) != null;
            case "user/contact/set":
                return user != null && merge(user, new JSONObject().put("email", q.get("email")).put("emailEnabled", Boolean.parseBoolean(q.get("notification")))) != null;
            case "device/set": kind("device").put(in.optString("fcmtoken"), in); return true;
            case "phone/set": return user != null && merge(user, new JSONObject().put("phone", q.get("phone")).put("phoneVerified", false)) != null;
            // no SMS goes out from here: the code is taken as typed for the phone that was set
            case "phone/verify":
                return user != null && q.get("phone").equals(user.optString("phone")) && !q.getOrDefault("otp", "").isEmpty()
                        && merge(user, new JSONObject().put("phoneVerified", true)) != null;
            case "phone/status": return user != null && user.optBoolean("phoneVerified") ? 1 : 0;
            case "backup/set": kind("backup").put(userId, in.put("date", isoNow())); return true;
            case "backup/get": return kind("backup").get(userId);
            case "backup/lastdate": return kind("backup").containsKey(userId) ? JSONObject.quote(kind("backup").get(userId).getString("date")) : null;
            default: return null;
        }
    }

    // ---- khatm groups (fenmevio.BabLoader): groups joined by code, portions reserved per type

    /** Portion numbers of a type: 1 page (Cevşen: chapter), 2 surah, 3 juz, 4 ayah (surah*1000+ayah, al-Fatiha), 5 nafile. */
    private static List<Integer> khatmPortions(JSONObject k, int type) throws Exception {
        List<Integer> all = new ArrayList<>();
        int n = type == 1 ? (k.getInt("type") == 2 ? 100 : 604) : type == 2 ? 114 : type == 3 ? 30 : type == 4 ? 7 : 100;
        for (int i = 1; i <= n; i++) all.add(type == 4 ? 1000 + i : i);
        for (JSONObject r : kind("khatmPortion").values())
            if (r.getInt("khatmId") == k.getInt("adId") && r.getInt("type") == type) all.remove((Integer) r.getInt("index"));
        return all;
    }

    private static boolean khatmMember(JSONObject k, int userId) throws Exception {
        for (int i = 0; i < k.getJSONArray("members").length(); i++) if (k.getJSONArray("members").getInt(i) == userId) return true;
        return false;
    }

    private static Object khatm(String chain, Map<String, String> q, String body) throws Exception {
        Map<String, JSONObject> khatms = kind("khatm"), portions = kind("khatmPortion");
        JSONObject in = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
        int userId = q.containsKey("userId") ? Integer.parseInt(q.get("userId")) : in.optInt("userId");
        JSONObject k = khatms.get(q.containsKey("khatmId") ? q.get("khatmId") : String.valueOf(in.optInt("khatmId")));
        switch (chain) {
            case "khatm/create": {
                if (in.optString("name").trim().isEmpty()) return JSONObject.quote("ERROR: empty name");
                int id = nextId++;
                String code = Integer.toString(100000 + id * 7919 % 900000, 36).toUpperCase(Locale.ROOT);
                khatms.put(String.valueOf(id), new JSONObject().put("adId", id).put("title", in.getString("name")).put("summary", code)
                        .put("publishDate", isoNow()).put("type", "cevsen".equals(in.optString("type")) ? 2 : 1)
                        .put("members", new JSONArray().put(userId)));
                return JSONObject.quote(code);
            }
            case "khatm/join": {
                for (JSONObject g : khatms.values())
                    if (g.getString("summary").equalsIgnoreCase(in.optString("code").trim())) {
                        if (!khatmMember(g, userId)) g.getJSONArray("members").put(userId);
                        return true;
                    }
                return new JSONObject().put("title", "Khatm not found").put("detail", in.optString("code"));
            }
            case "khatm/list": {
                JSONArray out = new JSONArray();
                for (JSONObject g : khatms.values()) {
                    if (g.getInt("type") != Integer.parseInt(q.getOrDefault("type", "1")) || !khatmMember(g, userId)) continue;
                    int total = 0, free = 0;
                    for (int t = 1; t <= 3; t++) {
                        total += t == 1 ? (g.getInt("type") == 2 ? 100 : 604) : t == 2 ? 114 : 30;
                        free += khatmPortions(g, t).size();
                    }
                    double taken = (total - free) / (double) total;
                    out.put(new JSONObject(g.toString()).put("rank", out.length() + 1).put("commentCount", g.getJSONArray("members").length())
                            .put("positiveRate", taken).put("negativeRate", 1 - taken));
                }
                return out;
            }
            case "khatm/portions": return k == null ? null : new JSONArray(khatmPortions(k, Integer.parseInt(q.get("type"))));
            case "khatm/stats": {
                if (k == null) return null;
                JSONObject out = new JSONObject();
                for (int t = 1; t <= 5; t++) out.put(String.valueOf(t), khatmPortions(k, t).size());
                return out;
            }
            case "khatm/portion/reserve": {
                if (k == null || !khatmPortions(k, in.getInt("type")).contains(in.getInt("index")))
                    return new JSONObject().put("title", "error").put("detail", "portion not free");
                String id = String.valueOf(nextId++);
                portions.put(id, new JSONObject().put("id", id).put("khatmId", k.getInt("adId")).put("userId", userId)
                        .put("type", in.getInt("type")).put("index", in.getInt("index")).put("date", isoNow()));
                return JSONObject.quote(id);
            }
            case "khatm/portion/release": return portions.remove(q.get("id")) != null;
            case "khatm/sections": {
                JSONArray out = new JSONArray();
                for (JSONObject r : portions.values()) {
                    if (r.getInt("userId") != userId) continue;
                    JSONObject g = khatms.get(String.valueOf(r.getInt("khatmId")));
                    int t = r.getInt("type");
                    String name = t == 1 ? (g.getInt("type") == 2 ? "Bab" : "Sayfa") : t == 2 ? "Sure" : t == 3 ? "Cuz" : t == 4 ? "Ayet" : "Nafile";
                    out.put(new JSONObject().put("displayName", name).put("count", r.getInt("index")).put("startDate", r.getString("date"))
                            .put("statusCode", 0).put("ad", g));
                }
                return out;
            }
            case "khatm/content": {
                // leaving a khatm: the user is removed and gives back the portions held in it
                if (k == null) return false;
                JSONArray members = new JSONArray();
                for (int i = 0; i < k.getJSONArray("members").length(); i++) if (k.getJSONArray("members").getInt(i) != userId) members.put(k.getJSONArray("members").getInt(i));
                boolean was = members.length() != k.getJSONArray("members").length();
                k.put("members", members);
                portions.values().removeIf(r -> r.optInt("khatmId") == k.optInt("adId") && r.optInt("userId") == userId);
                return was;
            }
            default: return null;
        }
    }

    // ---- social feed, reactions, quiz

    private static Object social(String chain, Map<String, String> q, String body) throws Exception {
        if (!store.containsKey("post")) seedPosts();
        Map<String, JSONObject> posts = kind("post"), actions = kind("action");
        JSONObject in = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
        int userId = q.containsKey("userId") ? Integer.parseInt(q.get("userId")) : in.optInt("userId");
        switch (chain) {
            case "posts": {
                List<Integer> excluded = new ArrayList<>();
                JSONArray ex = in.optJSONArray("excludeTypes");
                for (int i = 0; ex != null && i < ex.length(); i++) excluded.add(ex.getInt(i));
                if (ex == null && in.has("excludeTypes")) excluded.add(in.getInt("excludeTypes"));
                List<JSONObject> feed = new ArrayList<>();
                for (JSONObject p : posts.values())
                    if (!excluded.contains(p.getInt("type")) && p.getString("language").equals(in.optString("language", p.getString("language")))) feed.add(p);
                return postPage(feed, in.optInt("page"));
            }
            case "user/posts": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject p : posts.values()) if (p.getInt("userId") == userId) mine.add(p);
                return postPage(mine, -1);
            }
            case "post/add/pray": {
                String text = in.optString("body").trim();
                if (text.isEmpty()) return new JSONObject().put("title", "Empty pray");
                String id = String.valueOf(nextId++);
                posts.put(id, new JSONObject().put("id", id).put("creationDate", isoNow()).put("type", 1).put("userId", userId)
                        .put("status", 1).put("language", in.optString("language"))
                        .put("pray", new JSONObject().put("id", Integer.parseInt(id)).put("tag", "pray").put("targetActionCount", 100).put("body", text)));
                return true;
            }
            case "post/remove": return posts.remove(q.get("id")) != null;
            case "post/action/add": {
                if (!posts.containsKey(in.optString("postId"))) return null;
                String id = String.valueOf(nextId++);
                actions.put(id, in.put("id", id).put("date", isoNow()));
                return JSONObject.quote(id);
            }
            case "post/action/remove": {
                JSONObject a = actions.get(q.get("actionId"));
                return a != null && a.getInt("userId") == userId && actions.remove(q.get("actionId")) != null;
            }
            case "pray/suggestion": {
                // the text as typed, tidied, then earlier prays in the language that share a word with it
                String text = in.optString("body").trim().replaceAll("\\s+", " ");
                JSONArray out = new JSONArray();
                if (text.isEmpty()) return out;
                out.put(Character.toUpperCase(text.charAt(0)) + text.substring(1) + (text.matches(".*[.!?]$") ? "" : "."));
                for (JSONObject p : posts.values()) {
                    String other = p.has("pray") ? p.getJSONObject("pray").getString("body") : "";
                    for (String w : text.toLowerCase(Locale.ROOT).split("\\W+"))
                        if (w.length() > 3 && other.toLowerCase(Locale.ROOT).contains(w) && out.length() < 3) {
                            out.put(other);
                            break;
                        }
                }
                return out;
            }
            case "user/info": {
                int count = 0;
                for (JSONObject a : actions.values()) if (a.getInt("userId") == userId) count++;
                int own = 0;
                for (JSONObject p : posts.values()) if (p.getInt("userId") == userId) own++;
                return new JSONObject().put("actionCount", count).put("serverDate", isoNow()).put("socialScore", count + 5 * own);
            }
            case "quiz/questions": {
                // the day's 8 questions and one joker, taken in turn from the data file by the day of the year
                JSONArray all = new JSONObject(read("quiz.json")).getJSONArray("questions"), plain = new JSONArray(), jokers = new JSONArray();
                for (int i = 0; i < all.length(); i++) (all.getJSONObject(i).getBoolean("isJoker") ? jokers : plain).put(all.getJSONObject(i));
                int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                JSONArray today = new JSONArray();
                for (int i = 0; i < 8; i++) today.put(plain.get((day * 8 + i) % plain.length()));
                today.put(jokers.get(day % jokers.length()));
                JSONObject last = kind("quiz").get(String.valueOf(userId));
                JSONObject out = new JSONObject().put("questions", today).put("answersInfo", last != null ? last
                        : new JSONObject().put("id", String.valueOf(userId)).put("userId", userId).put("answerCount", 0).put("duration", 0));
                return last == null ? out : out.put("lastDate", last.getString("date"));
            }
            case "quiz/set/answer": {
                JSONObject last = kind("quiz").get(String.valueOf(userId));
                JSONObject total = kind("quizTotal").computeIfAbsent(String.valueOf(userId), k -> new JSONObject());
                total.put("answer", total.optInt("answer") + in.optInt("answerCount")).put("answeredDays", total.optInt("answeredDays") + 1)
                        .put("duration", total.optInt("duration") + in.optInt("duration"));
                kind("quiz").put(String.valueOf(userId), in.put("date", isoNow()));
                return last == null || !last.getString("date").substring(0, 10).equals(isoNow().substring(0, 10));
            }
            case "leaderboard/user": {
                JSONObject total = kind("quizTotal").get(String.valueOf(userId));
                return total != null ? total : new JSONObject().put("answer", 0).put("answeredDays", 0).put("duration", 0);
            }
            default: return null;
        }
    }

    /** Other users' prays of the data file (posts.json), dated back from now, with their reactions. */
    private static void seedPosts() throws Exception {
        JSONArray seed = new JSONArray(read("posts.json"));
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        for (int i = 0; i < seed.length(); i++) {
            JSONObject s = seed.getJSONObject(i);
            String id = String.valueOf(nextId++);
            kind("post").put(id, new JSONObject().put("id", id).put("type", 1).put("userId", s.getInt("userId")).put("status", 1)
                    .put("creationDate", iso.format(new Date(System.currentTimeMillis() - s.getLong("minutesAgo") * 60000)))
                    .put("language", s.getString("language"))
                    .put("pray", new JSONObject().put("id", Integer.parseInt(id)).put("tag", "pray").put("targetActionCount", 100).put("body", s.getString("body"))));
            JSONArray reactions = s.getJSONArray("reactions");
            for (int r = 0; r < reactions.length(); r++) {
                String aid = String.valueOf(nextId++);
                kind("action").put(aid, new JSONObject().put("id", aid).put("postId", id).put("userId", 9100 + r).put("type", 1)
                        .put("body", reactions.getString(r)).put("date", isoNow()));
            }
        }
    }

    /** Posts newest first, 30 a page (page -1: all), with their reactions counted and grouped by emoji. */
    private static JSONArray postPage(List<JSONObject> list, int page) throws Exception {
        list.sort(Comparator.comparing((JSONObject p) -> p.optString("creationDate")).reversed());
        JSONArray out = new JSONArray();
        for (int i = page < 0 ? 0 : page * 30; i < list.size() && (page < 0 || i < page * 30 + 30); i++) {
            JSONObject p = new JSONObject(list.get(i).toString());
            Map<String, Integer> grouped = new LinkedHashMap<>();
            int count = 0;
            for (JSONObject a : kind("action").values()) {
                if (!a.optString("postId").equals(p.getString("id"))) continue;
                count++;
                grouped.merge(a.optString("body"), 1, Integer::sum);
            }
            JSONArray groups = new JSONArray();
            for (Map.Entry<String, Integer> g : grouped.entrySet()) groups.put(new JSONObject().put("emoji", g.getKey()).put("count", g.getValue()));
            // actions: each emoji given to the post once, as its icons show
            out.put(p.put("actionsInfo", new JSONObject().put("actions", new JSONArray(grouped.keySet())).put("count", count)).put("groupedActions", groups));
        }
        return out;
    }

    /** Zikr counts and sessions per zikr (welmenixId), kept from earlier requests; the zikr list is a data file. */
    private static Object zikr(String chain, Map<String, String> q) throws Exception {
        Map<String, JSONObject> sessions = kind("zikrSession"), totals = kind("zikrTotal");
        String id = q.getOrDefault("welmenixId", "");
        switch (chain) {
            case "zikr/complete": {
                JSONObject t = totals.computeIfAbsent(id, k -> new JSONObject());
                t.put("count", t.optInt("count") + Integer.parseInt(q.getOrDefault("count", "1")));
                return t.getInt("count");
            }
            // adding or removing a listener answers the listener list, as session/list does
            case "zikr/session/add":
            case "zikr/session/remove":
            case "zikr/session/list": {
                if (chain.endsWith("add")) sessions.put(id + "/" + q.get("indetifier"), new JSONObject().put("welmenixId", id).put("cityName", q.getOrDefault("cityName", "")));
                if (chain.endsWith("remove")) sessions.remove(id + "/" + q.get("indetifier"));
                Map<String, Integer> byCity = new LinkedHashMap<>();
                for (JSONObject s : sessions.values()) if (s.getString("welmenixId").equals(id)) byCity.merge(s.getString("cityName"), 1, Integer::sum);
                JSONArray out = new JSONArray();
                for (Map.Entry<String, Integer> e : byCity.entrySet()) out.put(new JSONObject().put("cityName", e.getKey()).put("count", e.getValue()));
                return out;
            }
            case "zikr/individual/list":
            case "zikr/online/list": {
                JSONArray all = new JSONArray(read("zikrs.json"));
                String lang = q.getOrDefault("language", "en");
                JSONArray out = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject z = all.getJSONObject(i), names = z.getJSONObject("localized");
                    String zid = String.valueOf(z.getInt("id"));
                    int total = totals.containsKey(zid) ? totals.get(zid).getInt("count") : 0, users = 0;
                    for (JSONObject s : sessions.values()) if (s.getString("welmenixId").equals(zid)) users++;
                    // totalCount is the zikr's goal; an online halaka's currentCount is the count reached towards it.
                    JSONObject item = new JSONObject().put("id", z.getInt("id")).put("arabic", z.getString("arabic")).put("totalCount", z.getInt("totalCount"))
                            .put("periodCount", z.getInt("periodCount")).put("localized", names.has(lang) ? names.getJSONObject(lang) : names.getJSONObject("en"));
                    if (chain.startsWith("zikr/online")) item.put("currentCount", total % z.getInt("totalCount")).put("userCount", users);
                    out.put(item);
                }
                return out;
            }
            default: return null;
        }
    }

    // ---- multimedia

    private static Object multimedia(String chain, Map<String, String> q) throws Exception {
        JSONObject media = new JSONObject(read("media.json"));
        Map<String, JSONObject> downloads = kind("downloads");
        switch (chain) {
            case "melodies":
            case "wallpapers": {
                JSONArray list = media.getJSONArray(chain), out = new JSONArray();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject m = list.getJSONObject(i);
                    JSONObject d = downloads.get((chain.equals("melodies") ? "melody" : "wallpaper") + m.getInt("id"));
                    out.put(m.put("downloads", d == null ? 0 : d.getInt("count")));
                }
                return out;
            }
            case "melody/statistics/increase":
            case "wallpaper/statistics/increase": {
                JSONObject d = downloads.computeIfAbsent(chain.substring(0, chain.indexOf('/')) + q.get("Id"), k -> new JSONObject());
                d.put("count", d.optInt("count") + 1);
                return true;
            }
            case "inspirations": {
                JSONArray list = media.getJSONArray("inspirations"), out = new JSONArray();
                for (int i = 0; i < list.length(); i++)
                    if (list.getJSONObject(i).getString("language").equals(q.getOrDefault("language", "en"))) out.put(list.getJSONObject(i));
                return out;
            }
            case "wallpaper/availablesize": {
                // the served size nearest to the screen's, by pixel count
                String[] asked = q.getOrDefault("orginalSize", "1080x1920").split("x");
                long area = Long.parseLong(asked[0]) * Long.parseLong(asked[1]);
                JSONArray sizes = media.getJSONArray("wallpaperSizes");
                String best = sizes.getString(0);
                for (int i = 0; i < sizes.length(); i++) {
                    String[] s = sizes.getString(i).split("x"), b = best.split("x");
                    if (Math.abs(Long.parseLong(s[0]) * Long.parseLong(s[1]) - area) < Math.abs(Long.parseLong(b[0]) * Long.parseLong(b[1]) - area)) best = sizes.getString(i);
                }
                return JSONObject.quote(best);
            }
            case "lastvideos": {
                JSONArray items = new JSONArray(), videos = media.getJSONArray("videos");
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject v = videos.getJSONObject(i);
                    items.put(new JSONObject().put("id", new JSONObject().put("videoId", v.getString("videoId"))).put("snippet", snippet(v)));
                }
                return new JSONObject().put("items", items);
            }
            case "playlists": {
                JSONArray items = new JSONArray(), lists = media.getJSONArray("playlists");
                for (int i = 0; i < lists.length(); i++) {
                    JSONObject p = lists.getJSONObject(i);
                    items.put(new JSONObject().put("id", p.getString("id")).put("snippet", new JSONObject().put("title", p.getString("title")).put("publishedAt", p.getString("publishedAt"))));
                }
                return new JSONObject().put("items", items);
            }
            case "playlistitems": {
                JSONArray items = new JSONArray(), videos = media.getJSONArray("videos");
                for (int i = 0; i < videos.length(); i++) {
                    JSONObject v = videos.getJSONObject(i);
                    if (v.getString("playlist").equals(q.get("playlistid")))
                        items.put(new JSONObject().put("snippet", snippet(v).put("resourceId", new JSONObject().put("videoId", v.getString("videoId")))));
                }
                return new JSONObject().put("items", items);
            }
            case "stories": {
                // the day's stories: the data file's categories, for the asked date, with urls under the media host
                SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date date = day.parse(q.getOrDefault("date", day.format(new Date())));
                JSONObject stories = media.getJSONObject("stories");
                return new JSONObject().put("Day", date.getTime()).put("baseUrl", System.getProperty(BASE_URL) + "/media/")
                        .put("categories", stories.has(q.getOrDefault("language", "en")) ? stories.getJSONArray(q.get("language")) : stories.getJSONArray("en"));
            }
            default: return null;
        }
    }

    private static JSONObject snippet(JSONObject v) throws Exception {
        return new JSONObject().put("title", v.getString("title")).put("publishedAt", v.getString("publishedAt"))
                .put("thumbnails", new JSONObject().put("medium", new JSONObject().put("url", System.getProperty(BASE_URL) + "/media/thumbnails/" + v.getString("videoId") + ".jpg")));
    }

    // ---- masjid community

    private static Object masjid(String chain, Map<String, String> q, String body) throws Exception {
        Map<String, JSONObject> masjids = kind("masjid"), invites = kind("invite");
        JSONObject in = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
        String masjidId = q.containsKey("masjidId") ? q.get("masjidId") : in.optString("masjidId");
        JSONObject m = masjids.get(masjidId);
        switch (chain) {
            case "masjid/create": {
                String id = UUID.randomUUID().toString();
                JSONObject created = merge(new JSONObject().put("id", id).put("status", 1).put("creationDate", isoNow()).put("updateDate", isoNow()), in);
                created.remove("userId");
                // the add screen sends no description when its field is left empty
                created.put("description", in.optString("description"));
                masjids.put(id, created.put("members", new JSONObject().put(String.valueOf(in.getInt("userId")), new JSONObject().put("role", 2).put("notificationEnabled", true)))
                        .put("informations", new JSONArray()).put("customTimes", JSONObject.NULL));
                if (q.containsKey("clientId")) created.put("clientId", q.get("clientId"));
                return id;
            }
            case "masjid/update":
                m = masjids.get(in.getString("id"));
                if (m == null || !isAdmin(m, in.optInt("userId"))) return null;
                in.remove("userId");
                merge(m, in).put("updateDate", isoNow());
                return true;
            case "masjid/get": {
                if (m == null) return null;
                JSONObject data = new JSONObject(m.toString());
                data.remove("members");
                data.remove("informations");
                data.remove("customTimes");
                JSONArray admins = new JSONArray();
                JSONObject members = m.getJSONObject("members");
                for (String uid : members.keySet()) {
                    if (members.getJSONObject(uid).getInt("role") < 1) continue;
                    JSONObject u = kind("user").get(uid);
                    admins.put(new JSONObject().put("userId", Integer.parseInt(uid)).put("role", members.getJSONObject(uid).getInt("role"))
                            .put("email", u == null ? "" : u.optString("email")).put("phone", u == null ? "" : u.optString("phone")));
                }
                return new JSONObject().put("masjid", data).put("memberCount", members.length()).put("admins", admins)
                        .put("informations", m.getJSONArray("informations")).put("customTimes", m.get("customTimes"));
            }
            case "masjid/search": {
                JSONArray out = new JSONArray();
                for (JSONObject x : masjids.values())
                    if (x.getDouble("lat") >= Double.parseDouble(q.get("latMin")) && x.getDouble("lat") <= Double.parseDouble(q.get("latMax"))
                            && x.getDouble("lon") >= Double.parseDouble(q.get("lonMin")) && x.getDouble("lon") <= Double.parseDouble(q.get("lonMax")))
                        out.put(summary(x));
                return out;
            }
            case "user/masjids": {
                JSONArray out = new JSONArray();
                for (JSONObject x : masjids.values()) {
                    JSONObject member = x.getJSONObject("members").optJSONObject(q.get("userId"));
                    if (member != null) out.put(summary(x).put("userRole", member.getInt("role")).put("memberCount", x.getJSONObject("members").length())
                            .put("userNotificationEnabled", member.getBoolean("notificationEnabled")));
                }
                return out;
            }
            case "masjid/join":
                if (m == null) return null;
                m.getJSONObject("members").put(in.optString("userId"), new JSONObject().put("role", 0).put("notificationEnabled", in.optBoolean("notificationEnabled", true)));
                return true;
            case "masjid/exit": return m != null && m.getJSONObject("members").remove(in.optString("userId")) != null;
            case "masjid/member/update": {
                JSONObject member = m == null ? null : m.getJSONObject("members").optJSONObject(in.optString("userId"));
                return member != null && member.put("notificationEnabled", in.optBoolean("notificationEnabled")) != null;
            }
            case "masjid/information/add": {
                if (m == null || !isAdmin(m, in.optInt("userId"))) return null;
                in.remove("masjidId");
                in.remove("userId");
                m.getJSONArray("informations").put(in.put("id", String.valueOf(nextId++)).put("push", Boolean.parseBoolean(q.get("push"))));
                return true;
            }
            case "masjid/information/remove": {
                if (m == null || !isAdmin(m, in.optInt("userId"))) return null;
                JSONArray infos = m.getJSONArray("informations");
                for (int i = 0; i < infos.length(); i++) if (infos.getJSONObject(i).getString("id").equals(in.optString("id"))) infos.remove(i--);
                return true;
            }
            case "masjid/custom-time/set": {
                if (m == null) return null;
                String today = isoNow().substring(0, 11);
                JSONObject times = new JSONObject();
                for (String k : new String[]{"fajr", "dhuhr", "asr", "maghrib", "isha"})
                    if (in.has(k)) times.put(k, today + in.getString(k) + ":00");
                m.put("customTimes", times);
                return true;
            }
            case "masjid/invite": {
                if (m == null || !isAdmin(m, in.optInt("inviterId"))) return null;
                String token = UUID.randomUUID().toString();
                invites.put(token, new JSONObject().put("masjidId", masjidId).put("role", in.optInt("role")).put("toEmail", in.optString("toEmail")).put("date", System.currentTimeMillis()));
                return new JSONObject().put("message", m.getString("name") + ": " + System.getProperty(BASE_URL) + "/masjid?invite=" + token);
            }
            case "masjid/invite-detail": {
                JSONObject inv = invites.get(q.get("id"));
                if (inv == null) return null;
                // an invitation holds for 7 days
                return new JSONObject().put("expired", System.currentTimeMillis() - inv.getLong("date") > 7 * 86400000L).put("role", inv.getInt("role")).put("inviteId", q.get("id"));
            }
            case "masjid/invite-accept": {
                JSONObject inv = invites.remove(in.optString("inviteId"));
                if (inv == null || !masjids.containsKey(inv.getString("masjidId"))) return null;
                masjids.get(inv.getString("masjidId")).getJSONObject("members").put(in.optString("userId"), new JSONObject().put("role", inv.getInt("role")).put("notificationEnabled", true));
                return true;
            }
            case "masjid/pair-withcode":
            case "masjid/pair-withid":
                return m != null && m.put("pairedDisplay", q.containsKey("code") ? q.get("code") : q.get("clientId")) != null;
            default: return null;
        }
    }

    private static boolean isAdmin(JSONObject masjid, int userId) throws Exception {
        JSONObject member = masjid.getJSONObject("members").optJSONObject(String.valueOf(userId));
        return member != null && member.getInt("role") >= 1;
    }

    private static JSONObject summary(JSONObject m) throws Exception {
        JSONObject s = new JSONObject();
        for (String k : new String[]{"id", "name", "description", "lat", "lon", "status", "creationDate", "updateDate"}) s.put(k, m.get(k));
        return s;
    }

    // ---- prayer times and cities

    private static JSONArray cities() throws Exception {
        return new JSONArray(read("cities.json"));
    }

    private static JSONObject cityById(int id) throws Exception {
        JSONArray all = cities();
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i);
        return null;
    }

    /** The city as the app parses it; each calculation type t of the city is an authority with id cityId*100+t. */
    private static JSONObject cityJson(JSONObject c, String authority, Map<String, String> q) throws Exception {
        JSONArray methods = c.getJSONArray("methods");
        List<Integer> types = new ArrayList<>();
        if (authority != null && !authority.isEmpty()) types.add(Integer.parseInt(authority));
        for (int i = 0; i < methods.length(); i++) if (!types.contains(methods.getInt(i))) types.add(methods.getInt(i));
        JSONArray auth = new JSONArray();
        for (int t : types) auth.put(new JSONObject().put("id", c.getInt("id") * 100 + t).put("type", t));
        return new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name"))
                .put("lat", c.getDouble("lat")).put("lon", c.getDouble("lon"))
                .put("admin", c.getString("admin")).put("subAdmin", c.getString("subAdmin"))
                .put("country", new JSONObject().put("code", c.getString("country")).put("name", countryName(c.getString("country"), q)))
                .put("authorities", auth);
    }

    private static Object cityNear(Map<String, String> q) throws Exception {
        double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
        JSONObject best = null;
        double bestKm = Double.MAX_VALUE;
        JSONArray all = cities();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            double km = km(lat, lon, c.getDouble("lat"), c.getDouble("lon"));
            if (km < bestKm) {
                bestKm = km;
                best = c;
            }
        }
        return cityJson(best, q.get("authority"), q);
    }

    private static Object citySearch(Map<String, String> q) throws Exception {
        String term = q.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim();
        String country = q.getOrDefault("country", "");
        List<JSONObject> hits = new ArrayList<>();
        JSONArray all = cities();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            String names = (c.getString("name") + " " + c.getString("admin") + " " + c.getString("subAdmin")).toLowerCase(Locale.ROOT);
            if (!term.isEmpty() && names.contains(term)) hits.add(c);
        }
        hits.sort(Comparator.comparing(c -> !c.optString("country").equalsIgnoreCase(country)));
        JSONArray out = new JSONArray();
        for (JSONObject c : hits) out.put(cityJson(c, null, q));
        return out;
    }

    /** The countries of the city data, each with its code and its name in the asked language ("ln"), sorted by name. */
    private static Object countryList(Map<String, String> q) throws Exception {
        Map<String, String> names = new HashMap<>();
        JSONArray all = cities();
        for (int i = 0; i < all.length(); i++) {
            String code = all.getJSONObject(i).getString("country");
            names.put(code, countryName(code, q));
        }
        List<Map.Entry<String, String>> sorted = new ArrayList<>(names.entrySet());
        sorted.sort(Map.Entry.comparingByValue());
        JSONArray out = new JSONArray();
        for (Map.Entry<String, String> e : sorted) out.put(new JSONObject().put("code", e.getKey()).put("name", e.getValue()));
        return out;
    }

    /** The country's name for its code, in the asked language ("ln" or "language", else English). */
    private static String countryName(String code, Map<String, String> q) {
        return new Locale("", code).getDisplayCountry(new Locale(q.getOrDefault("ln", q.getOrDefault("language", "en"))));
    }

    /** The states (the cities' "subAdmin") of one country, sorted by name. */
    private static Object stateList(Map<String, String> q) throws Exception {
        String country = q.getOrDefault("country", "");
        List<String> states = new ArrayList<>();
        JSONArray all = cities();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (c.getString("country").equalsIgnoreCase(country) && !states.contains(c.getString("subAdmin"))) states.add(c.getString("subAdmin"));
        }
        states.sort(null);
        JSONArray out = new JSONArray();
        for (String st : states) out.put(new JSONObject().put("name", st));
        return out;
    }

    /** The cities of one country, and of one of its states when "state" is given, sorted by name. */
    private static Object cityList(Map<String, String> q) throws Exception {
        String country = q.getOrDefault("country", ""), state = q.get("state");
        List<JSONObject> hits = new ArrayList<>();
        JSONArray all = cities();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (c.getString("country").equalsIgnoreCase(country) && (state == null || state.isEmpty() || c.getString("subAdmin").equalsIgnoreCase(state))) hits.add(c);
        }
        hits.sort(Comparator.comparing(c -> c.optString("name")));
        JSONArray out = new JSONArray();
        for (JSONObject c : hits) out.put(cityJson(c, null, q));
        return out;
    }

    /**
     * 30 days from today in the city's zone, computed as the app computes an authority's times: the region rule of
     * the city's country when it is that method, else the method's own rule (RegionRules), through
     * PrayerTimesManager.calculateDayTimesInZone.
     */
    private static Object times(int authorityCityId) throws Exception {
        JSONObject c = cityById(authorityCityId / 100);
        if (c == null) return null;
        TimeZone tz = TimeZone.getTimeZone(c.getString("timeZone"));
        double lat = c.getDouble("lat"), lon = c.getDouble("lon");
        CalcParams rule = new RegionRules(lat > 45.0D || lat < -45.0D).findRule(c.getString("country"), 0);
        if (rule.getMethodDisplayId() != authorityCityId % 100) rule = RegionRules.ruleFor(authorityCityId % 100);
        // the calculator gives the city's clock times on the default zone's clock, as the app reads them back
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        Calendar day = Calendar.getInstance(tz);
        day.set(Calendar.HOUR_OF_DAY, 12);
        JSONArray days = new JSONArray();
        for (int i = 0; i < 30; i++) {
            PrayerTimes t = PrayerTimesManager.calculateDayTimesInZone(day.getTime(), rule, lat, lon, tz);
            // the calculator's slots: fajr = the day, sunrise = imsak, dhuhr = sunrise, asr = dhuhr, maghrib = asr,
            // isha = maghrib, midnight = isha (the loader reads them back the same way)
            days.put(new JSONObject().put("date", iso.format(t.fajr)).put("fajr", iso.format(t.sunrise))
                    .put("sunrise", iso.format(t.dhuhr)).put("dhuhr", iso.format(t.asr)).put("asr", iso.format(t.maghrib))
                    .put("magrib", iso.format(t.isha)).put("isha", iso.format(t.midnight)));
            day.add(Calendar.DATE, 1);
        }
        return new JSONObject().put("days", days);
    }

    // ---- content

    /**
     * The hadiths published after lastdate, in the asked language (else English), one for each weekday the app asks
     * for (0-6 and 1-7) and each slot of the day (0-5), taken in turn.
     */
    private static Object hadiths(Map<String, String> q) throws Exception {
        JSONArray all = new JSONArray(read("hadiths.json"));
        String lastDate = q.getOrDefault("lastdate", "");
        String lang = q.getOrDefault("language", "en");
        List<JSONObject> fresh = new ArrayList<>();
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("date").compareTo(lastDate) > 0) fresh.add(all.getJSONObject(i));
        JSONArray out = new JSONArray();
        for (int day = 0; day <= 7 && !fresh.isEmpty(); day++)
            for (int slot = 0; slot <= 5; slot++) {
                JSONObject texts = fresh.get((day * 6 + slot) % fresh.size()).getJSONObject("text");
                JSONObject text = texts.has(lang) ? texts.getJSONObject(lang) : texts.getJSONObject("en");
                out.put(new JSONObject().put("aciklama", text.getString("aciklama")).put("kaynak", text.getString("kaynak"))
                        .put("ravi", text.getString("ravi")).put("gun", day).put("vakit", slot));
            }
        return out;
    }

    /** Mosques of the data file and masjids created here, within radius metres, nearest first. */
    private static Object mosques(Map<String, String> q) throws Exception {
        double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
        double radius = Double.parseDouble(q.getOrDefault("radius", "5000"));
        List<JSONObject> near = new ArrayList<>();
        JSONArray all = new JSONArray(read("mosques.json"));
        for (int i = 0; i < all.length(); i++) near.add(all.getJSONObject(i));
        for (JSONObject m : kind("masjid").values()) near.add(m);
        JSONArray out = new JSONArray();
        near.stream().map(m -> {
            double d = km(lat, lon, m.optDouble("lat"), m.optDouble("lon")) * 1000;
            return new Object[]{m, d};
        }).filter(o -> (double) o[1] <= radius).sorted(Comparator.comparingDouble(o -> (double) o[1])).forEach(o -> {
            JSONObject m = (JSONObject) o[0];
            out.put(new JSONObject(Map.of("id", m.opt("id").toString(), "name", m.optString("name"), "lat", m.optDouble("lat"),
                    "lon", m.optDouble("lon"), "distance", Math.round((double) o[1]))));
        });
        return out;
    }

    /**
     * Hijri month starts from a year before to a year after today, by the arithmetic (tabular) Islamic calendar:
     * 30-year cycles of 10631 days, months of 30 and 29 days alternating, day 1 of 1 Muharram 1 AH = JD 1948439.5.
     */
    private static Object hijriMonths() throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.ENGLISH);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        long today = Math.floorDiv(System.currentTimeMillis(), 86400000L) + 2440588; // julian day number
        long y = (30 * (today - 1948440) + 10646) / 10631;
        JSONArray out = new JSONArray();
        for (long year = y - 1; year <= y + 1; year++)
            for (int month = 1; month <= 12; month++) {
                long jdn = (long) Math.ceil(29.5 * (month - 1)) + (year - 1) * 354 + Math.floorDiv(3 + 11 * year, 30) + 1948440;
                if (Math.abs(jdn - today) > 400) continue;
                out.put(new JSONObject().put("gregorianDate", iso.format(new Date((jdn - 2440588) * 86400000L))).put("year", year).put("month", month));
            }
        return out;
    }

    /** Gold and currency prices: the data file's base rates in lira, with USD worth read from its USD line. */
    private static Object prices() throws Exception {
        JSONObject file = new JSONObject(read("prices.json"));
        JSONObject rates = file.getJSONObject("tl");
        double usd = rates.getDouble("USD");
        JSONArray out = new JSONArray();
        for (String id : rates.keySet())
            out.put(new JSONObject().put("id", id).put("tl", rates.getDouble(id)).put("usd", Math.round(rates.getDouble(id) / usd * 10000) / 10000.0)
                    .put("updateDate", file.getString("updateDate")));
        return out;
    }

    /**
     * Weather answered plainly from the request: a seasonal temperature for the latitude and day of year, a daily
     * swing of 8 degrees peaking at 15:00 local sun time, hours on the clock of the longitude's zone; symbol 1 clear,
     * 2 partly cloudy, 3 cloudy, 5 snow.
     */
    private static Object weather(double lat, double lon) throws Exception {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        JSONArray conditions = new JSONArray();
        for (int h = 0; h < 12; h++) {
            Calendar at = (Calendar) now.clone();
            at.add(Calendar.HOUR_OF_DAY, h);
            double solarHour = (at.get(Calendar.HOUR_OF_DAY) + lon / 15 + 24) % 24;
            double temp = meanTemp(lat, at.get(Calendar.DAY_OF_YEAR)) + 4 * Math.cos((solarHour - 15) / 24 * 2 * Math.PI);
            conditions.put(new JSONObject().put("hour", (at.get(Calendar.HOUR_OF_DAY) + (int) Math.round(lon / 15) + 24) % 24).put("temp", (int) Math.round(temp)).put("symbol", symbol(temp, lat)));
        }
        JSONArray forecasts = new JSONArray();
        for (int d = 0; d < 5; d++) {
            double mean = meanTemp(lat, now.get(Calendar.DAY_OF_YEAR) + d);
            forecasts.put(new JSONObject().put("symbol", symbol(mean, lat + d)).put("tempMax", Math.round(mean + 4)).put("tempMin", Math.round(mean - 4)));
        }
        return new JSONObject().put("conditions", conditions).put("forecasts", forecasts);
    }

    private static double meanTemp(double lat, int dayOfYear) {
        double season = Math.cos((dayOfYear - 200) / 365.25 * 2 * Math.PI) * (lat >= 0 ? 1 : -1);
        return 30 - 0.35 * Math.abs(lat) + season * Math.min(12, Math.abs(lat) / 5);
    }

    private static String symbol(double temp, double lat) {
        return temp < 0 ? "5" : String.valueOf(1 + (int) Math.abs(Math.round(lat)) % 3);
    }

    /** The device help page, made from the device the request names. */
    private static Object deviceHelp(JSONObject device, String language) throws Exception {
        String brand = device.optString("brand"), model = device.optString("model");
        return new JSONObject().put("header", brand + " " + model)
                .put("description", "Android " + device.optString("os") + ", " + device.optString("launcher") + " (" + language + ")")
                .put("images", new JSONArray()).put("indicators", new JSONArray());
    }

    // ---- helpers

    private static JSONObject merge(JSONObject into, JSONObject from) throws Exception {
        for (String k : from.keySet()) into.put(k, from.get(k));
        return into;
    }

    private static String isoNow() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        return iso.format(new Date());
    }

    private static Map<String, JSONObject> kind(String name) {
        return store.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }
}
