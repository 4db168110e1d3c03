package animation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Value animator that can also report its start, end and cancel to a single callback together
 * with the animated fraction.
 */
public class TimedValueAnimator extends ValueAnimator {

    public enum TimedValueAnimatorAction {
        Started,
        Ended,
        Cancelled
    }

    public interface Callback {
        void onEvent(TimedValueAnimator animator, TimedValueAnimatorAction action, float fraction);
    }

    /**
     * Same as ValueAnimator.ofObject but returns this subclass, so a Callback can be added.
     */
    public static TimedValueAnimator ofObject(TypeEvaluator evaluator, Object... values) {
        TimedValueAnimator animator = new TimedValueAnimator();
        animator.setObjectValues(values);
        animator.setEvaluator(evaluator);
        return animator;
    }

    public void addListener(final Callback callback) {
        // Each call adds a separate listener, so a callback added twice fires twice.
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The fraction is read when each event fires, so a cancel reports how far the
                // animation got.
                callback.onEvent(TimedValueAnimator.this, TimedValueAnimatorAction.Started, getAnimatedFraction());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onEvent(TimedValueAnimator.this, TimedValueAnimatorAction.Ended, getAnimatedFraction());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                callback.onEvent(TimedValueAnimator.this, TimedValueAnimatorAction.Cancelled, getAnimatedFraction());
            }
        });
    }
}
