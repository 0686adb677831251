/*
 * Wraps a failed connection step, either with a message or around the exception that caused it.
 */
package com.zebra.sdk.comm;

/**
 * Thrown when a connection to a printer cannot be opened, written, read or closed.
 */
public class ConnectionException extends Exception {

  public ConnectionException(String message) {
    super(message);
  }

  public ConnectionException(Throwable cause) {
    super(cause);
  }
}
