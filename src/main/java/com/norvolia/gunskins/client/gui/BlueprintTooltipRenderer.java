/*
 * Draws a blueprint's tooltip as a grid of the gun item stacks it carries, eight per row in
 * 18-pixel cells. The height and width it reports come from the same row and column counts that
 * the draw loop uses.
 */
package com.norvolia.gunskins.client.gui;

import com.norvolia.gunskins.item.BlueprintTooltip;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.item.ItemStack;

public class BlueprintTooltipRenderer implements ClientTooltipComponent {

    private static final int COLS = 8;
    private final List<ItemStack> guns;

    public BlueprintTooltipRenderer(BlueprintTooltip tooltip) {
        this.guns = tooltip.guns();
    }

    private int rows() {
        // Rounds up, so 9 guns give (9 + 7) / 8 = 2 rows and no guns give 0.
        return (guns.size() + COLS - 1) / COLS;
    }

    @Override
    public int m_142103_() {
        return rows() * 18 + 2;
    }

    @Override
    public int m_142069_(Font font) {
        return Math.min(guns.size(), COLS) * 18;
    }

    @Override
    public void m_183452_(Font font, int x, int y, GuiGraphics g) {
        for (int i = 0; i < guns.size(); i++) {
            g.m_280480_(guns.get(i), x + (i % COLS) * 18, y + (i / COLS) * 18);
        }
    }
}
