/*
 * Converts dp to pixels with the display density, read once from the first context passed and kept
 * for the process.
 */
package app.support;

import android.content.Context;
import android.util.DisplayMetrics;

public class DpUtil {

    private static float density = -1;

    public static int dpToPx(int dp, Context context) {
        if (density == -1) {
            loadDensity(context);
        }
        // Example: 10 dp at density 2.625 is 26.25, plus 0.5 then truncated gives 26.
        return (int) (dp * density + 0.5f);
    }

    private static void loadDensity(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        density = displayMetrics.density;
    }

}
