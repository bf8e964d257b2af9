/*
 * Stand-in for XSnow's IEvent (com.vise.xsnow.event), which Maven Central does not serve: what the bus carries.
 */
package com.vise.xsnow.event;

public interface IEvent {
}
