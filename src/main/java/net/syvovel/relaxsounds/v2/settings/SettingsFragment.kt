/*
 * Builds the settings screen shown inside the navigation graph: each button opens a page, dialog,
 * store listing, mail or the subscription flow, and one switches the app to the legacy UI. An
 * optional promo carousel appears only while the newsfeed is allowed. A scroll listener added in
 * onResume and removed in onPause pauses the carousel when it is scrolled out of view and resumes
 * it when it comes back. The view binding lives from onCreateView to onDestroyView, and each
 * helper that uses binding!! must run inside that span. onConsentChanged can switch the carousel
 * off at any time.
 */
package net.syvovel.relaxsounds.v2.settings

import ads.AdsManager
import analytics.AnalyticsEvent
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.torverel.ivorysdk.core.Ivory_Java
import com.torverel.trumpet.ui.icon.TrumpetIconView
import app.binding.FragmentSettingsBinding
import net.syvovel.relaxsounds.HomeActivity
import net.syvovel.relaxsounds.MoreAppsActivity
import net.syvovel.relaxsounds.v2.SubscriptionActivity
import net.syvovel.watersounds.R
import app.promo.TrumpetHelper
import app.sounds.AppConfig
import app.support.Analytics
import app.support.LocaleHelper
import app.support.Preferences
import app.support.SupportMailer
import app.support.hideAndSlideIn
import support.UrlOpener
import util.SubscriptionManagement
import util.dpToPx
import util.isVisibleIn

class SettingsFragment : Fragment() {
  /**
   * Set in onCreateView and cleared in onDestroyView so the fragment holds no views while on the
   * back stack; a !! access outside that span throws.
   */
  private var binding: FragmentSettingsBinding? = null
  /**
   * Last in-view state passed to the carousel, so pause and resume are sent only when it changes.
   */
  private var carouselVisible = false
  /**
   * Read once when the fragment is built; after that it can only go from true to false, through
   * disableCarouselWithoutConsent.
   */
  private var carouselEnabled = TrumpetHelper.isNewsfeedAllowed()
  /**
   * One listener instance, so the same object registered in onResume is the one removed in
   * onPause.
   */
  private val scrollListener = ViewTreeObserver.OnScrollChangedListener { updateCarouselScroll() }

  /**
   * The legacy-UI flag is written before the new task starts. NEW_TASK with CLEAR_TASK leaves
   * HomeActivity as the only activity in the task.
   */
  private fun restartApp() {
    Preferences.put(Preferences.USE_LEGACY_UI, true)
    startActivity(Intent(requireContext(), HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    activity?.finish()
    System.gc()
  }

  private fun bindClickListeners() {
    binding!!.run {
      buttonClose.setOnClickListener { goBack() }
      buttonUpgrade.setOnClickListener { openSubscription() }
      buttonLegacyUi.setOnClickListener { onRestartClicked() }
      buttonRate.setOnClickListener { rateApp() }
      buttonLanguage.setOnClickListener { openLanguagePicker() }
      buttonMoreApps.setOnClickListener { openMoreApps() }
      buttonContact.setOnClickListener { openContact() }
      buttonHelpAndFaq.setOnClickListener { openHelp() }
      buttonTerms.setOnClickListener { openTerms() }
      buttonPrivacy.setOnClickListener {
        showPrivacyPolicy(
          it
        )
      }
      buttonAcknowledgements.setOnClickListener { openAcknowledgements() }
      buttonManageSubscription.setOnClickListener {
        openManageSubscription(
          it
        )
      }
      // The label comes from the consent SDK each time the listeners are bound.
      buttonPrivacyCenter.setText(Ivory_Java.ConsentHelper.GetPrivacyCenterText())
      buttonPrivacyCenter.setOnClickListener {
        showPrivacyCenter(
          it
        )
      }
    }
  }

  private fun goBack() {
    findNavController().popBackStack()
  }

  private fun openSubscription() {
    SubscriptionActivity.start(requireContext())
  }

  private fun openAcknowledgements() {
    UrlOpener.openUrl(requireContext(), "https://vendor.example/soundsleep/acknowledgement.html")
  }

  private fun openManageSubscription(view: View) {
    SubscriptionManagement.show(view.context)
  }

  private fun showPrivacyCenter(view: View) {
    Ivory_Java.ConsentHelper.ShowPrivacyCenter()
  }

  private fun onRestartClicked() {
    restartApp()
  }

  private fun rateApp() {
    try {
      // A market: URI is handled by an installed store app; without one the catch swallows the
      // error.
      startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity?.packageName)))
    } catch (e: ActivityNotFoundException) {
      // No app store app is installed; the tap opens nothing.
    }
    // Logged even when no store opened.
    Analytics.logEvent(AnalyticsEvent.RATE_US_CLICKED)
  }

  private fun openLanguagePicker() {
    LocaleHelper.showLanguagePicker(activity, AppConfig.getInstance())
  }

  private fun openMoreApps() {
    startActivity(Intent(activity, MoreAppsActivity::class.java))
    Analytics.logEvent(AnalyticsEvent.MORE_FREE_APPS_CLICKED)
  }

  private fun openContact() {
    SupportMailer.sendSupportEmail(requireContext())
  }

  private fun openHelp() {
    UrlOpener.openUrl(requireContext(), "https://helpdesk.example/hc/en-us")
  }

  private fun openTerms() {
    UrlOpener.openUrl(requireContext(), "https://vendor.example/terms-of-service/");
  }

  private fun showPrivacyPolicy(view: View) {
    Ivory_Java.ConsentHelper.ShowPrivacyPolicyWebView()
  }

  private fun setupLanguageButton() {
    val languages = AppConfig.getInstance().getLanguages()
    // With no configured languages the button is hidden instead of showing a current language
    // name.
    if (languages.size > 0) {
      binding!!.buttonLanguage.setText(getString(LocaleHelper.getCurrentLanguageNameRes()))
    } else {
      binding!!.buttonLanguage.visibility = View.GONE
    }
  }

  private fun setupSubscriptionButtons() {
    // Exactly one side shows: without ads, the upgrade and more-apps buttons are hidden; with ads,
    // the manage-subscription button is hidden.
    if (!AdsManager.canShowAds()) {
      binding!!.buttonUpgrade.visibility = View.GONE
      binding!!.buttonMoreApps.visibility = View.GONE
    } else {
      binding!!.buttonManageSubscription.visibility = View.GONE
    }
  }

  private fun disableCarouselWithoutConsent() {
    // Acts only on the first loss of consent while enabled; later calls find carouselEnabled
    // already false.
    if (carouselEnabled && !TrumpetHelper.isNewsfeedAllowed()) {
      carouselEnabled = false
      // Without a view (the fragment on the back stack), setupCarousel hides it when it returns.
      binding?.trumpetCarouselContainer?.visibility = View.GONE
    }
  }

  private fun isCarouselInView(): Boolean {
    // A disabled carousel never counts as in view, so scrolling never resumes it.
    if (!carouselEnabled) return false
    val carousel = binding!!.trumpetCarousel
    val scroll = binding!!.scrollView
    return carousel.isVisibleIn(scroll)
  }

  // Notifies the carousel when it enters or leaves the visible part of the scroll view
  private fun updateCarouselScroll() {
    val carousel = binding!!.trumpetCarousel
    val nowInView = isCarouselInView()
    // Example: when the carousel is scrolled from below into view, carouselVisible is false and
    // nowInView is true, so it becomes true and resume runs once. Further scrolls while it stays
    // in view change nothing until it leaves.
    if (carouselVisible != nowInView) {
      carouselVisible = nowInView
      if (carouselVisible) {
        carousel.resume()
      } else {
        carousel.pause()
      }
    }
  }

  private fun fadeInButtons() {
    binding!!.run {
      val views: MutableList<View> = mutableListOf(
        label,
        trumpetCarousel,
        buttonClose,
        buttonUpgrade,
        buttonRate,
        buttonLegacyUi,
        buttonLanguage,
        buttonMoreApps,
        buttonContact,
        buttonManageSubscription,
        buttonHelpAndFaq,
        buttonTerms,
        buttonPrivacy,
        buttonPrivacyCenter,
        buttonAcknowledgements
      )
      // Mirrors setupSubscriptionButtons so buttons made gone are left out of the slide-in
      // animation.
      if (!AdsManager.canShowAds()) {
        views.remove(buttonUpgrade)
        views.remove(buttonMoreApps)
      } else {
        views.remove(buttonManageSubscription)
      }
      views.hideAndSlideIn()
    }
  }

  private fun setScrollListener(enable: Boolean) {
    if (enable) {
      binding!!.scrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
    } else {
      binding!!.scrollView.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
    }
  }

  private fun setupCarousel() {
    if (carouselEnabled) {
      // The placement name and four style callbacks are handed to the carousel only when it is
      // enabled.
      binding!!.trumpetCarouselContainer.visibility = View.VISIBLE
      val carousel = binding!!.trumpetCarousel
      carousel.setPlacement("settings")
      // Function references to the private style objects below, each taking the view type its
      // apply method names.
      carousel.setTitleContainerStyle(TitleContainerStyle::apply)
      carousel.setIconStyle(IconStyle::apply)
      carousel.setTitleStyle(TitleStyle::apply)
      carousel.setCarouselStyle(CarouselStyle::apply)
    } else {
      binding!!.trumpetCarouselContainer.visibility = View.GONE
    }
  }

  fun onConsentChanged() {
    // Ignored while the fragment is not attached to an activity.
    if (isAdded) {
      disableCarouselWithoutConsent()
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    binding = FragmentSettingsBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onPause() {
    // Listener removal and pause run unconditionally, even when the carousel is disabled.
    setScrollListener(false)
    binding!!.trumpetCarousel.pause()
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
    // The listener is registered only for an enabled carousel.
    if (carouselEnabled) {
      setScrollListener(true)
      // Resumes at once when already on screen, since the scroll listener fires only on a later
      // scroll.
      if (isCarouselInView()) {
        binding!!.trumpetCarousel.resume()
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Visibility of the carousel and subscription buttons is settled before fadeInButtons animates
    // the list.
    setupCarousel();
    bindClickListeners()
    setupLanguageButton()
    setupSubscriptionButtons()
    fadeInButtons()
  }

  private object TitleContainerStyle {
    fun apply(titleContainer: LinearLayout) {
      // Start and end use the screen's horizontal padding resource, top is 14 dp and bottom 0.
      val paddingStart =
        titleContainer.resources.getDimensionPixelSize(R.dimen.settings_screen_horizontal_padding)
      val paddingTop = titleContainer.context.dpToPx(14f)
      val paddingEnd =
        titleContainer.resources.getDimensionPixelSize(R.dimen.settings_screen_horizontal_padding)
      val paddingBottom = 0
      titleContainer.setPaddingRelative(
        paddingStart, paddingTop, paddingEnd, paddingBottom
      )
    }
  }

  /**
   * Icon and title styling both delegate to TrumpetHelper.
   */
  private object IconStyle {
    fun apply(icon: TrumpetIconView) {
      TrumpetHelper.styleIcon(icon)
    }
  }

  private object TitleStyle {
    fun apply(title: TextView) {
      TrumpetHelper.styleText(title)
    }
  }

  private object CarouselStyle {
    fun apply(carousel: RecyclerView) {
      // Start, top and bottom are fixed dp values; end padding is kept as already set.
      val paddingStart = carousel.context.dpToPx(6f)
      val paddingTop = carousel.context.dpToPx(11f)
      val paddingEnd = carousel.paddingEnd
      val paddingBottom = carousel.context.dpToPx(16f)
      carousel.setPaddingRelative(
        paddingStart, paddingTop, paddingEnd, paddingBottom
      )
    }
  }
}
