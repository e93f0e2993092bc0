// Stand-in of the host for running the mod here (see README); not the real class.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.IModBusEvent;

/**
 * Listeners run in the order they were added, with no priority levels, unlike Forge's bus, which
 * orders them by EventPriority.
 */
public class EventBus implements IEventBus {
    /** type null: resolved per event by trying the consumer (a lambda whose parameter type is not known). */
    private record Listener(Object owner, Class<?> type, Consumer<Event> consumer) {}

    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        List<Method> found = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers()) == statics) {
                    found.add(m);
                }
            }
        }
        for (Method m : found) {
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
            }
            // Forge's game bus refuses mod-bus events: they are only ever posted on the mod bus.
            if (name.equals("forge") && IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("mod-bus event listener " + m + " registered on the game bus");
            }
            m.setAccessible(true);
            Object instance = statics ? null : target;
            listeners.add(new Listener(target, m.getParameterTypes()[0], event -> invoke(m, instance, event)));
        }
    }

    private static void invoke(Method m, Object instance, Event event) {
        try {
            m.invoke(instance, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        listeners.add(new Listener(consumer, null, (Consumer<Event>) consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer) {
        listeners.add(new Listener(consumer, eventType, (Consumer<Event>) consumer));
    }

    @Override
    public void unregister(Object target) {
        listeners.removeIf(l -> l.owner() == target);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            // Once the event is cancelled, no later listener runs, whereas Forge's bus still calls
            // listeners marked to receive cancelled events.
            if (event.isCancelable() && event.isCanceled()) break;
            if (l.type() == null) {
                tryAccept(l.consumer(), event);
            } else if (l.type().isInstance(event)) {
                l.consumer().accept(event);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    /** A cast failure at the lambda's entry (its frame is hidden, so the top frame is ours) means "not this type". */
    private static void tryAccept(Consumer<Event> consumer, Event event) {
        try {
            consumer.accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] st = e.getStackTrace();
            if (st.length == 0 || !st[0].getClassName().equals(EventBus.class.getName())) throw e;
        }
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
