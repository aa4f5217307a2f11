package com.sun.tck.cldc.lib;

import java.io.PrintStream;

/**
 * A test that runs with command line style arguments and reports one status.
 */
public interface Test {

  Status run(String[] args, PrintStream log, PrintStream ref);
}
