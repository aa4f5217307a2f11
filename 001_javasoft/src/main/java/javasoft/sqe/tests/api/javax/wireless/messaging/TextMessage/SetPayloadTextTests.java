/*
 * Checks that TextMessage stores payload text as given: each string set with setPayloadText, and
 * null, must come back unchanged from getPayloadText. Each case gets its message from a helper
 * that opens the server connection, creates a "text" message, and closes the connection before
 * returning it.
 */
package javasoft.sqe.tests.api.javax.wireless.messaging.TextMessage;

import com.sun.tck.cldc.lib.Status;
import com.sun.tck.wma.lib.ServerModeTest;

import java.io.IOException;

import javax.wireless.messaging.TextMessage;

/**
 * TextMessage
 */
public 

class SetPayloadTextTests  extends ServerModeTest {

  private TextMessage getMessageInstance() {
    TextMessage msg = null;

    // The connection goes into the inherited con field so that the no-argument cleanUp can close
    // it; if opening fails, the method returns null.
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
      (new SetPayloadTextTests()).run(args, System.err, System.out).exit();
  }

  protected
    void runTestCases() {
    if (isSelected("TextMessage1001")) addStatus(TextMessage1001());
    if (isSelected("TextMessage2002")) addStatus(TextMessage2002());
  }

  // setPayloadText() positive test
  public Status TextMessage1001() {
    String[] payloadTexts = new String[] {"A test message", "", " ", "z"};
    TextMessage message = getMessageInstance();

    if (message == null) {
      return Status.failed("Could not create a TextMessage instance");
    }

    for (int i = 0; i < payloadTexts.length; i++) {
      message.setPayloadText(payloadTexts[i]);

      // Reading back right after each set checks that every new value replaces the previous one,
      // including the empty and single-space strings.
      if (!message.getPayloadText().equals(payloadTexts[i])) {
	return Status.failed("getPayloadText returned wrong String : \""
			     + message.getPayloadText() + "\" while expected \"" + payloadTexts[i] + "\"");
      }
    }
    return Status.passed("OKAY");
  }

  // setPayloadText() with null argument test
  public Status TextMessage2002() {
    TextMessage message = getMessageInstance();

    if (message == null) {
      return Status.failed("Could not create a TextMessage instance");
    }

    // A NullPointerException from setPayloadText counts as a failure: null must be accepted and
    // then read back as null.
    try {
        message.setPayloadText(null);
    } catch(NullPointerException e) {
	return Status.failed("Failed to set null payload text: " + e);
    }

    if (message.getPayloadText() != null) {
      return Status.failed("getPayloadText returned wrong String : \""
			   + message.getPayloadText() + "\" while expected null");
    }
    return Status.passed("OKAY");
  }
}
