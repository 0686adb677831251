package com.zebra.sdk.printer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.device.ZebraIllegalArgumentException;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.SequenceInputStream;
import java.util.List;

import standin.PrinterStandIn;

class PrinterUtilTest extends StandInTest {

  @Test
  void statusReportsReadyThenEachErrorFlag() throws Exception {
    assertEquals("Ready To Print", PrinterUtil.quickStatus(address));
    assertEquals(List.of("Ready To Print", "Partial format is in progress: false", "Labels remaining in queue: 0",
        "Printing 0 labels remaining in current batch"), PrinterUtil.getPrinterStatus(address));

    set("media.status", "out");
    assertEquals("Paper Out", PrinterUtil.quickStatus(address));
    set("head.latch", "open");
    assertEquals(List.of("Paper Out", "Head Open", "Partial format is in progress: false", "Labels remaining in queue: 0",
        "Printing 0 labels remaining in current batch"), PrinterUtil.getPrinterStatus(address));
  }

  @Test
  void hostStatusFieldsAreReadFromTheirPlaces() {
    PrinterStatus status = new PrinterStatus("\u0002030,0,1,0245,003,1,0,1,000,0,1,1\u0003\r\n"
        + "\u0002000,0,0,1,2,2,6,0,00000012,1,000\u0003\r\n\u00021234,0\u0003\r\n");
    assertFalse(status.isReadyToPrint);
    assertTrue(status.isPartialFormatInProgress);
    assertEquals(3, status.numberOfFormatsInReceiveBuffer);
    assertEquals(12, status.labelsRemainingInBatch);
    assertArrayEquals(new String[] {"Paused", "Receive Buffer Full", "Head Cold", "Head Too Hot", "Ribbon Out"},
        new PrinterStatusMessages(status).getStatusMessage());
  }

  @Test
  void odometerListsTheSevenCounters() throws Exception {
    assertEquals(List.of("Total Print Length: 1250", "Head Clean Count: 3", "Label Dot Length: 812", "Head New: 1100",
        "Latch Open Count: 27", "User Resettable Counter 1: 40", "User Resettable Counter 2: 5"), PrinterUtil.getOdometerStatus(address));
  }

  @Test
  void portStatusListsTheListeningPortAndTheCallersConnection() throws Exception {
    List<TcpPortStatus> ports = PrinterUtil.getPortStatus(address);
    String port = String.valueOf(standIn.getPort());
    assertTrue(ports.stream().anyMatch(p -> p.portNumber.equals(port) && p.status.equals("LISTEN")));
    assertTrue(ports.stream().anyMatch(p -> p.status.equals("ESTABLISHED") && p.remoteIpAddress.equals("127.0.0.1")));
  }

  @Test
  void labelsAndResetsSendTheirCommands() throws Exception {
    PrinterUtil.printConfigLabel(address);
    PrinterUtil.printDirectoryLabel(address);
    PrinterUtil.printNetworkConfigLabel(address);
    PrinterUtil.resetPrinter(address);
    PrinterUtil.resetNetwork(address);
    String received = received();
    for (String command : new String[] {"~WC\r\n", "^XA^WDE:*.*^XZ\r\n", "~WL\r\n", "~JR\r\n", "! U1 do \"ip.restart\" \"\"\r\n"}) {
      assertTrue(received.contains(command), command);
    }
  }

  @Test
  void restoringNetworkDefaultsLeavesOtherSettingsAndPrinterDefaultsRestoreAll() throws Exception {
    set("ip.dhcp.enable", "off");
    set("media.status", "out");
    PrinterUtil.restoreNetworkDefaults(address);
    assertEquals("on", get("ip.dhcp.enable"));
    assertEquals("out", get("media.status"));
    PrinterUtil.restorePrinterDefaults(address);
    assertEquals("ok", get("media.status"));
  }

  @Test
  void setClockSetsDateAndTimeAndRejectsOtherForms() throws Exception {
    PrinterUtil.setClock(address, "12-15-2026 08:30:00");
    assertEquals("12-15-2026", get("rtc.date"));
    assertEquals("08:30:00", get("rtc.time"));
    assertThrows(ZebraIllegalArgumentException.class, () -> PrinterUtil.setClock(address, "2026-12-15 08:30:00"));
    assertThrows(ZebraIllegalArgumentException.class, () -> PrinterUtil.setClock(address, "13-32-2026 08:30:00"));
  }

  @Test
  void sendContentsSendsExactlyTheBytes() throws Exception {
    byte[] raw = {0, 1, (byte) 0xFF, '\r', '\n'};
    PrinterUtil.sendContents(address, new ByteArrayInputStream(raw));
    PrinterUtil.sendContents(address, new ByteArrayInputStream(raw), "UTF8");
    // A stream whose available() is less than its content is still sent whole.
    PrinterUtil.sendContents(address, new SequenceInputStream(new ByteArrayInputStream(raw), new ByteArrayInputStream(raw)));
    PrinterUtil.sendContents(address, "^XA^FDGrüße^XZ");
    PrinterUtil.sendContents(address, "^XA^FDGrüße^XZ", "ISO-8859-1");
    ByteArrayOutputStream expected = new ByteArrayOutputStream();
    for (int i = 0; i < 4; i++) {
      expected.write(raw);
    }
    expected.write("^XA^FDGrüße^XZ".getBytes("UTF-8"));
    expected.write("^XA^FDGrüße^XZ".getBytes("ISO-8859-1"));
    assertArrayEquals(expected.toByteArray(), standIn.received());
  }

  @Test
  void printerLanguageAndLinkOsAreChecked() throws Exception {
    set("device.languages", "line_print");
    assertEquals("Ready To Print", PrinterUtil.quickStatus(address));
    set("appl.link_os_version", "?");
    assertThrows(NotALinkOsPrinterException.class, () -> PrinterUtil.quickStatus(address));
    set("device.languages", "epl");
    assertThrows(ZebraPrinterLanguageUnknownException.class, () -> PrinterUtil.quickStatus(address));
    // Each failed call closed its connection, so the printer answers the next one.
    set("device.languages", "zpl");
    assertThrows(NotALinkOsPrinterException.class, () -> PrinterUtil.quickStatus(address));
    standIn.close();
    assertThrows(ConnectionException.class, () -> PrinterUtil.quickStatus(address));
  }

  @Test
  void everyAddressFormReachesThePrinter() throws Exception {
    try (PrinterStandIn onDefaultPort = new PrinterStandIn(9100, null, files)) {
      for (String form : new String[] {"tcp:127.0.0.1:" + standIn.getPort(), "127.0.0.1:" + standIn.getPort(), "tcp:127.0.0.1", "127.0.0.1"}) {
        assertEquals("Ready To Print", PrinterUtil.quickStatus(form), form);
      }
    }
  }
}
