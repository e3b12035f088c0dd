/*
 * Decides on each call whether to ask the user for a rating, counting launches and recording the
 * first launch time in the key_app_rater preferences. A prompt appears on every seventh counted
 * launch, once three days have passed since the first one and a network is connected or
 * connecting. Until the user taps rate in the custom dialog, that dialog is the prompt; after the
 * tap sets key_dont_show_again, later prompts go straight to InAppReview.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.review.InAppReview;
import app.review.RateDialogFragment;
import analytics.AnalyticsEvent;
import net.syvovel.watersounds.R;

public class AppRater {

    /**
     * Compared against the lowercased country code; a match blocks the prompt.
     */
    private final static String[] noPromptCountries = {"in", "tr"};


    public static boolean showRatingIfNeeded(@NonNull final FragmentActivity activity) {

        // A destroyed or finishing activity returns false before any counter is touched.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }

        // Launches are only counted when the prompt is allowed, so excluded countries never build
        // up a count.
        boolean qualifiesForShow = isPromptAllowed(activity);
        if (qualifiesForShow) {
            final SharedPreferences settings = activity.getSharedPreferences("key_app_rater", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = settings.edit();

            //Increment launch counter
            long launch_count = settings.getLong("key_launch_count", 0) + 1;
            editor.putLong("key_launch_count", launch_count);

            // Get date of first launch
            long date_firstLaunch = settings.getLong("key_date_firstlaunch", 0);
            // Zero means no first launch has been stored yet; the time is written once and kept
            // afterwards.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("key_date_firstlaunch", date_firstLaunch);
            }

            editor.apply();

            final boolean wantsDetailedFlow = !settings.getBoolean("key_dont_show_again", false);

            // 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, three days, which still fits in an int.
            // Example: launch 7 on day two fails the time check, so the next chance is launch 14.
            if ((launch_count % 7 == 0) && (System.currentTimeMillis() >= date_firstLaunch +
                    (3 * 24 * 60 * 60 * 1000)) && isNetworkAvailable(activity)) {

                if (wantsDetailedFlow) {
                    RateDialogFragment ratingFragment = new RateDialogFragment.Builder()
                            .setAppName(activity.getResources().getString(R.string.app_name))
                            .setAppIcon(R.drawable.ic_rating_prompt_logo)
                            .setBackgroundColor(Color.WHITE)
                            .setPrimaryTextColor(Color.BLACK)
                            .setTitleTextColor(Color.parseColor("#272727"))
                            .setRateButtonBackgroundResource(R.drawable.background_button_grey_gradient)
                            .setRateButtonTextColor(Color.WHITE)
                            .setContactSupportTextColor(Color.parseColor("#777777"))
                            .setRateAppCallback(() -> onRatingYes(settings, activity))
                            .setContactSupportCallback(() -> openFeedback(activity))
                            .build();

                    // The fragment has no container, only the RatingPrompt tag;
                    // commitAllowingStateLoss lets it be added even after the activity's state is
                    // saved.
                    activity.getSupportFragmentManager().beginTransaction().add(ratingFragment, "RatingPrompt")
                            .commitAllowingStateLoss();
                    Analytics.logEvent(AnalyticsEvent.RATING_DIALOG_SHOWN);
                } else {
                    InAppReview.requestReview(activity);
                }
                return true;
            }
        }

        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    // Returns false when the country code is one of the excluded ones
    private static boolean isPromptAllowed(Context context) {
        // A null country code leaves the prompt allowed.
        String countryISO = CountryUtils.getCountryCode(context);
        if (countryISO != null) {
            for (String noPromptCountry : noPromptCountries) {
                if (countryISO.toLowerCase().equals(noPromptCountry))
                    return false;
            }
        }

        return true;
    }

    /**
     * The flag is written before the review request, so the custom dialog is not shown again.
     */
    private static void onRatingYes(SharedPreferences sp, FragmentActivity activity) {
        sp.edit().putBoolean("key_dont_show_again", true).apply();
        InAppReview.requestReview(activity);
        Analytics.logEventWithParam(AnalyticsEvent.RATING_DIALOG_BUTTON_CLICKED, "YES");
    }

    private static void openFeedback(final FragmentActivity activity) {
        SupportMailer.sendSupportEmail(activity);
    }

}
