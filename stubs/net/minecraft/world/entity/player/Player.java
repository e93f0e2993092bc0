// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final String name;
    /** containerMenu: the open menu, null when none is open. */
    public AbstractContainerMenu f_36096_;
    /** The always-open inventory menu; not modelled here, so null (= no menu open). */
    public AbstractContainerMenu inventoryMenu;
    public boolean standinCreative;
    public boolean standinSpectator;
    /** Stacks this player dropped into the world, in order. */
    public final List<ItemStack> standinDropped = new ArrayList<>();

    protected Player(UUID uuid, String name) {
        super(uuid);
        this.name = name;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getName */
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    /** isCreative */
    public boolean m_7500_() {
        return standinCreative;
    }

    @Override
    public boolean m_5833_() {
        return standinSpectator;
    }

    @Override
    public ItemStack m_21205_() {
        return inventory.getSelected();
    }

    /** drop: throws the stack into the world (here: records it). */
    public void m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (!stack.m_41619_()) standinDropped.add(stack);
    }

    /** closeContainer */
    public void m_6915_() {
        f_36096_ = null;
    }
}
