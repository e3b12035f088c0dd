/*
 * Binds the sound screen's layout (its buttons, volume seek bar, timer and title texts, image and
 * containers), each held as a typed public field. inflate builds the layout and passes its root to
 * bind, which resolves each id in turn and throws on the first one not found. The root must be a
 * ConstraintLayout, since it fills both the private root field and the public container field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.syvovel.watersounds.R;

public final class FragmentSoundBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the same object here and in container.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonAdd;

  @NonNull
  public final ImageButton buttonAdd2;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final Button buttonGong;

  @NonNull
  public final ImageButton buttonPlayPause;

  @NonNull
  public final ImageButton buttonTimer;

  @NonNull
  public final CardView cardContainer;

  /**
   * Holds the root itself rather than a child found by id, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout containerSounds;

  @NonNull
  public final ImageView imageSound;

  @NonNull
  public final SeekBar seekbarVolume;

  @NonNull
  public final TextView textTimer;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so only bind creates instances, and it passes only views it has already checked for
   * null.
   */
  private FragmentSoundBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton buttonAdd,
      @NonNull ImageButton buttonAdd2, @NonNull ImageButton buttonClose, @NonNull Button buttonGong,
      @NonNull ImageButton buttonPlayPause, @NonNull ImageButton buttonTimer,
      @NonNull CardView cardContainer, @NonNull ConstraintLayout container,
      @NonNull LinearLayout containerSounds, @NonNull ImageView imageSound,
      @NonNull SeekBar seekbarVolume, @NonNull TextView textTimer, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonAdd = buttonAdd;
    this.buttonAdd2 = buttonAdd2;
    this.buttonClose = buttonClose;
    this.buttonGong = buttonGong;
    this.buttonPlayPause = buttonPlayPause;
    this.buttonTimer = buttonTimer;
    this.cardContainer = cardContainer;
    this.container = container;
    this.containerSounds = containerSounds;
    this.imageSound = imageSound;
    this.seekbarVolume = seekbarVolume;
    this.textTimer = textTimer;
    this.textTitle = textTitle;
  }

  /**
   * Narrows the return type to ConstraintLayout, so callers can use constraint layout methods on
   * the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so the parent only supplies layout parameters and the returned view
   * is the layout root; when attachToParent is true the root is added to the parent afterwards.
   */
  @NonNull
  public static FragmentSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step sets id before its lookup, so on a break id names the view that failed. If buttonAdd
   * is found but buttonAdd2 is not, the block is left with id equal to R.id.buttonAdd2, and
   * buttonClose and everything after it are never looked up.
   */
  @NonNull
  public static FragmentSoundBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.buttonAdd;
      ImageButton buttonAdd = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd == null) {
        break missingId;
      }

      id = R.id.buttonAdd2;
      ImageButton buttonAdd2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdd2 == null) {
        break missingId;
      }

      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonGong;
      Button buttonGong = ViewBindings.findChildViewById(rootView, id);
      if (buttonGong == null) {
        break missingId;
      }

      id = R.id.buttonPlayPause;
      ImageButton buttonPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayPause == null) {
        break missingId;
      }

      id = R.id.buttonTimer;
      ImageButton buttonTimer = ViewBindings.findChildViewById(rootView, id);
      if (buttonTimer == null) {
        break missingId;
      }

      id = R.id.cardContainer;
      CardView cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      // No lookup and no failing id here: the root is the container, and the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.containerSounds;
      LinearLayout containerSounds = ViewBindings.findChildViewById(rootView, id);
      if (containerSounds == null) {
        break missingId;
      }

      id = R.id.imageSound;
      ImageView imageSound = ViewBindings.findChildViewById(rootView, id);
      if (imageSound == null) {
        break missingId;
      }

      id = R.id.seekbarVolume;
      SeekBar seekbarVolume = ViewBindings.findChildViewById(rootView, id);
      if (seekbarVolume == null) {
        break missingId;
      }

      id = R.id.textTimer;
      TextView textTimer = ViewBindings.findChildViewById(rootView, id);
      if (textTimer == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeeded; the root cast here yields the same object
      // as container.
      return new FragmentSoundBinding((ConstraintLayout) rootView, buttonAdd, buttonAdd2,
          buttonClose, buttonGong, buttonPlayPause, buttonTimer, cardContainer, container,
          containerSounds, imageSound, seekbarVolume, textTimer, textTitle);
    }
    // Converts the id left by the failing step into its resource name for the message; the method
    // never returns a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
