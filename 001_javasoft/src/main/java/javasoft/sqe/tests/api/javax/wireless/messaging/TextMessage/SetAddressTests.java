/*
 * Checks TextMessage address handling: getAddress must return exactly what setAddress stored,
 * including null. Each message is made from a briefly opened server connection. runTestCases runs
 * only the cases selected by name and records each returned Status.
 */
package javasoft.sqe.tests.api.javax.wireless.messaging.TextMessage;

import com.sun.tck.cldc.lib.Status;
import com.sun.tck.wma.lib.ServerModeTest;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.TextMessage;

/**
 * TextMessage
 */
public
class SetAddressTests extends ServerModeTest {

  private TextMessage getMessageInstance() {
    TextMessage msg = null;
    try {
      con = getServerConnectionInstance();
      msg = (TextMessage)con.newMessage("text");
      cleanUp();
    } catch (IOException e) {
      e.printStackTrace();
      log.println("Unexpected IOException while opening connection");
    }
    return msg;
  }

  public
  static
  void main(String[] args) {
      (new SetAddressTests()).run(args, System.err, System.out).exit();
  }

  protected
    void runTestCases() {
    if (isSelected("TextMessage1002")) addStatus(TextMessage1002());
    if (isSelected("TextMessage2003")) addStatus(TextMessage2003());
  }

  // setAddress() positive test
  public Status TextMessage1002() {
    // Empty, single-space and one-character strings test that edge values are stored as given. The
    // same message is reused, so each set overwrites the last.
    String[] addresses = new String[] {"some_valid_destination_address", "", " ", "z"};
    Message message = getMessageInstance();

    if (message == null) {
      return Status.failed("Could not create a TextMessage instance");
    }

    for (int i = 0; i < addresses.length; i++) {
      message.setAddress(addresses[i]);

      // equals compares contents, so a different String object with the same characters still
      // passes.
      if (!message.getAddress().equals(addresses[i])) {
	return Status.failed("getAddress returned wrong String : \"" 
			     + message.getAddress() + "\" while expected \""
			     + addresses[i] + "\"");
      }
    }
    return Status.passed("OKAY");
  }

  // setAddress() with null argument test
  public Status TextMessage2003() {
      Message message = getMessageInstance();

      if (message == null) {
	  return Status.failed("Could not create a TextMessage instance");
      }

      // setAddress must accept null; a NullPointerException here is a failure, and afterwards
      // getAddress must also return null.
      try {
	  message.setAddress(null);
      } catch (NullPointerException e) {
	  return Status.failed("Failed to set null address: " + e);
      }

      if (message.getAddress() != null) {
	  return Status.failed("getAddress returned wrong String : \"" 
			       + message.getAddress() + "\" while expected null");
      }

      return Status.passed("OKAY");
  }
}
