/*
 * Stand-in for the WMA (JSR 120) type javax.wireless.messaging.Message, which MicroEmulator lacks.
 * It declares only what the game uses: nothing beyond the type itself.
 */
package javax.wireless.messaging;

public interface Message {
}
