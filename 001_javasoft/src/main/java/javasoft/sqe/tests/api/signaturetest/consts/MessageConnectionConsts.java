package javasoft.sqe.tests.api.signaturetest.consts;

import com.sun.tck.cldc.lib.Status;
import com.sun.tck.cldc.lib.Test;

import java.io.PrintStream;

import javax.wireless.messaging.MessageConnection;

public class MessageConnectionConsts implements Test {

    /**
     * main method for command line autonomous invocation
     */
    public static void main(String[] args) {
        new MessageConnectionConsts().run(args, System.out, System.err).exit();
    }

    /**
     * Current number of executed tests
     */
    private int iTests = 0;

    /**
     * Current number of passed tests
     */
    private int iPassed = 0;

    /**
     * Current number of failed/errored tests
     */
    private int iFail = 0;

    /**
     * Current number of tests with errors in test implementation
     */
    private int iBad = 0;

    /**
     * name of the first currently failed/errored test case
     */
    String firstTest = null;

    /**
     * General status reported by executed test case
     */
    public static String okay = "OKAY";

    /**
     * failure message
     */
    public static String inccf = "Incorrect value of constant field:";


    /**
     * Logstream for debug output
     */
    protected PrintStream log;

    /**
     * Logstream for reference output
     */
    protected PrintStream ref;


    /**
     * Appends status of each executed test case to the global status.
     *
     * Updates the statistics for the test class.
     *
     * @param s status to be appended
     */
    protected void addStatus(String testName, Status s) {
        // Logging happens before the null check, so a null status prints as "null" and is then
        // counted as bad.
        log.println(testName + ": " + s);
        iTests++;
        if (s != null) {
         switch (s.getType()) {
             // Only PASSED and FAILED return early; any other type, or a null status, falls through
             // to the bad count.
             case Status.PASSED: iPassed++; return;
             case Status.FAILED:
                 // firstTest is set only when no earlier case failed or was bad, so it names the
                 // earliest problem.
                 if (iFail  == 0 && iBad == 0) firstTest = testName;
                 iFail++;
                 return;
         }
        }
        // The first bad case overwrites a name set by an earlier failure, because getStatus
        // reports bad before failed.
        if (iBad == 0) firstTest = testName;
        iBad++;
    }


    /**
     * Calculates accumulated status for this test case
     *
     * @return accamulated status
     */
    public Status getStatus() {
        log.flush();

        String message = "tests: "+iTests;
        if (iPassed > 0) message = message + "; passed: " + iPassed;
        if (iFail > 0) message = message + "; failed: " + iFail;
        if (iBad > 0) message = message + "; bad status: " + iBad;
        // Bad outranks failed. Example: a failed case then a bad case gives "tests: 2; failed: 1;
        // bad status: 1; first bad test case found:" followed by the bad case's name.
        if (iBad > 0)
            return Status.failed(message+"; first bad test case found: "+firstTest);
        if (iFail > 0)
            return Status.failed(message+"; first test case failure: "+firstTest);

        return Status.passed(message);
    }

    /**
     * method which allows to run the test case as the stand alone java program
     */
    public Status run(String[] args, PrintStream logg, PrintStream refg) {
        // log must be set before any addStatus call, because addStatus writes to it.
        this.log = logg;
        this.ref = refg;

        addStatus("BINARY_MESSAGETest",BINARY_MESSAGETest());
        addStatus("TEXT_MESSAGETest",TEXT_MESSAGETest());

        return getStatus();
    }

    public Status BINARY_MESSAGETest() {
    //check constant value
        String value="binary";

        // == compares references, so this holds only when both are the same interned string, as
        // literals and constant expressions are.
        if (MessageConnection.BINARY_MESSAGE==value) {
            return Status.passed(okay);
        } else {
            return Status.failed(inccf+MessageConnection.BINARY_MESSAGE);
        }
    }

    public Status TEXT_MESSAGETest() {
    //check constant value
        String value="text";

        if (MessageConnection.TEXT_MESSAGE==value) {
            return Status.passed(okay);
        } else {
            return Status.failed(inccf+MessageConnection.TEXT_MESSAGE);
        }
    }

}
