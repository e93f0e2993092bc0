// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public class Entity {
    private final UUID uuid;
    private final CompoundTag persistentData = new CompoundTag();
    public boolean standinInvisible;

    public Entity(UUID uuid) {
        this.uuid = uuid;
    }

    /** getUUID */
    public UUID m_20148_() {
        return uuid;
    }

    /** isInvisible */
    public boolean m_20145_() {
        return standinInvisible;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** Forge: data kept on the entity for mods. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
