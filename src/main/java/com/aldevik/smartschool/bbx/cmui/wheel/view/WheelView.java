/*
 * A wheel picker view that holds a list of strings, their text and unit styling, and a selected
 * index, and hands measuring, drawing, touch handling and scroll computation to a WheelStyle built
 * in init. The selection lives in the style as a scroll offset: getCurrentIndex derives the index
 * as -unitTotalMove / unit. Each setter that changes geometry follows the same order: capture the
 * current index, call style.compute(), reset unitTotalMove to 0, restore the index through
 * setCurrentIndex, then request layout and a redraw. selectedListener is notified from
 * setCurrentIndex when the index changes.
 */
package com.aldevik.smartschool.bbx.cmui.wheel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aldevik.smartschool.R;

import java.util.ArrayList;

/**
 * 滑轮控件
 */
public class WheelView extends View {

  // 样式
  public BasicWheelStyle style;
  // 默认选中字体颜色
  public int selectColor;
  // 默认字体颜色
  public int color;
  // 默认字体大小
  public int size;
  // 记录选中项索引
  public int itemIndex;
  // 默认项间距离
  public int itemSpace;
  // 默认可见项数量
  public int itemCount;
  // 默认单位字体颜色
  public int unitColor;
  // 默认单位字体大小
  public int unitSize;
  // 默认单位文字
  public String unitString;
  // 填充数据
  public ArrayList<String> datas;
  // 选中监听器
  public WheelItemSelectedListener selectedListener;
  // 点击监听器
  public WheelItemClickListener itemClickListener;

  public WheelView(Context context) {
    super(context);
    init(context, null);
  }

  public WheelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public WheelView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  /**
   * Fills every styling field from XML attributes when they are present, otherwise from fixed
   * defaults, and then clamps itemCount to at least 1. The WheelStyle is built last, once every
   * field on this view holds its final value.
   */
  private void init(Context context, AttributeSet attrs) {
    datas = new ArrayList<String>();

    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Cumi_WheelView);
      selectColor = a.getColor(R.styleable.Cumi_WheelView_cw_d_selectColor, Color.BLACK);
      color = a.getColor(R.styleable.Cumi_WheelView_cw_e_textColor, Color.BLACK);
      // getDimension returns pixels as a float and the cast truncates them. The default is 30dp,
      // so at density 2.0 dip2px(30) gives 60.
      size = (int) a.getDimension(R.styleable.Cumi_WheelView_cw_f_textSize, dip2px(30));

      unitColor = a.getColor(R.styleable.Cumi_WheelView_cw_h_unitColor, Color.GRAY);
      unitSize = (int) a.getDimension(R.styleable.Cumi_WheelView_cw_i_unitSize, dip2px(13));

      unitString = a.getString(R.styleable.Cumi_WheelView_cw_g_unitText);

      // A missing unit text attribute yields null. Replacing it with an empty string keeps
      // unitString non-null, which matches setUnitText, since that setter ignores null.
      if (unitString == null) {
        unitString = "";
      }

      itemSpace = (int) a.getDimension(R.styleable.Cumi_WheelView_cw_c_itemSpace, dip2px(50));
      itemCount = a.getInt(R.styleable.Cumi_WheelView_cw_a_itemCount, 0);

      // This start value is overwritten whenever getCurrentIndex recomputes itemIndex from the
      // style's scroll offset.
      itemIndex = a.getInt(R.styleable.Cumi_WheelView_cw_b_itemIndex, 0);

      a.recycle();
    } else {
      selectColor = Color.BLACK;
      color = Color.BLACK;
      size = dip2px(30);

      unitColor = Color.GRAY;
      unitSize = dip2px(13);

      unitString = "";

      itemSpace = dip2px(50);
      itemCount = 0;

      itemIndex = 0;

    }
    // 若可见项为0则默认为1
    if (itemCount <= 0) {
      itemCount = 1;
    }
    style = new WheelStyle(this);
  }

  /**
   * WrongCall is suppressed because lint flags direct calls to methods named onMeasure or onDraw;
   * here the call goes to the style object, not to a View.
   */
  @SuppressLint("WrongCall")
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    style.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @SuppressLint("WrongCall")
  @Override
  protected void onDraw(Canvas canvas) {
    style.onDraw(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return style.onTouchEvent(event);
  }

  /**
   * Passing true asks the parent chain not to intercept touch events, so an enclosing scrolling
   * container does not take over the gesture. This needs the view to be attached; otherwise
   * getParent() returns null.
   */
  void interceptTouchEvent(boolean isIntecept) {
    getParent().requestDisallowInterceptTouchEvent(isIntecept);
  }

  @Override
  public void computeScroll() {
    style.computeScroll();
  }

  /**
   * 设置控件大小
   * 
   * @param width 宽
   * @param height 高
   */
  public void setWheelSize(int width, int height) {
    // Public wrapper over the protected setMeasuredDimension, so code outside View can set the
    // measured size; Android expects that call during a measure pass.
    setMeasuredDimension(width, height);
  }

  /**
   * 设置当前选中项索引
   * 
   * @param index 索引
   */
  public void setCurrentIndex(int index) {
    // The offset moves by whole units. With unit 100 and unitTotalMove -200 the index is 2;
    // calling setCurrentIndex(5) adds (2 - 5) * 100, which gives -500, that is index 5.
    // distanceSingleMove is zeroed to drop any partial drag.
    if (getCurrentIndex() != index) {
      style.unitTotalMove += (getCurrentIndex() - index) * style.unit;
      style.distanceSingleMove = 0;
      this.itemIndex = index;
      if (selectedListener != null) {
        this.selectedListener.onSelected(itemIndex);
      }
      invalidate();
    }
  }

  /**
   * 获取当前选中项索引
   * 
   * @return 索引
   */
  public int getCurrentIndex() {
    // The index comes from the style's accumulated offset, not from the stored itemIndex, which
    // this call overwrites. Integer division truncates toward zero: with unit 100 and
    // unitTotalMove -250 the index is 2. style.unit must be non-zero.
    itemIndex = -style.unitTotalMove / style.unit;
    return itemIndex;
  }

  /**
   * 获取当前选中项的值
   * 
   * @return 选中项目
   */
  public String getCurrentString() {
    // Throws IndexOutOfBoundsException when datas is empty or when the offset maps outside the
    // list.
    return datas.get(getCurrentIndex());
  }

  /**
   * 设置选中项字体颜色
   * 
   * @param color 颜色
   */
  public void setSelectedTextColor(int color) {
    this.selectColor = color;
    invalidate();
  }

  /**
   * 获取选中项字体颜色
   * 
   * @return 颜色
   */
  public int getSelectedTextColor() {
    return this.selectColor;
  }

  /**
   * 设置项字体颜色
   * 
   * @param color 颜色
   */
  public void setTextColor(int color) {
    this.color = color;
    invalidate();
  }

  /**
   * 获取项字体颜色
   * 
   * @return 颜色
   */
  public int getTextColor() {
    return this.color;
  }

  /**
   * 设置项字体大小
   * 
   * @param size 字体大小
   */
  public void setTextSize(int size) {
    if (size > 0) {
      // The index is captured before compute() because compute may change style.unit, after which
      // the old offset could map to another item. Resetting unitTotalMove to 0 puts the wheel on
      // item 0, and setCurrentIndex then moves it back to cIndex; for any cIndex other than 0 this
      // also fires selectedListener.
      int cIndex = getCurrentIndex();

      this.size = size;
      style.compute();
      style.unitTotalMove = 0;

      setCurrentIndex(cIndex);
      requestLayout();
      invalidate();
    }
  }

  /**
   * 获取项字体大小
   * 
   * @return 字体大小
   */
  public int getTextSize() {
    return this.size;
  }

  /**
   * 设置单位值字体颜色
   * 
   * @param color 颜色
   */
  public void setUnitTextColor(int color) {
    this.unitColor = color;
    invalidate();
  }

  /**
   * 获取单位字体颜色
   * 
   * @return 颜色
   */
  public int getUnitTextColor() {
    return this.unitColor;
  }

  /**
   * 设置单位字体大小
   * 
   * @param size 字体大小
   */
  public void setUnitTextSize(int size) {
    if (size > 0) {

      // Same capture, recompute, reset and restore order as setTextSize.
      int cIndex = getCurrentIndex();

      this.unitSize = size;
      style.compute();
      style.unitTotalMove = 0;

      setCurrentIndex(cIndex);
      requestLayout();
      invalidate();
    }
  }

  /**
   * 获取单位字体大小
   * 
   * @return 字体大小
   */
  public int getUnitTextSize() {
    return this.unitSize;
  }

  /**
   * 设置单位
   * 
   * @param text 单位
   */
  public void setUnitText(String text) {
    if (text != null) {

      // Same capture, recompute, reset and restore order as setTextSize.
      int cIndex = getCurrentIndex();

      this.unitString = text;
      style.compute();
      style.unitTotalMove = 0;

      setCurrentIndex(cIndex);
      requestLayout();
      invalidate();
    }
  }

  /**
   * 获取单位
   * 
   * @return 单位
   */
  public String getUnitText() {
    return this.unitString;
  }

  /**
   * 设置项间距
   * 
   * @param space 项间距
   */
  public void setItemSpace(int space) {
    if (space > 0) {

      // Same capture, recompute, reset and restore order as setTextSize.
      int cIndex = getCurrentIndex();

      this.itemSpace = space;
      style.compute();
      style.unitTotalMove = 0;

      setCurrentIndex(cIndex);
      requestLayout();
      invalidate();
    }
  }

  /**
   * 获取项间距
   * 
   * @return 项间距
   */
  public int getItemSpace() {
    return this.itemSpace;
  }

  /**
   * 设置可见项目数量
   * 
   * @param count 可见项目数量
   */
  public void setItemCount(int count) {
    this.itemCount = count;

    // A count of 0 or less becomes 1, as in init, so the visible count is never below one.
    if (itemCount <= 0) {
      itemCount = 1;
    }

    // Same capture, recompute, reset and restore order as setTextSize.
    int cIndex = getCurrentIndex();

    style.compute();
    style.unitTotalMove = 0;

    setCurrentIndex(cIndex);
    requestLayout();
    invalidate();
  }

  /**
   * 获取可见项目数量
   * 
   * @return 可见项目数量
   */
  public int getItemCount() {
    return this.itemCount;
  }

  /**
   * 填充数据源
   * 
   * @param data 数据源
   */
  public void setDatas(ArrayList<String> data) {

    // A null argument leaves the current data in place. Items are copied into the view's own list,
    // so later changes to the caller's list do not show here. The offset reset selects item 0
    // without calling selectedListener.
    if (data != null) {
      this.datas.clear();
      for (String str : data) {
        this.datas.add(str);
      }
      style.compute();
      style.unitTotalMove = 0;
      requestLayout();
      invalidate();
    }
  }

  /**
   * 设置数据选择监听器
   * 
   * @param listener 选择监听器
   */
  public void setOnItemSelectedListener(WheelItemSelectedListener listener) {
    this.selectedListener = listener;
  }

  /**
   * 设置点击监听器
   * 
   * @param listener 监听器
   */
  public void setOnItemClickListener(WheelItemClickListener listener) {
    this.itemClickListener = listener;
  }

  /**
   * Converts dp to pixels with rounding: 13dp at density 1.5 gives 13 × 1.5 + 0.5 = 20.0, which
   * casts to 20.
   */
  public int dip2px(float dpValue) {
    final float scale = getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  /**
   * Called by setCurrentIndex with the new index, only when that index differs from the current
   * one.
   */
  public interface WheelItemSelectedListener {
    void onSelected(int index);
  }

  public interface WheelItemClickListener {
    void onItemClick(int index);
  }
}
