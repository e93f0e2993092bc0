// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.item;

import javax.annotation.Nullable;

public enum DyeColor {
    WHITE("white", 0xF9FFFE, 0xFFFFFF),
    ORANGE("orange", 0xF9801D, 0xFF681F),
    MAGENTA("magenta", 0xC74EBD, 0xFF00FF),
    LIGHT_BLUE("light_blue", 0x3AB3DA, 0x9AC0CD),
    YELLOW("yellow", 0xFED83D, 0xFFFF00),
    LIME("lime", 0x80C71F, 0xBFFF00),
    PINK("pink", 0xF38BAA, 0xFF69B4),
    GRAY("gray", 0x474F52, 0x808080),
    LIGHT_GRAY("light_gray", 0x9D9D97, 0xD3D3D3),
    CYAN("cyan", 0x169C9C, 0x00FFFF),
    PURPLE("purple", 0x8932B8, 0xA020F0),
    BLUE("blue", 0x3C44AA, 0x0000FF),
    BROWN("brown", 0x835432, 0x8B4513),
    GREEN("green", 0x5E7C16, 0x00FF00),
    RED("red", 0xB02E26, 0xFF0000),
    BLACK("black", 0x1D1D21, 0x000000);

    private final String name;
    /** The dye's colour on dyed textures (packed RGB). */
    public final int standinDiffuseColor;
    private final int textColor;

    DyeColor(String name, int diffuseColor, int textColor) {
        this.name = name;
        this.standinDiffuseColor = diffuseColor;
        this.textColor = textColor;
    }

    /** getName, e.g. "light_blue" */
    public String m_41065_() {
        return name;
    }

    /** getTextColor (packed RGB) */
    public int m_41071_() {
        return textColor;
    }

    /** byName: the colour with that name, or the fallback. */
    @Nullable
    public static DyeColor m_41057_(String name, @Nullable DyeColor fallback) {
        for (DyeColor c : values()) {
            if (c.name.equals(name)) return c;
        }
        return fallback;
    }

    @Override
    public String toString() {
        return name;
    }
}
