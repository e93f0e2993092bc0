/*
 * Grafts the bones of a custom Bedrock model onto a gun's original model in place. A bone whose
 * name exists in both has the custom part's cubes and transforms copied into the original. A bone
 * that exists only in the custom model is attached as a child of its parent in the original, if
 * that parent exists there. Before each original part is changed, a Snapshot of it is saved.
 * restore removes the added children and replays the snapshots. Three weak maps keyed by the
 * original model record the applied key, the snapshots and the added parent/child pairs. apply
 * first calls restore, so at most one transplant is in effect per model.
 */
package com.norvolia.gunskins.client;

import com.tacz.guns.client.model.bedrock.BedrockModel;
import com.tacz.guns.client.model.bedrock.BedrockPart;
import com.tacz.guns.client.resource.pojo.model.BonesItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class GeoTransplant {

    /**
     * Weak keys let a model that is no longer referenced be collected along with its bookkeeping.
     */
    private static final Map<BedrockModel, String> APPLIED =
            new WeakHashMap<>();

    private static final Map<BedrockModel, List<Snapshot>> SNAPSHOTS =
            new WeakHashMap<>();

    private static final Map<BedrockModel, List<BedrockPart[]>> ADDED =
            new WeakHashMap<>();

    private static final Set<String> LOGGED = new HashSet<>();

    private GeoTransplant() {
    }

    /**
     * Holds every field that copyInto overwrites, so restore can undo it exactly. The cube list is
     * copied, because copyInto clears the part's own list.
     */
    private static final class Snapshot {
        final BedrockPart part;
        final List<Object> cubes;
        final float x;
        final float y;
        final float z;
        final float xRot;
        final float yRot;
        final float zRot;
        final float offsetX;
        final float offsetY;
        final float offsetZ;
        final float xScale;
        final float yScale;
        final float zScale;
        final boolean visible;
        final boolean mirror;
        final float initRotX;
        final float initRotY;
        final float initRotZ;

        Snapshot(BedrockPart source) {
            this.part = source;
            this.cubes = new ArrayList<>(source.cubes);
            this.x = source.x;
            this.y = source.y;
            this.z = source.z;
            this.xRot = source.xRot;
            this.yRot = source.yRot;
            this.zRot = source.zRot;
            this.offsetX = source.offsetX;
            this.offsetY = source.offsetY;
            this.offsetZ = source.offsetZ;
            this.xScale = source.xScale;
            this.yScale = source.yScale;
            this.zScale = source.zScale;
            this.visible = source.visible;
            this.mirror = source.mirror;
            this.initRotX = source.getInitRotX();
            this.initRotY = source.getInitRotY();
            this.initRotZ = source.getInitRotZ();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void restore() {
            // The raw cast lets the saved List<Object> be added back into the part's cube list.
            part.cubes.clear();
            ((List) part.cubes).addAll(cubes);
            part.x = x;
            part.y = y;
            part.z = z;
            part.xRot = xRot;
            part.yRot = yRot;
            part.zRot = zRot;
            part.offsetX = offsetX;
            part.offsetY = offsetY;
            part.offsetZ = offsetZ;
            part.xScale = xScale;
            part.yScale = yScale;
            part.zScale = zScale;
            part.visible = visible;
            part.mirror = mirror;
            part.setInitRotationAngle(initRotX, initRotY, initRotZ);
        }
    }

    public static void apply(String key, BedrockModel custom, BedrockModel orig) {
        if (key == null || custom == null || orig == null || custom == orig) {
            return;
        }
        // Re-applying the same key would take snapshots of already-changed parts and lose the real
        // originals, so this case is a no-op.
        if (key.equals(APPLIED.get(orig))) {
            return;
        }

        // Any earlier transplant, with a different key, is undone before the new one starts from
        // the original state.
        restore(orig);

        int matched = 0;
        int added = 0;
        int missing = 0;
        List<String> missingNames = new ArrayList<>();
        try {
            Map<String, BonesItem> bones = boneIndex(custom);
            List<Snapshot> snapshots = new ArrayList<>();
            List<BedrockPart[]> addedParts = new ArrayList<>();
            for (String name : boneNames(custom, bones)) {
                // Names without a node in the custom model are skipped silently and are not
                // counted as missing.
                BedrockPart cp = custom.getNode(name);
                if (cp == null) {
                    continue;
                }
                BedrockPart op = orig.getNode(name);
                if (op != null) {
                    snapshots.add(new Snapshot(op));
                    copyInto(cp, op);
                    matched++;
                    continue;
                }

                BonesItem info = bones.get(name);
                String parentName = info == null ? null : info.getParent();
                BedrockPart parent = parentName == null ? null : orig.getNode(parentName);
                // The contains check stops the same custom part from being attached twice to one
                // parent.
                if (parent != null && !parent.children.contains(cp)) {
                    parent.addChild(cp);
                    addedParts.add(new BedrockPart[]{parent, cp});
                    added++;
                } else {

                    // This counts bones with no usable parent: none recorded, parent not in the
                    // original, or already attached. Only the first 8 names are kept for the log.
                    missing++;
                    if (missingNames.size() < 8) {
                        missingNames.add(name);
                    }
                }
            }

            // Even when nothing matched, the key is recorded so the check on APPLIED stops later
            // calls from retrying and logging. No snapshots are stored, so a later restore only
            // drops the key.
            if (matched == 0 && added == 0) {
                logOnce(key, "[GunSkins] geo for " + key
                        + " did NOT match the gun model: no bone names in common."
                        + " skin bones=" + sample(boneNames(custom, bones))
                        + " gun bones=" + sample(boneNames(orig, boneIndex(orig)))
                        + " -> export the skin model from the ORIGINAL gun geo"
                        + " (same bone names).");
                APPLIED.put(orig, key);
                return;
            }
            SNAPSHOTS.put(orig, snapshots);
            if (!addedParts.isEmpty()) {
                ADDED.put(orig, addedParts);
            }
            APPLIED.put(orig, key);
            logOnce(key, "[Rowan's skins] geo transplanted for " + key
                    + ": replaced " + matched + " bones"
                    + ", added " + added
                    + (missing > 0 ? ", skipped " + missing + " " + missingNames : ""));
        } catch (Throwable ex) {
            System.err.println("[Rowan's skins] geo transplant FAILED for " + key
                    + ": " + ex);
            restore(orig);
            // This sentinel differs from real keys, so the next apply for this model runs the
            // transplant again, not the early return.
            APPLIED.put(orig, "!!failed!!");
        }
    }

    public static void restore(BedrockModel orig) {
        // If nothing was applied to this model, there is nothing to undo. A successful remove also
        // clears the applied marker before undoing.
        if (orig == null || APPLIED.remove(orig) == null) {
            return;
        }
        List<BedrockPart[]> addedParts = ADDED.remove(orig);
        if (addedParts != null) {
            for (BedrockPart[] pair : addedParts) {
                // Added children are detached before the snapshots are replayed.
                pair[0].children.remove(pair[1]);
            }
        }
        List<Snapshot> snapshots = SNAPSHOTS.remove(orig);
        if (snapshots != null) {
            for (Snapshot s : snapshots) {
                s.restore();
            }
        }
    }

    /**
     * The custom part's cube objects are shared with the original part, not duplicated.
     */
    private static void copyInto(BedrockPart cp, BedrockPart op) {
        op.cubes.clear();
        op.cubes.addAll(cp.cubes);
        op.x = cp.x;
        op.y = cp.y;
        op.z = cp.z;
        op.xRot = cp.xRot;
        op.yRot = cp.yRot;
        op.zRot = cp.zRot;
        op.offsetX = cp.offsetX;
        op.offsetY = cp.offsetY;
        op.offsetZ = cp.offsetZ;
        op.xScale = cp.xScale;
        op.yScale = cp.yScale;
        op.zScale = cp.zScale;
        op.visible = cp.visible;
        op.mirror = cp.mirror;
        op.setInitRotationAngle(cp.getInitRotX(), cp.getInitRotY(), cp.getInitRotZ());
    }

    private static Map<String, BonesItem> boneIndex(BedrockModel model) {
        try {
            Map<String, BonesItem> map = model.getIndexBones();
            // A null index, or any exception, gives an empty map, and boneNames then walks the
            // part tree instead.
            return map == null ? new HashMap<>() : map;
        } catch (Throwable ignored) {
            return new HashMap<>();
        }
    }

    private static Set<String> boneNames(BedrockModel model, Map<String, BonesItem> bones) {
        // LinkedHashSet keeps the index order and drops duplicate names found during the tree
        // walk.
        Set<String> names = new LinkedHashSet<>(bones.keySet());
        if (names.isEmpty()) {
            for (Object o : model.getShouldRender()) {
                collectNames((BedrockPart) o, names);
            }
        }
        return names;
    }

    private static void collectNames(BedrockPart part, Set<String> out) {
        if (part.name != null) {
            out.add(part.name);
        }
        for (Object child : part.children) {
            collectNames((BedrockPart) child, out);
        }
    }

    private static String sample(Set<String> names) {
        List<String> list = new ArrayList<>(names);
        // For example, 10 names give the first 8 followed by "...(10)", while 8 or fewer are
        // printed in full.
        return list.size() <= 8 ? list.toString() : list.subList(0, 8) + "...(" + list.size() + ")";
    }

    private static void logOnce(String key, String message) {
        // Each key is printed at most once until clearLogs empties the set.
        if (LOGGED.add(key)) {
            System.out.println(message);
        }
    }

    public static void clearLogs() {
        LOGGED.clear();
    }
}
