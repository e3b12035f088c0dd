/*
 * View binding for a layout with a FrameLayout root and one required EmailFormView child with id
 * body; bind fails with a NullPointerException naming that id when the child is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import email.view.EmailFormView;
import io.torverel.email.collection.R;

/**
 * Binds the email-collection dialog's layout (email_collection).
 */
public final class EmailCollectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EmailFormView body;

  private EmailCollectionBinding(@NonNull FrameLayout rootView, @NonNull EmailFormView body) {
    this.rootView = rootView;
    this.body = body;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets the parent supply layout params; attaching is
    // done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.email_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailCollectionBinding bind(@NonNull View rootView) {
    int id = R.id.body;
    EmailFormView body = ViewBindings.findChildViewById(rootView, id);
    if (body == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a FrameLayout, or this cast throws.
    return new EmailCollectionBinding((FrameLayout) rootView, body);
  }
}
