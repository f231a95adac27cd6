// Stand-in for Forge's event bus: hands each posted event to the listeners that take its type.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class IEventBus {
    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || method.getParameterCount() != 1) continue;
            Class<?> type = method.getParameterTypes()[0];
            listeners.add(event -> {
                if (!type.isInstance(event)) return;
                try {
                    method.invoke(target, event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause());
                }
            });
        }
    }

    // The listener's event type is erased, so an event of another type fails the cast in the
    // listener's own frame, which is hidden: the failure then appears to come from post itself.
    @SuppressWarnings("unchecked")
    public <E> void addListener(Consumer<E> listener) {
        listeners.add(event -> {
            try {
                ((Consumer<Object>) listener).accept(event);
            } catch (ClassCastException e) {
                if (!e.getStackTrace()[0].getClassName().equals(IEventBus.class.getName())) throw e;
            }
        });
    }

    /**
     * Every listener sees every event, with no priorities and no cancelling, unlike Forge's bus.
     */
    public void post(Object event) {
        for (Consumer<Object> listener : listeners) listener.accept(event);
    }

    public void clear() { listeners.clear(); }
}
