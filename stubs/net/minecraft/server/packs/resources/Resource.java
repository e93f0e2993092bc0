// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.server.packs.resources;

/** A found resource; only its presence is used here. */
public class Resource {
}
