/*
 * Client screen for a skin table menu: it lists the skins available for the gun held in the menu,
 * previews the gun rendered with the chosen skin, shows that skin's cost against the player's
 * inventory, and sends apply or clear requests to the server. Setup adds the fixed buttons and the
 * tab strip, then calls refreshForGun. After that, each tick compares a signature of the gun's tag
 * and refreshes only when it changes. refreshForGun filters the skin list and rebuildList turns
 * the current page into buttons. selectedKey is the shared state: list buttons set it, while the
 * apply button, the preview, the side panel and the ingredient panel all read it, and most of them
 * fall back to the skin stored on the gun.
 */
package com.norvolia.gunskins.client.gui;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.model.BedrockGunModel;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.util.RenderDistance;
import com.norvolia.gunskins.ModItems;
import com.norvolia.gunskins.client.RenderHookState;
import com.norvolia.gunskins.client.SmithTabs;
import com.norvolia.gunskins.gloves.Gloves;
import com.norvolia.gunskins.item.BlueprintItem;
import com.norvolia.gunskins.menu.SkinTableMenu;
import com.norvolia.gunskins.network.NetworkHandler;
import com.norvolia.gunskins.skins.ItemIds;
import com.norvolia.gunskins.skins.SkinRegistry;
import com.norvolia.gunskins.skins.SkinUnlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class SkinTableScreen extends AbstractContainerScreen<SkinTableMenu> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("tacz", "textures/gui/gun_smith_table.png");
    private static final ResourceLocation SIDE =
            new ResourceLocation("tacz", "textures/gui/gun_smith_table_side.png");

    /**
     * Skin buttons per list page. Page p shows entries p*6 through p*6+5, so 13 skins fill pages
     * 0, 1 and 2, and the last page holds only index 12.
     */
    private static final int ROWS = 6;

    /** Draws the text centred on x, without a shadow. */
    private static void drawNoShadowCentered(GuiGraphics gui, Font font, Component component,
                                             int x, int y, int color) {
        // Half the measured width is subtracted from x so the text's midpoint lands on x. Integer
        // division rounds an odd width down.
        FormattedCharSequence text = component.m_7532_();
        gui.m_280649_(font, text, x - font.m_92724_(text) / 2, y, color, false);
    }

    /**
     * Buttons for the current skin page, kept so rebuildList can remove them before adding the
     * next page's set.
     */
    private final List<SkinButton> skinButtons = new ArrayList<>();
    /**
     * Every widget that rebuildTabs adds, including the page arrows, so a rebuild can remove the
     * whole strip before adding a new one.
     */
    private final List<AbstractWidget> tabWidgets = new ArrayList<>();
    /**
     * Skins left for the current gun after the blueprint filter in refreshForGun. The paging
     * buttons and the wheel handler bound the page by its size.
     */
    private List<SkinRegistry.SkinEntry> skins = List.of();
    private int page = 0;
    /**
     * Key chosen in the list, or null for none. With null, the side panel and the preview fall
     * back to the skin stored on the gun.
     */
    private String selectedKey = null;
    /**
     * Signature of the gun's tag when it was last checked. The sentinel differs from both an empty
     * slot ("") and an untagged gun ("null"), so the next comparison refreshes.
     */
    private String lastGunSig = "__init__";
    /** Live preview zoom. */
    private int previewScale = 70;
    /**
     * Index of the first visible ingredient row. renderIngredients clamps it to the row count on
     * every frame.
     */
    private int ingredientScroll = 0;
    /**
     * Row count from the last renderIngredients pass that reached a selected skin. The wheel
     * handler derives its scroll limit from it, so the limit lags the list by one frame.
     */
    private int ingredientRows = 0;
    /**
     * At most four ingredient rows show at once, 17 pixels apart.
     */
    private static final int INGREDIENT_VISIBLE = 4;

    public SkinTableScreen(SkinTableMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The 344 width spans the 134-wide side panel plus the table texture drawn at offset 136
        // with width 208 (136 + 208 = 344). The inventory frame reaches below 186, which m_7467_
        // accounts for.
        this.f_97726_ = 344;
        this.f_97727_ = 186;
    }

    @Override
    protected void m_7856_() {
        // Runs first, because every widget below is positioned from f_97735_ and f_97736_.
        super.m_7856_();
        // Preview zoom controls, drawn from gun_smith_table.png.
        m_142416_(new ImageButton(this.f_97735_ + 5, this.f_97736_ + 5, 10, 10,
                188, 173, 10, TEXTURE, b -> this.previewScale = Math.min(this.previewScale + 20, 200)));
        // Zoom out subtracts 20 down to a floor of 10 (70, 50, 30, 10). The button before it adds
        // 20 up to 200, which it reaches from 70 after seven presses because 190 + 20 is capped.
        // The third button resets the zoom to 70.
        m_142416_(new ImageButton(this.f_97735_ + 17, this.f_97736_ + 5, 10, 10,
                200, 173, 10, TEXTURE, b -> this.previewScale = Math.max(this.previewScale - 20, 10)));
        m_142416_(new ImageButton(this.f_97735_ + 29, this.f_97736_ + 5, 10, 10,
                212, 173, 10, TEXTURE, b -> this.previewScale = 70));

        // Page arrows above and below the list. The up arrow stops at page 0, and the down arrow
        // advances only while a later page still has an entry.
        m_142416_(new ImageButton(this.f_97735_ + 143, this.f_97736_ + 56, 96, 6,
                40, 166, 6, TEXTURE, b -> {
            if (this.page > 0) { this.page--; rebuildList(); }
        }));
        m_142416_(new ImageButton(this.f_97735_ + 143, this.f_97736_ + 171, 96, 6,
                40, 186, 6, TEXTURE, b -> {
            if ((this.page + 1) * ROWS < this.skins.size()) { this.page++; rebuildList(); }
        }));
        // Apply sends the selected key to the server. With nothing selected, the press does
        // nothing.
        m_142416_(new ImageButton(this.f_97735_ + 289, this.f_97736_ + 162, 48, 18,
                138, 164, 18, TEXTURE, b -> {
            if (this.selectedKey != null) {
                NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.ApplySkinPacket(this.selectedKey));
            }
        }));
        // Clear sends an empty key in the same packet type as apply. This button and the packs
        // button keep a null skinKey, so they are never drawn highlighted.
        m_142416_(new SkinButton(this.f_97735_ + 8, this.f_97736_ + 166, 118, 14,
                Component.m_237115_("gunskins.button.clear"),
                b -> NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.ApplySkinPacket(""))));
        m_142416_(new SkinButton(this.f_97735_ + 88, this.f_97736_ + 5, 40, 10,
                Component.m_237115_("gunskins.button.packs"),
                b -> this.f_96541_.m_91152_(new PackBrowserScreen(this))));

        // Called on every setup pass, so rebuildTabs first removes the widgets left by an earlier
        // build.
        rebuildTabs();

        // Resetting the signature makes the next tick check see a change. refreshForGun runs now
        // as well, so the list exists for the first frame, and the page and scroll start from
        // zero.
        this.lastGunSig = "__init__";
        refreshForGun();
    }

    // ---- Tabs ----------------------------------------------------------

    /** Paged tab strip: each tab is its own raised button drawn from gun_smith_table.png,
     *  and the arrows page through the tabs. */
    private void rebuildTabs() {
        // Removes the previous strip so that paging does not stack duplicate widgets.
        for (AbstractWidget w : this.tabWidgets) m_169411_(w);
        this.tabWidgets.clear();

        List<SmithTabs.Tab> tabs = SmithTabs.tabs();
        int page = SmithTabs.page();
        // Seven tabs per page.
        for (int t = 0; t < SmithTabs.TABS_PER_PAGE; t++) {
            // Index into the full tab list for slot t of the current page. The loop stops early on
            // a short last page.
            int index = page * SmithTabs.TABS_PER_PAGE + t;
            if (index >= tabs.size()) break;
            SmithTabs.Tab tab = tabs.get(index);

            // Tab t sits TAB_WIDTH pixels right of tab t-1, starting from STRIP_X. Pressing it
            // records the requested tab in SmithTabs and asks the server to open the table at
            // SmithTabs.originTable().
            TabButton button = new TabButton(this.f_97735_ + SmithTabs.STRIP_X + SmithTabs.TAB_WIDTH * t, this.f_97736_ + SmithTabs.TAB_Y,
                    tab.icon(), false, b -> {
                SmithTabs.requestOpen(tab.id());
                NetworkHandler.CHANNEL.sendToServer(
                        new NetworkHandler.OpenSmithTablePacket(SmithTabs.originTable()));
            });
            button.m_257544_(Tooltip.m_257550_(tab.name()));
            this.tabWidgets.add(button);
            m_142416_(button);
        }

        // The own (selected) tab, only where SmithTabs places it on this page.
        int ownX = SmithTabs.tabX(page);
        // A negative x from SmithTabs.tabX means this tab has no place on the current page.
        if (ownX >= 0) {
            // The own tab is drawn with the selected plate, and pressing it does nothing.
            TabButton own = new TabButton(this.f_97735_ + ownX, this.f_97736_ + SmithTabs.TAB_Y,
                    new ItemStack(ModItems.BLUEPRINT.get()), true, b -> { });
            own.m_257544_(Tooltip.m_257550_(Component.m_237115_("gunskins.table.tab")));
            this.tabWidgets.add(own);
            m_142416_(own);
        }

        // The gloves tab, in the slot SmithTabs gives it on this page.
        int gloveX = SmithTabs.tabX(page, 1);
        if (gloveX >= 0) {
            // The gloves tab opens GloveScreen on the client; no packet is sent.
            TabButton gloves = new TabButton(this.f_97735_ + gloveX, this.f_97736_ + SmithTabs.TAB_Y,
                    Gloves.icon("full"), false, b -> GloveScreen.open());
            gloves.m_257544_(Tooltip.m_257550_(Component.m_237115_("gunskins.table.gloves")));
            this.tabWidgets.add(gloves);
            m_142416_(gloves);
        }

        // Prev and next change SmithTabs' page and rebuild the strip, with no bound checked here.
        // Both arrows go into tabWidgets so the next rebuild removes them too.
        ImageButton prev = new ImageButton(this.f_97735_ + 136, this.f_97736_ + 4, 18, 20,
                0, 162, 20, TEXTURE, b -> { SmithTabs.setPage(SmithTabs.page() - 1); rebuildTabs(); });
        ImageButton next = new ImageButton(this.f_97735_ + 327, this.f_97736_ + 4, 18, 20,
                20, 162, 20, TEXTURE, b -> { SmithTabs.setPage(SmithTabs.page() + 1); rebuildTabs(); });
        this.tabWidgets.add(prev);
        this.tabWidgets.add(next);
        m_142416_(prev);
        m_142416_(next);
    }

    /** A raised smith-table tab drawn from gun_smith_table.png: u picks the selected or plain
     *  plate, v slides down by f_93619_ on hover. */
    private static class TabButton extends Button {
        private final ItemStack icon;
        /** A texture icon takes priority over the item: that's how sheet icons
         *  (the gloves tab) reach the tab strip. */
        private final ResourceLocation iconTexture;
        private final boolean selected;

        TabButton(int x, int y, ItemStack icon, boolean selected, OnPress onPress) {
            this(x, y, icon, null, selected, onPress);
        }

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

        /**
         * The map is static, so a result found on one screen is reused by later screens, and the
         * missing-icon warning is logged once per texture.
         */
        private static final Map<ResourceLocation, Boolean> ICON_PRESENT = new HashMap<>();

        @Override
        public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
            RenderSystem.enableDepthTest();
            float u = this.selected ? 0 : 26;
            float v = m_198029_() ? 204 + f_93619_ : 204;
            g.m_280163_(SkinTableScreen.TEXTURE, m_252754_(), m_252907_(), u, v, f_93618_, f_93619_, 256, 256);
            // There are three cases, each drawn 4 right and 5 down from the tab corner. An icon
            // texture that resolves is drawn as a 16x16 image. One that does not resolve falls
            // back to GloveIcon.render. With no texture, the item stack is drawn.
            if (this.iconTexture != null && iconExists(this.iconTexture)) {
                g.m_280163_(this.iconTexture, m_252754_() + 4, m_252907_() + 5, 0, 0, 16, 16, 16, 16);
            } else if (this.iconTexture != null) {
                GloveIcon.render(g, m_252754_() + 4, m_252907_() + 5);
            } else {
                g.m_280480_(this.icon, m_252754_() + 4, m_252907_() + 5);
            }
        }

        /** Looks the icon texture up once and caches the result; logs when it is missing. */
        private static boolean iconExists(ResourceLocation icon) {
            // A cached Boolean skips the resource lookup. A cached false keeps the fallback
            // drawing without warning again.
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

    // ---- Gun/skin state -------------------------------------------------

    private ItemStack gun() { return this.f_97732_.getGun(); }

    private ResourceLocation gunId() { return ItemIds.resolve(gun()); }

    /**
     * Reads the key stored under GunSkinsId. An empty slot, a gun without a tag, and an empty
     * value all give null, so null means no applied skin.
     */
    private String appliedSkin() {
        ItemStack g = gun();
        if (g.m_41619_() || !g.m_41782_()) return null;
        String k = g.m_41783_().m_128461_("GunSkinsId");
        return k.isEmpty() ? null : k;
    }

    // ---- Refresh gating -------------------------------------------------

    @Override
    protected void m_181908_() {
        super.m_181908_();
        ItemStack g = gun();
        // An empty slot gives "" and a gun without a tag gives "null" through String.valueOf.
        // Inserting or removing a gun, or any change to its tag such as an applied skin, therefore
        // triggers a refresh.
        String sig = g.m_41619_() ? "" : String.valueOf(g.m_41783_());
        if (!sig.equals(this.lastGunSig)) {
            this.lastGunSig = sig;
            refreshForGun();
        }
    }

    // ---- Data refresh ----------------------------------------------------

    private void refreshForGun() {
        ResourceLocation id = gunId();
        // With no resolvable gun id the list is empty, which also keeps the loop below from
        // reaching id.toString().
        List<SkinRegistry.SkinEntry> all = id == null ? List.of() : SkinRegistry.getSkinsFor(id.toString());
        boolean creative = Minecraft.m_91087_().f_91074_ != null
                && Minecraft.m_91087_().f_91074_.m_7500_();
        List<SkinRegistry.SkinEntry> visible = new ArrayList<>();
        for (SkinRegistry.SkinEntry e : all) {
            // Blueprint-locked skins only list for blueprint owners: unlocked, holding a matching
            // blueprint, or creative.
            boolean locked = matchingBlueprintDef(id.toString(), e.name()) != null;
            // A locked skin is hidden unless the player is in creative, the client already knows
            // it as unlocked, or the inventory holds at least one matching blueprint. Unlocked
            // skins always list. For example, in survival a locked skin with no known unlock and
            // zero held blueprints is skipped.
            if (locked && !creative && !SkinUnlocks.isKnown(SkinUnlocks.CLIENT_UNLOCKED, id.toString(), e.name())
                    && heldBlueprints(id.toString(), e.name()) == 0) {
                continue;
            }
            visible.add(e);
        }
        this.skins = visible;
        // A new list starts at its first page, and the ingredient list starts at its top.
        this.page = 0;
        this.ingredientScroll = 0;
        // The selection survives only if its key is still listed. Otherwise it falls back to the
        // gun's applied skin, which may be null.
        boolean stillThere = this.selectedKey != null
                && this.skins.stream().anyMatch(s -> s.key().equals(this.selectedKey));
        if (!stillThere) this.selectedKey = appliedSkin();
        rebuildList();
    }

    private void rebuildList() {
        for (SkinButton b : this.skinButtons) m_169411_(b);
        this.skinButtons.clear();

        for (int i = 0; i < ROWS; i++) {
            int idx = this.page * ROWS + i;
            if (idx >= this.skins.size()) break;
            SkinRegistry.SkinEntry e = this.skins.get(idx);
            ResourceLocation id = gunId();
            // With a null id or no display name, the raw entry name becomes the label.
            SkinRegistry.DisplayInfo info = id == null ? null : SkinRegistry.displayFor(id.toString(), e.name());
            String label = info != null && info.name() != null ? info.name() : e.name();
            // Rows start 66 below the top and step down 17 each. Row 5 therefore sits at +151 and
            // ends at +166, and the 15-high buttons leave a 2-pixel gap between rows.
            SkinButton b = new SkinButton(this.f_97735_ + 144, this.f_97736_ + 66 + 17 * i, 96, 15,
                    Component.m_237113_(label),
                    btn -> this.selectedKey = e.key());
            b.skinKey = e.key();
            this.skinButtons.add(b);
            m_142416_(b);
        }
    }

    // ---- Rendering -------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        // The superclass pass comes before the craft label, the preview and the slot overlay, so
        // those are drawn on top of it.
        super.m_88315_(g, mouseX, mouseY, partialTick);

        drawNoShadowCentered(g, this.f_96547_, Component.m_237115_("gui.tacz.gun_smith_table.craft"),
                this.f_97735_ + 312, this.f_97736_ + 167, 0xFFFFFF);

        ItemStack gunStack = gun();
        // The preview is drawn only when the gun slot holds something.
        if (!gunStack.m_41619_()) {
            g.m_280262_();
            renderGunPreview(gunStack);
        }

        // Dim the slots holding items this table can't use, drawn above the item icons.
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // The 350 z offset lifts the translucent fills above the icons. Only slots passing both
        // the m_6659_ and m_6657_ checks whose item SkinTableMenu.isUsable rejects get the
        // overlay.
        pose.m_252880_(0, 0, 350);
        for (Slot slot : this.f_97732_.f_38839_) {
            if (slot.m_6659_() && slot.m_6657_() && !SkinTableMenu.isUsable(slot.m_7993_())) {
                int sx = this.f_97735_ + slot.f_40220_;
                int sy = this.f_97736_ + slot.f_40221_;
                g.m_280509_(sx, sy, sx + 16, sy + 16, 0x99202020);
            }
        }
        pose.m_85849_();

        m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // The default title and inventory labels are not drawn.
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Side panel on the left, the table texture on the right.
        g.m_280218_(SIDE, this.f_97735_, this.f_97736_, 0, 0, 134, 187);
        // The table texture sits 136 right and 27 down. That leaves a 2-pixel gap after the
        // 134-wide side panel, and room above for the tab arrows, which run from y 4 to 24.
        g.m_280218_(TEXTURE, this.f_97735_ + 136, this.f_97736_ + 27, 0, 0, 208, 160);
        // Gun name on the ribbon.
        ItemStack ribbonGun = gun();
        // With an empty slot the ribbon shows the gunskins.none text instead of an item name.
        Component ribbon = ribbonGun.m_41619_() ? Component.m_237115_("gunskins.none") : ribbonGun.m_41786_();
        g.m_280614_(this.f_96547_, ribbon, this.f_97735_ + 150, this.f_97736_ + 32, 0x555555, false);

        // Inventory panel frame below the table, then a bevelled background for each active slot.
        int x0 = this.f_97735_ + 84, y0 = this.f_97736_ + 190;
        int x1 = this.f_97735_ + 260, y1 = this.f_97736_ + 278;
        // Black outer rectangle, grey fill, white top and left edges, and dark grey bottom and
        // right edges, which give a raised look. The frame runs from +190 to +278 down, below the
        // 186 set in the constructor.
        g.m_280509_(x0, y0, x1, y1, 0xFF000000);
        g.m_280509_(x0 + 1, y0 + 1, x1 - 1, y1 - 1, 0xFFC6C6C6);
        g.m_280509_(x0 + 1, y0 + 1, x1 - 2, y0 + 3, 0xFFFFFFFF);
        g.m_280509_(x0 + 1, y0 + 1, x0 + 3, y1 - 2, 0xFFFFFFFF);
        g.m_280509_(x0 + 2, y1 - 3, x1 - 1, y1 - 1, 0xFF555555);
        g.m_280509_(x1 - 3, y0 + 2, x1 - 1, y1 - 1, 0xFF555555);
        for (Slot slot : this.f_97732_.f_38839_) {
            if (!slot.m_6659_()) continue;
            int sx = this.f_97735_ + slot.f_40220_, sy = this.f_97736_ + slot.f_40221_;
            // Each active slot gets an 18x18 well, one pixel wider on every side than the 16x16
            // item area. Its dark top and left edges and white bottom and right edges make it look
            // sunken.
            g.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF8B8B8B);
            g.m_280509_(sx - 1, sy - 1, sx + 17, sy, 0xFF373737);
            g.m_280509_(sx - 1, sy - 1, sx, sy + 17, 0xFF373737);
            g.m_280509_(sx - 1, sy + 16, sx + 17, sy + 17, 0xFFFFFFFF);
            g.m_280509_(sx + 16, sy, sx + 17, sy + 17, 0xFFFFFFFF);
        }

        // The side panel text and the ingredients are drawn in this background pass, so widgets
        // drawn afterwards sit above them.
        renderSidePanel(g);
        renderIngredients(g);
    }

    private void renderSidePanel(GuiGraphics g) {
        ItemStack gunStack = gun();
        if (gunStack.m_41619_()) {
            drawNoShadowCentered(g, this.f_96547_, Component.m_237115_("gunskins.hint.put_gun"),
                    this.f_97735_ + 67, this.f_97736_ + 70, 0xFFAAAAAA);
            return;
        }
        // The list selection wins; with none, the gun's applied skin is described.
        String key = this.selectedKey != null ? this.selectedKey : appliedSkin();
        SkinRegistry.SkinEntry entry = key == null ? null : SkinRegistry.getByKey(key);
        ResourceLocation id = gunId();
        PoseStack pose = g.m_280168_();
        if (entry != null) {
            SkinRegistry.DisplayInfo info = id == null ? null : SkinRegistry.displayFor(id.toString(), entry.name());
            String name = info != null && info.name() != null ? info.name() : entry.name();
            pose.m_85836_();
            // At 0.75 scale the coordinates are divided by 0.75 so the text starts at the unscaled
            // point (left + 6, top + 122). The name is cut to 165 scaled pixels, about 124 on
            // screen.
            pose.m_85841_(0.75f, 0.75f, 1.0f);
            g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(name, 165),
                    (int) ((this.f_97735_ + 6) / 0.75f), (int) ((this.f_97736_ + 122) / 0.75f), 0x555555, false);
            pose.m_85849_();

            // Description at half scale, clipped with an ellipsis at the bottom of the panel.
            pose.m_85836_();
            pose.m_85841_(0.5f, 0.5f, 1.0f);
            // At half scale every screen coordinate is doubled. The 14 added to y skips 7 screen
            // pixels below the name.
            int offsetX = (this.f_97735_ + 6) * 2;
            int offsetY = (this.f_97736_ + 123) * 2 + 14;
            // Lines continue while the next one fits above (top + 162) in scaled units. The first
            // line that would cross it is replaced by an ellipsis, and drawing stops. The start
            // and the bottom are (162 - 123) * 2 - 14 = 64 units apart, so with a step of 9, seven
            // lines fit and an eighth becomes the ellipsis.
            int maxBottom = (this.f_97736_ + 162) * 2;
            // A missing or empty description falls back to the gun's display name.
            String desc = info != null && info.description() != null && !info.description().isEmpty()
                    ? info.description() : gunStack.m_41786_().getString();
            // Wrapped at 240 scaled pixels, which is 120 on screen.
            List<FormattedCharSequence> lines = this.f_96547_.m_92923_(Component.m_237113_(desc), 240);
            for (int i = 0; i < lines.size(); i++) {
                if (offsetY + this.f_96547_.f_92710_ > maxBottom) {
                    g.m_280056_(this.f_96547_, "\u2026", offsetX, offsetY, 0x555555, false);
                    break;
                }
                g.m_280649_(this.f_96547_, lines.get(i), offsetX, offsetY, 0x555555, false);
                offsetY += this.f_96547_.f_92710_;
            }
            pose.m_85849_();
        } else {
            // Without an entry, the panel shows the current-skin label filled with the none text,
            // and below it the gun name at half scale.
            g.m_280614_(this.f_96547_,
                    Component.m_237110_("gunskins.label.current",
                            Component.m_237115_("gunskins.none").getString()),
                    this.f_97735_ + 6, this.f_97736_ + 122, 0x555555, false);
            pose.m_85836_();
            pose.m_85841_(0.5f, 0.5f, 1.0f);
            g.m_280614_(this.f_96547_, gunStack.m_41786_(),
                    (this.f_97735_ + 6) * 2, (this.f_97736_ + 123) * 2 + 14, 0x555555, false);
            pose.m_85849_();
        }

        // Hint when no skins are listed for the gun.
        if (this.skins.isEmpty()) {
            drawNoShadowCentered(g, this.f_96547_, Component.m_237115_("gunskins.hint.no_skins"),
                    this.f_97735_ + 240, this.f_97736_ + 110, 0xFFAAAAAA);
        }
    }

    // ---- Gun preview -----------------------------------------------------

    /** Renders the slowly rotating gun, with the selected skin, into the preview window. */
    private void renderGunPreview(ItemStack gunStack) {
        RenderDistance.markGuiRenderTimestamp();
        float rotationPeriod = 8.0F;
        // Model origin and the scissored preview window.
        int xPos = this.f_97735_ + 60, yPos = this.f_97736_ + 50;
        int startX = this.f_97735_ + 3, startY = this.f_97736_ + 16;
        // The preview window is 128 by 99 GUI pixels at (left + 3, top + 16). The model origin at
        // (left + 60, top + 50) lies inside it.
        int width = 128, height = 99;
        float rotPitch = 15.0F;

        Window window = Minecraft.m_91087_().m_91268_();
        double guiScale = window.m_85449_();
        // Scissor takes window pixels, so every GUI value is multiplied by guiScale. y is taken
        // from m_85442_() minus the box's bottom edge because the scissor box counts from the
        // bottom.
        RenderSystem.enableScissor(
                (int) (startX * guiScale),
                (int) (window.m_85442_() - (startY + height) * guiScale),
                (int) (width * guiScale), (int) (height * guiScale));

        Minecraft.m_91087_().f_90987_.m_118506_(TextureAtlas.f_118259_).m_117960_(false, false);
        RenderSystem.setShaderTexture(0, TextureAtlas.f_118259_);
        RenderSystem.enableBlend();
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        PoseStack posestack = RenderSystem.getModelViewStack();
        posestack.m_85836_();
        // The stack translates to the origin at z 200, shifts by 8, flips y so model up points up
        // the screen, then scales by previewScale. A larger scale only grows the model, because
        // the scissor keeps it inside the window.
        posestack.m_252880_(xPos, yPos, 200);
        posestack.m_85837_(8, 8, 0);
        posestack.m_85841_(1.0F, -1.0F, 1.0F);
        posestack.m_85841_(previewScale, previewScale, previewScale);
        // The model makes one full turn every 8000 ms: the clock modulo 8000, times 0.045 degrees.
        // For example, 2000 ms into a cycle gives 90 degrees. The 15-degree pitch is applied
        // before the spin.
        float rot = System.currentTimeMillis() % (int) (rotationPeriod * 1000)
                * (360.0F / (rotationPeriod * 1000.0F));
        posestack.m_252781_(Axis.f_252529_.m_252977_(rotPitch));
        posestack.m_252781_(Axis.f_252436_.m_252977_(rot));
        // The modified stack takes effect only once applied. It is popped and applied again at the
        // end so later GUI drawing is unaffected.
        RenderSystem.applyModelViewMatrix();

        PoseStack tmpPose = new PoseStack();
        MultiBufferSource.BufferSource bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();
        Lighting.m_84930_();
        String key = this.selectedKey != null ? this.selectedKey : appliedSkin();
        // The key is published to RenderHookState only for this one render call, and is an empty
        // string when nothing is chosen or applied. The finally block clears it even when
        // rendering throws.
        RenderHookState.PREVIEW.set(key == null ? "" : key);
        try {
            // Renders with a fresh PoseStack, so all placement comes from the model-view stack set
            // above. The buffer is flushed inside the try, so a failing draw is caught as well.
            Minecraft.m_91087_().m_91291_().m_269128_(
                    gunStack, ItemDisplayContext.FIXED,
                    15728880, OverlayTexture.f_118083_, tmpPose, bufferSource, null, 0);
            bufferSource.m_109911_();
        } catch (Throwable ignored) {
            // Never let a bad preview model crash the whole GUI.
        } finally {
            RenderHookState.PREVIEW.remove();
        }
        RenderSystem.enableDepthTest();
        Lighting.m_84931_();
        posestack.m_85849_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.disableScissor();
    }

    // ---- Ingredient panel ------------------------------------------------

    private void renderIngredients(GuiGraphics g) {
        ResourceLocation id = gunId();
        // With no resolvable gun, nothing is drawn, not even the labels.
        if (id == null) return;
        // Labels reuse TACZ's translation keys.
        g.m_280614_(this.f_96547_, Component.m_237115_("gui.tacz.gun_smith_table.ingredient"),
                this.f_97735_ + 254, this.f_97736_ + 50, 0x555555, false);
        // The count label always shows 1.
        g.m_280614_(this.f_96547_, Component.m_237110_("gui.tacz.gun_smith_table.count", 1),
                this.f_97735_ + 254, this.f_97736_ + 140, 0x555555, false);

        // Rows exist only for a selected list entry; an applied skin alone does not show
        // ingredients.
        if (this.selectedKey == null) return;
        SkinRegistry.SkinEntry entry = SkinRegistry.getByKey(this.selectedKey);
        if (entry == null) return;

        boolean creative = Minecraft.m_91087_().f_91074_ != null
                && Minecraft.m_91087_().f_91074_.m_7500_();
        Inventory inv = Minecraft.m_91087_().f_91074_.m_150109_();

        // Build ingredient rows: [stack, need, have].
        List<Object[]> rows = new ArrayList<>();
        SkinRegistry.BlueprintDef def = matchingBlueprintDef(id.toString(), entry.name());
        // A blueprint row comes first when a matching definition requires one. It shows a
        // blueprint stack tagged with the definition id and needs 1.
        if (def != null && def.requiresBlueprint()) {
            ItemStack bp = new ItemStack(ModItems.BLUEPRINT.get());
            bp.m_41784_().m_128359_("BlueprintId", def.id());
            int haveBp = heldBlueprints(id.toString(), entry.name());
            // A skin whose blueprint is already known on the client counts as holding one
            // blueprint, so its row never shows as short.
            if (SkinUnlocks.isKnown(SkinUnlocks.CLIENT_UNLOCKED, id.toString(), entry.name())) haveBp = Math.max(haveBp, 1);
            rows.add(new Object[]{bp, 1, haveBp});
        }
        // Each cost entry becomes a row. need is the configured amount, and have sums the matching
        // item across every slot of the player's inventory.
        for (Map.Entry<String, Integer> c : SkinRegistry.costFor(id.toString(), entry.name()).entrySet()) {
            Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(c.getKey()));
            // An unknown id gives air, which is skipped like no item.
            if (item == null || item == Items.f_41852_) continue;
            int have = 0;
            for (int i = 0; i < inv.m_6643_(); i++) {
                ItemStack st = inv.m_8020_(i);
                if (!st.m_41619_() && st.m_41720_() == item) have += st.m_41613_();
            }
            rows.add(new Object[]{new ItemStack(item), c.getValue(), have});
        }
        this.ingredientRows = rows.size();
        // Clamped here because a skin change can shrink the list. For example, 6 rows give
        // maxScroll 2, so a scroll of 3 left over from a longer list is pulled back to 2.
        int maxScroll = Math.max(0, this.ingredientRows - INGREDIENT_VISIBLE);
        if (this.ingredientScroll > maxScroll) this.ingredientScroll = maxScroll;

        int y = this.f_97736_ + 62;
        // Draws rows from ingredientScroll to three past it. With 6 rows and a scroll of 2, rows 2
        // to 5 are drawn.
        for (int i = this.ingredientScroll; i < Math.min(rows.size(), this.ingredientScroll + INGREDIENT_VISIBLE); i++) {
            Object[] r = rows.get(i);
            drawIngredient(g, (ItemStack) r[0], this.f_97735_ + 254, y, (int) r[1], (int) r[2], creative);
            y += 17;
        }
        // Scroll cues beside the list.
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        pose.m_85841_(0.5f, 0.5f, 1.0f);
        // The arrows show only when rows are hidden above or below.
        if (this.ingredientScroll > 0) {
            g.m_280056_(this.f_96547_, "\u25B2", (this.f_97735_ + 336) * 2, (this.f_97736_ + 60) * 2, 0x555555, false);
        }
        if (this.ingredientScroll < maxScroll) {
            g.m_280056_(this.f_96547_, "\u25BC", (this.f_97735_ + 336) * 2, (this.f_97736_ + 131) * 2, 0x555555, false);
        }
        pose.m_85849_();
    }

    /**
     * One ingredient row: a 3D gun model for gun items, otherwise the flat item icon,
     * then the need/have count at half scale.
     */
    private void drawIngredient(GuiGraphics g, ItemStack stack, int x, int y, int need, int have, boolean creative) {
        boolean drew3d = false;
        // Gun ingredients prefer the LOD model and texture and fall back to the full model. A
        // missing display, model or texture leaves drew3d false, and the flat item icon is drawn
        // instead.
        if (!stack.m_41619_() && stack.m_41720_() instanceof IGun) {
            Optional<GunDisplayInstance> displayOpt =
                    TimelessAPI.getGunDisplay(stack);
            if (displayOpt.isPresent()) {
                GunDisplayInstance display = displayOpt.get();
                var lod = display.getLodModel();
                BedrockGunModel iconModel = lod != null ? lod.getLeft() : display.getGunModel();
                ResourceLocation iconTex = lod != null ? lod.getRight() : display.getModelTexture();
                if (iconModel != null && iconTex != null) {
                    SkinModelIcon.render(g, iconModel, iconTex, x, y, 16, 60.0f, 7.0f, -4.0f);
                    drew3d = true;
                }
            }
        }
        if (!drew3d) g.m_280203_(stack, x, y);

        PoseStack poseStack = g.m_280168_();
        poseStack.m_85836_();
        // z 200 keeps the count above the icon, and at half scale the point (x + 17, y + 10) is
        // doubled.
        poseStack.m_252880_(0, 0, 200);
        poseStack.m_85841_(0.5f, 0.5f, 1.0f);
        // Creative shows need over an infinity sign in white. Otherwise the count turns red when
        // need exceeds have, so 3/2 is red and 2/3 is white.
        if (creative) {
            g.m_280056_(this.f_96547_, String.format("%d/\u221E", need), (x + 17) * 2, (y + 10) * 2, 0xFFFFFF, false);
        } else {
            int color = need <= have ? 0xFFFFFF : 0xFF0000;
            g.m_280056_(this.f_96547_, String.format("%d/%d", need, have), (x + 17) * 2, (y + 10) * 2, color, false);
        }
        poseStack.m_85849_();
    }

    /** How many blueprints matching this gun and skin the local player's inventory holds. */
    private static int heldBlueprints(String gunId, String skinName) {
        // Walks every inventory slot, adding the stack size of each blueprint whose id maps to a
        // definition matching both the gun and the skin.
        Inventory inv = Minecraft.m_91087_().f_91074_.m_150109_();
        int have = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack st = inv.m_8020_(i);
            if (st.m_41720_() instanceof BlueprintItem) {
                var d = SkinRegistry.BLUEPRINTS.get(BlueprintItem.getBlueprintId(st));
                if (d != null && d.matches(gunId, skinName)) have += st.m_41613_();
            }
        }
        return have;
    }

    /**
     * Returns a definition that both matches and requires a blueprint. A matching one that does
     * not require it is passed over, so null means the skin is not locked.
     */
    private SkinRegistry.BlueprintDef matchingBlueprintDef(String gunId, String skinName) {
        for (SkinRegistry.BlueprintDef def : SkinRegistry.BLUEPRINTS.values()) {
            if (def.matches(gunId, skinName) && def.requiresBlueprint()) return def;
        }
        return null;
    }

    // ---- Interaction ---------------------------------------------------------

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Clicking anywhere on the tray takes the gun back out.
        if (button == 0 && mouseX >= this.f_97735_ + 8 && mouseX < this.f_97735_ + 126
                && mouseY >= this.f_97736_ + 30 && mouseY < this.f_97736_ + 122) {
            // Sends a pickup click on the menu's first slot, the same as clicking that slot
            // directly. Returning true keeps widgets under the tray from also getting the click.
            m_6597_(this.f_97732_.f_38839_.get(0), 0, 0, ClickType.PICKUP);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Points count as outside only beyond the full width, or more than 282 below the top. This
     * covers the inventory frame that ends at top + 278 instead of stopping at 186.
     */
    @Override
    protected boolean m_7467_(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        // The screen reaches below its image height to cover the inventory panel.
        return mouseX < guiLeft || mouseY < guiTop
                || mouseX >= guiLeft + this.f_97726_ || mouseY >= guiTop + 282;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Mouse wheel: the ingredients strip scrolls its list; the skin list pages.
        if (mouseX >= this.f_97735_ + 248 && mouseX <= this.f_97735_ + 344
                && mouseY >= this.f_97736_ + 58 && mouseY <= this.f_97736_ + 138) {
            // Wheel down (negative delta) moves one row further and wheel up moves one back,
            // within 0 and the limit from the last render. The event is consumed even when the
            // scroll cannot move.
            int maxScroll = Math.max(0, this.ingredientRows - INGREDIENT_VISIBLE);
            if (delta < 0 && this.ingredientScroll < maxScroll) this.ingredientScroll++;
            else if (delta > 0 && this.ingredientScroll > 0) this.ingredientScroll--;
            return true;
        }
        // In the skin list area a page turn consumes the event. At the first or last page the
        // event passes on to the superclass.
        if (mouseX >= this.f_97735_ + 140 && mouseX <= this.f_97735_ + 244
                && mouseY >= this.f_97736_ + 60 && mouseY <= this.f_97736_ + 176) {
            if (delta < 0 && (this.page + 1) * ROWS < this.skins.size()) { this.page++; rebuildList(); return true; }
            if (delta > 0 && this.page > 0) { this.page--; rebuildList(); return true; }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * Flat button used for the skin rows and for the clear and packs buttons. It is an inner class
     * because it reads the screen's selectedKey to highlight its row.
     */
    private class SkinButton extends Button {
        String skinKey = null;

        SkinButton(int x, int y, int w, int h, Component msg, OnPress onPress) {
            super(x, y, w, h, msg, onPress, f_252438_);
        }

        @Override
        public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // Highlighted only when its stored key equals the current selection; hovering
            // brightens the other rows.
            boolean selected = skinKey != null && skinKey.equals(selectedKey);
            int bg = selected ? 0xFF57C2C4 : (m_198029_() ? 0xFF5F5F5F : 0xFF3F3F3F);
            g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, 0xFF141414); // dark border
            g.m_280509_(m_252754_() + 1, m_252907_() + 1, m_252754_() + f_93618_ - 1, m_252907_() + f_93619_ - 1, bg);
            int color = selected ? 0xFF102020 : 0xFFE6E6E6;
            // The label is centred across the width. Its y offset (height - 8) / 2 is 3 for a
            // 15-high row and 1 for a 10-high button.
            g.m_280653_(SkinTableScreen.this.f_96547_, m_6035_(),
                    m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, color);
        }
    }
}
