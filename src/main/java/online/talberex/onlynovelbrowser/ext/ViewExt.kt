package online.talberex.onlynovelbrowser.ext

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

/**
 * Slides the view vertically from start to end (translationY, px) in duration ms.
 */
fun View.animateTranslationY(start: Float, end: Float, duration: Long, listener: Animator.AnimatorListener? = null) {
    val animator = ObjectAnimator.ofFloat(this, "translationY", start, end).setDuration(duration)
    listener?.let { animator.addListener(it) }
    animator.start()
}
