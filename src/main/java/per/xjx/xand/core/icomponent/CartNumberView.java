/*
 * A cart quantity picker made of a minus button, a middle count and a plus button, inflated from a
 * layout and added as the only child. Clicks on minus or plus step the internal count within min
 * and max, show it in the middle text, and then report the new count to an optional listener. The
 * count can also be set directly or read back from the displayed text.
 */
package per.xjx.xand.core.icomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import per.xjx.xand.R;

public class CartNumberView extends LinearLayout implements View.OnClickListener {
    private TextView uiLeftSub;
    private TextView uiMiddleContent;
    private TextView uiRightAdd;
    /**
     * Starts at 1, but the middle text only shows it after the first click or setCount.
     */
    private int count = 1;//商品数量
    private int min = 0;//商品最小数量
    private int max = 100;//商品最大数量
    private CartNumberView.OnClickListener mListener;

    public CartNumberView(Context context) {
        super(context);
        initView();
    }

    /**
     * Reads max and min from XML attributes, keeping 100 and 0 when an attribute is absent; the
     * one-argument constructor always uses those defaults.
     */
    public  CartNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray =context.obtainStyledAttributes(attrs,R.styleable.CartNumberView);
        max = typedArray.getInt(R.styleable.CartNumberView_max,max);
        min = typedArray.getInt(R.styleable.CartNumberView_min,min);
        typedArray.recycle();
        initView();
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * 初始化控件，并设置监听事件
     */
    private void initView() {
        View view = View.inflate(getContext(), R.layout.railway_extjs_cart, null);
        uiLeftSub = view.findViewById(R.id.tv_left_sub);
        uiMiddleContent = view.findViewById(R.id.tv_middle_content);
        uiRightAdd = view.findViewById(R.id.tv_right_add);
        // The inflated layout fills this view in both directions.
        LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view,layoutParams);
        uiLeftSub.setOnClickListener(this);
        uiMiddleContent.setOnClickListener(this);
        uiRightAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left_sub) {
            // With min 0 and count 1, one press gives 0, and a further press leaves 0 and only
            // rewrites the text.
            if (count > min) {
                count--;
                uiMiddleContent.setText(String.valueOf(count));
            } else {
                uiMiddleContent.setText(String.valueOf(count));
            }
            // The listener is told even when the count did not change because it was already at
            // min.
            if (mListener != null) {
                mListener.onClickNegative(count);
            }
        } else if (v.getId() == R.id.tv_middle_content) {
            
        } else if (v.getId() == R.id.tv_right_add) {
            // At max the count and text stay as they are, but the listener still gets
            // onClickPositive with the unchanged count.
            if (count < max) {
                count++;
                uiMiddleContent.setText(String.valueOf(count));
            }
            if (mListener != null) {
                mListener.onClickPositive(count);
            }
        }
    }

    /**
     * 点击减按钮
     */
    public void callNegativeClick() {
        // callOnClick runs the click handler directly, so the same min check and listener call
        // apply as for a real tap.
        uiLeftSub.callOnClick();
    }

    /**
     * 点击加按钮
     */
    public void callPositiveClick() {
        uiRightAdd.callOnClick();
    }

    /**
     * 获取控件中的值
     */
    public int getCount() {
        // Reads the shown text, not the count field, so it reflects whatever the middle view last
        // displayed.
        return Integer.parseInt(uiMiddleContent.getText().toString());
    }

    /**
     * 设置控件中的值
     */
    public void setCount(int count) {
        // Stores the value as given without checking it against min or max.
        this.count = count;
        uiMiddleContent.setText(String.valueOf(count));
    }

    public CartNumberView.OnClickListener getOnClickListener() {
        return mListener;
    }

    public void setOnClickListener(CartNumberView.OnClickListener onClickAddAndSubListener) {
        mListener =  onClickAddAndSubListener;
    }

    /**
     * Receives the count after each minus or plus click.
     */
    public interface OnClickListener{
        void onClickPositive(int count);
        void onClickNegative(int count);
    }

}
