/*
 * Builds the header and data cells for one grid column, reading values, hierarchy, sort and
 * formatting from a GridVisualizationDataSourceHelper. The grid indexes columns within the
 * fixed-left, scrollable or fixed-right part. Both cell methods turn that index into a data-table
 * index by adding the widths of the parts before it. Cells are dequeued by identifier, then their
 * icon, enabled state, text, colours and borders are set again on each call. setTheme must run
 * before getCell, which reads colours from _theme.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ConditionalFormattingBand;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.datalayer.HierarchyCell;
import com.lorvotor.reportplus.datalayer.IDataTableResult;

public class GridVisualizationColumn extends CPGridViewColumnDefinition 
{	
	/**
	 * Supplies the font size and, when getStyle is non-null, the alignment per data type.
	 */
	protected GridVisualizationSettings _settings;
	protected DashboardTheme _theme;
	protected DashboardDataType _columnType;
	/**
	 * Handed to every header and data cell this column builds.
	 */
	public GridVisualizationCellDelegate cellDelegate;
	
	/**
	 * When true, the section's last row is drawn as the grand-total row.
	 */
	public boolean hasTotalsRow;
	boolean _gridAllowExpansion;
	
	int _numberOfAdhocFields;
	boolean _allowSort;
	boolean _allowMultiSort;
	
	boolean _isInEditorView;
	
	public GridVisualizationColumn(GridVisualizationSettings settings, DashboardDataType type, String title, boolean gridAllowExpansion, int numberOfAdhocFields, boolean allowSort, boolean allowMultiSort, boolean isInEditorView) 
	{		
		super(title);		
		
		_settings = settings;
		_columnType = type;
		_gridAllowExpansion = gridAllowExpansion;
		
		_numberOfAdhocFields = numberOfAdhocFields;
		_allowSort = allowSort;
		_allowMultiSort = allowMultiSort;
		
		_isInEditorView = isInEditorView;
	}
	
    public CPGridViewCellBase getHeaderCell(CPGridView gridView, CPCellPath dataCellPath)
	{
		String identifier = "headerCell";
		
		// Converted to a data-table index: fixed-left indexes are kept, scrollable ones get the
		// fixed-left count added, and fixed-right ones get the fixed-left plus scrollable counts
		// added. Example: with 2 fixed-left and 5 scrollable columns, fixed-right index 1 becomes
		// 8.
		int columnIndex = dataCellPath.columnIndex;
		
		CPGridViewFixedColumnDirection fixDirection = dataCellPath.fixedColumnDirection;
		
		GridVisualizationDataSourceHelper adHocReportDataSourceHelper = (GridVisualizationDataSourceHelper)gridView.getDataSource();		
		
		if (fixDirection == CPGridViewFixedColumnDirection.LEFT)
		{
			identifier = "fixedLeftHeaderCell";
		}
		else if (fixDirection == CPGridViewFixedColumnDirection.RIGHT)
		{
			identifier = "fixedRightHeaderCell";
			columnIndex = columnIndex + adHocReportDataSourceHelper.getNumberOfFixedLeftColumnsInGrid() + adHocReportDataSourceHelper.getNumberOfColumnsInGrid();  
		}
		else
		{
			columnIndex = columnIndex + adHocReportDataSourceHelper.getNumberOfFixedLeftColumnsInGrid();
		}
		
		// All headers in one part share an identifier, so any header from that part can be reused.
		GridVisualizationHeaderCell headerCell = (GridVisualizationHeaderCell)gridView.dequeueReusableCellWithIdentifier(identifier);
		if (headerCell == null)
		{
			headerCell = new GridVisualizationHeaderCell(identifier, _isInEditorView);
		}
			
		headerCell.delegate = this.cellDelegate;
		
		GridColumnSortInfo sortInfo = null;
		
		// Fixed-right columns get null sort info. Other columns look up their sort by the name of
		// the data-table column at the converted index.
		if (fixDirection != CPGridViewFixedColumnDirection.RIGHT)
		{
			sortInfo = adHocReportDataSourceHelper.getSortInfoByColumnName(DataTableResultHelper.getColumnAtIndex(adHocReportDataSourceHelper.getDataTable(), columnIndex).getName(), -1);		
		}
		
		// centered by default
		int alignment = 17;
		
		// With a style present, the alignment follows the column's data type.
		if (_settings.getStyle() != null)
			alignment = getColumnTextAlignment();
		
		headerCell.setup(_theme, columnIndex, this.headerText, alignment, sortInfo, adHocReportDataSourceHelper.getNumberOfSorts(), adHocReportDataSourceHelper.getNumberOfFixedLeftColumnsInGrid(), adHocReportDataSourceHelper.getNumberOfColumnsInGrid(), adHocReportDataSourceHelper.getNumberOfFixedRightColumnsInGrid(), _allowSort, _allowMultiSort);
		
		return headerCell;
	} 
    
	public void setTheme(DashboardTheme theme)
    {
    	_theme = theme;    	
    }
	
    /**
     * Date, date-time and time columns use the date alignment, numbers use the numeric one, and
     * every other type uses the text one. Callers must first check that getStyle is non-null.
     */
    protected int getColumnTextAlignment()
    {
    	if (_columnType == DashboardDataType.DATE || _columnType == DashboardDataType.DATE_TIME || _columnType == DashboardDataType.TIME)
			return VisualizationHelper.resolveTextAlignment(_settings.getStyle().getDateAlignment());
		else if (_columnType == DashboardDataType.NUMBER)
			return VisualizationHelper.resolveTextAlignment(_settings.getStyle().getNumericAlignment());
		else 
			return VisualizationHelper.resolveTextAlignment(_settings.getStyle().getTextAlignment());	
    }
   
    /**
     * Builds one data cell. It first resets the icon, delegate and enabled state. It then fills
     * the cell either as a data column or as a fixed-right link column. Last, it sets the
     * background and borders.
     */
    public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath dataCellPath, CPGridViewDatasourceHelper helper)
    {  	
    	GridVisualizationDataSourceHelper adHocReportDataSourceHelper = (GridVisualizationDataSourceHelper)helper;
		
    	int columnIndex = dataCellPath.columnIndex;
    	
    	
    	int fixedLeftNumberOfColumnsInGrid = adHocReportDataSourceHelper.getNumberOfFixedLeftColumnsInGrid();
    	int fixedRightNumberOfColumnsInGrid = adHocReportDataSourceHelper.getNumberOfFixedRightColumnsInGrid();    	
    	int numberOfColumnsInGrid = adHocReportDataSourceHelper.getNumberOfColumnsInGrid();
    	 	
    	String identifier;

    	// Data cell identifiers include the row and the section column, so a cell is only reused
    	// for the same position in the same part.
    	if (dataCellPath.fixedColumnDirection == CPGridViewFixedColumnDirection.LEFT)
    	{
    		identifier = "fixedLeftCell_" + Integer.toString(dataCellPath.rowIndex) + "_" + Integer.toString(dataCellPath.columnIndex);    		
    	}
    	else  if (dataCellPath.fixedColumnDirection == CPGridViewFixedColumnDirection.RIGHT)
    	{
    		identifier = "fixedRightCell_" + Integer.toString(dataCellPath.rowIndex) + "_" + Integer.toString(dataCellPath.columnIndex);
    		columnIndex = columnIndex + fixedLeftNumberOfColumnsInGrid + numberOfColumnsInGrid; 
    	} 
    	else
        {
    		identifier = "cell_" + Integer.toString(dataCellPath.rowIndex) + "_" + Integer.toString(dataCellPath.columnIndex);
    		columnIndex = columnIndex + fixedLeftNumberOfColumnsInGrid;
    	} 	
    	
    	GridVisualizationCell cell = (GridVisualizationCell)gridView.dequeueReusableCellWithIdentifier(identifier);    	
    	
    	if (cell == null)
    	{
    		cell = new GridVisualizationCell(identifier);
    	}  
    	
    	// Cleared and disabled first; only hierarchy cells and fixed-right link cells are enabled
    	// again below.
    	cell.setIcon(null);
    	
    	cell.delegate = this.cellDelegate;
    	
    	cell.disable();
    	
    	// Only the last row of section 0 counts as the totals row; with 10 rows that is rowIndex
    	// 9.
    	boolean isTotalsRow = hasTotalsRow; 
    	
    	if (isTotalsRow && adHocReportDataSourceHelper.getNumberOfRowsInSection(0) != dataCellPath.rowIndex + 1)
    	{
    		isTotalsRow = false;
    	} 
    	
    	boolean isHighlighted = false;
    	
    	// Fixed-right columns skip every data-table lookup for highlight, hierarchy and values.
    	if (dataCellPath.fixedColumnDirection != CPGridViewFixedColumnDirection.RIGHT)
    	{
    		isHighlighted = DataTableResultHelper.isHighlightedCellInRow(adHocReportDataSourceHelper.getDataTable(), dataCellPath.rowIndex);
    	}

    	if (dataCellPath.fixedColumnDirection != CPGridViewFixedColumnDirection.RIGHT)
    	{
    		HierarchyCell hierarchyCell = DataTableResultHelper.getHierarchyCell(adHocReportDataSourceHelper.getDataTable(), dataCellPath.rowIndex, columnIndex);
    		    		    		
    		int indentation = 0;
    		boolean isExpanded = false;
    		boolean hasChild = false;    		
    		boolean hasForecast = false;
    		boolean isDuplicatedCell = false;
    		
    		// Only hierarchy cells are enabled and report indentation, expansion state and whether
    		// the row can expand further.
    		if (hierarchyCell != null)
    		{    			    			
    			cell.enable();    			
    			
    			indentation = hierarchyCell.getIndentation();
    			isExpanded = hierarchyCell.getIsExpanded();
    			
    			hasChild = DataSpecHelper.canExpand(adHocReportDataSourceHelper.getWidget(), adHocReportDataSourceHelper.getDataTable(), columnIndex, dataCellPath.rowIndex);
    		}
    		
    		// A highlighted row in a widget with forecasting, or with linear regression and
    		// forecast, counts as a forecast row.
    		if (isHighlighted && (DataSpecHelper.isForecastingEnabled(adHocReportDataSourceHelper.getWidget()) || DataSpecHelper.isLinearRegressionWithForecastEnabled(adHocReportDataSourceHelper.getWidget())))
    		{
    			hasForecast = true;
    		}

    		isDuplicatedCell = DataTableResultHelper.isDuplicatedCell(adHocReportDataSourceHelper.getDataTable(), dataCellPath.rowIndex, columnIndex);
    		
    		// A child alone is not enough for expansion: it is blocked in the totals row, when the
    		// grid disallows expansion, and for duplicated cells and forecast rows.
    		hasChild = hasChild && !isTotalsRow && _gridAllowExpansion && !isDuplicatedCell && !hasForecast;
    		
    		
    		// Indentation applies only to hierarchy cells outside the totals row, and only when
    		// expansion is allowed.
    		cell.setIndentation(hierarchyCell != null && !isTotalsRow && _gridAllowExpansion, indentation, isExpanded, hasChild, _theme.getForegroundColor());
    		
    		
			// The font is reset before the totals branch may switch it to bold, so a reused bold
			// cell does not stay bold.
			cell.setFont(ThemeManager.theme().getRegularFont());	
			
    		cell.setOverrideFontSize(VisualizationHelper.resolveFontSize(_settings.getFontSize()));
    		cell.getTextLabel().setTextColor(ColorUtility.convertToNative(_theme.getForegroundColor()));
    		
    		IDataTableResult dataTable = adHocReportDataSourceHelper.getDataTable();
    		
    		if (isTotalsRow)
    		{
    			cell.getTextLabel().setText(DataTableResultHelper.getCellFormattedValue(dataTable, dataCellPath.rowIndex, columnIndex));  			
    			cell.setIcon(null);
    			
    			// In the totals row, the first fixed-left column shows the localized grand-total
    			// label in bold instead of its value.
    			if (dataCellPath.columnIndex == 0 && dataCellPath.fixedColumnDirection == CPGridViewFixedColumnDirection.LEFT)
    			{
    				cell.setFont(ThemeManager.theme().getBoldFont());		
    				cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.grandTotal));
    			}     			
    		}
    		else
    		{
    			// Duplicated cells are shown blank rather than repeating the value.
    			if (isDuplicatedCell)
    			{
    				cell.getTextLabel().setText("");
    			}
    			else
    			{
    				cell.getTextLabel().setText(DataTableResultHelper.getCellFormattedValue(dataTable, dataCellPath.rowIndex, columnIndex)); 
    			}
    			
    			// A band sets the shape icon, the theme's icon size and the band colour.
    			// refreshIcon then applies the icon state whether or not a band was found.
    			ConditionalFormattingBand conditionalFormattingBand = DataTableResultHelper.getConditionalFormattingBand(dataTable, dataCellPath.rowIndex, columnIndex);
    			if (conditionalFormattingBand != null)
				{
					cell.setIcon(VisualizationHelper.resolveConditionalFormattingShape(conditionalFormattingBand.getShape()));
					cell.setOverrideIconSize(_theme.cFIconSize());
					cell.setIconColor(VisualizationHelper.resolveBandColor(conditionalFormattingBand.getColor(), _theme));
				}
				else
				{
					cell.setIcon(null);
				}   
    			
    			cell.refreshIcon();		
    		}		
    		
    		if (_settings.getStyle() != null)
    		{					
    			cell.getTextLabel().setTextAlignment(getColumnTextAlignment());
    		}
    	}
    	else
    	{
    		// Fixed-right cells outside the totals row show a link icon in the accent colour at
    		// DashboardTheme.OPACITY_60 and are enabled.
    		if (isTotalsRow)
    		{
    			cell.setIcon(null);
    		}
    		else
    		{
    			cell.setIcon(EMIcons.icons().getLinkIcon());
    			cell.setIconColor(ColorUtility.transitionAlpha(ThemeManager.theme().getAccentColor().getColor(), DashboardTheme.OPACITY_60));
    			cell.enable();
    		}
    		
    		cell.refreshIcon();
    	}
    	    	
		int backgroundColor;
		
		// Striping follows getRowRootIndex rather than rowIndex, so rows with the same root index
		// share a colour. Even roots use the widget background and odd roots use the alternate row
		// colour.
		int rootIndex = adHocReportDataSourceHelper.getRowRootIndex(dataCellPath.rowIndex);
		
		if (rootIndex % 2 == 0)			
			backgroundColor = _theme.getWidgetBackgroundColor();
		else
			backgroundColor = _theme.getGridAltRowColor();		
		
		// For a highlighted row, VisualizationHelper computes the colour and is given the striped
		// colour.
		if (isHighlighted)			
			backgroundColor = VisualizationHelper.getBackgroundColorForHighlightedCell(adHocReportDataSourceHelper.getWidget(), _theme, adHocReportDataSourceHelper.getDataTable(), dataCellPath.rowIndex, columnIndex, backgroundColor);
	
		cell.setBackgroundColor(ColorUtility.convertToNative(backgroundColor));
		
		// Every border is set on each call, so a reused cell loses borders from its old position.
		// The last row gets the external bottom border, and also a fixed-colour top border when it
		// is the totals row.
		if (adHocReportDataSourceHelper.getNumberOfRowsInSection(dataCellPath.sectionIndex) == dataCellPath.rowIndex + 1)
    	{
			cell.showBottomBorder(GridVisualization.getExternalBorderColorInt(_theme), false);
			
			if (isTotalsRow)
			{
				cell.showTopBorder(GridVisualization.getFixedBorderColorInt(_theme), false);					
			}
			else
			{
				cell.showTopBorder(0, false);						
			}
    	}
    	else
    	{
    		cell.showTopBorder(0, false);		
    		cell.showBottomBorder(0, false);			
    	}		
		
		// A left border goes on the first fixed-left column, on the first scrollable column when
		// there are no fixed-left columns, and on every fixed-right column. Fixed-right columns
		// use the fixed border colour; the others use the external colour.
		if (dataCellPath.columnIndex == 0 && (dataCellPath.fixedColumnDirection == CPGridViewFixedColumnDirection.LEFT || (fixedLeftNumberOfColumnsInGrid == 0 && dataCellPath.fixedColumnDirection == CPGridViewFixedColumnDirection.NONE) || dataCellPath.fixedColumnDirection == CPGridViewFixedColumnDirection.RIGHT))
		{ 
			int color = dataCellPath.fixedColumnDirection == CPGridViewFixedColumnDirection.RIGHT ? GridVisualization.getFixedBorderColorInt(_theme) : GridVisualization.getExternalBorderColorInt(_theme);
			
			cell.showLeftBorder(color, false);					
		}			
		else
		{
			cell.showLeftBorder(0, false);				
		}
			
		// The last fixed-left column gets a fixed-colour right border. The last scrollable column
		// with no fixed-right part, and every fixed-right column, get the external colour.
		boolean isLastColumnInFixedLeftGrid = dataCellPath.columnIndex + 1 == fixedLeftNumberOfColumnsInGrid && dataCellPath.fixedColumnDirection == CPGridViewFixedColumnDirection.LEFT;
		boolean isLastColumnInScrollableGrid = fixedRightNumberOfColumnsInGrid > 0 && dataCellPath.fixedColumnDirection == CPGridViewFixedColumnDirection.NONE && dataCellPath.columnIndex + 1 == numberOfColumnsInGrid;
		
		if (isLastColumnInFixedLeftGrid || (dataCellPath.fixedColumnDirection == CPGridViewFixedColumnDirection.NONE && dataCellPath.columnIndex == adHocReportDataSourceHelper.getNumberOfColumnsInGrid() - 1 && adHocReportDataSourceHelper.getNumberOfFixedRightColumnsInGrid() == 0) || dataCellPath.fixedColumnDirection == CPGridViewFixedColumnDirection.RIGHT )
		{				
			cell.showRightBorder(isLastColumnInFixedLeftGrid ? GridVisualization.getFixedBorderColorInt(_theme) : GridVisualization.getExternalBorderColorInt(_theme), false);					
		} 
		else if (dataCellPath.columnIndex - adHocReportDataSourceHelper.getNumberOfFixedLeftColumnsInGrid() == adHocReportDataSourceHelper.getNumberOfColumnsInGrid() - 1 || isLastColumnInScrollableGrid)
		{	 
			// Reached when the section index minus the fixed-left count hits the last scrollable
			// index, or for the last scrollable column before a fixed-right part, whose columns
			// draw their own left border.
			cell.showRightBorder(0, false);				
		}
		else
		{			
			// All other columns get the vertical separator.
			cell.showRightBorder(GridVisualization.getVerticalSeparatorColorInt(_theme), false);				
		} 
    	
    	// Layout runs last, once the text, icon and borders are set.
    	cell.layoutCell();

    	return cell; 
    }
}
