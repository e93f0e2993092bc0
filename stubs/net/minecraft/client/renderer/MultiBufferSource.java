// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** Hands out a no-op consumer and records every render type asked for, in order. */
    class BufferSource implements MultiBufferSource {
        public final List<RenderType> requested = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            requested.add(type);
            return VertexConsumer.NO_OP;
        }

        /** endBatch */
        public void m_109911_() {
        }
    }
}
