/*
 * Measures the panel over the grid's full content, offset by the negated content offsets; the
 * parent must be a CPGridView.
 */
package com.lorvotor.controls;

public class CPGridViewCellsPanel extends CPGridViewCellsPanelBase
{
	protected void ensureIsMeasured()
	{
		CPGridView grid = (CPGridView)this.getParent();
		
		grid.measureView(this, -grid.getContentOffsetX(), -grid.getContentOffsetY(), grid.getContentWidth(), grid.getContentHeight());
	}
}
