package com.norvolia.gunskins.gloves;

import com.norvolia.gunskins.network.GlovePackets;
import com.norvolia.gunskins.network.NetworkHandler;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.PacketDistributor;

/**
 * Gloves cosmetics: the gloves types a player owns, what they currently wear, and the camo and dye
 * picked for each gloves type.
 *
 * <p>All player state lives in a single {@code GunSkinsGloves} compound under
 * {@code PlayerPersisted}. The server persists it, then pushes the result to tracking clients
 * ({@link GlovePackets.Sync}) and to the owner ({@link GlovePackets.SyncState}).
 */
public final class Gloves {

    public static final String TYPE_FULL = "full";
    public static final String TYPE_FINGERLESS = "fingerless";
    public static final List<String> TYPES = List.of(TYPE_FULL, TYPE_FINGERLESS);

    /** Stock leather grey used when the gloves are undyed. */
    public static final int STOCK_COLOR = 0x36363B;

    /** Names of all dye colours ({@link DyeColor#m_41065_()}). */
    public static final List<String> DYE_NAMES = buildDyeNames();
    private static List<String> buildDyeNames() {
        List<String> names = new ArrayList<>(DyeColor.values().length);
        for (DyeColor dye : DyeColor.values()) names.add(dye.m_41065_());
        // Immutable, in DyeColor declaration order.
        return List.copyOf(names);
    }

    public static final int DYE_COST = 1;

    private static final String TAG = "GunSkinsGloves";
    private static final String OWNED = "owned";      // ListTag of gloves type id strings
    private static final String EQUIPPED = "equipped"; // gloves type id string
    private static final String SKINS = "skins";       // CompoundTag: type id -> camo skin key
    private static final String DYES = "dyes";         // CompoundTag: type id -> dye name

    private Gloves() {
    }

    /* ------------------------------------------------------------------ codec */

    public static boolean isType(String type) {
        // The null check comes first because List.of collections throw on contains(null).
        return type != null && TYPES.contains(type);
    }

    /** Leather cost per gloves type — fingerless uses half the leather of full coverage. */
    public static int leatherCost(String type) {
        // Anything other than fingerless costs 4, including unknown or null types; "fingerless"
        // costs 2.
        return TYPE_FINGERLESS.equals(type) ? 2 : 4;
    }

    /** Skin key for a gloves type (e.g. {@code gunskins:glove_full}). */
    public static ResourceLocation skinId(String type) {
        // Example: "full" gives gunskins:glove_full. Pass a TYPES entry, because characters
        // invalid in a resource path make the constructor throw.
        return new ResourceLocation("gunskins", "glove_" + type);
    }

    /** GUI icon for a gloves type. */
    public static ResourceLocation icon(String type) {
        return new ResourceLocation("gunskins", "textures/gui/glove_" + type + ".png");
    }

    /** Default (camo-less) gloves texture. */
    public static ResourceLocation defaultTexture(String type) {
        return new ResourceLocation("gunskins", "textures/entity/gloves_" + type + ".png");
    }

    /* ------------------------------------------------------------------ nbt */

    private static CompoundTag data(Player player) {
        // Read-only lookup; writes must go through save, or a compound that did not exist yet is
        // never attached to the player.
        return player.getPersistentData().m_128469_("PlayerPersisted").m_128469_(TAG);
    }

    private static void save(Player player, CompoundTag data) {
        CompoundTag root = player.getPersistentData();
        // Both levels are put back, so the write lands even when either compound was missing
        // before this call.
        CompoundTag persisted = root.m_128469_("PlayerPersisted");
        persisted.m_128365_(TAG, data);
        root.m_128365_("PlayerPersisted", persisted);
    }

    public static Set<String> owned(Player player) {
        Set<String> out = new LinkedHashSet<>();
        // 8 is the NBT string tag type, so entries of any other type are not read.
        ListTag list = data(player).m_128437_(OWNED, 8);
        for (int i = 0; i < list.size(); i++) {
            String type = list.m_128778_(i);
            // Unknown ids are dropped, so removing a type from TYPES hides it from every player.
            if (isType(type)) out.add(type);
        }
        return out;
    }

    public static boolean owns(Player player, String type) {
        return owned(player).contains(type);
    }

    public static void addOwned(Player player, String type) {
        Set<String> set = owned(player);
        // A duplicate leaves storage untouched. The type is not validated here, so an unknown id
        // is stored but filtered out on the next read.
        if (!set.add(type)) return;
        CompoundTag data = data(player);
        ListTag list = new ListTag();
        // The list is rebuilt from the filtered set, so this also discards unknown entries still
        // in storage.
        for (String t : set) list.add(StringTag.m_129297_(t));
        data.m_128365_(OWNED, list);
        save(player, data);
    }

    /** Equipped gloves type, or null when he isn't wearing any. */
    @Nullable
    public static String equipped(Player player) {
        // A missing key reads as empty, and isType rejects it, so the result is null.
        String type = data(player).m_128461_(EQUIPPED);
        return isType(type) ? type : null;
    }

    public static void setEquipped(Player player, @Nullable String type) {
        CompoundTag data = data(player);
        // Null removes the key rather than storing "", and equipped() then reports null. An
        // unknown id stored here also reads back as null.
        if (type == null) data.m_128473_(EQUIPPED);
        else data.m_128359_(EQUIPPED, type);
        save(player, data);
    }

    /** Camo skin key chosen for a gloves type, or null for the default texture. */
    @Nullable
    public static String skin(Player player, String type) {
        String key = data(player).m_128469_(SKINS).m_128461_(type);
        return key.isEmpty() ? null : key;
    }

    public static void setSkin(Player player, String type, @Nullable String skinKey) {
        CompoundTag data = data(player);
        CompoundTag skins = data.m_128469_(SKINS);
        // Null and "" both clear the entry, matching skin(), which reports empty as null.
        if (skinKey == null || skinKey.isEmpty()) skins.m_128473_(type);
        else skins.m_128359_(type, skinKey);
        // Put back in case the skins compound was created by the read above.
        data.m_128365_(SKINS, skins);
        save(player, data);
    }

    /** Dye colour applied to the gloves, or null for untinted stock leather. */
    @Nullable
    public static String dye(Player player, String type) {
        String dye = data(player).m_128469_(DYES).m_128461_(type);
        // Names that no longer match a dye read as null, so the gloves fall back to stock leather.
        return isDye(dye) ? dye : null;
    }

    public static void setDye(Player player, String type, @Nullable String dye) {
        CompoundTag data = data(player);
        CompoundTag dyes = data.m_128469_(DYES);
        if (dye == null || dye.isEmpty()) dyes.m_128473_(type);
        else dyes.m_128359_(type, dye);
        data.m_128365_(DYES, dyes);
        save(player, data);
    }

    public static boolean isDye(String dye) {
        // The lookup's fallback is null, so any name without a matching dye colour fails.
        return dye != null && !dye.isEmpty() && DyeColor.m_41057_(dye, null) != null;
    }

    /** Packed RGB for a dye, or the stock leather grey when undyed. */
    public static int colorOf(@Nullable String dye) {
        DyeColor color = dye == null ? null : DyeColor.m_41057_(dye, null);
        // Null or an unknown name gives STOCK_COLOR (0x36363B).
        return color == null ? STOCK_COLOR : color.m_41071_();
    }

    /** The dye item for a dye name, or null when the name isn't a dye. */
    @Nullable
    public static Item dyeItem(@Nullable String dye) {
        DyeColor color = dye == null ? null : DyeColor.m_41057_(dye, null);
        return color == null ? null : DyeItem.m_41082_(color);
    }

    public static WornGloves worn(Player player) {
        String type = equipped(player);
        // Skin and dye are only looked up for the equipped type; other types' choices are not
        // sent.
        if (type == null) return WornGloves.NONE;
        return new WornGloves(type, skin(player, type), dye(player, type));
    }

    /* ----------------------------------------------------------------- state */

    /** Owned gloves types in insertion order, ready to cross the wire. */
    public static List<String> ownedList(Player player) {
        // A fresh mutable copy in stored order, which the parallel lists in syncOwnState rely on.
        return new ArrayList<>(owned(player));
    }

    /* ------------------------------------------------------ leather currency */

    /** Leather currently in the player's inventory. */
    public static int countLeather(Player player) {
        int have = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(Items.f_42454_)) have += stack.m_41613_();
        }
        return have;
    }

    /** Deducts leather from the inventory — creative players pay nothing. */
    public static boolean takeLeather(Player player, int amount) {
        // Creative players succeed without any leather being counted or removed.
        if (player.m_7500_()) return true;
        // The total is checked first, so a shortfall removes nothing. An amount of 0 or less
        // always succeeds and takes nothing.
        if (countLeather(player) < amount) return false;
        int left = amount;
        // Drains slots in order. Example: 4 needed from stacks of 3 and 5 takes all 3, then 1,
        // leaving 4.
        for (int i = 0; i < player.m_150109_().m_6643_() && left > 0; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(Items.f_42454_)) {
                int take = Math.min(left, stack.m_41613_());
                stack.m_41774_(take);
                left -= take;
            }
        }
        return true;
    }

    /* --------------------------------------------------------------- network */

    /** Broadcasts the player's gloves to tracking clients and to the player himself. */
    public static void sync(ServerPlayer owner) {
        NetworkHandler.CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> owner),
                new GlovePackets.Sync(owner.m_20148_(), worn(owner)));
    }

    /**
     * Sends the owner's worn gloves to a single viewer only.
     */
    public static void syncTo(ServerPlayer viewer, ServerPlayer owner) {
        NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> viewer),
                new GlovePackets.Sync(owner.m_20148_(), worn(owner)));
    }

    public static void syncOwnState(ServerPlayer owner) {
        // skins and dyes stay index-aligned with types, and "" stands for no camo or no dye.
        List<String> types = ownedList(owner);
        List<String> skins = new ArrayList<>();
        List<String> dyes = new ArrayList<>();
        for (String type : types) {
            String skin = skin(owner, type);
            skins.add(skin == null ? "" : skin);
            String dye = dye(owner, type);
            dyes.add(dye == null ? "" : dye);
        }
        NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> owner),
                new GlovePackets.SyncState(types, skins, dyes, equipped(owner)));
    }

    public static void syncAll(ServerPlayer owner) {
        // Public worn state goes first, then the owner-only inventory state.
        sync(owner);
        syncOwnState(owner);
    }
}
