/*
 * Holds typed references to the views of the modal promo dialog layout, whose root is a
 * ConstraintLayout. The views are a close button, a header image and header title, title and
 * subtitle text, a disclaimer, and a buttons container that holds two buttons, each a FrameLayout
 * with its own label. inflate builds R.layout.mm_marketing_promo_modal_dialog_fragment and passes
 * the root to bind. bind checks all eleven ids in order and either returns a complete binding or
 * throws for the first missing view.
 */
package io.torverel.marketing.promo.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.torverel.marketing.promo.R;

public final class MmMarketingPromoModalDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final AppCompatImageView closeButton;

  /**
   * Declared as a plain TextView, unlike the other text fields, so any TextView subclass in the
   * layout satisfies this lookup.
   */
  @NonNull
  public final TextView disclaimerText;

  @NonNull
  public final AppCompatImageView headerImage;

  @NonNull
  public final AppCompatTextView headerTitleText;

  /**
   * Each button and its label are separate fields. Both the FrameLayout and the text view inside
   * it must be present for bind to succeed.
   */
  @NonNull
  public final FrameLayout leftButton;

  @NonNull
  public final AppCompatTextView leftButtonText;

  @NonNull
  public final FrameLayout rightButton;

  @NonNull
  public final AppCompatTextView rightButtonText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  private MmMarketingPromoModalDialogFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonsContainer, @NonNull AppCompatImageView closeButton,
      @NonNull TextView disclaimerText, @NonNull AppCompatImageView headerImage,
      @NonNull AppCompatTextView headerTitleText, @NonNull FrameLayout leftButton,
      @NonNull AppCompatTextView leftButtonText, @NonNull FrameLayout rightButton,
      @NonNull AppCompatTextView rightButtonText, @NonNull AppCompatTextView subtitleText,
      @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.buttonsContainer = buttonsContainer;
    this.closeButton = closeButton;
    this.disclaimerText = disclaimerText;
    this.headerImage = headerImage;
    this.headerTitleText = headerTitleText;
    this.leftButton = leftButton;
    this.leftButtonText = leftButtonText;
    this.rightButton = rightButton;
    this.rightButtonText = rightButtonText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MmMarketingPromoModalDialogFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from a container until one adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MmMarketingPromoModalDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false because passing true would make inflate return parent rather
    // than the root that bind expects.
    View root = inflater.inflate(R.layout.mm_marketing_promo_modal_dialog_fragment, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException. Because attachment happens before bind, a failure in bind leaves the
    // root already added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MmMarketingPromoModalDialogFragmentBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Lookups run from buttons_container to title_text. Each one stores its id first, so a break
    // always leaves id naming the view that failed.
    missingId: {
      id = R.id.buttons_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      // The id names close_button, header_image, subtitle_text and title_text also appear in the
      // other dialog layout, but here they must resolve, under this root, to the types declared in
      // this class.
      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.disclaimer_text;
      TextView disclaimerText = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerText == null) {
        break missingId;
      }

      id = R.id.header_image;
      AppCompatImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = R.id.header_title_text;
      AppCompatTextView headerTitleText = ViewBindings.findChildViewById(rootView, id);
      if (headerTitleText == null) {
        break missingId;
      }

      id = R.id.left_button;
      FrameLayout leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.left_button_text;
      AppCompatTextView leftButtonText = ViewBindings.findChildViewById(rootView, id);
      if (leftButtonText == null) {
        break missingId;
      }

      id = R.id.right_button;
      FrameLayout rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.right_button_text;
      AppCompatTextView rightButtonText = ViewBindings.findChildViewById(rootView, id);
      if (rightButtonText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, the root of this layout, or this cast throws
      // ClassCastException after all lookups have succeeded.
      return new MmMarketingPromoModalDialogFragmentBinding((ConstraintLayout) rootView,
          buttonsContainer, closeButton, disclaimerText, headerImage, headerTitleText, leftButton,
          leftButtonText, rightButton, rightButtonText, subtitleText, titleText);
    }
    // For example, if disclaimer_text is missing, buttons_container and close_button are found, id
    // becomes R.id.disclaimer_text, the check breaks, and that id's full resource name is used in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view always ends here, so callers never receive a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
