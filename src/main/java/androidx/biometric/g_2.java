package androidx.biometric;

import android.app.Activity;

import com.lorrinor.otml.AnimationResources;
import com.lorrinor.otml.core.TransitionAnimations;

/**
 * Applies screen transitions (n), gives the transition that undoes one (i), and checks a
 * biometric authenticator combination (l).
 */
public final class g_2 {

    private g_2() {
    }

    public static void n(Activity activity, TransitionAnimations.Animation animation) {
        int enter;
        int exit;
        // animation must not be null here, since switching on null throws; i maps null to nd.
        switch (animation) {
            case nd:
                // nd leaves the pending transition alone: overridePendingTransition is not called.
                return;
            case no_animation:
                enter = AnimationResources.no_anim;
                exit = AnimationResources.no_anim;
                break;
            case push_right:
                enter = AnimationResources.push_right_in;
                exit = AnimationResources.push_right_out;
                break;
            case slide_in_from_bottom:
                enter = AnimationResources.slide_in_from_bottom;
                // Only the incoming screen moves; the old one stays still underneath.
                exit = AnimationResources.no_anim;
                break;
            case slide_out_to_bottom:
                // Only the leaving screen moves, uncovering the one below.
                enter = AnimationResources.no_anim;
                exit = AnimationResources.slide_out_to_bottom;
                break;
            case slide_in_from_top:
                enter = AnimationResources.slide_in_from_top;
                exit = AnimationResources.no_anim;
                break;
            case slide_out_to_top:
                enter = AnimationResources.no_anim;
                exit = AnimationResources.slide_out_to_top;
                break;
            case grow_from_bottom:
                enter = AnimationResources.grow_from_bottom;
                exit = AnimationResources.no_anim;
                break;
            case shrink_to_bottom:
                enter = AnimationResources.no_anim;
                exit = AnimationResources.shrink_to_bottom;
                break;
            case grow_from_middle:
                enter = AnimationResources.grow_from_middle;
                exit = AnimationResources.no_anim;
                break;
            case shrink_to_middle:
                enter = AnimationResources.no_anim;
                exit = AnimationResources.shrink_to_middle;
                break;
            case overlap_bottom_top:
                enter = AnimationResources.overlap_bottom_top;
                exit = AnimationResources.no_anim;
                break;
            case overlap_top_bottom:
                enter = AnimationResources.no_anim;
                exit = AnimationResources.overlap_top_bottom;
                break;
            default:
                // default_animation and push_left: the new screen pushes the old one to the left
                enter = AnimationResources.push_left_in;
                exit = AnimationResources.push_left_out;
                break;
        }
        // Takes effect only when called right after startActivity or finish.
        activity.overridePendingTransition(enter, exit);
    }

    public static TransitionAnimations.Animation i(TransitionAnimations.Animation animation) {
        // Nothing recorded means nothing to undo.
        if (animation == null) {
            return TransitionAnimations.Animation.nd;
        }
        // Each pair maps both ways, so i(i(a)) gives back a, except that default_animation comes
        // back as push_left.
        switch (animation) {
            case default_animation:
            case push_left:
                return TransitionAnimations.Animation.push_right;
            case push_right:
                return TransitionAnimations.Animation.push_left;
            case slide_in_from_bottom:
                return TransitionAnimations.Animation.slide_out_to_bottom;
            case slide_out_to_bottom:
                return TransitionAnimations.Animation.slide_in_from_bottom;
            case slide_in_from_top:
                return TransitionAnimations.Animation.slide_out_to_top;
            case slide_out_to_top:
                return TransitionAnimations.Animation.slide_in_from_top;
            case grow_from_bottom:
                return TransitionAnimations.Animation.shrink_to_bottom;
            case shrink_to_bottom:
                return TransitionAnimations.Animation.grow_from_bottom;
            case grow_from_middle:
                return TransitionAnimations.Animation.shrink_to_middle;
            case shrink_to_middle:
                return TransitionAnimations.Animation.grow_from_middle;
            case overlap_bottom_top:
                return TransitionAnimations.Animation.overlap_top_bottom;
            case overlap_top_bottom:
                return TransitionAnimations.Animation.overlap_bottom_top;
            // Values without a pair, such as nd and no_animation, are returned unchanged.
            default:
                return animation;
        }
    }

    /** Whether the BiometricPrompt authenticator flags form a combination this API level allows. */
    public static boolean l(int authenticators) {
        // The answer depends on the API level the app runs on.
        return AuthenticatorUtils.isSupportedCombination(authenticators);
    }
}
