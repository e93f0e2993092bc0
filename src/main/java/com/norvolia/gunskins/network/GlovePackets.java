/*
 * Defines seven message types on a Forge SimpleChannel: five client-to-server requests
 * (RequestState, Craft, Equip, ApplySkin, Dye) and two server-to-client updates (Sync, SyncState).
 * Each type has static encode, decode and handle methods, and decode must read fields in exactly
 * the order encode writes them. Every handler queues its work with enqueueWork and marks the
 * packet handled. Server handlers check the glove type and ownership through Gloves, charge the
 * inventory unless the player is in creative, change the state and then call Gloves.syncAll.
 * Client handlers store what they receive in ClientGloves, which the first-person arm renderer
 * reads.
 */
package com.norvolia.gunskins.network;

import com.norvolia.gunskins.client.ClientGloves;
import com.norvolia.gunskins.gloves.Gloves;
import com.norvolia.gunskins.gloves.WornGloves;
import com.norvolia.gunskins.item.BlueprintItem;
import com.norvolia.gunskins.skins.SkinRegistry;
import com.norvolia.gunskins.skins.SkinUnlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

/** Packets keeping the server's glove state and any client's copy of it in sync. */
public final class GlovePackets {
    private GlovePackets() {}

    /**
     * Ids are handed out in call order from firstId, seven in all; with firstId 10, Craft gets 10
     * and RequestState 16. Both sides must run this with the same firstId and order, and the
     * caller must keep those seven ids free for other messages.
     */
    public static void register(SimpleChannel channel, int firstId) {
        int id = firstId;
        channel.registerMessage(id++, Craft.class, Craft::encode, Craft::decode, Craft::handle);
        channel.registerMessage(id++, Equip.class, Equip::encode, Equip::decode, Equip::handle);
        channel.registerMessage(id++, ApplySkin.class, ApplySkin::encode, ApplySkin::decode, ApplySkin::handle);
        channel.registerMessage(id++, Dye.class, Dye::encode, Dye::decode, Dye::handle);
        channel.registerMessage(id++, Sync.class, Sync::encode, Sync::decode, Sync::handle);
        channel.registerMessage(id++, SyncState.class, SyncState::encode, SyncState::decode, SyncState::handle);
        channel.registerMessage(id, RequestState.class, RequestState::encode, RequestState::decode, RequestState::handle);
    }

    /** Client → server: "send me my own glove state". */
    public static class RequestState {
        /**
         * Carries no payload, so encode writes nothing and decode reads nothing.
         */
        public static void encode(RequestState p, FriendlyByteBuf buf) {}

        public static RequestState decode(FriendlyByteBuf buf) {
            return new RequestState();
        }

        public static void handle(RequestState p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                // getSender is null when no player sent the packet, and then the request does
                // nothing.
                if (player != null) {
                    Gloves.syncAll(player);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Client → server: "craft this glove type from leather." */
    public static class Craft {
        public final String type;

        public Craft(String type) {
            this.type = type;
        }

        public static void encode(Craft p, FriendlyByteBuf buf) {
            buf.m_130070_(p.type);
        }

        public static Craft decode(FriendlyByteBuf buf) {
            return new Craft(buf.m_130277_());
        }

        public static void handle(Craft p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                // Unknown types and types the player already owns are rejected before any leather
                // is taken.
                if (player == null || !Gloves.isType(p.type) || Gloves.owns(player, p.type)) {
                    return;
                }
                // Ownership is added only after takeLeather succeeds; there is no creative check
                // here, so creative players pay the leather cost as well.
                if (!Gloves.takeLeather(player, Gloves.leatherCost(p.type))) {
                    return;
                }
                Gloves.addOwned(player, p.type);
                Gloves.syncAll(player);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Client → server: put glove {@code type} on or take it off the slot. */
    public static class Equip {
        public final String type;   // ignored when equip == false
        public final boolean equip;

        public Equip(String type, boolean equip) {
            this.type = type;
            this.equip = equip;
        }

        public static void encode(Equip p, FriendlyByteBuf buf) {
            // A null type is written as "", so an unequip built with a null type still encodes,
            // and it decodes with "" rather than null.
            buf.m_130070_(p.type == null ? "" : p.type);
            buf.writeBoolean(p.equip);
        }

        public static Equip decode(FriendlyByteBuf buf) {
            return new Equip(buf.m_130277_(), buf.readBoolean());
        }

        public static void handle(Equip p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) {
                    return;
                }
                // Unequipping ignores type entirely; equipping needs a known type the player owns,
                // otherwise nothing changes and no sync is sent.
                if (!p.equip) {
                    Gloves.setEquipped(player, null);
                } else {
                    if (!Gloves.isType(p.type) || !Gloves.owns(player, p.type)) {
                        return;
                    }
                    Gloves.setEquipped(player, p.type);
                }
                Gloves.syncAll(player);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Client → server: apply a skin (by key), or revert when key is empty. */
    public static class ApplySkin {
        public final String type;
        public final String skinKey;   // "" = default

        public ApplySkin(String type, String skinKey) {
            this.type = type;
            this.skinKey = skinKey;
        }

        public static void encode(ApplySkin p, FriendlyByteBuf buf) {
            buf.m_130070_(p.type);
            // A null key is sent as "", which the handler treats as reverting to the default skin.
            buf.m_130070_(p.skinKey == null ? "" : p.skinKey);
        }

        public static ApplySkin decode(FriendlyByteBuf buf) {
            return new ApplySkin(buf.m_130277_(), buf.m_130277_());
        }

        public static void handle(ApplySkin p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null || !Gloves.isType(p.type) || !Gloves.owns(player, p.type)) {
                    return;
                }
                // Reverting is free: it skips the registry lookup, the unlock check and the cost.
                if (p.skinKey == null || p.skinKey.isEmpty()) {
                    Gloves.setSkin(player, p.type, null);
                    Gloves.syncAll(player);
                    return;
                }
                SkinRegistry.SkinEntry entry = SkinRegistry.getByKey(p.skinKey);
                if (entry == null) {
                    return;
                }
                String gloveId = Gloves.skinId(p.type).toString();
                // The entry must come from the gunskins namespace and belong to this glove type;
                // for type "tactical" its gun must be "glove_tactical", so skins for guns or other
                // glove types are rejected. gloveId is the id used for both the unlock and the
                // cost lookups below.
                if (!entry.namespace().equals("gunskins") || !entry.gun().equals("glove_" + p.type)) {
                    return;
                }
                // unlock-gated and paid; creative bypasses both
                if (!player.m_7500_()) {
                    // A locked skin not yet unlocked needs a matching blueprint in the inventory.
                    // A successful unlock stays even if the payment below then fails.
                    if (SkinUnlocks.isLocked(gloveId, entry.name()) && !SkinUnlocks.isUnlocked(player, gloveId, entry.name())
                            && !studyBlueprint(player, gloveId, entry.name())) {
                        return;
                    }
                    Map<String, Integer> cost = SkinRegistry.costFor(gloveId, entry.name());
                    if (!payCost(player, cost)) {
                        return;
                    }
                }
                // The stored skin is the raw key the client sent, not the entry's name.
                Gloves.setSkin(player, p.type, p.skinKey);
                Gloves.syncAll(player);
            });
            ctx.get().setPacketHandled(true);
        }

        /** Matching blueprint → permanent unlock. */
        private static boolean studyBlueprint(ServerPlayer player, String gloveId, String skinName) {
            // Scans every inventory slot and stops at the first BlueprintItem whose definition
            // matches this glove and skin name.
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack st = player.m_150109_().m_8020_(i);
                if (st.m_41720_() instanceof BlueprintItem) {
                    SkinRegistry.BlueprintDef def =
                            SkinRegistry.BLUEPRINTS.get(BlueprintItem.getBlueprintId(st));
                    if (def != null && def.matches(gloveId, skinName)) {
                        // The unlock is synced only when unlock returns true; the method returns
                        // true for a matching blueprint either way, and the blueprint stack is
                        // left in the inventory.
                        if (SkinUnlocks.unlock(player, def.id())) {
                            SkinUnlocks.sync(player);
                        }
                        return true;
                    }
                }
            }
            return false;
        }

        /** Pays the skin's cost from the inventory, all-or-nothing. */
        private static boolean payCost(ServerPlayer player, Map<String, Integer> cost) {
            // An empty cost map is paid at once without touching the inventory.
            if (cost.isEmpty()) {
                return true;
            }
            // First pass: check every required item against its total count, so the method returns
            // false before taking anything if any item is short.
            for (Map.Entry<String, Integer> c : cost.entrySet()) {
                if (countItem(player, c.getKey()) < c.getValue()) {
                    return false;
                }
            }
            // Second pass: take from slots in order until each need reaches zero. With a cost of 5
            // and matching stacks of 3 and 4, countItem sees 7, then 3 come from the first stack
            // and 2 from the second.
            for (Map.Entry<String, Integer> c : cost.entrySet()) {
                int need = c.getValue();
                for (int i = 0; i < player.m_150109_().m_6643_() && need > 0; i++) {
                    ItemStack st = player.m_150109_().m_8020_(i);
                    if (matches(st, c.getKey())) {
                        int take = Math.min(need, st.m_41613_());
                        st.m_41774_(take);
                        need -= take;
                    }
                }
            }
            return true;
        }

        /**
         * Sums stack sizes over all slots whose item's registry id matches itemId.
         */
        private static int countItem(ServerPlayer player, String itemId) {
            int have = 0;
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack st = player.m_150109_().m_8020_(i);
                if (matches(st, itemId)) {
                    have += st.m_41613_();
                }
            }
            return have;
        }

        /**
         * Stacks for which m_41619_ is true never match; otherwise the item's registry key is
         * compared as a string, such as "minecraft:iron_ingot", to the cost key.
         */
        private static boolean matches(ItemStack stack, String itemId) {
            if (stack.m_41619_()) {
                return false;
            }
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            return key != null && itemId.equals(key.toString());
        }
    }

    /** Client → server: dye a glove, or wash the dye out (empty string). */
    public static class Dye {
        public final String type;
        public final String dye;   // "" = remove dye

        public Dye(String type, String dye) {
            this.type = type;
            this.dye = dye;
        }

        public static void encode(Dye p, FriendlyByteBuf buf) {
            buf.m_130070_(p.type == null ? "" : p.type);
            buf.m_130070_(p.dye == null ? "" : p.dye);
        }

        public static Dye decode(FriendlyByteBuf buf) {
            return new Dye(buf.m_130277_(), buf.m_130277_());
        }

        public static void handle(Dye p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null || !Gloves.isType(p.type) || !Gloves.owns(player, p.type)) {
                    return;
                }
                // Washing dye out is free and skips the dye and item checks.
                if (p.dye == null || p.dye.isEmpty()) {
                    Gloves.setDye(player, p.type, null);
                    Gloves.syncAll(player);
                    return;
                }
                // An unknown dye, or the dye the glove already has, is rejected before any item is
                // taken, so re-applying the same dye costs nothing.
                if (!Gloves.isDye(p.dye) || p.dye.equals(Gloves.dye(player, p.type))) {
                    return;
                }
                Item item = Gloves.dyeItem(p.dye);
                // A dye with no item behind it is rejected, since there would be nothing to
                // charge.
                if (item == null) {
                    return;
                }
                // Creative players skip the DYE_COST charge but still get the dye applied and
                // synced.
                if (!player.m_7500_()) {
                    if (!takeItem(player, item, Gloves.DYE_COST)) {
                        return;
                    }
                }
                Gloves.setDye(player, p.type, p.dye);
                Gloves.syncAll(player);
            });
            ctx.get().setPacketHandled(true);
        }

        /**
         * Same two passes as payCost, but matching by Item instead of by id string. With amount 2
         * and matching stacks of 1, 1 and 5, the count is 7 and one item each is taken from the
         * first two stacks.
         */
        private static boolean takeItem(ServerPlayer player, Item item, int amount) {
            int have = 0;
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack st = player.m_150109_().m_8020_(i);
                if (st.m_150930_(item)) {
                    have += st.m_41613_();
                }
            }
            if (have < amount) {
                return false;
            }
            int left = amount;
            for (int i = 0; i < player.m_150109_().m_6643_() && left > 0; i++) {
                ItemStack st = player.m_150109_().m_8020_(i);
                if (st.m_150930_(item)) {
                    int take = Math.min(left, st.m_41613_());
                    st.m_41774_(take);
                    left -= take;
                }
            }
            return true;
        }
    }

    /** Server → client: a worn glove changed (empty type = removed). */
    public static class Sync {
        public final UUID player;
        public final WornGloves gloves;

        public Sync(UUID player, WornGloves gloves) {
            this.player = player;
            this.gloves = gloves;
        }

        /**
         * Writes the UUID and then type, skin and dye, each null as "", so gloves must not be null
         * here.
         */
        public static void encode(Sync p, FriendlyByteBuf buf) {
            buf.m_130077_(p.player);
            buf.m_130070_(p.gloves.type() == null ? "" : p.gloves.type());
            buf.m_130070_(p.gloves.skin() == null ? "" : p.gloves.skin());
            buf.m_130070_(p.gloves.dye() == null ? "" : p.gloves.dye());
        }

        public static Sync decode(FriendlyByteBuf buf) {
            UUID id = buf.m_130259_();
            String type = buf.m_130277_();
            String skin = buf.m_130277_();
            String dye = buf.m_130277_();
            // An empty type decodes to WornGloves.NONE whatever skin and dye hold; otherwise an
            // empty skin or dye becomes null again.
            WornGloves worn = type.isEmpty() ? WornGloves.NONE
                    : new WornGloves(type, skin.isEmpty() ? null : skin, dye.isEmpty() ? null : dye);
            return new Sync(id, worn);
        }

        public static void handle(Sync p, Supplier<NetworkEvent.Context> ctx) {
            // Stores the gloves under the player's UUID, which is the key the first-person arm
            // renderer passes to ClientGloves.get.
            ctx.get().enqueueWork(() -> ClientGloves.put(p.player, p.gloves));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Server → owner: the full glove state (owned/equipped/skinned/dyed). */
    public static class SyncState {
        public final List<String> types;
        public final List<String> skins;   // parallel to types ("" = default)
        public final List<String> dyes;    // parallel to types ("" = none)
        public final String equipped;      // "" = none

        public SyncState(List<String> types, List<String> skins, List<String> dyes, String equipped) {
            this.types = types;
            this.skins = skins;
            this.dyes = dyes;
            this.equipped = equipped;
        }

        public static void encode(SyncState p, FriendlyByteBuf buf) {
            // Writes the entry count first, then a type, skin and dye string for each entry, and
            // finally equipped.
            buf.m_130130_(p.types.size());
            for (int i = 0; i < p.types.size(); i++) {
                buf.m_130070_(p.types.get(i));
                // Skin and dye lists shorter than types are padded with "", so each entry always
                // has three strings on the wire and the decoded lists come out the same length.
                String skin = i < p.skins.size() ? p.skins.get(i) : "";
                buf.m_130070_(skin == null ? "" : skin);
                String dye = i < p.dyes.size() ? p.dyes.get(i) : "";
                buf.m_130070_(dye == null ? "" : dye);
            }
            buf.m_130070_(p.equipped == null ? "" : p.equipped);
        }

        public static SyncState decode(FriendlyByteBuf buf) {
            // The loop reads one triple per entry in the order encode wrote them, and equipped is
            // read last.
            int size = buf.m_130242_();
            // Not presized: size comes off the wire unchecked.
            List<String> types = new ArrayList<>();
            List<String> skins = new ArrayList<>();
            List<String> dyes = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                types.add(buf.m_130277_());
                skins.add(buf.m_130277_());
                dyes.add(buf.m_130277_());
            }
            return new SyncState(types, skins, dyes, buf.m_130277_());
        }

        public static void handle(SyncState p, Supplier<NetworkEvent.Context> ctx) {
            // Replaces the client's own glove state with the decoded lists and equipped type.
            ctx.get().enqueueWork(() -> ClientGloves.setOwnState(p.types, p.skins, p.dyes, p.equipped));
            ctx.get().setPacketHandled(true);
        }
    }
}
