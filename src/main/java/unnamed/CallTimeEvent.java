/*
 * Carries one tick of elapsed call time from CallState to subscribers on the event bus.
 */
package unnamed;

/**
 * A tick of the call timer (CallState): type TYPE_TIME with the time since the call started, in
 * ms. Posted on the main thread once a second while a call runs.
 */
public class CallTimeEvent {
    public static final int TYPE_TIME = 3;

    public int type;
    public long time;

    public CallTimeEvent(int type, long time) {
        this.type = type;
        this.time = time;
    }
}
