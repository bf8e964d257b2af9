package com.obrozo.connection;

/**
 * Receives what a TgStreamReader and its parsers report: connection states, decoded values and failures.
 */
public interface TgStreamHandler {
    /** A new connection state of the reader. */
    void onStatesChanged(int state);

    /** A packet whose checksum (or length) was wrong; it is dropped. */
    void onChecksumFail(byte[] payload, int length, int checksum);

    /** Recording the raw stream failed; flag is one of TgStreamReader's RECORD_ERROR_* values. */
    void onRecordFail(int flag);

    /**
     * One decoded value: dataType is the packet's code (2 poor signal, 3 heart rate, 4 attention, 5 meditation,
     * 128 raw sample, 131 EEG power, ...); obj carries what does not fit in data (EEGPower, Float, ResetData, ...).
     */
    void onDataReceived(int dataType, int data, Object obj);
}
