/*
 * Shows a title-less dialog with the what's-new layout that closes when its Next button is tapped;
 * show adds it to the given activity through a fragment transaction.
 */
package net.syvovel.relaxsounds.whatsnew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import net.syvovel.watersounds.R;

public final class WhatsNewPopup extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle only takes effect if it is called before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.Theme_RelaxSounds_AlertDialog_WhatsNew);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_whats_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.buttonNext).setOnClickListener(button -> {
            dismissAllowingStateLoss();
        });
    }

    public final void show(AppCompatActivity activity) {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(this, "WhatsNewPopup")
                .commitAllowingStateLoss();
    }
}
