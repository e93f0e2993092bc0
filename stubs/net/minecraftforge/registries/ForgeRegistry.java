// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    /** Every registry by name, in creation order (the order the register events are posted in). */
    private static final Map<ResourceLocation, ForgeRegistry<?>> ALL = new LinkedHashMap<>();

    private final ResourceKey<Registry<V>> key;
    private final Supplier<V> defaultValue;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    private ForgeRegistry(ResourceKey<Registry<V>> key, Supplier<V> defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /** The registry of that key, created (with no default value) the first time it is asked for. */
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> key, Supplier<V> defaultValue) {
        return (ForgeRegistry<V>) ALL.computeIfAbsent(key.location(),
                k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key, defaultValue));
    }

    public static synchronized Collection<ForgeRegistry<?>> all() {
        return List.copyOf(ALL.values());
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return key.location();
    }

    @Override
    public void register(String name, V value) {
        register(new ResourceLocation(name), value);
    }

    @Override
    public void register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + getRegistryName());
        byId.put(id, value);
        byValue.put(value, id);
        if (value instanceof Item item) item.standinId = id; // an item knows its id (description id, toString)
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public V getValue(ResourceLocation id) {
        V v = byId.get(id);
        return v != null || defaultValue == null ? v : defaultValue.get();
    }

    @Override
    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(byId.values());
    }
}
