package com.sun.tck.cldc.lib;

/**
 * The outcome of a test or of one test case: passed (type 0) or failed (type 1), with a message.
 */
public class Status {

  public static final int PASSED = 0;
  public static final int FAILED = 1;

  private final int type;
  private final String reason;

  private Status(int type, String reason) {
    this.type = type;
    this.reason = reason;
  }

  public static Status passed(String reason) {
    return new Status(PASSED, reason);
  }

  public static Status failed(String reason) {
    return new Status(FAILED, reason);
  }

  public int getType() {
    return type;
  }

  public String toString() {
    return (type == PASSED ? "passed: " : "failed: ") + reason;
  }

  /**
   * Prints this status and ends the VM with exit code 0 when passed, 1 when failed.
   */
  public void exit() {
    System.out.println(this);
    System.exit(type);
  }
}
