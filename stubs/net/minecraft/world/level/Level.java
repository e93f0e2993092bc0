// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.level;

public class Level {
    public final boolean isClientSide;

    public Level(boolean clientSide) {
        this.isClientSide = clientSide;
    }
}
