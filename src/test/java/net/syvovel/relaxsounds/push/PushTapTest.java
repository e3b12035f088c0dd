/*
 * Checks that tapping a push notification still opens the main screen after a scene has started
 * and its service has run. The push goes straight to the messaging service as a RemoteMessage, and
 * the tap intent is read from the posted notification. The intent is sent only after the sound
 * service has handled its start.
 */
package net.syvovel.relaxsounds.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.sounds.EffectPreset;
import net.syvovel.relaxsounds.modules.ModuleManager;
import net.syvovel.relaxsounds.modules.SoundService;
import net.syvovel.relaxsounds.v2.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PushTapTest {
    @Test
    public void aPushTapOpensTheAppAfterASceneHasPlayed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle push = new Bundle();
        // The gcm.n keys give the message a notification payload with a title and a body, which
        // the service turns into a posted notification.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "New sounds");
        push.putString("gcm.n.body", "Listen now");
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        // The tap intent is read before playback starts, and the test then checks that this
        // captured intent still opens MainActivity once the playback notification exists.
        PendingIntent tap = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2).contentIntent;

        // a scene plays, and its service shows the playback notification
        ModuleManager.getInstance().getEffects().selectPresetById(EffectPreset.PERFECT_STORM.getId());
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // The service is given the start intent recorded by the preset selection, as the system
        // would deliver it.
        Robolectric.buildService(SoundService.class).create().get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);

        tap.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }
}
