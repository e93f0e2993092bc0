// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.client.gui;

import com.tacz.guns.client.gui.components.smith.TypeButton;
import com.tacz.guns.inventory.GunSmithTableMenu;
import com.tacz.guns.resource.pojo.data.block.TabConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * TACZ's gun smith table screen: a strip of 7 tab buttons per page at x 157, y 2; pressing one selects
 * its tab. Tabs come from {@link #TABS} (the host may change it before opening the screen).
 */
public class GunSmithTableScreen extends AbstractContainerScreen<GunSmithTableMenu> {
    public static final List<TabConfig> TABS = new ArrayList<>();

    static {
        for (String type : new String[]{"ammo", "pistol", "sniper", "rifle", "shotgun", "smg", "rpg", "mg", "attachment"}) {
            TABS.add(new TabConfig(new ResourceLocation("tacz", type), ItemStack.f_41583_, "tacz.type." + type + ".name"));
        }
    }

    private final LinkedHashMap<ResourceLocation, TabConfig> recipeKeys = new LinkedHashMap<>();
    private final Map<ResourceLocation, List<ResourceLocation>> recipes = new LinkedHashMap<>();
    private int typePage;
    private ResourceLocation selectedType;

    public GunSmithTableScreen(GunSmithTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 344;
        this.f_97727_ = 186;
        for (TabConfig tab : TABS) {
            recipeKeys.put(tab.id(), tab);
            recipes.put(tab.id(), List.of(new ResourceLocation(tab.id().m_135827_(), tab.id().m_135815_() + "/example")));
        }
        selectedType = TABS.isEmpty() ? null : TABS.get(0).id();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        List<TabConfig> tabs = new ArrayList<>(recipeKeys.values());
        for (int slot = 0; slot < 7; slot++) {
            int index = typePage * 7 + slot;
            if (index >= tabs.size()) {
                break;
            }
            TabConfig tab = tabs.get(index);
            m_142416_(new TypeButton(f_97735_ + 157 + 24 * slot, f_97736_ + 2, tab.icon(), b -> selectedType = tab.id()));
        }
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }
}
