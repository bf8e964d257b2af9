package app.bluetooth.connect.api;

/**
 * A connection manager of BLE head-bands.
 */
public interface BleConnection {
    /** Ends the connection to the device with this address. */
    void disconnect(String address);
}
