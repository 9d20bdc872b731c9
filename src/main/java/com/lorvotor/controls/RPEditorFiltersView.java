/*
 * Lists the filters that apply to the current widget's data spec, one row each in a grid view.
 * resolveFilters collects global filter bindings first, then either field filters (tabular data)
 * or dimension filters (XMLA data), wrapping each in a filter wrapper. widgetUpdated hands that
 * list to the RPEditorFiltersDSH data source and refreshes the grid. The view is also the setup
 * delegate of the grid's only column, so cellDataSet labels every row with its wrapper's name.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;

import java.util.ArrayList;
import java.util.HashMap;

public class RPEditorFiltersView extends RPEditorViewBase implements CPGridViewCellSetupDelegate
{
	ArrayList _filters = new ArrayList();
	CPGridView _gridView = new CPGridView();
	/**
	 * Data source the grid reads its rows from; it is built in the constructor around the single
	 * column definition.
	 */
	RPEditorFiltersDSH _dsh;
	
	private CPGridViewCellBase createCell(String $columnId)
	{
		
		return new CPGridViewItemCell(CPTheme.itemGuideStyleLarge, $columnId);
	}
	
	public RPEditorFiltersView(WidgetEditorDelegate widgetEditorDel)
	{
		super(widgetEditorDel, null);
		
		// A zero header height hides the column header. Row and section header heights match the
		// large item guide style that createCell uses, so rows fit their cells.
		_gridView.headerHeight = 0;
		_gridView.rowHeight = _gridView.sectionHeaderHeight = ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleLarge).getHeight();
		addView(_gridView);
		
		// Passing this view as the column's delegate is what routes each created cell to
		// cellDataSet.
		CPGridViewColumnDefinition defaultColumn = new CPGridViewColumnDefinition(this, new CreateNewCellBlock() { public CPGridViewCellBase invoke(String $columnId) { return createCell($columnId); } });
		_dsh = new RPEditorFiltersDSH(defaultColumn);
		
		_gridView.setDataSource(_dsh);
	}
	
	public void widgetUpdated(boolean updateLayout)
	{
		super.widgetUpdated(updateLayout);
		
		_filters.clear();
		// With no widget proxy the data source is not touched, so the grid keeps its previous
		// rows.
		if (widgetProxy != null)
		{
			ArrayList filters = resolveFilters();
			_dsh.setData(filters);
			_gridView.updateData(true);
		}
	}
	
	public void sizeChanged(int newWidth, int newHeight)
	{
		super.sizeChanged(newWidth, newHeight);
		
		measureView(_gridView, 0, 0, newWidth, newHeight);
	}
	
	/**
	 * Global bindings always come first; a data spec that is neither tabular nor XMLA contributes
	 * only those. This reads widgetProxy.widget directly, so callers must have a widget proxy.
	 */
	public ArrayList resolveFilters()
	{
		
		ArrayList filters = new ArrayList();
		
		DataSpec dataSpec = widgetProxy.widget.getDataSpec();
		
		if (dataSpec.getBindings() != null)
		{
			int globalFilterCount = dataSpec.getBindings().getBindings().size();
			for (int i = 0; i < globalFilterCount; i++)
			{
				Binding globalFilter = dataSpec.getBindings().getBindings().get(i);
				RPEditorGlobalFilterWrapper globalFilterWrap = new RPEditorGlobalFilterWrapper(globalFilter);
				filters.add(globalFilterWrap);
			}
		}
		
		if (dataSpec instanceof TabularDataSpec)
		{
			TabularDataSpec tab = (TabularDataSpec) dataSpec;
			
			// Field names that have a quick filter
			HashMap quickFilters = new HashMap();
			// Used as a set of field names: key and value are the same, so a repeated quick filter
			// on one field collapses to one entry.
			int quickFiltersCount = tab.getQuickFilters().size();
			for (int i = 0; i < quickFiltersCount; i++)
			{
				QuickFilter filter = tab.getQuickFilters().get(i);
				quickFilters.put(filter.getFieldName(), filter.getFieldName());
			}
			
			int fieldCount = tab.getFields().size();
			for (int i = 0; i < fieldCount; i++)
			{
				Field field = tab.getFields().get(i);
				// A field is listed if it has a field filter, a quick filter, or both. For
				// example, a quick filter on "Region" with no field filter still adds Region with
				// filterMode true; a field with neither is skipped.
				boolean filterMode = NativeDictionaryUtility.containsKey(quickFilters, field.getFieldName());
				if (field.getFilter() != null || filterMode)
				{
					RPEditorFieldFilterWrapper filter = new RPEditorFieldFilterWrapper(field, filterMode);
					filters.add(filter);
				}
			}
		}
		else if (dataSpec instanceof XmlaDataSpec)
		{
			XmlaDataSpec xmla = (XmlaDataSpec) dataSpec;
			int filterCount = xmla.getFilters().size();
			for (int i = 0; i < filterCount; i++)
			{
				XmlaDimensionElement filter = xmla.getFilters().get(i);
				RPEditorXMLAFilterWrapper filterWrap = new RPEditorXMLAFilterWrapper(filter);
				filters.add(filterWrap);
			}
		}
		
		return filters;
	}
	
	//CPGridViewCellSetupDelegate
	
	public void cellDataSet(CPGridViewCellBase aCell)
	{
		CPGridViewItemCell cell = (CPGridViewItemCell) aCell;
		
		// Row data is expected to be one of the wrappers produced by resolveFilters; any other
		// object makes this cast fail.
		RPEditorFilterWrapper filter = (RPEditorFilterWrapper) aCell.getData();
		cell.getTextLabel().setText(filter.getName());
		
		cell.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		
	}
	
	public void cellClicked(CPGridViewCellBase aCell)
	{
		
	}
	
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
	{
		return null;
	}

	public String getTitle()
	{		
		return "Filters";
	}
}
