/*
 * A single callback that passes on an output mode of 1 or 0.
 */
package unnamed;

/**
 * Told by HeadsetReceiver which output to use: 1 the earpiece (a headset is in), 0 the speaker.
 */
public interface AudioModeListener {
    void setMode(int mode);
}
