/*
 * Empty start and repeat callbacks let subclasses implement only onAnimationEnd.
 */
package app.support;

import android.view.animation.Animation;

public abstract class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
