/*
 * Dashboard-layout delegate for a single embedded widget. Three menu-related checks pass only when
 * the base class allows them and hideHeader is false. Almost every other callback is an empty body
 * or returns a fixed value. Editing, exporting, theming, backups and access requests therefore
 * have no effect through this delegate.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

public class RevealWidgetViewLayoutDelegateHelper extends BaseEMDashboardViewDelegate implements DashboardLayoutViewDelegate
{
    /**
     * Public, so the owner can set them after construction; hideHeader is read by the three show
     * checks below.
     */
    public boolean hideHeader, disableMenu;
    
    public RevealWidgetViewLayoutDelegateHelper(String contextId, String secondaryId) {
        super(contextId, secondaryId);
    }
    
    
    public boolean showMenu() {
        // Both must agree: a false from the base class wins first, then hideHeader can still veto.
        // For example, base true with hideHeader true gives false.
        if(!super.showMenu())
            return false;
        
        if(this.hideHeader)
            return false;
        
        return true;
    }


    /**
     * Same rule as showMenu: the base class result, vetoed by hideHeader.
     */
    public boolean showChangeVisualization() {
        if(!super.showChangeVisualization())
            return false;
        
        if(this.hideHeader)
            return false;
        
        return true;
    }


    /**
     * Same rule again, so hiding the header removes the menu, visualization switching and
     * statistical functions together.
     */
    public boolean showStatisticalFunctions() {
        if(!super.showStatisticalFunctions())
            return false;
        
        if(this.hideHeader)
            return false;
        
        return true;
    }


    public boolean shouldPromptForUnsavedChanges() {
        // Always asks to prompt, but promptForUnsavedChanges below does nothing with the sender,
        // dashboard or completion.
        return true;
    }


    public void emptyStateChanged() {
        
    }


    public void undoRedoChanged(boolean canUndo, boolean canRedo) {
        
    }


    public void viewUnloaded() {
        
    }


    public void dashboardStateUpdated() {
        
    }


    public void editingStateChanged() {
        
    }


    public void storeDashboardBackup(IDashboardDocument dashboard) {
        
    }


    public void applyGlobalFilterChange(ArrayList filters, FilterInfoSnapshot sessionSnapshot, ArrayList affectedParameters) {
        
    }


    public CPViewBase getRelativeViewForExporting() {
        // No view is supplied as the export reference; createExportView likewise returns null.
        return null;
    }


    public void dashboardExportImageFinished() {
        
    }


    public void promptForUnsavedChanges(DashboardLayoutView sender, IDashboardDocument dashboard,
            ExecutionBlock completion) {
        
    }


    public void dashboardChangesDiscarded() {
        
    }


    public void dashboardExportImageStarting() {
        
    }


    public void sizeChangeTurnedOffAutoLayout() {
        
    }


    public void loadDashboardForDiscardingChanges(ObjectBlock completion) {
        
    }


    public IDashboardLayoutViewContainer createExportView() {
        return null;
    }


    public void dashboardEditingStarted() {
        
    }


    public void widgetEditingStarted(Widget sender) {
        
    }


    public void globalFiltersUpdatedWhileInViewMode() {
        
    }


    public void dashboardTitleAndDescriptionChanged(String title, String description) {
        
    }


    /**
     * Landscape is never required, whatever the height.
     */
    public boolean isLandscapeModeRequired(int availableHeight) {
        return false;
    }


    public boolean hasConflictedDashboard() {
        // Always reports no conflicted dashboard, whatever the layout holds.
        return false;
    }


    /**
     * The completion block is not called, so the key is never resolved through this delegate.
     */
    public void resolveMetadataItem(String itemKey, ObjectBlock completion) {
        
    }


    /**
     * The list passed in is returned as the same object, so the menu shows exactly the caller's
     * items.
     */
    public ArrayList menuOpening(String menu, Widget widget, ArrayList menuItems, String parentItem,
            boolean popup) {
        return menuItems;
    }


    public void willDisplayWidgetView(WidgetWrapper wrapper, WidgetView view) {
        
    }


    /**
     * Returns without running the completion, so maximizing is not carried out here.
     */
    public void maximizeStateChanging(boolean isTryingToMaximize, boolean animated,
            ExecutionBlock completion) {
        
    }


    public void deleteVisualizationBackup(String dashboardId, String widgetId) {
        
    }


    public void closeWidgetEditorView() {
        
    }


    /**
     * Backups are neither saved, restored nor deleted through this delegate.
     */
    public void restoreVisualizationBackup(String dashboardId, String widgetId, ObjectBlock completion) {
        
    }


    public void applyTheme(DashboardTheme theme) {
        
    }


    public void addWidgetTriggered() {
        
    }


    public void widgetAdded(Widget widget) {
        
    }


    public void showWidgetEditorView(CPViewBase parent) {
        
    }


    public void widgetDeleted() {
        
    }


    public void widgetUpdated(Widget widget) {
        
    }


    public void enterEditMode() {
        
    }


    public void endEditMode() {
        
    }


    public void widgetCopied(Widget copy) {
        
    }


    public void saveVisualizationBackup(String dashboardId, Widget widget) {
        
    }


    public void sendRequestAccess(CPViewBase parent, RPButtonErrorStateView errorView, IDashboardDocument document) {
        
    }


    public void swapRequestAccessToResend(CPViewBase parent, RPButtonErrorStateView errorView,
            IDashboardDocument document) {
        
    }

}
