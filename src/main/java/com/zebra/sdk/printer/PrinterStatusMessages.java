/*
 * Turns the error flags of a PrinterStatus into readable names.
 */
package com.zebra.sdk.printer;

import java.util.ArrayList;
import java.util.List;

/**
 * Readable messages for a printer status.
 */
public class PrinterStatusMessages {

  private final PrinterStatus status;

  public PrinterStatusMessages(PrinterStatus status) {
    this.status = status;
  }

  /**
   * Returns one message for each error flag that is set, none when the printer is ready.
   */
  public String[] getStatusMessage() {
    // flags and names are parallel arrays, so a new flag needs its name at the same index.
    // Example: with paper out and head open set, the result is {"Paper Out", "Head Open"} in that
    // order. isPartialFormatInProgress is never reported.
    boolean[] flags = {status.isPaperOut, status.isPaused, status.isReceiveBufferFull, status.isHeadCold, status.isHeadTooHot,
        status.isHeadOpen, status.isRibbonOut};
    String[] names = {"Paper Out", "Paused", "Receive Buffer Full", "Head Cold", "Head Too Hot", "Head Open", "Ribbon Out"};
    List<String> messages = new ArrayList<>();
    for (int i = 0; i < flags.length; i++) {
      if (flags[i]) {
        messages.add(names[i]);
      }
    }
    return messages.toArray(new String[0]);
  }
}
