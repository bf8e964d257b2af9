/*
 * Stand-in for ViseBle's BleException (com.vise.baseble.exception), which Maven Central does not serve: why a
 * connection or an operation failed, in words.
 */
package com.vise.baseble.exception;

public class BleException {
    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{" + description + "}";
    }
}
