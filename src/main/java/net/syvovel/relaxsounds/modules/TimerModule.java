/*
 * Contract for the countdown sleep timer, whose listeners hear about start, each tick with seconds
 * left, and finish; the gong and notification modules subscribe.
 */
package net.syvovel.relaxsounds.modules;

public interface TimerModule {

    void startTimer(int seconds);

    void addListener(TimerListener listener);

    void removeListener(TimerListener listener);

    int getRemainingTime();

    boolean isRunning();

    void cancelTimer();


    interface TimerListener {
        void onTimerStarted();

        /**
         * The value is in seconds, and GongModule compares it against its interval in minutes
         * times 60.
         */
        void onTimerTick(int secondsLeft);

        void onTimerFinished();
    }
}
