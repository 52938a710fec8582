/*
 * Keeps at most one MediaPlayer in a lazily created singleton. play stops the current clip,
 * creates a player, prepares it synchronously, starts it and then tells the callback; stop
 * releases the player and tells the callback. The mediaPlayer field marks the current player, so a
 * listener firing for a replaced player never stops the player that replaced it.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one voice clip (a local file or a URL) at a time. Starting a clip stops the one playing;
 * the Callback hears when playback starts and when it stops (stop() or the clip's end).
 */
public class VoicePlayer {
    private static VoicePlayer instance;

    public interface Callback {
        void onPlayStart();

        void onPlayStop();

        void onPlayPause();
    }

    /**
     * Null when nothing is playing. stop nulls it before releasing, so a stop called from inside
     * onPlayStop returns at once.
     */
    private MediaPlayer mediaPlayer;
    private Callback callback;

    private VoicePlayer() {
    }

    public static synchronized VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A clip that can't be opened is reported like MediaPlayer reports a playback error: the
     * error listener, then (unless it returns true) the completion listener.
     */
    public void play(String path, final MediaPlayer.OnCompletionListener completionListener,
                     final MediaPlayer.OnErrorListener errorListener) {
        // Stopping first fires onPlayStop for the old clip before onPlayStart for the new one.
        stop();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
                // The listener may have stopped it already.
                if (mediaPlayer == player) {
                    stop();
                }
            }
        });
        player.setOnErrorListener(errorListener);
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(path);
            // prepare blocks until the source is ready, which for a URL means network reads on the
            // calling thread.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger.e("VoicePlayer", "play " + path + " failed: " + e);
            // The exception is reported as MEDIA_ERROR_UNKNOWN with extra 0; the error listener's
            // true return skips the completion listener.
            boolean handled = errorListener != null && errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            if (!handled && completionListener != null) {
                completionListener.onCompletion(player);
            }
            // The listeners may already have started another clip. Only the player made here is
            // stopped, which releases it and fires onPlayStop although onPlayStart never fired.
            if (mediaPlayer == player) {
                stop();
            }
            return;
        }
        if (callback != null) {
            callback.onPlayStart();
        }
    }

    /** Stops and releases the playing clip, if any. */
    public void stop() {
        MediaPlayer player = mediaPlayer;
        if (player == null) {
            return;
        }
        mediaPlayer = null;
        try {
            // Whether or not stop is accepted, release still runs, so the player's resources are
            // always freed.
            player.stop();
        } catch (IllegalStateException e) {
            // it never started
        }
        player.release();
        if (callback != null) {
            callback.onPlayStop();
        }
    }
}
