/*
 * Holds the connection that every printer operation writes to and reads from; subclasses reach it
 * through getConnection().
 */
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;

/**
 * A printer on an open connection.
 */
public class ZebraPrinter {

  private final Connection connection;

  public ZebraPrinter(Connection connection) {
    this.connection = connection;
  }

  public Connection getConnection() {
    return connection;
  }
}
