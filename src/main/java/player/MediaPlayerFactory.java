package player;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.annotation.RawRes;

public class MediaPlayerFactory {

    /**
     * MediaPlayer.create returns null when the resource cannot be prepared. A bare player is
     * returned then, so that starting it reports the failure to the error listener.
     */
    public static MediaPlayer create(Context context, @RawRes int resId, boolean looping,
                                     MediaPlayer.OnErrorListener errorListener) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        if (player == null) player = new MediaPlayer();
        player.setLooping(looping);
        player.setOnErrorListener(errorListener);
        return player;
    }
}
