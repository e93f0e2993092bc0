// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/** A player's 36 slots: 0-8 hotbar, 9-35 main. */
public class Inventory extends SimpleContainer {
    public final Player player;
    /** Selected hotbar slot (0-8). */
    public int selected;

    public Inventory(Player player) {
        super(36);
        this.player = player;
    }

    public ItemStack getSelected() {
        return m_8020_(selected);
    }

    /**
     * add: merges the stack into equal stacks (selected slot first, then in order), then puts the
     * rest into the first empty slot. The stack is shrunk by what was taken; true if all of it was.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int k = -1; k < m_6643_() && !stack.m_41619_(); k++) {
            ItemStack current = m_8020_(k < 0 ? selected : k);
            if (current.m_41619_() || !ItemStack.isSameItemSameTags(current, stack)) continue;
            int n = Math.min(Math.min(current.getMaxStackSize(), getMaxStackSize()) - current.m_41613_(), stack.m_41613_());
            if (n <= 0) continue;
            current.grow(n);
            stack.m_41774_(n);
        }
        for (int i = 0; i < m_6643_() && !stack.m_41619_(); i++) {
            if (!m_8020_(i).m_41619_()) continue;
            m_6836_(i, stack.m_41620_(Math.min(stack.m_41613_(), getMaxStackSize())));
        }
        return stack.m_41619_();
    }
}
