/*
 * Stand-in for the Wireless Messaging API's TextMessage: only the members the conformance tests
 * call.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

  String getPayloadText();

  void setPayloadText(String data);
}
