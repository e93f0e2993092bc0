/*
 * Tests PackIcons, which loads images from URLs into textures. A local HttpServer serves a PNG,
 * two animated GIFs, a WebP URL whose body is only a header, and a "PNG" that is really HTML.
 * load() renders frames and polls PackIcons.image until an Icon comes back, because the fetch
 * replies on another thread and is handed back to the game thread. Pixels are read from the
 * uploaded DynamicTexture, so the colours compared are in NativeImage order, with red and blue
 * swapped against ARGB. Each test uses its own nanoTime prefix in the URLs, and the server is
 * stopped after each test.
 */
package com.norvolia.gunskins.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;
import com.norvolia.gunskins.TestGame;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

class PackIconsTest {
    private HttpServer server;
    private String base;
    private final String prefix = "/" + System.nanoTime(); // fresh urls per test: loaded ones are kept
    /**
     * Counts only the hits on /page.png, so the test can see whether a failed URL was fetched
     * again.
     */
    private final AtomicInteger pageRequests = new AtomicInteger();

    @BeforeEach
    void setUp() throws IOException {
        TestGame.start();
        // Port 0 makes the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + prefix;
        serve("/still.png", png(3, 2, 0x80FF0000));
        serve("/anim.gif", gif("none"));
        serve("/cleared.gif", gif("restoreToBackgroundColor"));
        // The body is only a RIFF/WEBP header; the test expects width 5, which is that of
        // /shot.png, so the loader must have fetched that file instead.
        serve("/shot_96.webp", "RIFF\0\0\0\0WEBPVP8 ".getBytes());
        serve("/shot.png", png(5, 5, 0xFF00FF00));
        // HTML served under a .png name cannot be decoded, so this URL always fails to load.
        serve("/page.png", "<html>".getBytes());
        server.start();
    }

    @AfterEach
    void tearDown() {
        server.stop(0);
    }

    private void serve(String path, byte[] body) {
        server.createContext(prefix + path, ex -> {
            if (path.equals("/page.png")) pageRequests.incrementAndGet();
            // The exact body length is sent as the content length, so the exchange closes cleanly
            // once the body is written.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
    }

    private static byte[] png(int w, int h, int argb) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        // Only pixel (1, 0) is set; every other pixel stays 0, fully transparent.
        image.setRGB(1, 0, argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A 4x4 blue frame with this disposal, then a 2x2 red frame at (2, 2). */
    private static byte[] gif(String firstDisposal) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            // Each row is {side, RGB colour, x/y offset}: first a 4x4 blue frame at 0, then a 2x2
            // red frame at (2, 2).
            for (int[] f : new int[][]{{4, 0xFF0000FF, 0}, {2, 0xFFFF0000, 2}}) {
                BufferedImage image = new BufferedImage(f[0], f[0], BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < f[0] * f[0]; i++) image.setRGB(i % f[0], i / f[0], f[1]);
                IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode at = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
                at.setAttribute("imageLeftPosition", "" + f[2]);
                at.setAttribute("imageTopPosition", "" + f[2]);
                IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                // Only the first frame gets the disposal under test; the second always uses
                // "none".
                control.setAttribute("disposalMethod", f[2] == 0 ? firstDisposal : "none");
                // The edited tree is written back, or the position and disposal changes would not
                // reach the file.
                meta.setFromTree("javax_imageio_gif_image_1.0", root);
                writer.writeToSequence(new IIOImage(image, null, meta), null);
            }
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    /** Frames until the image is loaded (the fetch replies on another thread and hands back to the game thread). */
    private PackIcons.Icon load(String path) throws InterruptedException {
        // At most 500 tries 20 ms apart, about 10 s, before the test fails.
        for (int i = 0; i < 500; i++, Thread.sleep(20)) {
            Host.render(0, 0);
            PackIcons.Icon icon = PackIcons.image(base + path);
            if (icon != null) return icon;
        }
        throw new AssertionError("not loaded: " + path);
    }

    private static NativeImage pixels(ResourceLocation texture) {
        // The cast holds only for textures that PackIcons registered as DynamicTexture.
        return ((DynamicTexture) Minecraft.m_91087_().m_91097_().m_118506_(texture)).m_117991_();
    }

    @Test
    void pngAndGifFramesDecodeInMinecraftPixelOrder() throws Exception {
        PackIcons.Icon still = load("/still.png");
        assertEquals(List.of(3, 2), List.of(still.width(), still.height()));
        // Traced: ARGB 0x80FF0000 (half-transparent red) reads back as 0x800000FF, with alpha kept
        // and red moved to the low byte.
        assertEquals(0x800000FF, pixels(still.texture()).m_84985_(1, 0));

        // Texture keys are snapshotted so the ones the GIF adds can be told apart; taking get(0)
        // as the first frame relies on byPath keeping insertion order.
        List<ResourceLocation> before = new ArrayList<>(Minecraft.m_91087_().m_91097_().byPath.keySet());
        PackIcons.Icon frame = load("/anim.gif");
        List<ResourceLocation> frames = new ArrayList<>(Minecraft.m_91087_().m_91097_().byPath.keySet());
        frames.removeAll(before);
        assertEquals(2, frames.size());
        assertTrue(frames.contains(frame.texture()));
        assertEquals(List.of(4, 4), List.of(frame.width(), frame.height()));
        NativeImage first = pixels(frames.get(0)), second = pixels(frames.get(1));
        // In this pixel order 0xFFFF0000 is opaque blue, so the first frame is all blue.
        assertEquals(0xFFFF0000, first.m_84985_(3, 3));
        // the second frame is drawn at its offset over the first
        assertEquals(0xFFFF0000, second.m_84985_(0, 0));
        // 0xFF0000FF is opaque red: (3, 3) lies inside the red frame placed at offset 2.
        assertEquals(0xFF0000FF, second.m_84985_(3, 3));

        // a frame that gives its area back is cleared after it is shown, before the next is drawn
        before = new ArrayList<>(Minecraft.m_91087_().m_91097_().byPath.keySet());
        load("/cleared.gif");
        frames = new ArrayList<>(Minecraft.m_91087_().m_91097_().byPath.keySet());
        frames.removeAll(before);
        assertEquals(0xFFFF0000, pixels(frames.get(0)).m_84985_(0, 0));
        // Pixel (0, 0) is 0, fully transparent, because the first frame was disposed to
        // background, while the red frame is still drawn at (3, 3).
        assertEquals(0, pixels(frames.get(1)).m_84985_(0, 0));
        assertEquals(0xFF0000FF, pixels(frames.get(1)).m_84985_(3, 3));
    }

    @Test
    void webpTriesThePngAndFailuresWaitForARetry() throws Exception {
        assertEquals(5, load("/shot_96.webp").width());

        String page = base + "/page.png";
        // The failure is remembered, so for the next 500 ms repeated calls do not fetch this URL
        // again, as the single request counted below shows.
        PackIcons.image(page);
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Host.render(0, 0);
            PackIcons.image(page);
        }
        assertEquals(1, pageRequests.get());
        // After failures are forgotten, the next call fetches the URL once more.
        PackIcons.forgetFailures();
        for (int i = 0; i < 500 && pageRequests.get() < 2; i++, Thread.sleep(20)) {
            Host.render(0, 0);
            PackIcons.image(page);
        }
        assertEquals(2, pageRequests.get());
        // The loaded WebP icon is still kept, so it comes back at once without any frames.
        assertNotNull(PackIcons.image(base + "/shot_96.webp"));
    }
}
