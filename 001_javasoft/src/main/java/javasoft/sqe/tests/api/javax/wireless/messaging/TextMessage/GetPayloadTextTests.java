/*
 * Checks that a TextMessage freshly created from a server connection has null payload text. The
 * helper opens the connection into the shared con field, makes a "text" message, and closes the
 * connection before the message is examined.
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

class GetPayloadTextTests extends ServerModeTest {

  private TextMessage getMessageInstance() {
    TextMessage msg = null;

    // On IOException, msg stays null, which TextMessage2001 reports as a failed status rather than
    // an exception.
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
      (new GetPayloadTextTests()).run(args, System.err, System.out).exit();
  }


  protected
    void runTestCases() {
       if (isSelected("TextMessage2001")) addStatus(TextMessage2001());
  }

  // getPayloadText() null value test
  public Status TextMessage2001() {
    TextMessage message = getMessageInstance();

    if (message == null) {
      return Status.failed("Could not create a TextMessage instance");
    }

    if (message.getPayloadText() != null) {
      return Status.failed("Newly created message payload is: \"" + message.getPayloadText()
			   + "\" while expected null");
    }

    return Status.passed("OKAY");
  }
}
