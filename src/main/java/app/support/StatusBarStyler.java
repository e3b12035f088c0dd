/*
 * Resolves a colour resource through the activity and paints that activity window's status bar
 * with the resulting colour.
 */
package app.support;

import android.app.Activity;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class StatusBarStyler {

    public static void setStatusBarColor(Activity activity, @ColorRes int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
