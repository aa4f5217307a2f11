package com.sun.tck.cldc.javatest.agent;

import com.sun.tck.cldc.lib.Status;
import com.sun.tck.cldc.lib.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Executes tests for a harness over HTTP. Each exchange is a POST to the harness URL that carries
 * the result of the previous test (empty at first) and is answered with the next test, a line
 * "class arguments...", or with nothing when no test is left. The harness URL is the system
 * property harness.url, by default http://localhost:8765/.
 */
public class CldcAgent {

  public void execute(String[] args) {
    String url = System.getProperty("harness.url");
    if (url == null) {
      url = "http://localhost:8765/";
    }
    try {
      String result = "";
      for (String test; (test = exchange(url, result)).length() > 0; ) {
        result = runTest(test.split(" +"));
      }
    } catch (IOException e) {
      throw new RuntimeException("No exchange with the harness at " + url + ": " + e);
    }
  }

  /**
   * Runs a test in this VM and returns its status line followed by what it wrote. A test that
   * cannot be loaded or that throws gives a failed status.
   */
  private String runTest(String[] words) {
    String[] args = new String[words.length - 1];
    System.arraycopy(words, 1, args, 0, args.length);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream log = new PrintStream(out);
    Status status;
    try {
      status = ((Test)Class.forName(words[0]).newInstance()).run(args, log, log);
    } catch (Throwable t) {
      status = Status.failed("Test " + words[0] + " did not run: " + t);
    }
    log.flush();
    return status + "\n" + out.toString();
  }

  private String exchange(String url, String body) throws IOException {
    HttpConnection c = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
    try {
      c.setRequestMethod(HttpConnection.POST);
      OutputStream os = c.openOutputStream();
      os.write(body.getBytes("UTF-8"));
      os.close();
      if (c.getResponseCode() != HttpConnection.HTTP_OK) {
        throw new IOException("harness answered " + c.getResponseCode());
      }
      InputStream is = c.openInputStream();
      ByteArrayOutputStream answer = new ByteArrayOutputStream();
      for (int b; (b = is.read()) != -1; ) {
        answer.write(b);
      }
      is.close();
      return new String(answer.toByteArray(), "UTF-8").trim();
    } finally {
      c.close();
    }
  }
}
