/*
 * View binding for the rating dialog layout: a LinearLayout root with an app icon, a close icon,
 * support and rate text buttons, and title and message texts. inflate builds the view with the
 * parent's layout params and adds it only when asked; bind looks up all six children and fails
 * fast on the first one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.torverel.app.review.R;

/**
 * Binds the rating dialog's layout (rate_dialog).
 */
public final class RateDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final ImageView buttonClose;

  @NonNull
  public final TextView buttonContactSupport;

  @NonNull
  public final TextView buttonRate;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView titleText;

  private RateDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView appIcon,
      @NonNull ImageView buttonClose, @NonNull TextView buttonContactSupport,
      @NonNull TextView buttonRate, @NonNull TextView messageText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.buttonClose = buttonClose;
    this.buttonContactSupport = buttonContactSupport;
    this.buttonRate = buttonRate;
    this.messageText = messageText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since the view is added by hand below.
    View root = inflater.inflate(R.layout.rate_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateDialogBinding bind(@NonNull View rootView) {
    // The order here fixes the indexes read by the constructor call below: index 0 is appIcon and
    // 5 is titleText, so reordering one list without the other swaps or miscasts views.
    int[] ids = {R.id.appIcon, R.id.buttonClose, R.id.buttonContactSupport, R.id.buttonRate,
        R.id.messageText, R.id.titleText};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      // Stops at the first missing id, so the exception names only that one even when several are
      // absent.
      if (views[i] == null) {
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    return new RateDialogBinding((LinearLayout) rootView, (ImageView) views[0],
        (ImageView) views[1], (TextView) views[2], (TextView) views[3], (TextView) views[4],
        (TextView) views[5]);
  }
}
