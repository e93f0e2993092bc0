// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.renderer;

/** Held by Minecraft (m_91269_). */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    /** bufferSource */
    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
