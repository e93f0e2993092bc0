/*
 * Tests how skins change gun rendering. A skinned gun draws with its skin texture and gets a
 * skin-name suffix. A skin's geometry is grafted onto the shared gun model and undone on the next
 * plain draw. The LOD model follows the stack in RenderHookState.STACK, the GUI slot can draw a
 * skin's own model, and a mixin swaps an lrtactical item's texture. setUp writes a camo skin to
 * the config folder: a blank texture, a blank LOD texture and its own geometry. It then registers
 * an ak47 display whose model and LOD model are separate copies of the plain geometry.
 */
package com.norvolia.gunskins.mixin;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.mojang.blaze3d.vertex.PoseStack;
import com.norvolia.gunskins.GunSkinsMod;
import com.norvolia.gunskins.TestGame;
import com.norvolia.gunskins.client.RenderHookState;
import com.norvolia.gunskins.client.SkinTextures;
import com.norvolia.gunskins.skins.SkinRegistry;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.renderer.item.GunItemRendererWrapper;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.client.resource.pojo.model.BedrockModelPOJO;
import com.tacz.guns.client.resource.pojo.model.BedrockVersion;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class GunSkinRenderTest {
    /**
     * Asiimov has no geometry or LOD texture of its own in these tests, while camo has both.
     */
    static final String ASIIMOV = "tacz/ak47/asiimov", CAMO = "tacz/ak47/camo";
    static final ResourceLocation TEX = new ResourceLocation("tacz", "gun/ak47.png"), LOD_TEX = new ResourceLocation("tacz", "gun/ak47_lod.png");
    /**
     * The plain gun: a root bone and a barrel with one 1 by 1 by 8 cube.
     */
    static final String GUN_GEO = """
            {"minecraft:geometry":[{"bones":[{"name":"root","pivot":[0,0,0]},
             {"name":"barrel","parent":"root","pivot":[0,0,0],"cubes":[{"origin":[0,0,0],"size":[1,1,8]}]}]}]}""";
    /**
     * The skin's barrel has two cubes and a 10 degree z rotation, and it adds a scope bone that
     * the plain gun lacks.
     */
    static final String SKIN_GEO = """
            {"minecraft:geometry":[{"bones":[{"name":"root","pivot":[0,0,0]},
             {"name":"barrel","parent":"root","pivot":[0,0,0],"rotation":[0,0,10],"cubes":[{"origin":[0,0,0],"size":[1,1,4]},{"origin":[0,1,0],"size":[1,1,4]}]},
             {"name":"scope","parent":"root","pivot":[0,0,0],"cubes":[{"origin":[0,2,0],"size":[1,1,2]}]}]}]}""";
    BedrockGunModel model, lod;
    Path camo;

    static BedrockGunModel model(String geo) {
        return new BedrockGunModel(new Gson().fromJson(geo, BedrockModelPOJO.class), BedrockVersion.NEW);
    }

    static ItemStack gun(String id, String skin) {
        ItemStack s = TestGame.gun(id);
        if (skin != null) s.m_41784_().m_128359_("GunSkinsId", skin);
        return s;
    }

    /** Renders a frame (two, as the skin texture loads on the first) and gives the textures drawn in the last. */
    static List<ResourceLocation> draw(ItemStack stack, ItemDisplayContext ctx) {
        MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();
        for (int i = 0; i < 2; i++) {
            // Clearing before each pass keeps only the render types requested in the last frame,
            // in request order.
            buffer.requested.clear();
            new GunItemRendererWrapper().m_108829_(stack, ctx, new PoseStack(), buffer, 0xF000F0, 0);
        }
        List<ResourceLocation> out = new ArrayList<>();
        for (RenderType t : buffer.requested) out.add(t.texture);
        return out;
    }

    static void png(Path file) throws Exception {
        Files.createDirectories(file.getParent());
        // An all-transparent 16 by 16 ARGB image is enough for the loader.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
    }

    @BeforeEach
    void setUp() throws Exception {
        TestGame.start();
        camo = GunSkinsMod.configDir().resolve("guns/tacz/ak47/camo");
        png(camo.resolve("camo.png"));
        png(camo.resolve("lod/camo.png"));
        Files.writeString(camo.resolve("camo.geo.json"), SKIN_GEO);
        SkinRegistry.reload();
        SkinTextures.clear();
        model = model(GUN_GEO);
        lod = model(GUN_GEO);
        TimelessAPI.registerGunDisplay(new ResourceLocation("tacz:ak47"), new GunDisplayInstance(model, TEX, Pair.of(lod, LOD_TEX)));
    }

    @AfterEach
    void tearDown() throws Exception {
        // Files are deleted before the lod folder, and the empty path resolves to the camo folder
        // itself last. A non-empty directory could not be deleted, so the order matters.
        for (String f : List.of("camo.png", "lod/camo.png", "lod", "camo.geo.json", "")) Files.deleteIfExists(camo.resolve(f));
        TimelessAPI.GUN_DISPLAYS.clear();
        // Puts back the empty stack so a skinned stack from this test does not steer LOD lookups
        // in later tests.
        RenderHookState.STACK.set(ItemStack.f_41583_);
        SkinRegistry.reload();
        SkinTextures.clear();
    }

    @Test
    void skinnedGunDrawsWithItsSkinTextureAndNamesTheSkin() {
        List<ResourceLocation> drawn = draw(gun("tacz:ak47", ASIIMOV), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND);
        assertEquals(List.of(SkinTextures.getTexture(ASIIMOV)), drawn);
        assertNotEquals(TEX, drawn.get(0));
        // An unskinned gun still draws with the display's own texture.
        assertEquals(List.of(TEX), draw(gun("tacz:ak47", null), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND));

        Component name = gun("tacz:ak47", ASIIMOV).m_41786_();
        assertTrue(name.getString().endsWith(" (Asiimov)"), name.getString());
        // The last sibling of the name is the suffix, and its colour is checked on its style.
        Component suffix = name.m_7360_().get(name.m_7360_().size() - 1);
        assertEquals(0xFF8C1A, suffix.m_7383_().m_131135_().m_131265_());
    }

    @Test
    void skinGeoIsTransplantedWhileSkinnedAndRestoredAfter() {
        draw(gun("tacz:ak47", CAMO), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND);
        // The skinned draw changed the registered model itself: the barrel now has the skin's two
        // cubes and rotation, in radians.
        assertEquals(2, model.getNode("barrel").cubes.size());
        assertEquals(Math.toRadians(10), model.getNode("barrel").getInitRotZ(), 1e-6);
        // Root's children are the gun's own barrel node followed by the very scope node of the
        // skin's model, not a copy.
        assertEquals(List.of(model.getNode("barrel"), SkinTextures.getModel(CAMO).getNode("scope")), model.getNode("root").children);
        // A plain draw undoes the graft: one cube, no rotation, one child.
        draw(gun("tacz:ak47", null), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND);
        assertEquals(1, model.getNode("barrel").cubes.size());
        assertEquals(0f, model.getNode("barrel").getInitRotZ());
        assertEquals(1, model.getNode("root").children.size());
    }

    @Test
    void lodIsTheSkinsLodTextureOrNoneForSkinsWithout() {
        GunDisplayInstance display = TimelessAPI.getGunDisplay(new ResourceLocation("tacz:ak47")).get();
        // Requests the camo skin's texture up front, as the first draw frame would, before the LOD
        // lookups below.
        SkinTextures.getTexture(CAMO);
        RenderHookState.STACK.set(gun("tacz:ak47", CAMO));
        assertEquals(Pair.of(lod, SkinTextures.getLodTexture(CAMO)), display.getLodModel());
        RenderHookState.STACK.set(gun("tacz:ak47", ASIIMOV));
        // A skin without a LOD texture gives no LOD model at all, rather than the gun's own one.
        assertNull(display.getLodModel());
        RenderHookState.STACK.set(ItemStack.f_41583_);
        assertEquals(Pair.of(lod, LOD_TEX), display.getLodModel());
    }

    @Test
    void guiSlotDrawsTheSkinsOwnModel() {
        // a display with no model: only the slot icon path can draw anything
        TimelessAPI.registerGunDisplay(new ResourceLocation("tacz:bare"), new GunDisplayInstance(null, TEX, null));
        // Outside the GUI, the bare display draws nothing; only the GUI context draws the skin's
        // model.
        assertEquals(List.of(), draw(gun("tacz:bare", CAMO), ItemDisplayContext.GROUND));
        assertEquals(List.of(SkinTextures.getTexture(CAMO)), draw(gun("tacz:bare", CAMO), ItemDisplayContext.GUI));
    }

    @Test
    void lrtacticalTextureSwapsForSkinnedItems() throws Exception {
        // The private mixin handler is called by reflection with a callback whose return value is
        // preset to TEX. A skinned stack replaces that value, and an unskinned one leaves it.
        Method hook = LrItemRendererMixin.class.getDeclaredMethod("gunskins$overrideLrTexture", ItemStack.class, CallbackInfoReturnable.class);
        hook.setAccessible(true);
        SkinTextures.getTexture(ASIIMOV);
        for (String skin : new String[] {ASIIMOV, null}) {
            CallbackInfoReturnable<ResourceLocation> cir = new CallbackInfoReturnable<>("getTextureLocation", true, TEX);
            hook.invoke(new LrItemRendererMixin(), gun("lrtactical:knife", skin), cir);
            assertEquals(skin == null ? TEX : SkinTextures.getTexture(ASIIMOV), cir.getReturnValue());
        }
    }
}
