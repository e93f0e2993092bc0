// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Language;
import net.minecraft.resources.ResourceLocation;

/** The vanilla items the mod names; the item registry reads them from standinVanilla. */
public class Items {
    /** Every vanilla item here by id (minecraft:air, minecraft:emerald, minecraft:red_dye, ...). */
    public static final Map<ResourceLocation, Item> standinVanilla = new LinkedHashMap<>();
    static final Map<DyeColor, DyeItem> standinDyes = new EnumMap<>(DyeColor.class);

    /** AIR */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /** EMERALD */
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    /** LEATHER */
    public static final Item f_42454_ = register("leather", new Item(new Item.Properties()));

    static {
        for (DyeColor c : DyeColor.values()) {
            standinDyes.put(c, register(c.m_41065_() + "_dye", new DyeItem(new Item.Properties())));
        }
    }

    private static <T extends Item> T register(String name, T item) {
        item.standinId = new ResourceLocation("minecraft", name);
        standinVanilla.put(item.standinId, item);
        StringBuilder english = new StringBuilder();
        for (String word : name.split("_")) {
            if (english.length() > 0) english.append(' ');
            english.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        Language.standinPutDefault(item.getDescriptionId(), english.toString());
        return item;
    }
}
