/*
 * The layout is inflated without a parent, so the root layout parameters from the XML are not
 * applied; callers reach its views through getContentView.
 */
package popups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatDialog;

/**
 * A title-less dialog around one inflated layout. The builder's create() also shows it.
 */
public class PickerDialog extends AppCompatDialog {
    private View contentView;

    private PickerDialog(Context context) {
        super(context);
    }

    public View getContentView() {
        return contentView;
    }

    public static class Builder {
        private final Context context;
        /**
         * Starts at 0, which is no resource, so setLayout must be called before create or
         * inflating fails.
         */
        private int layoutRes;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(@LayoutRes int layoutRes, boolean fullWidth) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public PickerDialog create() {
            PickerDialog dialog = new PickerDialog(context);
            // The no-title feature must be requested before setContentView, or the window rejects
            // it.
            dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.contentView = LayoutInflater.from(context).inflate(layoutRes, null);
            dialog.setContentView(dialog.contentView);
            dialog.setCancelable(cancelable);
            // The dialog is shown before it is returned, so the caller gets a visible dialog and
            // does not need to call show.
            dialog.show();
            return dialog;
        }
    }
}
