// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.item;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    /** Registry id; set by Items for vanilla items and by the item registry when a mod item is registered. */
    @Nullable
    public ResourceLocation standinId;
    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** "item.<namespace>.<path>". */
    public String getDescriptionId() {
        return standinId == null ? "item.unregistered" : "item." + standinId.m_135827_() + "." + standinId.m_135815_();
    }

    /** getName(stack): the translated description id. */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(getDescriptionId());
    }

    /** appendHoverText */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** getTooltipImage */
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        return Optional.empty();
    }

    @Override
    public String toString() {
        return String.valueOf(standinId);
    }

    public static class Properties {
        int maxStackSize = 64;

        /** stacksTo */
        public Properties m_41487_(int max) {
            this.maxStackSize = max;
            return this;
        }
    }
}
