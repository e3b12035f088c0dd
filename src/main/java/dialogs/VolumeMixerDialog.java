/*
 * Runs a mixer dialog for the selected preset: one seek bar per effect, a scene volume bar, a
 * system media-volume bar kept in step with the volume keys, and an add button that opens a
 * SoundEffectsPanel picker. Effect changes go straight to the EffectsModule from ModuleManager,
 * and the effect count read back from that module's selected preset decides whether the add button
 * shows and how a row leaves the list. When ads can be shown, playback is paused and a picked
 * sound is added only after the ad flow calls back. The constructor either shows the mixer or
 * opens the picker, and the mixer is then shown once a picked sound has been added.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import ads.AdsManager;

import analytics.AnalyticsEvent;

import app.sounds.SoundItem;

import app.support.Analytics;
import app.support.AnimationAdapter;
import app.support.FontHelper;
import app.support.SeekBarAdapter;

import androidx.appcompat.app.AlertDialog;

import model.EffectVolume;
import model.PresetConfig;

import kotlin.Unit;

import java.util.List;

import net.syvovel.relaxsounds.modules.EffectsModule;
import net.syvovel.relaxsounds.modules.ModuleManager;
import net.syvovel.watersounds.R;

public class VolumeMixerDialog {
    /**
     * Set in setupSystemVolumeBar rather than in the constructor body, which is why it is not
     * final.
     */
    private SeekBar systemVolumeBar;
    /**
     * Cap on the number of effects; the add button is hidden once the count reaches it.
     */
    private final int maxItems;
    private final AlertDialog dialog;
    private final View dialogView;
    private final Context context;
    private final ViewGroup boxesContainer;
    private final AudioManager audioManager;
    private final SoundEffectsPanel.PremiumSoundListener pickerCallback;

    private final View addNewButton;
    private final View volumeIcon;
    private final View mutedIcon;

    public VolumeMixerDialog(AlertDialog baseDialog,
                             View contentView,
                             AudioManager manager,
                             int maxSounds,
                             boolean showSoundsPicker,
                             SoundEffectsPanel.PremiumSoundListener pickerCallback) {
        this.maxItems = maxSounds;
        this.dialog = baseDialog;
        this.dialogView = contentView;
        this.context = baseDialog.getContext();

        boxesContainer = dialogView.findViewById(R.id.sound_boxes);
        audioManager = manager;
        this.pickerCallback = pickerCallback;
        addNewButton = dialogView.findViewById(R.id.add_new_sound_box);
        volumeIcon = dialogView.findViewById(R.id.ic_volume);
        mutedIcon = dialogView.findViewById(R.id.ic_volume_muted);

        // These two steps run before the preset check; if there is no preset or it has no data,
        // the constructor stops after them and neither the mixer nor the picker is shown.
        setupSystemVolumeBar();
        setupAddButton();

        PresetConfig preset = getSceneModule().getSelectedPreset();

        if (preset == null || preset.getData() == null) {
            return;
        }

        populateVolumeRows(preset.getData().getEffectVolumes());
        setupSceneVolume(preset);
        setupKeyListener(baseDialog);
        setupLabels();
        // In picker mode the mixer is not shown here; addSoundAndDismiss shows it after a sound is
        // picked.
        if (showSoundsPicker) {
            showSoundPicker();
        } else {
            baseDialog.show();
        }
    }

    private void updateMuteIcons(int volume) {
        // Any volume at or below zero counts as muted, and the two icons are always shown opposite
        // to each other.
        volumeIcon.setVisibility(volume <= 0 ? View.GONE : View.VISIBLE);
        mutedIcon.setVisibility(volume <= 0 ? View.VISIBLE : View.GONE);
    }

    private void removeSound(EffectVolume effectVolume) {
        getSceneModule().removeEffect(effectVolume.getSoundItem());
        updateAddButtonVisibility();
    }

    private void removeVolumeRow(final View item_root) {
        // The count is read after removeSound has already removed the effect. Example with
        // maxItems 5: removing from a full list leaves 4, so the row goes at once; removing from 3
        // leaves 2, and the row fades out first.
        if (getSoundCount() == maxItems - 1) {
            boxesContainer.removeView(item_root);
        } else {
            Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            fadeOut.setAnimationListener(new AnimationAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is deferred to a later pass of the current thread's message loop
                    // instead of running inside the animation callback.
                    Handler handler = new Handler();
                    handler.post(() -> boxesContainer.removeView(item_root));
                }
            });

            item_root.startAnimation(fadeOut);
        }
    }

    private void showSoundPicker() {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.sounds_picker_dialog_v2, null);

        AlertDialog addSoundDialog = new AlertDialog
                .Builder(context, R.style.Theme_RelaxSounds_AlertDialog_Scene)
                .setView(view)
                .show();

        // The panel wires itself up in its constructor, so no reference to it is kept.
        new SoundEffectsPanel(addSoundDialog,
                view,
                (item) -> onSoundPicked(addSoundDialog, item),
                pickerCallback
        );
    }

    private void addSoundAndDismiss(AlertDialog pickerDialog, SoundItem item) {
        // The order is add, close the picker, then show the mixer; in picker mode this show call
        // is what first makes the mixer visible.
        addSound(item);
        pickerDialog.dismiss();
        dialog.show();
    }

    private void syncSystemVolume() {
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The bar runs at ten steps per volume step, so volume 7 becomes progress 70.
        systemVolumeBar.setProgress(current * 10);
        updateMuteIcons(current);
    }

    private void addVolumeRow(EffectVolume effectVolume, LayoutInflater inflater) {
        SoundItem item = effectVolume.getSoundItem();
        int volume = effectVolume.getVolume();

        // Rows hold the EffectVolume itself, and their listeners change it in place.
        View item_root = inflater.inflate(R.layout.sound_volume_item_v2, boxesContainer, false);

        ImageView iconView = item_root.findViewById(R.id.sound_icon);
        iconView.setImageResource(item.getGrayRes());

        final TextView volumeText = item_root.findViewById(R.id.text_volume_percents);
        FontHelper.applyBoldIfEnabled(volumeText);
        volumeText.setText(String.valueOf(effectVolume.getVolume()));
        // The percent text stays hidden and appears only while the bar is being dragged.
        volumeText.setVisibility(View.GONE);

        SeekBar seekBar = item_root.findViewById(R.id.volume_bar);
        seekBar.setProgress(volume);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags are written to the module; setProgress calls from code pass false and
                // are ignored.
                if (fromUser) {
                    updateVolume(effectVolume, progress);
                    volumeText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                volumeText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volumeText.setVisibility(View.GONE);
            }
        });

        ImageButton btnRemove = item_root.findViewById(R.id.btn_remove);
        btnRemove.setOnClickListener(v -> onRemoveClicked(effectVolume, item_root, v));

        // Each row is inserted at the top, so the newest sound comes first and the preset's list
        // is shown in reverse order.
        boxesContainer.addView(item_root, 0);
    }

    private void updateVolume(EffectVolume effectVolume, int newVolume) {
        // The row's listener keeps holding this same object, so each later drag updates it again
        // before it is passed to the module.
        effectVolume.setVolume(newVolume);
        getSceneModule().updateEffectVolume(effectVolume);
    }

    private void setupLabels() {
        FontHelper.applyBoldIfEnabled(dialogView.findViewById(R.id.system_volume_label));
        FontHelper.applyBoldIfEnabled(dialogView.findViewById(R.id.text_add_new_sound));
    }

    private void setupSceneVolume(PresetConfig preset) {
        ImageView sceneIcon = dialogView.findViewById(R.id.ic_scene_circle);
        sceneIcon.setImageResource(preset.getTheme().getCircleRes());

        SeekBar sceneVolume = dialogView.findViewById(R.id.scene_volume_bar);
        sceneVolume.setOnSeekBarChangeListener(new SeekBarAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    getSceneModule().setGlobalVolume(progress);
                }
            }
        });
        // The listener is set before this call, and its fromUser check stops the initial value
        // from being sent back as a global volume change.
        sceneVolume.setProgress(preset.getData().getMainSound().getVolume());
    }

    private void populateVolumeRows(List<EffectVolume> effects) {
        LayoutInflater inflater = LayoutInflater.from(context);

        for (EffectVolume effectVolume : effects) {
            addVolumeRow(effectVolume, inflater);
        }

        // The button's visibility is set once, after all rows exist.
        updateAddButtonVisibility();
    }

    private void setupSystemVolumeBar() {
        systemVolumeBar = dialogView.findViewById(R.id.system_volume_bar);
        // Ten seek steps per system volume step
        systemVolumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10);
        systemVolumeBar.setOnSeekBarChangeListener(new SeekBarAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Example: a stream maximum of 15 gives a bar maximum of 150; progress 87
                    // divided by 10 truncates to volume 8. Flags 0 means no system volume panel is
                    // shown.
                    int volume = progress / 10;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    updateMuteIcons(volume);
                }
            }
        });
        // Brings the bar and icons to the current stream volume when the dialog opens.
        syncSystemVolume();
    }

    private void onRemoveClicked(EffectVolume effectVolume, View item_root, View v) {
        // removeSound must run first, because removeVolumeRow's count check expects the effect to
        // be gone already.
        removeSound(effectVolume);
        removeVolumeRow(item_root);
    }

    private void onAddClicked(View view) {
        showSoundPicker();

        Analytics.logEvent(AnalyticsEvent.ADD_EFFECT_FROM_DIALOG_BUTTON_CLICKED);
    }

    private boolean onVolumeKey(DialogInterface dlg, int keyCode, KeyEvent event) {
        // Only key-down events for the two volume keys are consumed; key-up events and all other
        // keys return false and keep their default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        0);

                // The stream is read back after adjusting, so the bar shows whatever step the
                // system applied.
                syncSystemVolume();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        0);

                syncSystemVolume();
                return true;
            }
        }
        return false;
    }

    private void onSoundPicked(AlertDialog pickerDialog, SoundItem item) {
        AdsManager adsManager = AdsManager.INSTANCE;
        // When an ad can be shown, playback is paused and the add waits for the AdsManager
        // callback; the picker stays open until then. Otherwise the sound is added at once.
        if (adsManager.canShowAds()) {
            ModuleManager.getInstance().getPlayback().pause();

            adsManager.notifyVolumeDialogSoundClicked(
                    () -> addSoundAfterAd(pickerDialog, item));
        } else {
            addSoundAndDismiss(pickerDialog, item);
        }
    }

    private void addSound(SoundItem item) {
        // New effects start at volume 50.
        EffectVolume effectVolume = new EffectVolume(item, 50);

        getSceneModule().addEffect(effectVolume);
        addVolumeRow(effectVolume, LayoutInflater.from(context));
        updateAddButtonVisibility();
    }

    private void updateAddButtonVisibility() {
        addNewButton.setVisibility(getSoundCount() < maxItems ? View.VISIBLE : View.GONE);
    }

    private int getSoundCount() {
        // Read from the module each time, so it reflects the add or remove that just happened.
        return getSceneModule().getSelectedPreset().getData().getEffectVolumes().size();
    }

    private EffectsModule getSceneModule() {
        return ModuleManager.getInstance().getEffects();
    }

    private void setupAddButton() {
        addNewButton.setOnClickListener(this::onAddClicked);
    }

    private void setupKeyListener(Dialog baseDialog) {
        baseDialog.setOnKeyListener(this::onVolumeKey);
    }

    /**
     * The ad callback expects a Kotlin Unit result, hence the Unit.INSTANCE return.
     */
    private Unit addSoundAfterAd(AlertDialog pickerDialog, SoundItem item) {
        addSoundAndDismiss(pickerDialog, item);
        return Unit.INSTANCE;
    }
}
