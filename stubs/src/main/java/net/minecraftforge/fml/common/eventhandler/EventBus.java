// Stand-in for net.minecraftforge.fml.common.eventhandler.EventBus: calls @SubscribeEvent methods by
// event type, in priority order, skipping canceled events unless receiveCanceled, and matching the
// generic type of a GenericEvent.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Listeners are found by reflection over public methods and kept in one list sorted by priority,
 * then registration order. Each is called through Method.invoke, and a listener's exception is
 * unwrapped and rethrown, where Forge builds ASM listeners and first passes failures to an
 * exception handler.
 */
public class EventBus {
    private static final class Listener {
        final Object owner;
        final Object target;
        final Method method;
        final Class<?> eventType;
        final Type genericFilter;
        final EventPriority priority;
        final boolean receiveCanceled;
        final int order;

        Listener(Object owner, Object target, Method method, SubscribeEvent annotation, int order) {
            this.owner = owner;
            this.target = target;
            this.method = method;
            this.eventType = method.getParameterTypes()[0];
            Type parameter = method.getGenericParameterTypes()[0];
            this.genericFilter = parameter instanceof ParameterizedType
                    ? ((ParameterizedType) parameter).getActualTypeArguments()[0] : null;
            this.priority = annotation.priority();
            this.receiveCanceled = annotation.receiveCanceled();
            this.order = order;
        }

        boolean accepts(Event event) {
            if (!eventType.isInstance(event)) return false;
            if (genericFilter != null && event instanceof GenericEvent) {
                Type filter = genericFilter instanceof ParameterizedType ? ((ParameterizedType) genericFilter).getRawType() : genericFilter;
                if (filter instanceof Class && filter != ((GenericEvent<?>) event).getGenericType()) return false;
            }
            return true;
        }
    }

    private final List<Listener> listeners = new ArrayList<Listener>();
    private int counter;

    /** A Class registers its static listeners, any other object its instance listeners. */
    public void register(Object target) {
        boolean statics = target instanceof Class;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Listener l : listeners) {
            if (l.owner == target) return;
        }
        for (Method method : type.getMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            method.setAccessible(true);
            listeners.add(new Listener(target, statics ? null : target, method, annotation, counter++));
        }
        listeners.sort(Comparator.comparing((Listener l) -> l.priority).thenComparingInt(l -> l.order));
    }

    /** Returns true when the event ends canceled. */
    public boolean post(Event event) {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            if (!listener.accepts(event)) continue;
            if (event.isCanceled() && !listener.receiveCanceled) continue;
            try {
                listener.method.invoke(listener.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // The canceled flag is returned even for events whose isCancelable is false, while Forge's
        // post returns false for those.
        return event.isCanceled();
    }
}
