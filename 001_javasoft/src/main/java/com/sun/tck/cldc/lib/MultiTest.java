package com.sun.tck.cldc.lib;

import java.io.PrintStream;
import java.util.Vector;

/**
 * A test made of several test cases. Subclasses decode their own arguments in decodeArg and run
 * the cases in runTestCases, handing each case's status to addStatus. The arguments
 * "-select CASE" (any number of times) choose the cases; without them every case runs.
 */
public abstract class MultiTest implements Test {

  /**
   * An argument error: the test does not run and fails with this message.
   */
  public static class SetupException extends Exception {
    public SetupException(String message) {
      super(message);
    }
  }

  protected PrintStream log;

  private final Vector<String> selected = new Vector<String>();
  private String currentCase;
  private int cases;
  private int failures;
  private String firstFailure;

  public Status run(String[] args, PrintStream log, PrintStream ref) {
    this.log = log;
    try {
      for (int i = 0; i < args.length; ) {
        int n = decodeArg(args, i);
        if (n == 0) {
          throw new SetupException("Unrecognized argument: " + args[i]);
        }
        i += n;
      }
    } catch (SetupException e) {
      return Status.failed(e.getMessage());
    }
    runTestCases();
    log.flush();
    if (cases == 0) {
      return Status.failed("No test case ran");
    }
    if (failures > 0) {
      return Status.failed("test cases failed: " + failures + " of " + cases + "; first: " + firstFailure);
    }
    return Status.passed("test cases passed: " + cases);
  }

  /**
   * Decodes the argument at index n and returns how many arguments it took; 0 when it is not
   * one of this class's.
   */
  protected int decodeArg(String[] args, int n) throws SetupException {
    if (!args[n].equals("-select")) {
      return 0;
    }
    if (args.length == n + 1) {
      throw new SetupException("Argument not set: select");
    }
    selected.addElement(args[n + 1]);
    return 2;
  }

  protected abstract void runTestCases();

  /**
   * Says whether the named case runs; the status that addStatus gets next is logged under it.
   */
  protected boolean isSelected(String name) {
    currentCase = name;
    return selected.isEmpty() || selected.contains(name);
  }

  protected void addStatus(Status status) {
    log.println(currentCase + ": " + status);
    cases++;
    if (status.getType() != Status.PASSED && failures++ == 0) {
      firstFailure = currentCase;
    }
  }
}
