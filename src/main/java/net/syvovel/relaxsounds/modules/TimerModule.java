package net.syvovel.relaxsounds.modules;

public interface TimerModule {

    void startTimer(int minutes);

    void addListener(TimerListener listener);

    void removeListener(TimerListener listener);

    int getRemainingTime();

    boolean isRunning();

    void cancelTimer();


    interface TimerListener {
        void onTimerStarted();

        /**
         * The listeners in this package name this argument secondsLeft.
         */
        void onTimerTick(int minutesLeft);

        void onTimerFinished();
    }
}
