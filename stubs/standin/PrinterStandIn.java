/*
 * A plain stand-in for a label printer, not a model of one: it lets the library run where there is
 * no printer. It answers the commands that the library sends on a raw TCP port (default 9100) from a
 * map of settings and a folder of stored files, which its FTP server (port 21) serves to one user with
 * an empty password. Every line it receives is printed, cut short.
 */
package standin;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PrinterStandIn implements AutoCloseable {

  private static final Map<String, String> DEFAULTS = Map.ofEntries(
      Map.entry("device.languages", "zpl"),
      Map.entry("appl.link_os_version", "6.3"),
      Map.entry("head.latch", "ok"),
      Map.entry("media.status", "ok"),
      Map.entry("rtc.date", "01-01-2026"),
      Map.entry("rtc.time", "00:00:00"),
      Map.entry("interface.network.active.mac_addr", "00:07:4d:12:34:56"),
      Map.entry("ip.dhcp.enable", "on"),
      Map.entry("ip.port", "9100"),
      Map.entry("odometer.total_print_length", "1250"),
      Map.entry("odometer.headclean", "3"),
      Map.entry("odometer.label_dot_length", "812"),
      Map.entry("odometer.headnew", "1100"),
      Map.entry("odometer.latch_open_count", "27"),
      Map.entry("odometer.media_marker_count1", "40"),
      Map.entry("odometer.media_marker_count2", "5"));
  private static final Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");

  private final Map<String, String> settings = new TreeMap<>(DEFAULTS);
  private final ByteArrayOutputStream received = new ByteArrayOutputStream();
  private final ServerSocket server;
  private final Path folder;
  private final FtpServer ftp;

  /**
   * Starts the stand-in on 127.0.0.1 (port 0 picks a free one), storing files in the folder. The FTP
   * server starts only when ftpUser is not null.
   */
  public PrinterStandIn(int port, String ftpUser, Path folder) throws Exception {
    this.folder = folder;
    server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    ftp = ftpUser == null ? null : startFtp(ftpUser);
    Thread thread = new Thread(this::serve);
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Arguments: [port, default 9100] [FTP user, default admin].
   */
  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
    String user = args.length > 1 ? args[1] : "admin";
    Path folder = Files.createTempDirectory("printer-files");
    new PrinterStandIn(port, user, folder);
    System.out.println("Printer stand-in on 127.0.0.1:" + port + ", FTP on port 21 for " + user + ", files in " + folder);
    Thread.currentThread().join();
  }

  public int getPort() {
    return server.getLocalPort();
  }

  /**
   * All bytes received on the raw port so far, once every connection made before this call is served.
   */
  public byte[] received() throws IOException {
    // Connections are served one at a time, so this one is answered after all earlier ones.
    try (Socket sync = new Socket(InetAddress.getLoopbackAddress(), getPort())) {
      sync.setSoTimeout(10000);
      sync.shutdownOutput();
      sync.getInputStream().read();
    }
    synchronized (received) {
      return received.toByteArray();
    }
  }

  @Override
  public void close() throws IOException {
    server.close();
    if (ftp != null) {
      ftp.stop();
    }
  }

  private FtpServer startFtp(String user) throws Exception {
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setServerAddress(InetAddress.getLoopbackAddress().getHostAddress());
    listener.setPort(21);
    factory.addListener("default", listener.createListener());
    BaseUser ftpUser = new BaseUser();
    ftpUser.setName(user);
    ftpUser.setPassword("");
    ftpUser.setHomeDirectory(folder.toString());
    factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
    factory.getUserManager().save(ftpUser);
    FtpServer ftpServer = factory.createServer();
    ftpServer.start();
    return ftpServer;
  }

  private void serve() {
    while (!server.isClosed()) {
      try (Socket client = server.accept()) {
        InputStream in = new BufferedInputStream(client.getInputStream());
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read()) {
          synchronized (received) {
            received.write(b);
          }
          line.write(b);
          if (b == '\n') {
            answer(line.toString(StandardCharsets.ISO_8859_1).strip(), client);
            line.reset();
          }
        }
        if (line.size() > 0) {
          answer(line.toString(StandardCharsets.ISO_8859_1).strip(), client);
        }
      } catch (IOException e) {
        // The client went away, or the stand-in was closed.
      }
    }
  }

  private void answer(String line, Socket client) throws IOException {
    System.out.println("< " + (line.length() > 100 ? line.substring(0, 100) + "..." : line));
    List<String> args = new ArrayList<>();
    for (Matcher m = QUOTED.matcher(line); m.find(); ) {
      args.add(m.group(1));
    }
    String reply = null;
    if (line.startsWith("! U1 getvar")) {
      reply = get(args.get(0), client);
    } else if (line.startsWith("! U1 setvar")) {
      settings.put(args.get(0), args.get(1));
    } else if (line.startsWith("! U1 do")) {
      reply = run(args.get(0), args.get(1));
    } else if (line.startsWith("~HS")) {
      client.getOutputStream().write(("\u0002030," + flag("media.status", "out") + ",0,0245,000,0,0,0,000,0,0,0\u0003\r\n"
          + "\u0002000,0," + flag("head.latch", "open") + ",0,2,2,6,0,00000000,1,000\u0003\r\n"
          + "\u00021234,0\u0003\r\n").getBytes(StandardCharsets.ISO_8859_1));
    } else if (line.startsWith("~DY")) {
      // ~DYd:name,A,extension,total bytes,,hex
      String[] fields = line.substring(3).split(",", 6);
      String name = fields[0] + (fields[2].isEmpty() ? "" : "." + fields[2]);
      Files.write(folder.resolve(name), HexFormat.of().parseHex(fields[5]));
    } else if (line.contains("^JUF")) {
      settings.putAll(DEFAULTS);
    } else if (line.contains("^JUN")) {
      DEFAULTS.keySet().stream().filter(name -> name.startsWith("ip.")).forEach(name -> settings.put(name, DEFAULTS.get(name)));
    }
    if (reply != null) {
      client.getOutputStream().write(("\"" + reply + "\"").getBytes(StandardCharsets.ISO_8859_1));
    }
  }

  private String flag(String setting, String value) {
    return settings.get(setting).equals(value) ? "1" : "0";
  }

  private String get(String name, Socket client) {
    if (name.equals("allcv")) {
      return settings.entrySet().stream().map(e -> e.getKey() + " : " + e.getValue()).collect(Collectors.joining("\n"));
    }
    if (name.equals("ip.port_status")) {
      return getPort() + ",RAW,LISTEN,,\n" + (ftp == null ? "" : "21,FTP,LISTEN,,\n")
          + getPort() + ",RAW,ESTABLISHED," + client.getInetAddress().getHostAddress() + "," + client.getPort();
    }
    return settings.getOrDefault(name, "?");
  }

  private String run(String name, String value) throws IOException {
    switch (name) {
      case "file.dir":
        try (Stream<Path> files = Files.list(folder)) {
          return files.map(file -> file.getFileName().toString()).sorted().collect(Collectors.joining("\n"));
        }
      case "file.delete":
        try (DirectoryStream<Path> files = Files.newDirectoryStream(folder, value)) {
          for (Path file : files) {
            Files.delete(file);
          }
        }
        return "";
      case "file.type":
        Path file = folder.resolve(value);
        return Files.isRegularFile(file) ? new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1) : "?";
      case "ip.restart":
        return "";
      default:
        return "?";
    }
  }
}
