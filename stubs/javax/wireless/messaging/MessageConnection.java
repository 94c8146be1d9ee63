/*
 * Stand-in for the WMA (JSR 120) type javax.wireless.messaging.MessageConnection, which
 * MicroEmulator lacks. It declares only the constant and methods the game calls; the connection
 * that Connector.open("sms://...") returns here is org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
