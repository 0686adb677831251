/*
 * Holds one ip.port_status line, split on commas into five fields.
 */
package com.zebra.sdk.printer;

/**
 * One open port or connection of a printer, from a line "PORT,NAME,STATE,REMOTE_IP,REMOTE_PORT" of
 * ip.port_status.
 */
public class TcpPortStatus {

  public final String portNumber;
  public final String portName;
  public final String status;
  public final String remoteIpAddress;
  public final String remotePort;

  public TcpPortStatus(String line) {
    // The -1 limit keeps trailing empty fields, so "9100,RAW,LISTEN,," still yields five fields
    // with an empty remote IP and port instead of failing on fields[3].
    String[] fields = line.split(",", -1);
    portNumber = fields[0];
    portName = fields[1];
    status = fields[2];
    remoteIpAddress = fields[3];
    remotePort = fields[4];
  }
}
