// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean isAdvanced();
}
