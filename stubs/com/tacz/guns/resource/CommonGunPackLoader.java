// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.resource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** Reads the gun packs' common data; only its Gson is here. */
public final class CommonGunPackLoader {
    public static final Gson GSON = new GsonBuilder().create();

    private CommonGunPackLoader() {
    }
}
