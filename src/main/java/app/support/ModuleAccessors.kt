package app.support

import net.syvovel.relaxsounds.modules.EffectsModule
import net.syvovel.relaxsounds.modules.ModuleManager
import net.syvovel.relaxsounds.modules.PlaybackModule
import net.syvovel.relaxsounds.modules.TimerModule
import service.NotificationController

/**
 * Each read asks the ModuleManager singleton again, so nothing is cached in these properties.
 */
val effectsModule: EffectsModule get() = ModuleManager.getInstance().getScenesModule()
val notificationModule: NotificationController get() = ModuleManager.getInstance().getServiceNotificationModule()
val playbackModule: PlaybackModule get() = ModuleManager.getInstance().getSoundModule()
val timerModule: TimerModule get() = ModuleManager.getInstance().getTimerModule()
