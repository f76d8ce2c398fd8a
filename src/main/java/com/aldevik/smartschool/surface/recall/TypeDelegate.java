/*
 * Holds the absence type filter. items holds the labels shown in a list dialog, and types holds
 * the matching values stored in selectedType, index for index. It starts on the first pair and
 * hides the reason row. Picking an entry updates the label and the value and asks DataDelegate to
 * reload.
 */
package com.aldevik.smartschool.surface.recall;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;

import per.xjx.xand.core.delegate.ActivityDelegate;

public class TypeDelegate extends ActivityDelegate<RecallCheckActivity> implements View.OnClickListener, DialogInterface.OnClickListener{
    View uaShowType;
    TextView uiShowType;
    AlertDialog dialog;
    /**
     * items and types must keep the same length and order, because one dialog index picks from
     * both. For example, choosing index 2 gives the label 缺席 and the value isAbsent.
     */
    String[] items = {"迟到","早退","缺席","请假"};
    String[] types = {"isLate","isOutEarly","isAbsent","isLeave"};
    View ucReason;
    public TypeDelegate(RecallCheckActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ucReason = findViewById(R.id.ucReason);
        uiShowType = (TextView) findViewById(R.id.uiShowType);
        uaShowType = findViewById(R.id.uaShowType);
        uaShowType.setOnClickListener(this);
        uiShowType.setText(items[0]);
        mActivity.selectedType = types[0];
        // The reason row is hidden at creation and is not shown again by this delegate.
        ucReason.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on each tap, and the choice arrives in the DialogInterface onClick
        // below.
        dialog = new AlertDialog.Builder(mActivity).setItems(items, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mActivity.selectedType = types[which];
        uiShowType.setText(items[which]);
        sendMessage(mActivity.MSG_LOAD_STUDENT_DATA);
    }
}
