/*
 * Stand-in for the WMA (JSR 120) type javax.wireless.messaging.TextMessage, which MicroEmulator
 * lacks. It declares only the method the game calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);
}
