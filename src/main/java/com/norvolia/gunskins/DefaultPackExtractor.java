package com.norvolia.gunskins;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraftforge.fml.ModList;

/**
 * Extracts the bundled default pack into the config folder.
 *
 * On a fresh install or when the installed pack version is older than the bundled one,
 * the whole bundle is laid down (mods/* only on a fresh install). The auto-synced
 * namespaces (guns/tacz, guns/blueprints, gloves) are synced on every run: missing
 * files are added and a synced file is only overwritten when it still matches the hash
 * recorded in the manifest of bundled hashes as last written.
 */
public final class DefaultPackExtractor {

    /** Version of the bundled default_pack; installs below it get a full extract. */
    private static final int PACK_VERSION = 7;
    /**
     * Stored under guns/ rather than the root. A missing or unparsable file reads as version 0,
     * which counts as a fresh install.
     */
    private static final String VERSION_FILE = "pack_version.txt";
    /**
     * JSON map from relative path (forward slashes) to the SHA-1 hex of the bundled file as of the
     * last run. Only auto-synced paths are ever recorded.
     */
    private static final String MANIFEST_FILE = ".pack_manifest.json";
    private static final Gson GSON = new Gson();

    private DefaultPackExtractor() {}

    /** Paths kept in sync with the bundle on every run: missing files are added,
     *  unedited files refreshed, edited files preserved. */
    private static boolean isAutoSynced(String rel) {
        // Each prefix ends in '/' so a sibling folder such as "guns/taczx" does not match. For
        // directories, the caller appends "/" to rel first.
        return rel.startsWith("guns/tacz/")
                || rel.startsWith("guns/blueprints/")
                || rel.startsWith("gloves/");
    }

    public static void run() {
        Path root = GunSkinsMod.configDir();
        Path versionFile = root.resolve("guns").resolve(VERSION_FILE);

        int installed = readVersion(versionFile);
        boolean freshInstall = installed <= 0 || isEmptyOrMissing(root);
        // fresh install OR an older pack version: lay down the whole bundle.
        boolean fullExtract = freshInstall || installed < PACK_VERSION;

        Path source = ModList.get().getModFileById(GunSkinsMod.MODID).getFile().findResource("default_pack");
        if (source == null || !Files.isDirectory(source)) {
            System.err.println("[Tallow Works] default_pack not found in mod resources");
            return;
        }

        Path manifestFile = root.resolve(MANIFEST_FILE);
        Map<String, String> oldManifest = readManifest(manifestFile);
        // No manifest on an up-to-date install: we can't tell which synced files the
        // operator edited, so this run only seeds the manifest.
        boolean seedOnly = !fullExtract && oldManifest.isEmpty();
        // TreeMap keeps the keys sorted, so the written manifest is identical across runs with the
        // same bundle.
        Map<String, String> newManifest = new TreeMap<>();
        int added = 0, updated = 0, skipped = 0, copied = 0;
        try {
            Files.createDirectories(root);
            try (Stream<Path> walk = Files.walk(source)) {
                for (Path from : (Iterable<Path>) walk::iterator) {
                    // Separators are normalised to '/' so the prefix checks and manifest keys
                    // match on Windows. An empty rel is the source root itself.
                    String rel = source.relativize(from).toString().replace('\\', '/');
                    if (rel.isEmpty()) continue;
                    Path to = root.resolve(rel);
                    if (Files.isDirectory(from)) {
                        // outside a full extract, only directories of the synced namespaces are created
                        if (fullExtract || isAutoSynced(rel + "/")) Files.createDirectories(to);
                        continue;
                    }
                    byte[] data = Files.readAllBytes(from);
                    String modHash = sha1(data);

                    if (isAutoSynced(rel)) {
                        // Every bundled synced path is recorded with the bundled hash, whether or
                        // not it is written. Paths that leave the bundle drop out of the manifest.
                        newManifest.put(rel, modHash);
                        if (!Files.exists(to)) {
                            write(to, data);
                            added++;
                            continue;
                        }
                        String localHash = sha1(Files.readAllBytes(to));
                        // An identical file needs no write and changes no counter.
                        if (localHash.equals(modHash)) continue;
                        // This is null when the previous manifest did not list the path. Such a
                        // file falls through to "skipped".
                        String shippedHash = oldManifest.get(rel);
                        if (seedOnly) {
                            skipped++; // first look: conservatively assume edited
                        } else if (shippedHash != null && shippedHash.equals(localHash)) {
                            // operator never touched it → sync the bundled update
                            write(to, data);
                            updated++;
                        } else {
                            skipped++; // operator edited it → their choice wins
                        }
                        continue;
                    }

                    // Everything else is extracted only on a full extract; mods/* only on a fresh install.
                    if (fullExtract && (freshInstall || !rel.startsWith("mods/"))) {
                        Files.createDirectories(to.getParent());
                        Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
                        copied++;
                    }
                }
            }
            // The version and manifest are written only after the whole walk succeeds. An
            // IOException mid-walk skips both, so the next run retries the same extract.
            Files.createDirectories(versionFile.getParent());
            Files.writeString(versionFile, Integer.toString(PACK_VERSION), StandardCharsets.UTF_8);
            writeManifest(manifestFile, newManifest);
            if (fullExtract) {
                System.out.println("[Tallow Works] default pack v" + PACK_VERSION + " extracted ("
                        + (copied + added) + " files, was v" + installed + ")");
            }
            // During a full extract, synced additions are already counted in the extract total
            // above.
            if (added + updated + skipped > 0 && !fullExtract) {
                System.out.println("[Tallow Works] pack sync: " + added + " new, " + updated
                        + " refreshed, " + skipped + " kept as edited"
                        + (seedOnly ? " (first run: manifest seeded, nothing overwritten)" : ""));
            }
        } catch (IOException e) {
            System.err.println("[Tallow Works] failed to extract default pack: " + e);
        }
    }

    private static void write(Path to, byte[] data) throws IOException {
        Path parent = to.getParent();
        if (parent != null) Files.createDirectories(parent);
        Files.write(to, data);
    }

    private static String sha1(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            // Two lowercase hex digits per byte, high nibble first: 0x3A becomes "3a". A 20-byte
            // SHA-1 gives 40 characters.
            for (byte b : digest) sb.append(Character.forDigit((b >> 4) & 0xF, 16))
                    .append(Character.forDigit(b & 0xF, 16));
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(Arrays.hashCode(data));
        }
    }

    private static Map<String, String> readManifest(Path f) {
        try {
            String json = Files.readString(f, StandardCharsets.UTF_8);
            Map<String, String> m = GSON.fromJson(json,
                    new TypeToken<Map<String, String>>() {}.getType());
            // An empty file parses to null. Both null and any read or parse failure yield an empty
            // map, which on an up-to-date install triggers seed-only mode.
            return m == null ? new HashMap<>() : m;
        } catch (Exception ignored) {
            return new HashMap<>();
        }
    }

    private static void writeManifest(Path f, Map<String, String> manifest) {
        try {
            Files.writeString(f, GSON.toJson(manifest), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[Tallow Works] failed to write pack manifest: " + e);
        }
    }

    private static int readVersion(Path f) {
        try {
            // trim() tolerates a trailing newline. Anything non-numeric gives 0.
            return Integer.parseInt(Files.readString(f, StandardCharsets.UTF_8).trim());
        } catch (Exception ignored) {
            return 0;
        }
    }

    private static boolean isEmptyOrMissing(Path root) {
        if (!Files.isDirectory(root)) return true;
        try (Stream<Path> s = Files.list(root)) {
            return s.findAny().isEmpty();
        } catch (IOException e) {
            // An unlistable root is treated as empty, which forces a fresh install.
            return true;
        }
    }
}
