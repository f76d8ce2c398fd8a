/*
 * Declares a two-button confirm dialog: show it with a title and content, attach a labelled
 * positive and negative callback, and close it.
 */
package per.xjx.xand.core.interfaces;

public interface IConfirmDialog {

    void showConfirmDialog(String title, String content);

    void setPositiveButton(String string, PositiveCallback callback);

    void setNegativeButton(String string, NegativeCallback callback);

    void closeConfirmDialog();

    interface PositiveCallback {

        void onPositiveClick();
    }

    interface NegativeCallback {
        void onNegativeClick();
    }
}
