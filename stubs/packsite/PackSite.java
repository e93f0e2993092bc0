// Stand-in of the pack site for running the mod here (see README); not the real site.
package packsite;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.*;
import java.util.stream.Stream;

/**
 * Serves the few API v2 routes the pack browser uses, built from a data folder with one
 * sub-folder per pack (pack.json, zips, icon.png|icon.gif, other png/gif = gallery).
 * The folder name is the project id. Data is re-read on every request.
 * A path prefix /status/&lt;code&gt;/ answers that status with a JSON error, for error tests.
 */
public final class PackSite {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/packsite/data");
        HttpServer s = start(port, data);
        System.out.println("http://127.0.0.1:" + s.getAddress().getPort() + "/v2");
    }

    /** Starts on 127.0.0.1 (port 0 = any free port); the caller stops it. */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Path data = dataDir.toAbsolutePath().normalize();
        s.createContext("/", ex -> {
            try (ex) { handle(ex, data); } catch (Exception e) {
                try { send(ex, 500, err("internal_error", String.valueOf(e))); } catch (Exception ignored) {}
            }
        });
        s.start();
        return s;
    }

    private static void handle(HttpExchange ex, Path data) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] seg = Arrays.stream(path.split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
        // The /status/<code> prefix exists only here: any code from 100 to 599 is answered with a
        // JSON error body, so /status/503/v2/search gives 503 whatever follows.
        if (seg.length >= 2 && seg[0].equals("status") && seg[1].matches("[1-5]\\d\\d")) {
            int code = Integer.parseInt(seg[1]);
            send(ex, code, err("status_" + code, "forced status " + code + " for " + path));
            return;
        }
        if (!ex.getRequestMethod().equals("GET")) { send(ex, 405, err("method_not_allowed", "only GET")); return; }
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        if (seg.length == 3 && seg[0].equals("files")) { file(ex, data, seg[1], seg[2]); return; }
        if (seg.length >= 2 && seg[0].equals("v2")) {
            if (seg.length == 2 && seg[1].equals("search")) { send(ex, 200, search(data, base, query(ex))); return; }
            if (seg[1].equals("project") && (seg.length == 3 || seg.length == 4 && seg[3].equals("version"))) {
                Pack p = find(data, seg[2]);
                if (p == null) { send(ex, 404, err("not_found", "the requested project was not found")); return; }
                send(ex, 200, seg.length == 3 ? project(p, base) : versions(p, base));
                return;
            }
        }
        send(ex, 404, err("not_found", "no route for " + path));
    }

    private record Pack(String id, Path dir, JsonObject meta) {
        String str(String k, String d) { return meta.get(k) instanceof JsonPrimitive e ? e.getAsString() : d; }
        long num(String k) { return meta.get(k) instanceof JsonPrimitive e ? e.getAsLong() : 0; }
        String slug() { return str("slug", id); }
    }

    private static List<Pack> packs(Path data) throws IOException {
        List<Pack> out = new ArrayList<>();
        if (!Files.isDirectory(data)) return out;
        try (Stream<Path> dirs = Files.list(data)) {
            for (Path d : (Iterable<Path>) dirs.sorted()::iterator) {
                Path pj = d.resolve("pack.json");
                if (!Files.isRegularFile(pj) || d.getFileName().toString().startsWith(".")) continue;
                JsonObject meta;
                try { meta = JsonParser.parseString(Files.readString(pj)).getAsJsonObject(); }
                catch (Exception e) { System.err.println("packsite: bad " + pj + ": " + e); continue; }
                out.add(new Pack(d.getFileName().toString(), d, meta));
            }
        }
        return out;
    }

    private static Pack find(Path data, String idOrSlug) throws IOException {
        for (Pack p : packs(data)) if (p.id().equals(idOrSlug) || p.slug().equals(idOrSlug)) return p;
        return null;
    }

    private static List<String> files(Pack p, String... exts) throws IOException {
        try (Stream<Path> s = Files.list(p.dir())) {
            return s.filter(Files::isRegularFile).map(f -> f.getFileName().toString())
                    .filter(n -> !n.startsWith(".") && Arrays.stream(exts).anyMatch(e -> n.toLowerCase(Locale.ROOT).endsWith(e)))
                    .sorted().toList();
        }
    }

    private static String icon(Pack p, String base) throws IOException {
        return files(p, ".png", ".gif").stream().filter(n -> n.matches("(?i)icon\\..*")).map(n -> url(base, p, n)).findFirst().orElse(null);
    }

    private static List<String> gallery(Pack p) throws IOException {
        return files(p, ".png", ".gif").stream().filter(n -> !n.matches("(?i)icon\\..*")).toList();
    }

    private static String url(String base, Pack p, String file) {
        return base + "/files/" + enc(p.id()) + "/" + enc(file);
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"); }

    private static JsonObject search(Path data, String base, Map<String, String> q) throws IOException {
        List<String> words = Arrays.stream(strip(q.getOrDefault("query", "")).split("\\s+")).filter(w -> !w.isEmpty()).toList();
        // Only query, limit and offset are read; the real search API's facets and index parameters
        // are ignored here.
        int limit = clamp(q.get("limit"), 10, 0, 100), offset = clamp(q.get("offset"), 0, 0, Integer.MAX_VALUE);
        List<Pack> match = new ArrayList<>();
        for (Pack p : packs(data)) {
            String text = strip(p.str("title", p.id()) + " " + p.str("description", ""));
            // Matching is a plain substring test of every query word against the lowercased title
            // and description, so "gun" also hits "gunsmith", and an empty query matches every
            // pack.
            if (words.stream().allMatch(text::contains)) match.add(p);
        }
        // Hits are always ordered by downloads, highest first, with ties by folder name; the real
        // search sorts by its index parameter and defaults to relevance.
        match.sort(Comparator.comparingLong((Pack p) -> -p.num("downloads")).thenComparing(Pack::id));
        JsonArray hits = new JsonArray();
        for (Pack p : match.subList(Math.min(offset, match.size()), Math.min(match.size(), offset + limit))) {
            JsonArray g = new JsonArray();
            for (String n : gallery(p)) g.add(url(base, p, n));
            hits.add(obj("project_id", p.id(), "slug", p.slug(), "title", p.str("title", p.id()),
                    "description", p.str("description", ""), "downloads", p.num("downloads"), "follows", p.num("follows"),
                    "icon_url", icon(p, base), "gallery", g, "project_type", p.str("project_type", "mod"),
                    "author", p.str("author", "unknown")));
        }
        return obj("hits", hits, "offset", offset, "limit", limit, "total_hits", match.size());
    }

    /** Lower case with bracket characters removed, so "[TACZ]" matches as "tacz". */
    private static String strip(String s) { return s.toLowerCase(Locale.ROOT).replaceAll("[\\[\\](){}<>]", ""); }

    private static int clamp(String v, int def, int min, int max) {
        try { return v == null ? def : Math.max(min, Math.min(max, Integer.parseInt(v.trim()))); }
        catch (NumberFormatException e) { return def; }
    }

    private static JsonObject project(Pack p, String base) throws IOException {
        JsonArray g = new JsonArray();
        // Here the first image in file-name order is always the featured one, while on the real
        // site the project's author picks it.
        for (String n : gallery(p))
            g.add(obj("url", url(base, p, n), "title", n.replaceAll("\\.[^.]*$", ""), "featured", g.isEmpty()));
        return obj("id", p.id(), "slug", p.slug(), "title", p.str("title", p.id()), "description", p.str("description", ""),
                "body", p.str("body", ""), "downloads", p.num("downloads"), "followers", p.num("follows"),
                "icon_url", icon(p, base), "project_type", p.str("project_type", "mod"), "gallery", g);
    }

    /** Newest first: pack.json "versions" order, then unlisted zips by name descending. */
    private static JsonArray versions(Pack p, String base) throws IOException {
        List<String> zips = new ArrayList<>(files(p, ".zip"));
        zips.sort(Comparator.reverseOrder());
        List<String> order = new ArrayList<>();
        if (p.meta().get("versions") instanceof JsonArray listed)
            for (JsonElement e : listed) if (zips.contains(e.getAsString()) && !order.contains(e.getAsString())) order.add(e.getAsString());
        for (String z : zips) if (!order.contains(z)) order.add(z);
        long newest = 0;
        for (String z : order) newest = Math.max(newest, Files.getLastModifiedTime(p.dir().resolve(z)).toMillis());
        JsonArray out = new JsonArray();
        // Publish dates here are derived from file times: with three zips, index 2 gets the newest
        // zip's modified time minus 172800 seconds, whereas the real API returns when each version
        // was uploaded.
        for (int i = 0; i < order.size(); i++) {
            String z = order.get(i);
                String stem = z.replaceAll("(?i)\\.zip$", "");
            // The version number comes from the file name ("pack_v2.1.zip" gives stem "pack_v2.1",
            // then "2.1"); a stem with no separator before a digit stays whole, while the real API
            // returns the number given at upload.
            String number = stem.replaceFirst("^.*?[-_ ]v?(?=\\d[\\w.]*$)", ""); // "neon-1.0" -> "1.0"
            byte[] bytes = Files.readAllBytes(p.dir().resolve(z));
            JsonArray fs = new JsonArray();
            fs.add(obj("url", url(base, p, z), "filename", z, "primary", true, "size", bytes.length,
                    "hashes", obj("sha1", hash("SHA-1", bytes), "sha512", hash("SHA-512", bytes))));
            // dates follow the listed order: newest file time, one day earlier per older version
            out.add(obj("id", p.id() + "-" + stem, "project_id", p.id(), "name", p.str("title", p.id()) + " " + number,
                    "version_number", number, "date_published", Instant.ofEpochSecond(newest / 1000 - i * 86400L).toString(),
                    "files", fs));
        }
        return out;
    }

    private static String hash(String alg, byte[] b) {
        try { return HexFormat.of().formatHex(MessageDigest.getInstance(alg).digest(b)); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static void file(HttpExchange ex, Path data, String folder, String name) throws IOException {
        Path f = data.resolve(folder).resolve(name).normalize();
        if (folder.startsWith(".") || name.startsWith(".") || !f.startsWith(data) || !f.getParent().getParent().equals(data)
                || !Files.isRegularFile(f)) {
            send(ex, 404, err("not_found", "no such file")); return;
        }
        String n = name.toLowerCase(Locale.ROOT);
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : n.endsWith(".zip") ? "application/zip"
                : n.endsWith(".json") ? "application/json" : "application/octet-stream";
        raw(ex, 200, type, Files.readAllBytes(f));
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JsonObject err(String error, String description) { return obj("error", error, "description", description); }

    /** Key, value, key, value...; values are JsonElement, Number, Boolean, String or null. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement e ? e : v instanceof Number n ? new JsonPrimitive(n)
                    : v instanceof Boolean b ? new JsonPrimitive(b) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        raw(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void raw(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }
}
