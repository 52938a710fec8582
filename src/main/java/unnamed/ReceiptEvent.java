/*
 * Carries one batch of read receipts: the peers that have read my messages.
 */
package unnamed;

/**
 * The peers that have read my messages, one batch of read receipts of the IM.
 */
public class ReceiptEvent {
    /**
     * getPeers returns this same array, not a copy.
     */
    private final String[] peers;

    public ReceiptEvent(String[] peers) {
        this.peers = peers;
    }

    public String[] getPeers() {
        return peers;
    }
}
