/*
 * Reports a caller-supplied value in the wrong form, carrying a message.
 */
package com.zebra.sdk.device;

/**
 * Thrown when an argument is not valid.
 */
public class ZebraIllegalArgumentException extends Exception {

  public ZebraIllegalArgumentException(String message) {
    super(message);
  }
}
