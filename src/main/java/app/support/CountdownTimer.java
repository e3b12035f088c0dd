/*
 * Counts a value down to zero in steps of one hundredth of it, spread over the given duration. A
 * daemon Timer fires the ticks, and each one is posted to the Handler, so the listener and the
 * remaining value are touched on the thread that built the object.
 */
package app.support;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer {

    public interface TickListener {
        void onTick(float progress);
        void onFinish();
    }

    private TickListener listener;
    private float remaining;
    private float step;
    private Timer timer;
    private Handler handler = new Handler();

    public CountdownTimer(float value, long duration, TickListener listener) {
        cancel();
        this.listener = listener;
        remaining = value;
        // Example: a value of 50 falls by 0.5 per tick.
        step = remaining / 100f;
        timer = new Timer(true);
        schedule(100, duration);
    }

    private void schedule(int numberOfTicks, long duration) {
        final TimerTask task = createTask();
        final long interval = computePeriod(numberOfTicks, duration);
        timer.schedule(task, 0, interval);
    }

    /**
     * Also drops ticks already posted to the handler; once timer is null, further calls do
     * nothing.
     */
    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Example: 5000 ms over 100 ticks gives 50 ms; 50 ms gives 0, which is raised to 1.
     */
    private long computePeriod(int numberOfTicks, long duration) {
        final long interval = duration / numberOfTicks;
        if (interval < 1) {
            return 1;
        }
        return interval;
    }

    private TimerTask createTask() {
        return new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        remaining -= step;
                        // The last step goes to onFinish instead of onTick, and the timer is then
                        // cancelled.
                        if (remaining <= 0) {
                            listener.onFinish();
                            CountdownTimer.this.cancel();
                        } else {
                            listener.onTick(remaining);
                        }
                    }
                });
            }
        };
    }
}
