/*
 * Stand-in for the Wireless Messaging API's Message (no build of that API is to be had here):
 * only the members the conformance tests call.
 */
package javax.wireless.messaging;

public interface Message {

  String getAddress();

  void setAddress(String addr);
}
