// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.level;

public class Level {
    /** isClientSide */
    public final boolean f_46443_;

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }
}
