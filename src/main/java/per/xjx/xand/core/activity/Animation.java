/*
 * Activity-level helpers that animate views: a shake, alpha fades, height changes, rotation about
 * X, and two slides loaded from animation resources. Alpha, height and rotation use ObjectAnimator
 * and forward each of the four animator events to an optional Runnable, where null means no
 * callback; the short overloads pass only the end callback. Shake and the slides use the view
 * Animation classes, which change only how the view is drawn, not its real position or properties.
 */
package per.xjx.xand.core.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import per.xjx.xand.R;
import per.xjx.xand.core.interfaces.IAnimation;

public class Animation extends SharedPreference implements IAnimation {

    /**
     * 震动动画
     * @param v 震动的view
     * @param counts 动画次数
     * @param duration 动画时长
     */
    @Override
    public void animShake(View v, int dx, int dy, int counts, int duration) {
        // The view swings from its position by dx pixels horizontally and dy pixels vertically.
        // CycleInterpolator(counts) repeats that swing counts times within duration, for example
        // counts 3 with duration 600 gives three swings of about 200 ms each.
        android.view.animation.Animation translateAnimation = new TranslateAnimation(0, dx,  0, dy);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(duration);
        // startAnimation replaces any view animation already set on v.
        v.startAnimation(translateAnimation);
    }

    /**
     * 渐变动画
     * @param v 执行渐变的view
     * @param from 渐变前的alpha值
     * @param to 渐变完成后的alpha值
     * @param duration 动画时长
     * @param onAnimationEnd 动画结束后回调
     */
    @Override
    public void animAlpha(final View v, final float from, final float to, int duration, @Nullable Runnable onAnimationEnd) {
        // Passing null for cancel, repeat and start means only the end callback can run.
        animAlpha(v,from,to,duration,onAnimationEnd,null,null,null);
    }

    /**
     * 渐变动画
     * @param v 执行渐变的view
     * @param from 渐变前的alpha值
     * @param to 渐变完成后的alpha值
     * @param duration 动画时长
     * @param onAnimationEnd 动画结束后回调
     * @param onAnimationCancel 动画取消后回调
     * @param onAnimationRepeat 动画循环一次后回调
     * @param onAnimationStart 动画执行前回调
     */
    @Override
    public void animAlpha(final View v, final float from, final float to, int duration, final Runnable onAnimationEnd, final Runnable onAnimationCancel, final Runnable onAnimationRepeat, final Runnable onAnimationStart) {
        // Animates the view's alpha property by name. For example, from 0f to 1f over 300 ms fades
        // the view in, and the view keeps the to value afterwards.
        ObjectAnimator anim = ObjectAnimator.ofFloat(v,"alpha",from,to).setDuration(duration);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(onAnimationStart!=null) {onAnimationStart.run();}
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator also calls onAnimationEnd after onAnimationCancel, so the end callback
                // runs on cancel too.
                if(onAnimationEnd!=null) {onAnimationEnd.run();}
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if(onAnimationCancel!=null){onAnimationCancel.run();}
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // No repeat count is set, so this fires only if the caller changes the animator,
                // which this method never exposes.
                if(onAnimationRepeat!=null){onAnimationRepeat.run();}
            }
        });
        // The animator is not returned or stored, so the caller cannot cancel it later.
        anim.start();
    }

    /**
     * 修改高度动画
     * @param v 修改View的高
     * @param from 修改前的高
     * @param to 修改结束的高
     * @param duration 动画时长
     * @param onAnimationEnd 动画结束后回调
     */
    @Override
    public void animHeight(final View v, final int from, final int to, int duration, final @Nullable Runnable onAnimationEnd) {
        animHeight(v,from,to,duration,onAnimationEnd,null,null,null);
    }

    /**
     * 修改高度动画
     * @param v 修改View的高
     * @param from 修改前的高
     * @param to 修改结束的高
     * @param duration 动画时长
     * @param onAnimationEnd 动画结束后回调
     * @param onAnimationCancel 动画取消后回调
     * @param onAnimationRepeat 动画循环一次后回调
     * @param onAnimationStart 动画执行前回调
     */
    @Override
    public void animHeight(final View v, final int from, final int to, int duration, final Runnable onAnimationEnd, final Runnable onAnimationCancel, final Runnable onAnimationRepeat, final Runnable onAnimationStart) {
        // The update listener below writes each value into the layout params; that is what resizes
        // the view in layout.
        ObjectAnimator anim = ObjectAnimator.ofInt(v,"height",from, to).setDuration(duration);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(onAnimationStart!=null) {onAnimationStart.run();}
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(onAnimationEnd!=null) {onAnimationEnd.run();}
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if(onAnimationCancel!=null){onAnimationCancel.run();}
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if(onAnimationRepeat!=null){onAnimationRepeat.run();}
            }
        });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value is an Integer because ofInt was used. For example, from 0 to 200 over
                // 400 ms gives 100 at 200 ms with the default accelerate-decelerate interpolator,
                // whose midpoint fraction is 0.5.
                int cVal = (Integer) animation.getAnimatedValue();
                // getLayoutParams must not be null, so v must have params, usually from being
                // added to a parent.
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.height = cVal;
                // setLayoutParams requests a new layout pass; changing lp.height alone would not
                // resize the view on screen.
                v.setLayoutParams(lp);
            }
        });
        anim.start();
    }

    @Override
    public void animRotationX(final View v, int from, int to, int duration, final @Nullable Runnable onAnimationEnd) {
        // Convenience form: only the end callback, with the angles in degrees.
        animRotationX(v,from,to,duration,onAnimationEnd,null,null,null);
    }

    /**
     * 播放RotationX动画
     */
    @Override
    public void animRotationX(final View v, int from, int to, int duration, final @Nullable Runnable onAnimationEnd, final @Nullable Runnable onAnimationCancel, final @Nullable Runnable onAnimationRepeat, final @Nullable Runnable onAnimationStart) {
        // The view turns on X from the from angle to the to angle, in degrees, over duration ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "rotationX", from, to).setDuration(duration);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(onAnimationStart!=null) {onAnimationStart.run();}
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(onAnimationEnd!=null) {onAnimationEnd.run();}
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if(onAnimationCancel!=null){onAnimationCancel.run();}
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if(onAnimationRepeat!=null){onAnimationRepeat.run();}
            }
        });
        // Started at once; the start callback fires from here.
        anim.start();
    }

    /**
     * 动画 从左向右移入
     */
    @Override
    public void animPushLeftIn(View v, int duration, final @Nullable Runnable onAnimationEnd) {
        // Loads the xand_push_left_in resource with this activity as context. The duration passed
        // in replaces the resource's own duration.
        android.view.animation.Animation anim = AnimationUtils.loadAnimation(this, R.anim.xand_push_left_in);
        anim.setDuration(duration);
        anim.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {

            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                // Only the end event is forwarded; start and repeat are ignored.
                if(null != onAnimationEnd) {
                    onAnimationEnd.run();
                }
            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {

            }
        });
        v.startAnimation(anim);
    }

    /**
     * 动画 从左向右移出
     */
    @Override
    public void animPushLeftOut(View v, int duration, @Nullable Runnable onAnimationEnd) {
        // Same flow as animPushLeftIn, but with the xand_push_left_out resource.
        android.view.animation.Animation anim = AnimationUtils.loadAnimation(this, R.anim.xand_push_left_out);
        anim.setDuration(duration);
        anim.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {

            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                if(null != onAnimationEnd) {
                    onAnimationEnd.run();
                }
            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {

            }
        });
        // Replaces any view animation already running on v.
        v.startAnimation(anim);
    }
}
