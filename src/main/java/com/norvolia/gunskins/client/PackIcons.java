package com.norvolia.gunskins.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;
import com.norvolia.gunskins.skins.PackBrowser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.w3c.dom.NodeList;

/**
 * Pack icons loaded from their URLs, including animated gifs.
 *
 * <p>Images are decoded with NativeImage first and ImageIO as a fallback. Gifs are read
 * frame by frame with ImageIO. Webp cannot be decoded by either; for a {@code <name>_96.webp}
 * URL the loader tries {@code <name>.png} instead, otherwise the placeholder stays.</p>
 */
public final class PackIcons {

    private PackIcons() {
    }

    /** A decoded frame: the uploaded texture and its natural size. */
    public record Icon(ResourceLocation texture, int width, int height) {
    }

    /** Frame locations, when each one ends, and the length of the whole loop. */
    private record Animation(List<Icon> frames, int[] ends, int total) {
        Icon current() {
            // A single frame, or a loop of no length, skips the clock so the modulo never divides
            // by zero.
            if (frames.size() == 1 || total <= 0) {
                return frames.get(0);
            }
            // Frames follow the wall clock, so every use of the same URL shows the same frame.
            // Example: delays 100 and 50 give ends [100, 150] and total 150, and a time of 120 mod
            // 150 picks frame 1.
            int now = (int) (System.currentTimeMillis() % total);
            for (int i = 0; i < ends.length; i++) {
                if (now < ends[i]) {
                    return frames.get(i);
                }
            }
            // now is always below the last end, which equals total. This return is only a
            // fallback.
            return frames.get(frames.size() - 1);
        }
    }

    /** Decoded frames and their delays, before they are uploaded. */
    private record Decoded(List<NativeImage> images, int[] delays) {
    }

    /** Gifs are cut off after this many frames. */
    private static final int MAX_FRAMES = 64;
    /** Shortest time a frame stays up. */
    private static final int MIN_DELAY_MS = 20;

    /**
     * The fetch callback goes through execute before touching these collections, so they are
     * changed only from that callback and from load.
     */
    private static final Map<String, Animation> LOADED = new HashMap<>();
    private static final Set<String> PENDING = new HashSet<>();
    /** Failed loads are not retried until {@link #forgetFailures()}. */
    private static final Set<String> FAILED = new HashSet<>();

    /** null while loading, on failure, or when there is no pack. */
    public static Icon icon(PackBrowser.Remote pack) {
        return pack == null ? null : load(pack.iconUrl);
    }

    /** Same loader for an arbitrary image URL. */
    public static Icon image(String url) {
        return load(url);
    }

    private static Icon load(String url) {
        if (url == null || url.isBlank()) {
            return null;
        }
        Animation animation = LOADED.get(url);
        if (animation != null) {
            return animation.current();
        }
        // PENDING.add is false while a fetch is already running, so each URL has at most one
        // request in flight. Failed URLs are never requested again here.
        if (!FAILED.contains(url) && PENDING.add(url)) {
            request(url, url);
        }
        // Null until the fetch completes. A later call then finds the URL in LOADED.
        return null;
    }

    private static void request(String url, String key) {
        // key stays the URL the caller asked for, even when a derived URL is fetched, so all three
        // collections are keyed by that URL.
        PackBrowser.bytes(url).whenComplete((data, error) -> Minecraft.m_91087_().execute(() -> {
            if (error != null || data == null || data.length == 0) {
                PENDING.remove(key);
                FAILED.add(key);
                LogUtils.getLogger().debug("[neku's skins] could not fetch {}: {}", url,
                        error == null ? "empty response" : error.toString());
                return;
            }

            String format = sniff(data);
            if ("webp".equals(format)) {
                /*
                 * Webp cannot be decoded here. Try the png the _96.webp name was derived from,
                 * under the same cache key.
                 */
                String derived = guessOriginal(url);
                // A derived URL ends in .png, not _96.webp, so a second webp answer gets null here
                // and ends in FAILED instead of looping.
                if (derived != null) {
                    LogUtils.getLogger().debug(
                            "[neku's skins] {} is a webp; trying {} in case the pre-conversion file is still on the cdn",
                            url, derived);
                    // PENDING keeps the key during the retry, so no second request starts for it.
                    request(derived, key);
                    return;
                }
                PENDING.remove(key);
                FAILED.add(key);
                LogUtils.getLogger().debug("[neku's skins] {} is a webp, which neither Minecraft nor the jdk can decode, so the placeholder stays", url);
                return;
            }

            Decoded decoded = decode(data, format, url);
            // Removed before the result check so both outcomes leave the pending state.
            PENDING.remove(key);
            if (decoded == null || decoded.images().isEmpty()) {
                // decode already logged why.
                FAILED.add(key);
                return;
            }
            register(key, decoded);
        }));
    }

    private static void register(String key, Decoded decoded) {
        List<Icon> frames = new ArrayList<>();
        int[] ends = new int[decoded.images().size()];
        int running = 0;
        for (int i = 0; i < decoded.images().size(); i++) {
            NativeImage image = decoded.images().get(i);
            ResourceLocation texture = Minecraft.m_91087_().m_91097_().m_118490_(
                    "gunskins_pack_image", new DynamicTexture(image));
            frames.add(new Icon(texture, image.m_84982_(), image.m_85084_()));
            // Each frame lasts at least 20 ms, and ends holds cumulative times. Example: a gif
            // delayTime of 1 gives 10 ms, which becomes 20 here.
            running += Math.max(MIN_DELAY_MS, decoded.delays()[i]);
            ends[i] = running;
        }
        LOADED.put(key, new Animation(frames, ends, running));
        if (frames.size() > 1) {
            LogUtils.getLogger().debug("[neku's skins] {} is an animation: {} frames, {} ms a loop",
                    key, frames.size(), running);
        }
    }

    // ---- decoding ------------------------------------------------------------------------

    private static Decoded decode(byte[] data, String format, String url) {
        if ("gif".equals(format)) {
            try {
                // Gifs go only through readGif. A gif that fails there is not retried with
                // NativeImage or ImageIO.
                return readGif(data);
            } catch (Throwable t) {
                LogUtils.getLogger().debug("[neku's skins] {} is a gif that would not decode: {}",
                        url, t.toString());
                return null;
            }
        }
        try {
            // NativeImage first, ImageIO as the fallback.
            return single(NativeImage.m_85058_(new ByteArrayInputStream(data)));
        } catch (Throwable stbFailure) {
            try {
                BufferedImage buffered = ImageIO.read(new ByteArrayInputStream(data));
                if (buffered != null) {
                    LogUtils.getLogger().debug("[neku's skins] {} ({}) needed the ImageIO reader", url, format);
                    return single(convert(buffered));
                }
            } catch (Throwable imageIoFailure) {
                LogUtils.getLogger().debug("[neku's skins] ImageIO also refused {}: {}", url,
                        imageIoFailure.toString());
            }
            LogUtils.getLogger().debug("[neku's skins] {} is a {} that neither reader accepts: {}",
                    url, format, stbFailure.toString());
            return null;
        }
    }

    private static Decoded single(NativeImage image) {
        // A still image is a one-frame animation with a 100 ms delay, which current() never
        // consults.
        return new Decoded(List.of(image), new int[]{100});
    }

    /**
     * Draws each gif frame at its offset onto one canvas, sized by the first frame, and
     * snapshots the canvas per frame. A frame with {@code restoreToBackgroundColor} disposal
     * has its area cleared after it is shown, before the next frame is drawn.
     */
    private static Decoded readGif(byte[] data) throws Exception {
        List<ImageReader> readers = new ArrayList<>();
        ImageIO.getImageReadersByFormatName("gif").forEachRemaining(readers::add);
        if (readers.isEmpty()) {
            throw new IllegalStateException("no gif reader is registered");
        }
        ImageReader reader = readers.get(0);
        List<NativeImage> frames = new ArrayList<>();
        List<Integer> delays = new ArrayList<>();
        try (ImageInputStream stream =
                     ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            reader.setInput(stream, false);
            // getNumImages(true) scans the whole stream, and anything past 64 frames is dropped.
            int count = Math.min(MAX_FRAMES, reader.getNumImages(true));
            BufferedImage canvas = null;
            Graphics2D graphics = null;
            String lastDisposal = null;
            Rectangle lastArea = null;
            try {
                for (int i = 0; i < count; i++) {
                    BufferedImage frame = reader.read(i);
                    IIOMetadataNode root = tree(reader.getImageMetadata(i));
                    int x = attribute(root, "ImageDescriptor", "imageLeftPosition", 0);
                    int y = attribute(root, "ImageDescriptor", "imageTopPosition", 0);
                    // delayTime is in hundredths of a second. Example: 7 gives 70 ms. A missing
                    // value gives 100 ms, and 0 is replaced by 100 below.
                    int delay = attribute(root, "GraphicControlExtension", "delayTime", 10) * 10;
                    String disposal = text(root, "GraphicControlExtension", "disposalMethod");

                    if (canvas == null) {
                        // The canvas is sized once, from the first frame plus its offset, and
                        // later frames are clipped to it. The max of 1 keeps the size positive.
                        canvas = new BufferedImage(
                                Math.max(1, x + frame.getWidth()),
                                Math.max(1, y + frame.getHeight()),
                                BufferedImage.TYPE_INT_ARGB);
                        graphics = canvas.createGraphics();
                    }
                    // Only the previous frame's rectangle is cleared. With other disposal methods
                    // earlier pixels stay and the new frame is drawn over them.
                    if ("restoreToBackgroundColor".equals(lastDisposal)) {
                        graphics.setBackground(new Color(0, 0, 0, 0));
                        graphics.clearRect(lastArea.x, lastArea.y, lastArea.width, lastArea.height);
                    }
                    lastDisposal = disposal;
                    lastArea = new Rectangle(x, y, frame.getWidth(), frame.getHeight());
                    graphics.drawImage(frame, x, y, null);
                    // convert copies the canvas, so each frame is its own snapshot while the
                    // canvas keeps accumulating.
                    frames.add(convert(canvas));
                    delays.add(delay <= 0 ? 100 : delay);
                }
            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }
        } catch (Throwable t) {
            // Frames already converted are freed when a later one fails.
            frames.forEach(NativeImage::close);
            throw t;
        } finally {
            // The reader is disposed even when reading throws.
            reader.dispose();
        }
        int[] out = new int[delays.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = delays.get(i);
        }
        return new Decoded(frames, out);
    }

    private static IIOMetadataNode tree(
            IIOMetadata metadata) {
        return (IIOMetadataNode)
                metadata.getAsTree("javax_imageio_gif_image_1.0");
    }

    private static int attribute(IIOMetadataNode root,
                                 String tag, String name, int fallback) {
        String value = text(root, tag, name);
        // A missing tag gives "" from text, so it falls back just like an empty attribute.
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static String text(IIOMetadataNode root, String tag, String name) {
        NodeList nodes = root.getElementsByTagName(tag);
        if (nodes.getLength() == 0) {
            return "";
        }
        return ((IIOMetadataNode) nodes.item(0)).getAttribute(name);
    }

    /** ARGB ints to the ABGR word order NativeImage wants, one pixel at a time. */
    private static NativeImage convert(BufferedImage source) {
        int width = source.getWidth();
        int height = source.getHeight();
        NativeImage out = new NativeImage(NativeImage.Format.RGBA, width, height, false);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = source.getRGB(x, y);
                // >>> keeps alpha unsigned while the other channels are masked. Example:
                // 0x80FF0000 becomes 0x800000FF.
                int alpha = argb >>> 24;
                int red = (argb >> 16) & 0xFF;
                int green = (argb >> 8) & 0xFF;
                int blue = argb & 0xFF;
                out.m_84988_(x, y, (alpha << 24) | (blue << 16) | (green << 8) | red);
            }
        }
        return out;
    }

    // ---- webp fallback -------------------------------------------------------------------

    /** {@code .../covers/sg_foo_96.webp} -> {@code .../covers/sg_foo.png}, else null. */
    private static String guessOriginal(String url) {
        int cut = url.lastIndexOf("_96.webp");
        // lastIndexOf gives -1 when the suffix is absent, and a cut at 0 would leave an empty
        // base, so both give null.
        return cut <= 0 ? null : url.substring(0, cut) + ".png";
    }

    /** Detects the format from the magic bytes. */
    private static String sniff(byte[] data) {
        if (starts(data, 0x89, 'P', 'N', 'G')) {
            return "png";
        }
        if (starts(data, 0xFF, 0xD8, 0xFF)) {
            return "jpeg";
        }
        if (starts(data, 'G', 'I', 'F', '8')) {
            return "gif";
        }
        if (starts(data, 'B', 'M')) {
            return "bmp";
        }
        // The length check comes before reading bytes 8 to 11 so short data cannot overrun.
        if (starts(data, 'R', 'I', 'F', 'F') && data.length > 11
                && data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P') {
            return "webp";
        }
        if (starts(data, '<')) {
            // A leading '<' suggests a web page came back. The label is used only in log messages.
            return "html page, not an image";
        }
        return "unknown format";
    }

    private static boolean starts(byte[] data, int... magic) {
        if (data.length < magic.length) {
            return false;
        }
        for (int i = 0; i < magic.length; i++) {
            // Both sides are masked because Java bytes are signed, so values like 0x89 and 0xFF
            // would otherwise never match.
            if ((data[i] & 0xFF) != (magic[i] & 0xFF)) {
                return false;
            }
        }
        return true;
    }

    /** Drops the failure set so previously failed images get retried. */
    public static void forgetFailures() {
        // LOADED and PENDING are kept, so only failed URLs are fetched again.
        FAILED.clear();
    }
}
