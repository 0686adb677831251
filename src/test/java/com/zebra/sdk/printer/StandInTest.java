/*
 * Gives each test its own PrinterStandIn on a free loopback port, with FTP off, and the tcp
 * address to reach it. The helpers read or write one setting over a short-lived connection and
 * return every byte received so far.
 */
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.internal.ConnectionBuilderInternal;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import standin.PrinterStandIn;

/**
 * Starts a fresh printer stand-in for each test.
 */
abstract class StandInTest {

  @TempDir
  Path files;
  PrinterStandIn standIn;
  String address;

  @BeforeEach
  void startStandIn() throws Exception {
    standIn = new PrinterStandIn(0, null, files);
    address = "tcp:127.0.0.1:" + standIn.getPort();
  }

  @AfterEach
  void stopStandIn() throws Exception {
    standIn.close();
  }

  String get(String setting) throws Exception {
    Connection connection = ConnectionBuilderInternal.build(address);
    connection.open();
    try {
      return SGD.GET(setting, connection);
    } finally {
      // The server serves one connection at a time, so this must close before the next call can be
      // answered.
      connection.close();
    }
  }

  void set(String setting, String value) throws Exception {
    PrinterUtil.sendContents(address, SGD.setCommand(setting, value));
  }

  String received() throws Exception {
    // ISO-8859-1 maps each byte to one character, so contains() checks match the raw bytes.
    return new String(standIn.received(), StandardCharsets.ISO_8859_1);
  }
}
