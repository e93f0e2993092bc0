// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A menu: slots over containers plus the stack carried on the cursor. The server's menu is the
 * real one; broadcastChanges copies it into the client's menu with the same containerId.
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public ItemStack getCarried() {
        return carried;
    }

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** quickMoveStack: shift-click on a slot; returns a copy of what was moved, or empty. */
    public abstract ItemStack m_7648_(Player player, int index);

    /**
     * moveItemStackTo: moves the stack into slots [start, end) (backwards if reverse), first
     * merging into equal stacks, then into the first empty slot that accepts it. True if any moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
            ItemStack current = slot.m_7993_();
            if (current.m_41619_() || !ItemStack.isSameItemSameTags(stack, current) || !slot.m_5857_(stack)) continue;
            int room = slot.getMaxStackSize(current) - current.m_41613_();
            if (room <= 0) continue;
            int n = Math.min(room, stack.m_41613_());
            stack.m_41774_(n);
            current.grow(n);
            slot.m_6654_();
            moved = true;
        }
        for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
            if (slot.m_6657_() || !slot.m_5857_(stack)) continue;
            slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.getMaxStackSize(stack))));
            moved = true;
            break;
        }
        return moved;
    }

    /**
     * A click on a slot (slotId -999 is outside the menu). PICKUP: button 0 takes/places the whole
     * stack, button 1 half / one; QUICK_MOVE calls quickMoveStack until it stops moving.
     */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) return;
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && slot.m_7993_().m_41720_() == moved.m_41720_())
                moved = m_7648_(player, slotId);
            return;
        }
        if (slotId == -999) {
            if (!carried.m_41619_()) player.m_36176_(button == 0 ? carried.m_41620_(carried.m_41613_()) : carried.m_41620_(1), true);
            return;
        }
        if (slotId < 0) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_()) carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                carried = slot.remove(button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.isSameItemSameTags(inSlot, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
                } else if (carried.m_41613_() <= slot.getMaxStackSize(carried)) {
                    slot.m_5852_(carried);
                    carried = inSlot;
                }
            } else if (ItemStack.isSameItemSameTags(inSlot, carried)) {
                ItemStack taken = slot.remove(Math.min(inSlot.m_41613_(), carried.getMaxStackSize() - carried.m_41613_()));
                carried.grow(taken.m_41613_());
            }
            slot.m_6654_();
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
    }

    /** removed: on the server the carried stack goes back to the player (inventory, else dropped). */
    public void m_6877_(Player player) {
        if (player instanceof ServerPlayer && !carried.m_41619_()) {
            if (!player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

    /** clearContainer: on the server, gives the container's items back to the player (inventory, else dropped). */
    protected void m_150411_(Player player, Container container) {
        if (!(player instanceof ServerPlayer)) return;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8016_(i);
            if (!stack.m_41619_() && !player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
        }
    }

    /**
     * broadcastChanges: for the server player having this menu open, copies every slot and the
     * carried stack into that player's client menu (same containerId), then the inventory.
     */
    public void m_38946_() {
        for (ServerPlayer sp : ServerPlayer.standinPlayers) {
            if (sp.f_36096_ != this) continue;
            LocalPlayer client = sp.standinClient;
            AbstractContainerMenu copy = client == null ? null : client.f_36096_;
            if (copy != null && copy.containerId == containerId) {
                for (int i = 0; i < Math.min(f_38839_.size(), copy.f_38839_.size()); i++)
                    copy.f_38839_.get(i).container.m_6836_(copy.f_38839_.get(i).getContainerSlot(), f_38839_.get(i).m_7993_().m_41777_());
                copy.carried = carried.m_41777_();
            }
            sp.standinSyncInventory();
        }
    }
}
