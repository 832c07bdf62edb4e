// Replacement for the radio app's servers (radio API, app-management API, notification sender): serves them on 127.0.0.1:18080 from stubs/resources/radio-server.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Loads its data once from the JSON resource into Data, then answers every request through handle.
 * /stream/ paths go to stream, /api/policy returns the stored HTML, and every other path goes
 * through answer, which returns JSON or 404. Likes, plays, push tokens and notification flags live
 * only in static in-memory maps keyed by identifiant or uuid. Only answer writes to them, and
 * tests read them through accessors that share its class lock. Missing query parameters read as
 * "", a bad number or unknown radio gives 400, and any other runtime error gives 500.
 */
public class RadioServer {

    public static final int PORT = 18080;
    private static final int PAGE_SIZE = 10;
    private static final int META_INT = 8192;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    static class Radio {
        int ID, CATEGORIE_ID, BITRATE, POPULARITE;
        String NOM = "", VILLE_ID = "", DATE_AJOUT = "";
        boolean BOOSTED, BROKEN;
        List<String> TITRES = new ArrayList<>();
    }

    static class Categorie { int ID; String NOM = ""; }

    static class Ville { String ID = "", NOM = "", REGION = ""; double LATITUDE, LONGITUDE; }

    static class Data {
        List<Radio> RADIOS = new ArrayList<>();
        List<Categorie> CATEGORIES = new ArrayList<>();
        List<Ville> VILLES = new ArrayList<>();
        JsonObject PARAM = new JsonObject();
        String POLICY_HTML = "";
    }

    private static HttpServer server;
    private static Data data;
    // identifiant -> (radio id -> time liked, in liking order)
    private static final Map<String, LinkedHashMap<Integer, Long>> LIKES = new HashMap<>();
    // identifiant -> radio ids in play order
    private static final Map<String, List<Integer>> PLAYS = new HashMap<>();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, Boolean> NOTIF_ENABLED = new HashMap<>();

    public static synchronized void start() {
        if (server != null)
            return;
        try (InputStream in = RadioServer.class.getResourceAsStream("/radio-server.json")) {
            if (in == null)
                throw new IllegalStateException("resource /radio-server.json not on the classpath");
            data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "radio-server");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", RadioServer::handle);
            // The dispatcher thread inherits the daemon flag of the thread that starts it: started from
            // a daemon thread, the server does not keep a test's JVM alive (main() blocks on its own).
            Thread starter = new Thread(s::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("cannot start the radio server on port " + PORT, e);
        }
    }

    public static void main(String[] a) throws InterruptedException {
        start();
        System.out.println("Radio server on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    // ---- read-only accessors for tests ----

    public static synchronized Set<Integer> likes(String identifiant) {
        return new LinkedHashSet<>(LIKES.getOrDefault(identifiant, new LinkedHashMap<>()).keySet());
    }

    public static synchronized String registeredToken(String uuid) { return TOKENS.get(uuid); }

    public static synchronized Boolean notifEnabled(String uuid) { return NOTIF_ENABLED.get(uuid); }

    public static synchronized List<Integer> plays(String identifiant) {
        return new ArrayList<>(PLAYS.getOrDefault(identifiant, List.of()));
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/stream/")) {
                stream(ex, path.substring("/stream/".length()));
            } else if (path.equals("/api/policy")) {
                send(ex, 200, "text/html; charset=utf-8", data.POLICY_HTML);
            } else {
                JsonElement answer = answer(path, query(ex.getRequestURI().getRawQuery()), host(ex));
                if (answer == null)
                    send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
                else
                    send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer));
            }
        } catch (IllegalArgumentException e) {
            send(ex, 400, "text/plain; charset=utf-8", "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", "server error: " + e);
        } finally {
            ex.close();
        }
    }

    private static synchronized JsonElement answer(String path, Map<String, String> q, String host) {
        JsonObject o = new JsonObject();
        switch (path) {
            case "/api/radios" -> {
                o.add("RADIOS", radios(q, host));
                o.addProperty("NB_RADIOS_LIKED", likedMap(q.get("identifiant")).size());
            }
            case "/api/like" -> {
                Radio r = radio(q.get("id"));
                Map<Integer, Long> liked = likedMap(q.get("identifiant"));
                if ("1".equals(q.get("fav")))
                    liked.putIfAbsent(r.ID, System.currentTimeMillis());
                else
                    liked.remove(r.ID);
                o.addProperty("NB_RADIOS_LIKED", liked.size());
            }
            case "/api/play" -> {
                PLAYS.computeIfAbsent(q.get("identifiant"), k -> new ArrayList<>()).add(radio(q.get("id")).ID);
                o.addProperty("ok", true);
            }
            case "/api/categories" -> o.add("CATEGORIES", GSON.toJsonTree(data.CATEGORIES));
            case "/api/villes" -> {
                String search = q.get("search").toLowerCase();
                o.add("VILLES", GSON.toJsonTree(data.VILLES.stream()
                        .filter(v -> v.NOM.toLowerCase().contains(search))
                        .sorted(Comparator.comparing((Ville v) -> v.NOM, String.CASE_INSENSITIVE_ORDER))
                        .collect(Collectors.toList())));
            }
            case "/api/ville_nearest" -> o.add("VILLE", nearest(q.get("latitude"), q.get("longitude")));
            case "/gestion/param" -> o = data.PARAM;
            case "/notif/register" -> {
                TOKENS.put(required(q, "uuid"), q.get("token"));
                o.addProperty("ok", true);
            }
            case "/notif/set" -> {
                NOTIF_ENABLED.put(required(q, "uuid"), "1".equals(q.get("enabled")));
                o.addProperty("ok", true);
            }
            default -> o = null;
        }
        return o;
    }

    private static JsonArray radios(Map<String, String> q, String host) {
        String identifiant = q.get("identifiant"), search = q.get("search").toLowerCase(), ville = q.get("ville");
        int categorie = number(q.get("categorie"), "categorie", 0);
        int page = number(q.get("page"), "page", 1);
        if (page < 1 && page != -1)
            throw new IllegalArgumentException("page must be -1 or >= 1: " + page);
        Map<Integer, Long> liked = likedMap(identifiant);
        List<Integer> played = PLAYS.getOrDefault(identifiant, List.of());
        Predicate<Radio> keep = r -> r.NOM.toLowerCase().contains(search)
                && (categorie == 0 || r.CATEGORIE_ID == categorie);
        Comparator<Radio> boostedFirst = Comparator.comparing((Radio r) -> !r.BOOSTED);
        Comparator<Radio> popular = boostedFirst.thenComparing((Radio r) -> r.POPULARITE, Comparator.reverseOrder());
        String order = q.get("order").isEmpty() ? "POPULAR" : q.get("order");
        List<Radio> list = switch (order) {
            case "POPULAR" -> sorted(keep, popular);
            case "NOUVEAUTE" -> sorted(keep, boostedFirst.thenComparing((Radio r) -> r.DATE_AJOUT, Comparator.reverseOrder()));
            case "DISCOVER" -> sorted(keep.and(r -> !played.contains(r.ID)), popular);
            case "LOCAL" -> sorted(keep.and(r -> ville.isEmpty() || r.VILLE_ID.equals(ville)), popular);
            case "FAVORIS" -> {
                List<Integer> ids = new ArrayList<>(liked.keySet()); // liking order = date order
                Comparator<Radio> c = "SORT_BY_DATE".equals(q.get("sort_by"))
                        ? Comparator.comparingInt((Radio r) -> ids.indexOf(r.ID))
                        : Comparator.comparing((Radio r) -> r.NOM, String.CASE_INSENSITIVE_ORDER);
                yield sorted(keep.and(r -> liked.containsKey(r.ID)),
                        "desc".equalsIgnoreCase(q.get("order_by")) ? c.reversed() : c);
            }
            case "RECENT" -> {
                List<Radio> recent = new ArrayList<>();
                for (int i = played.size() - 1; i >= 0; i--) {
                    Radio r = find(played.get(i));
                    if (r != null && keep.test(r) && !recent.contains(r))
                        recent.add(r);
                }
                yield recent;
            }
            case "PODCAST" -> new ArrayList<>();
            default -> throw new IllegalArgumentException("unknown order: " + order);
        };
        if (page != -1) {
            int from = Math.min((page - 1) * PAGE_SIZE, list.size());
            list = list.subList(from, Math.min(from + PAGE_SIZE, list.size()));
        }
        JsonArray out = new JsonArray();
        for (Radio r : list)
            out.add(radioJson(r, liked.containsKey(r.ID), host));
        return out;
    }

    private static List<Radio> sorted(Predicate<Radio> keep, Comparator<Radio> order) {
        return data.RADIOS.stream().filter(keep).sorted(order).collect(Collectors.toList());
    }

    private static JsonObject radioJson(Radio r, boolean fav, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", r.ID);
        o.addProperty("ID_INTERNE", r.ID);
        o.addProperty("NOM", r.NOM);
        o.addProperty("CATEGORIE", data.CATEGORIES.stream().filter(c -> c.ID == r.CATEGORIE_ID)
                .map(c -> c.NOM).findFirst().orElse(""));
        o.addProperty("URL_STREAM", "http://" + host + "/stream/" + r.ID);
        o.addProperty("URL_IMAGE_MINI", "");
        o.addProperty("BITRATE", r.BITRATE);
        o.addProperty("FAV", fav);
        o.addProperty("is_boosted", r.BOOSTED);
        return o;
    }

    private static JsonElement nearest(String latitude, String longitude) {
        double lat, lon;
        try {
            lat = Double.parseDouble(latitude);
            lon = Double.parseDouble(longitude);
        } catch (NumberFormatException e) {
            return JsonNull.INSTANCE;
        }
        return data.VILLES.stream().min(Comparator.comparingDouble(v -> distanceKm(lat, lon, v.LATITUDE, v.LONGITUDE)))
                .<JsonElement>map(GSON::toJsonTree).orElse(JsonNull.INSTANCE);
    }

    /** Great-circle distance (haversine). */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static void stream(HttpExchange ex, String id) throws IOException {
        Radio r;
        try {
            r = find(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            r = null;
        }
        if (r == null || r.BROKEN) {
            send(ex, 404, "text/plain; charset=utf-8", "no stream: " + id);
            return;
        }
        boolean meta = "1".equals(String.valueOf(ex.getRequestHeaders().getFirst("Icy-MetaData")).trim());
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        if (meta)
            ex.getResponseHeaders().set("icy-metaint", String.valueOf(META_INT));
        ex.sendResponseHeaders(200, 0);
        // The body is zero bytes, not encoded audio. When the client sends Icy-MetaData: 1, a
        // metadata block follows every 8192 bytes, as the ICY protocol lays this out. The title
        // moves on every fourth block, so about every 0.8 s with the 200 ms pause. Example: with
        // three titles, block 9 gives 9/4 = 2, so the third title.
        byte[] silence = new byte[META_INT];
        try (OutputStream out = ex.getResponseBody()) {
            for (long block = 0; ; block++) {
                out.write(silence);
                if (meta) {
                    String title = r.TITRES.isEmpty() ? "" : r.TITRES.get((int) ((block / 4) % r.TITRES.size()));
                    out.write(metaBlock("StreamTitle='" + title + "';"));
                }
                out.flush();
                Thread.sleep(200);
            }
        } catch (IOException e) {
            // the client closed the stream
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** One ICY metadata block: a length byte L, then 16*L bytes holding the text, zero-padded. */
    private static byte[] metaBlock(String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        // Example: a 20-byte text gives L = (20+15)/16 = 2, so a 33-byte block whose last 12 bytes
        // are zero. A text longer than 4080 bytes is cut to 255 × 16.
        int len = Math.min((t.length + 15) / 16, 255);
        byte[] b = new byte[1 + 16 * len];
        b[0] = (byte) len;
        System.arraycopy(t, 0, b, 1, Math.min(t.length, 16 * len));
        return b;
    }

    // ---- helpers ----

    private static Map<Integer, Long> likedMap(String identifiant) {
        return LIKES.computeIfAbsent(identifiant, k -> new LinkedHashMap<>());
    }

    private static Radio find(int id) {
        return data.RADIOS.stream().filter(r -> r.ID == id).findFirst().orElse(null);
    }

    private static Radio radio(String id) {
        Radio r = find(number(id, "id", -1));
        if (r == null)
            throw new IllegalArgumentException("unknown radio id: " + id);
        return r;
    }

    private static int number(String value, String name, int empty) {
        if (value.isEmpty())
            return empty;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad number for " + name + ": " + value);
        }
    }

    private static String required(Map<String, String> q, String name) {
        if (q.get(name).isEmpty())
            throw new IllegalArgumentException("missing " + name);
        return q.get(name);
    }

    /** Query parameters, URL-decoded as UTF-8; a missing parameter reads as "". */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>() {
            @Override
            public String get(Object key) { return getOrDefault(key, ""); }
        };
        if (raw == null)
            return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? "127.0.0.1:" + PORT : host;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
