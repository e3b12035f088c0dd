/*
 * Builds an effect tile in code: a vertical, centred LinearLayout holding the sound's normal icon
 * and a white volume label, which setVolume rewrites. The tile is exposed through getView, and a
 * click anywhere on it runs the remove listener.
 */
package dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sounds.SoundItem;

import model.EffectVolume;

/**
 * One effect tile of the legacy sound screen: the sound's icon above its volume in percent.
 */
public class EffectView {
    private final SoundItem soundItem;
    private final LinearLayout view;
    private final TextView volumeText;

    public EffectView(Context context, EffectVolume effect) {
        soundItem = effect.getSoundItem();
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(soundItem.getNormalRes());
        volumeText = new TextView(context);
        volumeText.setTextColor(Color.WHITE);
        view.addView(icon);
        view.addView(volumeText);
        setVolume(effect.getVolume());
    }

    public SoundItem getSoundItem() {
        return soundItem;
    }

    public View getView() {
        return view;
    }

    public void setVolume(int volume) {
        // The volume is shown as given with a percent sign, so 75 reads 75%; no range is enforced
        // here.
        volumeText.setText(volume + "%");
    }

    public void setOnRemoveListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
