/*
 * Shows one selected sound scene and lets the user play or pause it, set a sleep timer, change the
 * media volume and manage effect tiles, with a banner ad on screen. The scene comes from the
 * "scene_id" extra or from the current selection. If no scene is selected, the screen goes back to
 * Home. The effects, playback and timer modules come from ModuleManager, and this activity listens
 * to them and mirrors their state in the buttons, the countdown and the tiles. When ads can be
 * shown, play and timer actions run only once AdsManager calls back. A content observer and the
 * volume keys keep the volume bar in step with the system music stream.
 */
package net.syvovel.relaxsounds;

import ads.AdsManager;

import analytics.AnalyticsEvent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.ProductDetails;

import dialogs.CustomTimerDialog;
import dialogs.EffectView;
import dialogs.PlayerView;
import dialogs.VolumeMixerDialog;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.syvovel.relaxsounds.ads.BannerAdView;
import net.syvovel.relaxsounds.modules.EffectsModule;
import net.syvovel.relaxsounds.modules.ModuleManager;
import net.syvovel.relaxsounds.modules.PlaybackModule;
import net.syvovel.relaxsounds.modules.TimerModule;
import net.syvovel.relaxsounds.v2.SubscriptionActivity;
import net.syvovel.watersounds.R;

import popups.PickerDialog;

import dialogs.DialogFactory;

import model.EffectVolume;
import model.PresetConfig;

import app.sounds.AppEdition;
import app.sounds.BaseActivity;
import app.sounds.SoundItem;
import app.sounds.SoundTheme;

import app.support.Analytics;
import app.support.DpUtil;
import app.support.FontHelper;
import app.support.Preferences;
import app.support.StatusBarStyler;
import app.support.TimeFormatter;

public class SoundActivity extends BaseActivity implements PlayerView.Listener, TimerModule.TimerListener, PlaybackModule.PlaybackListener, EffectsModule.EffectsListener {

    private ViewHolder views;
    private AudioManager audioManager;
    private SettingsObserver settingsObserver;

    /**
     * Indexed in step with timerLabels. Indexes 0 (no timer) and 1 (custom) hold -1 and are never
     * read as durations, because showTimerDialog handles both before it looks here. For example,
     * index 2 gives 5 minutes.
     */
    private int[] timerMinutes = {-1, -1, 5, 10, 15, 20, 30, 40, 60, 120, 240, 480};
    private String[] timerLabels;
    /**
     * Static, so every instance shares it and it outlives recreation of the activity. It is the
     * row checked when the timer dialog opens, with 1 meaning custom. It goes back to 0 when the
     * timer finishes, or on resume if no timer is running.
     */
    private static int selectedTimerIndex = 0;


    private PlayerView playbackPanel;

    /**
     * Holds one tile per effect in the order they were added, so callbacks can find a tile by its
     * SoundItem.
     */
    private List<EffectView> effectViews = new ArrayList<>();


    @Override
    protected AppEdition getRequiredPlan() {
        return AppEdition.AD_FREE;
    }

    @Override
    protected Preferences.PreferenceKey<Boolean> getAdFreeFlag() {
        return Preferences.IS_AD_FREE_VERSION_PURCHASED;
    }

    /**
     * Hiding the banner also turns ads off in AdsManager, so the later play and timer actions skip
     * the ad callback path.
     */
    @Override
    protected void onPremiumPurchased() {
        hideBannerAd();

        Analytics.logEventWithParam(AnalyticsEvent.IAP_PREMIUM_RESTORED, "SoundActivity");
        Analytics.logEvent(AnalyticsEvent.REMOVE_ADS_CLICKED);

        Toast.makeText(this, R.string.thank_you_for_your_support, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPremiumRestored() {
        Analytics.logEvent(AnalyticsEvent.IAP_PREMIUM_RESTORED);
    }

    @Override
    protected void onProductDetails(ProductDetails details) {

    }

    @Override
    public void onTimerStarted() {
        resetTimerUi();
    }

    /**
     * Called on each tick while this screen is resumed, and also directly by showTimerRunning to
     * fill the countdown at once.
     */
    @Override
    public void onTimerTick(int remainingSeconds) {
        views.countDownText.setText(TimeFormatter.formatDuration(remainingSeconds));
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onPlaybackStarted() {
        // False selects the playing layout: the pause button is shown and the play button is
        // hidden.
        setPlayingUi(false);
    }

    @Override
    public void onEffectChanged(EffectVolume effect) {
        // Each change callback appends a new tile, so the tile row follows the order of these
        // callbacks.
        addEffectView(effect);
        updateAddEffectVisibility();

        setPlayingUi(false);
    }

    @Override
    public void onEffectRemoved(SoundItem soundItem) {

        // An explicit iterator lets the tile be removed from the list during the loop without a
        // ConcurrentModificationException. Only the first tile whose SoundItem matches is removed.
        Iterator<EffectView> effectViewIterator = effectViews.iterator();
        while (effectViewIterator.hasNext()) {
            EffectView currentEffectView = effectViewIterator.next();
            if (currentEffectView.getSoundItem().equals(soundItem)) {
                views.effectsBox.removeView(currentEffectView.getView());
                effectViewIterator.remove();
                break;
            }
        }

        updateAddEffectVisibility();
    }

    @Override
    public void onEffectVolumeChanged(SoundItem soundItem, int volume) {
        // Only an existing tile is updated. If no tile matches, nothing changes.
        for (EffectView currentEffectView : effectViews) {
            if (currentEffectView.getSoundItem().equals(soundItem)) {
                currentEffectView.setVolume(volume);
                break;
            }
        }

    }

    private void openSubscription(View view) {
        SubscriptionActivity.start(this);
    }

    @Override
    public void onErrorDuringPurchase(int billingErrorCode) {

    }

    @Override
    public void onNetworkErrorDuringPurchase() {

    }

    @Override
    public void onBackPressed() {
        // Clears the selected scene and hides the notification before leaving. Finishing keeps
        // this screen out of the back stack once Home is shown.
        getSceneController().clearSelection();
        ModuleManager.getInstance().getNotifications().hide();

        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sound);

        // Bundle.getInt returns 0 when "scene_id" is absent, so an intent with extras but without
        // that key selects id 0.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            int sceneId = extras.getInt("scene_id");
            getSceneController().selectPresetById(sceneId);
        }

        PresetConfig selectedScene = getSceneController().getSelectedPreset();

        // With no selected preset, onBackPressed sends the user Home and finishes. None of the
        // views, listeners or volume setup below are created in that case.
        if (selectedScene == null) {
            onBackPressed();
        } else {

            // Makes the hardware volume keys target the music stream while this screen is in
            // front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            // The ViewHolder field initializers call findViewById, so it must be built after
            // setContentView and before any method that uses views.
            views = new ViewHolder();

            applyScene(selectedScene.getTheme());
            loadTimerLabels();

            setupPlayButtons();
            setupTimerButtons();

            initVolume();

            addEffectViews(selectedScene.getData().getEffectVolumes());

            // The panel must exist before the timer callbacks arrive, because resetTimerUi and
            // showTimerRunning call it. The effects listener is added only after this point.
            playbackPanel = new PlayerView(this, views.gongButton, this);

            setupBannerAd();

            getSceneController().addListener(this);
        }
    }

    private void pauseScene() {
        getSceneController().pause();
    }

    private void setupBannerAd() {
        views.bannerAdView.setup(this::openSubscription);
    }

    @Override
    public void onDestroy() {
        // Pairs with the addListener call in onCreate, so effect callbacks stop before the views
        // are torn down.
        getSceneController().removeListener(this);

        super.onDestroy();
    }

    private void applyScene(SoundTheme sceneTheme) {

        StatusBarStyler.setStatusBarColor(this, R.color.default_status_bar_color);

        views.backgroundImage.setImageDrawable(this.getResources().getDrawable(sceneTheme.getBackgroundRes()));

        views.titleText.setText(sceneTheme.getNameRes());
    }

    private void initVolume() {

        // Kept in a field because onKeyDown, syncVolumeSeekBar and the volume mixer dialog all use
        // it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        final int maxMediaVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar runs at ten steps per volume level for finer dragging. For example, a stream
        // maximum of 15 gives a bar range of 0 to 150.
        views.volumeSeekBar.setMax(maxMediaVolume * 10);


        views.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                // syncVolumeSeekBar calls setProgress, which also fires this callback with
                // fromUser false. Skipping those calls stops the bar from writing the volume back
                // to itself.
                if (fromUser) {
                    // Integer division maps the bar to a stream level. For example, progress 87
                    // becomes level 8.
                    int finalValue = value / 10;

                    // A flags value of 0 sets the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, finalValue, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        syncVolumeSeekBar();
    }


    private void setupPlayButtons() {

        views.playButton.setOnClickListener(this::onPlayClicked);

        views.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause takes effect at once, before any ad. The notification is shown again
                // so playback can be resumed from it.
                pauseScene();
                setPlayingUi(true);

                ModuleManager.getInstance().getNotifications().show();

                Analytics.logEvent(AnalyticsEvent.PAUSE_CLICKED);

                AdsManager adsManager = AdsManager.INSTANCE;
                if (adsManager.canShowAds()) {
                    // The ad callback has nothing left to do. It returns null to satisfy the
                    // Kotlin Unit-returning function type.
                    adsManager.notifyPauseClicked(() -> {
                        return null;
                    });
                }
            }
        });
    }

    private void setupTimerButtons() {

        views.timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimerDialog();
                Analytics.logEvent(AnalyticsEvent.TIMER_CLICKED);
            }
        });

        views.runningTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimerDialog();
                Analytics.logEvent(AnalyticsEvent.TIMER_RUNNING_CLICKED);
            }
        });
    }

    private void loadTimerLabels() {
        // The order must match timerMinutes, because the dialog's chosen index is used to look up
        // both arrays.
        timerLabels = new String[]{
                this.getResources().getString(R.string.no_timer),
                this.getResources().getString(R.string.custom_duration),
                this.getResources().getString(R.string.five_minutes),
                this.getResources().getString(R.string.ten_minutes),
                this.getResources().getString(R.string.fifteen_minutes),
                this.getResources().getString(R.string.twenty_minutes),
                this.getResources().getString(R.string.thirty_minutes),
                this.getResources().getString(R.string.forty_minutes),
                this.getResources().getString(R.string.one_hour),
                this.getResources().getString(R.string.two_hours),
                this.getResources().getString(R.string.four_hours),
                this.getResources().getString(R.string.eight_hours)
        };
    }

    private void onPlayClicked(View view) {
        AdsManager adsManager = AdsManager.INSTANCE;
        // When ads can be shown, playback starts only when AdsManager invokes the callback.
        // Otherwise it starts at once.
        if (adsManager.canShowAds()) {
            adsManager.notifyPlayClicked(() -> startPlaybackCallback());
        } else {
            startPlayback();
        }
    }

    private Unit startPlaybackCallback() {
        startPlayback();
        // Returns null as the Unit value that the Kotlin lambda passed to AdsManager expects.
        return null;
    }

    private void onAddEffectClicked() {
        showVolumesDialog(true);
        Analytics.logEventWithParam(AnalyticsEvent.ADD_EFFECT_BUTTON_CLICKED, getSceneName());
    }

    private void startPlayback() {
        playScene();

        setPlayingUi(false);
        Analytics.logEvent(AnalyticsEvent.PLAY_CLICKED);

        // DialogFactory is told after playback has started and the layout has switched to playing.
        DialogFactory.onPlayStarted();
    }

    @Override
    public void onTimerFinished() {
        // Puts the timer controls back to idle, shows the play button and resets the dialog
        // selection to "no timer".
        views.timerBox.setVisibility(View.GONE);
        views.timerButton.setVisibility(View.VISIBLE);

        views.playButton.setVisibility(View.VISIBLE);
        views.pauseButton.setVisibility(View.GONE);

        playbackPanel.onIdle();

        selectedTimerIndex = 0;
    }

    @Override
    public void onPlaybackStopped() {
        setPlayingUi(true);
    }

    private void selectTimer(int minutes) {
        // The timer module takes seconds. For example, choosing 30 minutes starts a 1800-second
        // timer.
        getTimerController().startTimer(minutes * 60);
        Analytics.logEventWithValue(AnalyticsEvent.TIMER_SELECTED, minutes);
        refreshTimerUi();
    }


    private void updateAddEffectVisibility() {
        List<EffectVolume> effects = getSceneController().getSelectedPreset().getData().getEffectVolumes();
        // At most three effects are allowed, the same limit passed to VolumeMixerDialog. With
        // three effects the add button is hidden.
        int maxEffect = 3;
        views.addEffectButton.setVisibility(effects.size() < maxEffect ? View.VISIBLE : View.GONE);
    }

    private void setPlayingUi(boolean isPaused) {

        // True means paused: the play button is shown and the pause button is hidden.
        views.playButton.setVisibility(isPaused ? View.VISIBLE : View.GONE);
        views.pauseButton.setVisibility(isPaused ? View.GONE : View.VISIBLE);

    }


    @Override
    protected void onPause() {
        // The timer and playback listeners are attached only between onResume and onPause. While
        // paused, onResume rebuilds the UI from module state.
        getTimerController().removeListener(this);
        getAudioController().addListener(null);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        syncVolumeSeekBar();
        getTimerController().addListener(this);
        getAudioController().addListener(this);

        refreshTimerUi();

        // The flag is the opposite of isPlaying, so a stopped scene shows the play button.
        setPlayingUi(!getAudioController().isPlaying());

        if (!getTimerController().isRunning()) {
            selectedTimerIndex = 0;
        }

        views.bannerAdView.refresh();

        Analytics.logScreenName(this.getSceneName());
    }

    private void refreshTimerUi() {

        TimerModule timerController = getTimerController();

        // Rebuilds the timer area from module state rather than from earlier callbacks. A running
        // timer shows the countdown, and anything else shows the idle button.
        if (timerController.isRunning()) {
            showTimerRunning(timerController.getRemainingTime());
        } else {
            resetTimerUi();
        }

    }

    private void registerVolumeObserver() {
        // new Handler() binds to the calling thread's looper. Since onStart runs on the main
        // thread, onChange can touch the views.
        settingsObserver = new SettingsObserver(new Handler());

        getApplicationContext().getContentResolver().registerContentObserver(
                android.provider.Settings.System.CONTENT_URI, true, settingsObserver);
    }

    private void showTimerDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this, androidx.appcompat.R.style.Base_Theme_AppCompat_Light_Dialog);

        builder.setTitle(R.string.set_timer_duration);

        // The checked row comes from selectedTimerIndex, so the dialog reopens with the user's
        // last choice.
        builder.setSingleChoiceItems(timerLabels, selectedTimerIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                dialog.dismiss();


                // The custom row is not stored here. The custom dialog sets index 1 only after a
                // duration is chosen, so cancelling it keeps the earlier choice.
                if (index == 1) /* custom */ {
                    showCustomTimerDialog();
                } else {

                    // The index is saved before the timer starts, even when the ad path delays the
                    // start.
                    selectedTimerIndex = index;
                    if (index != 0 /* no timer */) {
                        int minutes = timerMinutes[index];

                        AdsManager adsManager = AdsManager.INSTANCE;
                        if (adsManager.canShowAds()) {
                            adsManager.notifyTimerSet(() -> selectTimerValue(minutes));
                        } else {
                            selectTimer(minutes);
                        }
                    } else {
                        // Row 0 cancels any running timer and resets the timer area at once,
                        // without going through the ad callback.
                        getTimerController().cancelTimer();
                        Analytics.logEvent(AnalyticsEvent.TIMER_CANCELLED);
                        refreshTimerUi();
                    }
                }

            }

            // Wraps selectTimer in the Unit-returning form that AdsManager.notifyTimerSet takes.
            private Unit selectTimerValue(int minutes) {
                selectTimer(minutes);
                return null;
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showCustomTimerDialog() {

        PickerDialog dialog = new PickerDialog.Builder(this).setLayout(R.layout.custom_timer_duration_dialog, false).setCancelable(true).create();

        // CustomTimerDialog is bound to the picker's content view and reports the chosen duration
        // in minutes.
        CustomTimerDialog customTimerDialog = new CustomTimerDialog(dialog.getContentView(), new CustomTimerDialog.Listener() {
            @Override
            public void onDurationSelected(int minutes) {
                dialog.dismiss();
                selectedTimerIndex = 1; // custom timer selected

                Analytics.logEventWithValue(AnalyticsEvent.CUSTOM_TIMER_SELECTED, minutes);

                AdsManager adsManager = AdsManager.INSTANCE;
                if (adsManager.canShowAds()) {
                    // As with the preset rows, when ads can be shown the timer starts only once
                    // AdsManager calls back.
                    adsManager.notifyTimerSet(() -> selectDuration(minutes));
                } else {
                    selectTimer(minutes);
                }
            }

            private Unit selectDuration(int minutes) {
                selectTimer(minutes);
                return null;
            }
        });


    }

    private void showTimerRunning(int remainingTimeSeconds) {
        views.timerButton.setVisibility(View.GONE);
        views.timerBox.setVisibility(View.VISIBLE);

        // The playback panel is refreshed while the timer is running, and onIdle is called when it
        // is not.
        playbackPanel.refresh();

        onTimerTick(remainingTimeSeconds);
    }

    private void handleTimerIntent(Intent intent) {

        if (intent == null || intent.getExtras() == null) {
            return;
        }

        // If the flag is missing it counts as false, so the dialog opens only when the intent asks
        // for it.
        boolean shouldOpenDialog = intent.getExtras().getBoolean("EXTRA_OPEN_TIMER_DIALOG", false);

        if (shouldOpenDialog) {
            showTimerDialog();
            Analytics.logEventWithParam(AnalyticsEvent.NOTIFICATION_CLICKED, "TIMER");
        }
    }

    /**
     * The flag tells the mixer whether its add button leads to the subscription screen. It is true
     * from the add-effect button and false from an effect tile.
     */
    private void showVolumesDialog(boolean shouldOpenSubscriptionOnAddButton) {
        View dialogView = getLayoutInflater().inflate(R.layout.volumes_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        // The panel is built for its side effects and is not kept; it shows the dialog itself. The
        // flag and the callback to openSubscriptionDialog are passed through to it.
        new VolumeMixerDialog(dialog, dialogView, audioManager, 3, shouldOpenSubscriptionOnAddButton, () -> openSubscriptionDialog());
    }

    private void openSubscriptionDialog() {
        // Starts the subscription screen with both flags false.
        SubscriptionActivity.Companion.startWithFlags(this, false, false);
    }

    private void unregisterVolumeObserver() {
        // The null check covers onStop running before any observer was registered.
        if (settingsObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
        }
    }

    private class SettingsObserver extends ContentObserver {

        SettingsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Any change to system settings resyncs the bar, so volume changes made outside this
            // screen show up here.
            syncVolumeSeekBar();
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }
    }

    // volume management
    @Override
    public void onStart() {
        super.onStart();

        // Registered in onStart and unregistered in onStop, so the observer is active only while
        // the screen is visible.
        registerVolumeObserver();
    }

    @Override
    public void onStop() {
        unregisterVolumeObserver();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Returning true consumes the key, so this adjustment replaces the system's own
                // handling, and flags 0 shows no volume panel. The bar is synced right after
                // because it does not track the stream by itself.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, 0);
                syncVolumeSeekBar();

                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, 0);
                syncVolumeSeekBar();

                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void syncVolumeSeekBar() {

        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Scales the stream level up to the bar's ten-steps-per-level range. For example, level 8
        // becomes progress 80.
        views.volumeSeekBar.setProgress((currentVolume * 10));
    }

    private void addEffectView(final EffectVolume effect) {
        EffectView effectView = new EffectView(this, effect);

        // Each tile is a fixed 103 dp square added at the end of the effects row.
        views.effectsBox.addView(effectView.getView(),
                new LinearLayout.LayoutParams(
                        DpUtil.dpToPx(103, this),
                        DpUtil.dpToPx(103, this)));

        effectViews.add(effectView);

        // Despite its name, the remove listener opens the volume mixer with the subscription flag
        // off and logs the scene and effect names.
        effectView.setOnRemoveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVolumesDialog(false);
                Analytics.logEventWithText(AnalyticsEvent.EFFECT_BUTTON_CLICKED, getSceneName(), effect.getSoundItem().name());
            }
        });
    }

    private void handleNotificationIntent(Intent intent) {

        // A missing intent or missing extras means there is nothing to track.
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        boolean shouldTrack = intent.getExtras().getBoolean("EXTRA_OPENED_FROM_NOTIFICATION", false);

        if (shouldTrack) {
            Analytics.logEventWithParam(AnalyticsEvent.NOTIFICATION_CLICKED, "MAIN");
        }
    }

    private void addEffectViews(List<EffectVolume> effects) {
        // Tiles are added in the preset's list order. The add-effect click handler is set once
        // here, and its visibility is then checked against the three-effect limit.
        for (int i = 0; i < effects.size(); i++) {
            addEffectView(effects.get(i));
        }

        views.addEffectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddEffectClicked();
            }
        });

        updateAddEffectVisibility();
    }

    private void handleIntent(Intent intent) {
        // The timer dialog check runs first, then notification tracking. Both read independent
        // extras from the same intent.
        handleTimerIntent(intent);
        handleNotificationIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    private void hideBannerAd() {
        views.bannerAdView.setVisibility(View.GONE);
        // Hides the banner and also turns ads off in AdsManager, so later actions skip the ad
        // callbacks.
        AdsManager.INSTANCE.disableAds();
    }

    private void resetTimerUi() {
        views.timerButton.setVisibility(View.VISIBLE);
        views.timerBox.setVisibility(View.GONE);
        // Also puts the playback panel into its idle state, which is why it needs playbackPanel to
        // exist.
        playbackPanel.onIdle();
    }

    private EffectsModule getSceneController() {
        // Each of these getters looks the module up from the ModuleManager singleton on every call
        // instead of caching it.
        return ModuleManager.getInstance().getEffects();
    }

    private PlaybackModule getAudioController() {
        return ModuleManager.getInstance().getPlayback();
    }

    private TimerModule getTimerController() {
        return ModuleManager.getInstance().getTimer();
    }

    private String getSceneName() {
        return getSceneController().getPresetName();
    }

    private void playScene() {
        getSceneController().play();
    }

    /**
     * Field initializers run in order before the constructor body, so every view is found before
     * applyFonts uses the text views.
     */
    private class ViewHolder {

        Button playButton = findViewById(R.id.btnPlay);
        Button pauseButton = findViewById(R.id.btnPause);
        Button timerButton = findViewById(R.id.btnClock);
        Button gongButton = findViewById(R.id.btnGong);
        SeekBar volumeSeekBar = findViewById(R.id.seekBarVolume);
        ViewGroup timerBox = findViewById(R.id.boxTimer);
        Button runningTimerButton = findViewById(R.id.btnRunningTimer);
        TextView countDownText = findViewById(R.id.textCountDown);

        TextView titleText = findViewById(R.id.textTitle);
        ViewGroup effectsBox = findViewById(R.id.boxEffects);

        ViewGroup effectVolumeBox = findViewById(R.id.boxEffectVolueControl);
        SeekBar effectVolumeSeekBar = findViewById(R.id.seekBarEffectVolume);
        TextView effectNameText = findViewById(R.id.textEffectName);
        ImageView backgroundImage = findViewById(R.id.backgroundImage);
        View addEffectButton = findViewById(R.id.btn_add_effect);

        BannerAdView bannerAdView = findViewById(R.id.bannerAdView);

        ViewHolder() {
            applyFonts();
        }

        private void applyFonts() {
            FontHelper.applyBoldIfEnabled(titleText);
            FontHelper.applyBoldIfEnabled(effectNameText);
            // The countdown is always bold, while the title and effect name are bold only when
            // FontHelper enables it.
            FontHelper.applyBold(countDownText);
        }
    }
}
