/*
 * Adds the applied skin's name in parentheses after a gun's item name. The skin key stored under
 * "GunSkinsId" is split into namespace, item path and skin id. SkinRegistry then supplies a
 * display name and colour. Without those, the raw skin id is shown uncoloured.
 */
package com.norvolia.gunskins.mixin;

import com.norvolia.gunskins.skins.SkinRegistry;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Item name: the applied skin's name is appended, in the skin's colour if it has one. */
@Mixin(ItemStack.class)
public abstract class GunNameMixin {

    @Inject(method = "getHoverName", at = @At("RETURN"), cancellable = true)
    private void gunskins$appendSkinName(CallbackInfoReturnable<Component> cir) {
        ItemStack self = (ItemStack) (Object) this;
        CompoundTag tag = self.m_41783_();
        if (tag == null) return;
        String key = tag.m_128461_("GunSkinsId");
        if (key.isEmpty()) return;
        // Limit 3 keeps any further slashes in the skin id. "ns/gun/red" gives ["ns", "gun",
        // "red"], and "ns/gun/a/b" gives ["ns", "gun", "a/b"].
        String[] p = key.split("/", 3);
        if (p.length != 3) return;
        String pretty = p[2];
        // display name and colour come from the skin registry
        SkinRegistry.DisplayInfo info = SkinRegistry.displayFor(p[0] + ":" + p[1], p[2]);
        if (info != null && info.name() != null && !info.name().isEmpty()) pretty = info.name();
        MutableComponent suffix = Component.m_237113_(" (" + pretty + ")");
        if (info != null && info.color() != null && !info.color().isEmpty()) {
            TextColor color = TextColor.m_131268_(info.color());
            // A colour string that m_131268_ cannot parse returns null and leaves the suffix
            // unstyled.
            if (color != null) suffix = suffix.m_130938_(style -> style.m_131148_(color));
        }
        cir.setReturnValue(cir.getReturnValue().m_6881_().m_7220_(suffix));
    }
}
