package player;

import android.content.Context;
import android.media.MediaPlayer;

import app.sounds.SoundEffect;

/**
 * Makes the MediaPlayer that SoundPlayer uses for one sound.
 */
public interface PlayerConfig {
    MediaPlayer createPlayer(Context context, SoundEffect sound);
}
