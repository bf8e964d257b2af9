package com.obrozo.connection.DataType;

/**
 * Data types of the MindWave headsets.
 */
public class MindDataType {
    /** The mains-hum notch filter of the headset. */
    public enum FilterType {
        FILTER_50HZ, FILTER_60HZ
    }
}
