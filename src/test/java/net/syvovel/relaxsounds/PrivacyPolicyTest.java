/*
 * Checks that the privacy policy row and the privacy center row on the settings page both open the
 * same page, the URL returned by the consent helper, by tapping each row and reading the data URI
 * of the next started activity.
 */
package net.syvovel.relaxsounds;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.torverel.ivorysdk.core.Ivory_Java;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.syvovel.watersounds.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {
    @Test
    public void thePrivacyRowsOpenThePolicyPage() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The expected URL is read at run time rather than fixed, so the test follows whatever the
        // helper returns.
        String policy = Ivory_Java.ConsentHelper.GetPrivacyPolicyURL();
        settings.findViewById(R.id.text_privacy_policy).performClick();
        assertEquals(policy, shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.text_privacy_center).performClick();
        assertEquals(policy, shadowOf(settings).getNextStartedActivity().getDataString());
    }
}
