package com.norvolia.gunskins.skins;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ConnectException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds and downloads skin packs from the pack site (Modrinth's public API v2, no token). Every call
 * is asynchronous; the futures complete on the http client's threads.
 *
 * <p>The API base is the system property {@code gunskins.packs.api}, by default
 * {@value #DEFAULT_API}.
 */
public final class PackBrowser {

    public static final String DEFAULT_API = "https://api.modrinth.com/v2";
    /** Official packs carry this in their title. */
    public static final String FILTER = "[TACZ] SkinPack";
    private static final int LIMIT = 50;
    private static final Duration TIMEOUT = Duration.ofSeconds(20);
    private static final String USER_AGENT = "norvolia/gunskins (Minecraft mod)";

    private static final Gson GSON = new Gson();
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();
    private static final Map<String, Details> DETAILS = new ConcurrentHashMap<>();

    private PackBrowser() {}

    /** One pack found by a search. */
    public static final class Remote {
        public final String id;
        public final String title;
        public final String description;
        public final int downloads;
        public final int followers;
        /** null when the pack has no icon */
        public final String iconUrl;
        public final List<String> gallery;
        private final String slug;
        private final String projectType;

        private Remote(RawHit hit) {
            id = hit.project_id;
            title = hit.title;
            description = hit.description == null ? "" : hit.description;
            downloads = hit.downloads;
            followers = hit.follows;
            iconUrl = hit.icon_url;
            gallery = hit.gallery == null ? List.of() : List.copyOf(hit.gallery);
            slug = hit.slug == null ? hit.project_id : hit.slug;
            projectType = hit.project_type == null ? "project" : hit.project_type;
        }

        public String pageUrl() {
            return "https://modrinth.com/" + projectType + "/" + slug;
        }
    }

    /** The full page of one pack. */
    public static final class Details {
        /** The long description (markdown), "" when there is none. */
        public final String body;
        /** Gallery image urls. */
        public final List<String> images;

        private Details(String body, List<String> images) {
            this.body = body;
            this.images = images;
        }
    }

    /** A reply with a status outside 2xx. */
    public static final class StatusException extends RuntimeException {
        public final int status;

        StatusException(String url, int status) {
            super("HTTP " + status + " from " + url);
            this.status = status;
        }
    }

    /** Packs matching the user's words whose title carries {@link #FILTER}, in the site's order. */
    public static CompletableFuture<List<Remote>> list(String query) {
        String words = (FILTER + " " + query).trim();
        String url = api() + "/search?query=" + URLEncoder.encode(words, StandardCharsets.UTF_8) + "&limit=" + LIMIT;
        return text(url).thenApply(body -> {
            RawSearch search = GSON.fromJson(body, RawSearch.class);
            List<Remote> out = new ArrayList<>();
            if (search != null && search.hits != null) {
                for (RawHit hit : search.hits) {
                    // The search is fuzzy, so packs that only resemble the words are dropped.
                    if (hit.title != null && hit.title.contains(FILTER)) out.add(new Remote(hit));
                }
            }
            return List.copyOf(out);
        });
    }

    /** Fetches a pack's page; the result is kept for {@link #cachedDetails}. */
    public static CompletableFuture<Details> details(String id) {
        return text(api() + "/project/" + id).thenApply(body -> {
            RawProject project = GSON.fromJson(body, RawProject.class);
            List<String> images = new ArrayList<>();
            if (project.gallery != null) {
                for (RawImage image : project.gallery) if (image.url != null) images.add(image.url);
            }
            Details details = new Details(project.body == null ? "" : project.body, List.copyOf(images));
            DETAILS.put(id, details);
            return details;
        });
    }

    /** The details fetched earlier for this id, null when none were. */
    public static Details cachedDetails(String id) {
        return DETAILS.get(id);
    }

    /**
     * Saves the primary file of the pack's newest version into {@link PackOrder#dir()} and gives
     * its file name. A file of that name is replaced.
     */
    public static CompletableFuture<String> download(Remote remote) {
        return text(api() + "/project/" + remote.id + "/version").thenCompose(body -> {
            // The site lists versions newest first.
            RawVersion[] versions = GSON.fromJson(body, RawVersion[].class);
            if (versions == null || versions.length == 0 || versions[0].files == null || versions[0].files.isEmpty()) {
                throw new IllegalStateException("no file to download for " + remote.title);
            }
            RawFile file = versions[0].files.get(0);
            for (RawFile f : versions[0].files) {
                if (f.primary) {
                    file = f;
                    break;
                }
            }
            // Only the last part of the name is kept, so a name from the site cannot leave the folder.
            String name = Path.of(file.filename).getFileName().toString();
            return bytes(file.url).thenApply(data -> {
                try {
                    Path dir = PackOrder.dir();
                    Files.createDirectories(dir);
                    Files.write(dir.resolve(name), data);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return name;
            });
        });
    }

    /** The raw bytes at a url, such as an icon or gallery image. */
    public static CompletableFuture<byte[]> bytes(String url) {
        HttpRequest request;
        try {
            request = HttpRequest.newBuilder(URI.create(url))
                    .timeout(TIMEOUT)
                    .header("User-Agent", USER_AGENT)
                    .GET()
                    .build();
        } catch (IllegalArgumentException e) {
            // A malformed url fails the future rather than the caller.
            return CompletableFuture.failedFuture(e);
        }
        return HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofByteArray()).thenApply(response -> {
            if (response.statusCode() / 100 != 2) throw new StatusException(url, response.statusCode());
            return response.body();
        });
    }

    /**
     * The lang key describing a failure: no connection, a timeout or an error status from the
     * server; "" for anything else.
     */
    public static String errorKey(Throwable error) {
        Throwable cause = error;
        while (cause instanceof CompletionException && cause.getCause() != null) cause = cause.getCause();
        // A connect timeout is an HttpTimeoutException too, so it is checked before ConnectException.
        if (cause instanceof HttpTimeoutException) return "gunskins.packs.error.timeout";
        if (cause instanceof ConnectException || cause instanceof UnknownHostException) return "gunskins.packs.error.offline";
        if (cause instanceof StatusException) return "gunskins.packs.error.server";
        return "";
    }

    private static String api() {
        return System.getProperty("gunskins.packs.api", DEFAULT_API);
    }

    private static CompletableFuture<String> text(String url) {
        return bytes(url).thenApply(data -> new String(data, StandardCharsets.UTF_8));
    }

    /* Filled by Gson by field name, hence the snake_case fields. */

    private static class RawSearch {
        List<RawHit> hits;
    }

    private static class RawHit {
        String project_id, slug, project_type, title, description, icon_url;
        int downloads, follows;
        List<String> gallery;
    }

    private static class RawProject {
        String body;
        List<RawImage> gallery;
    }

    private static class RawImage {
        String url;
    }

    private static class RawVersion {
        List<RawFile> files;
    }

    private static class RawFile {
        String url, filename;
        boolean primary;
    }
}
