/*
 * Probes an already open connection with SGD getvar queries. device.languages decides whether a
 * ZebraPrinter is made at all, and appl.link_os_version decides whether it can be wrapped as a
 * ZebraPrinterLinkOs on the same connection.
 */
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

/**
 * Creates printers on open connections, asking the printer what it is.
 */
public class ZebraPrinterFactory {

  private ZebraPrinterFactory() {}

  /**
   * Returns a printer whose device.languages names ZPL or CPCL (line_print).
   */
  public static ZebraPrinter getInstance(Connection connection) throws ConnectionException, ZebraPrinterLanguageUnknownException {
    String languages = SGD.GET("device.languages", connection);
    // A substring test, so a reply that lists several languages passes as long as one of zpl,
    // line_print or cpcl appears; "?" fails.
    if (!languages.contains("zpl") && !languages.contains("line_print") && !languages.contains("cpcl")) {
      throw new ZebraPrinterLanguageUnknownException();
    }
    return new ZebraPrinter(connection);
  }

  /**
   * Returns a Link-OS printer on the same connection, or null when the printer has no Link-OS version.
   */
  public static ZebraPrinterLinkOs createLinkOsPrinter(ZebraPrinter printer) throws ConnectionException {
    String version = SGD.GET("appl.link_os_version", printer.getConnection());
    // Both an empty reply (nothing arrived within the read timeout) and "?" count as no Link-OS.
    if (version.isEmpty() || version.equals("?")) {
      return null;
    }
    return new ZebraPrinterLinkOs(printer.getConnection());
  }
}
