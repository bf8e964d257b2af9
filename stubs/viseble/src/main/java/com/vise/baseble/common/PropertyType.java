/*
 * Stand-in for ViseBle's PropertyType (com.vise.baseble.common), which Maven Central does not serve: what a
 * bound channel is for.
 */
package com.vise.baseble.common;

public enum PropertyType {
    PROPERTY_WRITE,
    PROPERTY_NOTIFY
}
