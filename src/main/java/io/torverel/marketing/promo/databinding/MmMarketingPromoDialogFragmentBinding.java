/*
 * Holds typed references to the views of the promo dialog layout, whose root is a ScrollView.
 * Callers get an instance from inflate, which builds R.layout.mm_marketing_promo_dialog_fragment
 * and can add it to a parent, or from bind, which works on a view tree that already exists. bind
 * looks up all seventeen child views by id in a fixed order and throws at the first one it cannot
 * find. An instance therefore exists only when every field points at a real view, and each field
 * is set once in the private constructor.
 */
package io.torverel.marketing.promo.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import io.torverel.marketing.promo.R;

public final class MmMarketingPromoDialogFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field below is assigned only by bind after its lookup returned non-null, so
   * callers can use the fields without null checks.
   */
  @NonNull
  public final LinearLayout bottomContentContainer;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final LinearLayout featuresContainer;

  @NonNull
  public final AppCompatImageView headerImage;

  @NonNull
  public final AppCompatTextView legalInfoText;

  @NonNull
  public final AppCompatTextView privacyPolicyText;

  @NonNull
  public final FrameLayout promoButton;

  @NonNull
  public final AppCompatTextView promoButtonText;

  @NonNull
  public final AppCompatTextView promoPriceText;

  @NonNull
  public final AppCompatTextView promoTitleText;

  @NonNull
  public final FrameLayout restoreButton;

  @NonNull
  public final AppCompatTextView restoreButtonText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView termsAndPrivacyDivider;

  @NonNull
  public final AppCompatTextView termsOfServiceText;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Private, so bind is the only way to build an instance, and bind calls this only after every
   * view has been found.
   */
  private MmMarketingPromoDialogFragmentBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout bottomContentContainer, @NonNull AppCompatImageView closeButton,
      @NonNull LinearLayout contentContainer, @NonNull LinearLayout featuresContainer,
      @NonNull AppCompatImageView headerImage, @NonNull AppCompatTextView legalInfoText,
      @NonNull AppCompatTextView privacyPolicyText, @NonNull FrameLayout promoButton,
      @NonNull AppCompatTextView promoButtonText, @NonNull AppCompatTextView promoPriceText,
      @NonNull AppCompatTextView promoTitleText, @NonNull FrameLayout restoreButton,
      @NonNull AppCompatTextView restoreButtonText, @NonNull AppCompatTextView subtitleText,
      @NonNull AppCompatTextView termsAndPrivacyDivider,
      @NonNull AppCompatTextView termsOfServiceText, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.bottomContentContainer = bottomContentContainer;
    this.closeButton = closeButton;
    this.contentContainer = contentContainer;
    this.featuresContainer = featuresContainer;
    this.headerImage = headerImage;
    this.legalInfoText = legalInfoText;
    this.privacyPolicyText = privacyPolicyText;
    this.promoButton = promoButton;
    this.promoButtonText = promoButtonText;
    this.promoPriceText = promoPriceText;
    this.promoTitleText = promoTitleText;
    this.restoreButton = restoreButton;
    this.restoreButtonText = restoreButtonText;
    this.subtitleText = subtitleText;
    this.termsAndPrivacyDivider = termsAndPrivacyDivider;
    this.termsOfServiceText = termsOfServiceText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same object that was passed to bind, not a copy or a freshly found view.
    return rootView;
  }

  @NonNull
  public static MmMarketingPromoDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout parameters for the root, so
    // the root's layout attributes from XML are not applied until some container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MmMarketingPromoDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when the caller asks for attachment. Passing true would
    // make inflate return parent instead of the inflated root, and bind needs the root. parent is
    // still passed so the root gets layout parameters that match it.
    View root = inflater.inflate(R.layout.mm_marketing_promo_dialog_fragment, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attachment happens before bind, so if bind throws, the root stays added to parent.
    return bind(root);
  }

  @NonNull
  public static MmMarketingPromoDialogFragmentBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Every failed lookup breaks out of this block to the throw below, and only a full set of
    // views reaches the return inside it. Because the order is fixed, only the first missing id is
    // reported even when several are absent.
    missingId: {
      id = R.id.bottom_content_container;
      // The lookup result is cast to the declared type, so the view with this id must be a
      // LinearLayout or a subclass of it.
      LinearLayout bottomContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContentContainer == null) {
        break missingId;
      }

      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.features_container;
      LinearLayout featuresContainer = ViewBindings.findChildViewById(rootView, id);
      if (featuresContainer == null) {
        break missingId;
      }

      id = R.id.header_image;
      AppCompatImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.legal_info_text;
      AppCompatTextView legalInfoText = ViewBindings.findChildViewById(rootView, id);
      if (legalInfoText == null) {
        break missingId;
      }

      id = R.id.privacy_policy_text;
      AppCompatTextView privacyPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyText == null) {
        break missingId;
      }

      id = R.id.promo_button;
      FrameLayout promoButton = ViewBindings.findChildViewById(rootView, id);
      if (promoButton == null) {
        break missingId;
      }

      id = R.id.promo_button_text;
      AppCompatTextView promoButtonText = ViewBindings.findChildViewById(rootView, id);
      if (promoButtonText == null) {
        break missingId;
      }

      id = R.id.promo_price_text;
      AppCompatTextView promoPriceText = ViewBindings.findChildViewById(rootView, id);
      if (promoPriceText == null) {
        break missingId;
      }

      id = R.id.promo_title_text;
      AppCompatTextView promoTitleText = ViewBindings.findChildViewById(rootView, id);
      if (promoTitleText == null) {
        break missingId;
      }

      id = R.id.restore_button;
      FrameLayout restoreButton = ViewBindings.findChildViewById(rootView, id);
      if (restoreButton == null) {
        break missingId;
      }

      id = R.id.restore_button_text;
      AppCompatTextView restoreButtonText = ViewBindings.findChildViewById(rootView, id);
      if (restoreButtonText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.terms_and_privacy_divider;
      AppCompatTextView termsAndPrivacyDivider = ViewBindings.findChildViewById(rootView, id);
      if (termsAndPrivacyDivider == null) {
        break missingId;
      }

      id = R.id.terms_of_service_text;
      AppCompatTextView termsOfServiceText = ViewBindings.findChildViewById(rootView, id);
      if (termsOfServiceText == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView must be the root of this layout, a ScrollView; any other root throws
      // ClassCastException here even after all seventeen lookups have succeeded.
      return new MmMarketingPromoDialogFragmentBinding((ScrollView) rootView,
          bottomContentContainer, closeButton, contentContainer, featuresContainer, headerImage,
          legalInfoText, privacyPolicyText, promoButton, promoButtonText, promoPriceText,
          promoTitleText, restoreButton, restoreButtonText, subtitleText, termsAndPrivacyDivider,
          termsOfServiceText, titleText);
    }
    // Reached only through a break. For example, if close_button is absent, the
    // bottom_content_container lookup succeeds, id becomes R.id.close_button, the null check
    // breaks, and the full resource name of close_button is looked up here.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned; a missing view always ends in this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
