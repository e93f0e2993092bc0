// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An object registers its @SubscribeEvent instance methods, a Class its static ones. */
    void register(Object target);

    /** The event type is found at dispatch: the consumer gets every posted event its parameter type accepts. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer);

    void unregister(Object target);

    /** Returns true when the event was cancelled. */
    boolean post(Event event);
}
