/*
 * Fills a picker dialog with sound icons grouped by category, leaving out any item whose effect
 * already appears among the effects module's sounds, and sends each tap to the pick listener or,
 * for premium items, to the premium listener. The constructor does all the building: it wires the
 * close button, then for each SoundCategory adds a header and rows of up to four icons to the
 * sound_boxes_root container. Each icon carries its SoundItem as a view tag, and the click handler
 * reads it back. Filtering happens only at construction, so the list reflects the mix as it was
 * when the panel was built.
 */
package dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.sounds.SoundCategory;
import app.sounds.SoundItem;

import model.SceneSound;

import java.util.ArrayList;
import java.util.List;

import net.syvovel.relaxsounds.modules.EffectsModule;
import net.syvovel.relaxsounds.modules.ModuleManager;
import net.syvovel.watersounds.R;

public class SoundEffectsPanel {
    public interface SoundPickListener {
        void onSoundPicked(SoundItem item);
    }

    public interface PremiumSoundListener {
        void onPremiumSoundPicked();
    }

    private final AlertDialog dialog;
    private final ViewGroup root;
    private final LinearLayout soundBoxes;
    private final Context context;
    private final SoundPickListener pickListener;
    private final PremiumSoundListener premiumSoundListener;

    /**
     * Both setup calls read the fields assigned above, so they must stay at the end of the
     * constructor.
     */
    public SoundEffectsPanel(AlertDialog dialog, View contentView, SoundPickListener pickListener, PremiumSoundListener premiumSoundListener) {
        this.dialog = dialog;
        this.root = (ViewGroup) contentView;
        this.soundBoxes = contentView.findViewById(R.id.sound_boxes_root);
        this.context = dialog.getContext();
        this.pickListener = pickListener;
        this.premiumSoundListener = premiumSoundListener;

        bindCloseButton();
        buildGroups();
    }

    /**
     * Keeps the category's items in their own order and drops any whose effect equals the sound of
     * an entry in the mix, using a nested scan whose cost grows with category size times mix size.
     * An empty mix returns every item, and a category whose items are all in the mix returns an
     * empty list.
     */
    private List<SoundItem> filterAvailableSounds(SoundCategory category) {
        List<SceneSound> mixSounds = getSceneModule().getSoundsList();

        List<SoundItem> sounds = new ArrayList<>();

        for (SoundItem sound : category.getItems()) {
            boolean alreadyExists = false;
            for (SceneSound mixSound : mixSounds) {
                if (mixSound.getSound().equals(sound.getEffect())) {
                    alreadyExists = true;
                    break;
                }
            }
            if (!alreadyExists) sounds.add(sound);
        }

        return sounds;
    }

    private void buildGroups() {
        // Groups appear in the declaration order of SoundCategory.
        for (SoundCategory category : SoundCategory.values()) {
            addGroup(category);
        }
    }

    private void addGroup(SoundCategory category) {
        LayoutInflater inflater = LayoutInflater.from(context);

        ViewGroup groupRoot = (ViewGroup) inflater.inflate(
                R.layout.sounds_group_header_v2,
                soundBoxes,
                false
        );

        TextView header = groupRoot.findViewById(R.id.text_group_header);
        header.setText(category.getNameRes());
        // The header is added before filtering, so a category with nothing left still shows its
        // title with no rows under it.
        soundBoxes.addView(groupRoot);

        // Rows hold four icons; starting at 4 forces a new row for the first item
        int column = 4;

        // Example: with five available sounds, column 4 starts the first row and the items fill
        // columns 0 to 3; the fifth sees column 4 again, inflates a second row and lands in column
        // 0.
        for (SoundItem item : filterAvailableSounds(category)) {
            if (column == 4) {
                groupRoot = (ViewGroup) inflater.inflate(
                        R.layout.sound_effects_row_v2,
                        soundBoxes,
                        false
                );
                soundBoxes.addView(groupRoot);
                column = 0;
            }

            // Column 0 keeps these defaults; the switch only overrides them for columns 1 to 3.
            int iconId = R.id.icon_first;
            int lockId = R.id.lock_first;
            switch (column) {
                case 1:
                    iconId = R.id.icon_second;
                    lockId = R.id.lock_second;
                    break;
                case 2:
                    iconId = R.id.icon_third;
                    lockId = R.id.lock_third;
                    break;
                case 3:
                    iconId = R.id.icon_fourth;
                    lockId = R.id.lock_fourth;
            }

            // groupRoot now points at the current row rather than the header, so these lookups
            // find that row's slots. Icons are made visible one by one, so unused slots in a short
            // last row keep the visibility the row layout gives them.
            ImageView icon = groupRoot.findViewById(iconId);
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(item.getGrayRes());
            icon.setTag(item);
            icon.setOnClickListener(v -> onSoundClicked(item, v));

            ImageView lock = groupRoot.findViewById(lockId);
            lock.setVisibility(item.isPremium() ? View.VISIBLE : View.GONE);
            column++;
        }
    }

    /**
     * Premium items never reach the pick listener. They call the premium sound listener instead, and
     * this dialog is left open.
     */
    private void onSoundClicked(SoundItem soundItem, View clickedView) {
        // The item handed to the pick listener is read from the view tag set in addGroup, which is
        // the same SoundItem object captured for the premium check.
        SoundItem item = (SoundItem) clickedView.getTag();
        if (!soundItem.isPremium()) {
            pickListener.onSoundPicked(item);
        } else {
            premiumSoundListener.onPremiumSoundPicked();
        }
    }

    private EffectsModule getSceneModule() {
        return ModuleManager.getInstance().getEffects();
    }

    private void bindCloseButton() {
        root.findViewById(R.id.btn_close)
                .setOnClickListener(this::onCloseClicked);
    }

    /**
     * Dismisses without calling the premium sound listener.
     */
    private void onCloseClicked(View view) {
        dialog.dismiss();
    }
}
