/*
 * Plain int codes 1 to 5; 0 is not one of them, so a LocalMessage whose status was never set holds
 * 0.
 */
package unnamed;

/** Send state of a stored or listed message (CommonBean status, LocalMessage send status). */
public class MessageStatus {
    public static final int SENDING = 1;
    public static final int SENT = 2;
    public static final int FAILED = 3;
    public static final int DELETED = 4;
    public static final int UNKNOWN = 5;
}
