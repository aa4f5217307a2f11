/*
 * Stand-in for the Wireless Messaging API's MessageListener: told of each message that arrives
 * on a server connection.
 */
package javax.wireless.messaging;

public interface MessageListener {

  void notifyIncomingMessage(MessageConnection conn);
}
