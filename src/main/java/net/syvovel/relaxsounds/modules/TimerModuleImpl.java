/*
 * Each tick runs one second after the previous one on the main looper, so every state change and
 * listener call happens on the main thread.
 */
package net.syvovel.relaxsounds.modules;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sleep timer counting down in seconds on the main thread. When it reaches zero the sounds are
 * paused and the listeners told.
 */
class TimerModuleImpl implements TimerModule {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TimerListener> listeners = new ArrayList<>();
    private int remainingSeconds;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            // Example: startTimer(3) sends ticks with 2 and then 1, and finishes at the third
            // second, so a tick with 0 is never sent. A start with 0 or less finishes after one
            // second.
            if (remainingSeconds > 0) {
                // Listeners are called from a copy of the list, so one can remove itself during
                // the callback.
                for (TimerListener l : new ArrayList<>(listeners)) l.onTimerTick(remainingSeconds);
                handler.postDelayed(this, 1000);
            } else {
                running = false;
                remainingSeconds = 0;
                ModuleManager.getInstance().getPlayback().pause();
                for (TimerListener l : new ArrayList<>(listeners)) l.onTimerFinished();
            }
        }
    };

    @Override
    public void startTimer(int seconds) {
        // Drops any pending tick, so a restart does not run two countdowns at once.
        handler.removeCallbacks(tick);
        remainingSeconds = seconds;
        running = true;
        for (TimerListener l : new ArrayList<>(listeners)) l.onTimerStarted();
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void addListener(TimerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(TimerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getRemainingTime() {
        return remainingSeconds;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void cancelTimer() {
        // Stops without telling any listener and leaves playback as it is.
        handler.removeCallbacks(tick);
        running = false;
        remainingSeconds = 0;
    }
}
