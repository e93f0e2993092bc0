// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraft.core;

public interface Registry<T> {
}
