/*
 * Forwards every animation request to the host activity by casting getActivity() to AppActivity,
 * so the fragment keeps no animation state of its own. The host must be an AppActivity, or the
 * cast throws ClassCastException. The fragment must also be attached, because getActivity() is
 * null otherwise and the call throws NullPointerException.
 */
package per.xjx.xand.core.fragment;

import android.support.annotation.Nullable;
import android.view.View;

import per.xjx.xand.core.activity.AppActivity;
import per.xjx.xand.core.interfaces.IAnimation;

public abstract class Animation extends SharedPreference implements IAnimation {

    /**
     * Shakes the view by dx and dy, counts times, over duration; all arguments pass unchanged to
     * the activity.
     */
    @Override
    public void animShake(View v, int dx, int dy, int counts, int duration) {
        ((AppActivity) getActivity()).animShake(v,dx,dy,counts,duration);
    }

    @Override
    public void animAlpha(View v, float from, float to, int duration, @Nullable Runnable onAnimationEnd) {
        ((AppActivity) getActivity()).animAlpha(v,from,to,duration,onAnimationEnd);
    }

    /**
     * Same as the five-argument form, but it also passes the cancel, repeat and start callbacks,
     * any of which may be null.
     */
    @Override
    public void animAlpha(View v, float from, float to, int duration, @Nullable Runnable onAnimationEnd, @Nullable Runnable onAnimationCancel, @Nullable Runnable onAnimationRepeat, @Nullable Runnable onAnimationStart) {
        ((AppActivity) getActivity()).animAlpha(v,from,to,duration,onAnimationEnd,onAnimationCancel,onAnimationRepeat,onAnimationStart);
    }

    @Override
    public void animHeight(View v, int from, int to, int duration, @Nullable Runnable onAnimationEnd) {
        ((AppActivity) getActivity()).animHeight(v,from,to,duration,onAnimationEnd);
    }

    /**
     * The extra Runnables reach the activity in the order end, cancel, repeat, start, matching the
     * parameter order.
     */
    @Override
    public void animHeight(View v, int from, int to, int duration, @Nullable Runnable onAnimationEnd, @Nullable Runnable onAnimationCancel, @Nullable Runnable onAnimationRepeat, @Nullable Runnable onAnimationStart) {
        ((AppActivity) getActivity()).animHeight(v,from,to,duration,onAnimationEnd,onAnimationCancel,onAnimationRepeat,onAnimationStart);
    }

    /**
     * Rotation angles are ints here, while animAlpha takes float values.
     */
    @Override
    public void animRotationX(View v, int from, int to, int duration, @Nullable Runnable onAnimationEnd) {
        ((AppActivity) getActivity()).animRotationX(v,from,to,duration,onAnimationEnd);
    }

    @Override
    public void animRotationX(View v, int from, int to, int duration, @Nullable Runnable onAnimationEnd, @Nullable Runnable onAnimationCancel, @Nullable Runnable onAnimationRepeat, @Nullable Runnable onAnimationStart) {
        ((AppActivity) getActivity()).animRotationX(v,from,to,duration,onAnimationEnd,onAnimationCancel,onAnimationRepeat,onAnimationStart);
    }

    /**
     * The push-in and push-out forms take only an end callback and no start or end values.
     */
    @Override
    public void animPushLeftOut(View v, int duration, @Nullable Runnable onAnimationEnd) {
        ((AppActivity) getActivity()).animPushLeftOut(v,duration,onAnimationEnd);
    }

    @Override
    public void animPushLeftIn(View v, int duration, @Nullable Runnable onAnimationEnd) {
        ((AppActivity) getActivity()).animPushLeftIn(v,duration,onAnimationEnd);
    }
}
