/*
 * Holds typed references to one feature row: a LinearLayout root with an image and two
 * WrapWidthTextView labels. inflate builds R.layout.mm_marketing_promo_feature and passes the root
 * to bind, which checks the three ids in order and throws on the first one that is missing. Each
 * inflate call builds a new tree, so repeated calls give independent rows, each with its own
 * binding.
 */
package io.torverel.marketing.promo.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import io.torverel.marketing.promo.R;
import io.torverel.marketing.promo.ui.WrapWidthTextView;

public final class MmMarketingPromoFeatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final WrapWidthTextView subtitleText;

  @NonNull
  public final WrapWidthTextView titleText;

  private MmMarketingPromoFeatureBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull WrapWidthTextView subtitleText,
      @NonNull WrapWidthTextView titleText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MmMarketingPromoFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MmMarketingPromoFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated row, not parent, is what reaches bind.
    // Attachment is done by hand on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.mm_marketing_promo_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MmMarketingPromoFeatureBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.image_view;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      // Lookups start from the given rootView, so bindings made for separate rows each hold that
      // row's own views even though the rows share the same ids.
      WrapWidthTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      WrapWidthTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, the root of this row layout, or this cast throws
      // ClassCastException.
      return new MmMarketingPromoFeatureBinding((LinearLayout) rootView, imageView, subtitleText,
          titleText);
    }
    // If subtitle_text is absent, image_view is found first, id then holds R.id.subtitle_text, and
    // that id's resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
