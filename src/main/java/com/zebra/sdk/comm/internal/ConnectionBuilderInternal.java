/*
 * Turns an address string into a TcpConnection that is not yet open.
 */
package com.zebra.sdk.comm.internal;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.TcpConnection;

/**
 * Builds connections from address strings.
 */
public class ConnectionBuilderInternal {

  private ConnectionBuilderInternal() {}

  /**
   * Builds a TCP connection, not yet open, from "tcp:host:port", "tcp:host", "host:port" or "host".
   * Without a port, 9100 is used.
   */
  public static Connection build(String address) {
    // Example: "tcp:myhost:6101" loses its prefix and splits into host "myhost" and port 6101,
    // while "myhost" gives one part and port 9100. A non-numeric port makes parseInt throw
    // NumberFormatException.
    String[] parts = (address.startsWith("tcp:") ? address.substring(4) : address).split(":");
    int port = parts.length > 1 ? Integer.parseInt(parts[1]) : TcpConnection.DEFAULT_PORT;
    return new TcpConnection(parts[0], port);
  }
}
