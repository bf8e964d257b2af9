package app.bluetooth.connect.parser;

/**
 * Decodes a head-band's data stream.
 */
public interface EegDecoder {
    /** The next byte of the stream. */
    void feed(byte b);

    /** The next bytes of the stream. */
    void feed(byte[] bytes);
}
