/*
 * Widget view with two optional modes. When a selection manager id is set before setWidget, the
 * header shows a selection checkbox, clicks toggle selection instead of the normal action, and
 * selectWidget does nothing. Overview mode hides the header, drops the margin and corner radius,
 * and uses smaller paddings. Expanding the overview shows the quick filters and enables maximized
 * interaction.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMWidgetView extends WidgetView {

	public EMWidgetView(IDataClientFactory clientFactory, String contextId, ArrayList fullPath,
			VisualizationType widgetType, String identifier, boolean showInitialLoading,
			boolean isInEditorView, boolean showGlobalFilters, boolean showVisualizationFilters) {
		super(null, fullPath, widgetType, identifier, showInitialLoading, isInEditorView);
	}
	
	/**
	 * Call this before setWidget, because setWidget is where selection mode is switched on. The
	 * value is returned unchanged.
	 */
	public String setSelectionManagerId(String value)
	{
		_selectionManagerId = value;
		
		return value;
	}
	
	public String getSelectionManagerId()
	{
		return _selectionManagerId;
	}
	
	private String _selectionManagerId;
	
	public void setWidget(WidgetWrapper wrapper)
	{
		super.setWidget(wrapper);
		
		// The cast relies on createVisualizationHeaderView below creating an EMWidgetHeaderView.
		// The interaction-blocking view is also put into edit mode.
		if (getHeaderView() != null && !CPStringUtility.isNullOrEmpty(getSelectionManagerId()))
		{
			((EMWidgetHeaderView)getHeaderView()).setSelectionMode(getSelectionManagerId(), getWidgetDocumentForWidget());
			
			_interactionBlockingView.isEditMode = true;
		}
	}
	
	boolean _isOverviewWidgetMode;
	boolean _overviewExpanded;
	
	/**
	 * Also sets ignoreMargin, so the margin setting follows the overview flag.
	 */
	public boolean setIsOverviewWidgetMode(boolean value)
	{
		_isOverviewWidgetMode = value;
		this.ignoreMargin = value;
		
		return value;
	}
	
	public boolean getIsOverviewWidgetMode()
	{
		return _isOverviewWidgetMode;
	}
	
	protected WidgetHeaderView createVisualizationHeaderView()
	{
		EMWidgetHeaderView headerView = new EMWidgetHeaderView(getContextId());
		
		return headerView;
	}

	private WidgetDocument getWidgetDocumentForWidget()
	{
		WidgetDocument wgtDoc = WidgetDocumentSupport.createSelectWidgetDocument(this.getWidgetWrapper()._dashboard, this.getWidgetWrapper().widget);
		
		return wgtDoc;
	}
	
	protected void widgetClicked()
	{
		// Without a manager id the base click behaviour runs. With one, the click toggles the
		// header checkbox, which updates the selection manager.
		if(CPStringUtility.isNullOrEmpty(getSelectionManagerId()))
		{
			super.widgetClicked();
		}
		else 
		{
			if (getHeaderView() != null)
			{
				((EMWidgetHeaderView)getHeaderView()).selectionChanged();
			}
		}
	}
	
	public void selectWidget()
	{
		if(CPStringUtility.isNullOrEmpty(getSelectionManagerId()))
		{
			super.selectWidget();
		}
	}
	
	protected boolean getSupportsCornerRadius()
	{
		return super.getSupportsCornerRadius() && !getIsOverviewWidgetMode();
	}
	
	protected void updateHeaderVisibility()
	{
		if (getIsOverviewWidgetMode())
		{
			getHeaderView().setIsHidden(true);
		}
		else 
		{
			super.updateHeaderVisibility();
		}
	}
	
	protected boolean getShowQuickFiltersOnMaximized()
	{
		return false;
	}
	
	/**
	 * Stores the flag that getDisableMaximizedInteraction reads, shows or hides the quick filters,
	 * and then reports the state change.
	 */
	public void toggleOverviewExpansion(boolean isExpanded)
	{
		_overviewExpanded = isExpanded;
		
		toggleFiltersVisibility(isExpanded);
		
		widgetStateChanged(true);
	}
	
	public void toggleFiltersVisibility(boolean isVisible)
    {
        if(isVisible)
        {
            showQuickFilters();
        }
        else
        {
            hideQuickFilters();
        }
                
        // Runs after either branch, so the layout picks up the size change from showing or hiding
        // the filters.
        triggerSizeChanged();
    }
	
	/**
	 * Maximized interaction stays disabled until toggleOverviewExpansion(true) is called.
	 */
	protected boolean getDisableMaximizedInteraction()
	{
		return !_overviewExpanded;
	}
	
	protected int getAdditionalVerticalHeaderPadding()
	{
		if (getIsOverviewWidgetMode())
		{
			return getCurrentTheme().getPadding5();
		}
		
		return super.getAdditionalVerticalHeaderPadding();
	}
	
	protected int getWidgetPadding()
	{
		if (getIsOverviewWidgetMode())
		{
			return this.getCurrentTheme().getPadding5();
		}
		
		return super.getWidgetPadding();
	}
	
	protected int getAdditionalHeaderPadding()
	{
		if (getIsOverviewWidgetMode())
		{
			// In overview mode this is a fixed 8 passed through densify, unlike the theme paddings
			// used by the two methods above.
			return NativeUIUtility.utility().densify(8);
		}
		
		return super.getAdditionalHeaderPadding();
	}
	
}
