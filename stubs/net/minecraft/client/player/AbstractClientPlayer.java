// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

/** A player as the client sees it (this machine's player or another one nearby). */
public class AbstractClientPlayer extends Player {
    /** Skin model: "default" (wide arms) or "slim". */
    public String standinModel = "default";

    public AbstractClientPlayer(UUID uuid, String name) {
        super(uuid, name);
    }

    /** getModelName */
    public String m_108564_() {
        return standinModel;
    }
}
