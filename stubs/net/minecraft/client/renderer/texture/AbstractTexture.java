// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    public boolean blur;
    public boolean mipmap;

    /** setFilter */
    public void m_117960_(boolean blur, boolean mipmap) {
        this.blur = blur;
        this.mipmap = mipmap;
    }

    @Override
    public void close() {
    }
}
