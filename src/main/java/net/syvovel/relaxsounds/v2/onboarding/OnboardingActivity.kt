/*
 * Runs the first-launch welcome screen, or on later launches forwards straight to the main screen
 * of the chosen UI. The next button is wired, the welcome flag saved and notification permission
 * requested only once IvoryBootstrap reports it is initialized. Leaving before then means
 * onboarding shows again on the next launch.
 */
package net.syvovel.relaxsounds.v2.onboarding

import ads.AdsManager
import analytics.AnalyticsEvent
import android.content.Intent
import android.os.Bundle
import app.binding.ActivityOnboardingBinding
import net.syvovel.relaxsounds.HomeActivity
import net.syvovel.relaxsounds.v2.MainActivity
import net.syvovel.relaxsounds.v2.SubscriptionActivity
import permissions.NotificationPermissions
import app.sounds.BaseActivity
import subscription.SubscriptionChecker
import app.support.Analytics
import app.support.IvoryBootstrap
import app.support.Preferences
import app.support.hideAndSlideIn

class OnboardingActivity : BaseActivity() {
  private lateinit var binding: ActivityOnboardingBinding

  private fun fadeInViews() {
    listOf(binding.textTitle, binding.textOnboarding, binding.buttonNext).hideAndSlideIn()
  }

  private fun navigateForward() {
    // When ads can be shown, the user goes to the subscription screen marked as coming from
    // onboarding; otherwise straight to MainActivity. Either way this activity finishes.
    if (AdsManager.canShowAds()) {
      SubscriptionActivity.startWithFlags(this, fromOnboarding = true)
    } else {
      startActivity(Intent(this, MainActivity::class.java))
    }
    finish()
  }

  override fun onBackPressed() {
    // Back is ignored until initialization completes; afterwards the default handling runs and
    // MainActivity is opened.
    if (IvoryBootstrap.isInitialized()) {
      super.onBackPressed()
      startActivity(Intent(this, MainActivity::class.java))
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // After the first run the launcher opens the main screen of the UI the user chose.
    if (Preferences.get(Preferences.KEY_WELCOME_SHOWN)) {
      startActivity(Intent(this, if (Preferences.get(Preferences.USE_LEGACY_UI)) HomeActivity::class.java else MainActivity::class.java))
      finish()
      return
    }

    binding = ActivityOnboardingBinding.inflate(layoutInflater)
    setContentView(binding.root)
    supportActionBar?.hide()
    fadeInViews()

    val isSubscribed = SubscriptionChecker.isSubscribed(applicationContext)
    // Subscription state is checked and stored before waiting on the bootstrap.
    Preferences.setPremium(isSubscribed)

    IvoryBootstrap.whenInitialized {
      // The callback can arrive after the activity is finishing or destroyed, in which case
      // nothing is wired or saved.
      if (!isDestroyed && !isFinishing) {
        Preferences.put(Preferences.KEY_WELCOME_SHOWN, true)
        binding.buttonNext.setOnClickListener { navigateForward() }

        NotificationPermissions.requestIfNeeded(this);
      }
    }
  }

  override fun onRequestPermissionsResult(
    requestCode: Int, permissions: Array<out String>, grantResults: IntArray,
  ) {  super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    NotificationPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  override fun onAdsRemovedFromWelcome() {
    Analytics.logEvent(AnalyticsEvent.REMOVE_ADS_RESTORED_FROM_WELCOME)
  }
}
