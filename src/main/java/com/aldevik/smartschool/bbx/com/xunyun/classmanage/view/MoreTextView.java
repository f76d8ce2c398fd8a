/*
 * Shows text capped at maxLine lines, with a button below it that expands the text to its full
 * line count or folds it back. init reads the attributes, builds both child TextViews and passes
 * the initial text to setText, which sets the starting state. A click on the button runs toggle,
 * which calls open or close depending on isExpand. Heights are set in pixels as line count times
 * line height. open and close animate from the current height to that target and notify any
 * ExpandListener.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;

public class MoreTextView extends LinearLayout
{

	// 内容文本控件
	private TextView contentView;
	// 展开按钮
	private TextView expandView;
	// 默认内容文本的最大行数
	private int defaultContentMaxLine;;
	// 内容文本的最大行数
	private int maxLine;
	// 内容文本
	private CharSequence text;
	// 是否展开
	private boolean isExpand = false;
	// 默认内容文本颜色
	private int defaultContentTextColor;
	// 默认内容文本大小，单位为px
	private int defaultContentTextSize;
	// 实际内容文本字体颜色
	private int contentTextColor;
	// 实际内容文本字体大小
	private int contentTextSize;
	// 默认展开按钮字体大小
	private int defaultExpendTextSize;
	// 默认展开按钮字体颜色
	private int defaultExpendTextColor;
	// 实际展开按钮字体颜色
	private int expendTextColor;
	// 实际展开按钮字体大小
	private int expendTextSize;
	// 默认文本显示行间距
	private int defaultContentLineSpace;

	public MoreTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * 通过attr的配置初始化内容文本控件和展开按钮
	 */

	@SuppressLint("NewApi")
	protected void init(Context context, AttributeSet attrs)
	{
		// 获取自定义属性配置信息
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.MoreTextStyle);
		// 初始化默认值
		defaultContentTextColor = Color.BLACK;
		// Defaults are converted to pixels here because the size attributes below are read with
		// getDimensionPixelSize and applied with COMPLEX_UNIT_PX.
		defaultContentTextSize = sp2px(getContext(), 12);
		defaultContentMaxLine = 3;
		defaultContentLineSpace = dip2px(getContext(), 2);
		defaultExpendTextColor = Color.parseColor("#eeeeee");
		defaultExpendTextSize = sp2px(getContext(), 12);
		// 解析自定义属性
		contentTextColor = array.getColor(R.styleable.MoreTextStyle_mt_textColor,
				defaultContentTextColor);
		contentTextSize = array.getDimensionPixelSize(
				R.styleable.MoreTextStyle_mt_textSize,
				defaultContentTextSize);
		maxLine = array.getInt(R.styleable.MoreTextStyle_mt_maxLine,
				defaultContentMaxLine);
		expendTextColor = array.getColor(
				R.styleable.MoreTextStyle_mt_expendTextColor,
				defaultExpendTextColor);
		expendTextSize = array.getDimensionPixelSize(
				R.styleable.MoreTextStyle_mt_expendTextSize,
				defaultExpendTextSize);
		text = array.getText(R.styleable.MoreTextStyle_mt_text);
		if (text == null)
		{
			text = "";
		}
		// 处理完资源后回收，便于资源再利用
		array.recycle();
		// 这里设置为垂直布局
		this.setOrientation(LinearLayout.VERTICAL);
		// 文本左对齐
		this.setGravity(Gravity.LEFT);
		// 初始化并添加内容文本控件
		contentView = new TextView(getContext());
		this.expandView = new TextView(getContext());

		// The content view is added first so it sits above the button in the vertical layout.
		this.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int padding = dip2px(getContext(), 5);
		expandView.setPadding(padding, padding, padding, padding);

		expandView.setText(R.string.expand_text);
		// 初始化并添加展开按钮
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, dip2px(getContext(), 16), 0, 0);

		this.addView(expandView, params);
		// 设置实际文本字体颜色
		contentView.setTextColor(contentTextColor);
		// 设置文本显示的行间距
		contentView.setLineSpacing(defaultContentLineSpace, 1.0f);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
		expandView.setTextColor(expendTextColor);
		expandView.setTextSize(TypedValue.COMPLEX_UNIT_PX, expendTextSize);

		expandView.setBackgroundResource(R.drawable.btn_onclick_gray_bg_selector);
		// 设置展开控件的点击事件监听器
		expandView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				toggle(true);
			}
		});

		// The view starts folded; setText decides whether the button is shown.
		this.setText(text, false);
	}

	public void setText(final CharSequence text, final boolean isOpen)
	{
		// Posting defers the work to the view's message queue, so the line count is read after the
		// new text has had a chance to be laid out; before layout a TextView reports zero lines.
		// isExpand changes only when the runnable runs.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				contentView.setText(text);
				MoreTextView.this.isExpand = isOpen;

				int lineHeight = contentView.getLineHeight();
				int lineCount = contentView.getLineCount();

				// Example: maxLine 3, lineHeight 40 and 5 lines give 200px when open and 120px
				// when folded. Text of maxLine lines or fewer gets its exact height and the button
				// is hidden.
				if (lineCount > maxLine)
				{
					expandView.setVisibility(View.VISIBLE);
					if (isExpand)
					{
						contentView.setHeight(lineCount * lineHeight);
						expandView.setText(getContext().getResources().getString(R.string.folder_text));
					}
					else
					{
						contentView.setHeight(maxLine * lineHeight);
						expandView.setText(getContext().getResources().getString(R.string.all_text));
					}
				}
				else
				{
					contentView.setHeight(lineCount * lineHeight);
					expandView.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * 展开状态
	 */
	public void open(boolean isUseAnimation)
	{
		Log.v("more text state", "open");
		// Does nothing when the text fits in maxLine lines or is already open, so a second open
		// call is ignored.
		if (contentView == null || contentView.getLineCount() <= maxLine
				|| isExpand)
		{
			return;
		}
		isExpand = true;
		expandView.setText(getContext().getResources().getString(R.string.folder_text));
		final int lineHeight = contentView.getLineHeight();
		int lineCount = contentView.getLineCount();

		final int start = contentView.getHeight();
		final int end = (int) Math.ceil(lineHeight * lineCount);

		// The listener learns the new state before the height starts to change.
		if (expandListener != null)
		{
			expandListener.expand(isExpand);
		}

		if (isUseAnimation)
		{
			// Animation
			final int distance = Math.abs(end - start);
			contentView.clearAnimation();

			Animation animation = new Animation()
			{
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t)
				{
					contentView.setHeight((int) Math.ceil(start + distance
							* interpolatedTime));
				}
			};
			animation.setInterpolator(new AccelerateInterpolator());
			animation.setDuration(100);
			contentView.startAnimation(animation);
		} else {
			contentView.setHeight(end);
		}

	}

	/**
	 * 收起状态
	 */
	public void close(boolean isUseAnimation)
	{
		Log.v("more text state", "close");
		// Mirrors open: ignored when the text is short or already folded.
		if (contentView == null || contentView.getLineCount() <= maxLine
				|| !isExpand)
		{
			return;
		}
		isExpand = false;
		expandView.setText(getContext().getResources().getString(R.string.all_text));
		final int lineHeight = contentView.getLineHeight();

		final int start = contentView.getHeight();

		final int end = lineHeight * maxLine;
		if (expandListener != null)
		{
			expandListener.expand(isExpand);
		}

		if (isUseAnimation)
		{
			// animation
			final int distance = Math.abs(start - end) * -1;
			contentView.clearAnimation();

			Animation animation = new Animation()
			{
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t)
				{
					contentView.setHeight((int) Math.ceil(start + distance
							* interpolatedTime));
				}
			};
			animation.setInterpolator(new AccelerateInterpolator());
			animation.setDuration(100);
			contentView.startAnimation(animation);
		} else {
			contentView.setHeight(end);
		}
	}

	/**
	 * The expand button's click calls this with animation on.
	 */
	public void toggle(boolean isUseAnimation)
	{
		if (isExpand)
		{
			close(isUseAnimation);
		}
		else
		{
			open(isUseAnimation);
		}
	}

	/**
	 * 获取内容文本控件
	 */
	public TextView getTextView()
	{
		return contentView;
	}

	/**
	 * 设置文本的颜色值
	 */
	public void setTextColor(int color)
	{
		contentTextColor = color;
		contentView.setTextColor(contentTextColor);
	}

	/**
	 * 设置内容文本字体的大小，单位为px，外部传来需要将dip转换成px
	 */
	public void setTextSize(int size)
	{
		contentTextSize = size;
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
	}

	/**
	 * 设置展开按钮字体的颜色
	 */
	public void setExpendTextColor(int color)
	{
		expendTextColor = color;
		expandView.setTextColor(expendTextColor);
	}

	/**
	 * 设置展开按钮字体的大小，单位为px，外部传来需要将dip转换成px
	 */
	public void setExpendTextSize(int size)
	{
		expendTextSize = size;
		expandView.setTextSize(TypedValue.COMPLEX_UNIT_PX, expendTextSize);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(Context context, float dpValue)
	{
		// Rounds to the nearest pixel; for example, 5dp at density 1.5 gives 8px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px
	 */
	public int sp2px(Context context, float spValue)
	{
		// Uses the same rounding with scaledDensity, so 12sp at 2.0 gives 24px.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 展开状态主要通知处理
	 */
	public interface ExpandListener
	{
		/**
		 * 展开状态
		 * <p>
		 * 收起则返回false，展开则返回true
		 */
		public void expand(boolean isExpand);
	}

	private ExpandListener expandListener;

	/**
	 * 设置状态通知
	 */
	public void setExpandListener(ExpandListener listener)
	{
		// A null argument leaves the previous listener in place.
		if (listener != null)
		{
			expandListener = listener;
		}
	}
}
