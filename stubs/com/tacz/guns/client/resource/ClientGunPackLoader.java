// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.client.resource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** Reads the gun packs' client assets; only its Gson is here. */
public final class ClientGunPackLoader {
    public static final Gson GSON = new GsonBuilder().create();

    private ClientGunPackLoader() {
    }
}
