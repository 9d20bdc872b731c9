/*
 * Dashboard widget view that re-evaluates whether an AI header is needed after updates, widget
 * changes, maximize and edit-mode changes, and save-as registration. The header is needed only
 * when the widget is maximized and not in edit mode. Its wrapper's dashboard must also be a
 * DashboardDocument marked as an AI dashboard. The header is refreshed on every check, but the
 * view relays itself out only when the decision flips.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDashboardWidgetView extends WidgetView
{

    public EMDashboardWidgetView(IDataClientFactory dataClientFactory, String contextId, ArrayList fullPath, VisualizationType widgetType, String identifier, boolean showInitialLoading, boolean isInEditorView, boolean showGlobalFilters, boolean showVisualizationFilters)
    {
        super(null, fullPath, widgetType, identifier, showInitialLoading, isInEditorView);
    }
    
    @Override
    protected WidgetHeaderView createVisualizationHeaderView()
    {
        return new EMDashboardWidgetHeaderView(this.getContextId());
    }
    
    @Override
    public void updateView()
    {
        super.updateView();
        verifyAIHeader();
    }
    
    @Override
    public void setWidget(WidgetWrapper value)
    {
        super.setWidget(value);
        verifyAIHeader();
    }
    
    @Override
    protected void maximizedChanged()
    {
        super.maximizedChanged();
        verifyAIHeader();
    }
    
    @Override
    protected void editModeChanged()
    {
        super.editModeChanged();
        verifyAIHeader();
    }
    
    /**
     * Save-as action handed to the AI header on every check; it may be null.
     */
    ExecutionBlock _saveAsBlock;
    public void registerSaveAsBlock(ExecutionBlock saveBlock)
    {
        _saveAsBlock = saveBlock;
        verifyAIHeader();
    }
    
    /**
     * Result of the previous check, starting false, so a size change fires only on a real
     * transition.
     */
    private boolean _needsAIHeader;
    private void verifyAIHeader()
    {
        WidgetHeaderView headerView = this.getHeaderView();
        if (headerView instanceof EMDashboardWidgetHeaderView)
        {
            EMDashboardWidgetHeaderView dashboardHeaderView = (EMDashboardWidgetHeaderView)headerView;
            // The checks run in order, so a null wrapper or dashboard makes the result false
            // before isAIDashboard is reached.
            boolean requiresAIHeader = (this.getIsMaximized() && !this.getIsEditMode() &&
                    this.getWidgetWrapper() != null && this.getWidgetWrapper()._dashboard != null &&
                    this.getWidgetWrapper()._dashboard instanceof DashboardDocument &&
                    (this.getWidgetWrapper()._dashboard).isAIDashboard())
                    ? true
                    : false;
                // Called even when the decision is unchanged, so a newly registered save block
                // still reaches the header.
                dashboardHeaderView.initializeAIHeader(requiresAIHeader, _saveAsBlock);
            // For example, maximizing an AI dashboard turns the flag from false to true and
            // triggers one relayout; later ticks with the same result do not.
            if (requiresAIHeader != _needsAIHeader)
            {
                _needsAIHeader = requiresAIHeader;
                this.triggerSizeChanged();
            }
        }
    }

}
