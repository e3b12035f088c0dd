/*
 * Wires a button to the gong module: the button is hidden when the gong is unavailable, its text
 * shows the current interval or off, and tapping it opens a single-choice dialog of fixed
 * intervals. Picking one dismisses the dialog, stores the interval in the gong and refreshes the
 * label.
 */
package dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import net.syvovel.relaxsounds.modules.ModuleManager;
import net.syvovel.watersounds.R;

import controllers.GongController;

/**
 * The gong button of the player screen. It shows the gong setting and lets the user choose how
 * many minutes before the timer ends the gong sounds.
 */
public class PlayerView {

    public interface Listener {
        void onIdle();
    }

    // -1 turns the gong off
    private static final int[] GONG_MINUTES = new int[]{-1, 1, 2, 5, 10, 15};

    private final Activity activity;
    private final Button gongButton;
    private final Listener listener;
    private final GongController gong;

    public PlayerView(Activity activity, Button gongButton, Listener listener) {
        this.activity = activity;
        this.gongButton = gongButton;
        this.listener = listener;
        this.gong = ModuleManager.getInstance().getGong();

        gongButton.setVisibility(gong.isAvailable() ? View.VISIBLE : View.GONE);
        gongButton.setOnClickListener(v -> showGongDialog());
        refresh();
    }

    public void refresh() {
        // An inactive gong is labelled off whatever interval it still stores.
        gongButton.setText(getLabel(gong.isActive() ? gong.getIntervalMinutes() : -1));
    }

    /**
     * Called when no timer runs.
     */
    public void onIdle() {
        refresh();
        listener.onIdle();
    }

    private String getLabel(int minutes) {
        if (minutes == -1) return activity.getString(R.string.gong_off);
        return activity.getString(R.string.gong_minutes, minutes);
    }

    private void showGongDialog() {
        String[] labels = new String[GONG_MINUTES.length];
        // Defaults to the off entry at index 0 when the gong is inactive or its interval is not in
        // the list; an active 5-minute gong checks index 3.
        int checked = 0;
        for (int i = 0; i < GONG_MINUTES.length; i++) {
            labels[i] = getLabel(GONG_MINUTES[i]);
            if (gong.isActive() && GONG_MINUTES[i] == gong.getIntervalMinutes()) checked = i;
        }
        new AlertDialog.Builder(activity, R.style.Theme_RelaxSounds_AlertDialog_Scene)
                .setTitle(R.string.gong_title)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    dialog.dismiss();
                    // which is the index of the tapped row, so it maps back to the same
                    // GONG_MINUTES entry its label came from.
                    gong.setInterval(GONG_MINUTES[which]);
                    refresh();
                })
                .show();
    }
}
