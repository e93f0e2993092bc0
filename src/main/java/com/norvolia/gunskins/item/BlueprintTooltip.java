package com.norvolia.gunskins.item;

import java.util.List;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Payload for the blueprint item's weapons-grid tooltip — the guns the blueprint applies to.
 */
public record BlueprintTooltip(List<ItemStack> guns) implements TooltipComponent {
}
