/*
 * Decodes a byte stream one byte at a time with a five-state machine. States 1 and 2 wait for the
 * two sync bytes, state 3 reads and vets the payload length, state 4 copies the payload while
 * summing it, and state 5 compares the checksum and, on a match, decodes the payload by its
 * length. Decoded values go to the handler through onDataReceived with a numeric code. Bad
 * checksums and rejected lengths go through onChecksumFail. The state, the partial payload and the
 * raw-sample timing live in fields, so a packet may be split across parse calls and the timing
 * spans many packets.
 */
package com.obrozo.connection;

import android.util.Log;

import com.obrozo.connection.DataType.BMD200DataType;

class PacketParser
  implements Parser
{
  private static final String TAG = "a";
  private BMD200DataType bmdData;
  private long endTime;
  private long elapsedTime = 0;
  private int checksumByte;
  private int checksumSum;
  private TgStreamHandler handler;
  /**
   * Holds one payload; accepted lengths are at most 18, so 256 bytes leaves ample room.
   */
  private byte[] payload;
  private int payloadPos;
  private byte currentByte;
  /**
   * Set by the first timing-marker packet; until then sampleCount is not advanced.
   */
  private boolean rawStarted;
  private long startTime;
  /**
   * Current state, 1 to 5; it starts at 1 (hunting for the first sync byte) and returns to 1 after
   * each packet.
   */
  private int state;
  private int packetLength;
  /**
   * Samples seen since the last timing marker, compared against an expected 600 per second.
   */
  private int sampleCount;

  public PacketParser(TgStreamHandler handler)
  {
    this.payload = new byte[256];
    this.bmdData = new BMD200DataType();
    this.sampleCount = 0;
    this.rawStarted = false;
    this.startTime = 0L;
    this.endTime = 0L;
    this.handler = handler;
    this.state = 1;
  }

  /**
   * Fixed-point value: the high byte is the integer part and the low byte the fraction in 256ths,
   * e.g. 3 and 128 give 3.5.
   */
  private static Float ParseFix32(byte high, byte low)
  {
    return Float.valueOf((high & 0xFF) + (low & 0xFF) / 256.0F);
  }

  /**
   * Big-endian 16-bit two's complement: e.g. 0xFF, 0xFE gives 65534, which is over 32767 and so
   * becomes -2.
   */
  private static int ParseInt16(byte high, byte low)
  {
    int value = (high & 0xFF) << 8 | low & 0xFF;
    if (value >= 32768)
      value -= 65536;
    return value;
  }

  /**
   * Returns -3 if length exceeds the buffer. Otherwise it returns 0 if no packet completed in this
   * call, or else the outcome of the last completed packet: -2 for a checksum mismatch and 1 for a
   * match, even when the payload layout is then rejected.
   */
  public final int parse(byte[] buffer, int length)
  {
    if (length > buffer.length)
      return -3;
    int result = 0;
    for (int pos = 0; pos < length; pos++)
    {
      this.currentByte = buffer[pos];
      switch (this.state)
      {
      default:
        break;
      // two 0xAA sync bytes start a packet
      case 1:
        if ((0xFF & this.currentByte) == 170)
        {
          this.state = 2;
          break;
        }
        break;
      case 2:
        if ((0xFF & this.currentByte) == 170)
        {
          this.state = 3;
          break;
        }
        this.state = 1;
        break;
      case 3:
        this.packetLength = (0xFF & this.currentByte);
        this.payloadPos = 0;
        this.checksumSum = 0;
        // only these payload lengths are accepted
        if ((this.packetLength == 13) || (this.packetLength == 5) || (this.packetLength == 8) || (this.packetLength == 16) || (this.packetLength == 4) || (this.packetLength == 18))
        {
          this.state = 4;
          break;
        }
        // A rejected length is reported as a checksum failure with checksum 0, and the length byte
        // is consumed rather than re-tested as a sync byte.
        this.state = 1;
        if (this.handler != null)
          this.handler.onChecksumFail(this.payload, this.packetLength, 0);
        break;
      case 4:
        this.payload[this.payloadPos] = this.currentByte;
        this.checksumSum += (0xFF & this.currentByte);
        this.payloadPos += 1;
        // Testing after the increment stores exactly packetLength bytes before moving on to the
        // checksum byte.
        if (this.payloadPos >= this.packetLength)
          this.state = 5;
        break;
      case 5:
        this.checksumByte = (0xFF & this.currentByte);
        // Resetting to state 1 first means the next byte is treated as a possible sync byte
        // whatever the outcome; e.g. a payload summing to 0x1234 needs checksum 0xCB, the inverse
        // of 0x34.
        this.state = 1;
        // checksum is the inverted low byte of the payload sum
        if (this.checksumByte != (0xFF & (0xFFFFFFFF ^ this.checksumSum)))
        {
          if (this.handler != null)
            this.handler.onChecksumFail(this.payload, this.packetLength, this.checksumByte);
          Log.e(TAG, "CheckSum ERROR!!!!!");
          result = -2;
        }
        else
        {
          switch (this.packetLength)
          {
          default:
            break;
          case 4:
            // Length-4 payload: a code byte, a length byte of 2, then one signed 16-bit sample;
            // code 138 also marks a timing point.
            int rawCode = 0xFF & this.payload[0];
            if ((rawCode == 128) || (rawCode == 138))
            {
              if ((0xFF & this.payload[1]) != 2)
              {
                Log.e(TAG, "parseRaw1 error: RAW Code length error ");
                break;
              }
              int rawValue = ParseInt16(this.payload[2], this.payload[3]);
              if (this.handler != null)
              {
                // The sample is always forwarded with code 128, whichever of the two codes
                // arrived.
                this.handler.onDataReceived(128, rawValue, null);
                if (this.rawStarted)
                {
                  // Counted only once timing has started, so samples before the first marker
                  // belong to no interval.
                  this.sampleCount++;
                }
                if (equal(rawCode, 138))
                  if (!this.rawStarted)
                  {
                    // The first marker starts the clock and reports 0 missing.
                    this.rawStarted = true;
                    this.startTime = System.currentTimeMillis();
                    this.handler.onDataReceived(138, 0, null);
                    this.sampleCount = 0;
                  }
                  else
                  {
                    // report the gap between expected (600 per second) and received samples
                    this.endTime = System.currentTimeMillis();
                    elapsedTime = this.endTime - this.startTime;
                    // Gaps over 5 seconds restart the clock and report 0 rather than a large
                    // deficit.
                    if (elapsedTime > 5000L)
                    {
                      this.startTime = System.currentTimeMillis();
                      this.handler.onDataReceived(138, 0, null);
                    }
                    else if ((elapsedTime >= 935L) && (elapsedTime <= 1065L) && (this.sampleCount <= 600))
                    {
                      // An interval within 935 to 1065 ms is treated as one second, e.g. 590
                      // samples report 10 missing.
                      this.handler.onDataReceived(138, 600 - this.sampleCount, null);
                    }
                    else
                    {
                      // Otherwise the expected count is 0.6 samples per ms: e.g. 2000 ms with 1150
                      // samples expects 1200 and reports 50. Receiving more than expected gives a
                      // negative value. elapsedTime is at most 5000 here, so the int cast and the
                      // multiply cannot overflow.
                      int expected = (int)elapsedTime * 6 / 10;
                      int missing = expected - this.sampleCount;
                      this.handler.onDataReceived(138, missing, null);
                    }
                    // Each interval starts where the previous one ended, and the count restarts
                    // from zero.
                    this.startTime = this.endTime;
                    this.sampleCount = 0;
                  }
              }
            }
            else
            {
              Log.e(TAG, "parseRaw1 error: RAW Code parsed error: " + rawCode);
            }
            break;
          case 18:
            if (this.handler != null)
            {
              // Length-18 payload: a code byte, a length byte of 16, then eight signed 16-bit
              // samples, each forwarded with code 128. Code 140 marks a timing point, handled like
              // the single-sample case.
              int blockCode = 0xFF & this.payload[0];
              if ((blockCode == 139) || (blockCode == 140))
              {
                if ((0xFF & this.payload[1]) != 16)
                {
                  Log.e(TAG, "parseRaw8 error: RAW Code length error ");
                  break;
                }
                this.handler.onDataReceived(128, ParseInt16(this.payload[2], this.payload[3]), null);
                this.handler.onDataReceived(128, ParseInt16(this.payload[4], this.payload[5]), null);
                this.handler.onDataReceived(128, ParseInt16(this.payload[6], this.payload[7]), null);
                this.handler.onDataReceived(128, ParseInt16(this.payload[8], this.payload[9]), null);
                this.handler.onDataReceived(128, ParseInt16(this.payload[10], this.payload[11]), null);
                this.handler.onDataReceived(128, ParseInt16(this.payload[12], this.payload[13]), null);
                this.handler.onDataReceived(128, ParseInt16(this.payload[14], this.payload[15]), null);
                this.handler.onDataReceived(128, ParseInt16(this.payload[16], this.payload[17]), null);
                if (this.rawStarted)
                {
                  // Eight samples per packet, counted only after timing starts.
                  this.sampleCount += 8;
                }
                if (blockCode == 140)
                {
                  if (!this.rawStarted)
                  {
                    this.rawStarted = true;
                    this.startTime = System.currentTimeMillis();
                    this.handler.onDataReceived(140, 0, null);
                  }
                  else
                  {
                    this.endTime = System.currentTimeMillis();
                    elapsedTime = this.endTime - this.startTime;
                    if (elapsedTime > 5000L)
                    {
                      this.startTime = System.currentTimeMillis();
                      this.handler.onDataReceived(140, 0, null);
                    }
                    else if ((this.sampleCount <= 600) && (elapsedTime >= 935L) && (elapsedTime <= 1065L))
                    {
                      this.handler.onDataReceived(140, 600 - this.sampleCount, null);
                    }
                    else
                    {
                      int expected = (int)elapsedTime * 6 / 10;
                      int missing = expected - this.sampleCount;
                      this.handler.onDataReceived(140, missing, null);
                    }
                    this.startTime = this.endTime;
                  }
                  // Cleared after every marker packet, including the first, so each interval
                  // counts samples from the packet after one marker through the next marker
                  // packet.
                  this.sampleCount = 0;
                }
              }
              else
              {
                Log.e(TAG, "parseRaw8 error: RAW Code parsed error: " + blockCode);
              }
            }
            break;
          case 5:
            // Length-5 payload: a code byte, a length byte of 3, a quality byte, then a
            // fixed-point value. These are reported as codes 120 and 121, followed by code 124
            // with value 1.
            Log.d(TAG, "parseSqsInfoNoisy");
            if ((0xFF & this.payload[0]) == 137)
            {
              if ((0xFF & this.payload[1]) != 3)
              {
                Log.e(TAG, "parseSqsInfonoisy error: SQS Length parsed error");
                break;
              }
              // The quality byte widens as a signed byte, so values above 127 reach the handler as
              // negative numbers.
              byte noisyQuality = this.payload[2];
              if (this.handler != null)
                this.handler.onDataReceived(120, noisyQuality, null);
              Float noisyValue = ParseFix32(this.payload[3], this.payload[4]);
              if (this.handler != null)
                this.handler.onDataReceived(121, 0, noisyValue);
              if (this.handler != null)
                this.handler.onDataReceived(124, 1, null);
            }
            else
            {
              Log.e(TAG, "parseSqsInfonoisy error: SQS Code parsed error");
            }
            break;
          case 13:
            // Length-13 payload, checked in order: code 2 with a signal byte (sent as 2); code 137
            // with length 3, a quality byte and a fixed-point value (120, 121); code 3 with heart
            // rate (3); then code 136 with length 2 and a signed 16-bit value (122). A failed
            // check stops decoding, but values before it have already been delivered.
            if ((0xFF & this.payload[0]) == 2)
            {
              int poorSignal = 0xFF & this.payload[1];
              if (this.handler != null)
                this.handler.onDataReceived(2, poorSignal, null);
              if ((0xFF & this.payload[2]) == 137)
              {
                if ((0xFF & this.payload[3]) != 3)
                {
                  Log.e(TAG, "parseSqsInfo error: SQS Length parsed error");
                  break;
                }
                byte quality = this.payload[4];
                if (this.handler != null)
                  this.handler.onDataReceived(120, quality, null);
                Float qualityValue = ParseFix32(this.payload[5], this.payload[6]);
                if (this.handler != null)
                  this.handler.onDataReceived(121, 0, qualityValue);
                if ((0xFF & this.payload[7]) != 3)
                {
                  Log.e(TAG, "parseSqsInfo error: HR Code parsed error");
                  break;
                }
                int heartRate = 0xFF & this.payload[8];
                if (this.handler != null)
                  this.handler.onDataReceived(3, heartRate, null);
                if ((0xFF & this.payload[9]) != 136)
                {
                  Log.e(TAG, "parseSqsInfo error: RRINT Code parsed error");
                  break;
                }
                if ((0xFF & this.payload[10]) != 2)
                {
                  Log.e(TAG, "parseSqsInfo error: SQS Length parsed error");
                  break;
                }
                int rrInterval = ParseInt16(this.payload[11], this.payload[12]);
                if (this.handler != null)
                  this.handler.onDataReceived(122, rrInterval, null);
              }
              else
              {
                Log.e(TAG, "parseSqsInfo error: SQS CODE parsed error");
              }
            }
            else
            {
              Log.e(TAG, "parseSqsInfo error: poorQulity parsed error");
            }
            break;
          case 8:
            // Length-8 payload: the length-13 layout without the quality block, i.e. code 2 and
            // its byte, code 3 and heart rate, then code 136, length 2 and a 16-bit value sent as
            // code 122.
            if ((0xFF & this.payload[0]) == 2)
            {
              // the read position only advances past values that were delivered
              int index;
              if (this.handler != null)
              {
                this.handler.onDataReceived(2, 0xFF & this.payload[1], null);
                index = 2;
              }
              else
              {
                index = 1;
              }
              if ((0xFF & this.payload[index++]) == 3)
              {
                if (this.handler != null)
                {
                  this.handler.onDataReceived(3, 0xFF & this.payload[index], null);
                  index++;
                }
                if ((0xFF & this.payload[index++]) == 136)
                {
                  if ((0xFF & this.payload[index++]) != 2)
                  {
                    Log.e(TAG, "parseSqsInfo error: RRInterval parsed error");
                    break;
                  }
                  if (this.handler != null)
                    this.handler.onDataReceived(122, ParseInt16(this.payload[index], this.payload[index + 1]), null);
                }
              }
              else
              {
                Log.e(TAG, "parseSqsInfo error: heart rate parsed error");
              }
            }
            else
            {
              Log.e(TAG, "parseSqsInfo error: poorQulity parsed error");
            }
            break;
          case 16:
            // Length-16 payload: three code/length-checked blocks fill a new ResetData, which is
            // sent with code 123 only if every check passes. Bytes 2 to 8 fill conOut7 down to
            // conOut0, skipping conOut3, which comes from byte 10; bytes 13 to 15 fill CID2 to
            // CID0.
            BMD200DataType.ResetData resetData = this.bmdData.new ResetData();
            if ((0xFF & this.payload[0]) != 132)
            {
              Log.e(TAG, "parseResetData error: RESET DATA 1 Code parsed error");
              break;
            }
            if ((0xFF & this.payload[1]) != 7)
            {
              Log.e(TAG, "parseResetData error: RESET DATA 1 length  parsed error");
              break;
            }
            resetData.conOut7 = (0xFF & this.payload[2]);
            resetData.conOut6 = (0xFF & this.payload[3]);
            resetData.conOut5 = (0xFF & this.payload[4]);
            resetData.conOut4 = (0xFF & this.payload[5]);
            resetData.conOut2 = (0xFF & this.payload[6]);
            resetData.conOut1 = (0xFF & this.payload[7]);
            resetData.conOut0 = (0xFF & this.payload[8]);
            if ((0xFF & this.payload[9]) != 8)
            {
              Log.e(TAG, "parseResetData error: RESET DATA 2 Code parsed error");
              break;
            }
            resetData.conOut3 = (0xFF & this.payload[10]);
            if ((0xFF & this.payload[11]) != 133)
            {
              Log.e(TAG, "parseResetData error: RESET DATA 3 Code parsed error");
              break;
            }
            if ((0xFF & this.payload[12]) != 3)
            {
              Log.e(TAG, "parseResetData error: RESET DATA 3 length  parsed error");
              break;
            }
            resetData.CID2 = (0xFF & this.payload[13]);
            resetData.CID1 = (0xFF & this.payload[14]);
            resetData.CID0 = (0xFF & this.payload[15]);
            if (this.handler != null)
              this.handler.onDataReceived(123, 0, resetData);
            break;
          }
          // Back to sync hunting, with success reported once the checksum matched, whether or not
          // the payload decoded.
          this.state = 1;
          result = 1;
        }
        break;
      }
    }
    return result;
  }

  private static boolean equal(int value, int expected)
  {
    return value == expected;
  }
}
