package com.zebra.sdk.printer;

/**
 * Thrown when the printer's control language is not ZPL or CPCL.
 */
public class ZebraPrinterLanguageUnknownException extends Exception {
}
