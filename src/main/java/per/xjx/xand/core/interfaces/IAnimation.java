/*
 * Declares animation helpers for a View: height, push-left out and in, shake, X-axis rotation and
 * alpha, each timed by the during argument. Height, rotation and alpha come in two overloads, a
 * short one with only a nullable end callback and a long one with nullable start, end, cancel and
 * repeat callbacks.
 */
package per.xjx.xand.core.interfaces;

import android.support.annotation.Nullable;
import android.view.View;

public interface IAnimation {

        void animHeight(View v, int start, int end, int during, @Nullable Runnable onEnd);

        void animHeight(View v, int start, int end, int during, @Nullable Runnable onStart, @Nullable Runnable onEnd, @Nullable Runnable onCancel, @Nullable Runnable onRepeat);

        void animPushLeftOut(View top, int during, @Nullable Runnable onEnd);

        void animPushLeftIn(View bottom, int during, @Nullable Runnable onEnd);

        /**
         * Unlike the others, shake takes no callbacks and picks its easing through an int
         * interpolator code.
         */
        void animShake(View v, int amplitude, int shakes, int during, int interpolator);

        void animRotationX(View v, int startAngle, int endAngle, int during, @Nullable Runnable onEnd);

        void animRotationX(View v, int startAngle, int endAngle, int during, @Nullable Runnable onStart, @Nullable Runnable onEnd, @Nullable Runnable onCancel, @Nullable Runnable onRepeat);

        void animAlpha(View v, float start, float end, int during, @Nullable Runnable onEnd);

        void animAlpha(View v, float start, float end, int during, @Nullable Runnable onStart, @Nullable Runnable onEnd, @Nullable Runnable onCancel, @Nullable Runnable onRepeat);

}
