/*
 * Tests DefaultPackExtractor, which copies the bundled default_pack resources into
 * config/gunskins. The extractor also writes guns/pack_version.txt and a .pack_manifest.json that
 * maps each bundled path to its SHA-1 hex hash. On later runs it restores deleted files, refreshes
 * files whose hash still matches the manifest, and keeps files the user changed. run() points
 * gunskins.gamedir at each test's temp folder before extracting, and restore() puts the earlier
 * value back after each test.
 */
package com.norvolia.gunskins;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefaultPackExtractorTest {
    /**
     * Must list exactly the files under /default_pack/, because the tests compare the written
     * manifest with a manifest built from this list.
     */
    static final List<String> BUNDLE = List.of("gloves/full/woodland/woodland.png",
            "guns/blueprints/asiimov.json", "guns/blueprints/hanami.json", "guns/blueprints/sinon.json",
            "guns/tacz/ak47/asiimov/asiimov.png", "guns/tacz/hk_mp5a5/hanami/hanami.png", "guns/tacz/m4a1/sinon/sinon.png");
    static final String HANAMI = "guns/blueprints/hanami.json", ASIIMOV = "guns/blueprints/asiimov.json",
            SINON = "guns/blueprints/sinon.json";

    @TempDir Path temp;
    private String game;

    static byte[] bundled(String rel) throws IOException {
        // A path missing from the classpath makes getResourceAsStream return null, so the test
        // fails here with a NullPointerException.
        return DefaultPackExtractorTest.class.getResourceAsStream("/default_pack/" + rel).readAllBytes();
    }

    static String sha1(byte[] data) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(data));
    }

    /** The manifest a run writes: every bundled file with its hash, sorted. */
    static Map<String, String> bundleManifest() throws Exception {
        Map<String, String> m = new TreeMap<>();
        for (String rel : BUNDLE) m.put(rel, sha1(bundled(rel)));
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> manifest(Path root) throws IOException {
        // Gson fills a raw Map with String values. Map.equals then compares it with the TreeMap
        // from bundleManifest whatever the map types are.
        return new Gson().fromJson(Files.readString(root.resolve(".pack_manifest.json")), Map.class);
    }

    /** Runs the extractor against the temp game folder; gives its config folder. */
    private Path run() {
        TestGame.start();
        // The earlier gamedir is saved only on the first call, so a second run() in one test does
        // not save the temp path as the value to restore.
        if (game == null) game = System.getProperty("gunskins.gamedir");
        System.setProperty("gunskins.gamedir", temp.toString());
        DefaultPackExtractor.run();
        return temp.resolve("config/gunskins");
    }

    @AfterEach
    void restore() {
        if (game != null) System.setProperty("gunskins.gamedir", game);
    }

    @Test
    void startExtractsTheDefaultPackWithVersionAndManifest() throws Exception {
        // Calls no run(), so it checks what start-up extraction left under
        // GunSkinsMod.configDir().
        TestGame.start();
        Path root = GunSkinsMod.configDir();
        for (String rel : BUNDLE) assertArrayEquals(bundled(rel), Files.readAllBytes(root.resolve(rel)), rel);
        // The file must read exactly "7", with no trailing newline.
        assertEquals("7", Files.readString(root.resolve("guns/pack_version.txt")));
        assertEquals(bundleManifest(), manifest(root));
    }

    @Test
    void upgradeAddsMissingRefreshesUneditedAndKeepsEditedFiles() throws Exception {
        // The first run is a fresh install, which the steps below then alter.
        Path root = run();
        Files.delete(root.resolve(SINON));
        // ASIIMOV is edited but its manifest entry keeps the bundled hash, so its disk hash no
        // longer matches the record and it counts as a user edit.
        Files.writeString(root.resolve(ASIIMOV), "{\"edited\":1}");
        Files.writeString(root.resolve(HANAMI), "{\"old\":1}");
        Map<String, String> old = bundleManifest();
        // HANAMI's manifest entry is set to the hash of its changed content, so it looks like an
        // unedited file from an older pack.
        old.put(HANAMI, sha1("{\"old\":1}".getBytes()));
        Files.writeString(root.resolve(".pack_manifest.json"), new Gson().toJson(old));
        // Lowering the version to 3 (below 7) makes the next run treat the install as out of date.
        Files.writeString(root.resolve("guns/pack_version.txt"), "3\n");

        run();
        assertArrayEquals(bundled(SINON), Files.readAllBytes(root.resolve(SINON)));
        assertArrayEquals(bundled(HANAMI), Files.readAllBytes(root.resolve(HANAMI)));
        assertEquals("{\"edited\":1}", Files.readString(root.resolve(ASIIMOV)));
        assertEquals("7", Files.readString(root.resolve("guns/pack_version.txt")));
        // Even ASIIMOV, which keeps its edit, gets the bundled hash in the manifest.
        assertEquals(bundleManifest(), manifest(root));
    }

    @Test
    void withoutManifestAnUpToDateInstallOnlySeedsIt() throws Exception {
        Path root = run();
        // With no manifest and the version already at 7, the run can only restore missing files
        // and record the bundled hashes.
        Files.delete(root.resolve(".pack_manifest.json"));
        Files.delete(root.resolve(SINON));
        Files.writeString(root.resolve(HANAMI), "{\"old\":1}");

        run();
        assertArrayEquals(bundled(SINON), Files.readAllBytes(root.resolve(SINON)));
        // HANAMI differs from the bundle, yet with no manifest nothing shows it was unedited, so
        // it stays.
        assertEquals("{\"old\":1}", Files.readString(root.resolve(HANAMI)));
        assertEquals(bundleManifest(), manifest(root));
        // now known as differing from what was shipped: still kept
        run();
        assertEquals("{\"old\":1}", Files.readString(root.resolve(HANAMI)));
    }
}
