// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static Minecraft instance;

    /** The player at this machine, set by the host at login. */
    public LocalPlayer f_91074_;
    /** The open screen, or null. */
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final MouseHandler f_91067_ = new MouseHandler();
    public final TextureManager f_90987_ = new TextureManager();
    private final Window window = new Window();
    private final ResourceManager resourceManager = new ResourceManager();
    private EntityModelSet entityModels;
    private EntityRenderDispatcher entityRenderDispatcher;
    private ItemRenderer itemRenderer;
    private RenderBuffers renderBuffers;
    private final Thread standinThread = Thread.currentThread();
    private final Queue<Runnable> standinTasks = new ConcurrentLinkedQueue<>();

    /** The one client instance. */
    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /**
     * Sets the current screen: the old one is removed, the new one is initialised at the window's
     * GUI size between ScreenEvent.Init.Pre and Post. Null closes the screen.
     */
    public void m_91152_(Screen screen) {
        Screen old = this.f_91080_;
        if (old != null && old != screen) old.removed();
        this.f_91080_ = screen;
        if (screen == null) return;
        if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(screen))) {
            // A cancelled Init.Pre skips the screen's own init.
            screen.f_96541_ = this;
            screen.f_96547_ = f_91062_;
            screen.f_96543_ = window.standinGuiWidth;
            screen.f_96544_ = window.standinGuiHeight;
            return;
        }
        screen.init(this, window.standinGuiWidth, window.standinGuiHeight);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
    }

    /**
     * On the game thread the task runs at once; from another thread (an http reply) it waits for
     * the next frame, as the client's own queue does.
     */
    public void execute(Runnable task) {
        if (Thread.currentThread() == standinThread) task.run();
        else standinTasks.add(task);
    }

    /** Runs the tasks other threads handed over; the host does this at the start of each frame. */
    public void standinRunTasks() {
        for (Runnable task; (task = standinTasks.poll()) != null; ) task.run();
    }

    /** Runs the task at once. */
    public void m_6937_(Runnable task) {
        task.run();
    }

    public Window m_91268_() {
        return window;
    }

    public TextureManager m_91097_() {
        return f_90987_;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    /** Entity models baked from the registered layer definitions. */
    public EntityModelSet m_167973_() {
        if (entityModels == null) entityModels = new EntityModelSet();
        return entityModels;
    }

    public EntityRenderDispatcher m_91290_() {
        if (entityRenderDispatcher == null) entityRenderDispatcher = new EntityRenderDispatcher();
        return entityRenderDispatcher;
    }

    public ItemRenderer m_91291_() {
        if (itemRenderer == null) itemRenderer = new ItemRenderer();
        return itemRenderer;
    }

    public RenderBuffers m_91269_() {
        if (renderBuffers == null) renderBuffers = new RenderBuffers();
        return renderBuffers;
    }
}
