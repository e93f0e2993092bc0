package com.norvolia.gunskins.client;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.NativeImage;
import com.norvolia.gunskins.GunSkinsMod;
import com.norvolia.gunskins.skins.SkinRegistry;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Builds a glove from a Blockbench {@code .geo.json}.
 *
 * A file may carry several geometries. The geometry whose identifier mentions
 * the glove type wins, otherwise the first one is used. Cubes are grouped into
 * a right hand and a left hand, by the bone name when it names a side, else by
 * which side of the body they stand on, never by their own mirror flag. A
 * single-hand glove is mirrored onto the other hand. Bones are offset to the
 * arm pivots.
 */
public final class GloveGeoLoader {

    private static final Gson GSON = new Gson();
    private static final float DEG = (float) Math.PI / 180f;
    private static final float RIGHT_ARM_X = -5f;
    private static final float LEFT_ARM_X = 5f;
    private static final float ARM_Y = 2f;

    /** bones that describe the player, they are not part of a glove */
    private static final Set<String> REFERENCE_BONES = new HashSet<>(Arrays.asList(
            "head", "hat", "headwear", "body", "jacket", "waist", "torso", "cape",
            "ear", "ears", "rightarm", "leftarm", "rightsleeve", "leftsleeve",
            "rightleg", "leftleg", "rightpant", "leftpant", "rightpants",
            "leftpants", "rightitem", "leftitem", "bipedhead"));

    /**
     * Filled on first request and kept until clear(); values may be null.
     */
    private static final Map<String, ModelPart> SKIN_MODELS = new HashMap<>();
    private static final Map<String, ModelPart> TYPE_MODELS = new HashMap<>();

    private GloveGeoLoader() {}

    public static void clear() {
        SKIN_MODELS.clear();
        TYPE_MODELS.clear();
    }

    /** geo baked in the skin pack, per skin */
    public static ModelPart forSkin(String skinKey, String gloveType, boolean slim) {
        if (skinKey == null) return null;
        // Slim and classic arms are cached under separate keys.
        String ck = skinKey + (slim ? "|slim" : "");
        // containsKey rather than get, because a failed load is cached as null. It is not retried
        // until clear().
        if (SKIN_MODELS.containsKey(ck)) return SKIN_MODELS.get(ck);
        SkinRegistry.SkinEntry skin = SkinRegistry.getByKey(skinKey);
        String json = skin == null ? null : skin.geoJson();
        ModelPart model = json == null ? null : parse(skinKey, gloveType, json, slim);
        SKIN_MODELS.put(ck, model);
        return model;
    }

    /** geo from the gloves config folder, shared by every skin using the type */
    public static ModelPart forType(String gloveType, boolean slim) {
        if (gloveType == null) return null;
        String ck = gloveType + (slim ? "|slim" : "");
        if (TYPE_MODELS.containsKey(ck)) return TYPE_MODELS.get(ck);

        ModelPart model = null;
        Path dir = GunSkinsMod.configDir().resolve("gloves");
        // Checked in this order; the first regular file that exists wins.
        String[] names = new String[] {
                gloveType + ".geo.json",
                "gloves_" + gloveType + ".geo.json",
                "glove_" + gloveType + ".geo.json",
                gloveType + ".json"
        };
        Path file = null;
        for (String n : names) {
            Path p = dir.resolve(n);
            if (Files.isRegularFile(p)) { file = p; break; }
        }
        // a type may also have its own folder, accept whatever geo is in there
        if (file == null) file = firstInFolder(folderFor(gloveType), ".geo.json", ".json");
        if (file != null) {
            try {
                model = parse(file.getFileName().toString(), gloveType,
                        new String(Files.readAllBytes(file), StandardCharsets.UTF_8), slim);
            } catch (Exception e) {
                System.err.println("[gun skins] cannot read glove geo " + file + ": " + e);
            }
        }
        if (model == null) {
            System.out.println("[gun skins] no custom glove geo for " + gloveType
                    + " in " + dir + " (looked for " + String.join(", ", names)
                    + ", or any *.geo.json inside a " + gloveType + " folder), using the built in shape");
        }
        // Null is cached too, so a missing file is looked for only once per key.
        TYPE_MODELS.put(ck, model);
        return model;
    }

    /**
     * The folder for a type: the first directory in the gloves folder whose name,
     * lower cased and without "glove"/"gloves" and separators, equals the type.
     */
    public static Path folderFor(String gloveType) {
        if (gloveType == null) return null;
        Path dir = GunSkinsMod.configDir().resolve("gloves");
        if (!Files.isDirectory(dir)) return null;
        try (Stream<Path> s = Files.list(dir)) {
            for (Iterator<Path> it = s.iterator(); it.hasNext();) {
                Path p = it.next();
                if (!Files.isDirectory(p)) continue;
                // The type is compared as given, so it must already be lower case with no
                // separators. A folder named "Blood_Gloves" normalizes to "blood".
                if (normalize(p.getFileName().toString()).equals(gloveType)) return p;
            }
        } catch (Exception ignored) {}
        return null;
    }

    private static String normalize(String name) {
        String n = name.toLowerCase(Locale.ROOT).trim();
        // "gloves" is removed before "glove"; the other order would turn "redgloves" into "reds".
        n = n.replace("gloves", "").replace("glove", "");
        n = n.replace("_", "").replace("-", "").replace(" ", "");
        return n;
    }

    /** the file with the earliest suffix in the list, the first one found on a tie */
    public static Path firstInFolder(Path folder, String... suffixes) {
        if (folder == null || !Files.isDirectory(folder)) return null;
        Path pick = null;
        int pickRank = Integer.MAX_VALUE;
        try (Stream<Path> s = Files.list(folder)) {
            for (Iterator<Path> it = s.iterator(); it.hasNext();) {
                Path p = it.next();
                if (!Files.isRegularFile(p)) continue;
                String n = p.getFileName().toString().toLowerCase(Locale.ROOT);
                for (int i = 0; i < suffixes.length; i++) {
                    // Earlier suffixes rank lower. A ".geo.json" file also ends in ".json", but it
                    // matches index 0 first. Between files of the same rank, the first one listed
                    // is kept.
                    if (n.endsWith(suffixes[i]) && i < pickRank) { pickRank = i; pick = p; break; }
                }
            }
        } catch (Exception ignored) {}
        return pick;
    }

    // ---------- one bone of a glove ----------

    private static final class Bone {
        String name;
        boolean left;
        float pivotX, pivotY, pivotZ;     // y down
        float rotX, rotY, rotZ;           // degrees
        // x, y, z, w, h, d, u, v, inflate, mirror
        final List<float[]> cubes = new ArrayList<>();

        Bone copyMirrored() {
            Bone m = new Bone();
            m.name = name + "_mirrored";
            m.left = !left;
            m.pivotX = -pivotX;
            m.pivotY = pivotY;
            m.pivotZ = pivotZ;
            m.rotX = rotX;
            // Reflecting across the x = 0 plane reverses turns about the y and z axes but keeps
            // turns about x.
            m.rotY = -rotY;
            m.rotZ = -rotZ;
            for (float[] c : cubes) {
                // reflect the box across x = 0 and flip its uv mirror flag
                float[] n = c.clone();
                // Reflects the box across x = 0: its far edge x + w becomes the new near edge. A
                // cube at x = -8 with w = 4 spans -8..-4, and its mirror gets x = -4 and spans
                // 4..8.
                n[0] = -(c[0] + c[3]);
                // A reflected box shows its faces reversed, so the uv mirror flag is inverted
                // rather than copied.
                n[9] = c[9] > 0.5f ? 0f : 1f;
                m.cubes.add(n);
            }
            return m;
        }
    }

    private static ModelPart parse(String what, String gloveType, String json, boolean slim) {
        try {
            JsonObject root = GSON.fromJson(json, JsonObject.class);
            JsonObject geo = findGeometry(root, gloveType);
            if (geo == null) { System.err.println("[gun skins] no geometry in glove geo " + what); return null; }

            // Used when the file declares no size.
            int texW = 64, texH = 64;
            JsonObject desc = geo.getAsJsonObject("description");
            if (desc != null) {
                texW = optInt(desc, "texture_width", texW);
                texH = optInt(desc, "texture_height", texH);
            } else {
                // the old format keeps the size on the geometry itself
                texW = optInt(geo, "texturewidth", texW);
                texH = optInt(geo, "textureheight", texH);
            }

            JsonArray bonesJson = geo.getAsJsonArray("bones");
            if (bonesJson == null) { System.err.println("[gun skins] no bones in glove geo " + what); return null; }

            List<JsonObject> selected = selectBones(bonesJson, gloveType, what);
            if (selected.isEmpty()) { System.err.println("[gun skins] glove geo " + what + ": no glove bones found"); return null; }

            // first pass, read everything into model units and group by side.
            List<Bone> work = new ArrayList<>();
            int seq = 0;
            for (JsonObject b : selected) {
                // Only unnamed bones consume a number, so they become bone0, bone1, and so on.
                String name = optString(b, "name", "bone" + (seq++));
                JsonArray cubesJson = b.getAsJsonArray("cubes");
                // A bone without cubes adds no part, and its pivot affects no other bone.
                if (cubesJson == null || cubesJson.size() == 0) continue;

                float[] pivot = optFloats(b, "pivot", new float[] {0f, 22f, 0f});
                float[] rot = optFloats(b, "rotation", new float[] {0f, 0f, 0f});

                float pivX = pivot[0];
                // Bedrock pivots are y up from the feet; the model is y down from 24. A pivot y of
                // 22 becomes 2, which equals ARM_Y, so the default pivot lands on the arm pivot.
                float pivY = 24f - pivot[1];          // bedrock y up, minecraft y down
                float pivZ = pivot[2];

                // "left" is tested before "right", so a name holding both counts as left.
                Boolean forcedSide = sideOf(name);    // "right"/"left" in the name wins

                Bone rightBone = null;
                Bone leftBone = null;

                for (JsonElement ce : cubesJson) {
                    if (!ce.isJsonObject()) continue;
                    JsonObject c = ce.getAsJsonObject();
                    // Only warns; the cube is still added, without its rotation.
                    if (c.has("rotation")) {
                        System.err.println("[gun skins] glove geo " + what + ": rotated cube in bone "
                                + name + " is not supported, rotate the bone instead");
                    }
                    JsonElement uvEl = c.get("uv");
                    if (uvEl == null || !uvEl.isJsonArray()) {
                        // per face UV has no vanilla equivalent
                        System.err.println("[gun skins] glove geo " + what + ": per-face UV in bone "
                                + name + " is not supported, use box UV");
                        continue;
                    }
                    float[] origin = optFloats(c, "origin", null);
                    float[] size = optFloats(c, "size", null);
                    // Cubes lacking a full origin or size are dropped.
                    if (origin == null || size == null) continue;
                    JsonArray uvArr = uvEl.getAsJsonArray();
                    float inflate = optFloat(c, "inflate", 0f);
                    boolean mirror = c.has("mirror") && c.get("mirror").getAsBoolean();

                    float w = size[0], h = size[1], d = size[2];
                    float x = origin[0];
                    // In y up, origin y is the bottom of the cube; in y down the top is needed.
                    // With origin y 12 and h 4 the cube spans 12..16, so y = 24 - 16 = 8.
                    float y = 24f - (origin[1] + h);   // bottom of the cube in y up becomes top in y down
                    float z = origin[2];

                    boolean left = forcedSide != null
                            ? forcedSide
                            : (x + w / 2f) > 0f;       // a centre at positive x is the left hand

                    Bone target;
                    if (left) {
                        if (leftBone == null) { leftBone = newBone(name + "_l", true, pivX, pivY, pivZ, rot); work.add(leftBone); }
                        target = leftBone;
                    } else {
                        if (rightBone == null) { rightBone = newBone(name + "_r", false, pivX, pivY, pivZ, rot); work.add(rightBone); }
                        target = rightBone;
                    }
                    // Field order must match the layout documented on Bone.cubes.
                    target.cubes.add(new float[] { x, y, z, w, h, d, uvArr.get(0).getAsFloat(), uvArr.get(1).getAsFloat(), inflate, mirror ? 1f : 0f });
                }
            }

            // only one hand was modelled, mirror it so the other hand exists too.
            boolean hasRight = work.stream().anyMatch(b -> !b.left && !b.cubes.isEmpty());
            boolean hasLeft = work.stream().anyMatch(b -> b.left && !b.cubes.isEmpty());
            // Mirroring happens only when exactly one side has cubes. With none on either side, or
            // cubes on both, nothing is added.
            if (hasRight != hasLeft) {
                List<Bone> mirrored = new ArrayList<>();
                // Copies only the bones of the modelled side; copyMirrored puts each copy on the
                // other side.
                for (Bone b : work) if (!b.cubes.isEmpty() && b.left == hasLeft) mirrored.add(b.copyMirrored());
                work.addAll(mirrored);
                System.out.println("[gun skins] glove geo " + what + ": only the " + (hasLeft ? "left" : "right")
                        + " hand was modelled, mirroring it onto the other");
            }

            // a declared texture size too small for the uvs is raised to the
            // next power of two that holds them
            int[] needed = neededTextureSize(work);
            if (needed[0] > texW || needed[1] > texH) {
                // Raises each dimension only as far as needed and never shrinks it. A needed width
                // of 70 on a declared 64 becomes 128.
                int fixW = Math.max(texW, roundUp(needed[0]));
                int fixH = Math.max(texH, roundUp(needed[1]));
                System.err.println("[gun skins] glove geo " + what + ": texture size " + texW + "x" + texH
                        + " is too small for its UVs, using " + fixW + "x" + fixH
                        + " - set the texture size in Blockbench to match your png");
                texW = fixW;
                texH = fixH;
            }

            // The uvs are in geo units and get scaled onto the png grid. If that
            // lands the boxes on transparent pixels while reading the uvs as png
            // pixels covers much more, the size in the file is wrong, so measure
            // the coverage both ways and use the grid that holds the colours.
            NativeImage png = gloveType == null ? null : GloveTextures.imageFor(gloveType);
            if (png != null) {
                float asGeo = uvCoverage(work, png, texW, texH);
                // Reading on the png grid makes the scale in uvCoverage 1, so uvs are taken as
                // pixel positions.
                float asPng = uvCoverage(work, png, png.m_84982_(), png.m_85084_());
                System.out.println(String.format(Locale.ROOT,
                        "[gun skins] glove geo %s: uv grid %dx%d over a %dx%d png, %.0f%% of the uv area is painted (%.0f%% when the uvs are read on the png grid)",
                        what, texW, texH, png.m_84982_(), png.m_85084_(), asGeo * 100f, asPng * 100f));
                // Both thresholds must hold. At 10% as geo and 35% on the png grid the grid
                // switches; at 10% and 25% it does not.
                if (asGeo < 0.20f && asPng > asGeo + 0.20f) {
                    System.err.println("[gun skins] glove geo " + what + ": the uvs land on empty pixels at "
                            + texW + "x" + texH + ", reading them on the png grid " + png.m_84982_()
                            + "x" + png.m_85084_() + " instead - set the texture size in Blockbench to match your png");
                    texW = png.m_84982_();
                    texH = png.m_85084_();
                }
            }

            // second pass, build the vanilla model part.
            MeshDefinition mesh = new MeshDefinition();
            PartDefinition rightRoot = mesh.m_171576_().m_171599_("right", CubeListBuilder.m_171558_(), PartPose.f_171404_);
            PartDefinition leftRoot = mesh.m_171576_().m_171599_("left", CubeListBuilder.m_171558_(), PartPose.f_171404_);

            int used = 0;
            int rightCubes = 0;
            int leftCubes = 0;
            // bounding box of each hand, for the log
            float[] rightBox = null, leftBox = null;
            for (Bone b : work) {
                if (b.cubes.isEmpty()) continue;
                float anchor = b.left ? LEFT_ARM_X : RIGHT_ARM_X;

                // slim arms remap x positions and widths through GloveModel
                float bx = slim ? GloveModel.slimWorldX(b.pivotX, b.left) : b.pivotX;

                CubeListBuilder cubes = CubeListBuilder.m_171558_();
                for (float[] c : b.cubes) {
                    float x = c[0];
                    float w = c[3];
                    if (slim) { x = GloveModel.slimWorldX(x, b.left); w = GloveModel.slimWidth(w); }
                    cubes.m_171514_((int)c[6], (int)c[7]);
                    // Must be set before the cube is added, since it applies to the cubes added
                    // after it.
                    cubes.m_171555_(c[9] > 0.5f);
                    // Cube corners are relative to the bone pivot, and the pivot is relative to
                    // the arm anchor (see the pose below).
                    cubes.m_171488_(x - bx, c[1] - b.pivotY,
                            c[2] - b.pivotZ, w, c[4], c[5], new CubeDeformation(c[8]));
                    // the mirror flag would otherwise carry over to every cube added after it
                    cubes.m_171555_(false);
                    if (b.left) { leftCubes++; leftBox = grow(leftBox, x, c[1], c[2], w, c[4], c[5]); }
                    else { rightCubes++; rightBox = grow(rightBox, x, c[1], c[2], w, c[4], c[5]); }
                }

                PartDefinition parent = b.left ? leftRoot : rightRoot;
                // Every bone goes flat under its hand root, so a parent bone's pivot and rotation
                // never carry over to its children.
                parent.m_171599_(b.name, cubes, PartPose.m_171423_(
                        bx - anchor, b.pivotY - ARM_Y, b.pivotZ,
                        -b.rotX * DEG, -b.rotY * DEG, b.rotZ * DEG));
                used++;
            }

            // Every bone was empty or dropped.
            if (used == 0) { System.err.println("[gun skins] glove geo " + what + " has no usable bones"); return null; }

            ModelPart baked = LayerDefinition.m_171565_(mesh, texW, texH).m_171564_();
            System.out.println("[gun skins] custom glove geo loaded: " + what + " (" + used + " bones, "
                    + texW + "x" + texH + (slim ? ", slim" : ", classic") + ")");
            System.out.println("[gun skins]   right: " + rightCubes + " cubes " + boxToString(rightBox) + " | left: " + leftCubes + " cubes " + boxToString(leftBox));
            return baked;
        } catch (Throwable t) {
            System.err.println("[gun skins] BAD glove geo " + what + ": " + t);
            return null;
        }
    }

    /**
     * The box is stored as min x, y, z then max x, y, z. A null box starts from this cube.
     */
    private static float[] grow(float[] a, float x,float y,float z,float w,float h,float d){ if(a==null)return new float[]{x,y,z,x+w,y+h,z+d}; a[0]=Math.min(a[0],x);a[1]=Math.min(a[1],y);a[2]=Math.min(a[2],z);a[3]=Math.max(a[3],x+w);a[4]=Math.max(a[4],y+h);a[5]=Math.max(a[5],z+d);return a;}

    private static String boxToString(float[] box) {
        if (box == null) return "(nothing)";
        return String.format(Locale.ROOT, "x[%.2f..%.2f] y[%.2f..%.2f] z[%.2f..%.2f]",
                box[0], box[3], box[1], box[4], box[2], box[5]);
    }

    private static Bone newBone(String name, boolean left, float px, float py, float pz, float[] rot) {
        Bone b = new Bone();
        b.name = name;
        b.left = left;
        b.pivotX = px;
        b.pivotY = py;
        b.pivotZ = pz;
        b.rotX = rot[0];
        b.rotY = rot[1];
        b.rotZ = rot[2];
        return b;
    }

    /**
     * Picks the bones that make up the glove: the bones under the bone named
     * after the type, else the bones whose name contains "glove" together with
     * the bones under them, else every bone except the player reference bones.
     */
    private static List<JsonObject> selectBones(JsonArray bonesJson, String gloveType, String what) {
        Map<String, JsonObject> byName = new LinkedHashMap<>();
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : bonesJson) {
            if (!e.isJsonObject()) continue;
            JsonObject b = e.getAsJsonObject();
            all.add(b);
            // A later bone with the same name replaces an earlier one for parent lookups. Unnamed
            // bones all share the key "".
            byName.put(optString(b, "name", ""), b);
        }

        // the bone named after the type ("RedGloves", "BloodGloves", ...) is the
        // glove root, everything under it is worn
        String typeRoot = null;
        if (gloveType != null) {
            for (JsonObject b : all) {
                String n = optString(b, "name", "");
                // Only the first bone whose normalized name equals the type becomes the root.
                if (normalize(n).equals(gloveType)) { typeRoot = n; break; }
            }
        }
        List<JsonObject> picked = new ArrayList<>();
        if (typeRoot != null) {
            for (JsonObject b : all) if (isDescendant(b, typeRoot, byName)) picked.add(b);
            if (!picked.isEmpty()) return picked;
        }

        for (JsonObject b : all) {
            String n = optString(b, "name", "").toLowerCase(Locale.ROOT);
            if (n.contains("glove")) picked.add(b);
        }
        if (!picked.isEmpty()) {
            // also keep every bone hanging under a glove bone
            List<JsonObject> kept = new ArrayList<>(picked);
            for (JsonObject b : all) {
                if (kept.contains(b)) continue;
                for (JsonObject g : picked) {
                    if (isDescendant(b, optString(g, "name", ""), byName)) { kept.add(b); break; }
                }
            }
            return kept;
        }
        for (JsonObject b : all) {
            String norm = normalizeBone(optString(b, "name", ""));
            // Names are compared without case or separators, so "Right_Arm" matches "rightarm".
            if (REFERENCE_BONES.contains(norm)) continue;
            picked.add(b);
        }
        if (picked.size() != all.size()) {
            System.out.println("[gun skins] glove geo " + what + ": ignoring the player reference bones, keeping "
                    + picked.size() + " of " + all.size());
        }
        return picked;
    }

    private static String normalizeBone(String name) {
        return name.toLowerCase(Locale.ROOT).replace("_", "").replace("-", "").replace(" ", "");
    }

    private static boolean isDescendant(JsonObject bone, String ancestor, Map<String, JsonObject> byName) {
        JsonObject b = bone;
        int guard = 0;
        // The name is checked before the parent, so a bone counts as its own descendant. The guard
        // stops parent cycles after 64 steps.
        while (b != null && guard++ < 64) {
            if (ancestor.equals(optString(b, "name", ""))) return true;
            String p = optString(b, "parent", null);
            b = p == null ? null : byName.get(p);
        }
        return false;
    }

    // ---------- texture grid ----------

    /**
     * Fraction of the box uv area of all cubes that lands on non-transparent
     * pixels when the uvs are read on the given grid.
     */
    private static float uvCoverage(List<Bone> work, NativeImage png, float gridW, float gridH) {
        if (png == null || gridW <= 0f || gridH <= 0f) return 0f;
        // Scale from grid units to png pixels. With a png 128 wide on a 64 grid, sx = 2 and u = 16
        // reads pixel column 32.
        float sx = png.m_84982_() / gridW;
        float sy = png.m_85084_() / gridH;
        long opaque = 0;
        long checked = 0;
        for (Bone b : work) {
            for (float[] c : b.cubes) {
                // Box uv unrolls to 2 * (d + w) wide and d + h tall. For w 4, h 12, d 4 that is 16
                // by 16.
                float dx = 2f * (c[5] + c[3]);   // unrolled box
                float dy = c[5] + c[4];
                int x0 = Math.max(0, Math.round(c[6] * sx));
                int y0 = Math.max(0, Math.round(c[7] * sy));
                int x1 = Math.min(png.m_84982_(), Math.round((c[6] + dx) * sx));
                int y1 = Math.min(png.m_85084_(), Math.round((c[7] + dy) * sy));
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        checked++;
                        // A pixel counts as painted when its top byte is non-zero.
                        if (png.m_84985_(x, y) >>> 24 != 0) opaque++;
                    }
                }
            }
        }
        // Boxes that fall fully outside the png add nothing to checked; if none is checked the
        // coverage is 0.
        return checked == 0 ? 0f : (float) opaque / checked;
    }

    /** largest right and bottom edge the uvs touch, in geo units */
    private static int[] neededTextureSize(List<Bone> work) {
        float w = 0, h = 0;
        for (Bone b : work) {
            for (float[] c : b.cubes) {
                // box uv unrolls to 2 * (d + w) wide and d + h tall
                w = Math.max(w, c[6] + 2f * (c[5] + c[3]));
                h = Math.max(h, c[7] + c[5] + c[4]);
            }
        }
        return new int[] { (int) Math.ceil(w), (int) Math.ceil(h) };
    }

    private static int roundUp(int v) {
        // Never returns less than 16 or more than 4096.
        int p = 16;
        while (p < v && p < 4096) p *= 2;
        return p;
    }

    // ---------- json helpers ----------

    private static JsonObject findGeometry(JsonObject root, String gloveType) {
        if (root == null) return null;
        // new format: one file can hold several glove geometries
        JsonArray arr = root.getAsJsonArray("minecraft:geometry");
        if (arr != null && arr.size() > 0) {
            JsonObject first = null;
            for (JsonElement el : arr) {
                if (!el.isJsonObject()) continue;
                JsonObject g = el.getAsJsonObject();
                if (first == null) first = g;
                if (gloveType == null) continue;
                JsonObject d = g.getAsJsonObject("description");
                String id = d == null ? "" : optString(d, "identifier", "");
                // Case-insensitive substring match: type "red" picks the geometry whose identifier
                // contains "red".
                if (id.toLowerCase(Locale.ROOT).contains(gloveType.toLowerCase(Locale.ROOT))) return g;
            }
            if (first != null) return first; // no identifier matched the type, use the first
        }
        // legacy format, "geometry.X": {...}
        JsonObject firstLegacy = null;
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            // Gson keeps keys in file order, so firstLegacy is the first geometry.* entry in the
            // file.
            if (e.getKey().startsWith("geometry.") && e.getValue().isJsonObject()) {
                if (firstLegacy == null) firstLegacy = e.getValue().getAsJsonObject();
                if (gloveType != null
                        && e.getKey().toLowerCase(Locale.ROOT).contains(gloveType.toLowerCase(Locale.ROOT))) {
                    return e.getValue().getAsJsonObject();
                }
            }
        }
        return firstLegacy;
    }

    /** "true" = glove on the left, "false" = right, null = decide by position */
    private static Boolean sideOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.contains("left") || n.startsWith("l_") || n.endsWith("_l")) return true;
        if (n.contains("right") || n.startsWith("r_") || n.endsWith("_r")) return false;
        return null;
    }

    private static String optString(JsonObject o, String k, String def) {
        // A numeric value comes back as its text.
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : def;
    }

    private static int optInt(JsonObject o, String k, int def) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsInt() : def;
    }

    private static float optFloat(JsonObject o, String k, float def) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsFloat() : def;
    }

    private static float[] optFloats(JsonObject o, String k, float[] def) {
        if (!o.has(k) || !o.get(k).isJsonArray()) return def;
        JsonArray a = o.getAsJsonArray(k);
        // Arrays with fewer than three numbers fall back to the default; extra numbers are
        // ignored.
        if (a.size() < 3) return def;
        return new float[] { a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat() };
    }
}
