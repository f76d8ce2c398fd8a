/*
 * Shows an app-update prompt as a dialog whose single inflated layout is switched among four
 * arrangements: forced update, wifi, no-wifi and downloading. The constructor caches every view,
 * routes the three buttons to one onClick, and links the no-wifi checkbox to the download button's
 * colour and enabled state. Callers fill in text with setTitle, setMessage and setFileStatus, pick
 * an arrangement with setDialogMode, and push percentages with setProgress while a download runs.
 * Button presses go to a single ConfirmDownloadListener; the later and cancel buttons also dismiss
 * the dialog.
 */
package com.aldevik.smartschool.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldevik.smartschool.R;

/**
 * Implements View.OnClickListener itself, so the three buttons share one handler that tells them
 * apart by view id.
 */
public class AppUpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept only to resolve the size label string in setFileStatus.
     */
    private Context mContext;
    private TextView tvTitle;
    private TextView tvMessage;
    private LinearLayout llDownloadProgress;
    private TextView tvProgress;
    private TextView tvSize;
    private ProgressBar progressBar;
    private LinearLayout llNoWifiAgreement;
    private CheckBox checkBox;
    private TextView btnDownload;
    private TextView btnDownloadLater;
    private TextView btnCancelDownload;
    /**
     * May be null; onClick checks it before each callback, so clicks with no listener still carry
     * out their dismiss step.
     */
    private ConfirmDownloadListener listener;
    private LayoutInflater inflater;
    private View contentView;
    private TextView tvFileStatus;
    private View divider;

    /**
     * Values accepted by setDialogMode; any other int passed there leaves every view as it was.
     */
    public static final int DIALOG_MODE_FORCE_UPDATE = 1001;
    public static final int DIALOG_MODE_DOWNLOADING = 1002;
    public static final int DIALOG_MODE_NO_WIFI = 1003;
    public static final int DIALOG_MODE_WIFI = 1004;

    /**
     * All views exist once the constructor returns, so the setters and setDialogMode may be called
     * before show().
     */
    public AppUpdateDialog(Context context) {
        super(context, R.style.dialog_style);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; it only becomes attached when it is set as the dialog content
        // at the end of init.
        contentView = inflater.inflate(R.layout.dialog_app_update, null);
        tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvMessage = (TextView) contentView.findViewById(R.id.tvMessage);
        tvFileStatus = (TextView) contentView.findViewById(R.id.tvFileStatus);
        llDownloadProgress = (LinearLayout) contentView.findViewById(R.id.llDownloadProgress);
        tvProgress = (TextView) contentView.findViewById(R.id.tvProgress);
        tvSize = (TextView) contentView.findViewById(R.id.tvSize);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        llNoWifiAgreement = (LinearLayout) contentView.findViewById(R.id.llNoWifiAgreement);
        checkBox = (CheckBox) contentView.findViewById(R.id.checkBox);
        divider = contentView.findViewById(R.id.divider);
        btnDownload = (TextView) contentView.findViewById(R.id.btnDownload);
        btnDownloadLater = (TextView) contentView.findViewById(R.id.btnDownloadLater);
        btnCancelDownload = (TextView) contentView.findViewById(R.id.btnCancelDownload);

        btnDownload.setOnClickListener(this);
        btnDownloadLater.setOnClickListener(this);
        btnCancelDownload.setOnClickListener(this);
        // Download starts disabled, matching the unchecked box, until a mode or a checkbox tick
        // enables it.
        btnDownload.setEnabled(false);
        // Keeps the download button in step with the box: checked gives a blue, enabled button and
        // unchecked a gray, disabled one.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    btnDownload.setBackgroundResource(R.drawable.selector_blue_btn_bg);
                    if (!btnDownload.isEnabled()) {
                        btnDownload.setEnabled(true);
                    }
                } else {
                    btnDownload.setBackgroundResource(R.drawable.selector_gray_btn_bg);
                    if (btnDownload.isEnabled()) {
                        btnDownload.setEnabled(false);
                    }
                }
            }
        });
        // A colour of 0 is fully transparent, so only what the inflated layout draws is visible,
        // not the window's default frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(contentView);
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) rather than overriding it: a String argument lands
     * here and fills tvTitle, while a CharSequence argument would reach Dialog's own window title
     * instead.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setMessage(String msg) {
        tvMessage.setText(msg);
    }

    /**
     * One call feeds two views: for fileSize "12.5MB" the status line reads the app_size label, a
     * space, "12.5MB", a space and updateTime, while tvSize shows the fixed prefix followed by
     * "12.5MB".
     */
    public void setFileStatus(String fileSize, String updateTime) {
        tvFileStatus.setText(mContext.getString(R.string.app_size) + " " + fileSize + " "
                + updateTime);
        tvSize.setText("共" + fileSize);
    }

    /**
     * The same int drives both the label and the bar without clamping, so 120 shows as "120%"
     * while the bar stops at its maximum. Like every setter here it touches views, so it belongs
     * on the main thread.
     */
    public void setProgress(int progress) {
        tvProgress.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    /**
     * Each mode sets the visibility of every managed view, so the result does not depend on which
     * mode came before. In no-wifi mode the download button follows the checkbox state. An
     * unknown mode value changes nothing. The get-before-set checks only skip setting a state the
     * view is already in.
     */
    public void setDialogMode(int mode) {
        switch (mode) {
            // Neither the later nor the cancel button is shown, leaving download as the only
            // button, and it is enabled whatever the checkbox says.
            case DIALOG_MODE_FORCE_UPDATE:
                if (tvFileStatus.getVisibility() != View.VISIBLE) {
                    tvFileStatus.setVisibility(View.VISIBLE);
                }
                if (llDownloadProgress.getVisibility() != View.GONE) {
                    llDownloadProgress.setVisibility(View.GONE);
                }
                if (llNoWifiAgreement.getVisibility() != View.GONE) {
                    llNoWifiAgreement.setVisibility(View.GONE);
                }
                if (btnCancelDownload.getVisibility() != View.GONE) {
                    btnCancelDownload.setVisibility(View.GONE);
                }
                if (btnDownloadLater.getVisibility() != View.GONE) {
                    btnDownloadLater.setVisibility(View.GONE);
                }
                if (btnDownload.getVisibility() != View.VISIBLE) {
                    btnDownload.setVisibility(View.VISIBLE);
                }
                if (divider.getVisibility() != View.VISIBLE) {
                    divider.setVisibility(View.VISIBLE);
                }
                // Overrides any gray, disabled state left by an unchecked box in an earlier
                // no-wifi mode.
                btnDownload.setBackgroundResource(R.drawable.selector_blue_btn_bg);
                if (!btnDownload.isEnabled()) {
                    btnDownload.setEnabled(true);
                }
                break;

            // Shows the progress row and cancel button in place of the file status and the
            // download and later buttons.
            case DIALOG_MODE_DOWNLOADING:
                if (tvFileStatus.getVisibility() != View.GONE) {
                    tvFileStatus.setVisibility(View.GONE);
                }
                if (llDownloadProgress.getVisibility() != View.VISIBLE) {
                    llDownloadProgress.setVisibility(View.VISIBLE);
                }
                if (llNoWifiAgreement.getVisibility() != View.GONE) {
                    llNoWifiAgreement.setVisibility(View.GONE);
                }
                if (btnCancelDownload.getVisibility() != View.VISIBLE) {
                    btnCancelDownload.setVisibility(View.VISIBLE);
                }
                if (btnDownloadLater.getVisibility() != View.GONE) {
                    btnDownloadLater.setVisibility(View.GONE);
                }
                if (btnDownload.getVisibility() != View.GONE) {
                    btnDownload.setVisibility(View.GONE);
                }
                if (divider.getVisibility() != View.GONE) {
                    divider.setVisibility(View.GONE);
                }
                // The download button is hidden in this mode, but it is re-enabled and turned blue
                // here, so it does not stay disabled from an earlier unchecked box.
                btnDownload.setBackgroundResource(R.drawable.selector_blue_btn_bg);
                if (!btnDownload.isEnabled()) {
                    btnDownload.setEnabled(true);
                }
                break;

            // No-wifi mode sets the download button's background and enabled state from the
            // checkbox, whatever mode the dialog was in before.
            case DIALOG_MODE_NO_WIFI:
                if (tvFileStatus.getVisibility() != View.VISIBLE) {
                    tvFileStatus.setVisibility(View.VISIBLE);
                }
                if (llDownloadProgress.getVisibility() != View.GONE) {
                    llDownloadProgress.setVisibility(View.GONE);
                }
                if (llNoWifiAgreement.getVisibility() != View.VISIBLE) {
                    llNoWifiAgreement.setVisibility(View.VISIBLE);
                }
                if (btnCancelDownload.getVisibility() != View.GONE) {
                    btnCancelDownload.setVisibility(View.GONE);
                }
                if (btnDownloadLater.getVisibility() != View.VISIBLE) {
                    btnDownloadLater.setVisibility(View.VISIBLE);
                }
                if (divider.getVisibility() != View.VISIBLE) {
                    divider.setVisibility(View.VISIBLE);
                }
                if (btnDownload.getVisibility() != View.VISIBLE) {
                    btnDownload.setVisibility(View.VISIBLE);
                }
                btnDownload.setBackgroundResource(checkBox.isChecked()
                        ? R.drawable.selector_blue_btn_bg : R.drawable.selector_gray_btn_bg);
                // Unlike the other modes this may disable the button, so leaving no-wifi for
                // another mode and coming back restores the state from the box, which keeps its
                // checked value throughout.
                btnDownload.setEnabled(checkBox.isChecked());
                break;

            // Same layout as no-wifi minus the agreement row, with download enabled whatever the
            // checkbox holds.
            case DIALOG_MODE_WIFI:
                if (tvFileStatus.getVisibility() != View.VISIBLE) {
                    tvFileStatus.setVisibility(View.VISIBLE);
                }
                if (llDownloadProgress.getVisibility() != View.GONE) {
                    llDownloadProgress.setVisibility(View.GONE);
                }
                if (llNoWifiAgreement.getVisibility() != View.GONE) {
                    llNoWifiAgreement.setVisibility(View.GONE);
                }
                if (btnCancelDownload.getVisibility() != View.GONE) {
                    btnCancelDownload.setVisibility(View.GONE);
                }
                if (btnDownloadLater.getVisibility() != View.VISIBLE) {
                    btnDownloadLater.setVisibility(View.VISIBLE);
                }
                if (btnDownload.getVisibility() != View.VISIBLE) {
                    btnDownload.setVisibility(View.VISIBLE);
                }
                if (divider.getVisibility() != View.VISIBLE) {
                    divider.setVisibility(View.VISIBLE);
                }
                btnDownload.setBackgroundResource(R.drawable.selector_blue_btn_bg);
                if (!btnDownload.isEnabled()) {
                    btnDownload.setEnabled(true);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only notifies the listener; the dialog stays open and keeps its mode, so switching
            // to the downloading layout is up to the caller.
            case R.id.btnDownload:
                if (listener != null) {
                    listener.onDownload();
                }
                break;

            // Closes without any listener callback, so the caller is not told the user postponed.
            case R.id.btnDownloadLater:
                dismiss();
                break;

            case R.id.btnCancelDownload:
                // The listener runs before dismiss, so it sees the dialog still showing.
                if (listener != null) {
                    listener.onCancelDownload();
                }
                dismiss();
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off while the buttons keep
     * their dismiss behaviour.
     */
    public void setConfirmDownloadListener(ConfirmDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the download and cancel-download presses; the later button reports nothing through
     * it.
     */
    public interface ConfirmDownloadListener {
        void onDownload();

        void onCancelDownload();
    }
}
