/*
 * Checks the Preferences store against the application's own preferences: defaults for keys never
 * written, round trips through get and put, the premium flag read under its several names, and
 * subscription status derived from recorded product ids.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    @Before
    public void setUp() {
        // Every static accessor below needs init first, so each test binds the store to the
        // Robolectric application.
        Preferences.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unsetKeysGiveTheirDefaults() {
        // Integer keys that were never set return their declared default of -1.
        assertEquals(Integer.valueOf(-1), Preferences.get(Preferences.GONG_INTERVAL));
        assertEquals(Integer.valueOf(-1), Preferences.get(Preferences.SELECTED_PRESET));
        assertFalse(Preferences.get(Preferences.USE_LEGACY_UI));
        assertFalse(Preferences.isAdFree());
        assertNull(Preferences.getString(Preferences.LANGUAGE));
        // The session count starts at 0 and comes back as a Long.
        assertEquals(Long.valueOf(0), Preferences.getSessionCount());
        // With an identity parser, a key that was never stored yields null.
        assertNull(Preferences.loadJson("nothing_stored", json -> json));
    }

    @Test
    public void storedValuesComeBackUnderTheSameKey() {
        // The key is built twice with the same name, type and default, and the read still finds
        // the value, so lookups depend on the key's fields rather than on the same key object.
        Preferences.put(new Preferences.PreferenceKey<>("x_consecutive_purchase_lost", Integer.class, 0), 3);
        assertEquals(Integer.valueOf(3), Preferences.readValue(new Preferences.PreferenceKey<>("x_consecutive_purchase_lost", Integer.class, 0)));
        Preferences.putString(Preferences.LANGUAGE, "zh_TW");
        assertEquals("zh_TW", Preferences.getString(Preferences.LANGUAGE));
        // Putting null clears the string, and it reads back as null again.
        Preferences.putString(Preferences.LANGUAGE, null);
        assertNull(Preferences.getString(Preferences.LANGUAGE));
    }

    @Test
    public void premiumIsOneFlagUnderEveryName() {
        // setPremium, the IS_AD_FREE_VERSION_PURCHASED key, hasPurchased, getLicense and isAdFree
        // all read one stored flag. Writing false through the key turns isAdFree off.
        Preferences.setPremium(true);
        assertTrue(Preferences.get(Preferences.IS_AD_FREE_VERSION_PURCHASED));
        assertTrue(Preferences.hasPurchased());
        assertTrue(Preferences.getLicense());
        Preferences.put(Preferences.IS_AD_FREE_VERSION_PURCHASED, false);
        assertFalse(Preferences.isAdFree());
    }

    @Test
    public void subscriptionFollowsTheRecordedPurchases() {
        // Recording the weekly product id turns hasSubscription on, and recording an empty set
        // turns it off.
        Preferences.setPurchasedIds(Collections.singleton("rain_sounds_pro_weekly"));
        assertTrue(Preferences.hasSubscription());
        Preferences.setPurchasedIds(Collections.emptySet());
        assertFalse(Preferences.hasSubscription());
    }
}
