/*
 * Forwards the confirm dialog's show, button setup and close calls to the host AppActivity, so the
 * dialog and its callbacks belong to the activity. The fragment must be attached to an AppActivity
 * when any of these is called.
 */
package per.xjx.xand.core.fragment;

import per.xjx.xand.core.activity.AppActivity;
import per.xjx.xand.core.interfaces.IConfirmDialog;

public abstract class ConfirmDialog extends Skin implements IConfirmDialog {
    @Override
    public void showConfirmDialog(String title, String message) {
        ((AppActivity)getActivity()).showConfirmDialog(title,message);
    }

    @Override
    public void setPositiveButton(String title, PositiveCallback callback) {
        ((AppActivity)getActivity()).setPositiveButton(title,callback);
    }

    @Override
    public void setNegativeButton(String title, NegativeCallback callback) {
        ((AppActivity)getActivity()).setNegativeButton(title,callback);
    }

    @Override
    public void closeConfirmDialog() {
        ((AppActivity)getActivity()).closeConfirmDialog();
    }
}
