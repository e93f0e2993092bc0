// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.item;

public class DyeItem extends Item {
    private final DyeColor color;

    public DyeItem(DyeColor color, Properties properties) {
        super(properties);
        this.color = color;
    }

    /** getDyeColor */
    public DyeColor m_41089_() {
        return color;
    }

    /** byColor: the vanilla dye item of that colour. */
    public static DyeItem m_41082_(DyeColor color) {
        return Items.standinDyes.get(color);
    }
}
