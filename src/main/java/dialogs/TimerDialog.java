/*
 * Shows a single-choice list of timer durations and reports the choice to a TimerListener, keeping
 * the last choice in static state so the list reopens with it checked. Picking the second entry
 * closes the list and opens a custom-duration dialog run by CustomTimerDialog, whose minutes also
 * go to onDurationSelected. Labels and minutes are parallel arrays read at the same index. All
 * state is static and shared by every call in the process.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import net.syvovel.watersounds.R;

public class TimerDialog {
    /**
     * Built on first use from the first Context passed in and then reused, so the labels keep the
     * strings resolved at that time.
     */
    private static String[] durationLabels;
    // The first two entries (no timer, custom duration) have no fixed duration
    private static int[] durationMinutes = new int[]{-1, -1, 5, 10, 15, 20, 30, 40, 60, 120, 240, 480};

    /**
     * Index of the entry checked when the list opens: 0 is no timer, 1 is custom, 2 and above are
     * fixed durations.
     */
    private static int selectedIndex = 0;

    public interface TimerListener {
        void onDurationSelected(int minutes);

        void onTimerCleared();
    }

    private static String[] getDurationLabels(Context context) {
        if (durationLabels == null) {
            // Order must match durationMinutes: index 2 is the five-minute label and maps to 5.
            durationLabels = new String[]{
                    context.getResources().getString(R.string.no_timer),
                    context.getResources().getString(R.string.custom_duration),
                    context.getResources().getString(R.string.five_minutes),
                    context.getResources().getString(R.string.ten_minutes),
                    context.getResources().getString(R.string.fifteen_minutes),
                    context.getResources().getString(R.string.twenty_minutes),
                    context.getResources().getString(R.string.thirty_minutes),
                    context.getResources().getString(R.string.forty_minutes),
                    context.getResources().getString(R.string.one_hour),
                    context.getResources().getString(R.string.two_hours),
                    context.getResources().getString(R.string.four_hours),
                    context.getResources().getString(R.string.eight_hours),
            };
        }

        return durationLabels;
    }

    private static void onChoiceSelected(Context context,
                                         TimerListener listener,
                                         int dialogTheme,
                                         DialogInterface dialogInterface,
                                         int selectedItem) {

        // The list is closed before branching so it does not stay open beneath the custom dialog.
        dialogInterface.dismiss();

        // selectedIndex is not changed on this path; only onCustomDurationSet sets it, so if no
        // custom value is set the previous choice stays checked.
        if (selectedItem == 1) {
            showCustomDurationDialog(context, listener, dialogTheme);
        } else {
            selectedIndex = selectedItem;

            if (selectedItem != 0) {
                // Example: selectedItem 8 gives durationMinutes[8] = 60, so onDurationSelected(60)
                // is called.
                listener.onDurationSelected(durationMinutes[selectedItem]);
            } else {
                listener.onTimerCleared();
            }
        }
    }

    public static AlertDialog showTimerDialog(Context context,
                                              TimerListener listener,
                                              final int dialogTheme) {
        // There is no confirm button: tapping an entry both closes the list and notifies the
        // listener. The theme is passed on so the custom dialog uses the same theme.
        return new AlertDialog
                .Builder(context, dialogTheme)
                .setTitle(R.string.set_timer_duration)
                .setSingleChoiceItems(
                        getDurationLabels(context),
                        selectedIndex,
                        (dialogInterface, which) -> onChoiceSelected(context, listener, dialogTheme, dialogInterface, which)
                )
                .show();
    }

    private static void onCustomDurationSet(AlertDialog dialog,
                                            TimerListener listener,
                                            int selectedMinutes) {
        dialog.dismiss();
        // Marks the custom entry as checked for the next opening, whatever number of minutes was
        // chosen.
        selectedIndex = 1;
        listener.onDurationSelected(selectedMinutes);
    }

    private static void showCustomDurationDialog(Context context,
                                                 TimerListener listener,
                                                 int dialogTheme) {
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.custom_timer_duration_dialog_v2, null);

        AlertDialog customDurationDialog = new AlertDialog
                .Builder(context, dialogTheme)
                .setView(view)
                .show();

        // The callback captures customDurationDialog, which is why that dialog is built and shown
        // before CustomTimerDialog is bound to its view.
        new CustomTimerDialog(view,
                minutes -> onCustomDurationSet(customDurationDialog, listener, minutes)
        );
    }
}
