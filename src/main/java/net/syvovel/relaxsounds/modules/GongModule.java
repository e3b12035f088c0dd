/*
 * Rings a gong once per timer run, when the remaining time drops to the configured interval. It
 * listens to the TimerModule: each tick checks the seconds left, while timer start and finish
 * clear the in-progress flag so the next run can ring again. The gong only sounds if playback is
 * running at that moment. The interval is saved in preferences, and only a positive interval makes
 * the gong active. Each ring uses a new MediaPlayer, released on completion or before the next
 * ring.
 */
package net.syvovel.relaxsounds.modules;

import android.content.Context;
import android.media.MediaPlayer;

import net.syvovel.watersounds.R;

import analytics.AnalyticsEvent;
import controllers.GongController;
import player.GongPlayerException;
import player.MediaPlayerFactory;
import app.sounds.AppConfig;
import app.support.Analytics;
import app.support.Preferences;

class GongModule implements GongController {

    private Context context;
    //Gong consist of time - each X minutes, and MediaPlayer instance
    private int intervalMinutes;
    /**
     * Null when no gong is loaded; releaseGongPlayer resets it to null.
     */
    private MediaPlayer gongPlayer;
    //track if gong is currently playing, to avoid double check timings
    private boolean gongInProgress = false;
    //whether the gong feature is available
    private boolean available = false;
    /**
     * Derived from intervalMinutes by refreshActiveState, never set directly.
     */
    private boolean active = false;

    GongModule(Context c) {
        // When unavailable, context, interval and the timer listener are not set up, so ticks
        // never reach checkGongTime and getIntervalMinutes returns 0 until setInterval is called.
        available = AppConfig.getInstance().isGongAvailable();
        if (available) {
            this.context = c;

            //Load from preferences
            this.intervalMinutes = Preferences.get(Preferences.GONG_INTERVAL);
            refreshActiveState();

            // Creates the timer module through ModuleManager if it doesn't exist yet; the listener
            // stays registered for the module's lifetime.
            ModuleManager.getInstance().getTimer().addListener(new TimerModule.TimerListener() {
                @Override
                public void onTimerStarted() {
                    gongInProgress = false;
                }

                @Override
                public void onTimerTick(int secondsLeft) {
                    checkGongTime(secondsLeft);
                }

                @Override
                public void onTimerFinished() {
                    gongInProgress = false;
                }
            });
        }
    }


    private void checkGongTime(long secondsLeft) {
        //first condition - gong is active, second - is not in progress
        if (active && !gongInProgress) {
            // Example: interval 5 gives a threshold of 300 seconds, so with a 20-minute timer the
            // first tick at 300 seconds or fewer triggers; a timer shorter than 300 seconds
            // triggers on its first tick.
            if (intervalMinutes * 60 >= secondsLeft) {
                // The flag is set even when playback is paused, so a paused session skips the gong
                // for the rest of this timer run.
                gongInProgress = true;
                //if playback is running, play gong
                if (ModuleManager.getInstance().getPlayback().isPlaying())
                    playGong();
            }
        }
    }

    private void playGong() {
        // Releasing first means a new ring never leaves an earlier player allocated.
        releaseGongPlayer();

        gongPlayer = MediaPlayerFactory.create(context, R.raw.gong_bell, false, new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                //log error (with exception)
                GongPlayerException exception =
                        new GongPlayerException("Gong media player onError what: "
                                + what + " extra: " + extra);
                Analytics.logException(exception);
                // Returning false lets the completion listener run, which releases the player.
                return false;
            }
        });
        // Completion frees the player right after the single play-through, which was created
        // without looping.
        gongPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                releaseGongPlayer();
            }
        });
        gongPlayer.start();
        Analytics.logEvent(AnalyticsEvent.GONG_PLAYED);
    }

    private void releaseGongPlayer() {
        if (gongPlayer != null) {
            gongPlayer.reset();
            gongPlayer.release();
            // Nulling the field marks that no player is held, so a second release call is
            // harmless.
            gongPlayer = null;
        }
    }

    @Override
    public void setInterval(int intervalMinutes) {
        this.intervalMinutes = intervalMinutes;
        // The new interval is saved before active is recomputed, and clearing gongInProgress lets
        // it trigger within the current timer run.
        Preferences.set(Preferences.GONG_INTERVAL, intervalMinutes);

        refreshActiveState();
        gongInProgress = false;

        // Only -1 is logged as turned off; other values, including 0, are logged as a set time
        // even though they leave the gong inactive.
        if (intervalMinutes != -1) {
            Analytics.logEventWithParams(AnalyticsEvent.GONG_TIME_SET,
                    String.valueOf(intervalMinutes), intervalMinutes);
        } else {
            Analytics.logEvent(AnalyticsEvent.GONG_TURNED_OFF);
        }
    }

    private void refreshActiveState() {
        // Example: 10 gives active, while 0 and -1 both give inactive.
        active = intervalMinutes != -1 && intervalMinutes > 0;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public int getIntervalMinutes() {
        return intervalMinutes;
    }
}
