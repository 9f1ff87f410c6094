// Stand-in for the gs event bus's listener: receives the arguments an event was emitted with.
package com.gs.events;

public interface EventListener {
    void onEvent(Object... args);
}
