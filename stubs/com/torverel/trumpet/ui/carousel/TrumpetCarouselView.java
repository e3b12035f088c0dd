// Stand-in for the maker's Trumpet cross-promo SDK carousel of promos: it has no promos, so it shows
// nothing and takes up no room.
package com.torverel.trumpet.ui.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torverel.trumpet.ui.icon.TrumpetIconView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TrumpetCarouselView extends FrameLayout {

    public TrumpetCarouselView(Context context) {
        super(context);
    }

    public TrumpetCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacement(String placement) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setTitleContainerStyle(Function1<LinearLayout, Unit> style) {
    }

    public void setIconStyle(Function1<TrumpetIconView, Unit> style) {
    }

    public void setTitleStyle(Function1<TextView, Unit> style) {
    }

    public void setCarouselStyle(Function1<RecyclerView, Unit> style) {
    }
}
