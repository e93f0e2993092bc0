// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    /** isEmpty: the empty constant, air, or a count of zero or less. */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    /** getItem (air for an empty stack) */
    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    /** is(Item) */
    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    /** getCount (0 when empty) */
    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void setCount(int n) {
        if (this != f_41583_) count = n;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    /** shrink */
    public void m_41774_(int n) {
        setCount(count - n);
    }

    public int getMaxStackSize() {
        return m_41720_().getMaxStackSize();
    }

    /** hasTag: a non-empty tag on a non-empty stack. */
    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.isEmpty();
    }

    /** getTag (may be null) */
    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) setTag(new CompoundTag());
        return tag;
    }

    public void setTag(@Nullable CompoundTag t) {
        if (this != f_41583_) tag = t;
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.copy();
        return copy;
    }

    public ItemStack copyWithCount(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.setCount(n);
        return copy;
    }

    /** split: takes up to n items off into a new stack. */
    public ItemStack m_41620_(int n) {
        int take = Math.min(n, m_41613_());
        ItemStack out = copyWithCount(take);
        m_41774_(take);
        return out;
    }

    /** getHoverName: the item's name for this stack. */
    public Component m_41786_() {
        return m_41720_().m_7626_(this);
    }

    /** getTooltipLines: the hover name, then the item's hover text. */
    public List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(m_41786_());
        m_41720_().m_7373_(this, null, lines, flag);
        return lines;
    }

    /** getTooltipImage */
    public Optional<TooltipComponent> m_150921_() {
        return m_41720_().m_142422_(this);
    }

    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_() + (tag == null ? "" : " " + tag);
    }
}
