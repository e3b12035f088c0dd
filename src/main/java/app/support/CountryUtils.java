package app.support;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class CountryUtils {

    /**
     * The country of the SIM card, else of the mobile network; null when neither is known.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        String country = telephonyManager.getSimCountryIso();
        if (TextUtils.isEmpty(country)) {
            country = telephonyManager.getNetworkCountryIso();
        }
        return TextUtils.isEmpty(country) ? null : country;
    }
}
