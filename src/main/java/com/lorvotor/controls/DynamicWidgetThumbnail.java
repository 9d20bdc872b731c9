/*
 * Renders a thumbnail for one widget. Its flow layout has a single item, 60 blocks wide and 60
 * high, and every index resolves to the stored widget. setModel builds the layout and takes the
 * dashboard's theme. It then reuses sample data cached in CPMemoryStateManager under the widget
 * id, tops it up to the layout's item count, and renders only once the view has a size.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public class DynamicWidgetThumbnail extends DynamicThumbnailBase {

	public DynamicWidgetThumbnail() { }

	public DynamicWidgetThumbnail(String contextId) { super(contextId); }

	Widget _widget;
	DashboardDocument _dashboard;
	@Override
	public void setModel (String widgetId, Widget widget, DashboardDocument dashboard) {
		_widget = widget;
		_dashboard = dashboard;
		
		// When the id is null, the key "temp" is used, so every widget without an id shares one
		// cached data list.
		if (widgetId == null)
		{
			widgetId = "temp";
		}
		_def = FlowLayoutManager.buildFlowLayoutDefinition(this, false, FlowLayoutDirection.PORTRAIT);
		_theme = DashboardThemeManager.getTheme(dashboard.getThemeId());
		if (widgetId != null && CPMemoryStateManager.containsKey(widgetId)) {
			_data = CPMemoryStateManager.getListValue(widgetId);
		}
		else {
			_data = new ArrayList();
		}	
		
		// Example: with one layout item and an empty cache, one generateData(50) result is added
		// and the cache entry is written back. If the cache already holds enough items, nothing is
		// generated or stored.
		if (_data.size() <  _def.numberOfItems)
		{
			int numberOfDataItemsToGenerate =  _def.numberOfItems - _data.size();
			for (int i = 0; i < numberOfDataItemsToGenerate; ++i)
			{
				Object widgetData = generateData(50);
				_data.add(widgetData);
			}

			CPMemoryStateManager.setValue(widgetId, _data);
		}
		 // Rendering is put off while either dimension is zero.
		 if (getCurrentHeight() > 0 && getCurrentWidth() > 0)
	        {
	            render(false);
	        }
	}
	@Override
	protected Widget getWidgetAtIndex (int index) {
		return _widget;
	}
	@Override

	public int horizontalBlocksForItemInFlowLayout (int index) {
		return 60;
	}

	@Override
	public int numberOfItemsInFlowLayout () {
		return 1;
	}

	@Override
	public  int verticalBlocksForItemInFlowLayout (int index) {
		return 60;
	}

}
