/*
 * Forwards the one-button message dialog's show, close and confirm-button setup to the host
 * AppActivity. The fragment must be attached to an AppActivity when these are called.
 */
package per.xjx.xand.core.fragment;

import per.xjx.xand.core.activity.AppActivity;
import per.xjx.xand.core.interfaces.IMessageDialog;

public abstract class MessageDialog extends ConfirmDialog implements IMessageDialog {
    @Override
    public void showMessageDialog(String title, String message) {
        ((AppActivity)getActivity()).showMessageDialog(title,message);
    }

    @Override
    public void closeMessageDialog() {
        ((AppActivity) getActivity()).closeMessageDialog();
    }

    @Override
    public void setMessageDialogConfirmButton(String buttonTitle, MessageConfirmCallback callback) {
        ((AppActivity)getActivity()).setMessageDialogConfirmButton(buttonTitle,callback);
    }
}
