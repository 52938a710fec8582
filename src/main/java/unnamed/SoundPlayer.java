/*
 * Plays one sound at a time through a single shared MediaPlayer, and every play first calls stop,
 * so a new sound releases the old one. Bundled sounds are mapped to a raw resource and an audio
 * stream and prepared synchronously. Voice clips from a URL are prepared asynchronously and report
 * to a callback. playerStream remembers the current sound's stream so the volume methods adjust
 * that stream. All access to player goes through the class lock.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.mm.michat.R;

/**
 * The app's short sounds (call rings, message, live shake) and voice clips from a URL, one at a
 * time: a new sound stops the one playing. Call rings repeat until stop().
 */
public class SoundPlayer {
    public static final int RING_INCOMING = 1;
    public static final int RING_OUTGOING = 2;
    public static final int MESSAGE_SOUND = 3;
    public static final int SHAKE_SOUND = 4;
    public static final int NO_USER_SOUND = 5;

    private static final String TAG = "SoundPlayer";
    /**
     * The player that is playing or preparing, or null; release and stop clear it.
     */
    private static MediaPlayer player;
    /**
     * The stream of the last started sound; the volume methods read it even after that sound has
     * ended.
     */
    private static int playerStream = AudioManager.STREAM_MUSIC;

    /**
     * 0 marks an unknown sound, and play returns early on it.
     */
    private static int rawOf(int sound) {
        switch (sound) {
            case RING_INCOMING:
                return R.raw.call_ring_incoming;
            case RING_OUTGOING:
                return R.raw.call_ring_outgoing;
            case MESSAGE_SOUND:
                return R.raw.messagesound;
            case SHAKE_SOUND:
                return R.raw.live_shake;
            case NO_USER_SOUND:
                return R.raw.live_no_user;
            default:
                return 0;
        }
    }

    /**
     * The rings and the outgoing tone use call-related streams and follow those volumes; the shake
     * and no-user sounds fall back to music.
     */
    private static int streamOf(int sound) {
        switch (sound) {
            case RING_INCOMING:
                return AudioManager.STREAM_RING;
            case RING_OUTGOING:
                return AudioManager.STREAM_VOICE_CALL;
            case MESSAGE_SOUND:
                return AudioManager.STREAM_NOTIFICATION;
            default:
                return AudioManager.STREAM_MUSIC;
        }
    }

    /** Plays one of the app's sounds; the rings loop. A sound that cannot play is only logged. */
    public static synchronized void play(int sound) {
        stop();
        int raw = rawOf(sound);
        Context context = AppHelper.getContext();
        // For an unknown sound or a missing context nothing plays, yet stop has already silenced
        // the previous sound.
        if (raw == 0 || context == null) {
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(raw);
            try {
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                // The descriptor is closed once setDataSource has run, whether that call succeeded
                // or not.
                afd.close();
            }
            playerStream = streamOf(sound);
            mp.setAudioStreamType(playerStream);
            // Only the two rings loop, so they end only through stop or another play.
            mp.setLooping(sound == RING_INCOMING || sound == RING_OUTGOING);
            // A sound that does not loop frees itself when it ends; release clears player only if
            // player is still this one.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer done) {
                    release(done);
                }
            });
            // Prepared synchronously, so start can follow at once on the calling thread.
            mp.prepare();
            mp.start();
            // Assigned only after start succeeds; on a failure the catch releases mp and player
            // stays null.
            player = mp;
        } catch (Exception e) {
            Logger.e(TAG, "play " + sound + ": " + e.getMessage());
            mp.release();
        }
    }

    /** Plays a voice clip; callback hears onComplete(index) at its end or error(index). */
    public static synchronized void play(String url, final int index, final PlayCallback callback) {
        stop();
        final MediaPlayer mp = new MediaPlayer();
        try {
            // Voice clips always use the music stream, which is the stream getVolume reads.
            playerStream = AudioManager.STREAM_MUSIC;
            mp.setAudioStreamType(playerStream);
            mp.setDataSource(url);
            // Playback begins only once preparation finishes, so isPlaying reads false until then.
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer ready) {
                    ready.start();
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer done) {
                    release(done);
                    if (callback != null) {
                        callback.onComplete(index);
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer failed, int what, int extra) {
                    release(failed);
                    if (callback != null) {
                        callback.error(index);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            // Set before prepareAsync, so a stop during preparation still releases this player.
            player = mp;
            mp.prepareAsync();
        } catch (Exception e) {
            Logger.e(TAG, "play " + url + ": " + e.getMessage());
            // A setup failure releases mp and reports error(index) right away, on the calling
            // thread.
            release(mp);
            if (callback != null) {
                callback.error(index);
            }
        }
    }

    private static synchronized void release(MediaPlayer mp) {
        // The identity check stops a late callback from an old player from clearing the newer one.
        if (player == mp) {
            player = null;
        }
        mp.release();
    }

    public static synchronized boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Stops whatever plays. */
    public static synchronized void stop() {
        if (player != null) {
            // The field is cleared before stopping, so it never points at a released player.
            MediaPlayer mp = player;
            player = null;
            try {
                // stop throws IllegalStateException on a player that has not been prepared yet;
                // release still follows.
                mp.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            mp.release();
        }
    }

    /** The volume of the stream voice clips play on. */
    public static int getVolume(AudioManager am) {
        // Reads the music stream rather than playerStream, so it reports the voice clip volume
        // whatever played last.
        return am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** A volume key while a sound plays turns that sound's stream up. */
    public static void increaseVolume(AudioManager am) {
        // Does nothing when no sound is playing.
        if (am != null && isPlaying()) {
            am.adjustStreamVolume(playerStream, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    public static void decreaseVolume(AudioManager am) {
        if (am != null && isPlaying()) {
            am.adjustStreamVolume(playerStream, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }
}
