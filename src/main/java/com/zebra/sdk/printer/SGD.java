/*
 * Builds the three "! U1" command lines and exchanges them over a Connection. getvar and do write
 * and then read a reply, while setvar only writes and reads nothing. A reply loses one pair of
 * surrounding quotes.
 */
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

import java.nio.charset.StandardCharsets;

/**
 * Reads, sets and runs printer settings with SGD commands. Values are ISO-8859-1, so a value carries
 * raw bytes unchanged.
 */
public class SGD {

  private SGD() {}

  /**
   * Returns the setting's value, "?" when the printer does not know it.
   */
  public static String GET(String setting, Connection connection) throws ConnectionException {
    return send("! U1 getvar \"" + setting + "\"\r\n", connection);
  }

  public static void SET(String setting, String value, Connection connection) throws ConnectionException {
    connection.write(setCommand(setting, value).getBytes(StandardCharsets.ISO_8859_1));
  }

  /**
   * Runs a command setting and returns its result.
   */
  public static String DO(String setting, String value, Connection connection) throws ConnectionException {
    return send("! U1 do \"" + setting + "\" \"" + value + "\"\r\n", connection);
  }

  /**
   * Package-visible so backup writing can put the same setvar line into a file instead of sending
   * it.
   */
  static String setCommand(String setting, String value) {
    return "! U1 setvar \"" + setting + "\" \"" + value + "\"\r\n";
  }

  // Writes the command and returns the reply without its quotes.
  private static String send(String command, Connection connection) throws ConnectionException {
    connection.write(command.getBytes(StandardCharsets.ISO_8859_1));
    String reply = new String(connection.read(), StandardCharsets.ISO_8859_1);
    // Example: a reply of "\"on\"" becomes "on". The length check keeps a lone quote, which both
    // starts and ends the string, from reaching substring(1, 0). An empty reply is returned as it
    // is.
    if (reply.length() >= 2 && reply.startsWith("\"") && reply.endsWith("\"")) {
      return reply.substring(1, reply.length() - 1);
    }
    return reply;
  }
}
