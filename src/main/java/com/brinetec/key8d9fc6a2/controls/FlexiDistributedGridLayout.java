package com.brinetec.key8d9fc6a2.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

// lays its children out in a grid: as many columns of cellWidth as fit (at least one), the spare
// width spread evenly around them, each child measured within one cell and rows as tall as the
// tallest child
public class FlexiDistributedGridLayout extends ViewGroup
{
	protected int cellWidth;
	protected int cellHeight;
	protected int columns = 1;
	protected int rowHeight = 0;

	public FlexiDistributedGridLayout(Context context, int cellWidth, int cellHeight)
	{
		super(context);
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);

		// an UNSPECIFIED width gives no usable size, so all children go in one row, at least one
		// cell wide: 3 children of cellWidth 100 give 300
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
			width = Math.max(1, getChildCount()) * this.cellWidth;

		// always at least one column, so a width below cellWidth still gives one column and the
		// divisions by columns below never divide by zero
		this.columns = Math.max(1, width / this.cellWidth);
		this.rowHeight = 0;

		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(this.cellWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(this.cellHeight, MeasureSpec.AT_MOST));
			this.rowHeight = Math.max(this.rowHeight, child.getMeasuredHeight());
		}

		// rounds up: 5 children in 2 columns make 3 rows
		int rows = (getChildCount() + this.columns - 1) / this.columns;
		setMeasuredDimension(width, resolveSize(rows * this.rowHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		// the spare width is shared among columns + 1 gaps: width 350 with 3 columns of 100 gives
		// 50 / 4 = 12 per gap, and an overfull row gives 0
		int spacing = Math.max(0, (right - left) - this.columns * this.cellWidth) / (this.columns + 1);

		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			int x = spacing + (i % this.columns) * (this.cellWidth + spacing);
			int y = (i / this.columns) * this.rowHeight;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
