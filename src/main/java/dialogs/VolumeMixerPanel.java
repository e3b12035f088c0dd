/*
 * Runs a volume mixer inside the view of the j.f_2 passed in, read through h(): effect rows with
 * seek bars and remove buttons, a scene volume bar, a system media-volume bar tied to the volume
 * keys, and an add button that opens a SoundPicker. Effects are read and written through the
 * EffectsModule from ModuleManager, and the selected preset's mix supplies both the first rows and
 * the live count that limits additions. A pick can wait on an ad: playback is paused and the sound
 * is added when AdsManager calls back. The panel does not show baseDialog itself; it only closes
 * the picker after adding a sound.
 */
package dialogs;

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

import model.EffectVolume;
import model.PresetConfig;

import kotlin.Unit;

import java.util.List;

import net.syvovel.relaxsounds.modules.EffectsModule;
import net.syvovel.relaxsounds.modules.ModuleManager;
import net.syvovel.watersounds.R;

public class VolumeMixerPanel {
    private SeekBar systemVolumeBar;
    /**
     * Cap on the number of effects; updateAddButtonVisibility hides the add button once the count
     * reaches it.
     */
    private final int maxItems;
    private View dialogView;
    private Context context;
    private ViewGroup boxesContainer;
    private AudioManager audioManager;
    private final SoundPicker.PickerCallback pickerCallback;

    private View addNewButton;
    private View volumeIcon;
    private View mutedIcon;

    public VolumeMixerPanel(j.f_2 baseDialog,
                            AudioManager manager,
                            int maxSounds,
                            boolean showSoundsPicker,
                            SoundPicker.PickerCallback pickerCallback) {
        this.maxItems = maxSounds;
        this.dialogView = baseDialog.h();
        this.context = baseDialog.getContext();

        boxesContainer = dialogView.findViewById(R.id.sound_boxes);
        audioManager = manager;
        this.pickerCallback = pickerCallback;
        addNewButton = dialogView.findViewById(R.id.add_new_sound_box);
        volumeIcon = dialogView.findViewById(R.id.ic_volume);
        mutedIcon = dialogView.findViewById(R.id.ic_volume_muted);

        // The system bar and add button are set up before the preset's rows; with showSoundsPicker
        // the picker opens as soon as the rows are built.
        setupSystemVolumeBar();
        setupAddButton();

        PresetConfig preset = getSceneModule().getSelectedPreset();

        populateVolumeRows(preset.getMix().getEffectVolumes());
        setupSceneVolume(preset);
        setupKeyListener(baseDialog);
        setupLabels();
        if (showSoundsPicker) {
            showSoundPicker();
        }
    }

    private void addSoundAndClose(j.f_2 dialog, SoundItem item) {
        // The sound is added first, so its row is in place before the picker closes.
        addSound(item);
        dialog.dismiss();
    }

    private void syncSystemVolume() {
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Progress is the stream volume times ten, matching the bar's maximum set in
        // setupSystemVolumeBar; volume 4 becomes progress 40.
        systemVolumeBar.setProgress(current * 10);
        updateMuteIcons(current);
    }

    private void addVolumeRow(EffectVolume effectVolume, LayoutInflater inflater) {
        SoundItem item = effectVolume.getItem();
        int volume = effectVolume.getVolume();

        View item_root = inflater.inflate(R.layout.sound_volume_item, boxesContainer, false);

        ImageView iconView = item_root.findViewById(R.id.sound_icon);
        iconView.setImageResource(item.getGrayRes());

        final TextView volumeText = item_root.findViewById(R.id.text_volume_percents);
        FontHelper.applyBoldIfEnabled(volumeText);
        volumeText.setText(String.valueOf(effectVolume.getVolume()));
        // The percent label is shown only while the bar is being dragged.
        volumeText.setVisibility(View.GONE);

        SeekBar seekBar = item_root.findViewById(R.id.volume_bar);
        seekBar.setProgress(volume);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags are written back; the setProgress call above passes fromUser false.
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
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeSound must run before removeVolumeRow, whose count check expects the
                // effect to be gone.
                removeSound(effectVolume);
                removeVolumeRow(item_root);
            }
        });

        // Rows are inserted at index 0, so the mix's last effect ends up at the top.
        boxesContainer.addView(item_root, 0);
    }

    private void updateVolume(EffectVolume effectVolume, int newVolume) {
        // The same EffectVolume is captured by the row's listener, so each drag changes it in
        // place before the module is told.
        effectVolume.setVolume(newVolume);
        getSceneModule().updateEffectVolume(effectVolume);
    }

    private void setupLabels() {
        FontHelper.applyBoldIfEnabled(dialogView.findViewById(R.id.system_volume_label));
        FontHelper.applyBoldIfEnabled(dialogView.findViewById(R.id.text_add_new_sound));
    }

    private void setupSceneVolume(PresetConfig preset) {
        ImageView sceneIcon = dialogView.findViewById(R.id.ic_scene_circle);
        sceneIcon.setImageResource(preset.getScene().getIcon().getResId());

        SeekBar sceneVolume = dialogView.findViewById(R.id.scene_volume_bar);
        sceneVolume.setOnSeekBarChangeListener(new SeekBarAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    getSceneModule().setGlobalVolume(progress);
                }
            }
        });
        // Called after the listener is attached; the fromUser check stops this initial value from
        // reaching setGlobalVolume.
        sceneVolume.setProgress(preset.getMix().getSceneVolume().getVolume());
    }

    private void populateVolumeRows(List<EffectVolume> effects) {
        LayoutInflater inflater = LayoutInflater.from(context);

        for (EffectVolume effectVolume : effects) {
            addVolumeRow(effectVolume, inflater);
        }

        // Button visibility is set once, after every row has been added.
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
                    // Example: progress 87 divided by 10 truncates to volume 8; flags 0 means no
                    // system volume panel is shown.
                    int volume = progress / 10;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    updateMuteIcons(volume);
                }
            }
        });
        // Aligns the bar and icons with the current stream volume at startup.
        syncSystemVolume();
    }

    private void addSound(SoundItem item) {
        // New effects start at volume 50 and are registered with the module before their row is
        // built.
        EffectVolume effectVolume = new EffectVolume(item, 50);

        getSceneModule().addEffect(effectVolume);
        addVolumeRow(effectVolume, LayoutInflater.from(context));
        updateAddButtonVisibility();
    }

    private void updateMuteIcons(int volume) {
        // Zero or less counts as muted, and exactly one of the two icons is visible.
        volumeIcon.setVisibility(volume <= 0 ? View.GONE : View.VISIBLE);
        mutedIcon.setVisibility(volume <= 0 ? View.VISIBLE : View.GONE);
    }

    private void removeSound(EffectVolume effectVolume) {
        getSceneModule().removeEffect(effectVolume.getItem());
        updateAddButtonVisibility();
    }

    private void removeVolumeRow(final View item_root) {
        // The count is read after the effect is removed. Example with maxItems 5: going from 5 to
        // 4 removes the row at once, while going from 3 to 2 fades it out first.
        if (getSoundCount() == maxItems - 1) {
            boxesContainer.removeView(item_root);
        } else {
            Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            fadeOut.setAnimationListener(new AnimationAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The removal is posted to run on a later message-loop pass rather than inside
                    // the animation callback.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            boxesContainer.removeView(item_root);
                        }
                    });
                }
            });

            item_root.startAnimation(fadeOut);
        }
    }

    private void showSoundPicker() {
        j.f_2 addSoundDialog = new j.f_2.d(context)
                .d(R.layout.sounds_picker_dialog, true)
                .g();

        // SoundPicker gets both this listener and pickerCallback; only this listener's path adds
        // sounds here.
        new SoundPicker(addSoundDialog, new SoundPicker.PickerListener() {
            @Override
            public void onSoundPicked(SoundItem item) {
                AdsManager adsManager = AdsManager.INSTANCE;
                // With ads allowed, all playback is paused and the add waits for AdsManager's
                // callback; the picker stays open until then.
                if (adsManager.canShowAds()) {
                    ModuleManager.getInstance().getPlayback().pauseAll();

                    adsManager.notifyVolumeDialogSoundClicked(
                            () -> addSoundAfterAd(addSoundDialog, item));
                } else {
                    addSoundAndClose(addSoundDialog, item);
                }
            }

            private Unit addSoundAfterAd(j.f_2 dialog, SoundItem item) {
                addSoundAndClose(dialog, item);
                return null;
            }
        }, pickerCallback);
    }

    private int getSoundCount() {
        // Read from the module on every call, so it reflects the latest add or remove.
        return getSceneModule().getSelectedPreset().getMix().getEffectVolumes().size();
    }

    private EffectsModule getSceneModule() {
        return ModuleManager.getInstance().getEffects();
    }

    private void setupAddButton() {
        addNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoundPicker();

                Analytics.logEvent(AnalyticsEvent.ADD_EFFECT_FROM_DIALOG_BUTTON_CLICKED);
            }
        });
    }

    private void setupKeyListener(j.f_2 baseDialog) {
        baseDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
                // Only key-down events for the two volume keys are consumed; key-up events and
                // other keys return false and keep their default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        audioManager.adjustStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_RAISE,
                                0);

                        // The stream is read back after adjusting, so the bar matches the step the
                        // system actually applied.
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
        });
    }

    private void updateAddButtonVisibility() {
        // Example with maxItems 5: a count of 4 shows the button, a count of 5 hides it.
        addNewButton.setVisibility(getSoundCount() < maxItems ? View.VISIBLE : View.GONE);
    }
}
