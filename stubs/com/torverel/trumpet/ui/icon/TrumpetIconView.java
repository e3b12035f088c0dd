// Stand-in for the maker's Trumpet cross-promo SDK icon button: it shows the icon that the app sets and
// no notification dot of its own (the stand-in has no new content to announce).
package com.torverel.trumpet.ui.icon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TrumpetIconView extends FrameLayout {
    private final ImageView icon;
    private boolean notificationBadgeEnabled;
    private int iconColor;

    public TrumpetIconView(Context context) {
        this(context, null);
    }

    public TrumpetIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public boolean isNotificationBadgeEnabled() {
        return notificationBadgeEnabled;
    }

    public void setNotificationBadgeEnabled(boolean enabled) {
        notificationBadgeEnabled = enabled;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int color) {
        iconColor = color;
        icon.setColorFilter(color);
    }

    public void setIconDrawableResource(int resId) {
        icon.setImageResource(resId);
    }

    public void setIconStyle(Function1<ImageView, Unit> style) {
        style.invoke(icon);
    }

    public void setNotificationDotStyle(Function1<View, Unit> style) {
    }
}
