// Stand-in support for JxBrowser's event subscriptions: the observers of one engine or browser, by event class.
package com.teamdev.jxbrowser.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class Observers {
    private final Map<Class<?>, List<Consumer<?>>> byType = new ConcurrentHashMap<>();

    public <E> Subscription on(Class<E> type, Consumer<E> observer) {
        List<Consumer<?>> list = byType.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>());
        list.add(observer);
        return () -> list.remove(observer);
    }

    @SuppressWarnings("unchecked")
    public <E> void fire(E event) {
        for (Consumer<?> observer : byType.getOrDefault(event.getClass(), List.of())) {
            ((Consumer<E>) observer).accept(event);
        }
    }

    public void clear() {
        byType.clear();
    }
}
