/*
 * Binds the subscription screen's layout, including two product rows that each get their own
 * nested ProductItemBinding. inflate builds the layout and hands its root to bind, and bind
 * resolves each id in order and throws naming the first one missing. For each product row, bind
 * first finds the row's container view and then binds that container, so the views inside a row
 * are checked by ProductItemBinding.bind, which reports its own missing id. The root must be a
 * ScrollView, as bind casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.watersounds.R;

public final class FragmentSubscriptionBinding implements ViewBinding {
  /**
   * The outermost view of the layout, returned by getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton closeButton;

  /**
   * A nested binding rather than a view: its getRoot is the view found under the
   * containerFirstProduct id, and its fields are that row's children.
   */
  @NonNull
  public final ProductItemBinding firstProduct;

  @NonNull
  public final LinearLayout containerLinks;

  @NonNull
  public final ProductItemBinding secondProduct;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView googlePlay;

  @NonNull
  public final ImageView image;

  @NonNull
  public final AppCompatTextView termsAndPrivacyDivider;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final AppCompatTextView textNotNow;

  @NonNull
  public final AppCompatTextView textPrivacyPolicy;

  @NonNull
  public final AppCompatTextView textRecurringBilling;

  @NonNull
  public final AppCompatTextView textTermsOfService;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so bind is the only source of instances and every field, including both nested
   * product bindings, is non-null.
   */
  private FragmentSubscriptionBinding(@NonNull ScrollView rootView,
      @NonNull ImageButton closeButton, @NonNull ProductItemBinding firstProduct,
      @NonNull LinearLayout containerLinks, @NonNull ProductItemBinding secondProduct,
      @NonNull View divider, @NonNull ImageView googlePlay, @NonNull ImageView image,
      @NonNull AppCompatTextView termsAndPrivacyDivider, @NonNull TextView textDescription,
      @NonNull AppCompatTextView textNotNow, @NonNull AppCompatTextView textPrivacyPolicy,
      @NonNull AppCompatTextView textRecurringBilling,
      @NonNull AppCompatTextView textTermsOfService, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.firstProduct = firstProduct;
    this.containerLinks = containerLinks;
    this.secondProduct = secondProduct;
    this.divider = divider;
    this.googlePlay = googlePlay;
    this.image = image;
    this.termsAndPrivacyDivider = termsAndPrivacyDivider;
    this.textDescription = textDescription;
    this.textNotNow = textNotNow;
    this.textPrivacyPolicy = textPrivacyPolicy;
    this.textRecurringBilling = textRecurringBilling;
    this.textTermsOfService = textTermsOfService;
    this.textTitle = textTitle;
  }

  /**
   * Narrows the return type to ScrollView, so callers need no cast to scroll the screen.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so the parent only lends layout parameters, then adds the root to
   * the parent by hand when attachToParent is true.
   */
  @NonNull
  public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the ids in a fixed order and leaves the block at the first one missing. For example, if
   * closeButton is found but the first product row is not, id holds R.id.containerFirstProduct and
   * the rest of the screen is never checked.
   */
  @NonNull
  public static FragmentSubscriptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The field is firstProduct, but the id looked up is containerFirstProduct; the view found
      // becomes the root of the nested row binding.
      id = R.id.containerFirstProduct;
      View containerFirstProduct = ViewBindings.findChildViewById(rootView, id);
      if (containerFirstProduct == null) {
        break missingId;
      }
      // May throw from inside ProductItemBinding.bind, either a NullPointerException naming an id
      // inside the row or a ClassCastException if the row is not a ConstraintLayout; that
      // exception leaves this method directly, bypassing this block's own message.
      ProductItemBinding firstProduct = ProductItemBinding.bind(containerFirstProduct);

      id = R.id.container_links;
      LinearLayout containerLinks = ViewBindings.findChildViewById(rootView, id);
      if (containerLinks == null) {
        break missingId;
      }

      id = R.id.containerSecondProduct;
      View containerSecondProduct = ViewBindings.findChildViewById(rootView, id);
      if (containerSecondProduct == null) {
        break missingId;
      }
      // The same nested binding for the second row; it runs only after the first row and the links
      // container have both been bound.
      ProductItemBinding secondProduct = ProductItemBinding.bind(containerSecondProduct);

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The id is spelled googleplay while the field is googlePlay, so renaming one side without
      // the other breaks this lookup.
      id = R.id.googleplay;
      ImageView googlePlay = ViewBindings.findChildViewById(rootView, id);
      if (googlePlay == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.terms_and_privacy_divider;
      AppCompatTextView termsAndPrivacyDivider = ViewBindings.findChildViewById(rootView, id);
      if (termsAndPrivacyDivider == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.text_not_now;
      AppCompatTextView textNotNow = ViewBindings.findChildViewById(rootView, id);
      if (textNotNow == null) {
        break missingId;
      }

      id = R.id.text_privacy_policy;
      AppCompatTextView textPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.text_recurring_billing;
      AppCompatTextView textRecurringBilling = ViewBindings.findChildViewById(rootView, id);
      if (textRecurringBilling == null) {
        break missingId;
      }

      id = R.id.text_terms_of_service;
      AppCompatTextView textTermsOfService = ViewBindings.findChildViewById(rootView, id);
      if (textTermsOfService == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when every lookup and both nested binds succeeded; the root cast throws
      // ClassCastException if the root is not a ScrollView.
      return new FragmentSubscriptionBinding((ScrollView) rootView, closeButton, firstProduct,
          containerLinks, secondProduct, divider, googlePlay, image, termsAndPrivacyDivider,
          textDescription, textNotNow, textPrivacyPolicy, textRecurringBilling, textTermsOfService,
          textTitle);
    }
    // Converts the failing id into its resource name for the message; failures inside a product
    // row never reach this line, since the nested bind throws first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
