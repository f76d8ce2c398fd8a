/*
 * Default wheel style, which draws the wheel's strings as a vertical column. An item's y position
 * is the centre line plus its index times unit plus the current offset, so item i is centred when
 * the offset is -i * unit. A drag changes distanceSingleMove. On release, a Scroller animates from
 * the current offset to the target item's offset. computeScroll copies the scroller's position
 * into unitTotalMove, and when the scroll finishes it stores the wheel's current index and calls
 * the selection listener.
 */
package com.aldevik.smartschool.bbx.cmui.wheel.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 滑轮默认样式：竖排文字，中间一项为选中项，右侧画单位。
 */
public class WheelStyle extends BasicWheelStyle {
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Scroller scroller;
  private float downY;
  private boolean moved;

  public WheelStyle(WheelView wheel) {
    super(wheel);
    scroller = new Scroller(wheel.getContext());
    paint.setTextAlign(Paint.Align.CENTER);
    compute();
  }

  @Override
  public void compute() {
    paint.setTextSize(wheel.size);
    // Row height is the text size plus half the item spacing, and at least 1 so divisions by unit
    // stay valid. For example, size 30 and itemSpace 20 give a row height of 40.
    unit = Math.max(1, wheel.size + wheel.itemSpace / 2);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    paint.setTextSize(wheel.size);
    int textWidth = 0;
    for (String s : wheel.datas) {
      textWidth = Math.max(textWidth, (int) paint.measureText(s));
    }
    paint.setTextSize(wheel.unitSize);
    // Room is kept for the widest item, twice the unit label's width, and one item spacing.
    textWidth += (int) paint.measureText(wheel.unitString) * 2 + wheel.itemSpace;
    int width = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED
        ? textWidth : View.MeasureSpec.getSize(widthMeasureSpec);
    int height = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY
        ? View.MeasureSpec.getSize(heightMeasureSpec) : unit * wheel.itemCount;
    wheel.setWheelSize(width, height);
  }

  @Override
  public void onDraw(Canvas canvas) {
    int width = wheel.getWidth();
    int centerY = wheel.getHeight() / 2;
    int offset = unitTotalMove + distanceSingleMove;
    // The highlighted row is the rounded offset in rows. For example, an offset of -85 with unit
    // 40 gives 2.125, which rounds to 2.
    int selected = Math.round(-offset / (float) unit);
    paint.setTextSize(wheel.size);
    // Subtracting the average of ascent and descent centres each line of text on its y position.
    float base = (paint.descent() + paint.ascent()) / 2;
    for (int i = 0; i < wheel.datas.size(); i++) {
      int y = centerY + i * unit + offset;
      // Rows more than one unit outside the view are skipped.
      if (y < -unit || y > wheel.getHeight() + unit) {
        continue;
      }
      paint.setColor(i == selected ? wheel.selectColor : wheel.color);
      canvas.drawText(wheel.datas.get(i), width / 2f, y - base, paint);
    }
    if (wheel.unitString.length() > 0) {
      paint.setTextSize(wheel.unitSize);
      paint.setColor(wheel.unitColor);
      canvas.drawText(wheel.unitString, width - paint.measureText(wheel.unitString), centerY - base, paint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Asks the wheel to keep touch events away from its parents for the whole gesture.
        wheel.interceptTouchEvent(true);
        // Stops any settle animation, so a new touch can catch the wheel mid-scroll.
        scroller.forceFinished(true);
        downY = event.getY();
        moved = false;
        break;
      case MotionEvent.ACTION_MOVE:
        // The drag is measured from the down point, not from the previous move event.
        distanceSingleMove = (int) (event.getY() - downY);
        // Once the drag passes a quarter of a row, the gesture counts as a drag for good, even if
        // the finger comes back.
        moved = moved || Math.abs(distanceSingleMove) > unit / 4;
        wheel.invalidate();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        wheel.interceptTouchEvent(false);
        int target;
        if (moved) {
          target = Math.round(-(unitTotalMove + distanceSingleMove) / (float) unit);
        } else {
          // A tap moves by the number of rows between the tap and the centre. For example, with
          // current index 3, height 200 and unit 40, a tap at y 190 gives (190 - 100) / 40 = 2.25,
          // rounded to 2, so the target is 5.
          target = wheel.getCurrentIndex() + Math.round((event.getY() - wheel.getHeight() / 2f) / unit);
        }
        // Clamps the target to a valid index. An empty list gives -1 from the inner min and then
        // 0.
        target = Math.max(0, Math.min(target, wheel.datas.size() - 1));
        int from = unitTotalMove + distanceSingleMove;
        // Folds the drag into the settled offset, so distanceSingleMove can be cleared without the
        // wheel jumping.
        unitTotalMove = from;
        distanceSingleMove = 0;
        // Scrolls over 200 ms by the difference between the current offset and the target's offset
        // of -target * unit.
        scroller.startScroll(0, from, 0, -target * unit - from, 200);
        // Only taps report an item click, with the clamped target, and never on an empty list.
        if (!moved && wheel.itemClickListener != null && !wheel.datas.isEmpty()) {
          wheel.itemClickListener.onItemClick(target);
        }
        wheel.invalidate();
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  public void computeScroll() {
    if (scroller.computeScrollOffset()) {
      unitTotalMove = scroller.getCurrY();
      if (scroller.isFinished()) {
        // The index is stored only when the scroll has finished, so the selection listener fires
        // once per settle rather than on every frame.
        wheel.itemIndex = wheel.getCurrentIndex();
        if (wheel.selectedListener != null && !wheel.datas.isEmpty()) {
          wheel.selectedListener.onSelected(wheel.itemIndex);
        }
      }
      wheel.invalidate();
    }
  }
}
