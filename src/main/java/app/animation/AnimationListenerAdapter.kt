package app.animation

import android.view.animation.Animation

/**
 * Animation listener with empty start and end callbacks.
 * */
abstract class AnimationListenerAdapter: Animation.AnimationListener {
    /**
     * onAnimationRepeat stays abstract, so subclasses must still implement it.
     */
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {}
}
