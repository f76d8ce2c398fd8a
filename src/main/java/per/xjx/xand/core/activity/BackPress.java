/*
 * When the flag is set, the back key sends the whole task to the background instead of using the
 * default handling.
 */
package per.xjx.xand.core.activity;

public class BackPress extends Intent {
    /**
     * False by default, so back behaves normally until it is enabled.
     */
    private boolean isMoveTaskToBack = false;
    @Override
    public void onBackPressed() {
        if(isMoveTaskToBack) {
            moveTaskToBack(true);
        }else {
            super.onBackPressed();
        }
    }

    public void setBackPressMoveTaskToBack(boolean isMoveTaskToBack) {
        this.isMoveTaskToBack = isMoveTaskToBack;
    }
}
