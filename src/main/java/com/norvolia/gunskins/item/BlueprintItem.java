/*
 * Builds a blueprint item's display name, optional weapons-grid tooltip and text tooltip lines
 * from the registry id stored in the stack's tag, looked up in SkinRegistry.BLUEPRINTS. Each of
 * those three entry points resolves the id on its own. firstInfo picks the display info used for
 * the name, description and credits. gunStacks decides whether the grid tooltip appears or the
 * guns are listed as text instead. Credits are rendered block by block and role by role, and link
 * lines depend on whether shift is held on the client.
 */
package com.norvolia.gunskins.item;

import com.norvolia.gunskins.skins.SkinRegistry;
import com.norvolia.gunskins.skins.Socials;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.registries.ForgeRegistries;

/** A skin blueprint, tagged with the registry id it unlocks. */
public class BlueprintItem extends Item {

    public BlueprintItem(Properties props) {
        super(props);
    }

    /** Resolves the registry id carried by this blueprint stack ("" if untagged). */
    public static String getBlueprintId(ItemStack stack) {
        // Callers treat the empty string as "no blueprint", so an untagged stack and a tag without
        // a BlueprintId string behave the same.
        return stack.m_41782_() ? stack.m_41783_().m_128461_("BlueprintId") : "";
    }

    /** Friendly name for a registry id, falling back to the first skin or the id itself. */
    public static String prettyName(String blueprintId) {
        // Fallback order: the first resolvable display name, then the first listed skin key, then
        // the raw id. For example, a def with no display info and skins ["tiger"] is named
        // "tiger".
        SkinRegistry.BlueprintDef def = SkinRegistry.BLUEPRINTS.get(blueprintId);
        if (def == null) return blueprintId;
        SkinRegistry.DisplayInfo info = firstInfo(def);
        if (info != null && info.name() != null && !info.name().isEmpty()) return info.name();
        if (def.skins() != null && !def.skins().isEmpty()) return def.skins().get(0);
        return blueprintId;
    }

    /** The first resolvable display info among this blueprint's skin/gun pairs. */
    private static SkinRegistry.DisplayInfo firstInfo(SkinRegistry.BlueprintDef def) {
        // A null or empty skin list becomes a single "*" so displayFor is still tried once per
        // gun. Skins form the outer loop, so with skins [a, b] and guns [g1, g2] the order tried
        // is (g1,a), (g2,a), (g1,b), (g2,b).
        List<String> skins = (def.skins() == null || def.skins().isEmpty()) ? List.of("*") : def.skins();
        for (String s : skins) {
            for (String g : def.guns()) {
                SkinRegistry.DisplayInfo info = SkinRegistry.displayFor(g, s);
                if (info != null) return info;
            }
        }
        return null;
    }

    /** Real guns for the weapons-grid tooltip; empty when tacz isn't loaded. */
    private static List<ItemStack> gunStacks(SkinRegistry.BlueprintDef def) {
        List<ItemStack> out = new ArrayList<>();
        Item gunItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation("tacz", "modern_kinetic_gun"));
        // If the tacz gun item is not registered, the empty list makes the grid tooltip disappear
        // and the text gun list take over.
        if (gunItem == null || gunItem == Items.f_41852_) return out;
        for (String g : def.guns()) {
            if (g.equals("*")) continue; // wildcard entries have no single gun to show
            // Ids that fail to parse are skipped. Every stack is the same gun item, told apart
            // only by its GunId tag.
            ResourceLocation id = ResourceLocation.m_135820_(g);
            if (id == null) continue;
            ItemStack st = new ItemStack(gunItem);
            st.m_41784_().m_128359_("GunId", id.toString());
            out.add(st);
        }
        return out;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        String id = getBlueprintId(stack);
        // Tagged stacks show the translated base name followed by ": " and prettyName, and
        // untagged ones keep the default item name.
        if (!id.isEmpty()) {
            return Component.m_237115_("item.gunskins.blueprint").m_6881_().m_130946_(": " + prettyName(id));
        }
        return super.m_7626_(stack);
    }

    @Override
    public Optional<TooltipComponent> m_142422_(ItemStack stack) {
        SkinRegistry.BlueprintDef def = SkinRegistry.BLUEPRINTS.get(getBlueprintId(stack));
        // An unknown id, or no showable guns, returns no tooltip component. m_7373_ recomputes
        // gunStacks to print the text list in exactly this case.
        if (def == null) return Optional.empty();
        List<ItemStack> guns = gunStacks(def);
        return guns.isEmpty() ? Optional.empty() : Optional.of(new BlueprintTooltip(guns));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        String id = getBlueprintId(stack);
        // An untagged stack gets only the grey "empty" hint, with no credits or gun list.
        if (id.isEmpty()) {
            tooltip.add(Component.m_237115_("item.gunskins.blueprint.empty").m_130940_(ChatFormatting.GRAY));
            return;
        }
        SkinRegistry.BlueprintDef def = SkinRegistry.BLUEPRINTS.get(id);
        // The id is present but has no registry entry, so the raw id is shown in red and nothing
        // else.
        if (def == null) {
            tooltip.add(Component.m_237113_("Unknown blueprint: " + id).m_130940_(ChatFormatting.RED));
            return;
        }

        SkinRegistry.DisplayInfo info = firstInfo(def);
        if (info != null && info.description() != null && !info.description().isEmpty()) {
            tooltip.add(Component.m_237113_(info.description())
                    .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
        if (info != null) appendCredits(tooltip, info);

        // Without a weapons grid, list the blueprint's guns as text.
        if (gunStacks(def).isEmpty()) {
            // The text list prints every raw guns entry, including "*" and unparsable ids that the
            // grid skips.
            tooltip.add(Component.m_237115_("item.gunskins.blueprint.guns").m_130940_(ChatFormatting.GRAY));
            for (String g : def.guns()) {
                tooltip.add(Component.m_237113_("  " + g).m_130940_(ChatFormatting.AQUA));
            }
        }
    }

    /**
     * Credits, grouped by pack. Names always show with their accent-coloured platform tags; the
     * links are only listed while shift is held, otherwise a dim hint is shown. Pack names are
     * only shown when there is more than one block; without credit blocks the plain author is used.
     */
    private static void appendCredits(List<Component> tooltip, SkinRegistry.DisplayInfo info) {
        List<SkinRegistry.CreditBlock> blocks = info.credits();
        // Without credit blocks, only the plain author line is added, so no links and no shift
        // hint can appear.
        if (blocks == null || blocks.isEmpty()) {
            if (info.author() != null && !info.author().isEmpty()) {
                tooltip.add(Component.m_237110_("item.gunskins.blueprint.author", info.author())
                        .m_130940_(ChatFormatting.DARK_GRAY));
            }
            return;
        }
        // Pack headers print only when there are several blocks, since a lone block needs no
        // label.
        boolean merged = blocks.size() > 1;
        boolean shift = shiftHeld();
        boolean anyLink = false;
        for (SkinRegistry.CreditBlock block : blocks) {
            if (merged && block.pack() != null && !block.pack().isEmpty()) {
                tooltip.add(Component.m_237113_(block.pack() + ":").m_130940_(ChatFormatting.DARK_GRAY));
            }
            // openRole resets for each block, so every block starts with its own role header.
            String openRole = null;
            String indent = "";
            for (SkinRegistry.Credit credit : block.credits()) {
                // A missing or empty role falls back to the translated authors label, so unroled
                // credits group under one header.
                String role = (credit.role() == null || credit.role().isEmpty())
                        ? Component.m_237115_("gunskins.credits.authors").getString()
                        : credit.role();
                MutableComponent line;
                if (!role.equals(openRole)) {
                    // Consecutive credits with the same role share one header, and later names are
                    // indented to roughly 1.5 times the header width. For example, role "Art"
                    // gives (3 + 2) * 3 / 2 = 7 spaces.
                    openRole = role;
                    // Indent for further names under the same role.
                    indent = " ".repeat(Math.max(2, (role.length() + 2) * 3 / 2));
                    line = Component.m_237113_(role + ": ").m_130940_(ChatFormatting.DARK_GRAY)
                            .m_7220_(person(credit));
                } else {
                    line = Component.m_237113_(indent).m_7220_(person(credit));
                }
                tooltip.add(line);
                for (SkinRegistry.Social social : credit.socials()) {
                    // Socials with an empty url are skipped. Any other url sets anyLink even when
                    // shift is up, which triggers the hint below.
                    if (social.url() == null || social.url().isEmpty()) continue;
                    anyLink = true;
                    if (!shift) continue;
                    Socials.Platform platform = Socials.byId(social.platform());
                    // Link lines sit two spaces deeper than the name's indent, with the platform
                    // tag in its accent colour before the dimmed url.
                    tooltip.add(Component.m_237113_(indent + "  ")
                            .m_7220_(Component.m_237113_(platform.tag() + " ")
                                    .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(platform.color()))))
                            .m_7220_(Component.m_237113_(social.url()).m_130940_(ChatFormatting.DARK_GRAY)));
                }
            }
        }
        // The hint appears only when at least one link exists but was hidden.
        if (anyLink && !shift) {
            tooltip.add(Component.m_237115_("gunskins.credits.hint")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    private static MutableComponent person(SkinRegistry.Credit credit) {
        MutableComponent line = Component.m_237113_(credit.name()).m_130940_(ChatFormatting.GRAY);
        // This loop does not filter on url, so a platform tag is appended for every social, even
        // one without a link.
        for (SkinRegistry.Social social : credit.socials()) {
            Socials.Platform platform = Socials.byId(social.platform());
            line.m_7220_(Component.m_237113_(" (" + platform.tag() + ")")
                    .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(platform.color()))));
        }
        return line;
    }

    private static boolean shiftHeld() {
        // DistExecutor runs the shift check only on the client. Elsewhere the call yields null,
        // and Boolean.TRUE.equals turns that into false.
        return Boolean.TRUE.equals(DistExecutor.unsafeCallWhenOn(Dist.CLIENT,
                () -> Screen::m_96638_));
    }
}
