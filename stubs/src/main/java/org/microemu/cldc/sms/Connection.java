/*
 * Stand-in for a device's sms:// protocol of the Wireless Messaging API. MicroEmulator's Connector
 * finds it by its name, org.microemu.cldc.<scheme>.Connection, on the JVM class path.
 * "sms://:PORT" opens a server connection on PORT, "sms://+NUMBER:PORT" a client one. A text
 * message sent to a port is delivered, in this JVM, to the server connection open on that port.
 * send needs javax.wireless.messaging.sms.send, receive and setMessageListener need
 * javax.wireless.messaging.sms.receive: the current MIDlet's checkPermission must answer 1, else
 * a SecurityException is thrown (also when no MIDlet runs). The MIDlet sees only javax types, so
 * one copy of this class serves both a plain main and MIDlets in the emulator.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.MIDletBridge;
import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {

  /** Open server connections by port. */
  private static final Hashtable<Integer, Connection> servers = new Hashtable<Integer, Connection>();

  private String url;
  /** The port of a server connection, null for a client one. */
  private Integer port;
  private final Vector<Message> inbox = new Vector<Message>();
  private MessageListener listener;
  private boolean closed;

  public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
      throws IOException {
    int colon = name.lastIndexOf(':');
    if (!name.startsWith("sms://") || colon < 6) {
      throw new IllegalArgumentException("Not an sms:// URL with a port: " + name);
    }
    url = name;
    Integer p = Integer.valueOf(name.substring(colon + 1));
    if (colon == 6) {
      synchronized (servers) {
        if (servers.containsKey(p)) {
          throw new IOException("Port " + p + " is in use");
        }
        servers.put(p, this);
      }
      port = p;
    }
    return this;
  }

  public Message newMessage(String type) {
    if (!TEXT_MESSAGE.equals(type)) {
      throw new IllegalArgumentException("Unsupported message type: " + type);
    }
    Text msg = new Text();
    if (port == null) {
      msg.setAddress(url);
    }
    return msg;
  }

  public void send(Message msg) throws IOException {
    check("javax.wireless.messaging.sms.send", false);
    String to = msg.getAddress();
    Text copy = new Text();
    copy.setAddress(url);
    copy.setPayloadText(((TextMessage)msg).getPayloadText());
    Connection server = servers.get(Integer.valueOf(to.substring(to.lastIndexOf(':') + 1)));
    if (server != null) {
      server.deliver(copy);
    }
  }

  public synchronized Message receive() throws IOException {
    check("javax.wireless.messaging.sms.receive", true);
    try {
      while (!closed && inbox.isEmpty()) {
        wait();
      }
    } catch (InterruptedException e) {
      throw new InterruptedIOException("receive interrupted");
    }
    check("javax.wireless.messaging.sms.receive", true);
    Message msg = inbox.firstElement();
    inbox.removeElementAt(0);
    return msg;
  }

  public synchronized void setMessageListener(MessageListener l) throws IOException {
    check("javax.wireless.messaging.sms.receive", true);
    listener = l;
  }

  public synchronized void close() {
    if (!closed && port != null) {
      servers.remove(port);
    }
    closed = true;
    notifyAll();
  }

  private void deliver(Message msg) {
    final MessageListener l;
    synchronized (this) {
      inbox.addElement(msg);
      notifyAll();
      l = listener;
    }
    if (l != null) {
      new Thread() {
        public void run() {
          l.notifyIncomingMessage(Connection.this);
        }
      }.start();
    }
  }

  /** Refuses work without the permission, on a closed connection, and where a server one is needed. */
  private void check(String permission, boolean server) throws IOException {
    MIDlet midlet = MIDletBridge.getCurrentMIDlet();
    if (midlet == null || midlet.checkPermission(permission) != 1) {
      throw new SecurityException("No permission " + permission);
    }
    if (closed) {
      throw new IOException("Connection is closed: " + url);
    }
    if (server && port == null) {
      throw new IOException("Not a server connection: " + url);
    }
  }

  static class Text implements TextMessage {
    private String address;
    private String text;

    public String getAddress() {
      return address;
    }

    public void setAddress(String addr) {
      address = addr;
    }

    public String getPayloadText() {
      return text;
    }

    public void setPayloadText(String data) {
      text = data;
    }
  }
}
