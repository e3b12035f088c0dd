/*
 * Binds the home list header: a FrameLayout root holding an icon view and a settings button. Only
 * the three-argument inflate exists here, so every caller passes a parent argument, which may be
 * null. bind resolves buttonOpenTrumpet, then buttonSettings, and throws on the first one missing,
 * so a returned binding always has both fields set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torverel.trumpet.ui.icon.TrumpetIconView;

import net.syvovel.watersounds.R;

public final class AdapterHeaderHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TrumpetIconView buttonOpenTrumpet;

  @NonNull
  public final Button buttonSettings;

  private AdapterHeaderHomeBinding(@NonNull FrameLayout rootView, @NonNull TrumpetIconView buttonOpenTrumpet, @NonNull Button buttonSettings) {
    this.rootView = rootView;
    this.buttonOpenTrumpet = buttonOpenTrumpet;
    this.buttonSettings = buttonSettings;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterHeaderHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only for layout params here; the root is attached to it by
    // the addView call.
    View root = inflater.inflate(R.layout.adapter_header_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterHeaderHomeBinding bind(@NonNull View rootView) {
    int id;
    // A missing view leaves the block by break with id pointing at it. Reaching the return means
    // both lookups succeeded.
    missingId: {
      id = R.id.buttonOpenTrumpet;
      TrumpetIconView buttonOpenTrumpet = ViewBindings.findChildViewById(rootView, id);
      if (buttonOpenTrumpet == null) {
        break missingId;
      }

      id = R.id.buttonSettings;
      Button buttonSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonSettings == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new AdapterHeaderHomeBinding((FrameLayout) rootView, buttonOpenTrumpet, buttonSettings);
    }
    // Reached only after a break. The message ends with the resource name of the missing id, for
    // example id/buttonSettings.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
