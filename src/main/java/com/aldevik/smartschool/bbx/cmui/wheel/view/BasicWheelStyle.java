/*
 * Base class for wheel styles, the strategies a WheelView delegates to. Subclasses keep the
 * offsets in the public fields current, and the wheel calls the abstract hooks from its own
 * measure, draw, touch and scroll callbacks.
 */
package com.aldevik.smartschool.bbx.cmui.wheel.view;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 滑轮样式基类：WheelView 把测量、绘制、触摸和滚动交给样式。
 * unit 为一项的高度，unitTotalMove 为已停下的偏移（选中项 = -unitTotalMove / unit），
 * distanceSingleMove 为正在拖动的偏移。
 */
public abstract class BasicWheelStyle {
  protected WheelView wheel;
  /**
   * Starts at 1 so that a style which divides by unit before setting it does not divide by zero.
   */
  public int unit = 1;
  public int unitTotalMove;
  public int distanceSingleMove;

  public BasicWheelStyle(WheelView wheel) {
    this.wheel = wheel;
  }

  public abstract void compute();

  public abstract void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

  public abstract void onDraw(Canvas canvas);

  public abstract boolean onTouchEvent(MotionEvent event);

  public abstract void computeScroll();
}
