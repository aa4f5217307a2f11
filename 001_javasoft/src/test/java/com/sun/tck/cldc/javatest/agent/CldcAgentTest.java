/*
 * Runs CldcAgent against a stub harness that hands out three test lines, then checks the tally of
 * results the harness received.
 */
package com.sun.tck.cldc.javatest.agent;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import stubs.Harness;

public class CldcAgentTest {

  @Test(timeout = 60000)
  public void runsTheHarnessListAndReportsAMissingClassAsFailed() throws Exception {
    Harness harness = new Harness(Arrays.asList(
        "javasoft.sqe.tests.api.signaturetest.consts.MessageConnectionConsts",
        "javasoft.sqe.tests.api.javax.wireless.messaging.TextMessage.GetPayloadTextTests -serverURL sms://:5200",
        "no.such.TestClass"), 0);
    // execute reads harness.url, so this points the agent at the stub's port.
    System.setProperty("harness.url", "http://localhost:" + harness.getPort() + "/");
    try {
      new CldcAgent().execute(new String[0]);
    } finally {
      System.clearProperty("harness.url");
    }
    // no.such.TestClass fails in Class.forName, which runTest reports as a failed status.
    assertEquals("2 passed, 1 failed", harness.await(10, null));
  }
}
