/*
 * Decodes a 24-byte block into eight unsigned 24-bit band values, three bytes per band, and copies
 * them into the public fields in a fixed order. The valid flag records whether decoding ran, so
 * callers check isValidate before reading the fields.
 */
package com.obrozo.connection;

public class EEGPower
{
  public int delta;
  public int highAlpha;
  public int highBeta;
  public int lowAlpha;
  public int lowBeta;
  public int lowGamma;
  public int middleGamma;
  private int[] rawValues = new int[8];
  public int theta;
  private boolean valid = false;

  public EEGPower(byte[] data, int offset, int length)
  {
    // If the length is anything but 24, or the block runs past the array, every field stays zero
    // and valid stays false.
    if ((length != 24) || (length + offset > data.length))
    {
      valid = false;
      return;
    }
    valid = true;
    for (int i = 0; ; i++)
    {
      if (i >= 8)
      {
        delta = rawValues[0];
        theta = rawValues[1];
        lowAlpha = rawValues[2];
        highAlpha = rawValues[3];
        lowBeta = rawValues[4];
        highBeta = rawValues[5];
        lowGamma = rawValues[6];
        middleGamma = rawValues[7];
        return;
      }
      // each band is a 24-bit big-endian value
      int pos = i * 3 + offset;
      rawValues[i] = ((0xFF & data[(pos + 2)]) | (0xFF & data[(pos + 1)]) << 8 | (0xFF & data[pos]) << 16);
      rawValues[i] = (0xFFFFFF & rawValues[i]);
    }
  }

  public boolean isValidate()
  {
    return this.valid;
  }
}
