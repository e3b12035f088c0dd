/*
 * Binds one product row: an arrow image plus badge, price, below-price, free-trial and title
 * texts. The class has no inflate method, so it only wraps a row that already exists; the
 * subscription binding calls bind on each row's container view. bind checks the ids in order and
 * throws naming the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.watersounds.R;

public final class ProductItemBinding implements ViewBinding {
  /**
   * The row's outermost view; bind stores the same object here and in container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageArrow;

  /**
   * Filled from the root itself, not found by id, so it is the same view getRoot returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView textBadge;

  @NonNull
  public final TextView textBelowPrice;

  @NonNull
  public final TextView textFreeTrial;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textTitle;

  private ProductItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageArrow,
      @NonNull ConstraintLayout container, @NonNull TextView textBadge,
      @NonNull TextView textBelowPrice, @NonNull TextView textFreeTrial, @NonNull TextView textPrice,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imageArrow = imageArrow;
    this.container = container;
    this.textBadge = textBadge;
    this.textBelowPrice = textBelowPrice;
    this.textFreeTrial = textFreeTrial;
    this.textPrice = textPrice;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each step sets id before its lookup. If imageArrow and textBadge are found but textBelowPrice
   * is not, id holds R.id.textBelowPrice when the block is left, and the remaining text views are
   * never looked up.
   */
  @NonNull
  public static ProductItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.imageArrow;
      ImageView imageArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageArrow == null) {
        break missingId;
      }

      // No id can fail here; the cast throws ClassCastException if the row's root is not a
      // ConstraintLayout, which also reaches any caller binding this row as a nested binding.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.textBadge;
      TextView textBadge = ViewBindings.findChildViewById(rootView, id);
      if (textBadge == null) {
        break missingId;
      }

      id = R.id.textBelowPrice;
      TextView textBelowPrice = ViewBindings.findChildViewById(rootView, id);
      if (textBelowPrice == null) {
        break missingId;
      }

      id = R.id.textFreeTrial;
      TextView textFreeTrial = ViewBindings.findChildViewById(rootView, id);
      if (textFreeTrial == null) {
        break missingId;
      }

      id = R.id.textPrice;
      TextView textPrice = ViewBindings.findChildViewById(rootView, id);
      if (textPrice == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new ProductItemBinding((ConstraintLayout) rootView, imageArrow, container, textBadge,
          textBelowPrice, textFreeTrial, textPrice, textTitle);
    }
    // Turns the failing id into its resource name; when called from the subscription binding, this
    // exception passes through that caller unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
