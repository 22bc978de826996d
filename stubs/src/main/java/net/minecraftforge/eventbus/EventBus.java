// Stand-in for Forge's EventBus: delivers events by type and priority on the caller's thread.
package net.minecraftforge.eventbus;

import java.lang.reflect.*;
import java.util.*;
import java.util.function.Consumer;
import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) { }
    private final List<Listener> listeners = new ArrayList<>();

    public <T extends Event> void addListener(Consumer<T> consumer) { addListener(EventPriority.NORMAL, consumer); }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArguments(Consumer.class, consumer.getClass())[0];
        if (!Event.class.isAssignableFrom(type)) throw new IllegalStateException("Unresolved event type: " + consumer);
        listeners.add(new Listener(type, priority, false, (Consumer<Event>) consumer));
    }

    /**
     * Registering the same target twice adds its listeners again, so each event reaches them
     * twice; Forge's bus ignores a repeated register of the same target.
     */
    public void register(Object target) {
        boolean statics = target instanceof Class;

        for (Method m : (statics ? (Class<?>) target : target.getClass()).getMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null) continue;
            Class<?>[] p = m.getParameterTypes();
            if (Modifier.isStatic(m.getModifiers()) != statics || p.length != 1 || !Event.class.isAssignableFrom(p[0]))
                throw new IllegalArgumentException("Bad @SubscribeEvent " + m);
            m.setAccessible(true);
            listeners.add(new Listener(p[0], s.priority(), s.receiveCanceled(), e -> {
                try { m.invoke(statics ? null : target, e); }
                catch (InvocationTargetException x) { throw x.getCause() instanceof RuntimeException r ? r : new RuntimeException(x.getCause()); }
                catch (IllegalAccessException x) { throw new IllegalStateException(x); }
            }));
        }
    }

    public boolean post(Event event) {
        List<Listener> now = new ArrayList<>(listeners);
        now.sort(Comparator.comparing(Listener::priority));
        for (Listener l : now)
            if (l.type.isInstance(event) && (!event.isCanceled() || l.receiveCanceled)) l.call.accept(event);
        return event.isCanceled();
    }
}
