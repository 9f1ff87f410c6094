// Stand-in for the gs event bus: named events, listeners added with on/once, fired by emit.
package com.gs.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsEventEmitter {
    private static final GsEventEmitter INSTANCE = new GsEventEmitter();

    private final Map<String, List<EventListener>> listeners = new HashMap<>();
    private final Map<String, List<EventListener>> onceListeners = new HashMap<>();

    public static GsEventEmitter getInstance() {
        return INSTANCE;
    }

    public synchronized void on(String event, EventListener listener) {
        add(listeners, event, listener);
    }

    /**
     * The listener fires for the next emit of the event only.
     */
    public synchronized void once(String event, EventListener listener) {
        add(onceListeners, event, listener);
    }

    public synchronized void off(String event) {
        listeners.remove(event);
        onceListeners.remove(event);
    }

    /**
     * Calls the event's listeners on the emitting thread; returns whether any listened.
     */
    public boolean emit(String event, Object... args) {
        List<EventListener> toCall = new ArrayList<>();
        synchronized (this) {
            List<EventListener> list = listeners.get(event);
            if (list != null) {
                toCall.addAll(list);
            }
            List<EventListener> once = onceListeners.remove(event);
            if (once != null) {
                toCall.addAll(once);
            }
        }
        for (EventListener listener : toCall) {
            listener.onEvent(args);
        }
        return !toCall.isEmpty();
    }

    private static void add(Map<String, List<EventListener>> map, String event, EventListener listener) {
        List<EventListener> list = map.get(event);
        if (list == null) {
            list = new ArrayList<>();
            map.put(event, list);
        }
        list.add(listener);
    }
}
