/*
 * Checks how AppEdition maps a product id back to an edition: a known id, an id that two editions
 * share, an unknown id and null.
 */
package app.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppEditionTest {
    @Test
    public void fromProductIdTakesFirstMatchAndNullForUnknown() {
        // SUBSCRIPTION_ANNUAL and ANNUAL_PROMOTION share an id: the first declared wins
        assertEquals(AppEdition.SUBSCRIPTION_ANNUAL, AppEdition.fromProductId("rain_sounds_annual_intro_offer"));
        assertEquals(AppEdition.WEEKLY, AppEdition.fromProductId("rain_sounds_pro_weekly"));
        // An unknown id and a null id both give null instead of an edition or an exception.
        assertNull(AppEdition.fromProductId("unknown"));
        assertNull(AppEdition.fromProductId(null));
    }
}
