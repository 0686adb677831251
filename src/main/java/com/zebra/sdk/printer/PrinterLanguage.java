/*
 * Identifies a printer control language by one of two constants.
 */
package com.zebra.sdk.printer;

/**
 * A printer control language.
 */
public enum PrinterLanguage {
  ZPL,
  CPCL
}
