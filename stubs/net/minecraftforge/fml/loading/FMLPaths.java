// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Under the game folder given by the system property gunskins.gamedir (default run). */
    public Path get() {
        Path game = Paths.get(System.getProperty("gunskins.gamedir", "run")).toAbsolutePath().normalize();
        return relative.isEmpty() ? game : game.resolve(relative);
    }
}
