/*
 * Binds one scene item: a FrameLayout root with an ImageView, a TextView named imageLock and a
 * name label. inflate always goes through bind. bind requires all three children and keeps the id
 * of the first one missing for its error. A returned binding therefore never holds a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.watersounds.R;

public final class AdapterSceneBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView imageLock;

  @NonNull
  public final TextView textName;

  private AdapterSceneBinding(@NonNull FrameLayout rootView, @NonNull ImageView image, @NonNull TextView imageLock, @NonNull TextView textName) {
    this.rootView = rootView;
    this.image = image;
    this.imageLock = imageLock;
    this.textName = textName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSceneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the parent only supplies layout params; the addView call below does any
    // attaching.
    View root = inflater.inflate(R.layout.adapter_scene, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSceneBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order image, imageLock, textName. id is set before each one, so a break
    // leaves it at the first missing view.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.imageLock;
      // imageLock is looked up as a TextView, not an ImageView, so the layout must declare a
      // TextView under this id.
      TextView imageLock = ViewBindings.findChildViewById(rootView, id);
      if (imageLock == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout root; any other type throws ClassCastException.
      return new AdapterSceneBinding((FrameLayout) rootView, image, imageLock, textName);
    }
    // Converts the int id to its full resource name, for example one ending in id/textName, for
    // the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
