/*
 * Shows one scene chosen by the navigation argument: its title, artwork, a button per effect, a
 * play/pause control, a sleep timer and a slider tied to the music stream volume. The fragment
 * listens to the effects module from onViewCreated until onDestroy and to the timer module from
 * onResume until onPause, redrawing buttons and the timer label as events arrive. A content
 * observer on system settings, alive between onStart and onStop, pulls the slider back in line
 * with volume changes made elsewhere. When ads can be shown, starting playback and starting a
 * timer run inside an AdsManager callback instead of right away.
 */
package net.syvovel.relaxsounds.v2.sound

import ads.AdsManager
import analytics.AnalyticsEvent
import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.binding.FragmentSoundBinding
import dialogs.PlayerView
import dialogs.SoundEffectsPanel
import dialogs.TimerDialog
import dialogs.VolumeMixerDialog
import net.syvovel.relaxsounds.modules.EffectsModule
import net.syvovel.relaxsounds.modules.PlaybackModule
import net.syvovel.relaxsounds.modules.TimerModule
import net.syvovel.relaxsounds.v2.SubscriptionActivity
import net.syvovel.watersounds.R
import dialogs.DialogFactory
import model.EffectVolume
import model.PresetConfig
import app.sounds.SoundItem
import app.support.Analytics
import app.support.effectsModule
import app.support.notificationModule
import app.support.playbackModule
import app.support.timerModule
import app.support.SystemBarsHelper
import app.support.TimeFormatter
import app.support.hideAndSlideIn

class SoundFragment : Fragment(), PlayerView.Listener, TimerModule.TimerListener, PlaybackModule.PlaybackListener,
    EffectsModule.EffectsListener {

    private val navArgs: SoundFragmentArgs by navArgs()

    private var _binding: FragmentSoundBinding? = null
    /**
     * Throws outside the onCreateView to onDestroyView window, so callbacks that can arrive late
     * check isAdded before touching views.
     */
    private val binding get() = _binding!!

    private var player: PlayerView? = null

    /**
     * Kotlin lazy keeps its first result, so if activity is null on first access, null stays and
     * every volume call below does nothing.
     */
    private val audioManager by lazy {
        activity?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    /**
     * Kept so showTimerPicker can refuse to open a second picker while one is still showing.
     */
    private var timerDialog: AlertDialog? = null

    /**
     * Created anew in each onStart and passed to unregisterContentObserver in onStop.
     */
    private var settingsObserver: SettingsObserver? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSoundBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Undoes the scenes listener and selection set up in onViewCreated, and hides the
     * notification.
     */
    override fun onDestroy() {
        super.onDestroy()
        effectsModule.removeListener(this)
        effectsModule.clearSelection()
        notificationModule.hide()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        timerModule.removeListener(this)
        playbackModule.addListener(null)
    }

    override fun onResume() {
        super.onResume()
        // Volume, timer and playback state may have changed while paused with no timer listener
        // attached, so all three are re-read here.
        syncVolumeSlider()
        timerModule.addListener(this)
        playbackModule.addListener(this)
        syncTimer()
        updateButtonIcon()
    }

    override fun onStart() {
        super.onStart()
        registerSettingsObserver()
    }

    override fun onStop() {
        super.onStop()
        unregisterSettingsObserver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sceneId = navArgs.sceneId
        // Selection is by id; getSelectedPreset then reports null when no preset matched.
        effectsModule.selectPresetById(sceneId)
        val preset = effectsModule.getSelectedPreset()
        // With no preset the screen closes at once and none of the views, listeners or animations
        // below are set up, though onDestroy still clears the selection.
        if (preset == null) {
            findNavController().popBackStack()
            return
        }
        applyStatusBarPadding()
        bindScene(preset)
        setupPlayPause()
        setupVolumeSlider()
        val effects = preset.getData().getEffectVolumes()
        bindSoundEffects(effects)
        setupPlayer()
        setupCloseButton()

        // Hardware volume keys then move the same stream that the slider controls.
        activity?.volumeControlStream = AudioManager.STREAM_MUSIC

        effectsModule.addListener(this)
        applyToAllViews()
    }

    private fun applyStatusBarPadding() {
        val statusBarHeight = SystemBarsHelper.getStatusBarHeight(requireContext())
        // A zero height leaves the container's layout padding untouched.
        if (statusBarHeight > 0) {
            binding.container.setPadding(
                0, statusBarHeight, 0,
                resources.getDimensionPixelSize(R.dimen.fragment_sound_padding_bottom)
            )
        }
    }

    private fun addSoundButton(effect: EffectVolume) {
        val soundView = layoutInflater.inflate(
            R.layout.layout_mini_sound,
            binding.containerSounds,
            false
        ) as ImageView

        soundView.setImageResource(effect.getSoundItem().normalRes)

        // Tapping any effect button opens the mixer without the sound picker; only the logged
        // effect name differs per button.
        soundView.setOnClickListener {
            showVolumesDialog(false)
            Analytics.logEventWithText(
                AnalyticsEvent.EFFECT_BUTTON_CLICKED,
                effectsModule.getPresetName(),
                effect.getSoundItem().name
            )
        }

        binding.containerSounds.addView(soundView)
    }

    private fun setupPlayer() {
        // The fragment is passed as the PlayerView listener, and the gong button is handed to it.
        player = PlayerView(requireActivity(), binding.buttonGong, this)
        binding.buttonTimer.setOnClickListener(::onTimerClick)
    }

    private fun onTimerClick(view: View) {
        if (timerModule.isRunning()) {
            Analytics.logEvent(AnalyticsEvent.TIMER_RUNNING_CLICKED)
        } else {
            Analytics.logEvent(AnalyticsEvent.TIMER_CLICKED)
        }
        showTimerPicker()
    }

    private fun setupPlayPause() {
        binding.buttonPlayPause.setOnClickListener(::onPlayPauseClick)
    }

    private fun setupCloseButton() {
        binding.buttonClose.setOnClickListener(::navigateBack)
    }

    private fun setupVolumeSlider() {
        // Scaled by 10 for finer dragging, e.g. a maximum index of 15 gives 150 steps; without an
        // AudioManager the scale is 10 times 10, or 100.
        binding.seekbarVolume.max =
            (audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 10) * 10
        binding.seekbarVolume.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Progress set in code by syncVolumeSlider arrives with fromUser false and is
                // ignored, so syncing never writes the volume back.
                if (fromUser) {
                    // Integer division maps a band of ten steps onto one volume index, e.g. 87
                    // becomes 8; flags of 0 show no system volume UI.
                    audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, progress / 10, 0)
                }
            }
        })

        syncVolumeSlider()
    }

    private fun bindSoundEffects(effects: List<EffectVolume>) {
        binding.buttonAdd.setOnClickListener(::onAddClick)
        binding.buttonAdd2.setOnClickListener(::onAddSecondClick)
        // Cleared first because this runs again on every effect change or removal, and re-adding
        // alone would duplicate buttons.
        binding.containerSounds.removeAllViews()
        for (effect in effects) {
            addSoundButton(effect)
        }
    }

    private fun navigateBack(view: View) {
        findNavController().popBackStack()
    }

    private fun onAddSecondClick(view: View) {
        showAddEffectDialog()
    }

    private fun onAddClick(view: View) {
        showAddEffectDialog()
    }

    private fun showAddEffectDialog() {
        showVolumesDialog(true)
        Analytics.logEvent(AnalyticsEvent.ADD_EFFECT_BUTTON_CLICKED)
    }

    /**
     * showSoundsPicker is true from the add buttons and false when an existing effect button is
     * tapped.
     */
    private fun showVolumesDialog(showSoundsPicker: Boolean) {
        val dialogView =
            LayoutInflater.from(requireContext()).inflate(R.layout.volumes_dialog_v2, null, false)
        val dialog = AlertDialog.Builder(
            requireContext(),
            R.style.Theme_RelaxSounds_AlertDialog_Scene
        ).setView(dialogView).create()

        // Receives the already created dialog, its inflated view and the shared AudioManager; a
        // premium pick from the sounds panel leads to the subscription screen.
        VolumeMixerDialog(
            dialog, dialogView, audioManager,
            3, showSoundsPicker, object :
                SoundEffectsPanel.PremiumSoundListener {
                override fun onPremiumSoundPicked() {
                    // The context may be gone by the time this is called. SubscriptionActivity
                    // is only started while it is still present.
                    context?.let {
                        SubscriptionActivity.start(it)
                    }
                }
            }
        )
    }

    private fun onPlayPauseClick(view: View) {
        // Pausing takes effect immediately and only afterwards notifies AdsManager, while playing
        // waits for the AdsManager callback when ads are allowed.
        if (playbackModule.isPlaying()) {
            pauseSounds()
            if (AdsManager.canShowAds()) {
                AdsManager.notifyPauseClicked {
                    // do nothing, sound already paused
                }
            }
        } else {
            if (AdsManager.canShowAds()) {
                AdsManager.notifyPlayClicked {
                    playSounds()
                }
            } else {
                playSounds()
            }
        }
    }

    private fun pauseSounds() {
        // Ad callbacks can return after the fragment has left its activity, and the binding used
        // by updateButtonIcon may be gone by then.
        if (!isAdded) return

        effectsModule.pause()
        // A notification is shown on pause; onDestroy hides it again.
        notificationModule.show()

        Analytics.logEvent(AnalyticsEvent.PAUSE_CLICKED)

        updateButtonIcon()
    }

    private fun playSounds() {
        if (!isAdded) return

        effectsModule.play()

        Analytics.logEvent(AnalyticsEvent.PLAY_CLICKED)

        updateButtonIcon()
        // Runs only after play has been started and the icon updated.
        DialogFactory.onPlayStarted()
    }

    private fun startTimer(minutes: Int) {
        // The timer module counts in seconds, so 30 minutes becomes 1800.
        timerModule.startTimer(minutes * 60)
        syncTimer()
    }

    private fun syncTimer() {
        // Shows the remaining seconds when a timer runs, otherwise hides the label and returns the
        // player to idle.
        if (timerModule.isRunning()) {
            showRemainingTime(timerModule.getRemainingTime())
        } else {
            hideTimerLabel()
        }
    }

    private fun bindScene(preset: PresetConfig) {
        val name = preset.getPreset().name
        ViewCompat.setTransitionName(binding.imageSound, name)
        binding.textTitle.setText(preset.getTheme().getNameRes())
        binding.imageSound.setImageResource(preset.getTheme().getBackgroundRes())

        // Applied 300 ms later through activity?.window, so nothing happens if the fragment has
        // lost its activity by then.
        binding.container.postDelayed({
            applyWindowBackground(preset)
        }, 300)
    }

    private fun registerSettingsObserver() {
        val handler = Handler(Looper.getMainLooper())
        // A main-looper handler makes onChange run on the main thread, where the seekbar may be
        // updated.
        settingsObserver = SettingsObserver(handler)
        // Watches the whole Settings.System tree including descendants, so any change there
        // re-reads the stream volume.
        context?.contentResolver?.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            settingsObserver!!
        )
    }

    private fun unregisterSettingsObserver() {
        settingsObserver?.let {
            context?.contentResolver?.unregisterContentObserver(it)
        }
    }

    private fun syncVolumeSlider() {
        if (!isAdded) {
            return // Фрагмент не привязан к активности, выходим
        }
        // Progress becomes volume times 10, e.g. index 7 gives 70, the bottom of the band that
        // onProgressChanged maps back to 7.
        audioManager?.let { manager ->
            val currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC)
            // Обновляем прогресс SeekBar
            binding.seekbarVolume.progress = currentVolume * 10
        }
    }

    inner class SettingsObserver(handler: Handler?) : ContentObserver(handler) {

        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            syncVolumeSlider()
        }
    }

    fun showTimerPicker() {
        // A second tap while the picker is open does nothing.
        if (timerDialog?.isShowing == true) {
            return
        }
        timerDialog = TimerDialog.showTimerDialog(
            requireContext(),
            object : TimerDialog.TimerListener {
                override fun onDurationSelected(minutes: Int) {
                    // With ads allowed, the timer starts only once AdsManager runs the callback.
                    if (AdsManager.canShowAds()) {
                        AdsManager.notifyTimerSet {
                            startTimer(minutes)
                        }
                    } else {
                        startTimer(minutes)
                    }
                }

                override fun onTimerCleared() {
                    // Cancelling is followed by syncTimer, which then hides the label because no
                    // timer is running.
                    timerModule.cancelTimer()
                    syncTimer()
                }
            },
            R.style.Theme_RelaxSounds_AlertDialog_Scene
        )
    }

    override fun onTimerStarted() {
        // The label is hidden at start; the next onTimerTick makes it visible again with the
        // count.
        hideTimerLabel()
    }

    override fun onEffectChanged(effect: EffectVolume) {
        // Buttons are rebuilt from the selected preset's current effect list rather than patched
        // for the single effect passed in.
        bindSoundEffects(effectsModule.getSelectedPreset().getData().getEffectVolumes())
        updateButtonIcon()
    }

    override fun onIdle() {
    }

    override fun onPlaybackStarted() {
        updateButtonIcon()
    }

    override fun onPlaybackStopped() {
        updateButtonIcon()
    }

    override fun onEffectRemoved(soundItem: SoundItem) {
        // Rebuilds the whole row so the removed sound's button disappears.
        bindSoundEffects(effectsModule.getSelectedPreset().getData().getEffectVolumes())
    }

    override fun onEffectVolumeChanged(soundItem: SoundItem, volume: Int) {
    }

    override fun onTimerFinished() {
        updateButtonIcon()
        hideTimerLabel()
        // The ads side is told only when ads can be shown, matching the play, pause and timer
        // paths.
        if (AdsManager.canShowAds()) {
            AdsManager.notifyTimerFinished()
        }
    }

    override fun onTimerTick(seconds: Int) {
        // Timer ticks may keep coming after the fragment is detached, when the binding may already
        // be gone.
        if (!isAdded) return
        // The remaining count is in seconds and is widened to Long for formatting.
        binding.textTimer.text = TimeFormatter.formatDuration(seconds.toLong())
        binding.textTimer.visibility = View.VISIBLE
    }

    private fun showRemainingTime(seconds: Int) {
        // The player is refreshed, then the label is filled through the same path as a live tick.
        player?.refresh()
        onTimerTick(seconds)
    }

    private fun updateButtonIcon() {
        if (playbackModule.isPlaying()) {
            binding.buttonPlayPause.setImageResource(R.drawable.ic_pause_circle_filled)
        } else {
            binding.buttonPlayPause.setImageResource(R.drawable.ic_play_circle_filled)
        }
    }

    private fun hideTimerLabel() {
        binding.textTimer.visibility = View.GONE
        // Hiding the label also puts the player view back to idle, whether the timer finished, was
        // cancelled or never ran.
        player?.onIdle()
    }

    private fun applyWindowBackground(preset: PresetConfig) {
        activity?.window?.setBackgroundDrawableResource(preset.getTheme().getGradientRes())
    }

    private fun applyToAllViews() {
        // All listed controls go through hideAndSlideIn together, once the scene has been bound in
        // onViewCreated.
        listOf(
                binding.buttonClose,
                binding.textTitle,
                binding.buttonAdd,
                binding.cardContainer,
                binding.seekbarVolume,
                binding.containerSounds,
                binding.buttonAdd2,
                binding.buttonPlayPause,
                binding.buttonTimer
            ).hideAndSlideIn()
    }
}
