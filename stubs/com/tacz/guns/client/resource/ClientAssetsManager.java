// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.client.resource;

/** Holds the loaded client assets; nothing of it is used here. */
public final class ClientAssetsManager {
    private ClientAssetsManager() {
    }
}
