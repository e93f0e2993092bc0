/*
 * Gives tests one temporary game folder per run, set once through the gunskins.gamedir property,
 * and returns PackOrder's mods folder emptied and created again.
 */
package com.norvolia.gunskins.skins;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/** Points the config folder at a temp game folder and empties the addon zip folder. */
final class TestConfig {

    private TestConfig() {}

    /**
     * Synchronized so two callers cannot both create a temp folder, or delete files while the
     * other creates them.
     */
    static synchronized Path emptyModsDir() {
        try {
            // Only the first call sets the property, so the folder stays the same for the rest of
            // the run.
            if (System.getProperty("gunskins.gamedir") == null) {
                System.setProperty("gunskins.gamedir", Files.createTempDirectory("gunskins-test").toString());
            }
            Path mods = PackOrder.dir();
            if (Files.exists(mods)) {
                try (Stream<Path> files = Files.walk(mods)) {
                    // Reverse order visits children before their parents, so each folder is
                    // already empty when it is deleted.
                    files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            }
            // Creates the folder again, and on the first call its parents too.
            return Files.createDirectories(mods);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
