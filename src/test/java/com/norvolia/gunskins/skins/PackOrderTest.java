/*
 * Tests PackOrder, which keeps the top-to-bottom order of the zips in the mods folder in
 * order.txt, puts new zips on top, drops names whose files are gone, moves entries one step at a
 * time and gives a bottom-first scan order.
 */
package com.norvolia.gunskins.skins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PackOrderTest {

    private Path mods;

    @BeforeEach
    void setUp() {
        mods = TestConfig.emptyModsDir();
    }

    private void zips(String... names) throws IOException {
        // One byte is enough, because only the file names matter.
        for (String name : names) Files.write(mods.resolve(name), new byte[]{1});
    }

    @Test
    void savedOrderIsKeptNewZipsGoOnTopAndGoneOnesDropOut() throws IOException {
        // notes.txt is not a zip and must not appear in the list.
        zips("a.zip", "b.zip", "c.zip", "notes.txt");
        Files.write(mods.resolve("order.txt"), List.of("c.zip", "gone.zip", "a.zip"));

        // b.zip is missing from order.txt, so it goes on top; gone.zip has no file and is dropped.
        assertEquals(List.of("b.zip", "c.zip", "a.zip"), PackOrder.names());

        // b is now in the file, so a zip added later goes above it
        zips("d.zip");
        assertEquals(List.of("d.zip", "b.zip", "c.zip", "a.zip"), PackOrder.names());
    }

    @Test
    void movesSaveAndStopAtTheEnds() throws IOException {
        zips("a.zip", "b.zip", "c.zip");
        // With no order.txt, the three zips list as a, b, c.
        assertEquals(List.of("a.zip", "b.zip", "c.zip"), PackOrder.names());

        assertTrue(PackOrder.moveUp("c.zip"));
        assertTrue(PackOrder.moveDown("a.zip"));
        // Each move writes order.txt at once.
        assertEquals(List.of("c.zip", "a.zip", "b.zip"), Files.readAllLines(mods.resolve("order.txt")));

        // A move past either end, or of a name not in the list, returns false and changes nothing.
        assertFalse(PackOrder.moveUp("c.zip"));
        assertFalse(PackOrder.moveDown("b.zip"));
        assertFalse(PackOrder.moveUp("missing.zip"));
        assertEquals(List.of("c.zip", "a.zip", "b.zip"), PackOrder.names());
    }

    @Test
    void scanOrderIsBottomFirst() throws IOException {
        zips("a.zip", "b.zip");
        // After the move the order is b then a from the top, and scanOrder reverses it into full
        // paths.
        PackOrder.moveUp("b.zip");

        assertEquals(List.of(mods.resolve("a.zip"), mods.resolve("b.zip")), PackOrder.scanOrder());
    }
}
