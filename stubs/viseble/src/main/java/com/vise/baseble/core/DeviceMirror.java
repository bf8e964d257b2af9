/*
 * Stand-in for ViseBle's DeviceMirror (com.vise.baseble), which Maven Central does not serve: a connected
 * BLE device. Only the type is used so far.
 */
package com.vise.baseble.core;

public class DeviceMirror {
}
