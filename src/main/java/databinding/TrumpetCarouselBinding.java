package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torverel.trumpet.ui.carousel.TrumpetCarouselView;

import net.syvovel.watersounds.R;

/**
 * Binds the home carousel host (layout trumpet_carousel) to the carousel view it holds.
 */
public final class TrumpetCarouselBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TrumpetCarouselView carousel;

  private TrumpetCarouselBinding(@NonNull FrameLayout rootView,
      @NonNull TrumpetCarouselView carousel) {
    this.rootView = rootView;
    this.carousel = carousel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrumpetCarouselBinding bind(@NonNull View rootView) {
    int id = R.id.carousel;
    TrumpetCarouselView carousel = ViewBindings.findChildViewById(rootView, id);
    if (carousel == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new TrumpetCarouselBinding((FrameLayout) rootView, carousel);
  }
}
