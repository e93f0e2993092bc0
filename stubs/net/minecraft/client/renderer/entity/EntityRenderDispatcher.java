// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;

/** Held by Minecraft (m_91290_): player renderers by skin model name, "default" and "slim". */
public class EntityRenderDispatcher {
    public final Map<String, PlayerRenderer> playerRenderers = new LinkedHashMap<>();

    public EntityRenderDispatcher() {
        playerRenderers.put("default", new PlayerRenderer(false));
        playerRenderers.put("slim", new PlayerRenderer(true));
    }

    /** getRenderer: the player renderer for the player's skin model; null for other entities */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            PlayerRenderer renderer = playerRenderers.get(player.m_108564_());
            return (EntityRenderer<? super T>) (renderer != null ? renderer : playerRenderers.get("default"));
        }
        return null;
    }
}
