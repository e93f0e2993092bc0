package com.norvolia.gunskins.skins;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvolia.gunskins.GunSkinsMod;
import com.norvolia.gunskins.client.GeoTransplant;
import com.norvolia.gunskins.client.GloveModel;
import com.norvolia.gunskins.client.SkinTextures;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/**
 * Loads gun and glove skins and their blueprints from the config folder and from addon zips.
 *
 * <p>Layout:
 * <pre>
 *   guns/blueprints/&lt;bp&gt;.json
 *   guns/&lt;namespace&gt;/&lt;gun&gt;/&lt;skin&gt;/&lt;png, _n.png, _s.png, geo json, lod/&gt;
 *   gloves/&lt;type&gt;/&lt;skin&gt;/&lt;png...&gt;
 *   gloves/&lt;type&gt;/blueprints/&lt;bp&gt;.json
 *   gloves/blueprints/&lt;bp&gt;.json
 * </pre>
 * Glove skins are registered under the id gunskins:glove_&lt;type&gt;.
 */
public final class SkinRegistry {
    private static final Gson GSON = new Gson();

    /**
     * Namespace, then gun, then skin name, then entry. Replaced whole by reload and never changed
     * in place; empty until the first reload.
     */
    public static volatile Map<String, Map<String, Map<String, SkinEntry>>> SKINS = Map.of();
    public static volatile Map<String, BlueprintDef> BLUEPRINTS = Map.of();
    public static volatile Set<String> INGREDIENT_ITEMS = Set.of();

    // filled during a scan, published when the scan is done
    private static Map<String, Map<String, Map<String, SkinEntry>>> buildingSkins = new HashMap<>();
    private static Map<String, BlueprintDef> buildingBlueprints = new HashMap<>();
    private static Set<String> buildingIngredients = new HashSet<>();

    private SkinRegistry() {}

    /**
     * texture is never null. The other fields are null when their file is absent.
     */
    public record SkinEntry(String namespace, String gun, String name, byte[] texture, byte[] normal, byte[] specular, String geoJson,
                            byte[] lodTexture, String lodGeoJson) {
        public String key() { return namespace + "/" + gun + "/" + name; }
    }

    /**
     * Display data for one skin as written in a blueprint's display section.
     *
     * @param name display name
     * @param description longer text
     * @param author flat author text
     * @param color colour as written in the blueprint
     * @param credits credits grouped by the pack they came from
     */
    public record DisplayInfo(String name, String description, String author, String color, List<CreditBlock> credits) {}

    /** One credited person with an optional role and social links. */
    public record Credit(String name, String role, List<Social> socials) {}

    /**
     * The credits that one pack gave to one skin.
     *
     * @param pack name of the pack the credits came from, empty if none is known
     */
    public record CreditBlock(String pack, List<Credit> credits) {}

    /** One social link for a platform recognised by {@link Socials}. */
    public record Social(String platform, String url) {}

    /**
     * Filled by Gson by field name, hence the snake_case fields. Boxed types stay null when a key
     * is missing.
     */
    public static class RawDrops {
        public Map<String, Double> loot;
        public RawTrader wandering_trader;
    }

    public static class RawTrader {
        public Boolean rare;
        public Double chance;
        public Integer emeralds;
        public Integer max_uses;
    }

    /**
     * A parsed blueprint.
     *
     * @param display display info by skin name, "*" is the fallback
     * @param guns the gun ids the blueprint applies to, "*" matches every gun
     * @param requiresBlueprint whether the blueprint is required
     * @param cost cost used when nothing more specific applies
     * @param costs cost by gun id, "*" for any gun; checked first
     * @param skinCosts cost by skin name, checked after the dye rule
     * @param skinDyes dye item by skin name, checked after "costs"
     * @param gunCounts how many dyes per gun id, "*" for any gun; missing = 1
     * @param drops where the blueprint can drop
     */
    public record BlueprintDef(String id, List<String> guns, List<String> skins, Map<String, DisplayInfo> display,
                               boolean requiresBlueprint, Map<String, Integer> cost, Map<String, Map<String, Integer>> costs,
                               Map<String, Map<String, Integer>> skinCosts, Map<String, String> skinDyes,
                               Map<String, Integer> gunCounts, RawDrops drops) {
        public boolean matches(String gunId, String skinName) {
            // A null gun list never matches. A null or empty skin list matches every skin.
            boolean gunOk = guns != null && (guns.contains(gunId) || guns.contains("*"));
            boolean skinOk = skins == null || skins.isEmpty() || skins.contains(skinName);
            return gunOk && skinOk;
        }

        /**
         * Precedence, where the first hit wins: costs[gun], then costs["*"], then the dye rule,
         * then skinCosts[skin], then cost. For example, a costs entry under "*" means skin_dyes
         * and skin_costs are never reached for any gun.
         */
        public Map<String, Integer> costFor(String gunId, String skinName) {
            if (costs != null) {
                Map<String, Integer> m = costs.get(gunId);
                if (m != null) return m;
                m = costs.get("*");
                if (m != null) return m;
            }
            // dye skins cost their dye, as many as gunCounts gives for the gun (at least one)
            if (skinDyes != null && skinDyes.get(skinName) != null) {
                int n = 1;
                if (gunCounts != null) {
                    Integer c = gunCounts.get(gunId);
                    if (c == null) c = gunCounts.get("*");
                    if (c != null) n = c;
                }
                // With gunCounts {"*":3}, an unlisted gun costs 3 dyes. With gunCounts {"a:b":0},
                // a:b costs 1, since counts below 1 are raised to 1.
                return Map.of(skinDyes.get(skinName), Math.max(1, n));
            }
            if (skinCosts != null && skinCosts.get(skinName) != null) return skinCosts.get(skinName);
            return cost == null ? Map.of() : cost;
        }
    }

    /** Re-reads everything from the mod config folder and the addon zips. */
    public static synchronized void reload() {
        // Reload is synchronized because the building maps and currentPack are shared static
        // state, and two reloads at once would write into each other's maps. New maps are made
        // here, so the maps that readers got from SKINS, BLUEPRINTS and INGREDIENT_ITEMS last time
        // are never written to again. Clearing the old maps instead would change them under those
        // readers.
        buildingSkins = new HashMap<>();
        buildingBlueprints = new HashMap<>();
        buildingIngredients = new HashSet<>();

        Path root = GunSkinsMod.configDir();
        Path guns = root.resolve("guns");
        Path mods = root.resolve("mods");
        // The folders are created so users find them. If this fails, the scans below simply find
        // nothing.
        try {
            Files.createDirectories(guns.resolve("blueprints"));
            Files.createDirectories(mods);
        } catch (IOException ignored) {}

        // The config folder comes first, then the addon zips in pack order,
        // so blueprints of later packs merge over earlier ones.
        scanGunsRoot(guns);
        scanGlovesRoot(root.resolve("gloves"));
        for (Path zip : PackOrder.scanOrder()) {
            if (Files.isRegularFile(zip)) scanZip(zip);
        }

        // The three fields are assigned one after another. For a moment a reader can see the new
        // skins with the old blueprints, but each map on its own is always a finished scan.
        SKINS = buildingSkins;
        BLUEPRINTS = buildingBlueprints;
        INGREDIENT_ITEMS = buildingIngredients;
        // Runs only on the client. The nested lambda keeps client classes from loading on a
        // dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            SkinTextures.clear();
            GeoTransplant.clearLogs();
            // GloveModel invalidation is handed to the client's executor rather than run on the
            // reloading thread.
            Minecraft.m_91087_().execute(GloveModel::invalidate);
        });
        System.out.println("[neku's skins] loaded " + skinCount() + " skins, " + BLUEPRINTS.size() + " blueprints");
    }

    private static String currentPack = "";
    /** Skins that replaced one already loaded, so a zip's count includes them. */
    private static int replacedSkins;

    private static void scanZip(Path zip) {
        try (FileSystem fs = FileSystems.newFileSystem(zip)) {
            // Set before anything is read, because creditBlocks uses it to name credits from
            // blueprints that give no pack.
            currentPack = packName(fs, zip);
            Path base = resolvePackRoot(fs.getPath("/"));
            System.out.println("[neku's skins] scanning addon zip " + fileName(zip) + " (pack root: " + base + ")");
            int before = countSkins(buildingSkins) + replacedSkins;
            int printsBefore = buildingBlueprints.size();
            scanGunsRoot(base);
            // a gloves folder up to two levels below the zip root
            scanGlovesRoot(findDir(fs.getPath("/"), "gloves", 2));
            // A skin replacing one already loaded counts too, though the total stays the same.
            int loaded = countSkins(buildingSkins) + replacedSkins - before;
            // A blueprint merged into an existing id does not change the size, so this counts only
            // new ids.
            int prints = buildingBlueprints.size() - printsBefore;
            if (loaded <= 0) {
                System.err.println("[neku's skins] addon zip " + fileName(zip) + " gave no skins - expected layout is guns/<namespace>/<gun>/<skin>/<any>.png or gloves/<type>/<skin>/<any>.png");
            } else {
                System.out.println("[neku's skins] addon zip " + fileName(zip) + ": " + loaded + " skins, " + prints + " new blueprints");
            }
        } catch (Exception e) {
            // A zip that fails part way keeps whatever it already added to the building maps, and
            // the remaining zips are still scanned.
            System.err.println("[neku's skins] failed to read zip " + zip + ": " + e);
        } finally {
            // Reset so that blueprints read from the config folder on the next reload do not get
            // this zip's name.
            currentPack = "";
        }
    }

    private static String packName(FileSystem fs, Path zip) {
        try {
            Path meta = fs.getPath("/pack.mcmeta");
            if (Files.isRegularFile(meta)) {
                JsonObject root = GSON.fromJson(
                        Files.readString(meta, StandardCharsets.UTF_8), JsonObject.class);
                if (root != null && root.has("pack") && root.get("pack").isJsonObject()) {
                    JsonObject pack = root.getAsJsonObject("pack");
                    if (pack.has("description") && pack.get("description").isJsonPrimitive()) {
                        String described = pack.get("description").getAsString().trim();
                        if (!described.isEmpty()) return described;
                    }
                }
            }
        } catch (Exception ignored) {}
        // For example, "Cool Pack.ZIP" gives "Cool Pack". A blank description, or one that is not
        // a JSON primitive, falls back to this.
        return fileName(zip).replaceAll("(?i)\\.zip$", "");
    }

    /**
     * Finds the pack root in a zip. The contents may sit directly at the root, inside
     * a guns/ folder, or under extra wrapper folders. Steps into the only child folder
     * for up to 3 levels until it finds guns/ or something that looks like pack contents;
     * otherwise the current folder is returned as-is.
     */
    private static Path resolvePackRoot(Path root) {
        // For example, /wrap/guns is returned for a zip holding wrap/guns/... At most three
        // wrapper folders are stepped into, and the last one reached is returned unchecked.
        Path cur = root;
        for (int depth = 0; depth < 3; depth++) {
            Path guns = cur.resolve("guns");
            if (Files.isDirectory(guns)) return guns;
            if (looksLikePackRoot(cur)) return cur;
            Path only = onlyChildDir(cur);
            if (only == null) return cur;
            cur = only;
        }
        return cur;
    }

    /**
     * Tells pack contents (namespace folders, blueprints folder) apart from a wrapper
     * folder: a child folder counts if it is a blueprints folder or has a texture
     * two folders further down.
     */
    private static boolean looksLikePackRoot(Path dir) {
        try (Stream<Path> children = Files.list(dir)) {
            for (Path ns : (Iterable<Path>) children::iterator) {
                if (!Files.isDirectory(ns) || isJunk(ns)) continue;
                if (fileName(ns).equalsIgnoreCase("blueprints")) return true;
                if (hasTextureAtDepth(ns, 2)) return true;
            }
        } catch (IOException ignored) {}
        return false;
    }

    private static boolean hasTextureAtDepth(Path dir, int depth) {
        try (Stream<Path> children = Files.list(dir)) {
            for (Path c : (Iterable<Path>) children::iterator) {
                if (isJunk(c)) continue;
                if (depth == 0) {
                    if (!Files.isDirectory(c) && fileName(c).toLowerCase(Locale.ROOT).endsWith(".png")) return true;
                } else if (Files.isDirectory(c) && hasTextureAtDepth(c, depth - 1)) {
                    return true;
                }
            }
        } catch (IOException ignored) {}
        return false;
    }

    /** The only child folder of a folder, null if there is a loose file or not exactly one folder.
     * Junk entries such as __MACOSX folders are ignored. */
    private static Path onlyChildDir(Path dir) {
        Path found = null;
        try (Stream<Path> children = Files.list(dir)) {
            for (Path c : (Iterable<Path>) children::iterator) {
                if (isJunk(c)) continue;
                // A loose file stops the descent, since contents next to the folder mean it is not
                // a mere wrapper.
                if (!Files.isDirectory(c)) return null;
                if (found != null) return null;
                found = c;
            }
        } catch (IOException ignored) {
            return null;
        }
        return found;
    }

    private static boolean isJunk(Path p) {
        String n = fileName(p);
        // The empty name covers a zip root, which has no file name.
        return n.isEmpty() || n.startsWith("__MACOSX") || n.startsWith(".") || n.equalsIgnoreCase("Thumbs.db");
    }

    /**
     * Counts the building maps, since nothing is published during a scan.
     */
    private static int countSkins(Map<String, Map<String, Map<String, SkinEntry>>> src) {
        int n = 0;
        for (Map<String, Map<String, SkinEntry>> guns : src.values())
            for (Map<String, SkinEntry> skins : guns.values()) n += skins.size();
        return n;
    }

    /**
     * Handles the guns/ contents: the blueprints/ folder at the root first, then
     * the namespace folders.
     */
    private static void scanGunsRoot(Path gunsRoot) {
        // Blueprints under guns are read with no default gun and no guessing, so each must list
        // guns or gloves.
        if (!Files.isDirectory(gunsRoot)) return;
        Path bp = gunsRoot.resolve("blueprints");
        if (Files.isDirectory(bp)) {
            try (Stream<Path> files = Files.list(bp)) {
                files.filter(f -> f.toString().toLowerCase(Locale.ROOT).endsWith(".json"))
                        .forEach(SkinRegistry::readBlueprint);
            } catch (IOException ignored) {}
        }
        try (Stream<Path> nsDirs = Files.list(gunsRoot)) {
            // gloves is skipped because, when a zip's pack root is the zip root itself, it would
            // otherwise be read as a skin namespace. Both blueprint spellings are excluded here,
            // but only a folder named blueprints is read above.
            nsDirs.filter(Files::isDirectory).filter(d -> !isBlueprintDir(d)).filter(d -> !fileName(d).equalsIgnoreCase("gloves")).filter(d -> !isJunk(d))
                    .forEach(SkinRegistry::scanNamespace);
        } catch (IOException ignored) {}
    }

    /**
     * Gloves: gloves/&lt;type&gt;/&lt;skin&gt;/&lt;textures&gt;. Each glove type becomes
     * the id gunskins:glove_&lt;type&gt;. Blueprints for one glove type sit in that type's
     * blueprint folder and default to it; blueprints shared between several types sit in
     * gloves/blueprint/ and are read last, after all glove skins are known.
     */
    private static void scanGlovesRoot(Path glovesRoot) {
        if (glovesRoot == null || !Files.isDirectory(glovesRoot)) return;
        List<Path> shared = new ArrayList<>();
        try (Stream<Path> typeDirs = Files.list(glovesRoot)) {
            for (Path typeDir : (Iterable<Path>) typeDirs::iterator) {
                if (!Files.isDirectory(typeDir) || isJunk(typeDir)) continue;
                if (isBlueprintDir(typeDir)) { shared.add(typeDir); continue; }
                String gun = "glove_" + fileName(typeDir);
                String gloveId = "gunskins:" + gun;
                try (Stream<Path> entries = Files.list(typeDir)) {
                    for (Path entry : (Iterable<Path>) entries::iterator) {
                        if (!Files.isDirectory(entry) || isJunk(entry)) continue;
                        // A per-type blueprint defaults to this glove id and never guesses.
                        if (isBlueprintDir(entry)) readBlueprints(entry, gloveId);
                        else readSkin("gunskins", gun, entry);
                    }
                } catch (IOException ignored) {}
            }
        } catch (IOException ignored) {}
        // Shared blueprints are read only after every type folder of this gloves root, because
        // guessing their gloves looks up glove skins in buildingSkins. Skins from roots scanned
        // earlier in this reload count too.
        for (Path dir : shared) readBlueprints(dir, null);
    }

    /** The blueprint folder may be called either blueprint or blueprints. */
    private static boolean isBlueprintDir(Path dir) {
        String name = fileName(dir);
        return name.equalsIgnoreCase("blueprint") || name.equalsIgnoreCase("blueprints");
    }

    private static void readBlueprints(Path dir, String defaultGun) {
        try (Stream<Path> files = Files.list(dir)) {
            for (Path f : (Iterable<Path>) files::iterator)
                if (f.toString().toLowerCase(Locale.ROOT).endsWith(".json"))
                    readBlueprint(f, defaultGun, true);
        } catch (IOException ignored) {}
    }

    /** Folder called name inside dir or up to depth levels further down, junk skipped. */
    private static Path findDir(Path dir, String name, int depth) {
        if (dir == null || !Files.isDirectory(dir)) return null;
        Path direct = dir.resolve(name);
        if (Files.isDirectory(direct)) return direct;
        if (depth <= 0) return null;
        try (Stream<Path> children = Files.list(dir)) {
            for (Path c : (Iterable<Path>) children::iterator) {
                if (Files.isDirectory(c) && !isJunk(c)) {
                    Path found = findDir(c, name, depth - 1);
                    if (found != null) return found;
                }
            }
        } catch (IOException ignored) {}
        return null;
    }

    private static void scanNamespace(Path nsDir) {
        String ns = fileName(nsDir);
        try (Stream<Path> gunDirs = Files.list(nsDir)) {
            gunDirs.filter(Files::isDirectory).forEach(gunDir -> {
                String gun = fileName(gunDir);
                try (Stream<Path> skinDirs = Files.list(gunDir)) {
                    skinDirs.filter(Files::isDirectory).forEach(skinDir -> readSkin(ns, gun, skinDir));
                } catch (IOException ignored) {}
            });
        } catch (IOException ignored) {}
    }

    private static void readSkin(String ns, String gun, Path skinDir) {
        String name = fileName(skinDir);
        byte[] texture = null, normal = null, specular = null, lodTexture = null;
        String geo = null, lodGeo = null;
        try (Stream<Path> files = Files.list(skinDir)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                // The _n and _s suffixes are tested before plain .png, so normal and specular maps
                // never become the base texture. When several plain PNGs exist, the one listed
                // last wins.
                String fn = fileName(f).toLowerCase(Locale.ROOT);
                if (Files.isDirectory(f) && fn.equals("lod")) {
                    try (Stream<Path> lodFiles = Files.list(f)) {
                        for (Path lf : (Iterable<Path>) lodFiles::iterator) {
                            String ln = fileName(lf).toLowerCase(Locale.ROOT);
                            if (ln.endsWith(".png")) lodTexture = Files.readAllBytes(lf);
                            else if (ln.endsWith(".json") && ln.contains("geo")) lodGeo = new String(Files.readAllBytes(lf), StandardCharsets.UTF_8);
                        }
                    }
                } else if (fn.endsWith("_n.png")) normal = Files.readAllBytes(f);
                else if (fn.endsWith("_s.png")) specular = Files.readAllBytes(f);
                else if (fn.endsWith(".png")) texture = Files.readAllBytes(f);
                else if (fn.endsWith(".json") && fn.contains("geo")) geo = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // An unreadable file anywhere, including inside lod/, drops the whole skin.
            System.err.println("[neku's skins] failed to read skin " + skinDir + ": " + e);
            return;
        }
        // Normal, specular, geo and lod data are optional. Only the base texture is required, so
        // SkinEntry.texture is never null.
        if (texture == null) {
            System.err.println("[neku's skins] skin without texture skipped: " + skinDir);
            return;
        }
        SkinEntry entry = new SkinEntry(ns, gun, name, texture, normal, specular, geo, lodTexture, lodGeo);
        // put replaces any skin with the same namespace, gun and name. A later zip's skin folder
        // therefore replaces an earlier one whole, with no file-by-file merge.
        if (buildingSkins.computeIfAbsent(ns, k -> new HashMap<>())
                .computeIfAbsent(gun, k -> new HashMap<>())
                .put(name, entry) != null) replacedSkins++;
    }

    private static void readBlueprint(Path file) {
        readBlueprint(file, null, false);
    }

    /** Ids of the gunskins gloves that have a skin folder named like one of these skins. */
    private static List<String> glovesWithSkins(List<String> skins) {
        List<String> ids = new ArrayList<>();
        if (skins == null || skins.isEmpty()) return ids;
        Map<String, Map<String, SkinEntry>> ours = buildingSkins.get("gunskins");
        if (ours == null) return ids;
        for (var gun : ours.entrySet()) {
            if (!gun.getKey().startsWith("glove_")) continue;
            for (String skin : skins) {
                // Each glove type is added once, on the first listed skin it has.
                if (skin != null && gun.getValue().containsKey(skin)) {
                    ids.add("gunskins:" + gun.getKey());
                    break;
                }
            }
        }
        return ids;
    }

    private static void readBlueprint(Path file, String defaultGun, boolean gloveFolder) {
        try {
            String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            RawBlueprint raw = GSON.fromJson(json, RawBlueprint.class);
            if (raw == null) {
                System.err.println("[neku's skins] unreadable blueprint skipped: " + file);
                return;
            }
            if (raw.gloves != null && !raw.gloves.isEmpty()) {
                List<String> guns = new ArrayList<>(raw.guns == null ? List.of() : raw.guns);
                for (String type : raw.gloves) {
                    if (type == null || type.isEmpty()) continue;
                    // "full" becomes gunskins:glove_full, and an entry containing a colon is taken
                    // as a full id. Glove ids follow the listed guns, with duplicates dropped.
                    String id = type.contains(":") ? type : "gunskins:glove_" + type.trim();
                    if (!guns.contains(id)) guns.add(id);
                }
                raw.guns = guns;
            }
            if (raw.guns == null || raw.guns.isEmpty()) {
                // The folder's default gun applies only if neither guns nor gloves named anything.
                if (defaultGun != null) {
                    raw.guns = List.of(defaultGun);
                } else {
                    // Nothing names the gloves it is for; in a gloves folder, guess them
                    // from the glove types that have skins with the listed names.
                    List<String> guessed = gloveFolder ? glovesWithSkins(raw.skins) : new ArrayList<>();
                    if (guessed.isEmpty()) {
                        System.err.println("[neku's skins] blueprint without guns or gloves skipped: " + file
                                + (gloveFolder ? " - add \"gloves\": [\"full\"] or [\"fingerless\"], or check that the skin folder next to it is spelled the same" : ""));
                        return;
                    }
                    raw.guns = guessed;
                    System.out.println("[neku's skins] blueprint " + fileName(file) + " names no glove type, matched to " + String.join(", ", guessed) + " by skin name");
                }
            }
            // The id is the file name without .json. Files with the same name from any folder or
            // pack, guns or gloves, share one id and are merged.
            String id = fileName(file).replaceAll("(?i)\\.json$", "");
            Map<String, DisplayInfo> display = new HashMap<>();
            if (raw.display != null) {
                for (var en : raw.display.entrySet()) {
                    if (en.getValue() == null) continue;
                    RawDisplay rd = en.getValue();
                    List<Credit> credits = parseCredits(rd.authors, rd.author);
                    display.put(en.getKey(), new DisplayInfo(rd.name, rd.description, legacyAuthor(rd.author, credits), rd.color,
                            creditBlocks(credits, rd.pack, raw.pack)));
                }
            }
            List<String> skins = raw.skins == null ? List.of() : raw.skins;
            // a single display entry under a key other than the single skin is moved to that skin
            retargetStrayDisplay(id, skins, display);
            // A missing requires_blueprint means true.
            BlueprintDef def = new BlueprintDef(id, raw.guns, skins, display,
                    raw.requires_blueprint == null || raw.requires_blueprint,
                    raw.cost, raw.costs, raw.skin_costs, raw.skin_dyes, raw.gun_counts, raw.drops);
            // A blueprint with the same id read earlier is merged with this one,
            // this file taking precedence.
            BlueprintDef lower = buildingBlueprints.get(id);
            if (lower != null) {
                def = merge(lower, def);
                System.out.println("[neku's skins] blueprint '" + id + "' merged with " + file + " -> guns=" + def.guns() + " skins=" + def.skins());
            }
            buildingBlueprints.put(id, def);
            // Ingredients come from this file's raw maps, not from the merged result. An item that
            // a later file overrides therefore stays in the set for this reload. gun_counts names
            // no items and adds nothing.
            if (raw.cost != null) buildingIngredients.addAll(raw.cost.keySet());
            if (raw.costs != null) raw.costs.values().forEach(m -> { if (m != null) buildingIngredients.addAll(m.keySet()); });
            if (raw.skin_costs != null) raw.skin_costs.values().forEach(m -> { if (m != null) buildingIngredients.addAll(m.keySet()); });
            if (raw.skin_dyes != null) buildingIngredients.addAll(raw.skin_dyes.values());
            System.out.println("[neku's skins] blueprint '" + id + "' costs=" + raw.costs
                    + " skin_dyes=" + (raw.skin_dyes == null ? "null" : raw.skin_dyes.size() + " dyes")
                    + " gun_counts=" + raw.gun_counts
                    + " cost=" + raw.cost + " drops=" + (raw.drops != null));
        } catch (Exception e) {
            System.err.println("[neku's skins] bad blueprint " + file + ": " + e);
        }
    }

    /**
     * Two blueprints under the same id as one: the gun lists add up, the skin lists add up
     * unless either is empty, maps are merged with the higher file winning per key, and
     * display entries for the same skin are merged field by field.
     */
    private static BlueprintDef merge(BlueprintDef lower, BlueprintDef higher) {
        // requiresBlueprint comes from the higher file alone. A missing requires_blueprint is read
        // as true, so a later file without the key turns a lower false back into true. drops is
        // replaced whole, never merged.
        return new BlueprintDef(higher.id(),
                mergeList(lower.guns(), higher.guns()),
                mergeSkins(lower.skins(), higher.skins()),
                mergeDisplay(lower.display(), higher.display()),
                higher.requiresBlueprint(),
                mergeMap(lower.cost(), higher.cost()),
                mergeNested(lower.costs(), higher.costs()),
                mergeNested(lower.skinCosts(), higher.skinCosts()),
                mergeMap(lower.skinDyes(), higher.skinDyes()),
                mergeMap(lower.gunCounts(), higher.gunCounts()),
                higher.drops() != null ? higher.drops() : lower.drops());
    }

    private static List<String> mergeList(List<String> lower, List<String> higher) {
        List<String> out = new ArrayList<>(lower == null ? List.of() : lower);
        // Lower's order is kept, and higher's new values follow. Nulls from higher are dropped.
        if (higher != null) for (String v : higher) if (v != null && !out.contains(v)) out.add(v);
        return out;
    }

    /** Empty on either side means all skins, so the merged blueprint stays unrestricted. */
    private static List<String> mergeSkins(List<String> lower, List<String> higher) {
        // For example, ["a"] and [] give [], which matches every skin.
        if (lower == null || lower.isEmpty() || higher == null || higher.isEmpty()) return List.of();
        return mergeList(lower, higher);
    }

    private static Map<String, DisplayInfo> mergeDisplay(Map<String, DisplayInfo> lower, Map<String, DisplayInfo> higher) {
        if (lower == null) return higher;
        if (higher == null) return lower;
        Map<String, DisplayInfo> out = new HashMap<>(lower);
        for (var e : higher.entrySet()) {
            DisplayInfo a = out.get(e.getKey());
            out.put(e.getKey(), a == null ? e.getValue() : mergeInfo(a, e.getValue()));
        }
        return out;
    }

    /**
     * The higher file's fields win where they are set, the lower one fills in the rest.
     * Credit blocks from both are kept.
     */
    private static DisplayInfo mergeInfo(DisplayInfo lower, DisplayInfo higher) {
        List<CreditBlock> credits = new ArrayList<>(lower.credits());
        // A block equal to one already present in pack and every credit is kept once.
        for (CreditBlock block : higher.credits()) if (!credits.contains(block)) credits.add(block);
        return new DisplayInfo(pick(higher.name(), lower.name()), pick(higher.description(), lower.description()),
                pick(higher.author(), lower.author()), pick(higher.color(), lower.color()), List.copyOf(credits));
    }

    /** Blank counts as missing. */
    private static String pick(String higher, String lower) {
        // If both are blank or null, lower is returned as it is.
        return higher != null && !higher.isBlank() ? higher : lower;
    }

    private static <V> Map<String, V> mergeMap(Map<String, V> lower, Map<String, V> higher) {
        // When one side is null, the other map itself is returned, not a copy.
        if (lower == null) return higher;
        if (higher == null) return lower;
        Map<String, V> out = new HashMap<>(lower);
        out.putAll(higher);
        return out;
    }

    private static Map<String, Map<String, Integer>> mergeNested(Map<String, Map<String, Integer>> lower,
                                                                 Map<String, Map<String, Integer>> higher) {
        if (lower == null) return higher;
        if (higher == null) return lower;
        Map<String, Map<String, Integer>> out = new HashMap<>(lower);
        // Inner cost maps are merged per gun key, so a higher file can add or override ingredients
        // but never remove one. For example, {"a":{"x":2}} then {"a":{"y":1}} gives
        // {"a":{"x":2,"y":1}}.
        for (var e : higher.entrySet()) out.put(e.getKey(), mergeMap(out.get(e.getKey()), e.getValue()));
        return out;
    }

    /**
     * When the blueprint has exactly one skin and exactly one display entry under a
     * different key, the display entry is moved to that skin and a note is logged.
     */
    private static void retargetStrayDisplay(String id, List<String> skins, Map<String, DisplayInfo> display) {
        // For example, skins ["red"] with display {"*": ...} moves the "*" entry to "red", so it
        // no longer acts as the fallback. This runs per file, before merging.
        if (skins.size() != 1 || display.size() != 1) return;
        String skin = skins.get(0);
        String key = display.keySet().iterator().next();
        if (skin == null || skin.equals(key)) return;
        DisplayInfo info = display.remove(key);
        display.put(skin, info);
        System.out.println("[neku's skins] blueprint '" + id + "': display '" + key + "' retargeted to skin '" + skin + "'");
    }

    /**
     * Credits from "authors" in any of its shapes: a name, a list, one person object, or
     * an object of role to person(s). If nothing comes out of it, the flat author text
     * is split at commas instead.
     */
    private static List<Credit> parseCredits(JsonElement authors, String legacy) {
        List<Credit> out = new ArrayList<>();
        if (authors == null || authors.isJsonNull()) {
            // fall through to legacy
        } else if (authors.isJsonArray()) {
            for (JsonElement item : authors.getAsJsonArray()) addCredit(out, item, "");
        } else if (authors.isJsonObject()) {
            JsonObject object = authors.getAsJsonObject();
            // An object with a name field is one person, so a role group cannot be called "name".
            // For example, {"Art":["A","B"],"Code":"C"} gives A and B with role Art, and C with
            // role Code.
            if (object.has("name")) {
                addCredit(out, object, "");
            } else {
                // role -> one person or a list of them
                for (var role : object.entrySet()) {
                    JsonElement value = role.getValue();
                    if (value != null && value.isJsonArray()) {
                        for (JsonElement item : value.getAsJsonArray()) addCredit(out, item, role.getKey());
                    } else {
                        addCredit(out, value, role.getKey());
                    }
                }
            }
        } else if (authors.isJsonPrimitive()) {
            addCredit(out, authors, "");
        }
        // Without structured credits the flat author text is used as a comma-separated list of names.
        if (out.isEmpty() && legacy != null && !legacy.isBlank()) {
            // For example, "A, B ,," gives A and B.
            for (String part : legacy.split(",")) {
                String name = part.trim();
                if (!name.isEmpty()) out.add(new Credit(name, "", List.of()));
            }
        }
        return List.copyOf(out);
    }

    private static void addCredit(List<Credit> out, JsonElement element, String role) {
        if (element == null || element.isJsonNull()) return;
        if (element.isJsonPrimitive()) {
            String name = element.getAsString().trim();
            if (!name.isEmpty()) out.add(new Credit(name, role.trim(), List.of()));
            return;
        }
        // Anything else, such as a nested array, is dropped.
        if (!element.isJsonObject()) return;
        JsonObject object = element.getAsJsonObject();
        String name = object.has("name") && object.get("name").isJsonPrimitive()
                ? object.get("name").getAsString().trim() : "";
        if (name.isEmpty()) return;
        // A person's own role replaces the role of the group they are listed under.
        String own = object.has("role") && object.get("role").isJsonPrimitive()
                ? object.get("role").getAsString().trim() : role.trim();
        List<Social> socials = new ArrayList<>();
        // Links may sit next to the name as platform fields, or inside a "links" object.
        collectSocials(socials, object);
        if (object.has("links") && object.get("links").isJsonObject())
            collectSocials(socials, object.getAsJsonObject("links"));
        out.add(new Credit(name, own, List.copyOf(socials)));
    }

    private static void collectSocials(List<Social> out, JsonObject object) {
        for (var entry : object.entrySet()) {
            String key = entry.getKey();
            // These keys are person fields, not platforms.
            if (key.equals("name") || key.equals("role") || key.equals("links")) continue;
            JsonElement value = entry.getValue();
            String url = value != null && value.isJsonPrimitive() ? value.getAsString().trim() : "";
            Socials.Platform platform = Socials.of(key, url);
            if (platform == null) continue; // unknown fields are not links
            Social social = new Social(platform.id(), url);
            // Social is a record, so a duplicate is the same platform id and url.
            if (!out.contains(social)) out.add(social);
        }
    }

    /**
     * One block named after the pack: the display's pack, else the blueprint's pack,
     * else the pack currently being scanned.
     */
    private static List<CreditBlock> creditBlocks(List<Credit> credits, String displayPack, String blueprintPack) {
        // Without credits no block is made, so the pack name is not kept.
        if (credits.isEmpty()) return List.of();
        // A blank pack at one level falls through to the next. The config folder scans with
        // currentPack "", so its credits get an empty pack name.
        String pack = pick(displayPack, pick(blueprintPack, currentPack));
        return List.of(new CreditBlock(pack == null ? "" : pack, credits));
    }

    /** The flat author text: as written, or else the credited names joined with commas. */
    private static String legacyAuthor(String written, List<Credit> credits) {
        if (written != null && !written.isBlank()) return written;
        StringBuilder out = new StringBuilder();
        for (Credit credit : credits) {
            if (out.length() > 0) out.append(", ");
            out.append(credit.name());
        }
        return out.toString();
    }

    /**
     * Field names match the JSON keys, and keys that are missing stay null.
     */
    private static class RawBlueprint {
        List<String> guns;
        List<String> gloves;
        List<String> skins;
        Map<String, RawDisplay> display;
        Boolean requires_blueprint;
        Map<String, Integer> cost;
        Map<String, Map<String, Integer>> costs;
        Map<String, Map<String, Integer>> skin_costs;
        Map<String, String> skin_dyes;
        Map<String, Integer> gun_counts;
        RawDrops drops;
        String pack;
    }

    private static class RawDisplay {
        String name, description, author, color, pack;
        /** Structured credits; {@code author} holds the flat text. */
        JsonElement authors;
    }

    private static String fileName(Path p) {
        Path n = p.getFileName();
        // A path without a file name, such as a zip root, gives "". Slashes are removed so names
        // compare bare.
        return n == null ? "" : n.toString().replace("/", "");
    }

    public static SkinEntry get(String ns, String gun, String skin) {
        Map<String, Map<String, SkinEntry>> guns = SKINS.get(ns);
        if (guns == null) return null;
        Map<String, SkinEntry> skins = guns.get(gun);
        return skins == null ? null : skins.get(skin);
    }

    public static SkinEntry getByKey(String key) {
        // The limit of 3 keeps a skin name containing "/" whole, matching key(). For example,
        // "ns/gun/a/b" gives skin "a/b".
        String[] p = key.split("/", 3);
        return p.length == 3 ? get(p[0], p[1], p[2]) : null;
    }

    /** The cost for (gun + skin) from the first matching blueprint that gives a non-empty cost. */
    public static Map<String, Integer> costFor(String gunId, String skinName) {
        // BLUEPRINTS is a HashMap, so when several matching blueprints give non-empty costs, which
        // one wins does not follow file or pack order. A blueprint giving an empty cost is passed
        // over.
        for (BlueprintDef def : BLUEPRINTS.values()) {
            if (!def.matches(gunId, skinName)) continue;
            Map<String, Integer> c = def.costFor(gunId, skinName);
            if (!c.isEmpty()) return c;
        }
        return Map.of();
    }

    /** Display info for (gun + skin): the skin's own entry, otherwise "*" as a fallback. */
    public static DisplayInfo displayFor(String gunId, String skinName) {
        // A "*" entry in one matching blueprint can win over an exact entry in another, depending
        // on map order.
        for (BlueprintDef def : BLUEPRINTS.values()) {
            if (!def.matches(gunId, skinName)) continue;
            DisplayInfo d = def.display() == null ? null : def.display().get(skinName);
            if (d == null && def.display() != null) d = def.display().get("*");
            if (d != null) return d;
        }
        return null;
    }

    /** All skins for a gun id (namespace:gun), sorted by name. */
    public static List<SkinEntry> getSkinsFor(String gunId) {
        // Split at the first colon, so "gunskins:glove_full" gives namespace gunskins and gun
        // glove_full.
        int i = gunId.indexOf(':');
        if (i < 0) return List.of();
        Map<String, Map<String, SkinEntry>> guns = SKINS.get(gunId.substring(0, i));
        if (guns == null) return List.of();
        Map<String, SkinEntry> skins = guns.get(gunId.substring(i + 1));
        if (skins == null) return List.of();
        List<SkinEntry> list = new ArrayList<>(skins.values());
        // Natural String order puts upper case before lower case. The list is new on each call.
        list.sort(Comparator.comparing(SkinEntry::name));
        return list;
    }

    public static int skinCount() {
        int n = 0;
        for (Map<String, Map<String, SkinEntry>> guns : SKINS.values())
            for (Map<String, SkinEntry> skins : guns.values()) n += skins.size();
        return n;
    }
}
