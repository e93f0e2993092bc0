// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraftforge.fml.event;

/** Marks an event posted on the mod bus; the game bus refuses listeners for it. */
public interface IModBusEvent {
}
