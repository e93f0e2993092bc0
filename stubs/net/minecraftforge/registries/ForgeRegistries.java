// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class ForgeRegistries {
    /** Knows the vanilla Items under minecraft:<name>; an unknown id gives air. */
    public static final IForgeRegistry<Item> ITEMS =
            ForgeRegistry.of(ResourceKey.<Item>createRegistryKey(new ResourceLocation("minecraft", "item")), () -> Items.f_41852_);

    static {
        Items.standinVanilla.forEach(ITEMS::register);
    }

    public static final IForgeRegistry<MenuType<?>> MENU_TYPES =
            ForgeRegistry.of(ResourceKey.<MenuType<?>>createRegistryKey(new ResourceLocation("minecraft", "menu")), null);
}
