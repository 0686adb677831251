/*
 * Called by updateFirmware after each chunk, once after the last chunk, and when the restarted
 * printer answers.
 */
package com.zebra.sdk.printer;

/**
 * Callbacks for the stages of a firmware update.
 */
public interface FirmwareUpdateHandler {

  void progressUpdate(int bytesWritten, int totalBytes);

  void firmwareDownloadComplete();

  void printerOnline(ZebraPrinterLinkOs printer, String macAddress);
}
