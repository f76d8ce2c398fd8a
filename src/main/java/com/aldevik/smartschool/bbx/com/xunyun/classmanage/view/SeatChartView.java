/*
 * Draws a seat chart as a grid of square 65dp cells, filled row by row from a list of seats at a
 * given column count. build copies the list, sets the column count, and asks for a new measure and
 * draw. It calls the optional listener's start before these steps and finish after them, all
 * within the same call. onMeasure sizes the view to the whole grid. onDraw outlines every cell and
 * writes each name of a seat that is not an SCNone, in one color for SEX_WOMAN and another
 * otherwise.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SCNone;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SCStatus;

import java.util.ArrayList;

/**
 * 座位表：按列数把座位逐行画成格子，有学生的格子写上姓名，空座只画边框。
 */
public class SeatChartView extends View {
	private ArrayList<SCStatus> seats = new ArrayList<SCStatus>();
	private int columnCount = 1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int cell;

	public interface SeatChartBuildListener {
		void start();

		void finish();
	}

	public SeatChartView(Context context) {
		this(context, null);
	}

	public SeatChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cell side is 65dp converted to pixels, and the text size is a fifth of it.
		cell = (int) (65 * context.getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(cell / 5f);
	}

	public void build(ArrayList<SCStatus> data, int columnCount, SeatChartBuildListener listener) {
		if (listener != null) {
			listener.start();
		}
		// The list is copied, so later changes to the caller's list do not reach the drawn chart.
		// A null list gives an empty chart.
		seats = data != null ? new ArrayList<SCStatus>(data) : new ArrayList<SCStatus>();
		// A column count below 1 becomes 1, which also keeps the divisions in onMeasure and onDraw
		// off zero.
		this.columnCount = Math.max(1, columnCount);
		requestLayout();
		invalidate();
		if (listener != null) {
			listener.finish();
		}
	}

	public void release() {
		// Empties the seat list, so the next measure and draw show no cells until build is called
		// again.
		seats.clear();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rounds up to whole rows. For example, 10 seats in 4 columns give 3 rows, and the last
		// row holds 2 seats.
		int rows = (seats.size() + columnCount - 1) / columnCount;
		setMeasuredDimension(resolveSize(columnCount * cell, widthMeasureSpec), resolveSize(rows * cell, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < seats.size(); i++) {
			// Example: with 4 columns and a 100-pixel cell, seat index 5 is at column 1, row 1,
			// that is, left 100 and top 100.
			float left = (i % columnCount) * cell, top = (i / columnCount) * cell;
			SCStatus seat = seats.get(i);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.LTGRAY);
			canvas.drawRect(left + 2, top + 2, left + cell - 2, top + cell - 2, paint);
			if (!(seat instanceof SCNone) && seat.getName() != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(seat.getSex() == SCStatus.SEX_WOMAN ? 0xffe2548c : 0xff2299ee);
				canvas.drawText(seat.getName(), left + cell / 2f, top + cell / 2f, paint);
			}
		}
	}
}
