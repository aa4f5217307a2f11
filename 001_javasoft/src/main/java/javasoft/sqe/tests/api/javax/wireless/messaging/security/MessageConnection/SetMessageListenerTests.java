/*
 * Checks that registering a message listener on a server-mode connection throws a
 * SecurityException when the permission named by permName is denied. The case opens a connection
 * into the inherited con field and passes an anonymous listener to setMessageListener. It then
 * calls cleanUp and returns a Status that depends on which exception, if any, was thrown.
 */
package javasoft.sqe.tests.api.javax.wireless.messaging.security.MessageConnection;

import com.sun.tck.cldc.lib.Status;
import com.sun.tck.midp.javatest.agent.MIDletAgent;
import com.sun.tck.wma.lib.ServerModeTest;

import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

public class SetMessageListenerTests extends ServerModeTest {



    /**
     * main method for command line execution
     */
    public static void main(String[] args){
        new SetMessageListenerTests().run(args, System.err, System.out).exit();
    }

    /**
     * Runs MessageConnection test cases
     */
    protected void runTestCases(){
        // The case runs only when the id "MessageConnection2003" is selected.
        if (isSelected("MessageConnection2003")) addStatus(MessageConnection2003());
    }


    public Status MessageConnection2003() {
        //-----test the setMessageListener() method


       try {
           con=getServerConnectionInstance();
       } catch (IOException ioe) {
           ioe.printStackTrace();
           return Status.failed("Could not open a MessageConnection");
       }

       try {
           // The listener does nothing, because the case tests only whether registration is
           // permitted, not message delivery.
           con.setMessageListener(new MessageListener() {
               public void notifyIncomingMessage(MessageConnection mc) {
               }

           });
       } catch (java.io.IOException ioe) {
          // An IOException fails the case just as a normal return does; only a SecurityException
          // can pass.
          cleanUp();
          return Status.failed("SecurityException expected");
        } catch (java.lang.SecurityException se) {
           // A pass also requires checkPermission(permName) to return something other than 1,
           // since 1 marks the permission as allowed.
           cleanUp();
           // 1 means the permission is allowed
           if (MIDletAgent.getContextMIDlet().checkPermission(permName)==1)
             return Status.failed("SE caught but checkPermission returned wrong value");
           else
             return Status.passed("OKAY");
        }

       // Reached only when registration succeeded, which counts as a failure.
       cleanUp();
       return Status.failed("SecurityException expected");
    }

}
