/*
 * Requests and abandons audio focus on the voice call stream through one fixed dispatcher, which
 * forwards each focus change to every added listener. The same dispatcher object is passed to both
 * the request and the abandon, so the system can match the two calls. Abandoning also empties the
 * listener list, so listeners must be added again before the next request.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The call's audio focus on the voice call stream; focus changes go to the added listeners.
 */
public class AudioFocusManager {
    private static AudioFocusManager instance;
    /**
     * Copy-on-write, so listeners can be added or cleared while the dispatcher is iterating over
     * them on another thread.
     */
    private final List<AudioManager.OnAudioFocusChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean holding;

    private final AudioManager.OnAudioFocusChangeListener dispatcher = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            for (AudioManager.OnAudioFocusChangeListener l : listeners) {
                l.onAudioFocusChange(focusChange);
            }
        }
    };

    public static synchronized AudioFocusManager getInstance() {
        if (instance == null) {
            instance = new AudioFocusManager();
        }
        return instance;
    }

    private AudioManager audioManager() {
        return (AudioManager) AppHelper.getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void addListener(AudioManager.OnAudioFocusChangeListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears a change once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** durationHint: AudioManager.AUDIOFOCUS_GAIN (1), _GAIN_TRANSIENT (2), ... True when granted. */
    public boolean requestFocus(int durationHint) {
        int result = audioManager().requestAudioFocus(dispatcher, AudioManager.STREAM_VOICE_CALL, durationHint);
        // Any result other than granted, whether delayed or failed, counts as not holding the
        // focus.
        holding = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return holding;
    }

    /** Gives the focus back and forgets the listeners. */
    public void abandonFocus() {
        audioManager().abandonAudioFocus(dispatcher);
        holding = false;
        listeners.clear();
    }
}
