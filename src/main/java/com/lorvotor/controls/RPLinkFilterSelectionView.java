/*
 * Builds a one-column picker listing the values a linked filter can take: the dashboard's global
 * filters, the visualization's columns when the trigger is a row selection, and one fixed-value
 * entry. Each entry carries its localized group name, which the data source helper uses as its
 * section key ("Grouping"), and createSectionHeaderCell draws a header for each group. A click
 * reports the chosen item's value through the callback given to the constructor, with null
 * standing for the fixed value. getContentHeight estimates how tall the grid must be to show every
 * row and header.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;

import java.util.ArrayList;

public class RPLinkFilterSelectionView  extends CPViewBase implements CPGridViewCellSetupDelegate
{

	public RPLinkFilterSelectionView(DashboardDocument document, ArrayList schema, DashboardActionTriggerType trigger, ObjectBlock valueSelectedBlock)
	{
		_globalFilters = document.getGlobalFilters();
		_schema = schema;
		_trigger = trigger;
		_valueSelectedBlock = valueSelectedBlock;

		_grid = new CPGridView();
		_grid.headerHeight = 0;
		_grid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
		addView(_grid);

		// The column receives this view, which supplies the cell delegate methods below
		// (cellClicked, cellDataSet, cellResolveOverflowItems).
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new RPFilterSelectorColumn(this));
		_dsh.sectionKey = "Grouping";
		_dsh.setAlwaysDisplaySectionHeaders(true);
		// With no section sorting, the groups are meant to keep the order in which items are added
		// below: filters, then values, then the fixed value.
		_dsh.sectionSortType = CPSectionSortType.NONE;

		_dsh.sectionHeaderCellGenerator = new CreateCellBlock(){

					public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath rowIndex)
					{
					    return createSectionHeaderCell(gridView, rowIndex.sectionIndex);
					}
		        };

		ArrayList items = new ArrayList<RPFilterSelectionItem>();

		String filterGroup = NativeEMLocalizeUtil.localize(EMLocalizationKeys.currentDashboardFilters);

		for (int i = 0; i < _globalFilters.size(); i++)
		{
			GlobalFilter localFilter = (GlobalFilter)_globalFilters.get(i);
			items.add(new RPFilterSelectionItem(filterGroup, localFilter));
		}

		// Column values are offered only when the link fires on row selection, since only then is
		// there a row to take them from.
		if (_trigger == DashboardActionTriggerType.SELECT_ROW)
		{
			String valueGroup = NativeEMLocalizeUtil.localize(EMLocalizationKeys.visualizationValue);
			for (int i = 0; i < _schema.size(); i++)
			{
				BaseColumnSpec column = (BaseColumnSpec)_schema.get(i);
				items.add(new RPFilterSelectionItem(valueGroup, column));
			}
		}

		String fixedValueGroup = NativeEMLocalizeUtil.localize(EMLocalizationKeys.fixedValue); 
		// The marker string is the only String value in the list, which is how cellClicked
		// recognises the fixed-value row.
		items.add(new RPFilterSelectionItem(fixedValueGroup, "fixedValue"));

		// The data source is attached before data is set, so the data and the forced refresh apply
		// to the helper the grid now uses.
		_grid.setDataSource(_dsh);
		_dsh.setData(items);
		_grid.updateData(true);

	}

	ArrayList _globalFilters;
	ArrayList _schema;
	DashboardActionTriggerType _trigger;
	ObjectBlock _valueSelectedBlock;
	CPGridView _grid;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

	public static String defaultSizingGuide = CPTheme.itemGuideStyleLarge;

	public CPItemLayoutGuide getSizingGuide()
	{
		CPTheme theme = ThemeManager.theme();
	    return theme.resolveItemGuide(defaultSizingGuide);
	}

	public int getContentHeight()
	{
		int height = 0;

		// Counts filter rows, one fixed-value row and one header per section; e.g. 3 filters and a
		// SELECT_ROW trigger over 4 columns give 3 + 1 + 3 headers + 4 = 11 rows.
		int rows = _globalFilters.size() + 1 + _dsh.getNumberOfSectionsInGrid();

		if (_trigger == DashboardActionTriggerType.SELECT_ROW)
	    	rows += _schema.size(); // if we can link to values

	    // Each row adds its guide height plus one separator, so 11 rows with guide height 48 and
	    // separator 1 give 11 * 48 + 11 = 539.
	    height = (rows * getSizingGuide().getHeight()) + rows * _grid.rowSeparatorHeight;

	    return height;
	}

	public void sizeChanged(int width, int height)
	{
	    super.sizeChanged(width, height);
	    measureView(_grid, 0, 0, width, height);
	}

	private CPGridViewItemSectionHeaderCell createSectionHeaderCell(CPGridView gridView, int sectionIndex)
	{
	    // Header cells are reused under their own identifier so they never mix with item cells.
	    CPGridViewItemSectionHeaderCell cell = (CPGridViewItemSectionHeaderCell)gridView.dequeueReusableCellWithIdentifier("sectionHeader");
	    if (cell == null)
	    {
	        cell = new CPGridViewItemSectionHeaderCell(defaultSizingGuide, "sectionHeader");
	    }

	    cell.setCornerRadius(0);
	    String text = _dsh.resolveSectionKey(sectionIndex);
	    cell.getTextLabel().setText(text);

	    return cell;
	}


	/**
	 * No per-cell setup is needed; the column handles display.
	 */
	public void cellDataSet(CPGridViewCellBase cell)
	{
		return;
	}

	public void cellClicked(CPGridViewCellBase cell)
	{
		RPFilterSelectionItem item = (RPFilterSelectionItem)cell.getData();
		Object value = item.getValue();

		// A String value can only be the fixed-value marker, so null is passed; otherwise the
		// GlobalFilter or BaseColumnSpec itself is passed.
		if (value instanceof String)
		{
		    _valueSelectedBlock.invoke(null);
		}
		else
		{
		    _valueSelectedBlock.invoke(value);
		}
	}

	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
	{
		return null;
	}

}
