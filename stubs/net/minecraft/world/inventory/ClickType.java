// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
