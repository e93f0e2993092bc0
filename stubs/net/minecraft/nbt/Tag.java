// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.nbt;

public interface Tag {
    /** getId: 8 string, 9 list, 10 compound. */
    byte m_7060_();

    /** copy */
    Tag m_6426_();

    /** getAsString */
    String m_7916_();
}
