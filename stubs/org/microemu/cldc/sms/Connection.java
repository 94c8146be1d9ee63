/*
 * Stand-in for a phone's WMA "sms:" protocol, which MicroEmulator lacks. MicroEmulator's Connector
 * looks up org.microemu.cldc.<scheme>.Connection by name, so Connector.open("sms://...") returns
 * this object. Nothing here can send a text message: send always throws, so every paid SMS unlock
 * in the game answers "unpaid".
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection, TextMessage {
    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        return this;
    }

    public Message newMessage(String type) {
        return this;
    }

    public void setPayloadText(String text) {
    }

    public void send(Message msg) throws IOException {
        throw new IOException("no SMS service in this emulator");
    }

    public void close() {
    }
}
