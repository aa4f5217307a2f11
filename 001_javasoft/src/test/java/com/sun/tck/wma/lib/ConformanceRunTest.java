/*
 * Runs conformance tests directly through the Test interface and compares the status text they
 * return, for a passing run and for argument errors.
 */
package com.sun.tck.wma.lib;

import static org.junit.Assert.assertEquals;

import com.sun.tck.cldc.lib.Status;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javasoft.sqe.tests.api.javax.wireless.messaging.TextMessage.SetPayloadTextTests;
import javasoft.sqe.tests.api.signaturetest.consts.MessageConnectionConsts;

import org.junit.Test;

public class ConformanceRunTest {

  /**
   * Log and reference share one discarded buffer, so only the Status text, with its passed: or
   * failed: prefix, is compared.
   */
  private static String run(com.sun.tck.cldc.lib.Test test, String... args) {
    PrintStream log = new PrintStream(new ByteArrayOutputStream());
    return test.run(args, log, log).toString();
  }

  @Test
  public void textMessageTestsPassOverTheSmsStandIn() {
    assertEquals("passed: test cases passed: 2",
        run(new SetPayloadTextTests(), "-sms", "yes", "-serverURL", "sms://:5100"));
  }

  @Test
  public void badArgumentsGiveAFailedStatusWithTheMessage() {
    // A flag given last, or followed by another flag, is expected to fail with that flag's name as
    // the unset argument.
    assertEquals("failed: Argument not set: serverURL", run(new SetPayloadTextTests(), "-serverURL"));
    assertEquals("failed: Argument not set: permName",
        run(new SetPayloadTextTests(), "-permName", "-serverURL", "sms://:5100"));
    assertEquals("failed: sms is supported but http://localhost:1 does not start with \"sms://\"",
        run(new SetPayloadTextTests(), "-sms", "yes", "-serverURL", "http://localhost:1"));
    // No decoder takes -nothing, so the run stops at argument decoding with this message.
    assertEquals("failed: Unrecognized argument: -nothing", run(new SetPayloadTextTests(), "-nothing"));
  }

  @Test
  public void messageConnectionConstsPass() {
    assertEquals("passed: tests: 2; passed: 2", run(new MessageConnectionConsts()));
  }
}
