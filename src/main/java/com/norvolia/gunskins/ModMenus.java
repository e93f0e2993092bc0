/*
 * Declares the menu-type register that GunSkinsMod attaches to the mod event bus, holding one
 * skin_table type whose factory ignores the network buffer and builds a SkinTableMenu from just
 * the window id and player inventory.
 */
package com.norvolia.gunskins;

import com.norvolia.gunskins.menu.SkinTableMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, GunSkinsMod.MODID);

    public static final RegistryObject<MenuType<SkinTableMenu>> SKIN_TABLE = MENUS.register("skin_table",
            () -> IForgeMenuType.create((id, inv, buf) -> new SkinTableMenu(id, inv)));
}
