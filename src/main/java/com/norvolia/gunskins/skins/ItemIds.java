package com.norvolia.gunskins.skins;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Pure helpers resolving any supported tacz item's display id. */
public final class ItemIds {

    public static final String[] ID_TAGS = {"GunId", "MeleeWeaponId", "ThrowableId", "ConsumableId"};
    /** Tag that overrides the id of items identified by a tag other than {@code GunId}. */
    private static final String DISPLAY_OVERRIDE_TAG = "DisplayId";
    public static final String SKIN_TAG = "GunSkinsId";

    private ItemIds() {}

    /**
     * The id skins are looked up by: the first valid id tag in {@link #ID_TAGS}
     * order; for tags other than {@code GunId}, a valid {@code DisplayId} takes
     * precedence. Null if the stack has none.
     */
    public static ResourceLocation resolve(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !stack.m_41782_()) return null;
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return null;

        boolean custom = false;
        for (String key : ID_TAGS) {
            if (tag.m_128441_(key)) {
                custom = !"GunId".equals(key);
                ResourceLocation own = ResourceLocation.m_135820_(tag.m_128461_(key));
                if (own == null) continue;
                if (custom && tag.m_128441_(DISPLAY_OVERRIDE_TAG)) {
                    ResourceLocation display = ResourceLocation.m_135820_(tag.m_128461_(DISPLAY_OVERRIDE_TAG));
                    if (display != null) return display;
                }
                return own;
            }
        }
        return null;
    }

    public static boolean isSkinnable(ItemStack stack) {
        return resolve(stack) != null;
    }

    /** Whether any skins are registered for this stack's item. */
    public static boolean hasSkins(ItemStack stack) {
        ResourceLocation id = resolve(stack);
        if (id == null) return false;
        List<SkinRegistry.SkinEntry> skins = SkinRegistry.getSkinsFor(id.toString());
        return skins != null && !skins.isEmpty();
    }

    /** The key this stack is currently skinned with, or null. */
    public static String appliedSkin(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !stack.m_41782_()) return null;
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return null;
        String key = tag.m_128461_(SKIN_TAG);
        return key.isEmpty() ? null : key;
    }
}
