/*
 * Declares the deferred registers for items and creative tabs, which GunSkinsMod attaches to the
 * mod event bus, plus the blueprint item and the mod's creative tab. The tab's contents are
 * computed each time the tab is built: it reads SkinRegistry.BLUEPRINTS, emits one blueprint stack
 * per id that requires a blueprint, and orders them by id.
 */
package com.norvolia.gunskins;

import com.norvolia.gunskins.item.BlueprintItem;
import com.norvolia.gunskins.skins.SkinRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, GunSkinsMod.MODID);

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, GunSkinsMod.MODID);

    public static final RegistryObject<Item> BLUEPRINT =
            ITEMS.register("blueprint", () -> new BlueprintItem(new Item.Properties().m_41487_(1)));

    // creative tab: one blueprint stack per blueprint id that requires a blueprint.
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("gunskins",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.gunskins"))
                    .m_257737_(() -> new ItemStack(BLUEPRINT.get()))
                    .m_257501_((params, out) -> {
                        System.out.println("[Tallow Works] tab build, blueprints=" + SkinRegistry.BLUEPRINTS.size());
                        // An empty registry at build time triggers a reload first; if it is still
                        // empty afterwards, the tab simply gets no blueprint stacks.
                        if (SkinRegistry.BLUEPRINTS.isEmpty()) SkinRegistry.reload();
                        List<String> ids = new ArrayList<>(SkinRegistry.BLUEPRINTS.keySet());
                        // Copying the keys and sorting them makes the tab order alphabetical by
                        // id, independent of the map's own iteration order.
                        Collections.sort(ids);
                        for (String id : ids) {
                            SkinRegistry.BlueprintDef def = SkinRegistry.BLUEPRINTS.get(id);
                            // Ids with no definition, or whose definition does not require a
                            // blueprint, get no stack.
                            if (def == null || !def.requiresBlueprint()) continue;
                            ItemStack s = new ItemStack(BLUEPRINT.get());
                            // Each stack is tagged with its id under the BlueprintId key, which is
                            // the only thing that distinguishes one blueprint stack from another.
                            s.m_41784_().m_128359_("BlueprintId", id);
                            out.m_246342_(s);
                        }
                    })
                    .m_257652_());
}
