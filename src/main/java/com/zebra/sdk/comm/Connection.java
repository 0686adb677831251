/*
 * Declares the byte-level link that every printer operation goes through: open it, then write
 * commands and read replies, then close it.
 */
package com.zebra.sdk.comm;

/**
 * A connection to a printer. It must be opened before it is written to or read from.
 */
public interface Connection {

  void open() throws ConnectionException;

  void close() throws ConnectionException;

  void write(byte[] data) throws ConnectionException;

  /**
   * Returns the reply that arrives next, or an empty array when the printer sends nothing.
   */
  byte[] read() throws ConnectionException;
}
