// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.nbt;

public interface Tag {
    /** 8 string, 9 list, 10 compound. */
    byte getId();

    Tag copy();

    String getAsString();
}
