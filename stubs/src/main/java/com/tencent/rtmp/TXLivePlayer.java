// Stand-in for the Tencent LiteAV player SDK (outside code, not available here): a player that checks the stream or file answers and reports playing or gone to its listener, without decoding.
package com.tencent.rtmp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.PlaceholderVideo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * startPlay answers at once (0, or -1 for an empty url, -2 for one it cannot play) and then, on
 * the main thread: a local file plays when it exists (PLAY_ERR_FILE_NOT_FOUND otherwise); an
 * http(s) url plays when it answers below 400; an rtmp url plays when its host is the loopback or
 * its port takes a connection. Anything else that does not answer gives PLAY_ERR_NET_DISCONNECT.
 * Files report progress each second and PLAY_EVT_PLAY_END at the duration a placeholder video
 * holds; network live streams are checked again every few seconds and reported gone when they stop
 * answering.
 */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    static final long LIVE_CHECK_INTERVAL_MS = 5000;
    private static final ExecutorService PROBES = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "txliveplayer-probe");
        t.setDaemon(true);
        return t;
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    private TXCloudVideoView playerView;
    private ITXLivePlayListener listener;
    private TXLivePlayConfig config = new TXLivePlayConfig();
    private boolean hardwareDecode;
    private int renderRotation;
    private int renderMode;

    private int session;
    private boolean playing;
    private boolean paused;
    private long positionMs;
    private long durationMs;

    /**
     * context is ignored here.
     */
    public TXLivePlayer(Context context) {
    }

    /**
     * Nothing is ever drawn into this view, and stopPlay(true) only clears it, while the LiteAV
     * player renders video into it.
     */
    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    /**
     * Like rotation and render mode, this setting is only stored and has no effect, since no video
     * is decoded.
     */
    public void enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public int startPlay(final String url, int playType) {
        if (url == null || url.trim().isEmpty()) {
            return -1;
        }
        final Uri uri = Uri.parse(url.trim());
        final String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        final boolean local = playType == PLAY_TYPE_LOCAL_VIDEO || scheme.equals("file") || url.startsWith("/");
        if (!local && !scheme.equals("http") && !scheme.equals("https") && !scheme.equals("rtmp")) {
            return -2;
        }
        stopPlay(false);
        final int id = ++session;
        playing = true;
        paused = false;
        positionMs = 0;
        durationMs = 0;
        final boolean live = !local && (playType == PLAY_TYPE_LIVE_RTMP || playType == PLAY_TYPE_LIVE_FLV
                || playType == PLAY_TYPE_LIVE_RTMP_ACC || scheme.equals("rtmp"));
        // Instead of decoding, the probe only checks that the source answers, and onNetStatus is
        // never called, while the LiteAV player reports network status to it regularly.
        PROBES.execute(() -> {
            if (local) {
                File file = new File(scheme.equals("file") ? uri.getPath() : url);
                if (!file.isFile()) {
                    post(id, () -> fail(TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND, "文件不存在"));
                    return;
                }
                // The duration comes from PlaceholderVideo's duration field, not from the media;
                // with 0, progress runs on and PLAY_EVT_PLAY_END never comes.
                long duration = PlaceholderVideo.getInt(PlaceholderVideo.read(file), "duration", 0);
                post(id, () -> begin(id, false, duration));
            } else if (answers(uri, scheme)) {
                // A loopback rtmp stream always plays; other live streams are watched.
                boolean watch = live && !(scheme.equals("rtmp") && isLoopback(uri.getHost()));
                post(id, () -> {
                    begin(id, live, 0);
                    if (watch) {
                        watch(id, uri, scheme);
                    }
                });
            } else {
                post(id, () -> fail(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, "网络断开，无法播放"));
            }
        });
        return 0;
    }

    /** Asks the stream again every LIVE_CHECK_INTERVAL_MS and reports it gone once it stops answering. */
    private void watch(final int id, final Uri uri, final String scheme) {
        main.postDelayed(() -> {
            if (id != session || !playing) {
                return;
            }
            PROBES.execute(() -> {
                boolean ok = answers(uri, scheme);
                post(id, () -> {
                    if (ok) {
                        watch(id, uri, scheme);
                    } else {
                        fail(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, "网络断开，无法播放");
                    }
                });
            });
        }, LIVE_CHECK_INTERVAL_MS);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Jumps to a position in seconds (files). */
    public void seek(int seconds) {
        positionMs = Math.max(0, seconds * 1000L);
        if (durationMs > 0 && positionMs > durationMs) {
            positionMs = durationMs;
        }
    }

    public int stopPlay(boolean clearLastFrame) {
        session++;
        playing = false;
        paused = false;
        main.removeCallbacksAndMessages(null);
        if (clearLastFrame && playerView != null) {
            playerView.removeVideoView();
        }
        return 0;
    }

    private void post(final int id, final Runnable r) {
        main.post(() -> {
            if (id == session && playing) {
                r.run();
            }
        });
    }

    private void begin(final int id, boolean live, long duration) {
        durationMs = duration;
        if (live) {
            report(TXLiveConstants.PLAY_EVT_CONNECT_SUCC, "已连接服务器");
            report(TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN, "开始拉流");
        }
        report(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, "收到首帧画面");
        report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "开始播放");
        if (!live) {
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (id != session || !playing) {
                        return;
                    }
                    if (!paused) {
                        positionMs += 1000;
                    }
                    if (durationMs > 0 && positionMs >= durationMs) {
                        positionMs = durationMs;
                        reportProgress();
                        playing = false;
                        report(TXLiveConstants.PLAY_EVT_PLAY_END, "播放结束");
                        return;
                    }
                    if (!paused) {
                        reportProgress();
                    }
                    main.postDelayed(this, 1000);
                }
            }, 1000);
        }
    }

    private void fail(int event, String message) {
        playing = false;
        report(event, message);
    }

    private void reportProgress() {
        Bundle b = new Bundle();
        b.putString(TXLiveConstants.EVT_DESCRIPTION, "播放进度");
        b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, (int) (positionMs / 1000));
        b.putInt(TXLiveConstants.EVT_PLAY_DURATION, (int) (durationMs / 1000));
        if (listener != null) {
            listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, b);
        }
    }

    private void report(int event, String message) {
        Bundle b = new Bundle();
        b.putString(TXLiveConstants.EVT_DESCRIPTION, message);
        if (listener != null) {
            listener.onPlayEvent(event, b);
        }
    }

    private static boolean isLoopback(String host) {
        if (host == null) {
            return false;
        }
        if (host.equalsIgnoreCase("localhost")) {
            return true;
        }
        try {
            return InetAddress.getByName(host).isLoopbackAddress();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean answers(Uri uri, String scheme) {
        int timeout = config.connectTimeoutMs;
        if (scheme.equals("rtmp")) {
            // A loopback rtmp url counts as playing without any connection, whereas the LiteAV
            // player must reach the stream.
            if (isLoopback(uri.getHost())) {
                return true;
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 1935), timeout);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestProperty("Range", "bytes=0-0");
            return conn.getResponseCode() < 400;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
