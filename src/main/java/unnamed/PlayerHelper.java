/*
 * Wraps one TXLivePlayer and the video view it draws into. Each startPlay clears the old stream
 * and listener, then starts the new URL with a play type picked from its text. Player events are
 * forwarded with the caller's slot index. After destroy the helper holds nothing, and startPlay
 * does nothing.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays one waiting host's stream into one video view of the audience grid and passes the
 * player's events on with the slot index.
 */
public class PlayerHelper {
    /**
     * Both fields become null after destroy().
     */
    private TXLivePlayer player;
    private TXCloudVideoView videoView;

    public PlayerHelper(TXLivePlayer player, TXCloudVideoView videoView) {
        this.player = player;
        this.videoView = videoView;
    }

    /**
     * Stops what plays, then plays url (rtmp live, http(s) .flv live, or else an http file).
     */
    public void startPlay(String url, final int index, final PlayEventListener listener) {
        // An empty URL, or a call after destroy(), does nothing.
        if (player == null || StringUtils.isEmpty(url)) {
            return;
        }
        // Detaches the previous listener and stops the old stream, so no events from it arrive
        // tagged with the new index.
        stopPlay();
        player.setPlayerView(videoView);
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (listener != null) {
                    // A null Bundle is replaced by an empty one so listeners never have to check
                    // for null.
                    listener.onPlayEvent(event, param == null ? new Bundle() : param, index);
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        player.startPlay(url, playTypeOf(url));
    }

    public void stopPlay() {
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(true);
        }
    }

    /**
     * Stops like stopPlay, then drops both references, so any later startPlay returns at its null
     * check.
     */
    public void destroy() {
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(true);
        }
        player = null;
        videoView = null;
    }

    private static int playTypeOf(String url) {
        String lower = url.trim().toLowerCase();
        if (lower.startsWith("rtmp://")) {
            return TXLivePlayer.PLAY_TYPE_LIVE_RTMP;
        }
        if ((lower.startsWith("http://") || lower.startsWith("https://")) && lower.contains(".flv")) {
            return TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        }
        if (lower.contains(".m3u8")) {
            return TXLivePlayer.PLAY_TYPE_VOD_HLS;
        }
        return TXLivePlayer.PLAY_TYPE_VOD_MP4;
    }
}
