/*
 * Gives the onboarding screen typed access to its root LinearLayout, the next button and two text
 * views. inflate builds the tree and passes it to bind. bind checks the three children in the
 * order buttonNext, textOnboarding, textTitle and stops at the first one missing. A returned
 * binding exposes final fields, so holders read the views without further lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.watersounds.R;

public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final TextView textOnboarding;

  @NonNull
  public final TextView textTitle;

  private ActivityOnboardingBinding(@NonNull LinearLayout rootView, @NonNull Button buttonNext, @NonNull TextView textOnboarding, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.textOnboarding = textOnboarding;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent shapes the root's layout params, even though attachment waits for the
    // explicit addView below.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it names the first view that was not
    // found, and the later views are not searched.
    missingId: {
      id = R.id.buttonNext;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.textOnboarding;
      TextView textOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (textOnboarding == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so bind must receive the root of this layout; any other
      // root type throws ClassCastException.
      return new ActivityOnboardingBinding((LinearLayout) rootView, buttonNext, textOnboarding, textTitle);
    }
    // getResourceName gives the full name ending in, for example, id/textTitle, and the
    // NullPointerException message carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
