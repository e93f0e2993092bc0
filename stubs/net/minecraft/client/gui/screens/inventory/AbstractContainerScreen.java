// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/** A screen over a menu: the image is centred, and clicks on slots act on the menu. */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** The client menu. */
    public final T f_97732_;
    /** Image width and height. */
    public int f_97726_ = 176;
    public int f_97727_ = 166;
    /** Left and top of the image, set by init. */
    public int f_97735_;
    public int f_97736_;
    protected final Inventory playerInventory;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.playerInventory = inventory;
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    public int getGuiLeft() {
        return f_97735_;
    }

    public int getGuiTop() {
        return f_97736_;
    }

    /** getMenu */
    public T m_6262_() {
        return f_97732_;
    }

    /** Background, labels, then widgets (all plain). */
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_7286_(g, partialTick, mouseX, mouseY);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        m_280003_(g, mouseX, mouseY);
    }

    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    /** Title label. */
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0x404040, false);
    }

    /** Tooltip of the hovered slot (plain). */
    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        m_181908_();
    }

    /** Called every tick while open. */
    protected void m_181908_() {
    }

    /** Whether a click at the point is outside the image. */
    protected boolean m_7467_(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        return mouseX < guiLeft || mouseY < guiTop
                || mouseX >= guiLeft + f_97726_ || mouseY >= guiTop + f_97727_;
    }

    /** The active slot under the point, or null. */
    public Slot standinSlotAt(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            if (!slot.m_6659_()) continue;
            double x = mouseX - f_97735_ - slot.f_40220_;
            double y = mouseY - f_97736_ - slot.f_40221_;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) return slot;
        }
        return null;
    }

    /**
     * Widgets first; otherwise a click on a slot is a PICKUP (QUICK_MOVE with shift), and a click
     * outside the image with a carried stack throws it (slot -999).
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        Slot slot = standinSlotAt(mouseX, mouseY);
        if (slot != null) {
            m_6597_(slot, slot.index, button, m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
            return true;
        }
        if (m_7467_(mouseX, mouseY, f_97735_, f_97736_, button) && !f_97732_.getCarried().m_41619_()) {
            m_6597_(null, -999, button, ClickType.PICKUP);
            return true;
        }
        return false;
    }

    /**
     * Performs the click on the client menu and on the server player's open menu with the same
     * containerId, then broadcasts the server menu's changes back.
     */
    protected void m_6597_(Slot slot, int slotId, int button, ClickType type) {
        if (slot != null) slotId = slot.index;
        LocalPlayer player = this.f_96541_.f_91074_;
        f_97732_.clicked(slotId, button, type, player);
        ServerPlayer server = player.standinServer;
        if (server != null && server.f_36096_ != null && server.f_36096_.containerId == f_97732_.containerId) {
            server.f_36096_.clicked(slotId, button, type, server);
            server.f_36096_.m_38946_();
        }
    }

    /** Closing the screen closes the menu (client and server). */
    @Override
    public void m_7379_() {
        LocalPlayer player = this.f_96541_.f_91074_;
        if (player != null) player.m_6915_();
        super.m_7379_();
    }
}
