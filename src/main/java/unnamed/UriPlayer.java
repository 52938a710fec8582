/*
 * Plays a Uri through one MediaPlayer that is reused across play calls. play stops any current
 * sound and resets the player so setDataSource is allowed again, then prepares synchronously on
 * the calling thread and starts. release stops and frees the player, after which it cannot be
 * used.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.io.IOException;

public class UriPlayer {

    private Context mContext;

    private MediaPlayer player;


    public UriPlayer(Context context) {

        mContext = context;

        player = new MediaPlayer();

    }


    public void play(@NonNull Uri uri) throws IOException, IllegalArgumentException,

            SecurityException, IllegalStateException {

        if (player.isPlaying()) {

            player.stop();

        }

        player.reset();

        player.setDataSource(mContext, uri);

        player.prepare();

        player.start();

    }

    public void release() {

        if (player.isPlaying()) {

            player.stop();

        }

        player.release();

    }

}
