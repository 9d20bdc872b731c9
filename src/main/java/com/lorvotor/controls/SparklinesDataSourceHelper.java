/*
 * Supplies grid cells like its base helper, but restyles sparkline cells using the theme set
 * through setTheme: alternating row backgrounds, a right border, and a bottom border on the last
 * row of a section.
 */
package com.lorvotor.controls;

public class SparklinesDataSourceHelper extends GridVisualizationDataSourceHelper 
{
	private DashboardTheme _theme;
	
	public DashboardTheme setTheme(DashboardTheme value)
	{
		this._theme = value;
		return value;
	}

	public DashboardTheme getTheme()
	{
		return this._theme;
	}
	
	@Override
	public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath cellPath)
	{
		CPGridViewCellBase cell = super.getCell(gridView, cellPath);
		
		// Non-sparkline cells, and any cell requested before a theme is set, are returned
		// unstyled.
		if (cell instanceof SparklineCell && this.getTheme() != null)
		{
			cell.showRightBorder(GridVisualization.getExternalBorderColorInt(this.getTheme()), false);
						
			// Even root rows use the widget background and odd root rows use the alternate grid
			// color.
			if (getRowRootIndex(cellPath.rowIndex) % 2 == 0)
			{
				cell.setBackgroundColor(ColorUtility.convertToNative(this.getTheme().getWidgetBackgroundColor()));
			}
			else
			{
				cell.setBackgroundColor(ColorUtility.convertToNative(this.getTheme().getGridAltRowColor()));
			}

			// rowIndex is zero-based, so rowIndex + 1 equal to the row count marks the section's
			// last row.
			if (gridView.getDataSource().getNumberOfRowsInSection(cellPath.sectionIndex) == cellPath.rowIndex + 1)
			{
				cell.showBottomBorder(GridVisualization.getExternalBorderColorInt(this.getTheme()), false);
			}
			
			((SparklineCell)cell).updateCellBackgroundColor();
		}
		
		return cell;
	}
}
