package com.sun.tck.wma.lib;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;

/**
 * This Class extends ServerModeTest for access to the server URL.
 * It's added to give access to the client's URL.
 */
public
abstract
class ClientModeTest extends ServerModeTest {
	
  private	String clientURL = null;

  /**
   * Decode and process the <code>ClientModeTest</code>specific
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

    // Returns 2 for "-clientURL <url>". Any other option is passed to ServerModeTest with count
    // still 0.
    if (args[n + count].equals("-clientURL")) {
      // The value must exist and must not start with '-'. Otherwise it is treated as missing and a
      // SetupException is thrown.
      if (args.length > n + (++count)) {
        if (!args[n + count].startsWith("-")) {
          clientURL = args[n + count++];
          // Enforced only if "-sms" was decoded earlier, because sms_flag is set while decoding
          // that option.
          if (sms_flag && !clientURL.startsWith("sms://")) {
            throw new SetupException("sms is supported but " + clientURL +
                                     " does not start with \"sms://\"");
          }
        } else
          throw new SetupException("Argument not set: clientURL");
      } else
        throw new SetupException("Argument not set: clientURL");
    } else
      count = super.decodeArg(args, n + count);

    return count;
  }
  
  /**
   * Get the URL defining the client connection.
   *
   * @return The <code>String</code> containing
   *         the client connection URL.
   */
  protected
  String getClientURL() {
    return clientURL;
  }
  
	
  protected
  MessageConnection getClientConnectionInstance() throws IOException {
	  // The caller owns the returned connection and must close it.
	  return (MessageConnection)Connector.open(getClientURL());
  }
}
