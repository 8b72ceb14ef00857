/*
 * Scrolls one view endlessly along translationX or translationY with a single shared
 * ObjectAnimator, and blinks a view's alpha with a second looping animator. Path start and end
 * values and the duration are derived from size and speed fields in TransformParameter, which
 * these methods both read and write. A change to speed or size therefore only reaches the
 * animation once resetAnimDuration or a reset method has run. The centering methods cast
 * animator.target to View, so they rely on startVertical or startHorizontal having set a target
 * first.
 */
package com.talrovel.screendanmu

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.blankj.utilcode.util.ScreenUtils

class DanmuTextViewAnimator {
    lateinit var animator: ObjectAnimator
    lateinit var blingAnimator: ObjectAnimator

    companion object {
        /**
         * Created once under a lock, so every caller shares one animator pair and the same paused
         * or running state.
         */
        val INSTANCE: DanmuTextViewAnimator by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DanmuTextViewAnimator()
        }
    }

    /**
     * Both animators are built here, and resetAnimDuration reads whatever TransformParameter holds
     * at first access.
     */
    init {
        initAnimatorParams()
        initBlingAnimator()
    }

    private fun initBlingAnimator() {
        blingAnimator = ObjectAnimator().apply {
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            propertyName = "alpha"
            // Six values give five 160 ms steps over 800 ms: alpha stays 1 for 480 ms, fades to 0
            // over 160 ms, stays 0 for 160 ms, then restarts at 1.
            setFloatValues(1f, 1f, 1f, 1f, 0f, 0f)
            duration = 800
        }
    }

    private fun initAnimatorParams() {
        animator = ObjectAnimator()
        animator.apply {
            repeatMode = ObjectAnimator.RESTART
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            resetAnimDuration()
            addUpdateListener {
            }
        }
    }

    fun startVertical(view: View) {
        animator.apply {
            target = view
            propertyName = "translationY"
            duration = TransformParameter.DURATION
            // WIDTH and HEIGHT from earlier calls become the travel span, and HEIGHT is stored
            // into SCREENWIDTH by resetSize.
            resetSize(TransformParameter.WIDTH, TransformParameter.HEIGHT)
            start()
        }
    }

    fun startHorizontal(view: View) {
        animator.apply {
            target = view
            propertyName = "translationX"
            // Passing false keeps resetSize from recomputing the duration, so the fixed 15000 ms
            // below stands.
            resetSize(TransformParameter.WIDTH, TransformParameter.HEIGHT, false)
            duration = 15000
            start()
        }
    }

    fun togglePause() {
        if (animator.isPaused) {
            animator.resume()
        } else {
            animator.pause()
        }
    }

    fun isPaused(): Boolean {
        return animator.isPaused
    }

    fun pause() {
        animator.pause()
    }

    fun resume() {
        animator.resume()
    }

    /**
     * Example: width 300 and screenWidth 1080 give total 1380, so forward runs 1080 to 1380 and
     * REVERSE runs 1380 to 1080. WIDTH holds the total, so the duration grows with it.
     */
    fun resetLedSize(width: Int, screenWidth: Int) {
        val totalWidth = width + screenWidth
        TransformParameter.WIDTH = totalWidth
        TransformParameter.SCREENWIDTH = screenWidth

        var start = screenWidth
        var end = totalWidth
        if (TransformParameter.REVERSE) {
            start = totalWidth
            end = screenWidth
        }

        animator.setFloatValues(start.toFloat(), end.toFloat())
        resetAnimDuration()
    }

    /**
     * Integer halves are centred on zero: width 300 and screenWidth 1080 give start 690, so the
     * normal run goes -690 to 690 and REVERSE goes 690 to -690. Returns this for chaining.
     */
    fun resetSize(width: Int, screenWidth: Int, resetDuration: Boolean = true): DanmuTextViewAnimator {
        TransformParameter.WIDTH = width
        TransformParameter.SCREENWIDTH = screenWidth

        var start = screenWidth / 2 + width / 2
        var end = -start


        if (!TransformParameter.REVERSE) {
            val tmp = start
            start = end
            end = tmp
        }
        animator.setFloatValues(start.toFloat(), end.toFloat())
        if (resetDuration) {
            resetAnimDuration()
        }

        return this
    }

    /**
     * Only stores the value; startVertical reads it on its next call.
     */
    fun resetDuration(duration: Long) {
        TransformParameter.DURATION = duration
    }

    fun moveToScreenCenter(screenWidth: Int) {
        val view = animator.target as View
        // Animates from the view's layout left edge to half the screen width on whichever property
        // the animator currently drives.
        animator.setFloatValues(view.left.toFloat(), screenWidth / 2f)
        animator.start()
    }

    /**
     * 恢复原来的速度
     */
    fun moveNormal() {
        TransformParameter.SPEED = TransformParameter.ORIGINSPEED
        resetAnimDuration()
    }

    /**
     * Wider paths or lower SPEED give longer runs: WIDTH 300, SCREENWIDTH 1080, SPEEDRATIO 10 and
     * SPEED 5 give 1380 * 10 / 5 = 2760 ms.
     */
    fun resetAnimDuration() {
        val speed = TransformParameter.SPEED
        val duration = (TransformParameter.WIDTH + TransformParameter.SCREENWIDTH) * TransformParameter.SPEEDRATIO / speed
        animator.duration = duration
    }

    /**
     * 减速
     */
    fun moveSlow() {
        // Lowering SPEED lengthens the duration; SPEED never drops below MINSPEED.
        TransformParameter.SPEED -= TransformParameter.SPEEDCHANGE
        if (TransformParameter.SPEED <= TransformParameter.MINSPEED) {
            TransformParameter.SPEED = TransformParameter.MINSPEED
        }
        resetAnimDuration()
    }

    /**
     * 加速
     */
    fun moveFast() {
        // SPEED never rises above MAXSPEED.
        TransformParameter.SPEED += TransformParameter.SPEEDCHANGE
        if (TransformParameter.SPEED >= TransformParameter.MAXSPEED) {
            TransformParameter.SPEED = TransformParameter.MAXSPEED
        }
        resetAnimDuration()
    }

    fun toggleBlingAnimator(view: View) {
        if (blingAnimator.target != view) {
            blingAnimator.target = view
        }
        // A running blink is cancelled, and alpha is reset to 1 because cancel can leave the view
        // mid-fade.
        if (!blingAnimator.isRunning) {
            blingAnimator.start()
        } else {
            blingAnimator.cancel()
            view.alpha = 1F
        }
    }

    /**
     * 暂停弹幕并将其固定到屏幕中央
     * @param isHorizontal 是否为横向弹幕
     */
    fun pauseAndCenter(isHorizontal: Boolean = false) {
        // Pausing first stops animation frames from overwriting the position set below. A later
        // resume continues from the paused fraction and moves the view off centre again.
        animator.pause()
        val view = animator.target as View
        if (isHorizontal) {
            view.x = ScreenUtils.getScreenWidth() / 2f - view.width / 2f
        } else {
            view.y = ScreenUtils.getScreenHeight() / 2f - view.height / 2f
        }
    }
}
