/*
 * Stand-in for XSnow's @Subscribe (com.vise.xsnow.event), which Maven Central does not serve: marks a public
 * one-parameter method of a registered object that the bus calls with each posted event of that type.
 */
package com.vise.xsnow.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
