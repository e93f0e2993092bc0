/*
 * Tests how worn gloves are drawn on a client player and how glove geometry is built from geo.json
 * files. Rec acts as both the buffer source and the vertex consumer: it records each texture asked
 * for, every vertex's x and y in pixels, and the last colour given. render() puts the WornGloves
 * into ClientGloves under the player's id and runs the player's renderer into a Rec. Tests that
 * write textures or geo files into the config gloves folder must call GloveModel.invalidate() so
 * the next bake reads them again. tearDown deletes those files, invalidates again and reloads
 * SkinRegistry, so the next test sees only the built-in gloves.
 */
package com.norvolia.gunskins.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.norvolia.gunskins.GunSkinsMod;
import com.norvolia.gunskins.gloves.Gloves;
import com.norvolia.gunskins.gloves.WornGloves;
import com.norvolia.gunskins.skins.SkinRegistry;
import com.norvolia.gunskins.TestGame;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GloveLayerTest {
    /**
     * ClientGloves is keyed by this player's UUID, so render() and the first-person calls all look
     * up the same entry.
     */
    final AbstractClientPlayer alex = new AbstractClientPlayer(UUID.randomUUID(), "Alex");
    Path gloves;

    /** Records the render types asked for and the vertices drawn. */
    static class Rec implements MultiBufferSource, VertexConsumer {
        final List<ResourceLocation> textures = new ArrayList<>();
        final List<float[]> verts = new ArrayList<>();
        int[] rgb;
        public VertexConsumer m_6299_(RenderType t) { textures.add(t.texture); return this; }
        /**
         * Model units are multiplied by 16 so the assertions compare pixels, e.g. -8.35; z is not
         * recorded.
         */
        public VertexConsumer m_5483_(double x, double y, double z) { verts.add(new float[] {(float) x * 16, (float) y * 16}); return this; }
        /**
         * Each call replaces the array, so rgb holds only the colour of the last vertex drawn.
         */
        public VertexConsumer m_6122_(int r, int g, int b, int a) { rgb = new int[] {r, g, b}; return this; }
        public VertexConsumer m_7421_(float u, float v) { return this; }
        public VertexConsumer m_7122_(int u, int v) { return this; }
        public VertexConsumer m_7120_(int u, int v) { return this; }
        public VertexConsumer m_5601_(float x, float y, float z) { return this; }
        public void m_5752_() {}
        public void m_7404_(int r, int g, int b, int a) {}
        public void m_141991_() {}
        /**
         * Returns 0 when nothing was drawn, so an empty render cannot match the negative expected
         * values.
         */
        float minX() { return (float) verts.stream().mapToDouble(v -> v[0]).min().orElse(0); }
    }

    /**
     * The model name picks the wide ("default") or "slim" arm, and the glove entry must be in
     * place before the renderer runs, because the renderer reads it from ClientGloves.
     */
    Rec render(String model, WornGloves worn) {
        alex.standinModel = model;
        ClientGloves.put(alex.m_20148_(), worn);
        Rec rec = new Rec();
        Minecraft.m_91087_().m_91290_().m_114382_(alex).m_7392_(alex, 0f, 0f, new PoseStack(), rec, 0xF000F0);
        return rec;
    }

    /**
     * Splits 0xRRGGBB into its channels and scales each through a float in 0..1 and back to
     * 0..255, truncating the result; e.g. 0xFF0000 gives {255, 0, 0}.
     */
    static int[] tint(int color) {
        return new int[] {(int) ((color >> 16 & 255) / 255f * 255), (int) ((color >> 8 & 255) / 255f * 255), (int) ((color & 255) / 255f * 255)};
    }

    /**
     * Parent folders are created first so that nested skin folders such as full/tiger can be
     * written; the image is 64x64 and fully opaque.
     */
    static void png(Path file) throws Exception {
        Files.createDirectories(file.getParent());
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, 0xFF00AA00);
        ImageIO.write(img, "png", file.toFile());
    }

    @BeforeEach
    void setUp() {
        TestGame.start();
        gloves = GunSkinsMod.configDir().resolve("gloves");
        // Clears glove models baked by earlier tests, which may have read other files.
        GloveModel.invalidate();
    }

    @AfterEach
    void tearDown() throws Exception {
        // The full/tiger folder comes last in the list because deleteIfExists fails on a folder
        // that still holds files.
        for (String f : List.of("glove_fingerless.png", "full.geo.json", "full/tiger/tiger.png", "full/tiger/tiger.geo.json", "full/tiger"))
            Files.deleteIfExists(gloves.resolve(f));
        GloveModel.invalidate();
        SkinRegistry.reload();
    }

    @Test
    void playerRenderersDrawTheWornBuiltInGloveTintedByTheDye() {
        Rec wide = render("default", new WornGloves("full", null, "red"));
        // The built-in full texture is asked for twice, and the dye colour is the one carried by
        // the vertices.
        assertEquals(List.of(Gloves.defaultTexture("full"), Gloves.defaultTexture("full")), wide.textures);
        assertArrayEquals(tint(Gloves.colorOf("red")), wide.rgb);
        // The full glove on the wide arm gives 16 vertices; the fingerless check further down
        // expects twice as many.
        assertEquals(16, wide.verts.size());
        assertEquals(-8.35f, wide.minX(), 1e-4);

        Rec slim = render("slim", new WornGloves("full", null, null));
        assertArrayEquals(tint(Gloves.STOCK_COLOR), slim.rgb);
        assertEquals(-7.2625f, slim.minX(), 1e-4); // only the outer side pulls in
        // The first eight vertices span 3.525 pixels across, from -7.2625 to -3.7375.
        assertEquals(-7.2625f + 3.525f, (float) slim.verts.stream().limit(8).mapToDouble(v -> v[0]).max().orElse(0), 1e-4);

        assertEquals(32, render("default", new WornGloves("fingerless", null, null)).verts.size());
        // With no gloves worn, the layer asks for no render type at all.
        assertTrue(render("default", WornGloves.NONE).textures.isEmpty());
    }

    @Test
    void firstPersonHandsDrawTheWornGloveOverTheArm() {
        // Draws once so that this glove is registered in ClientGloves for the player before the
        // first-person calls.
        render("default", new WornGloves("full", null, null));
        PlayerRenderer renderer = (PlayerRenderer) Minecraft.m_91087_().m_91290_().m_114382_(alex);
        Rec right = new Rec(), left = new Rec();
        // Each call gets its own recorder, so the textures are counted per call.
        renderer.m_117770_(new PoseStack(), right, 0xF000F0, alex);
        renderer.m_117813_(new PoseStack(), left, 0xF000F0, alex);
        for (Rec hand : List.of(right, left)) {
            assertEquals(2, hand.textures.size()); // the arm, then the glove
            assertEquals(Gloves.defaultTexture("full"), hand.textures.get(1));
        }
    }

    @Test
    void skinTextureDrawsUntintedTypeTextureTinted() throws Exception {
        WornGloves woodland = new WornGloves("full", "gunskins/glove_full/woodland", "red");
        // The first render's result is thrown away; the assertions use the second render of the
        // same glove.
        render("default", woodland);
        Rec skinned = render("default", woodland);
        assertEquals(SkinTextures.getTexture("gunskins/glove_full/woodland"), skinned.textures.get(0));
        assertNotNull(skinned.textures.get(0));
        // A skin texture is drawn with plain white, so the skin's own colours are shown and the
        // red dye is ignored.
        assertArrayEquals(new int[] {255, 255, 255}, skinned.rgb);

        png(gloves.resolve("glove_fingerless.png"));
        // Without this, the model baked before the file was written would be reused, and the new
        // texture would not be picked up.
        GloveModel.invalidate();
        Rec typed = render("default", new WornGloves("fingerless", null, "blue"));
        // Once glove_fingerless.png is in the config folder, the type texture
        // gunskins:gloves/fingerless replaces the built-in one, and unlike a skin it keeps the dye
        // tint.
        assertEquals(new ResourceLocation("gunskins", "gloves/fingerless"), typed.textures.get(0));
        assertArrayEquals(tint(Gloves.colorOf("blue")), typed.rgb);
    }

    /**
     * Two geometries: "geometry.other" must be ignored, and in "geometry.full_gloves" the RightArm
     * bone must be dropped, leaving only the "hand" bone, whose pivot is (-5, 22, 0).
     */
    static final String GEO = """
            {"format_version":"1.12.0","minecraft:geometry":[{"description":{"identifier":"geometry.other","texture_width":16,"texture_height":16},
             "bones":[{"name":"x","cubes":[{"origin":[0,0,0],"size":[1,1,1],"uv":[0,0]}]}]},
            {"description":{"identifier":"geometry.full_gloves","texture_width":16,"texture_height":16},
             "bones":[{"name":"RightArm","cubes":[{"origin":[-8,12,-2],"size":[4,12,4],"uv":[0,0]}]},
              {"name":"hand","pivot":[-5,22,0],"cubes":[{"origin":[-8,12,-2],"size":[4,4,4],"uv":[16,0]}]}]}]}""";

    @Test
    void configGeoPicksTheTypeGeometryDropsPlayerBonesMirrorsOneHandAndGrowsTheTexture() throws Exception {
        Files.createDirectories(gloves);
        Files.writeString(gloves.resolve("full.geo.json"), GEO);
        ModelPart root = GloveModel.baked("full", null, false);
        ModelPart right = root.m_171324_("right").m_171324_("hand_r");
        ModelPart left = root.m_171324_("left").m_171324_("hand_r_mirrored");
        // The right side holds only hand_r, which shows that RightArm was dropped.
        assertEquals(1, root.m_171324_("right").children.size());
        assertEquals(0f, right.f_104200_, 1e-4); // bone pivot -5 on the right arm anchor
        assertEquals(0f, left.f_104200_, 1e-4);
        ModelPart.Cube r = right.cubes.get(0), l = left.cubes.get(0);
        // Traced: the cube's x origin of -8 measured from the pivot at -5 gives -3.
        assertEquals(-3f, r.minX, 1e-4);
        // The left copy is mirrored across x, covering 4..8, so relative to the pivot at 5 it
        // spans -1..3.
        assertEquals(-1f, l.minX, 1e-4);
        assertEquals(3f, l.maxX, 1e-4);
        // y is flipped: the cube's top at 12 + 4 = 16 lies 22 - 16 = 6 below the pivot.
        assertEquals(6f, r.minY, 1e-4);
        assertTrue(l.mirror && !r.mirror);
        assertEquals(32f, r.texWidth); // uv 16 + 2 * (4 + 4) needs 32
        assertEquals(16f, r.texHeight);
    }

    @Test
    void skinGeoWinsAndNamedSidesAreKept() throws Exception {
        Path skin = gloves.resolve("full/tiger");
        png(skin.resolve("tiger.png"));
        Files.writeString(skin.resolve("tiger.geo.json"), """
                {"minecraft:geometry":[{"bones":[
                 {"name":"l_glove","cubes":[{"origin":[-8,12,-2],"size":[4,4,4],"uv":[0,0]}]},
                 {"name":"glove","cubes":[{"origin":[-8,12,-2],"size":[4,4,4],"uv":[0,0]},{"origin":[4,12,-2],"size":[4,4,4],"uv":[0,0]}]}]}]}""");
        // The skin folder is only found after the registry reloads; until then
        // "gunskins/glove_full/tiger" would not resolve.
        SkinRegistry.reload();
        ModelPart root = GloveModel.baked("full", "gunskins/glove_full/tiger", false);
        // The names are compared as lists, so this relies on the children map keeping insertion
        // order: l_glove goes to the left side only, and glove gets one copy per side, with
        // suffixes _l and _r.
        assertEquals(List.of("l_glove_l", "glove_l"), List.copyOf(root.m_171324_("left").children.keySet()));
        assertEquals(List.of("glove_r"), List.copyOf(root.m_171324_("right").children.keySet()));
    }
}
