package com.norvolia.gunskins.client.gui;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;
import com.norvolia.gunskins.ModItems;
import com.norvolia.gunskins.client.ClientGloves;
import com.norvolia.gunskins.client.GloveLayer;
import com.norvolia.gunskins.client.GloveModel;
import com.norvolia.gunskins.client.GlovePose;
import com.norvolia.gunskins.client.SmithTabs;
import com.norvolia.gunskins.gloves.Gloves;
import com.norvolia.gunskins.gloves.WornGloves;
import com.norvolia.gunskins.item.BlueprintItem;
import com.norvolia.gunskins.network.GlovePackets;
import com.norvolia.gunskins.network.NetworkHandler;
import com.norvolia.gunskins.skins.SkinRegistry;
import com.norvolia.gunskins.skins.SkinUnlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.lwjgl.glfw.GLFW;

/**
 * The glove table screen.
 *
 * <p>The left panel shows a 3D preview of the selected look, drawn with
 * {@link GloveModel} and {@link GlovePose}.</p>
 *
 * <p>The right panel lists stock, the dyes and the skins available for the
 * selected glove type; locked skins are only listed once unlocked, while a
 * matching blueprint is held, or in creative.</p>
 */
public class GloveScreen extends Screen {
    /**
     * The TACZ smith-table sheet, reused for this screen's frame and buttons.
     */
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("tacz", "textures/gui/gun_smith_table.png");
    private static final ResourceLocation SIDE =
            new ResourceLocation("tacz", "textures/gui/gun_smith_table_side.png");

    private static final int WIDTH = 344;
    private static final int HEIGHT = 187;
    private static final int CENTER_HEIGHT = 186;
    /** Entries shown on one page of the right-hand list. */
    private static final int ROWS = 6;

    private int leftPos;
    private int topPos;

    /** What a row of the look list stands for. */
    private enum Kind { STOCK, DYE, SKIN }

    /**
     * One row of the look selector.
     *
     * @param kind  the kind of look
     * @param id    dye id or skin key, empty for stock
     * @param label display label
     * @param color display color
     */
    private record Entry(Kind kind, String id, String label, int color) {}

    /** Tab strip widgets, kept so they can be removed when the page changes. */
    private final List<AbstractWidget> tabWidgets = new ArrayList<>();
    /** The visible row buttons of the look list. */
    private final List<RowButton> rowButtons = new ArrayList<>();
    /** One button per glove type on the left. */
    private final List<TypeButton> typeButtons = new ArrayList<>();

    /** The glove type currently being dressed. */
    private String selectedType = "full";

    /** Everything the right panel can offer, rebuilt by {@link #refreshEntries()}. */
    private List<Entry> entries = List.of();
    /** The row highlighted in the right panel - also what the preview shows. */
    private Entry selected = null;
    /** Current page of {@link #entries}. */
    private int page = 0;
    /** Preview zoom. */
    private int previewScale = 70;

    /** Last {@link #stateSignature()} seen, used to notice synced changes. */
    private String lastState = "__init__";

    private Button actionButton;
    private Button clearButton;

    public GloveScreen() {
        super(Component.m_237115_("gunskins.table.gloves"));
    }

    /**
     * Opens the screen and asks the server for the current glove state.
     */
    public static void open() {
        Minecraft mc = Minecraft.m_91087_();

        // Remember where the pointer was, since opening a screen frees the grabbed cursor.
        double mouseX = mc.f_91067_.m_91589_();
        double mouseY = mc.f_91067_.m_91594_();

        if (mc.f_91074_ != null) mc.f_91074_.m_6915_();
        KeyMapping.m_90847_();

        // Sent before the screen exists. The reply is picked up later through the tick signature
        // check, not here.
        NetworkHandler.CHANNEL.sendToServer(new GlovePackets.RequestState());
        mc.m_91152_(new GloveScreen());

        // Runs after the new screen is set, so the pointer lands back where it was instead of
        // where the cursor release left it.
        GLFW.glfwSetCursorPos(mc.m_91268_().m_85439_(), mouseX, mouseY);
    }

    @Override
    public void m_7379_() {
        // Release held keys so the player doesn't keep walking after closing the screen.
        KeyMapping.m_90847_();
        // Keys are released before the screen closes, so nothing held while it was open keeps
        // acting.
        super.m_7379_();
    }

    @Override
    protected void m_7856_() {
        // Centred on CENTER_HEIGHT (186), not HEIGHT (187). For a width of 427, leftPos is (427 -
        // 344) / 2 = 41.
        leftPos = (this.f_96543_ - WIDTH) / 2;
        topPos = (this.f_96544_ - CENTER_HEIGHT) / 2;

        rebuildTabs();
        rebuildTypes();

        // Preview zoom.
        m_142416_(new ImageButton(leftPos + 5, topPos + 5, 10, 10, 188, 173, 10, TEXTURE,
                b -> previewScale = Math.min(previewScale + 20, 200)));
        // Zoom in stops at 200 and zoom out at 10. From 70, zooming out gives 50, 30, then 10.
        m_142416_(new ImageButton(leftPos + 17, topPos + 5, 10, 10, 200, 173, 10, TEXTURE,
                b -> previewScale = Math.max(previewScale - 20, 10)));
        m_142416_(new ImageButton(leftPos + 29, topPos + 5, 10, 10, 212, 173, 10, TEXTURE,
                b -> previewScale = 70));

        // List paging: up / down.
        m_142416_(new ImageButton(leftPos + 143, topPos + 56, 96, 6, 40, 166, 6, TEXTURE, b -> {
            if (page > 0) { page--; rebuildList(); }
        }));
        m_142416_(new ImageButton(leftPos + 143, topPos + 171, 96, 6, 40, 186, 6, TEXTURE, b -> {
            // A page exists only if it has at least one row. With 13 entries, page 2 is the last,
            // because (2 + 1) * 6 = 18 is not below 13.
            if ((page + 1) * ROWS < entries.size()) { page++; rebuildList(); }
        }));

        // Apply.
        m_142416_(new ImageButton(leftPos + 289, topPos + 162, 48, 18, 138, 164, 18, TEXTURE,
                b -> applySelected()));

        // Craft / equip / unequip share one button.
        actionButton = new FlatButton(leftPos + 8, topPos + 150, 118, 14, actionLabel(), b -> onAction());
        m_142416_(actionButton);

        // Selecting stock and applying clears both the skin and the dye on a crafted type.
        clearButton = new FlatButton(leftPos + 8, topPos + 166, 118, 14,
                Component.m_237115_("gunskins.button.clear"), b -> { selectStock(); applySelected(); });
        m_142416_(clearButton);

        m_142416_(new FlatButton(leftPos + 88, topPos + 5, 40, 10,
                Component.m_237115_("gunskins.button.packs"),
                b -> Minecraft.m_91087_().m_91152_(new PackBrowserScreen(this))));

        // Resetting the signature forces the first tick after every init to refresh again. This
        // picks up the state reply to the RequestState sent in open(), which can arrive after the
        // screen is built.
        lastState = "__init__";
        refreshEntries();
    }

    /**
     * Rebuilds the top tab strip for the current page.
     */
    private void rebuildTabs() {
        // Old widgets must be removed before the list is cleared, otherwise every page change
        // stacks another set of tabs.
        for (AbstractWidget w : tabWidgets) this.m_169411_(w);
        tabWidgets.clear();

        List<SmithTabs.Tab> tabs = SmithTabs.tabs();
        int stripPage = SmithTabs.page();

        // Seven tabs per strip page. Strip page 1 shows tabs 7 to 13, each 24 pixels wide starting
        // at x + 157.
        for (int i = 0; i < SmithTabs.TABS_PER_PAGE; i++) {
            int idx = stripPage * SmithTabs.TABS_PER_PAGE + i;
            if (idx >= tabs.size()) break;
            SmithTabs.Tab tab = tabs.get(idx);
            TabButton button = new TabButton(leftPos + SmithTabs.STRIP_X + SmithTabs.TAB_WIDTH * i, topPos + SmithTabs.TAB_Y,
                    tab.icon(), false,
                    b -> {
                        // Re-open the table this screen came from with the chosen tab.
                        SmithTabs.requestOpen(tab.id());
                        NetworkHandler.CHANNEL.sendToServer(
                                new NetworkHandler.OpenSmithTablePacket(SmithTabs.originTable()));
                    });
            button.m_257544_(Tooltip.m_257550_(tab.name()));
            tabWidgets.add(button);
            m_142416_(button);
        }

        // The skins tab, shown with the blueprint item.
        int skinX = SmithTabs.tabX(stripPage, 0);
        // Only a non-negative offset places the skins tab. Otherwise it is left off this strip
        // page.
        if (skinX >= 0) {
            TabButton skinsTab = new TabButton(leftPos + skinX, topPos + SmithTabs.TAB_Y,
                    new ItemStack(ModItems.BLUEPRINT.get()), false,
                    b -> NetworkHandler.CHANNEL.sendToServer(
                            new NetworkHandler.OpenTablePacket(SmithTabs.originTable())));
            skinsTab.m_257544_(Tooltip.m_257550_(Component.m_237115_("gunskins.table.tab")));
            tabWidgets.add(skinsTab);
            m_142416_(skinsTab);
        }

        // The gloves tab is this screen.
        int gloveX = SmithTabs.tabX(stripPage, 1);
        // Same rule as the skins tab. This tab is drawn selected, and pressing it does nothing.
        if (gloveX >= 0) {
            TabButton glovesTab = new TabButton(leftPos + gloveX, topPos + SmithTabs.TAB_Y, Gloves.icon("full"),
                    true, b -> {});
            glovesTab.m_257544_(Tooltip.m_257550_(Component.m_237115_("gunskins.table.gloves")));
            tabWidgets.add(glovesTab);
            m_142416_(glovesTab);
        }

        // Page arrows flank the strip.
        ImageButton prev = new ImageButton(leftPos + 136, topPos + 4, 18, 20, 0, 162, 20, TEXTURE, b -> {
            // The arrows rebuild the strip, including themselves, so the pressed button is
            // replaced by a new one.
            SmithTabs.setPage(SmithTabs.page() - 1);
            rebuildTabs();
        });
        ImageButton next = new ImageButton(leftPos + 327, topPos + 4, 18, 20, 20, 162, 20, TEXTURE, b -> {
            SmithTabs.setPage(SmithTabs.page() + 1);
            rebuildTabs();
        });
        tabWidgets.add(prev);
        tabWidgets.add(next);
        m_142416_(prev);
        m_142416_(next);
    }

    /**
     * Builds one button per glove type down the left edge.
     */
    private void rebuildTypes() {
        // Removed first so repeated builds do not stack type buttons.
        for (TypeButton b : typeButtons) this.m_169411_(b);
        typeButtons.clear();
        int y = topPos + 122;
        for (String type : Gloves.TYPES) {
            TypeButton button = new TypeButton(leftPos + 8, y, type, b -> {
                // Clicking the current type does nothing, so the chosen row is kept.
                if (!type.equals(selectedType)) {
                    selectedType = type;
                    refreshEntries();
                }
            });
            typeButtons.add(button);
            m_142416_(button);
            // Buttons are 12 tall and placed 13 apart, leaving a 1 pixel gap.
            y += 13;
        }
    }

    /** A cheap fingerprint of everything the synced state drives, to spot updates. */
    private String stateSignature() {
        StringBuilder sb = new StringBuilder();
        for (String type : Gloves.TYPES) {
            sb.append(type).append(ClientGloves.owns(type) ? '+' : '-')
                    .append(ClientGloves.skin(type)).append('/')
                    .append(ClientGloves.dye(type)).append(';');
        }
        // The worn type is part of the signature, so equipping alone also triggers a refresh.
        sb.append(ClientGloves.equipped());
        return sb.toString();
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        String sig = stateSignature();
        // Any synced change rebuilds the list and moves the selection back to the worn look. An
        // unapplied pick is dropped when the server state changes.
        if (!sig.equals(lastState)) {
            lastState = sig;
            refreshEntries();
        }
    }

    /**
     * Turns a dye id into a readable label: {@code light_blue} becomes {@code Light Blue}.
     */
    private static String dyeLabel(String dye) {
        // Every underscore becomes a space and capitalises the next character. Repeated
        // underscores give repeated spaces, and an empty id gives an empty label.
        StringBuilder out = new StringBuilder(dye.length());
        boolean upper = true;
        for (int i = 0; i < dye.length(); i++) {
            char c = dye.charAt(i);
            if (c == '_') {
                out.append(' ');
                upper = true;
            } else {
                out.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return out.toString();
    }

    /**
     * Rebuilds the right-hand look selector: stock, then the dyes, then the
     * skins registered for the selected glove type, hiding locked ones
     * without a matching blueprint outside creative.
     */
    private void refreshEntries() {
        String gloveId = Gloves.skinId(selectedType).toString();
        boolean creative = f_96541_ != null && f_96541_.f_91074_ != null
                && f_96541_.f_91074_.m_7500_();

        List<Entry> list = new ArrayList<>();
        list.add(new Entry(Kind.STOCK, "",
                Component.m_237115_("gunskins.glove.stock").getString(), Gloves.STOCK_COLOR));

        for (String dye : Gloves.DYE_NAMES) {
            list.add(new Entry(Kind.DYE, dye, dyeLabel(dye), Gloves.colorOf(dye)));
        }

        for (SkinRegistry.SkinEntry e : SkinRegistry.getSkinsFor(gloveId)) {
            // A skin is locked only if the registry marks it locked and the client has not
            // unlocked it. A held matching blueprint and creative list locked skins too.
            boolean locked = SkinUnlocks.isLocked(gloveId, e.name())
                    && !SkinUnlocks.isKnown(SkinUnlocks.CLIENT_UNLOCKED, gloveId, e.name());
            if (locked && !creative && countBlueprint(gloveId, e.name()) == 0) continue;
            SkinRegistry.DisplayInfo info = SkinRegistry.displayFor(gloveId, e.name());
            // Falls back to the skin's registry name when the display name is null or empty.
            String label = (info != null && info.name() != null && !info.name().isEmpty())
                    ? info.name() : e.name();
            list.add(new Entry(Kind.SKIN, e.key(), label, 0xFFFFFFFF));
        }

        entries = list;
        selected = currentLook();
        int index = entries.indexOf(selected);
        // currentLook returns an element of entries, and the stock row is always present, so index
        // is normally non-negative. For example, index 13 with 6 rows gives page 2, which holds
        // rows 12 to 17.
        page = index < 0 ? 0 : index / ROWS;
        rebuildList();
    }

    /**
     * The look currently worn on the selected type, so reopening the screen
     * shows what you already picked.
     */
    private Entry currentLook() {
        String skin = ClientGloves.skin(selectedType);
        if (skin != null) {
            // A worn skin wins over a dye. A skin missing from the list, for example a locked one
            // outside creative, falls through to the dye and then to stock.
            for (Entry e : entries) if (e.kind() == Kind.SKIN && skin.equals(e.id())) return e;
        }
        String dye = ClientGloves.dye(selectedType);
        if (dye != null) {
            for (Entry e : entries) if (e.kind() == Kind.DYE && dye.equals(e.id())) return e;
        }
        // entries always holds the stock row here, so the null branch is not reached from
        // refreshEntries.
        return entries.isEmpty() ? null : entries.get(0);
    }

    /** Selects the plain stock row. */
    private void selectStock() {
        for (Entry e : entries) {
            if (e.kind() == Kind.STOCK) {
                selected = e;
                return;
            }
        }
    }

    /**
     * Shows the current page of {@link #entries} as row buttons.
     */
    private void rebuildList() {
        // Removes the previous page's rows before building the new ones.
        for (RowButton b : rowButtons) this.m_169411_(b);
        rowButtons.clear();

        for (int i = 0; i < ROWS; i++) {
            int idx = page * ROWS + i;
            if (idx >= entries.size()) break;
            Entry entry = entries.get(idx);
            // Rows are 15 tall and placed 17 apart. Six rows end at topPos + 166.
            RowButton b = new RowButton(leftPos + 144, topPos + 66 + 17 * i, 96, 15,
                    entry, btn -> selected = entry);
            rowButtons.add(b);
            m_142416_(b);
        }
    }

    /** Whether the glove type currently shown is crafted. */
    private boolean owned() {
        return ClientGloves.owns(selectedType);
    }

    /** Whether the glove type currently shown is the worn one. */
    private boolean wearing() {
        // equipped() may be null when nothing is worn. equals then gives false.
        return selectedType.equals(ClientGloves.equipped());
    }

    /** The action button's label, tracking what it will do. */
    private Component actionLabel() {
        if (!owned()) {
            return Component.m_237115_("gunskins.button.craft_gloves");
        }
        return wearing()
                ? Component.m_237115_("gunskins.button.unequip")
                : Component.m_237115_("gunskins.button.equip");
    }

    private void onAction() {
        if (!owned()) {
            NetworkHandler.CHANNEL.sendToServer(new GlovePackets.Craft(selectedType));
        } else {
            // Toggles: equips when not worn, unequips when worn.
            NetworkHandler.CHANNEL.sendToServer(new GlovePackets.Equip(selectedType, !wearing()));
        }
    }

    /**
     * Submits the selected look. Only meaningful once the type is crafted.
     */
    private void applySelected() {
        // Nothing is sent for a type that is not crafted or when no row is chosen. This also makes
        // the clear button a no-op then.
        if (!owned() || selected == null) return;
        switch (selected.kind()) {
            case STOCK -> {
                // Stock clears the skin and the dye as two separate packets. DYE below clears the
                // skin before setting the dye.
                NetworkHandler.CHANNEL.sendToServer(new GlovePackets.ApplySkin(selectedType, ""));
                NetworkHandler.CHANNEL.sendToServer(new GlovePackets.Dye(selectedType, ""));
            }
            case DYE -> {
                NetworkHandler.CHANNEL.sendToServer(new GlovePackets.ApplySkin(selectedType, ""));
                NetworkHandler.CHANNEL.sendToServer(new GlovePackets.Dye(selectedType, selected.id()));
            }
            // Only the skin packet is sent. This screen leaves the stored dye untouched when a
            // skin is applied.
            case SKIN -> NetworkHandler.CHANNEL.sendToServer(
                    new GlovePackets.ApplySkin(selectedType, selected.id()));
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280218_(SIDE, leftPos, topPos, 0, 0, 134, 187);
        g.m_280218_(TEXTURE, leftPos + 136, topPos + 27, 0, 0, 208, 160);

        // The selected type's name heads the list panel.
        g.m_280614_(this.f_96547_,
                Component.m_237115_("gunskins.glove." + selectedType),
                leftPos + 150, topPos + 32, 0x555555, false);

        // Refreshed every frame, because ownership and the worn type change through synced state,
        // not through this screen.
        if (actionButton != null) actionButton.m_93666_(actionLabel());
        if (clearButton != null) {
            // Clear is enabled only for a crafted type that currently has a skin or a dye.
            clearButton.f_93623_ = owned()
                    && (ClientGloves.skin(selectedType) != null
                    || ClientGloves.dye(selectedType) != null);
        }

        renderPreview(g);
        renderSidePanel(g);
        renderIngredients(g);

        super.m_88315_(g, mouseX, mouseY, partialTick);

        // Label drawn over the apply image button.
        drawCentered(g, Component.m_237115_("gunskins.button.apply"),
                leftPos + 313, topPos + 167, 0xFFFFFF);
    }

    /**
     * Draws the previewed gloves with the same model and pose data the glove
     * layer uses.
     */
    private void renderPreview(GuiGraphics g) {
        WornGloves preview = previewGloves();
        boolean slim = f_96541_ != null && GloveModel.isSlim(f_96541_.f_91074_);
        ModelPart root = GloveModel.baked(preview.type(), preview.skin(), slim);
        // Returns before the scissor is enabled, so no enable is left without its matching disable
        // at the end.
        if (root == null) return;

        int x0 = leftPos + 3;
        int y0 = topPos + 16;
        g.m_280588_(x0, y0, x0 + 128, y0 + 99);

        float scale = previewScale;
        // Spin angle is the time within an 8000 ms cycle times 0.045, so it runs from 0 up to just
        // under 360 degrees: one full turn every 8 seconds. For example, 2000 ms into the cycle
        // gives 90 degrees.
        float spin = GlovePose.spin()
                ? (System.currentTimeMillis() % 8000L) * 0.045f : 0f;

        ResourceLocation texture = GloveLayer.textureFor(preview);
        int color = GloveLayer.colorFor(preview);
        // Unpacks 0xRRGGBB into 0..1 channels. For example, 0x36363B gives r = 54/255, about 0.21,
        // and b = 59/255, about 0.23.
        float r = ((color >> 16) & 0xFF) / 255f;
        float gr = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_252880_(leftPos + 67, topPos + 66, 150);
        // GUI y grows downward. The negative Y scale stands the model upright, and previewScale
        // sets its size in pixels per model unit.
        pose.m_85841_(scale, -scale, scale);
        pose.m_252781_(Axis.f_252529_.m_252977_(15));
        pose.m_252781_(Axis.f_252436_.m_252977_(spin));

        // Counter the type's root pose.
        GlovePose.Side rootPose = GlovePose.root(preview.type());
        // Same sign convention as drawSide: the X and Y angles are negated and Z is used as is.
        if (rootPose != null) {
            pose.m_252781_(Axis.f_252529_.m_252977_(-rootPose.rotX));
            pose.m_252781_(Axis.f_252436_.m_252977_(-rootPose.rotY));
            pose.m_252781_(Axis.f_252403_.m_252977_(rootPose.rotZ));
        }
        pose.m_252880_(0, -0.66f, 0);

        MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(texture));

        Lighting.m_84930_();
        drawSide(root, "right", false, slim, preview.type(), pose, consumer, r, gr, b);
        drawSide(root, "left", true, slim, preview.type(), pose, consumer, r, gr, b);
        // Flushes the batch while the preview lighting is still set, so the arm vertices draw
        // under it and not under the normal GUI lighting.
        buffer.m_109911_();
        Lighting.m_84931_();
        pose.m_85849_();

        // Ends the scissor started at the top of this method. Every path past that point must
        // reach this call.
        g.m_280618_();
    }

    /**
     * Positions and draws one arm of the preview.
     */
    private void drawSide(ModelPart root, String name, boolean left, boolean slim, String type,
                          PoseStack pose, VertexConsumer consumer, float r, float g, float b) {
        ModelPart part;
        // A baked model without this arm part skips that arm instead of failing the whole preview.
        try {
            part = root.m_171324_(name);
        } catch (Throwable t) {
            return;
        }
        GlovePose.Side place = GlovePose.place(type, left, slim);
        part.m_104227_(place.x, place.y, place.z);
        part.m_171327_((float) Math.toRadians(-place.rotX),
                (float) Math.toRadians(-place.rotY),
                (float) Math.toRadians(place.rotZ));
        part.f_104207_ = true;
        // 0xF000F0 is full block and sky light, so the preview is lit the same wherever the player
        // stands.
        part.m_104306_(pose, consumer, 0xF000F0, OverlayTexture.f_118083_, r, g, b, 1.0f);
    }

    /**
     * The gloves to preview: the selected row's look, or the current one when
     * nothing is selected.
     *
     * @return previewed {@link WornGloves}
     */
    private WornGloves previewGloves() {
        if (selected == null) {
            return new WornGloves(selectedType,
                    ClientGloves.skin(selectedType), ClientGloves.dye(selectedType));
        }
        return switch (selected.kind()) {
            case STOCK -> new WornGloves(selectedType, null, null);
            case DYE -> new WornGloves(selectedType, null, selected.id());
            case SKIN -> new WornGloves(selectedType, selected.id(), null);
        };
    }

    private void renderSidePanel(GuiGraphics g) {
        String name = selected == null ? "" : selected.label();
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // Half of the scale change is undone by dividing the position by 0.75. For leftPos 41, x
        // becomes (47 / 0.75) truncated to 62, which lands at 46.5 screen pixels. The name is cut
        // at 165 scaled units, about 124 pixels.
        pose.m_85841_(0.75f, 0.75f, 1);
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(name, 165),
                (int) ((leftPos + 6) / 0.75f), (int) ((topPos + 100) / 0.75f), 0x555555, false);
        pose.m_85849_();

        // Description or hint under the name.
        String hint;
        if (!owned()) {
            hint = Component.m_237115_("gunskins.hint.craft_first").getString();
        } else if (selected != null && selected.kind() == Kind.SKIN) {
            SkinRegistry.SkinEntry entry = SkinRegistry.getByKey(selected.id());
            SkinRegistry.DisplayInfo info = entry == null ? null
                    : SkinRegistry.displayFor(Gloves.skinId(selectedType).toString(), entry.name());
            // Falls back to the generic hint when the skin has no description or its key no longer
            // resolves.
            hint = (info != null && info.description() != null && !info.description().isEmpty())
                    ? info.description()
                    : Component.m_237115_("gunskins.hint.pick_look").getString();
        } else {
            hint = Component.m_237115_("gunskins.hint.pick_look").getString();
        }

        pose.m_85836_();
        pose.m_85841_(0.5f, 0.5f, 1);
        // dy is in doubled units under the half scale. Lines wrap at 240 scaled units, which is
        // 120 pixels.
        int dy = (topPos + 110) * 2;
        for (FormattedCharSequence line
                : this.f_96547_.m_92923_(Component.m_237113_(hint), 240)) {
            // Stops once past topPos + 119, so the hint never runs below that line however long
            // the text is.
            if (dy > (topPos + 119) * 2) break;
            g.m_280649_(this.f_96547_, line, (leftPos + 6) * 2, dy, 0x555555, false);
            dy += this.f_96547_.f_92713_;
        }
        pose.m_85849_();
    }

    /**
     * The material list: one row per cost entry, with how many are owned.
     */
    private void renderIngredients(GuiGraphics g) {
        if (f_96541_ == null || f_96541_.f_91074_ == null) return;
        boolean creative = f_96541_.f_91074_.m_7500_();

        int x = leftPos + 254;
        int y = topPos + 62;

        // An uncrafted type shows only its leather cost, whatever row is selected.
        if (!owned()) {
            // Crafting the type costs leather.
            drawIngredient(g, new ItemStack(Items.f_42454_), x, y,
                    Gloves.leatherCost(selectedType), count(Items.f_42454_), creative);
            return;
        }
        if (selected == null || selected.kind() == Kind.STOCK) return;

        if (selected.kind() == Kind.DYE) {
            // The dye already applied costs nothing, so no ingredient is shown.
            if (selected.id().equals(ClientGloves.dye(selectedType))) return;
            Item item = Gloves.dyeItem(selected.id());
            if (item != null) drawIngredient(g, new ItemStack(item), x, y, Gloves.DYE_COST, count(item), creative);
            return;
        }

        String gloveId = Gloves.skinId(selectedType).toString();
        SkinRegistry.SkinEntry entry = SkinRegistry.getByKey(selected.id());
        if (entry == null) return;

        SkinRegistry.BlueprintDef def = blueprintFor(gloveId, entry.name());
        if (def != null) {
            ItemStack bp = new ItemStack(ModItems.BLUEPRINT.get());
            bp.m_41784_().m_128359_("BlueprintId", def.id());
            // An already known blueprint is shown as 1 of 1, so the requirement reads as met
            // whatever the inventory holds.
            boolean known = SkinUnlocks.isKnown(SkinUnlocks.CLIENT_UNLOCKED, gloveId, entry.name());
            drawIngredient(g, bp, x, y, 1, known ? 1 : countBlueprint(gloveId, entry.name()), creative);
            y += 17;
        }

        // Cost keys are item ids. Ids that resolve to no item (air) are skipped without using up a
        // row.
        for (Map.Entry<String, Integer> c : SkinRegistry.costFor(gloveId, entry.name()).entrySet()) {
            Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(c.getKey()));
            if (item == null || item == Items.f_41852_) continue;
            drawIngredient(g, new ItemStack(item), x, y, c.getValue(), count(item), creative);
            y += 17;
        }
    }

    /** The registered blueprint unlocking one skin, or null. */
    private SkinRegistry.BlueprintDef blueprintFor(String gloveId, String skinName) {
        for (SkinRegistry.BlueprintDef def : SkinRegistry.BLUEPRINTS.values()) {
            if (def.requiresBlueprint() && def.matches(gloveId, skinName)) return def;
        }
        return null;
    }

    /** How many blueprints that unlock a skin are in the inventory. */
    private int countBlueprint(String gloveId, String skinName) {
        // Without a player, the count is zero.
        if (f_96541_ == null || f_96541_.f_91074_ == null) return 0;
        int have = 0;
        Inventory inv = f_96541_.f_91074_.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack st = inv.m_8020_(i);
            if (!(st.m_41720_() instanceof BlueprintItem)) continue;
            SkinRegistry.BlueprintDef d = SkinRegistry.BLUEPRINTS.get(BlueprintItem.getBlueprintId(st));
            // Adds the whole stack size of every matching blueprint, across all inventory slots.
            if (d != null && d.matches(gloveId, skinName)) have += st.m_41613_();
        }
        return have;
    }

    private void drawIngredient(GuiGraphics g, ItemStack stack, int x, int y,
                                int need, int has, boolean creative) {
        g.m_280203_(stack, x, y);
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // Raised in depth and halved in size so the count sits over the item icon. The coordinates
        // are doubled to undo the half scale.
        pose.m_252880_(0, 0, 200);
        pose.m_85841_(0.5f, 0.5f, 1);
        if (creative) {
            // Creative shows the need against infinity instead of the carried count.
            g.m_280056_(this.f_96547_, String.format("%d/\u221e", need), (x + 17) * 2, (y + 10) * 2, 0xFFFFFF, false);
        } else {
            g.m_280056_(this.f_96547_, String.format("%d/%d", need, has), (x + 17) * 2, (y + 10) * 2,
                    need <= has ? 0xFFFFFF : 0xFFFF5555, false);
        }
        pose.m_85849_();
    }

    /** How many of an item the player is carrying. */
    private int count(Item item) {
        if (f_96541_ == null || f_96541_.f_91074_ == null) return 0;
        int have = 0;
        Inventory inv = f_96541_.f_91074_.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(item)) have += inv.m_8020_(i).m_41613_();
        }
        return have;
    }

    private void drawCentered(GuiGraphics g, Component text, int x, int y, int color) {
        var seq = text.m_7532_();
        g.m_280649_(this.f_96547_, seq, x - this.f_96547_.m_92724_(seq) / 2, y, color, false);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling over the list pages it, within the list's bounds.
        if (mouseX >= leftPos + 140 && mouseX <= leftPos + 244
                && mouseY >= topPos + 60 && mouseY <= topPos + 176) {
            // Same page bound as the arrow buttons. Negative delta moves down a page, positive
            // moves up, and scrolling past either end falls through to the default handling.
            if (delta < 0 && (page + 1) * ROWS < entries.size()) { page++; rebuildList(); return true; }
            if (delta > 0 && page > 0) { page--; rebuildList(); return true; }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * A tab drawn from the smith-table sheet with an item or texture icon.
     */
    private static class TabButton extends Button {
        private final ItemStack icon;
        private final ResourceLocation iconTexture;
        private final boolean selected;

        /** Which tab icon paths have already been checked, and whether they exist. */
        private static final Map<ResourceLocation, Boolean> ICON_PRESENT = new HashMap<>();

        TabButton(int x, int y, ItemStack icon, boolean selected, OnPress onPress) {
            this(x, y, icon, null, selected, onPress);
        }

        /** A tab whose icon is a custom texture rather than an item. */
        TabButton(int x, int y, ResourceLocation iconTexture, boolean selected, OnPress onPress) {
            this(x, y, ItemStack.f_41583_, iconTexture, selected, onPress);
        }

        private TabButton(int x, int y, ItemStack icon, ResourceLocation iconTexture,
                          boolean selected, OnPress onPress) {
            super(x, y, SmithTabs.TAB_WIDTH, SmithTabs.TAB_HEIGHT, Component.m_237119_(), onPress, f_252438_);
            this.icon = icon;
            this.iconTexture = iconTexture;
            this.selected = selected;
        }

        @Override
        public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            RenderSystem.enableDepthTest();
            // The selected tab uses the sprite at u 0, and the others the one at u 26.
            float u = selected ? 0 : 26;
            // Hover uses the sprite one tab height lower: 204 + 25 = 229.
            float v = m_198029_() ? 204 + f_93619_ : 204;
            g.m_280163_(TEXTURE, m_252754_(), m_252907_(), u, v, f_93618_, f_93619_, 256, 256);

            // A custom texture is used only if the resource pack actually shipped
            // it, so a missing icon degrades to the model instead of drawing the
            // missing-texture square.
            if (iconTexture != null && iconExists(iconTexture)) {
                g.m_280163_(iconTexture, m_252754_() + 4, m_252907_() + 5, 0, 0, 16, 16, 16, 16);
            } else if (iconTexture != null) {
                GloveIcon.render(g, m_252754_() + 4, m_252907_() + 5, 16);
            } else {
                g.m_280480_(icon, m_252754_() + 4, m_252907_() + 5);
            }
        }

        /**
         * Whether a tab icon texture actually resolves; a missing one falls
         * back to the model rather than a broken-texture panel.
         */
        private static boolean iconExists(ResourceLocation icon) {
            // Each location is looked up once. A missing icon is logged only on the first check.
            Boolean known = ICON_PRESENT.get(icon);
            if (known != null) return known;
            boolean present = Minecraft.m_91087_().m_91098_().m_213713_(icon).isPresent();
            ICON_PRESENT.put(icon, present);
            if (!present) {
                LogUtils.getLogger()
                        .warn("[GunSkins] tab icon {} is missing, drawing the model instead", icon);
            }
            return present;
        }
    }

    /**
     * A plain button drawn as a flat panel.
     */
    private class FlatButton extends Button {
        FlatButton(int x, int y, int w, int h, Component msg, OnPress onPress) {
            super(x, y, w, h, msg, onPress, f_252438_);
        }

        @Override
        public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partial) {
            // The fill color shows the state: darkest when inactive, lightest when hovered.
            int bg = !f_93623_ ? 0xFF2A2A2A : m_198029_() ? 0xFF5F5F5F : 0xFF3F3F3F;
            g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF141414);
            g.m_280509_(m_252754_() + 1, m_252907_() + 1, m_252754_() + f_93618_ - 1, m_252907_() + f_93619_ - 1, bg);
            // Text is centred vertically for an 8 pixel line. A 14-tall button gives an offset of
            // 3.
            g.m_280653_(GloveScreen.this.f_96547_, m_6035_(), m_252754_() + f_93618_ / 2,
                    m_252907_() + (f_93619_ - 8) / 2, f_93623_ ? 0xFFE6E6E6 : 0xFF808080);
        }
    }

    /**
     * One glove-type button on the left edge.
     */
    private class TypeButton extends Button {
        private final String type;

        TypeButton(int x, int y, String type, OnPress onPress) {
            super(x, y, 118, 12, Component.m_237115_("gunskins.glove." + type), onPress, f_252438_);
            this.type = type;
        }

        @Override
        public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            boolean chosen = type.equals(selectedType);
            int bg = chosen ? 0xFF57C2C4 : m_198029_() ? 0xFF5F5F5F : 0xFF3F3F3F;
            g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF141414);
            g.m_280509_(m_252754_() + 1, m_252907_() + 1, m_252754_() + f_93618_ - 1, m_252907_() + f_93619_ - 1, bg);

            Component state;
            if (!ClientGloves.owns(type)) {
                state = Component.m_237115_("gunskins.glove.not_crafted");
            } else if (type.equals(ClientGloves.equipped())) {
                state = Component.m_237115_("gunskins.glove.worn");
            } else {
                state = Component.m_237115_("gunskins.glove.crafted");
            }
            var seq = state.m_7532_();

            PoseStack pose = g.m_280168_();
            pose.m_85836_();
            pose.m_85841_(0.5f, 0.5f, 1);
            g.m_280614_(GloveScreen.this.f_96547_, m_6035_(),
                    (m_252754_() + 4) * 2, (m_252907_() + 3) * 2,
                    chosen ? 0xFF102020 : 0xFFE6E6E6, false);
            // Right-aligns the state text 4 pixels from the edge. Its width is subtracted in
            // doubled units under the half scale.
            g.m_280649_(GloveScreen.this.f_96547_, seq,
                    (m_252754_() + f_93618_ - 4) * 2 - GloveScreen.this.f_96547_.m_92724_(seq), (m_252907_() + 3) * 2,
                    chosen ? 0xFF204040 : 0xFFA0A0A0, false);
            pose.m_85849_();
        }
    }

    /**
     * One row of the right-hand list: an icon of the look, its name, and a
     * marker when it is the look currently applied.
     */
    private class RowButton extends Button {
        private final Entry entry;

        RowButton(int x, int y, int w, int h, Entry entry, OnPress onPress) {
            super(x, y, w, h, Component.m_237113_(entry.label()), onPress, f_252438_);
            this.entry = entry;
        }

        /** Whether this row is the look currently applied to the selected type. */
        private boolean isCurrent() {
            String skin = ClientGloves.skin(selectedType);
            String dye = ClientGloves.dye(selectedType);
            return switch (entry.kind()) {
                // Stock counts as current only when neither a skin nor a dye is set. A dye counts
                // only when no skin overrides it.
                case STOCK -> skin == null && dye == null;
                case DYE -> skin == null && entry.id().equals(dye);
                case SKIN -> entry.id().equals(skin);
            };
        }

        private WornGloves lookOf(Entry e) {
            return switch (e.kind()) {
                case STOCK -> new WornGloves(selectedType, null, null);
                case DYE -> new WornGloves(selectedType, null, e.id());
                case SKIN -> new WornGloves(selectedType, e.id(), null);
            };
        }

        @Override
        public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // Entry is a record, so equality is by value. A row rebuilt with the same kind, id,
            // label and color still counts as selected after refreshEntries.
            boolean chosen = entry.equals(selected);
            int bg = chosen ? 0xFF57C2C4 : m_198029_() ? 0xFF5F5F5F : 0xFF3F3F3F;
            g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF141414);
            g.m_280509_(m_252754_() + 1, m_252907_() + 1, m_252754_() + f_93618_ - 1, m_252907_() + f_93619_ - 1, bg);

            GloveIcon.render(g, m_252754_() + 2, m_252907_() + 1, 13, lookOf(entry));
            int textLeft = m_252754_() + 17;
            // The name is cut to the row width minus 26, which is 70 pixels for 96-wide rows,
            // leaving room for the icon and the marker.
            g.m_280056_(GloveScreen.this.f_96547_,
                    GloveScreen.this.f_96547_.m_92834_(m_6035_().getString(), f_93618_ - 26),
                    textLeft, m_252907_() + (f_93619_ - 8) / 2,
                    chosen ? 0xFF102020 : 0xFFE6E6E6, false);

            if (isCurrent()) {
                // The 4 by 4 current-look marker sits 7 pixels from the right edge and is centred
                // vertically.
                int dx = m_252754_() + f_93618_ - 7;
                int dy = m_252907_() + f_93619_ / 2 - 2;
                g.m_280509_(dx, dy, dx + 4, dy + 4, chosen ? 0xFF102020 : 0xFF57C2C4);
            }
        }
    }
}
