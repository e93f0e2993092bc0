/*
 * Defines the mod's network channel and the packet types that carry skin-table traffic between
 * client and server. Clients ask the server to open the skin table or to go back to the gun smith
 * table. The server picks the smith-table block from the player's open menu or from SMITH_TABLES,
 * not from the packet's field. ApplySkinPacket checks the requested skin against the gun in the
 * open skin table, enforces blueprint unlocks and item costs, then writes the skin tag and hands
 * the gun back. SyncUnlocksPacket carries the unlocked-skin list to the client, which replaces its
 * cached set.
 */
package com.norvolia.gunskins.network;

import com.tacz.guns.inventory.GunSmithTableMenu;
import com.norvolia.gunskins.item.BlueprintItem;
import com.norvolia.gunskins.menu.SkinTableMenu;
import com.norvolia.gunskins.skins.ItemIds;
import com.norvolia.gunskins.skins.SkinRegistry;
import com.norvolia.gunskins.skins.SkinUnlocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

public class NetworkHandler {
    /**
     * Both the client and server acceptance checks compare against this one string, so the two
     * sides must carry the same value for the channel to connect.
     */
    private static final String VERSION = "9";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("gunskins", "main"), () -> VERSION,
            VERSION::equals, VERSION::equals);

    /**
     * Discriminators are fixed by the numbers given here, and GlovePackets takes ids from 4
     * onward. Both sides must register the same ids for the same classes, so renumbering one
     * packet means renumbering on both ends.
     */
    public static void register() {
        CHANNEL.registerMessage(0, OpenTablePacket.class, OpenTablePacket::encode, OpenTablePacket::decode, OpenTablePacket::handle);
        CHANNEL.registerMessage(1, ApplySkinPacket.class, ApplySkinPacket::encode, ApplySkinPacket::decode, ApplySkinPacket::handle);
        CHANNEL.registerMessage(2, SyncUnlocksPacket.class, SyncUnlocksPacket::encode, SyncUnlocksPacket::decode, SyncUnlocksPacket::handle);
        CHANNEL.registerMessage(3, OpenSmithTablePacket.class, OpenSmithTablePacket::encode,
                OpenSmithTablePacket::decode, OpenSmithTablePacket::handle);
        GlovePackets.register(CHANNEL, 4);
    }

    /**
     * The gun smith table block each player last opened on this server; the skin and glove screens
     * reopen only that one.
     */
    public static final Map<Player, ResourceLocation> SMITH_TABLES = new WeakHashMap<>();

    /**
     * Sent by the client to open the skin table. The handler picks the smith-table id itself and
     * stores it on the new menu, so the skin table can later send the player back to that table.
     */
    public static class OpenTablePacket {
        /**
         * The smith-table block the player opened the skin table through, or
         * {@code null} if unknown. The server does not trust it and keeps its own.
         */
        public final ResourceLocation table;

        public OpenTablePacket() { this(null); }

        public OpenTablePacket(ResourceLocation table) { this.table = table; }

        /**
         * Writes a presence flag, then the id only when it is set. decode reads the flag first to
         * choose between reading an id and returning null, so the two methods must stay in step.
         */
        public static void encode(OpenTablePacket p, FriendlyByteBuf buf) {
            buf.writeBoolean(p.table != null);
            if (p.table != null) buf.m_130085_(p.table);
        }

        public static OpenTablePacket decode(FriendlyByteBuf buf) {
            return new OpenTablePacket(buf.readBoolean() ? buf.m_130281_() : null);
        }

        public static void handle(OpenTablePacket p, Supplier<NetworkEvent.Context> ctx) {
            // enqueueWork runs the body later on the game thread. setPacketHandled below runs
            // right away and marks the packet consumed, even when the body returns early.
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                // A packet with no sending server player is ignored.
                if (player == null) return;
                // The open gun smith table's block id, else the table the server
                // last opened for the player, never the one carried by the packet.
                AbstractContainerMenu currentMenu = player.f_36096_;
                // The id is chosen here, before the menu factory runs, so the lambda captures one
                // fixed value. If neither the open menu nor SMITH_TABLES supplies one, the skin
                // table gets a null id.
                ResourceLocation blockId = currentMenu instanceof GunSmithTableMenu smith
                        ? smith.getBlockId() : SMITH_TABLES.get(player);
                NetworkHooks.openScreen(player, new SimpleMenuProvider(
                        (id, inv, pl) -> {
                            SkinTableMenu menu = new SkinTableMenu(id, inv);
                            // SkinTableMenu keeps this so that OpenSmithTablePacket can reopen the
                            // same table later.
                            menu.smithTableBlockId = blockId;
                            return menu;
                        },
                        Component.m_237115_("gunskins.table.title")));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Sent from the skin table to return the player to a gun smith table.
     */
    public static class OpenSmithTablePacket {
        /**
         * The smith-table block to reopen, or {@code null}. The server does not
         * trust it: it reopens the table the open skin table remembers, else the
         * one it last opened for the player.
         */
        public final ResourceLocation table;

        public OpenSmithTablePacket() { this(null); }

        public OpenSmithTablePacket(ResourceLocation table) { this.table = table; }

        public static void encode(OpenSmithTablePacket p, FriendlyByteBuf buf) {
            buf.writeBoolean(p.table != null);
            if (p.table != null) buf.m_130085_(p.table);
        }

        public static OpenSmithTablePacket decode(FriendlyByteBuf buf) {
            return new OpenSmithTablePacket(buf.readBoolean() ? buf.m_130281_() : null);
        }

        public static void handle(OpenSmithTablePacket p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;

                AbstractContainerMenu currentMenu = player.f_36096_;
                // Only an open SkinTableMenu can supply a remembered id; any other open menu falls
                // through to SMITH_TABLES.
                ResourceLocation fromMenu = currentMenu instanceof SkinTableMenu stm ? stm.smithTableBlockId : null;

                // Prefer the block the open skin table was reached from, then the
                // table the server last opened for the player. A player who opened
                // no table gets none.
                ResourceLocation blockId = fromMenu != null ? fromMenu : SMITH_TABLES.get(player);
                if (blockId == null) return;
                // The third argument writes blockId into the extra data sent with the open-screen
                // message, so the client-side menu is built for the same table as the server's
                // GunSmithTableMenu.
                NetworkHooks.openScreen(player, new SimpleMenuProvider(
                        (id, inv, pl) -> new GunSmithTableMenu(id, inv, blockId),
                        Component.m_237115_("block.tacz.gun_smith_table")),
                        buf -> buf.m_130085_(blockId));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Snapshot of unlocked skin ids, written as a count followed by each string in list order.
     */
    public static class SyncUnlocksPacket {
        public final List<String> ids;

        public SyncUnlocksPacket(List<String> ids) { this.ids = ids; }

        public static void encode(SyncUnlocksPacket p, FriendlyByteBuf buf) {
            buf.m_130130_(p.ids.size());
            for (String id : p.ids) buf.m_130070_(id);
        }

        public static SyncUnlocksPacket decode(FriendlyByteBuf buf) {
            int n = buf.m_130242_();
            // Not presized: n comes off the wire unchecked.
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < n; i++) ids.add(buf.m_130277_());
            return new SyncUnlocksPacket(ids);
        }

        public static void handle(SyncUnlocksPacket p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // Clearing before adding makes the client cache an exact copy of the received
                // list, so ids that are no longer sent disappear.
                SkinUnlocks.CLIENT_UNLOCKED.clear();
                SkinUnlocks.CLIENT_UNLOCKED.addAll(p.ids);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Asks the server to put skin key skinKey on the gun sitting in the player's open skin table;
     * an empty key clears the skin instead.
     */
    public static class ApplySkinPacket {
        public final String skinKey;

        public ApplySkinPacket(String skinKey) { this.skinKey = skinKey; }

        public static void encode(ApplySkinPacket p, FriendlyByteBuf buf) { buf.m_130070_(p.skinKey); }

        public static ApplySkinPacket decode(FriendlyByteBuf buf) { return new ApplySkinPacket(buf.m_130277_()); }

        public static void handle(ApplySkinPacket p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                // Only acts while a skin table is the player's open menu, so the gun comes from
                // that menu's slot and not from anything the packet names.
                if (!(player.f_36096_ instanceof SkinTableMenu menu)) return;
                ItemStack gun = menu.getGun();
                ResourceLocation gunId = ItemIds.resolve(gun);
                if (gunId == null) return;
                // An empty key resets the gun to its default skin — no cost and
                // no unlock needed.
                if (p.skinKey.isEmpty()) {
                    // A non-null gunId means resolve found a non-null tag through this same call,
                    // so the key is removed from an existing tag.
                    gun.m_41783_().m_128473_(ItemIds.SKIN_TAG);
                    returnGun(player, menu);
                    return;
                }
                SkinRegistry.SkinEntry entry = SkinRegistry.getByKey(p.skinKey);
                if (entry == null) return;
                // Reject a skin that isn't this gun's before unlocking or charging anything.
                if (!entry.namespace().equals(gunId.m_135827_()) || !entry.gun().equals(gunId.m_135815_())) return;
                // When player.m_7500_() is true, the unlock and cost checks are skipped and the
                // skin is applied without charge.
                if (!player.m_7500_()) {
                    String item = gunId.toString();
                    // A locked skin not yet unlocked needs a matching blueprint, which unlocks it.
                    if (SkinUnlocks.isLocked(item, entry.name()) && !SkinUnlocks.isUnlocked(player, item, entry.name())) {
                        // The scan stops at the first blueprint whose definition matches this gun
                        // and skin. The blueprint stays in the inventory, and a sync goes out only
                        // when unlock returns true.
                        boolean hasBp = false;
                        for (int i = 0; i < player.m_150109_().m_6643_() && !hasBp; i++) {
                            ItemStack st = player.m_150109_().m_8020_(i);
                            if (st.m_41720_() instanceof BlueprintItem) {
                                SkinRegistry.BlueprintDef def = SkinRegistry.BLUEPRINTS.get(BlueprintItem.getBlueprintId(st));
                                if (def != null && def.matches(item, entry.name())) {
                                    hasBp = true;
                                    if (SkinUnlocks.unlock(player, def.id())) SkinUnlocks.sync(player);
                                }
                            }
                        }
                        if (!hasBp) return;
                    }
                    // An empty cost map means the skin costs nothing once it is unlocked.
                    Map<String, Integer> cost = SkinRegistry.costFor(item, entry.name());
                    if (!cost.isEmpty()) {
                        // This first pass only counts. Every required item id must be covered
                        // across all slots before anything is taken, so a player short on one item
                        // loses nothing. Example: a cost of {minecraft:diamond=5} with slots
                        // holding 3 and 4 gives have=7, which passes.
                        for (Map.Entry<String, Integer> e : cost.entrySet()) {
                            int have = 0;
                            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                                ItemStack st = player.m_150109_().m_8020_(i);
                                if (!st.m_41619_() && e.getKey().equals(ForgeRegistries.ITEMS.getKey(st.m_41720_()).toString()))
                                    have += st.m_41613_();
                            }
                            if (have < e.getValue()) return;
                        }
                        // The second pass takes items from matching slots in inventory order until
                        // need reaches 0. Continuing the example, the first slot gives all 3, the
                        // second gives 2 and keeps 2.
                        for (Map.Entry<String, Integer> e : cost.entrySet()) {
                            int need = e.getValue();
                            for (int i = 0; i < player.m_150109_().m_6643_() && need > 0; i++) {
                                ItemStack st = player.m_150109_().m_8020_(i);
                                if (st.m_41619_()) continue;
                                if (!e.getKey().equals(ForgeRegistries.ITEMS.getKey(st.m_41720_()).toString())) continue;
                                int take = Math.min(need, st.m_41613_());
                                st.m_41774_(take);
                                need -= take;
                            }
                        }
                    }
                }
                // The key is written only after every check and deduction above has succeeded.
                gun.m_41784_().m_128359_(ItemIds.SKIN_TAG, p.skinKey);
                returnGun(player, menu);
            });
            ctx.get().setPacketHandled(true);
        }

        /**
         * Takes the stack out of slot 0 of the menu's gun container and offers it to the player's
         * inventory. If that insertion returns false, the stack goes to player.m_36176_ instead.
         * Both the container and the menu are then notified of the change.
         */
        private static void returnGun(ServerPlayer player, SkinTableMenu menu) {
            ItemStack gun = menu.gunContainer.m_8016_(0);
            if (!gun.m_41619_() && !player.m_150109_().m_36054_(gun))
                player.m_36176_(gun, false);
            menu.gunContainer.m_6596_();
            menu.m_38946_();
        }
    }
}
