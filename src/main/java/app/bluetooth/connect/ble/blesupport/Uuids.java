package app.bluetooth.connect.ble.blesupport;

import java.util.UUID;

/**
 * The head-band's GATT service and the characteristic that notifies its data stream, with the characteristic's
 * client configuration descriptor.
 */
public class Uuids {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
