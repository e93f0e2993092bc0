// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.item;

public class DyeItem extends Item {
    public DyeItem(Properties properties) {
        super(properties);
    }

    /** byColor: the vanilla dye item of that colour. */
    public static DyeItem m_41082_(DyeColor color) {
        return Items.standinDyes.get(color);
    }
}
