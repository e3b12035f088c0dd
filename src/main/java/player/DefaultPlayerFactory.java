package player;

import android.content.Context;
import android.media.MediaPlayer;

import app.sounds.SoundEffect;

/**
 * Plays each sound from its raw resource, looped.
 */
public class DefaultPlayerFactory implements PlayerConfig {

    @Override
    public MediaPlayer createPlayer(Context context, SoundEffect sound) {
        return MediaPlayerFactory.create(context, sound.getResId(), true, null);
    }
}
