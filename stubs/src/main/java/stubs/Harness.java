/*
 * Stand-in for the test harness that the test agent (CldcAgent) serves: a small HTTP server on
 * 127.0.0.1 that hands out the tests listed in a file, one line a test (class name and arguments).
 * Each POST carries the previous test's result (its status line, then what it wrote) and is
 * answered with the next line, or with nothing when all are out. It prints each status and ends
 * with "N passed, N failed" when all have come back, when the agent's process ends, or at the
 * time limit.
 *
 * Usage: Harness TEST_LIST PORT SECONDS [COMMAND...]  (COMMAND starts the agent; it is stopped
 * if it is still running at the end). Exit code 0 when every test passed.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Harness implements HttpHandler {

  private final List<String> tests = new ArrayList<String>();
  private final HttpServer server;
  private int handedOut;
  private int passed;
  private int failed;
  private boolean ended;

  public Harness(List<String> lines, int port) throws IOException {
    for (String line : lines) {
      if (line.trim().length() > 0) {
        tests.add(line.trim());
      }
    }
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this);
    server.start();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void handle(HttpExchange exchange) throws IOException {
    InputStream in = exchange.getRequestBody();
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    for (int b; (b = in.read()) != -1; ) {
      body.write(b);
    }
    boolean last;
    byte[] answer;
    synchronized (this) {
      if (handedOut > passed + failed) {
        String result = new String(body.toByteArray(), StandardCharsets.UTF_8).trim();
        System.out.println(tests.get(handedOut - 1) + "\n  " + result.replace("\n", "\n  "));
        if (result.startsWith("passed")) {
          passed++;
        } else {
          failed++;
        }
      }
      last = handedOut == tests.size();
      answer = last ? new byte[0] : tests.get(handedOut++).getBytes(StandardCharsets.UTF_8);
    }
    exchange.sendResponseHeaders(200, last ? -1 : answer.length);
    OutputStream out = exchange.getResponseBody();
    out.write(answer);
    out.close();
    if (last) {
      synchronized (this) {
        ended = true;
        notifyAll();
      }
    }
  }

  /**
   * Waits until the agent has been told that no test is left, the agent process (if any) has ended, or the time limit
   * is up; then stops the server, counts the missing tests as failed and returns the closing line.
   */
  public synchronized String await(long seconds, Process agent) throws InterruptedException {
    long end = System.currentTimeMillis() + seconds * 1000;
    while (!ended && System.currentTimeMillis() < end
        && (agent == null || agent.isAlive())) {
      wait(500);
    }
    server.stop(0);
    for (int i = passed + failed; i < tests.size(); i++) {
      System.out.println(tests.get(i) + "\n  failed: no status came back");
      failed++;
    }
    return passed + " passed, " + failed + " failed";
  }

  public static void main(String[] args) throws Exception {
    Harness harness = new Harness(Files.readAllLines(Paths.get(args[0])), Integer.parseInt(args[1]));
    Process agent = null;
    if (args.length > 3) {
      agent = new ProcessBuilder(Arrays.asList(args).subList(3, args.length)).inheritIO().start();
    }
    String closing = harness.await(Long.parseLong(args[2]), agent);
    if (agent != null && !agent.waitFor(20, TimeUnit.SECONDS)) {
      agent.destroyForcibly();
    }
    System.out.println(closing);
    System.exit(harness.failed == 0 ? 0 : 1);
  }
}
