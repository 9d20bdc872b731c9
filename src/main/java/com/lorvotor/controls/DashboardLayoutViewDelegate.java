package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

/**
 * Callbacks from a dashboard layout view to the view that hosts it.
 */
public interface DashboardLayoutViewDelegate extends BaseDashboardViewDelegate {
    /**
     * availableHeight is the height the layout has to fit into.
     */
    boolean isLandscapeModeRequired(int availableHeight);

    CPViewBase getRelativeViewForExporting();

    /**
     * turnedOn tells whether the maximized state is being entered or left. smallSizeReached is a
     * block given for the host to run.
     */
    void maximizeStateChanging(boolean turnedOn, boolean animated, ExecutionBlock smallSizeReached);

    void globalFiltersUpdatedWhileInViewMode();

    void editingStateChanged();

    void emptyStateChanged();

    /**
     * block is passed along with the layout and document being prompted about.
     */
    void promptForUnsavedChanges(DashboardLayoutView dashboardLayout, IDashboardDocument dashboardHolder, ExecutionBlock block);

    boolean shouldPromptForUnsavedChanges();

    void storeDashboardBackup(IDashboardDocument doc);

    void dashboardChangesDiscarded();

    /**
     * When the dashboard layout isn't the main view, the upper level view (DashboardView) will need to swap
     * in a request access view
     * @param requestAccessView the request access view
     * @param errorStateView    the {@link RPButtonErrorStateView} that triggered the request access view
     * @param doc               the {@link IDashboardDocument} with the error
     */
    void sendRequestAccess(CPViewBase requestAccessView, RPButtonErrorStateView errorStateView, IDashboardDocument doc);

    /**
     * When the dashboard layout isn't the main view, the upper level view (DashboardView) will need to swap
     * in a resend request view
     * @param resendRequestAccessView the resend request access view
     * @param errorStateView    the {@link RPButtonErrorStateView} that triggered the request access view
     * @param doc               the {@link IDashboardDocument} with the error
     */
    void swapRequestAccessToResend(CPViewBase resendRequestAccessView, RPButtonErrorStateView errorStateView, IDashboardDocument doc);

    void undoRedoChanged(boolean canUndo, boolean canRedo);

    void widgetDeleted();

    void showWidgetEditorView(CPViewBase view);

    void closeWidgetEditorView();

    void widgetEditingStarted(Widget widget);

    /**
     * Stores the current visualization state given the visualization id.
     *
     * @param dashboardId the id of the dashboard holding the visualization
     * @param viz encapsulates the current state of the widget
     */
    void saveVisualizationBackup(String dashboardId, Widget viz);

    /**
     * Restores the visualization state given the backup and visualization id in case of canceling the change.
     *
     * @param dashboardId  the id of the dashboard holding the visualization
     * @param widgetId     the id of the visualization whose backup is restored
     * @param itemCallback the old state of the widget
     */
    void restoreVisualizationBackup(String dashboardId, String widgetId, ObjectBlock itemCallback);

    /**
     * Takes the same pair of ids as restoreVisualizationBackup.
     */
    void deleteVisualizationBackup(String dashboardId, String widgetId);

    void dashboardTitleAndDescriptionChanged(String title, String description);

    /**
     * Provides a target view to hold the dashboard while exporting it
     *
     * @return the view that holds the dashboard to export
     */
    IDashboardLayoutViewContainer createExportView();

    /**
     * Paired with dashboardExportImageFinished around an image export.
     */
    void dashboardExportImageStarting();

    void dashboardExportImageFinished();

    void viewUnloaded();

    void sizeChangeTurnedOffAutoLayout();

    /**
     * itemCallback receives the dashboard loaded when changes are discarded.
     */
    void loadDashboardForDiscardingChanges(ObjectBlock itemCallback);

    /**
     * completionCallback receives the resolved item for metadataId.
     */
    void resolveMetadataItem(String metadataId, ObjectBlock completionCallback);

    void dashboardEditingStarted();

    boolean hasConflictedDashboard();

    /**
     * Returns the menu items to show. customItems are the extra entries offered for the menu.
     */
    ArrayList menuOpening(String identifier, Widget w, ArrayList customItems, String historicTemporalId, boolean isDateGlobalFilter);

    void widgetAdded(Widget newWidget);

    void widgetCopied(Widget newWidget);

    void willDisplayWidgetView(WidgetWrapper wrapper, WidgetView widgetView);

    void applyGlobalFilterChange(ArrayList permanentItems, FilterInfoSnapshot filter, ArrayList removedGlobalFilters);

    void applyTheme(DashboardTheme themeConfig);

    void dashboardStateUpdated();

    void widgetUpdated(Widget clonedWidget);

    /**
     * Paired with endEditMode.
     */
    void enterEditMode();

    void endEditMode();

    void exportVisualizationToDocument(Widget widget);
}
