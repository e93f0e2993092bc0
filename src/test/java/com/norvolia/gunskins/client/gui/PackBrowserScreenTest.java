/*
 * Tests the pack browser screen end to end against PackSite, a local server that serves three pack
 * folders built in a temporary directory. The gunskins.packs.api property points the screen at
 * that server and is restored after each test, and installed packs are deleted before and after so
 * each run starts empty. Pages render asynchronously, so until() renders frames and collects the
 * drawn strings, adding "WxH" for each drawn dynamic texture, until a check passes or 10 s have
 * gone by. camo() reads the registry to show which installed pack supplies the ak47 camo skin.
 */
package com.norvolia.gunskins.client.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvolia.gunskins.TestGame;
import com.norvolia.gunskins.network.NetworkHandler;
import com.norvolia.gunskins.skins.PackBrowser;
import com.norvolia.gunskins.skins.PackOrder;
import com.norvolia.gunskins.skins.SkinRegistry;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import packsite.PackSite;
import standin.Host;

class PackBrowserScreenTest {
    @TempDir
    Path site;
    private HttpServer server;
    /**
     * The value held before the tests is kept so tearDown can restore it, or clear the property if
     * it was unset.
     */
    private final String api = System.getProperty("gunskins.packs.api");

    @BeforeEach
    void setUp() throws IOException {
        TestGame.reset();
        clearMods();
        pack("desert", "[TACZ] SkinPack Desert Camo", 900, "png", 40, "desert-camo.zip", "Desert Camo");
        pack("neon", "[TACZ] SkinPack Neon", 500, "gif", 30, "neon.zip", "Neon Camo");
        pack("wood", "Woodland Classics", 2000, "png", 20, "wood.zip", "Walnut");
        server = PackSite.start(0, site);
        use("");
    }

    @AfterEach
    void tearDown() throws IOException {
        server.stop(0);
        if (api == null) System.clearProperty("gunskins.packs.api");
        else System.setProperty("gunskins.packs.api", api);
        TestGame.reset();
        clearMods();
        SkinRegistry.reload();
    }

    private static void clearMods() throws IOException {
        // Every file in the pack folder is deleted, including order.txt, so no install order
        // carries over.
        if (Files.isDirectory(PackOrder.dir()))
            for (File f : PackOrder.dir().toFile().listFiles()) Files.delete(f.toPath());
    }

    private void use(String prefix) {
        // The prefix goes before /v2; e.g. use("/status/503") makes every API call go to
        // /status/503/v2 on the same server.
        System.setProperty("gunskins.packs.api", "http://127.0.0.1:" + server.getAddress().getPort() + prefix + "/v2");
    }

    /** A site folder: icon (8x8), one preview (size x size/2), a zip with a camo skin and blueprint named skin. */
    private void pack(String id, String title, int downloads, String icon, int size, String zip, String skin) throws IOException {
        Path dir = Files.createDirectories(site.resolve(id));
        Files.writeString(dir.resolve("pack.json"), "{\"title\":\"" + title + "\",\"description\":\"" + id + " listing\","
                + "\"body\":\"" + id + " body\",\"downloads\":" + downloads + "}");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), icon, dir.resolve("icon." + icon).toFile());
        ImageIO.write(new BufferedImage(size, size / 2, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("preview.png").toFile());
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(dir.resolve(zip)))) {
            // Every pack defines the same blueprint and skin, so camo() shows whichever installed
            // pack wins.
            entry(out, "guns/blueprints/ak47_camo.json", "{\"guns\":[\"tacz:ak47\"],\"skins\":[\"camo\"],\"display\":{\"camo\":{\"name\":\"" + skin + "\"}}}");
            // The texture bytes are the pack id as text, which lets camo() tell which pack
            // supplied them.
            entry(out, "guns/tacz/ak47/camo/camo.png", id);
        }
    }

    private static void entry(ZipOutputStream out, String name, String text) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Screen screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    /** Renders frames until the drawn strings and image sizes hold, at most 10 s. */
    private static List<String> until(Predicate<List<String>> check) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; ; Thread.sleep(20)) {
            Host.Frame frame = Host.render(0, 0);
            List<String> drawn = new java.util.ArrayList<>(frame.graphics.standinStrings);
            frame.graphics.standinTextures.forEach(t -> {
                // Image sizes are added as text, e.g. a 40x20 preview as "40x20", so one check can
                // wait for both words and pictures.
                if (Minecraft.m_91087_().m_91097_().m_118506_(t) instanceof DynamicTexture d)
                    drawn.add(d.m_117991_().m_84982_() + "x" + d.m_117991_().m_85084_());
            });
            if (check.test(drawn)) return drawn;
            assertTrue(System.currentTimeMillis() < end, "not drawn in time: " + drawn);
        }
    }

    /** Waits for the texts, each drawn whole or cut short with "...". */
    private static List<String> until(String... texts) throws InterruptedException {
        // A text also matches a drawn string that was cut short; e.g. drawn "Desert C..." matches
        // "Desert Camo".
        return until(drawn -> List.of(texts).stream().allMatch(t -> drawn.stream().anyMatch(d -> d.equals(t)
                || d.endsWith("...") && t.startsWith(d.substring(0, d.length() - 3)))));
    }

    private static AbstractWidget widget(String label, int nth) {
        // nth counts from 0 among the widgets with exactly this label, in the order they were
        // added.
        return screen().standinRenderables.stream().filter(w -> w.m_6035_().getString().equals(label)).skip(nth).findFirst().orElseThrow();
    }

    private static void press(AbstractWidget w) {
        Host.click(w.m_252754_() + w.f_93618_ / 2.0, w.m_252907_() + w.f_93619_ / 2.0, 0);
    }

    private static void search(String words) {
        // The edit box is clicked first so that it has focus and receives the typed characters.
        press(screen().standinRenderables.stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow());
        for (char c : words.toCharArray()) screen().m_5534_(c, 0);
        // Key code 257, GLFW's Enter, starts the search.
        screen().m_7933_(257, 0, 0);
    }

    private static String camo() {
        // E.g. "Neon Camo neon": the display name, then the texture text, which is the id of the
        // pack it came from.
        return SkinRegistry.BLUEPRINTS.get("ak47_camo").display().get("camo").name() + " "
                + new String(SkinRegistry.SKINS.get("tacz").get("ak47").get("camo").texture(), StandardCharsets.UTF_8);
    }

    @Test
    void browseDownloadOrderAndFail() throws Exception {
        NetworkHandler.CHANNEL.sendToServer(new NetworkHandler.OpenTablePacket());
        press(widget("Packs", 0));
        assertTrue(screen() instanceof PackBrowserScreen);

        // listed without the tag, most downloaded first; the first is picked and its details fetched
        // (the card is too short at this size to show their body)
        List<String> drawn = until(d -> d.containsAll(List.of("2 packs found", "Desert Camo", "Neon", "40x20", "8x8"))
                && PackBrowser.cachedDetails("desert") != null);
        assertEquals("desert body", PackBrowser.cachedDetails("desert").body);
        assertFalse(drawn.stream().anyMatch(s -> s.contains("Woodland")), drawn.toString());
        assertTrue(drawn.indexOf("Desert Camo") < drawn.indexOf("Neon"), drawn.toString());

        // x 300 falls on the list, and y 106 is one row height of 34 below the first row at 62,
        // plus 10.
        Host.click(300, 62 + 34 + 10, 0); // second row
        // Neon's preview is 30x15, so its details are now shown.
        until("30x15");
        press(widget("Download", 0));
        until("Downloaded neon.zip", "neon");
        assertEquals("Neon Camo neon", camo());

        // Once both are installed, the newer download goes first in PackOrder and supplies the
        // skin.
        press(widget("Get", 0)); // the desert row's arrow
        until("Downloaded desert-camo.zip", "desert-camo"); // one installed row fits: the top pack
        assertArrayEquals(new String[]{"desert-camo.zip", "neon.zip"}, PackOrder.names().toArray());
        assertEquals("Desert Camo desert", camo());

        // Moving desert down puts neon first, both in order.txt and in the skin chosen, since the
        // first pack in the order wins.
        press(widget("\u25BC", 0)); // the top pack down
        until("Moved desert-camo.zip");
        assertEquals(List.of("neon.zip", "desert-camo.zip"), Files.readAllLines(PackOrder.dir().resolve("order.txt")));
        assertEquals("Neon Camo neon", camo());
        SkinRegistry.reload(); // as at the next start
        // The reload reads order.txt again, so the same order survives a restart.
        assertEquals("Neon Camo neon", camo());
        assertArrayEquals(new String[]{"neon.zip", "desert-camo.zip"}, PackOrder.names().toArray());

        press(widget("Open Folder", 0));
        // Util.standinOpened records each URI opened; the last one must be the pack folder's URI.
        assertEquals(PackOrder.dir().toUri().toString(), Util.standinOpened.get(Util.standinOpened.size() - 1));

        search("neon");
        // Searching "neon" leaves one result, and the desert pack is no longer drawn.
        drawn = until("1 packs found", "Neon");
        assertFalse(drawn.contains("Desert Camo"), drawn.toString());

        use("/status/503");
        // Enter runs the search again, so the new API address takes effect without reopening the
        // screen.
        screen().m_7933_(257, 0, 0);
        until("The pack site returned an error.");

        use("");
        // With the server stopped, the request cannot connect at all, which shows a different
        // message than the HTTP error above.
        server.stop(0);
        screen().m_7933_(257, 0, 0);
        until("Cannot reach the pack site. Are you online?");
    }
}
