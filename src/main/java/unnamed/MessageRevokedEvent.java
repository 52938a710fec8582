/*
 * Holds the LocalMessage rebuilt from the blanked row; the reference is fixed, but the item itself
 * stays mutable.
 */
package unnamed;

/** A message was revoked (by this user or by the peer); its stored copy is already blanked. */
public class MessageRevokedEvent {
    private final LocalMessage message;

    public MessageRevokedEvent(LocalMessage message) {
        this.message = message;
    }

    public LocalMessage getMessage() {
        return message;
    }
}
