/*
 * Decides when to show one of three email-capture screens and stores what the user enters in the
 * SDK user profile. The three screens are a discount dialog, a delayed prompt and a subscription
 * reminder. Each entry point passes its own gates, returns early if the activity is finishing or
 * destroyed, then registers a listener on the shared EmailDialogManager singleton and asks it to
 * show a screen styled by createConfig. Every listener removes itself in onClosed, so each screen
 * shown adds one listener that lasts until that screen closes. initAnalytics initializes the
 * manager and forwards its tracking events to Analytics.
 */
package emailprompt

import ads.AdsManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.support.Analytics
import app.support.Preferences
import com.torverel.ivorysdk.core.Ivory_Java
import dialogs.DialogFactory
import emailconfig.CollectionConfig
import emailconfig.CollectionConfig.DialogContent
import emailconfig.CollectionConfig.DialogStyle
import emaildialog.EmailDialogManager
import emaildialog.EmailDialogManager.EmailDialogListener
import flags.FeatureFlags
import net.syvovel.relaxsounds.v2.SubscriptionActivity
import net.syvovel.watersounds.R
import tracking.TrackingListener

object EmailCollectionHelper {
    /**
     * Builds the shared look and links for all three screens; with the defaults it uses the main
     * image and hides the email in the CTA, and isDiscount = true switches to the discount image.
     */
    private fun createConfig(isDiscount: Boolean = false, showEmailInCTA: Boolean = false): CollectionConfig {
        val titleColor = Color.parseColor("#3E3E3E")
        val messageColor = Color.parseColor("#7D7D7D")
        val arcImageId = R.drawable.email_collection_arch
        val checkboxTintColor = Color.parseColor("#A3BFC3")
        val ctaButtonBackgroundId = R.drawable.email_collection_submit_button_active
        val ctaTextColor = Color.parseColor("#C2C2C2")
        val imageId =
            if (isDiscount) {
                R.drawable.email_collection_discount_image
            } else {
                R.drawable.email_collection_main_image
            }

        val style =
            DialogStyle(
                backgroundColor = Color.WHITE,
                titleColor = titleColor,
                messageColor = messageColor,
                arcImageId = arcImageId,
                checkboxTintColor = checkboxTintColor,
                ctaTextActiveColor = Color.WHITE,
                ctaTextInactiveColor = ctaTextColor,
                ctaButtonBackgroundId = ctaButtonBackgroundId,
                emailTextColor = Color.WHITE,
                landscapeImageId = imageId,
                showEmailInCTA = showEmailInCTA,
            )
        // The privacy URL and the consent requirement are read again on every call, while the
        // terms URL is fixed.
        val privacyPolicyUrl = Ivory_Java.ConsentHelper.GetPrivacyPolicyURL()
        val consentRequired = DialogFactory.getSettings().isConsentRequired()
        val hyperlinks =
            DialogContent(
                termsOfServiceUrl = "https://publisher.example/terms-of-service/",
                privacyPolicyUrl = privacyPolicyUrl,
                consentRequired = consentRequired,
            )
        val config =
            CollectionConfig(
                dialogStyle = style,
                dialogContent = hyperlinks,
            )
        return config
    }

    @JvmStatic
    fun showEmailDialog(activity: FragmentActivity) {
        // The flag is checked before the activity state, so a disabled feature returns without
        // touching the manager.
        if (!FeatureFlags.isEmailDialogEnabled()) {
            return
        }

        if (activity.isDestroyed || activity.isFinishing) {
            return
        }

        // Only offered from the second session on
        val isSecondSessionOrLater = Preferences.getSessionCount() >= 2L
        // Both conditions must hold: with a session count of 1, shouldShow is false whatever the
        // manager returns.
        val shouldShow =
            EmailDialogManager.getInstance().shouldShowEmailDialog(AdsManager.isAdsDisabled()) && isSecondSessionOrLater
        if (shouldShow) {
            val listener =
                object : EmailDialogListener {
                    override fun onSubmit(
                        email: String,
                        isCommunicationsConsent: Boolean,
                        openSubscription: Boolean,
                    ) {
                        // The email is stored before any navigation, so it is kept even when the
                        // subscription screen is never opened.
                        storeEmail(email, isCommunicationsConsent)
                        if (openSubscription) {
                            // DialogFactory is told about the subscription request before the
                            // lifecycle recheck, so it is notified even if the activity is already
                            // gone.
                            DialogFactory.onOpenSubscription()
                            // The callback can arrive long after the first check, so the activity
                            // state is tested again before starting a new screen from it.
                            if (activity.isDestroyed || activity.isFinishing) {
                                return
                            }
                            SubscriptionActivity.start(activity)
                        }
                    }

                    override fun onClosed() {
                        // This anonymous listener captures the activity, so removing it on close
                        // stops the singleton from holding that activity.
                        EmailDialogManager.getInstance().removeListener(this)
                    }
                }
            // The listener is registered before the dialog is shown, so it is in place for any
            // callback from that dialog.
            EmailDialogManager.getInstance().addListener(listener)
            // The positional true selects the discount image; only this entry point uses it.
            val config = createConfig(true, FeatureFlags.showEmailInDialogCta())
            EmailDialogManager.getInstance().showEmailDialog(activity, config)
        }
    }

    private fun storeEmail(
        email: String,
        communicationsAllowed: Boolean,
    ) {
        // Saves the address and the user's communications choice, sets send consent to true
        // regardless of input, then refreshes the user information.
        val ivory = Ivory_Java.Instance
        ivory.UserProfile.SetUserEmail(email)
        ivory.UserProfile.SetUserEmailConsent(communicationsAllowed)
        ivory.UserProfile.SetUserEmailSendConsent(true)
        ivory.SURUS.RefreshUserInformation()
    }

    @JvmStatic
    fun initAnalytics(context: Context) {
        // The manager is initialized here before getInstance is used in this method.
        EmailDialogManager.init(context)
        val analyticsListener =
            object : TrackingListener {
                override fun trackEvent(
                    event: String,
                    params: Bundle?,
                ) {
                    Analytics.logEventBundle(event, params)
                }
            }
        EmailDialogManager.getInstance().setTrackingListener(analyticsListener)
    }

    fun showEmailPrompt(activity: FragmentActivity) {
        if (!FeatureFlags.isEmailPromptEnabled()) {
            return
        }
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        // The flag's delay and the launch count from SDK metrics are passed to the manager, which
        // makes the timing decision.
        val delay = FeatureFlags.getEmailPromptDelay()
        val appStartCount =
            Ivory_Java.Instance.Metrics
                .GetValueLong(
                    Ivory_Java.SystemMetrics.APPLICATION_LaunchCount,
                ) // launch count
        val shouldShow =
            EmailDialogManager.getInstance().shouldShowEmailPrompt(delay, appStartCount, AdsManager.isAdsDisabled())
        if (shouldShow) {
            // Unlike the discount dialog's listener, this one never opens the subscription screen.
            val listener = EmailCollectionListener()
            EmailDialogManager.getInstance().addListener(listener)
            val config =
                createConfig(
                    showEmailInCTA = FeatureFlags.showEmailInPromptCta(),
                )
            EmailDialogManager.getInstance().showEmailPrompt(activity, config, FeatureFlags.getEmailPromptMode())
        }
    }

    fun showSubscriptionPrompt(activity: FragmentActivity) {
        // No feature flag guards the reminder; the manager's check runs even before the activity
        // state is tested.
        val shouldShowPrompt = EmailDialogManager.getInstance().shouldShowReminder(AdsManager.isAdsDisabled())
        if (!shouldShowPrompt) {
            return
        }

        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        val reminderListener = EmailReminderListener()
        EmailDialogManager.getInstance().addListener(reminderListener)
        // The reminder always shows the email in the CTA and uses the main image.
        val config = createConfig(showEmailInCTA = true)
        EmailDialogManager.getInstance().showReminder(activity, config)
    }

    /**
     * Ignores openSubscription and only stores the email and consent.
     */
    class EmailCollectionListener : EmailDialogListener {
        override fun onSubmit(
            email: String,
            isCommunicationsConsent: Boolean,
            openSubscription: Boolean,
        ) {
            storeEmail(email, isCommunicationsConsent)
        }

        override fun onClosed() {
            EmailDialogManager.getInstance().removeListener(this)
        }
    }

    /**
     * Behaves the same as EmailCollectionListener; the separate class only gives the reminder its
     * own listener instance.
     */
    class EmailReminderListener : EmailDialogListener {
        override fun onSubmit(
            email: String,
            isCommunicationsConsent: Boolean,
            openSubscription: Boolean,
        ) {
            storeEmail(email, isCommunicationsConsent)
        }

        override fun onClosed() {
            EmailDialogManager.getInstance().removeListener(this)
        }
    }
}
