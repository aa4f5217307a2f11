/*
 * Checks that send() on a client-mode message connection throws a SecurityException when the
 * permission named by permName is denied. The case opens a client connection into the inherited
 * con field, builds a text message with a short payload, and sends it. Each path after the
 * connection opens calls cleanUp, then returns a Status.
 */
package javasoft.sqe.tests.api.javax.wireless.messaging.security.MessageConnection;

import com.sun.tck.cldc.lib.Status;
import com.sun.tck.midp.javatest.agent.MIDletAgent;
import com.sun.tck.wma.lib.ClientModeTest;

import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SendTests extends ClientModeTest {

    /**
     * main method for command line execution
     */
    public static void main(String[] args){
        new SendTests().run(args, System.err, System.out).exit();
    }

    /**
     * Runs MessageConnection test cases
     */
    protected void runTestCases(){
        // The case runs only when the id "MessageConnection2001" is selected.
        if (isSelected("MessageConnection2001")) addStatus(MessageConnection2001());
    }

    public Status MessageConnection2001() {
        //-----test the send() method

       try {
           con=getClientConnectionInstance();
       } catch (IOException ioe) {
           ioe.printStackTrace();
           return Status.failed("Could not open a MessageConnection");
       }

       // The cast depends on newMessage returning a TextMessage for TEXT_MESSAGE. These steps sit
       // outside the try block, so only exceptions from send are mapped to a Status.
       TextMessage tm= (TextMessage)con.newMessage(MessageConnection.TEXT_MESSAGE);


       tm.setPayloadText("Text");


       try {
           // A send that completes without an exception fails the case inside the try block, so
           // nothing follows the catch clauses.
           con.send(tm);
           cleanUp();
           return Status.failed("SecurityException expected");
       } catch (java.io.IOException ioe) {
          cleanUp();
          return Status.failed("Unexpected IOException. SecurityException expected");
        } catch (java.lang.SecurityException se) {
           // Even with the exception, the case passes only when checkPermission(permName) returns
           // something other than 1.
           cleanUp();
           // 1 means the permission is allowed
           if (MIDletAgent.getContextMIDlet().checkPermission(permName)==1)
             return Status.failed("SE caught but checkPermission returned wrong value");
           else return Status.passed("OKAY");
        }
    }

}
