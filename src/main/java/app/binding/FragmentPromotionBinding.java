/*
 * Binds the promotion screen: a LinearLayout root and twelve children covering close and upgrade
 * controls, price and saving texts, legal links and a status bar placeholder. inflate builds the
 * tree and passes it to bind. bind looks up the twelve ids one by one in alphabetical field order
 * and builds the binding only when every lookup succeeds. Some children are kept as plain View and
 * others as TextView, so only the latter expose text methods without a cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.watersounds.R;

public final class FragmentPromotionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as View rather than a specific widget, so callers can set click listeners or visibility
   * but need a cast for anything widget-specific.
   */
  @NonNull
  public final View closeButton;

  @NonNull
  public final TextView discountOfferBillingCycleText;

  @NonNull
  public final View footerContainer;

  @NonNull
  public final View imageCrossed;

  /**
   * introPrice is a TextView, while introPricePeriod next to it is kept as a plain View.
   */
  @NonNull
  public final TextView introPrice;

  @NonNull
  public final View introPricePeriod;

  @NonNull
  public final View privacyPolicy;

  @NonNull
  public final View statusBarPlaceholder;

  @NonNull
  public final View termsOfService;

  @NonNull
  public final TextView textSave;

  @NonNull
  public final TextView totalPrice;

  @NonNull
  public final View upgradeButton;

  /**
   * Takes the twelve children in the same alphabetical order that bind resolves them. Because the
   * constructor is private, bind and inflate are the only ways to get an instance.
   */
  private FragmentPromotionBinding(@NonNull LinearLayout rootView, @NonNull View closeButton,
      @NonNull TextView discountOfferBillingCycleText, @NonNull View footerContainer,
      @NonNull View imageCrossed, @NonNull TextView introPrice, @NonNull View introPricePeriod,
      @NonNull View privacyPolicy, @NonNull View statusBarPlaceholder, @NonNull View termsOfService,
      @NonNull TextView textSave, @NonNull TextView totalPrice, @NonNull View upgradeButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.discountOfferBillingCycleText = discountOfferBillingCycleText;
    this.footerContainer = footerContainer;
    this.imageCrossed = imageCrossed;
    this.introPrice = introPrice;
    this.introPricePeriod = introPricePeriod;
    this.privacyPolicy = privacyPolicy;
    this.statusBarPlaceholder = statusBarPlaceholder;
    this.termsOfService = termsOfService;
    this.textSave = textSave;
    this.totalPrice = totalPrice;
    this.upgradeButton = upgradeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params only; the root is attached by the addView call
    // below.
    View root = inflater.inflate(R.layout.fragment_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPromotionBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before looking up, so a break leaves id at the first missing child and the
    // later children are not searched. For example, a missing upgradeButton is detected only after
    // eleven successful lookups.
    missingId: {
      id = R.id.closeButton;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.discountOfferBillingCycleText;
      TextView discountOfferBillingCycleText = ViewBindings.findChildViewById(rootView, id);
      if (discountOfferBillingCycleText == null) {
        break missingId;
      }

      id = R.id.footerContainer;
      View footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.imageCrossed;
      View imageCrossed = ViewBindings.findChildViewById(rootView, id);
      if (imageCrossed == null) {
        break missingId;
      }

      id = R.id.introPrice;
      TextView introPrice = ViewBindings.findChildViewById(rootView, id);
      if (introPrice == null) {
        break missingId;
      }

      id = R.id.introPricePeriod;
      View introPricePeriod = ViewBindings.findChildViewById(rootView, id);
      if (introPricePeriod == null) {
        break missingId;
      }

      id = R.id.privacyPolicy;
      View privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.statusBarPlaceholder;
      View statusBarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPlaceholder == null) {
        break missingId;
      }

      id = R.id.termsOfService;
      View termsOfService = ViewBindings.findChildViewById(rootView, id);
      if (termsOfService == null) {
        break missingId;
      }

      id = R.id.textSave;
      TextView textSave = ViewBindings.findChildViewById(rootView, id);
      if (textSave == null) {
        break missingId;
      }

      id = R.id.totalPrice;
      TextView totalPrice = ViewBindings.findChildViewById(rootView, id);
      if (totalPrice == null) {
        break missingId;
      }

      id = R.id.upgradeButton;
      View upgradeButton = ViewBindings.findChildViewById(rootView, id);
      if (upgradeButton == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null. The root cast requires a
      // LinearLayout root.
      return new FragmentPromotionBinding((LinearLayout) rootView, closeButton,
          discountOfferBillingCycleText, footerContainer, imageCrossed, introPrice,
          introPricePeriod, privacyPolicy, statusBarPlaceholder, termsOfService, textSave,
          totalPrice, upgradeButton);
    }
    // Turns the int id into its full resource name, for example one ending in id/totalPrice, for
    // the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
