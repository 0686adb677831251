package com.zebra.sdk.printer;

/**
 * Thrown when the printer is not a Link-OS printer.
 */
public class NotALinkOsPrinterException extends Exception {
}
