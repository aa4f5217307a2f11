/*
 * Stand-in for the Wireless Messaging API's MessageConnection: only the members the conformance
 * tests call. The sms:// implementation is org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

  String TEXT_MESSAGE = "text";

  String BINARY_MESSAGE = "binary";

  Message newMessage(String type);

  void send(Message msg) throws IOException;

  Message receive() throws IOException;

  void setMessageListener(MessageListener l) throws IOException;
}
