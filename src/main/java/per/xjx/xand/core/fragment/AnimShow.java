/*
 * Holds one enter and one exit animation resource for the fragment, each with its own on/off
 * switch, defaulting to the platform fade-in and fade-out. The getters return 0 while a switch is
 * off but keep the stored id, so switching back on restores it.
 */
package per.xjx.xand.core.fragment;

public abstract class AnimShow extends HideShowControl {

    private int mAnimIn = android.R.anim.fade_in;
    private boolean mAnimInEnable = true;

    private int mAnimOut = android.R.anim.fade_out;
    private boolean mAnimOutEnable = true;

    public int getAnimIn() {
        // Example: after setmAnimInEnable(false) this returns 0 while mAnimIn still holds fade_in.
        return mAnimInEnable?mAnimIn:0;
    }

    public void setAnimIn(int animIn) {
        this.mAnimIn = animIn;
    }

    public int getAnimOut() {
        return mAnimOutEnable?mAnimOut:0;
    }

    public void setAnimOut(int animOut) {
        this.mAnimOut = animOut;
    }

    public boolean isAnimInEnable() {
        return mAnimInEnable;
    }

    public void setmAnimInEnable(boolean animInEnable) {
        this.mAnimInEnable = animInEnable;
    }

    public boolean isAnimOutEnable() {
        return mAnimOutEnable;
    }

    public void setmAnimOutEnable(boolean animOutEnable) {
        this.mAnimOutEnable = animOutEnable;
    }
}
