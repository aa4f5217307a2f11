package com.sun.tck.wma.lib;

import com.sun.tck.cldc.lib.MultiTest;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;

/**
 * This Class is a small wrapper to <code>MultiTest</code> that
 * decodes the message connection arguments.
 */
public
abstract
class ServerModeTest extends MultiTest {
	
  private	String serverURL = null;
  protected	boolean  sms_flag=false;
  protected	String   permName=null;
  protected MessageConnection con = null;

  /**
   * Decode and process the <code>ServerModeTest</code> specific
   * arguments.
   *
   * @param args  Array of command line arguments
   * @param n     Index of first argument to be decoded
   *
   * @return The number of command line arguments decoded
   */
  protected
  int decodeArg(String[] args, int n) throws SetupException {

    int count = 0;

    // Each recognised option takes one value, so 2 is returned. A value starting with '-' counts
    // as missing.
    if (args[n + count].equals("-sms")) {
      if (args.length > n + (++count)) {
        if (!args[n + count].startsWith("-")) {
	  // Any value except "UNSUPPORTED" turns on SMS mode, e.g. "-sms yes" sets sms_flag to true.
	  sms_flag = !args[n + count].equals("UNSUPPORTED");
          count++;
        } else
          throw new SetupException("Argument not set: sms");
      } else
        throw new SetupException("Argument not set: sms");
    } else if (args[n + count].equals("-serverURL")) {
      if (args.length > n + (++count)) {
        if (!args[n + count].startsWith("-")) {
          serverURL = args[n + count++];
          // Checked against sms_flag as it stands now, so "-sms" must come before "-serverURL" for
          // the prefix rule to apply.
          if (sms_flag && !serverURL.startsWith("sms://")) {
            throw new SetupException("sms is supported but " + serverURL +
                                     " does not start with \"sms://\"");
          }
        } else
          throw new SetupException("Argument not set: serverURL");
      } else
        throw new SetupException("Argument not set: serverURL");
    } else if (args[n + count].equals("-permName")) {
      if (args.length > n + (++count)) {
        if (!args[n + count].startsWith("-")) {
          permName = args[n + count++];
        } else
          throw new SetupException("Argument not set: permName");
      } else
        throw new SetupException("Argument not set: permName");
    } else
      count = super.decodeArg(args, n + count);

    return count;
  }
  
  /**
   * Get the URL defining the server connection.
   *
   * @return The <code>String</code> containing
   *         the server connection URL.
   */
  protected
  String getServerURL() {
    return serverURL;
  }
  
  /**
   * Open a message connection on the server URL.
   * <p>It is up to the test using this method to
   * close the connection after use.
   *
   * @return A <code>MessageConnection</code> opened on
   *         the server URL.
   */
  protected
  MessageConnection getServerConnectionInstance() throws IOException {
	 return(MessageConnection)Connector.open(getServerURL());
  }

  protected void cleanUp() {
      // Closes the shared field con that the test helpers fill in.
      cleanUp(con);
  }

  /**
   * A null connection is ignored. A close failure is logged and not rethrown.
   */
  protected void cleanUp(MessageConnection connection) {
      // close the connection
    if (connection != null) {
      try {
        connection.close();
      } catch(IOException e) {
        e.printStackTrace();
        log.println("Unexpected IOException while closing connection");
      }

      connection = null;
    }
  }
}
