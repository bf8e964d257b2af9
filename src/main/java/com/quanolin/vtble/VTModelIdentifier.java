/*
 * Identifies a scale model by four bytes that VTDeviceManager compares against its advertisement
 * data.
 */
package com.quanolin.vtble;

/**
 * 秤的型号：协议版本、设备类型、子类型、厂商各一字节，秤在广播数据里报出。
 */
public class VTModelIdentifier {
    private final byte protocolVersion;
    private final byte deviceType;
    private final byte deviceSubType;
    private final byte vendor;

    public VTModelIdentifier(byte protocolVersion, byte deviceType, byte deviceSubType, byte vendor) {
        this.protocolVersion = protocolVersion;
        this.deviceType = deviceType;
        this.deviceSubType = deviceSubType;
        this.vendor = vendor;
    }

    /** 广播数据从 offset 起的四个字节是否就是这个型号 */
    boolean matches(byte[] data, int offset) {
        // Compares signed bytes directly, so identifiers built from values above 127 must be cast
        // to byte the same way; a too-short array gives false instead of an exception.
        return data.length >= offset + 4 && data[offset] == protocolVersion && data[offset + 1] == deviceType
                && data[offset + 2] == deviceSubType && data[offset + 3] == vendor;
    }
}
