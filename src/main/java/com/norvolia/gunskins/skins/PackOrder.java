package com.norvolia.gunskins.skins;

import com.norvolia.gunskins.GunSkinsMod;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

/**
 * The order of the addon zips in config/gunskins/mods. The top pack wins: it is scanned last, so
 * its blueprints merge over and its skins replace those of the packs below it.
 *
 * <p>The order is kept in {@code order.txt} next to the zips, one zip name a line, top first.
 */
public final class PackOrder {

    private static final String ORDER_FILE = "order.txt";

    private PackOrder() {}

    /** The addon zip folder. */
    public static Path dir() {
        return GunSkinsMod.configDir().resolve("mods");
    }

    /**
     * The zip names in pack order, top first. Zips not in the order file yet go on top, sorted by
     * name; names whose zip is gone drop out. The file is rewritten when either happened.
     */
    public static synchronized List<String> names() {
        List<String> zips = new ArrayList<>();
        try (Stream<Path> files = Files.list(dir())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = file.getFileName().toString();
                if (Files.isRegularFile(file) && name.toLowerCase(Locale.ROOT).endsWith(".zip")) zips.add(name);
            }
        } catch (IOException ignored) {
            // no folder yet means no packs
        }
        Collections.sort(zips);

        List<String> saved = readOrder();
        List<String> out = new ArrayList<>();
        for (String zip : zips) if (!saved.contains(zip)) out.add(zip);
        for (String name : saved) if (zips.contains(name) && !out.contains(name)) out.add(name);
        // Saving fixes where new zips landed, so a zip added later goes above them.
        if (!out.equals(saved)) save(out);
        return out;
    }

    /** The zips bottom first, the order SkinRegistry scans them in. */
    public static List<Path> scanOrder() {
        List<Path> out = new ArrayList<>();
        for (String name : names()) out.add(dir().resolve(name));
        Collections.reverse(out);
        return out;
    }

    /** False for the top pack or an unknown name. */
    public static boolean moveUp(String name) {
        return move(name, -1);
    }

    /** False for the bottom pack or an unknown name. */
    public static boolean moveDown(String name) {
        return move(name, 1);
    }

    private static synchronized boolean move(String name, int step) {
        List<String> names = names();
        int from = names.indexOf(name);
        int to = from + step;
        if (from < 0 || to < 0 || to >= names.size()) return false;
        Collections.swap(names, from, to);
        return save(names);
    }

    private static List<String> readOrder() {
        Path file = dir().resolve(ORDER_FILE);
        if (!Files.isRegularFile(file)) return List.of();
        try {
            List<String> out = new ArrayList<>();
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (!line.isBlank()) out.add(line.trim());
            }
            return out;
        } catch (IOException e) {
            System.err.println("[neku's skins] could not read pack order " + file + ": " + e);
            return List.of();
        }
    }

    private static boolean save(List<String> names) {
        Path file = dir().resolve(ORDER_FILE);
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, names, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            System.err.println("[neku's skins] could not save pack order " + file + ": " + e);
            return false;
        }
    }
}
