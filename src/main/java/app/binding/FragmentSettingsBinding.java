/*
 * Holds typed references to every view of the settings layout that carries one of the listed ids,
 * so callers use fields instead of repeated id lookups. inflate builds the layout from resources
 * and hands its root to bind, and bind can also be called directly on a root that already exists.
 * bind looks up each required id in a fixed order and either returns a binding holding all of them
 * or throws on the first one absent. The root must be a ScrollView, because both the private root
 * field and the public scrollView field are filled from that same view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torverel.trumpet.ui.carousel.TrumpetCarouselView;

import net.syvovel.watersounds.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * The layout's outermost view, returned by getRoot; bind stores the same object here and in
   * scrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView buttonAcknowledgements;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final TextView buttonContact;

  @NonNull
  public final TextView buttonHelpAndFaq;

  @NonNull
  public final TextView buttonLanguage;

  @NonNull
  public final TextView buttonLegacyUi;

  @NonNull
  public final TextView buttonManageSubscription;

  @NonNull
  public final TextView buttonMoreApps;

  @NonNull
  public final TextView buttonPrivacy;

  @NonNull
  public final TextView buttonPrivacyCenter;

  @NonNull
  public final TextView buttonRate;

  @NonNull
  public final TextView buttonTerms;

  @NonNull
  public final Space buttonTopGap;

  @NonNull
  public final TextView buttonUpgrade;

  @NonNull
  public final TextView label;

  /**
   * Not found by id: bind fills this by casting the root itself, so it is the very same object as
   * the private root field.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * A view type from the carousel library that is looked up like every other child and must be
   * present in the layout for bind to succeed.
   */
  @NonNull
  public final TrumpetCarouselView trumpetCarousel;

  @NonNull
  public final FrameLayout trumpetCarouselContainer;

  /**
   * Private, so bind is the only way to build a binding; since bind passes only views it has
   * checked, every field is non-null once an instance exists.
   */
  private FragmentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull TextView buttonAcknowledgements, @NonNull ImageButton buttonClose,
      @NonNull TextView buttonContact, @NonNull TextView buttonHelpAndFaq,
      @NonNull TextView buttonLanguage, @NonNull TextView buttonLegacyUi,
      @NonNull TextView buttonManageSubscription, @NonNull TextView buttonMoreApps,
      @NonNull TextView buttonPrivacy, @NonNull TextView buttonPrivacyCenter,
      @NonNull TextView buttonRate, @NonNull TextView buttonTerms, @NonNull Space buttonTopGap,
      @NonNull TextView buttonUpgrade, @NonNull TextView label, @NonNull ScrollView scrollView,
      @NonNull TrumpetCarouselView trumpetCarousel,
      @NonNull FrameLayout trumpetCarouselContainer) {
    this.rootView = rootView;
    this.buttonAcknowledgements = buttonAcknowledgements;
    this.buttonClose = buttonClose;
    this.buttonContact = buttonContact;
    this.buttonHelpAndFaq = buttonHelpAndFaq;
    this.buttonLanguage = buttonLanguage;
    this.buttonLegacyUi = buttonLegacyUi;
    this.buttonManageSubscription = buttonManageSubscription;
    this.buttonMoreApps = buttonMoreApps;
    this.buttonPrivacy = buttonPrivacy;
    this.buttonPrivacyCenter = buttonPrivacyCenter;
    this.buttonRate = buttonRate;
    this.buttonTerms = buttonTerms;
    this.buttonTopGap = buttonTopGap;
    this.buttonUpgrade = buttonUpgrade;
    this.label = label;
    this.scrollView = scrollView;
    this.trumpetCarousel = trumpetCarousel;
    this.trumpetCarouselContainer = trumpetCarouselContainer;
  }

  /**
   * Narrows the interface's View return type to ScrollView, so callers can use scroll methods on
   * the root without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false even when attaching, so the parent only supplies layout
   * parameters and the inflater returns the new root rather than the parent; the root is then
   * added by hand when attachToParent is true.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // All lookups and their failure handling live in bind, so a layout lacking a required view
    // makes inflate throw the same exception bind does.
    return bind(root);
  }

  /**
   * Checks the ids in a fixed order and stops at the first absent one, so later views are never
   * looked up. For example, if buttonAcknowledgements and buttonClose are found but buttonContact
   * is not, id still holds R.id.buttonContact when the block is left, and that is the id reported.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.buttonAcknowledgements;
      TextView buttonAcknowledgements = ViewBindings.findChildViewById(rootView, id);
      if (buttonAcknowledgements == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonContact;
      TextView buttonContact = ViewBindings.findChildViewById(rootView, id);
      if (buttonContact == null) {
        break missingId;
      }

      id = R.id.buttonHelpAndFaq;
      TextView buttonHelpAndFaq = ViewBindings.findChildViewById(rootView, id);
      if (buttonHelpAndFaq == null) {
        break missingId;
      }

      id = R.id.buttonLanguage;
      TextView buttonLanguage = ViewBindings.findChildViewById(rootView, id);
      if (buttonLanguage == null) {
        break missingId;
      }

      id = R.id.buttonLegacyUi;
      TextView buttonLegacyUi = ViewBindings.findChildViewById(rootView, id);
      if (buttonLegacyUi == null) {
        break missingId;
      }

      id = R.id.buttonManageSubscription;
      TextView buttonManageSubscription = ViewBindings.findChildViewById(rootView, id);
      if (buttonManageSubscription == null) {
        break missingId;
      }

      id = R.id.buttonMoreApps;
      TextView buttonMoreApps = ViewBindings.findChildViewById(rootView, id);
      if (buttonMoreApps == null) {
        break missingId;
      }

      id = R.id.buttonPrivacy;
      TextView buttonPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrivacy == null) {
        break missingId;
      }

      id = R.id.buttonPrivacyCenter;
      TextView buttonPrivacyCenter = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrivacyCenter == null) {
        break missingId;
      }

      id = R.id.buttonRate;
      TextView buttonRate = ViewBindings.findChildViewById(rootView, id);
      if (buttonRate == null) {
        break missingId;
      }

      id = R.id.buttonTerms;
      TextView buttonTerms = ViewBindings.findChildViewById(rootView, id);
      if (buttonTerms == null) {
        break missingId;
      }

      id = R.id.buttonTopGap;
      Space buttonTopGap = ViewBindings.findChildViewById(rootView, id);
      if (buttonTopGap == null) {
        break missingId;
      }

      id = R.id.buttonUpgrade;
      TextView buttonUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpgrade == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The root itself is the scroll view, so no lookup happens and no id can fail at this step;
      // the cast throws ClassCastException if the root is any other view type.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.trumpetCarousel;
      TrumpetCarouselView trumpetCarousel = ViewBindings.findChildViewById(rootView, id);
      if (trumpetCarousel == null) {
        break missingId;
      }

      id = R.id.trumpetCarouselContainer;
      FrameLayout trumpetCarouselContainer = ViewBindings.findChildViewById(rootView, id);
      if (trumpetCarouselContainer == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the root is cast again for the private
      // root field, giving the same object as scrollView.
      return new FragmentSettingsBinding((ScrollView) rootView, buttonAcknowledgements, buttonClose,
          buttonContact, buttonHelpAndFaq, buttonLanguage, buttonLegacyUi, buttonManageSubscription,
          buttonMoreApps, buttonPrivacy, buttonPrivacyCenter, buttonRate, buttonTerms,
          buttonTopGap, buttonUpgrade, label, scrollView, trumpetCarousel,
          trumpetCarouselContainer);
    }
    // Turns the numeric id left by the failing step into its full resource name, so the message
    // names the missing view instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned when any required view is absent; the exception message ends with the
    // resource name from the previous step.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
