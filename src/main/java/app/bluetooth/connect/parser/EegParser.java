package app.bluetooth.connect.parser;

import com.boby.bluetoothconnect.classic.listener.EEGPowerDataListener;
import com.obrozo.connection.EEGPower;

import app.bluetooth.connect.api.BleConnection;

/**
 * Decodes one head-band's stream of packets: two 0xAA sync bytes, the payload length (below 170), the payload
 * and a checksum (the inverted low byte of the payload's sum). The payload holds rows of a code (after any 0x55
 * extended-code bytes), for codes from 0x80 on a length, and the value: 0x02 poor signal, 0x04 attention,
 * 0x05 meditation, 0x80 a raw sample (16 bits, signed), 0x83 the eight EEG power bands. A packet with attention
 * and meditation goes to the listener as one reading; raw samples and power bands as they come.
 */
public class EegParser implements EegDecoder {
    private static final int SYNC = 0xAA;

    private final EEGPowerDataListener listener;
    private final BleConnection connection;
    private final String address;
    private final byte[] payload = new byte[256];
    private int state;
    private int length;
    private int position;
    private int sum;

    public EegParser(EEGPowerDataListener listener, BleConnection connection, String address) {
        this.listener = listener;
        this.connection = connection;
        this.address = address;
    }

    public BleConnection getConnection() {
        return connection;
    }

    @Override
    public void feed(byte[] bytes) {
        for (byte b : bytes) {
            feed(b);
        }
    }

    @Override
    public void feed(byte b) {
        int value = b & 0xFF;
        switch (state) {
            case 0:
                state = value == SYNC ? 1 : 0;
                break;
            case 1:
                state = value == SYNC ? 2 : 0;
                break;
            case 2:
                if (value == SYNC) {
                    break;
                }
                length = value;
                position = 0;
                sum = 0;
                state = length > 0 && length < 170 ? 3 : 0;
                break;
            case 3:
                payload[position++] = b;
                sum += value;
                if (position == length) {
                    state = 4;
                }
                break;
            default:
                state = 0;
                if (value == (~sum & 0xFF)) {
                    packet();
                }
                break;
        }
    }

    private void packet() {
        int poorSignal = -1, attention = -1, meditation = -1;
        int i = 0;
        while (i < length) {
            while (i < length && (payload[i] & 0xFF) == 0x55) {
                i++;
            }
            if (i >= length) {
                break;
            }
            int code = payload[i++] & 0xFF;
            int size = 1;
            if (code >= 0x80) {
                if (i >= length) {
                    break;
                }
                size = payload[i++] & 0xFF;
            }
            if (i + size > length) {
                break;
            }
            switch (code) {
                case 0x02:
                    poorSignal = payload[i] & 0xFF;
                    break;
                case 0x04:
                    attention = payload[i] & 0xFF;
                    break;
                case 0x05:
                    meditation = payload[i] & 0xFF;
                    break;
                case 0x80:
                    if (size == 2) {
                        listener.onRawData(address, (short) ((payload[i] & 0xFF) << 8 | (payload[i + 1] & 0xFF)));
                    }
                    break;
                case 0x83:
                    EEGPower power = new EEGPower(payload, i, size);
                    if (power.isValidate()) {
                        listener.onEegPower(address, new int[]{power.delta, power.theta, power.lowAlpha, power.highAlpha,
                                power.lowBeta, power.highBeta, power.lowGamma, power.middleGamma});
                    }
                    break;
                default:
                    break;
            }
            i += size;
        }
        if (attention >= 0 && meditation >= 0) {
            listener.onBrainWave(address, poorSignal, attention, meditation);
        }
    }
}
