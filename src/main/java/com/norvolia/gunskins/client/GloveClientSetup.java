/*
 * Registers the four glove layer definitions (full and fingerless, each in classic and slim) on
 * the mod bus. When entity renderers are built, it adds a GloveLayer to every player renderer.
 * GloveModel.invalidate runs at the start of each AddLayers event, before the layers are attached.
 */
package com.norvolia.gunskins.client;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gunskins", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD)
public class GloveClientSetup {

    @SubscribeEvent
    public static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(GloveModel.FULL, GloveModel::createFull);
        event.registerLayerDefinition(GloveModel.FINGERLESS, GloveModel::createFingerless);
        event.registerLayerDefinition(GloveModel.FULL_SLIM, GloveModel::createFullSlim);
        event.registerLayerDefinition(GloveModel.FINGERLESS_SLIM, GloveModel::createFingerlessSlim);
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        GloveModel.invalidate();

        // Each player skin variant has its own renderer. A GloveLayer is added only where that
        // renderer is a PlayerRenderer.
        for (String skin : event.getSkins()) {
            if (event.getSkin(skin) instanceof PlayerRenderer renderer) {
                renderer.m_115326_(new GloveLayer(renderer));
            }
        }
    }
}
