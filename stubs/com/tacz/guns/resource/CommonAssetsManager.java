// Stand-in of the host for running the mod here (see README); not the real class.
package com.tacz.guns.resource;

/** Holds the loaded common data; nothing of it is used here. */
public final class CommonAssetsManager {
    private CommonAssetsManager() {
    }
}
