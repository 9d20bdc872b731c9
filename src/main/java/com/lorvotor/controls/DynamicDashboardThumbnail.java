package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public class DynamicDashboardThumbnail extends DynamicThumbnailBase {
	 public DynamicDashboardThumbnail() { }

	 public DynamicDashboardThumbnail(String contextId) { super(contextId); }

	 /**
     * Sets this thumbnail's model, absent a change to this thumbnail, use this to change what widget is being
     * displayed.
     * @param dashboardId The identifier of the dashboard.
     * @param dashboard the dashboard this thumbnail represents. 
     */
	public void setModel(String dashboardId, DashboardDocument dashboard)
    {
		// Passes a null widget, which the three-argument overload never reads.
		setModel(dashboardId, null, dashboard);
    }

	DashboardDocument _model;
	/**
     * Sets this thumbnail's model, absent a change to this thumbnail, use this to change what widget is being
     * displayed.
     * @param dashboardId The identifier of the dashboard.
     * @param widget the widget this thumbnail represents. 
     * @param dashboard the dashboard this thumbnail represents. 
     */
	public void setModel(String dashboardId, Widget widget, DashboardDocument dashboard)
    {
		if (dashboardId == null)
		{
		    // A null id falls back to the shared key "temp", so all unnamed dashboards read and
		    // write one cached data list.
		    dashboardId = "temp";
		}
		_model = dashboard;
		// _model is assigned first because this class's flow layout callbacks read _model.
		_def = FlowLayoutManager.buildFlowLayoutDefinition(this, false, FlowLayoutDirection.PORTRAIT);
		// dashboard must be non-null, since its theme id is read here.
		_theme = DashboardThemeManager.getTheme(dashboard.getThemeId());
		
		if (dashboardId != null && CPMemoryStateManager.containsKey(dashboardId)) {
			_data = CPMemoryStateManager.getListValue(dashboardId);
		}
		else {
			_data = new ArrayList();
		}
		
		 // Cached data is only extended, never trimmed. Entries beyond numberOfItems stay in the
		 // list.
		 if (_data.size() <  _def.numberOfItems)
	        {
	            int numberOfDataItemsToGenerate =  _def.numberOfItems - _data.size();
	            for (int i = 0; i < numberOfDataItemsToGenerate; ++i)
	            {
	            	
	            	
	            	// Composite charts get 100 generated items, and every other widget gets 50.
	            	int numberOfDataItems = 50;
					// The index is the current list size, so each new entry lines up with the
					// widget at that position.
					Widget w = getWidgetAtIndex(_data.size());	
					String visType = w.getVisualizationSettings() == null ? null : w.getVisualizationSettings().getVisualizationType();
									
	            	if(visType!=null){
		            	if(visType.equals("CHART")){
							if(((ChartVisualizationSettings)w.getVisualizationSettings()).getChartType() == DashboardChartType.COMPOSITE) 
								numberOfDataItems = 100;
		            	}
	            	}
	                _data.add( generateData(numberOfDataItems));
	            
	            }

	            // The list is written back to the memory state only when entries were added.
	            CPMemoryStateManager.setValue(dashboardId, _data);
	        }
	        // Rendering waits until the view has a positive width and height.
	        if (getCurrentHeight() > 0 && getCurrentWidth() > 0)
	        {
	            render(false);
	        }


    }
	@Override
	public int numberOfItemsInFlowLayout() {
		return _model.getWidgets().size();
	}

	@Override
	public  int horizontalBlocksForItemInFlowLayout(int index) {
		 if (_model.getUseAutoLayout())
         {
             // With auto layout, spans come from the widget's position and the widget count rather
             // than from the widget itself.
             return DashboardViewController.getAutoLayoutColSpan(index, _model.getWidgets().size());
         }
         else
         {
             return ((Widget)_model.getWidgets().get(index)).getColumnSpan();
         }

	}

	@Override
	public int verticalBlocksForItemInFlowLayout(int index) {
		 if (_model.getUseAutoLayout())
         {
             return DashboardViewController.getAutoLayoutRowSpan(index, _model.getWidgets().size());
         }
         else
         {
             return ((Widget)_model.getWidgets().get(index)).getRowSpan();
         }
	}
	
	@Override
	protected Widget getWidgetAtIndex (int index) { 
		return (Widget)_model.getWidgets().get(index);
	}
	
	@Override
	public int getCalculatedWidth () {
		// The width is 100 scaled by the device density.
		return NativeUIUtility.utility().densify(100);
	}
}
