package com.norvolia.gunskins.skins;

import com.norvolia.gunskins.network.NetworkHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

/**
 * Blueprints a player has studied. A skin behind a blueprint that requires one stays locked until
 * the player has unlocked a blueprint matching it.
 *
 * <p>The server keeps the unlocked blueprint ids in a {@code GunSkinsUnlocks} list under
 * {@code PlayerPersisted} and pushes them to the owner ({@link NetworkHandler.SyncUnlocksPacket}).
 */
public final class SkinUnlocks {

    /** The local player's unlocked blueprint ids as last synced; replaced whole by each sync. */
    public static final Set<String> CLIENT_UNLOCKED = new HashSet<>();

    private static final String TAG = "GunSkinsUnlocks"; // ListTag of blueprint id strings

    private SkinUnlocks() {
    }

    /** Whether some blueprint that requires a blueprint covers this gun and skin. */
    public static boolean isLocked(String gunId, String skin) {
        for (SkinRegistry.BlueprintDef def : SkinRegistry.BLUEPRINTS.values()) {
            if (def.requiresBlueprint() && def.matches(gunId, skin)) return true;
        }
        return false;
    }

    /** Whether one of the ids names a loaded blueprint covering this gun and skin. */
    public static boolean isKnown(Collection<String> ids, String gunId, String skin) {
        for (String id : ids) {
            // Ids of blueprints no longer loaded (a pack removed) unlock nothing.
            SkinRegistry.BlueprintDef def = SkinRegistry.BLUEPRINTS.get(id);
            if (def != null && def.matches(gunId, skin)) return true;
        }
        return false;
    }

    /** Whether the player has unlocked a blueprint covering this gun and skin. */
    public static boolean isUnlocked(Player player, String gunId, String skin) {
        return isKnown(unlocked(player), gunId, skin);
    }

    private static Set<String> unlocked(Player player) {
        Set<String> out = new LinkedHashSet<>();
        // 8 is the NBT string tag type.
        ListTag list = player.getPersistentData().m_128469_("PlayerPersisted").m_128437_(TAG, 8);
        for (int i = 0; i < list.size(); i++) out.add(list.m_128778_(i));
        return out;
    }

    /** Stores the blueprint id for good; false when the player already had it. */
    public static boolean unlock(Player player, String blueprintId) {
        Set<String> ids = unlocked(player);
        if (!ids.add(blueprintId)) return false;
        ListTag list = new ListTag();
        for (String id : ids) list.add(StringTag.m_129297_(id));
        CompoundTag root = player.getPersistentData();
        // Put back at both levels, as Gloves does, so the write lands even when PlayerPersisted
        // did not exist yet.
        CompoundTag persisted = root.m_128469_("PlayerPersisted");
        persisted.m_128365_(TAG, list);
        root.m_128365_("PlayerPersisted", persisted);
        return true;
    }

    /** Sends the player's unlocked ids to that player's client. */
    public static void sync(ServerPlayer player) {
        NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new NetworkHandler.SyncUnlocksPacket(new ArrayList<>(unlocked(player))));
    }
}
