// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class EntityRenderersEvent extends Event implements IModBusEvent {
    /** Mod bus: layer definitions go into the map the host bakes entity models from (EntityModelSet.roots). */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        private final Map<ModelLayerLocation, LayerDefinition> definitions;

        public RegisterLayerDefinitions(Map<ModelLayerLocation, LayerDefinition> definitions) {
            this.definitions = definitions;
        }

        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> supplier) {
            definitions.put(layer, supplier.get());
        }
    }

    /** Mod bus: the player renderers by skin model name ("default", "slim"). */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<String, ? extends EntityRenderer<? extends Player>> skins;

        public AddLayers(Map<String, ? extends EntityRenderer<? extends Player>> skins) {
            this.skins = skins;
        }

        public Set<String> getSkins() {
            return skins.keySet();
        }

        public EntityRenderer<? extends Player> getSkin(String skinName) {
            return skins.get(skinName);
        }
    }
}
