/*
 * Checks that receive() on a server-mode message connection is refused with a SecurityException
 * when the permission named by permName is not granted. The case opens a connection into the
 * inherited con field, calls receive, and maps the outcome to a Status. Once the connection is
 * open, cleanUp is called before every return.
 */
package javasoft.sqe.tests.api.javax.wireless.messaging.security.MessageConnection;

import com.sun.tck.cldc.lib.Status;
import com.sun.tck.midp.javatest.agent.MIDletAgent;
import com.sun.tck.wma.lib.ServerModeTest;

import java.io.IOException;

public class Receive1Tests extends ServerModeTest {



    /**
     * main method for command line execution
     */
    public static void main(String[] args){
        new Receive1Tests().run(args, System.err, System.out).exit();
    }

    /**
     * Runs MessageConnection test cases
     */
    protected void runTestCases(){
        // The case runs only when the id "MessageConnection2004" is selected; otherwise no status
        // is added.
        if (isSelected("MessageConnection2004")) addStatus(MessageConnection2004());
    }


    public Status MessageConnection2004() {
        //-----test the receive() method


       try {
           con=getServerConnectionInstance();
       } catch (IOException ioe) {
           ioe.printStackTrace();
           return Status.failed("Could not open a MessageConnection");
       }

       try {
           // The case can pass only if receive throws a SecurityException; an IOException or a
           // normal return fails it.
           con.receive();
       } catch (java.io.IOException ioe) {
          cleanUp();
          return Status.failed("SecurityException expected");
        } catch (java.lang.SecurityException se) {
           // The exception alone is not enough: the case also requires checkPermission(permName)
           // to return something other than 1.
           cleanUp();
           // 1 means the permission is allowed
           if (MIDletAgent.getContextMIDlet().checkPermission(permName)==1)
             return Status.failed("SE caught but checkPermission returned wrong value");
           else
             return Status.passed("OKAY");
        }

       cleanUp();
       return Status.failed("SecurityException expected");
    }





}
