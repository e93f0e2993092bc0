// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.api;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.resource.GunDisplayInstance;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Gun displays by gun id; the host (or a test) fills them with registerGunDisplay. */
public final class TimelessAPI {
    public static final Map<ResourceLocation, GunDisplayInstance> GUN_DISPLAYS = new HashMap<>();

    private TimelessAPI() {
    }

    public static void registerGunDisplay(ResourceLocation gunId, GunDisplayInstance display) {
        GUN_DISPLAYS.put(gunId, display);
    }

    public static Optional<GunDisplayInstance> getGunDisplay(ItemStack stack) {
        if (stack == null || !(stack.m_41720_() instanceof IGun gun)) {
            return Optional.empty();
        }
        return getGunDisplay(gun.getGunId(stack));
    }

    public static Optional<GunDisplayInstance> getGunDisplay(ResourceLocation gunId) {
        return gunId == null ? Optional.empty() : Optional.ofNullable(GUN_DISPLAYS.get(gunId));
    }
}
