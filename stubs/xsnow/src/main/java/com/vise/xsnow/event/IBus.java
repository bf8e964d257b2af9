/*
 * Stand-in for XSnow's IBus (com.vise.xsnow.event), which Maven Central does not serve: an event bus.
 */
package com.vise.xsnow.event;

public interface IBus {
    void register(Object object);

    void unregister(Object object);

    void post(IEvent event);
}
