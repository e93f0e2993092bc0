package com.norvolia.gunskins.client;

import net.minecraft.world.item.ItemStack;

public class RenderHookState {
    // the item currently being drawn on this thread
    public static final ThreadLocal<ItemStack> STACK = ThreadLocal.withInitial(() -> ItemStack.f_41583_);
    /** Preview skin key for this thread ("" = no skin); when null, {@link #STACK} decides. */
    public static final ThreadLocal<String> PREVIEW = new ThreadLocal<>();

    /** What skin the gun on this thread should use. */
    public static String currentSkinKey() {
        String p = PREVIEW.get();
        // An empty preview forces no skin even when the stack has one. A null preview defers to
        // the stack.
        if (p != null) return p.isEmpty() ? null : p;
        ItemStack s = STACK.get();
        // Empty, null or untagged stacks have no skin, and an empty tag value counts as none.
        if (s == null || s.m_41619_() || !s.m_41782_()) return null;
        String v = s.m_41783_().m_128461_("GunSkinsId");
        return v.isEmpty() ? null : v;
    }
}
