/*
 * Top-level properties that fetch each module from the ModuleManager singleton on every read
 * instead of caching it, so callers get whatever instance the manager currently returns.
 */
package app.support

import net.syvovel.relaxsounds.modules.EffectsModule
import net.syvovel.relaxsounds.modules.ModuleManager
import net.syvovel.relaxsounds.modules.PlaybackModule
import net.syvovel.relaxsounds.modules.TimerModule
import controllers.NotificationController

val effectsModule: EffectsModule get() = ModuleManager.getInstance().getEffects()
val notificationModule: NotificationController get() = ModuleManager.getInstance().getNotifications()
val playbackModule: PlaybackModule get() = ModuleManager.getInstance().getPlayback()
val timerModule: TimerModule get() = ModuleManager.getInstance().getTimer()
