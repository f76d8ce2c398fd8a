/*
 * Declares a one-button message dialog with a title and content, a labelled confirm button with
 * its callback, and a close call.
 */
package per.xjx.xand.core.interfaces;

public interface IMessageDialog {

    void showMessageDialog(String title, String content);

    void closeMessageDialog();

    void setMessageDialogConfirmButton(String confirmButton, MessageConfirmCallback callback);

    interface MessageConfirmCallback {
        void onMessageConfirmClick();
    }
}
