/*
 * Event object carrying the id of the live room to leave.
 */
package unnamed;

/**
 * Asks the full-screen live room to leave room roomId and close.
 */
public class ExitRoomEvent {
    public String roomId;

    public ExitRoomEvent(String roomId) {
        this.roomId = roomId;
    }
}
