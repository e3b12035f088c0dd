/*
 * Inflates the promotion layout at a fixed 1080 by 1920 size and checks the strike line over the
 * old price. The line must be exactly as wide as the price text, and its container must sit
 * centred across the screen.
 */
package app.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.syvovel.watersounds.R;

@RunWith(RobolectricTestRunner.class)
public class PromotionLayoutTest {
    @Test
    public void theStrikeLineCoversTheOldPriceOnly() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_promotion, null);
        TextView oldPrice = root.findViewById(R.id.totalPrice);
        oldPrice.setText("$59.99");
        // Exact measure specs followed by layout give every view real sizes. Without them all
        // widths stay 0.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View line = root.findViewById(R.id.imageCrossed);
        assertTrue(oldPrice.getWidth() > 0);
        // The line's width follows the text, so a longer price must give a longer line.
        assertEquals(oldPrice.getWidth(), line.getWidth());
        // The container's centre must be half of 1080, within one pixel; for example, left 440
        // plus width 200 over 2 gives 540.
        assertEquals(540, ((View) line.getParent()).getLeft() + ((View) line.getParent()).getWidth() / 2, 1);
    }
}
