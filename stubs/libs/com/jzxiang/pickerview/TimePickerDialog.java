// Stand-in for the time picker dialog (com.jzxiang.pickerview), written from the app's callers: a
// dialog fragment with a title, one wheel (NumberPicker) each for year, month, day, hour and
// minute, limited to the builder's earliest and latest time, and cancel / sure buttons; sure
// hands the picked time to the callback.
package com.jzxiang.pickerview;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    public static class Builder {
        private final TimePickerDialog mDialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener listener) {
            mDialog.mListener = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            mDialog.mCancelText = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            mDialog.mSureText = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            mDialog.mTitle = text;
            return this;
        }

        public Builder setYearText(String text) {
            mDialog.mUnits[0] = text;
            return this;
        }

        public Builder setMonthText(String text) {
            mDialog.mUnits[1] = text;
            return this;
        }

        public Builder setDayText(String text) {
            mDialog.mUnits[2] = text;
            return this;
        }

        public Builder setHourText(String text) {
            mDialog.mUnits[3] = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            mDialog.mUnits[4] = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            mDialog.mCyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millis) {
            mDialog.mMin = millis;
            return this;
        }

        public Builder setMaxMillseconds(long millis) {
            mDialog.mMax = millis;
            return this;
        }

        public Builder setCurrentMillseconds(long millis) {
            mDialog.mCurrent = millis;
            return this;
        }

        public Builder setThemeColor(int color) {
            mDialog.mThemeColor = color;
            return this;
        }

        /**
         * The type is stored but never read in this stub, which always shows all five wheels from
         * year to minute; the library shows only the fields the chosen type names.
         */
        public Builder setType(Type type) {
            mDialog.mType = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            mDialog.mNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            mDialog.mSelectedColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int sp) {
            mDialog.mTextSize = sp;
            return this;
        }

        public TimePickerDialog build() {
            return mDialog;
        }
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private OnDateSetListener mListener;
    private String mCancelText = "Cancel";
    private String mSureText = "OK";
    private String mTitle = "";
    private final String[] mUnits = {"", "", "", "", ""};
    private boolean mCyclic = true;
    private long mMin;
    private long mMax;
    private long mCurrent;
    private int mThemeColor = Color.DKGRAY;
    private Type mType = Type.ALL;
    private int mNormalColor = Color.GRAY;
    private int mSelectedColor = Color.BLACK;
    private int mTextSize = 14;
    private final NumberPicker[] mWheels = new NumberPicker[FIELDS.length];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mListener == null) { // recreated by the system without its builder's settings
            dismissAllowingStateLoss();
            return null;
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(getActivity());
        bar.setBackgroundColor(mThemeColor);
        Button cancel = button(mCancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = new TextView(getActivity());
        title.setText(mTitle);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        Button sure = button(mSureText);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long picked = Math.max(mMin, Math.min(mMax, pickedMillis()));
                dismiss();
                mListener.onDateSet(TimePickerDialog.this, picked);
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        bar.addView(sure);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setGravity(Gravity.CENTER);
        // Only the year wheel follows the earliest and latest time here: the month, day, hour and
        // minute wheels always span their whole range, and a pick outside the range is clamped
        // when sure is pressed. The library instead narrows those wheels at the ends of the range.
        Calendar min = calendar(mMin);
        Calendar max = calendar(mMax > mMin ? mMax : mMin);
        Calendar current = calendar(Math.max(mMin, Math.min(mCurrent, max.getTimeInMillis())));
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = new NumberPicker(getActivity());
            if (i == 0) {
                wheel.setMinValue(min.get(Calendar.YEAR));
                wheel.setMaxValue(max.get(Calendar.YEAR));
            } else {
                wheel.setMinValue(i <= 2 ? 1 : 0);
                wheel.setMaxValue(i == 1 ? 12 : i == 2 ? 31 : i == 3 ? 23 : 59);
            }
            wheel.setValue(current.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            wheel.setWrapSelectorWheel(mCyclic);
            // Wheel text colour and size take effect only on API 29 and above in this stub, where
            // NumberPicker has setters for them. The normal colour tints only the unit labels, not
            // the unselected wheel items as in the library.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextColor(mSelectedColor);
                wheel.setTextSize(mTextSize * getResources().getDisplayMetrics().scaledDensity);
            }
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fitDays();
                }
            });
            mWheels[i] = wheel;
            TextView unit = new TextView(getActivity());
            unit.setText(mUnits[i]);
            unit.setTextColor(mNormalColor);
            wheels.addView(wheel);
            wheels.addView(unit);
        }
        fitDays();
        root.addView(wheels);
        return root;
    }

    private Button button(String text) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    /** Limits the day wheel to the days of the chosen month. */
    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mWheels[0].getValue(), mWheels[1].getValue() - 1, 1);
        mWheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private long pickedMillis() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mWheels[0].getValue(), mWheels[1].getValue() - 1, mWheels[2].getValue(),
                mWheels[3].getValue(), mWheels[4].getValue());
        return c.getTimeInMillis();
    }
}
