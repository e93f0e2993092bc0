// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraftforge.client.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Client tooltip factories registered through RegisterClientTooltipComponentFactoriesEvent. */
public class ClientTooltipComponentManager {
    private static final Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>> FACTORIES = new HashMap<>();

    public static <T extends TooltipComponent> void register(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
        FACTORIES.put(type, c -> factory.apply(type.cast(c)));
    }

    /** null when no factory is registered for the component's class. */
    public static ClientTooltipComponent createClientTooltipComponent(TooltipComponent component) {
        Function<TooltipComponent, ClientTooltipComponent> f = FACTORIES.get(component.getClass());
        return f == null ? null : f.apply(component);
    }
}
