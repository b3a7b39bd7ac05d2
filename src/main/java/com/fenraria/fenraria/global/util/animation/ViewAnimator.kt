/*
 * Fades views in or out by driving their alpha from a ValueAnimator. The listener classes write
 * each animated value to the view, and at the end they hide faded-out views and notify an optional
 * callback. Every entry point goes through animate, which makes the view visible, sets the
 * starting alpha and starts the animator. All views are nullable, so each step is skipped for a
 * null view.
 */
package com.fenraria.fenraria.global.util.animation

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View

object ViewAnimator {

    enum class AnimationType {
        IN, OUT
    }

    interface AnimationCallback {
        fun onFinished()
    }

    class AlphaUpdateListener(private val view: View?) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            view?.alpha = animation.animatedValue as Float
        }
    }

    class AnimationEndListener constructor(
        private val type: AnimationType, private val view: View?, private val listener: AnimationCallback?
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {}
        /**
         * OUT sets GONE rather than leaving alpha at 0, so the view also stops taking layout
         * space. The callback runs after the visibility change.
         */
        override fun onAnimationEnd(animator: Animator) {
            if (type == AnimationType.OUT) view?.visibility = View.GONE
            listener?.onFinished()
        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }

    fun animate(
        view: View?, type: AnimationType, duration: Int = 300, listener: AnimationCallback? = null
    ) {
        var animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        // Visibility is set first so a fade-in from GONE is seen. For OUT, alpha is reset to 1, so
        // a partly faded view jumps to opaque before fading out.
        view?.visibility = View.VISIBLE
        when (type) {
            AnimationType.IN -> {
                animator = ValueAnimator.ofFloat(0.0f, 1.0f)
                view?.alpha = 0.0f
            }
            AnimationType.OUT -> {
                animator = ValueAnimator.ofFloat(1.0f, 0.0f)
                view?.alpha = 1.0f
            }
        }
        animator.addUpdateListener(AlphaUpdateListener(view))
        animator.duration = duration.toLong()
        animator.addListener(AnimationEndListener(type, view, listener))
        animator.start()
    }

    /**
     * Fades the receiver in over 500 ms with no completion callback.
     */
    fun View.showAnimateView() {
        animate(this, AnimationType.IN, 500)
    }
}
