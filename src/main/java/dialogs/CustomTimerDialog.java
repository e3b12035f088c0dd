/*
 * Sets up the hours and minutes pickers inside an already inflated view and reports their total in
 * minutes when the set button is tapped.
 */
package dialogs;

import android.view.View;
import android.widget.NumberPicker;

import net.syvovel.watersounds.R;

/**
 * Content of the custom timer dialog: hours and minutes pickers and a set button.
 */
public class CustomTimerDialog {

    public interface Listener {
        void onDurationSelected(int minutes);
    }

    public CustomTimerDialog(View view, Listener listener) {
        NumberPicker hours = view.findViewById(R.id.picker_hours);
        hours.setMinValue(0);
        hours.setMaxValue(23);
        NumberPicker minutes = view.findViewById(R.id.picker_minutes);
        minutes.setMinValue(0);
        minutes.setMaxValue(59);
        minutes.setValue(30);

        // Total is hours * 60 + minutes, so 1 h 30 min gives 90; the range is 0 to 1439.
        view.findViewById(R.id.button_set_timer).setOnClickListener(
                v -> listener.onDurationSelected(hours.getValue() * 60 + minutes.getValue()));
    }
}
