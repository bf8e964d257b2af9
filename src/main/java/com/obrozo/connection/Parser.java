/*
 * Contract for decoders fed a buffer plus the count of valid bytes.
 */
package com.obrozo.connection;

abstract interface Parser
{
  public abstract int parse(byte[] buffer, int length);
}
