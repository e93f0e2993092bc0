package com.norvolia.gunskins.client;

import com.tacz.guns.client.gui.GunSmithTableScreen;
import com.tacz.guns.client.gui.components.smith.TypeButton;
import com.tacz.guns.inventory.GunSmithTableMenu;
import com.tacz.guns.resource.pojo.data.block.TabConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class SmithTabs {
    /**
     * The strip holds 7 tabs, each 24 px wide, starting at x 157.
     */
    public static final int TABS_PER_PAGE = 7;
    public static final int STRIP_X = 157;
    public static final int TAB_Y = 2;
    public static final int TAB_WIDTH = 24;
    public static final int TAB_HEIGHT = 25;
    /** Spill column x for tabs past the strip. */
    public static final int FALLBACK_X = 345;

    /** One gunsmith tab, taken from its TabConfig. */
    public record Tab(ResourceLocation id, ItemStack icon, Component name) {}

    private static final List<Tab> TABS = new ArrayList<>();
    private static int page = 0;
    private static ResourceLocation selected = null;
    private static ResourceLocation originTable = null;

    private static boolean pending = false;
    private static int pendingPage = 0;
    private static int pendingSlot = -1;
    /**
     * Sticky: after one reflection failure, capture and applyPendingPage never try again.
     */
    private static boolean reflectionFailed = false;
    private static Field recipeKeysField;
    private static Field recipesField;
    private static Field typePageField;
    private static Field selectedTypeField;

    private SmithTabs() {}

    private static void resolveFields() throws Exception {
        // All four fields are assigned only after every lookup succeeds, so checking one of them
        // is enough.
        if (recipeKeysField != null) {
            return;
        }
        Field keys = GunSmithTableScreen.class.getDeclaredField("recipeKeys");
        Field recipes = GunSmithTableScreen.class.getDeclaredField("recipes");
        Field typePage = GunSmithTableScreen.class.getDeclaredField("typePage");
        Field selectedType = GunSmithTableScreen.class.getDeclaredField("selectedType");
        keys.setAccessible(true);
        recipes.setAccessible(true);
        typePage.setAccessible(true);
        selectedType.setAccessible(true);
        recipeKeysField = keys;
        recipesField = recipes;
        typePageField = typePage;
        selectedTypeField = selectedType;
    }

    /**
     * Snapshots the tab list (at most one tab per recipe group), page and current
     * selection from the screen's private fields, and remembers the table block.
     */
    public static void capture(GunSmithTableScreen screen) {
        if (reflectionFailed) {
            return;
        }
        try {
            resolveFields();
            LinkedHashMap<?, ?> keys = (LinkedHashMap<?, ?>) recipeKeysField.get(screen);
            Map<?, ?> recipes = (Map<?, ?>) recipesField.get(screen);
            // At most one tab per recipe group; with no recipes the list ends up empty.
            int limit = recipes == null ? 0 : recipes.size();
            List<Tab> tabs = new ArrayList<>();
            if (keys != null) {
                for (Object value : keys.values()) {
                    if (tabs.size() >= limit) {
                        break;
                    }
                    if (value instanceof TabConfig cfg) {
                        tabs.add(new Tab(cfg.id(), cfg.icon(), cfg.getName()));
                    }
                }
            }
            // TABS is replaced only after every value is read, so a failed read never leaves a
            // half-filled list.
            TABS.clear();
            TABS.addAll(tabs);
            page = typePageField.getInt(screen);
            selected = (ResourceLocation) selectedTypeField.get(screen);

            ResourceLocation block = ((GunSmithTableMenu) screen.m_6262_()).getBlockId();
            // A null block id keeps the previously remembered table.
            if (block != null) {
                originTable = block;
            }
        } catch (Throwable t) {
            // On any failure the snapshot is reset to an empty first page with nothing selected.
            reflectionFailed = true;
            TABS.clear();
            page = 0;
            selected = null;
        }
    }

    public static List<Tab> tabs() {
        return Collections.unmodifiableList(TABS);
    }

    public static int page() {
        return page;
    }

    public static ResourceLocation selectedType() {
        return selected;
    }

    public static ResourceLocation originTable() {
        return originTable;
    }

    public static void rememberOrigin(ResourceLocation table) {
        if (table != null) {
            originTable = table;
        }
    }

    public static int maxPage() {
        // 15 tabs give (15 - 1) / 7 = 2, so pages 0 to 2; 7 tabs give page 0 only.
        return TABS.isEmpty() ? 0 : (TABS.size() - 1) / TABS_PER_PAGE;
    }

    /** Clamped to [0, maxPage]. */
    public static void setPage(int value) {
        page = Math.max(0, Math.min(value, maxPage()));
    }

    /**
     * Screen-space x for the first tab after the data tabs on a given strip page,
     * or -1 when it is not drawn.
     */
    public static int tabX(int stripPage) {
        return tabX(stripPage, 0);
    }

    /**
     * {@code maxPage} counting extras appended after the data tabs.
     */
    public static int maxPageWithExtras(int extraCount) {
        int total = TABS.size() + extraCount;
        return total <= 0 ? 0 : (total - 1) / TABS_PER_PAGE;
    }

    /** Extra tab {@code index} (0-based, appended after the data tabs); -1 when not drawn. */
    public static int tabX(int stripPage, int index) {
        int count = TABS.size();
        // With no data tabs, extras go straight into the fallback column at 345 + 24 * index.
        if (count <= 0) {
            return FALLBACK_X + TAB_WIDTH * index;
        }
        // For example, 9 tabs, index 0, page 1 gives slot 9 - 7 = 2, so x = 157 + 48 = 205. 7 tabs
        // on page 0 give slot 7, which spills to x 345.
        int slot = count + index - stripPage * TABS_PER_PAGE;
        if (slot >= 0 && slot < TABS_PER_PAGE) {
            return STRIP_X + TAB_WIDTH * slot;
        }
        // Slots past the strip spill into the fallback column, only on the last data page.
        if (slot >= TABS_PER_PAGE && stripPage >= maxPage()) {
            return FALLBACK_X + TAB_WIDTH * (slot - TABS_PER_PAGE);
        }
        return -1;
    }

    /**
     * Queues a page flip and tab selection for the given tab type; nothing is queued
     * if the type is not among the captured tabs.
     */
    public static void requestOpen(ResourceLocation type) {
        // Cleared first, so a type that is not found also cancels an earlier request.
        pending = false;
        pendingSlot = -1;
        pendingPage = 0;
        for (int i = 0; i < TABS.size(); i++) {
            if (TABS.get(i).id().equals(type)) {
                pending = true;
                // Tab 10 gives page 1, slot 3.
                pendingPage = i / TABS_PER_PAGE;
                pendingSlot = i % TABS_PER_PAGE;
                return;
            }
        }
    }

    public static void applyPendingPage(GunSmithTableScreen screen) {
        // pending stays set here, so applyPendingSelection can press the button once the page is
        // set.
        if (!pending || reflectionFailed) {
            return;
        }
        try {
            resolveFields();
            typePageField.setInt(screen, pendingPage);
        } catch (Throwable t) {
            reflectionFailed = true;
        }
    }

    /**
     * Presses the queued slot's TypeButton, counting TypeButtons in the screen's
     * child order.
     */
    public static void applyPendingSelection(GunSmithTableScreen screen) {
        if (!pending) {
            return;
        }
        int slot = pendingSlot;
        // Cleared before the press, so a request is applied at most once.
        pending = false;
        pendingSlot = -1;
        if (slot < 0) {
            return;
        }
        List<Button> typeButtons = new ArrayList<>();
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof TypeButton button) {
                typeButtons.add(button);
            }
        }
        // A slot with no matching button is dropped silently.
        if (slot < typeButtons.size()) {
            typeButtons.get(slot).m_5691_();
        }
    }
}
