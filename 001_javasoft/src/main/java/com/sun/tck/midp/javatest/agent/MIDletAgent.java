/*
 * Runs a test agent inside a MIDlet. startApp launches a worker thread whose run method checks the
 * HTTP connection permission, builds the base agent through an overridable factory, fires the
 * baseAgentStarting hook, and then executes the agent with no arguments. A RuntimeException is
 * reported both on the console and in a blocking on-screen alert. The MIDlet always signals its
 * own destruction when run ends. The constructor stores the instance and its Display in static
 * fields so other code can reach them.
 */
package com.sun.tck.midp.javatest.agent;

import com.sun.tck.cldc.javatest.agent.CldcAgent;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Provides a MIDlet agent that runs the base agent to execute
 * tests.
 */

public class MIDletAgent extends MIDlet implements Runnable {

    // Context Display and MIDlet
    private static Display display;
    private static MIDlet midlet;
    private Thread thread;

    public MIDletAgent() {

	// Get the Display object for the current context
	display = Display.getDisplay(this);

	midlet = this;
    }

    public static Display getContextDisplay() {
	return display;
    }

    public static MIDlet getContextMIDlet() {
	return midlet;
    }

    /**
     * The null check keeps a resumed MIDlet from starting a second agent thread; destroyApp clears
     * the field, so a later start creates a new one.
     */
    protected void startApp() throws MIDletStateChangeException {
	if (thread == null) {
	    thread = new Thread(this);
	    thread.start();
	}
    }

    protected void baseAgentStarting() {}

    public void run() {

	// 0 means the permission is denied
	if (checkPermission("javax.microedition.io.Connector.http") == 0)
	    alert("There is no 'javax.microedition.io.Connector.http' permission.");

	String[] args = new String[0];

	try {
	    CldcAgent baseAgent = createBaseAgent();
	    baseAgentStarting();
	    baseAgent.execute(args);
	} catch ( RuntimeException re ) {
	    re.printStackTrace();
	    String warning = "Uncaught exception in MIDletAgent.run(): " + re + "\n";

	    if (re instanceof SecurityException && getAppProperty("TCK-security-mode") != null) {
		warning += "TCK is set to '" + getAppProperty("TCK-security-mode") + "' security mode\n"
			+ "Please check that your implementation is properly configured.";
	    }

	    alert(warning);
	    return;
	} finally {
	    // This also runs after the return in the catch block, so the MIDlet ends whether the agent
	    // finished or failed.
	    notifyDestroyed();
	}
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	thread = null;
    }

    protected CldcAgent createBaseAgent() {
	return new CldcAgent();
    }

    private void alert(String warning) {
	System.out.println(warning);
	Alert theAlert = new Alert("ATTENTION", warning, null, AlertType.ERROR);
	theAlert.setTimeout(Alert.FOREVER);
	CommandListener acl = new CommandListener() {
	    public synchronized void commandAction(Command c, Displayable d) {
			notifyAll();
		}
	};
	theAlert.setCommandListener(acl);
	// The listener's monitor is taken before the alert is shown, and commandAction is synchronized
	// on the same object. Its notifyAll therefore cannot run until wait releases the monitor, so a
	// quick dismissal is not lost. The wait ends on dismissal or after 12000 ms.
	synchronized (acl) {
	    Display.getDisplay(this).setCurrent(theAlert);
	    try {
		acl.wait(50*240);	// Wait for a while plus overhead
	    } catch (InterruptedException ie) {}
	}
    }
}
