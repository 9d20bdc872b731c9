/*
 * A dashboard layout view delegate for a dashboard shown inside an overview widget. Most callbacks
 * do nothing or return fixed values, which turns off menus, changing the visualization,
 * statistical functions and exporting for this view. Global filter changes are passed back to the
 * view, which then updates its filters. maximizeStateChanging and willDisplayWidgetView both read
 * the public isExpanded flag to set the view's expanded state and each widget view's filter
 * visibility. The owner must therefore set isExpanded before these callbacks run.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public class RVOverviewRevealWidgetViewLayoutDelegateHelper extends BaseEMDashboardViewDelegate implements DashboardLayoutViewDelegate
{
    public RVOverviewRevealWidgetViewLayoutDelegateHelper (DashboardLayoutView dashboardView)
    {
        // The superclass receives the view's context id and null; the view itself is kept for the
        // filter and expand calls.
        super(dashboardView.getContextId(), null);
        _view = dashboardView;
    }

    private DashboardLayoutView _view;

    /**
     * Set by the owner and false by default; it decides both the expanded state and whether
     * filters show on each widget view.
     */
    public boolean isExpanded;

    @Override
    public boolean showMenu()
    {
        // The embedded view shows no menu.
        return false;
    }

    @Override
    public boolean showChangeVisualization()
    {
        // Changing the visualization is not offered from this view.
        return false;
    }

    @Override
    public void dashboardStateUpdated()
    {

    }

    @Override
    public void globalFiltersUpdatedWhileInViewMode()
    {

    }

    @Override
    public void dashboardEditingStarted()
    {

    }

    @Override
    public void dashboardChangesDiscarded()
    {

    }


    @Override
    public void storeDashboardBackup(IDashboardDocument dashboardDocument)
    {

    }

    @Override
    public void loadDashboardForDiscardingChanges(ObjectBlock completionBlock)
    {

    }

    @Override
    public void applyGlobalFilterChange(ArrayList globalFilters, FilterInfoSnapshot globalFilterConditions, ArrayList selectorNames)
    {
        // The undo/redo filter state is applied to the view first, then its global filters are
        // updated.
        _view.applyUndoRedoToGlobalFilters(globalFilters, selectorNames);
        _view.updateGlobalFilters();
    }

    @Override
    public ArrayList menuOpening(String widgetId, Widget widget, ArrayList menu, String location, boolean isFullscreen)
    {
        // The menu is returned unchanged, so widget menus are not extended.
        return menu;
    }

    @Override
    public void widgetEditingStarted(Widget widget)
    {

    }

    @Override
    public void enterEditMode()
    {

    }

    @Override
    public void endEditMode()
    {

    }

    @Override
    public void widgetAdded(Widget addedWidget)
    {

    }

    @Override
    public void widgetCopied(Widget copiedWidget)
    {

    }

    @Override
    public void widgetDeleted()
    {

    }

    @Override
    public void widgetUpdated(Widget updatedWidget)
    {

    }

    @Override
    public void undoRedoChanged(boolean canUndo, boolean canRedo)
    {

    }

    @Override
    public void restoreVisualizationBackup(String dashboardDocumentId, String widgetId, ObjectBlock completionBlock)
    {

    }

    @Override
    public void saveVisualizationBackup(String dashboardDocumentId, Widget widget)
    {

    }


    @Override
    public void editingStateChanged()
    {

    }

    @Override
    public void sizeChangeTurnedOffAutoLayout()
    {

    }

    @Override
    public void deleteVisualizationBackup(String dashboardDocumentId, String widgetId)
    {

    }


    @Override
    public void dashboardExportImageFinished()
    {

    }

    @Override
    public void dashboardExportImageStarting()
    {

    }

    @Override
    public void maximizeStateChanging(boolean isMaximizing, boolean animated, ExecutionBlock completionBlock)
    {
        // here need to tell the view to apply the change
        this._view.toggleWidgetOverviewExpanded(isExpanded);
    }

    @Override
    public void closeWidgetEditorView()
    {

    }

    @Override
    public void showWidgetEditorView(CPViewBase modalBaseView)
    {

    }

    @Override
    public void dashboardTitleAndDescriptionChanged(String dashboardTitle, String dashboardDescription)
    {

    }

    @Override
    public void emptyStateChanged()
    {

    }

    @Override
    public IDashboardLayoutViewContainer createExportView()
    {
        // No export view is supplied, so this delegate takes no part in exporting.
        return null;
    }


    @Override
    public CPViewBase getRelativeViewForExporting()
    {
        return null;
    }

    @Override
    public boolean showStatisticalFunctions()
    {
        // Statistical functions are not shown for the embedded dashboard.
        return false;
    }

    @Override
    public void addWidgetTriggered()
    {

    }

    @Override
    public void willDisplayWidgetView(WidgetWrapper widgetWrapper, WidgetView widgetView)
    {
        ((EMWidgetView)widgetView).toggleFiltersVisibility(isExpanded);
    }

    @Override
    public void resolveMetadataItem(String itemId, ObjectBlock completion)
    {

    }

    @Override
    public void sendRequestAccess(CPViewBase parentView, RPButtonErrorStateView anchorView, IDashboardDocument dashboardDoc)
    {

    }

    @Override
    public void swapRequestAccessToResend(CPViewBase parentView, RPButtonErrorStateView anchorView, IDashboardDocument dashboardDoc)
    {

    }

    @Override
    public void viewUnloaded()
    {

    }

    @Override
    public void promptForUnsavedChanges(DashboardLayoutView view, IDashboardDocument dashboardDocument, ExecutionBlock completionBlock)
    {

    }

    @Override
    public boolean shouldPromptForUnsavedChanges()
    {
        return true;
    }

    @Override
    public void applyTheme(DashboardTheme theme)
    {

    }

    @Override
    public boolean hasConflictedDashboard()
    {
        // Always reports no conflicted dashboard.
        return false;
    }

    @Override
    public boolean isLandscapeModeRequired(int availableHeight)
    {
        // Landscape mode is never required, whatever the available height.
        return false;
    }

}
