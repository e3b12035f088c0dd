/*
 * Process-wide holder of the app's modules. It is created once with install and then reached
 * through getInstance. Each module is built lazily on its first get and cached, so modules that
 * find each other through the manager share single instances. The effects, gong and notification
 * modules all look up playback or the timer this way. Lazy creation has no locking.
 */
package net.syvovel.relaxsounds.modules;

import android.content.Context;

import controllers.AnalyticsModule;
import controllers.GongController;
import controllers.NotificationController;

public class ModuleManager {

    private static ModuleManager instance;
    private Context context;
    private PlaybackModule playback = null;
    private TimerModule timer = null;
    private NotificationController notifications = null;
    private AnalyticsModule analytics = null;
    private EffectsModule effects = null;
    private GongController gong = null;

    private ModuleManager(Context context) {
        this.context = context;
    }

    /**
     * Throws until install has run, which includes any module method that looks up other modules.
     */
    public static ModuleManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("Modules manager must be installed before this method can be called.");
        } else return instance;
    }

    public static void install(Context context) {
        // A second install throws, so the instance and its context stay fixed for the process.
        if (instance != null) throw new RuntimeException("Modules manager already installed.");
        instance = new ModuleManager(context);
    }

    public AnalyticsModule getAnalytics() {
        if (analytics == null) {
            analytics = new DefaultAnalyticsModule();
        }
        return analytics;
    }

    public GongController getGong() {
        if (gong == null) {
            // Building the gong also builds the timer, because GongModule registers a timer
            // listener in its constructor.
            gong = new GongModule(context);
        }
        return gong;
    }

    public EffectsModule getEffects() {
        if (effects == null) {
            effects = new EffectsModuleImpl(context);
        }
        return effects;
    }

    public NotificationController getNotifications() {
        if (notifications == null) {
            notifications = new NotificationModule(context);
        }
        return this.notifications;
    }

    public PlaybackModule getPlayback() {
        if (playback == null) {
            // Getting playback first forces the effects module into existence, which loads every
            // preset.
            playback = new PlaybackModuleImpl(context, getEffects());
        }
        return playback;
    }

    public TimerModule getTimer() {
        if (timer == null) {
            timer = new TimerModuleImpl();
        }
        return timer;
    }
}
