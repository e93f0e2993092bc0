/*
 * Tests SkinUnlocks against a hand-made BLUEPRINTS map: a skin is locked when a matching blueprint
 * requires one, known when a held id names a matching blueprint, and unlocking records each
 * blueprint id once in the player's persistent data. tearDown empties BLUEPRINTS so other tests do
 * not see these three.
 */
package com.norvolia.gunskins.skins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SkinUnlocksTest {

    /**
     * Only the id, the requirement flag and the match lists are set; the display and cost
     * arguments stay null.
     */
    private static SkinRegistry.BlueprintDef blueprint(String id, boolean requires, List<String> guns, List<String> skins) {
        return new SkinRegistry.BlueprintDef(id, guns, skins, null, requires, null, null, null, null, null, null);
    }

    @BeforeEach
    void setUp() {
        // sinon matches every awp skin through its empty skin list, and free matches every gun but
        // requires nothing.
        SkinRegistry.BLUEPRINTS = Map.of(
                "asiimov", blueprint("asiimov", true, List.of("tacz:ak47"), List.of("asiimov")),
                "sinon", blueprint("sinon", true, List.of("tacz:awp"), List.of()),
                "free", blueprint("free", false, List.of("*"), List.of()));
    }

    @AfterEach
    void tearDown() {
        SkinRegistry.BLUEPRINTS = Map.of();
    }

    @Test
    void lockedOnlyByMatchingBlueprintsThatRequireOne() {
        assertTrue(SkinUnlocks.isLocked("tacz:ak47", "asiimov"));
        assertTrue(SkinUnlocks.isLocked("tacz:awp", "anything"));
        // only "free" matches these
        assertFalse(SkinUnlocks.isLocked("tacz:ak47", "red"));
        // asiimov names another gun, so only the non-requiring free matches and nothing locks.
        assertFalse(SkinUnlocks.isLocked("tacz:m4", "asiimov"));
    }

    @Test
    void knownWhenAnIdNamesAMatchingBlueprint() {
        // free matches awp with pink, so holding it makes the skin known.
        assertTrue(SkinUnlocks.isKnown(Set.of("free", "sinon"), "tacz:awp", "pink"));
        assertFalse(SkinUnlocks.isKnown(Set.of("sinon"), "tacz:ak47", "asiimov"));
        // An id absent from BLUEPRINTS counts for nothing.
        assertFalse(SkinUnlocks.isKnown(Set.of("removed_pack_print"), "tacz:ak47", "asiimov"));
    }

    @Test
    void unlockIsNewOnceAndPersisted() {
        ServerPlayer player = new ServerPlayer(UUID.randomUUID(), "Steve");

        assertTrue(SkinUnlocks.unlock(player, "asiimov"));
        // A second unlock of the same id returns false and adds no entry, so the list holds 2, not
        // 3.
        assertFalse(SkinUnlocks.unlock(player, "asiimov"));
        assertTrue(SkinUnlocks.unlock(player, "sinon"));
        // Entries are read from the GunSkinsUnlocks list inside the PlayerPersisted tag.
        assertEquals(2, player.getPersistentData().m_128469_("PlayerPersisted").m_128437_("GunSkinsUnlocks", 8).size());
    }
}
