package com.brinetec.key8d9fc6a2.controls.items;

import android.view.ViewGroup;

// the layout params of a cell of FlexiDistributedGridLayout: the child takes the size it needs
public class GridCellParams extends ViewGroup.LayoutParams
{
	public GridCellParams()
	{
		// onMeasure still holds each child within one cell
		super(WRAP_CONTENT, WRAP_CONTENT);
	}
}
