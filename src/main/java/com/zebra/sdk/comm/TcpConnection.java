/*
 * Talks to a printer over a plain socket. open() connects within 5 seconds, and write() sends and
 * flushes bytes. read() has no length to go by, so it treats silence as the end of a reply. The
 * socket field is set only by open(), so write() and read() need open() to have run first, while
 * close() does nothing when the connection was never opened.
 */
package com.zebra.sdk.comm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * A connection to a printer's raw TCP port.
 */
public class TcpConnection implements Connection {

  public static final int DEFAULT_PORT = 9100;

  // How long open() and read() wait for the printer, and read() for more bytes of a reply.
  private static final int FIRST_BYTES_TIMEOUT = 5000;
  /**
   * Once bytes have arrived, a gap longer than 100 ms ends the reply, so read() returns about 100
   * ms after the last byte.
   */
  private static final int QUIET_TIMEOUT = 100;

  private final String address;
  private final int port;
  private Socket socket;

  public TcpConnection(String address, int port) {
    this.address = address;
    this.port = port;
  }

  /**
   * The printer's host name or IP address.
   */
  public String getAddress() {
    return address;
  }

  @Override
  public void open() throws ConnectionException {
    try {
      socket = new Socket();
      socket.connect(new InetSocketAddress(address, port), FIRST_BYTES_TIMEOUT);
    } catch (IOException e) {
      throw new ConnectionException(e);
    }
  }

  @Override
  public void close() throws ConnectionException {
    try {
      if (socket != null) {
        socket.close();
      }
    } catch (IOException e) {
      throw new ConnectionException(e);
    }
  }

  @Override
  public void write(byte[] data) throws ConnectionException {
    try {
      socket.getOutputStream().write(data);
      socket.getOutputStream().flush();
    } catch (IOException e) {
      throw new ConnectionException(e);
    }
  }

  /**
   * Waits for the first bytes of a reply, then returns what arrives until the line goes quiet.
   */
  @Override
  public byte[] read() throws ConnectionException {
    ByteArrayOutputStream reply = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    try {
      InputStream in = socket.getInputStream();
      // The long timeout holds only until the first chunk arrives; a printer silent for 5 seconds
      // yields an empty array, not an exception.
      socket.setSoTimeout(FIRST_BYTES_TIMEOUT);
      // A read of -1 (stream closed) also ends the loop, and whatever was collected so far is
      // returned.
      for (int count = in.read(buffer); count > 0; count = in.read(buffer)) {
        reply.write(buffer, 0, count);
        socket.setSoTimeout(QUIET_TIMEOUT);
      }
    } catch (SocketTimeoutException e) {
      // The line went quiet: the reply is complete.
    } catch (IOException e) {
      throw new ConnectionException(e);
    }
    return reply.toByteArray();
  }
}
