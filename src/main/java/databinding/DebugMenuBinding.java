/*
 * View binding for a layout whose root is a LinearLayout holding a radio group, a message text, a
 * reset button and a switch. inflate builds the layout without a parent and hands it to bind,
 * which looks up each child by id in a fixed order and either returns a binding holding all four
 * or throws naming the first id it could not find.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torverel.mm_trumpet.R;

/**
 * Binds the cross-promo debug menu (layout debug_menu).
 */
public final class DebugMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final Switch forceBadgeSwitch;

  private DebugMenuBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup radioGroup,
      @NonNull TextView messageView, @NonNull Button resetButton,
      @NonNull Switch forceBadgeSwitch) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
    this.messageView = messageView;
    this.resetButton = resetButton;
    this.forceBadgeSwitch = forceBadgeSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout attributes have no container to resolve against and the
    // view is not attached; the caller adds getRoot() where it belongs.
    return bind(inflater.inflate(R.layout.debug_menu, null, false));
  }

  @NonNull
  public static DebugMenuBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so when a break leaves this block it still holds the id
    // that failed, which the message below reports.
    missingId: {
      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.messageView;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.resetButton;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.forceBadgeSwitch;
      Switch forceBadgeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (forceBadgeSwitch == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout.
      return new DebugMenuBinding((LinearLayout) rootView, radioGroup, messageView, resetButton,
          forceBadgeSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
