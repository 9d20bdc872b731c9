/*
 * Answers the dashboard layout view's permission queries and forwards its events to the owning
 * AppDashboardView. Permissions combine two conditions: whether the dashboard is a widget
 * document, and whether widget selection mode is active, meaning the view has a non-empty
 * selection manager id. Edit actions need both to be false. Some checks also require the base
 * class's answer, and editing the dashboard is blocked only by selection mode. Dashboard and
 * visualization backups go to the recovery services, keyed by the view's context id plus the
 * document identifier or widget id. Most other callbacks pass straight through to the view, while
 * copying widgets and starting widget editing are no-ops.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

/**
 * App specific implementation of the `DashboardLayoutViewDelegate` 
 * 
 * This class derives from `BaseEMDashboardViewDelegate` and overrides
 * some functionality based on App specific needs. 
 */
public class AppDashboardViewLayoutDelegateHelper extends BaseEMDashboardViewDelegate implements DashboardLayoutViewDelegate {
	
	/**
	 * Instantiates the helper.
	 * @param view The {@link AppDashboardView} that is managing the layout
	 */
	public AppDashboardViewLayoutDelegateHelper(AppDashboardView view) {
		// The base delegate is built from the view's context and workspace ids, so the view must
		// already expose both when this helper is constructed.
		super(view.getContextId(), view.getWorkspaceId());
		this._view = view;
	}
	
	@Override
	public void addWidgetTriggered() {
		this._view.addWidget();
	}
	
	private boolean getIsWidgetDoc() {
		return this._view.getEMDashboard().getIsWidget();
	}
	
	public boolean getIsWidgetSelectionMode() {
		// Selection mode is on whenever the view carries a non-empty selection manager id.
		return !CPStringUtility.isNullOrEmpty(_view.getSelectionManagerId());
	}

	private boolean getAllowEditAction() {
		// For example, a non-widget document with selection id "x" gives false, so adding,
		// duplicating, deleting and filter actions are all refused.
		return !getIsWidgetDoc() && !getIsWidgetSelectionMode();
	}

	@Override
	public boolean canDashboardViewAddVisualization() {
		return this.getAllowEditAction();
	}
	
	@Override
	public boolean canExportVisualizationToDocument() {
		// Export needs the base class's permission as well as the edit permission.
		return super.canExportVisualizationToDocument() && this.getAllowEditAction();
	}

	@Override
	public boolean canDuplicateVisualization() {
		return this.getAllowEditAction();
	}

	@Override
	public boolean canDeleteVisualization() {
		return this.getAllowEditAction();
	}

	@Override
	public boolean canAddDashboardFilter() {
		return this.getAllowEditAction();
	}

	@Override
	public boolean canAddDateFilter() {
		return this.getAllowEditAction();
	}
	
	@Override
	public boolean showGlobalFilters() {
		// This is the same condition as getAllowEditAction, additionally gated by the base class.
		return super.showGlobalFilters() && !getIsWidgetDoc() && !getIsWidgetSelectionMode();
	}
	
	@Override
	public boolean showMenu() {
		// Only selection mode hides the menu; a widget document keeps it when the base class
		// allows it.
		return super.showMenu() && !getIsWidgetSelectionMode();
	}
		
	@Override
	public void dashboardEditingStarted() {
		// The start of dashboard editing is reported to the view as an editing-state change, the
		// same call editingStateChanged makes.
		_view.editingStateChanged();
	}
	
	@Override
	public void editingStateChanged() {
		_view.editingStateChanged();
	}
	
	@Override
	public void emptyStateChanged() {
		_view.emptyStateChanged();
	}

	@Override
	public CPViewBase getRelativeViewForExporting() {
		return _view.getRelativeViewForExporting();
	}
	
	@Override
	public void maximizeStateChanging(boolean isMaximizing, boolean animate, ExecutionBlock completion) {
		//forward state change to the App
		_view.maximizeStateChanging(isMaximizing, animate, completion);
	}
	
	@Override
	public void promptForUnsavedChanges(DashboardLayoutView dashboardView, IDashboardDocument document, ExecutionBlock callback) {
		_view.promptForUnsavedChanges(dashboardView, document, callback);
	}
	
	@Override
	public void resolveMetadataItem(String item, ObjectBlock completion) {
		//forward to App for retrieving this data
		_view.resolveMetadataItem(item, completion);
	}
	
	@Override
	public boolean shouldPromptForUnsavedChanges() {
		return _view.shouldPromptForUnsavedChanges();
	}
	
	@Override
	public void undoRedoChanged(boolean undoEnabled, boolean redoEnabled) {
		_view.undoRedoChanged(undoEnabled, redoEnabled);
	}
	
	@Override
	public void dashboardExportImageStarting() {
		_view.dashboardExportImageStarting();
	}
	
	@Override
	public void dashboardExportImageFinished() {
		_view.dashboardExportImageFinished();
	}
	
	@Override
	public void dashboardTitleAndDescriptionChanged(String dashboardTitle, String dashboardDescription) {
		_view.dashboardTitleAndDescriptionChanged(dashboardTitle, dashboardDescription);
	}	

	@Override
	public void widgetCopied(Widget widget) {
		
	}

	@Override
	public void widgetUpdated(Widget widget) {
		_view.widgetUpdated(widget);
	}
	
	@Override
	public boolean hasConflictedDashboard() {
		return _view.hasConflictedDashboard();
	}
	
	@Override 
	public void storeDashboardBackup(IDashboardDocument document) {
		// The document is cast to DashboardDocument, so any other IDashboardDocument
		// implementation would throw a ClassCastException here.
		DashboardRecoveryService.saveBackup(_view.getContextId(), document.getIdentifier(), (DashboardDocument)document);
	}
	
	@Override
	public void saveVisualizationBackup(String dashboardId, Widget widget) {
		// Visualization backups are stored, restored and deleted by context id and widget id; the
		// dashboardId argument is not passed to the recovery service.
		VisualizationRecoveryService.saveBackup(_view.getContextId(), widget.getId(), widget);
	}
	
	@Override
	public void restoreVisualizationBackup(String dashboardId, String widgetId, ObjectBlock completion) {
		VisualizationRecoveryService.restoreBackup(_view.getContextId(), widgetId, completion);
	}
	
	@Override
	public void deleteVisualizationBackup(String dashboardId, String widgetId) {
		VisualizationRecoveryService.deleteBackup(_view.getContextId(), widgetId);
	}

	@Override
	public void dashboardStateUpdated() {
		// Any dashboard state update makes the view refresh its URL.
		_view.updateUrl();
	}
	
	@Override
	public void sendRequestAccess(CPViewBase loadingView, RPButtonErrorStateView errorView, IDashboardDocument document) {
		_view.sendRequestAccess(loadingView, errorView, document);
	}
	
	@Override
	public void swapRequestAccessToResend(CPViewBase loadingView, RPButtonErrorStateView errorView, IDashboardDocument document) {
		_view.swapRequestAccessToResend(loadingView, errorView, document);
	}
	
	@Override
	public void loadDashboardForDiscardingChanges(ObjectBlock completion) {
		_view.loadDashboardForDiscardingChanges(completion);
	}
	
	@Override
	public void dashboardChangesDiscarded() {
		_view.dashboardChangesDiscarded();
	}
	
	@Override
	public void enterEditMode() {
		_view.enterEditMode();
	}
	
	@Override
	public void endEditMode() {
		_view.endEditMode();
	}
	
	@Override
	public void applyTheme(DashboardTheme theme) {
		_view.applyTheme(theme);
	}
	
	@Override
	public void sizeChangeTurnedOffAutoLayout() {
		_view.notifyAutoLayoutTurnedOff();
	}
	
	@Override
	public IDashboardLayoutViewContainer createExportView() {
		return _view.createExportView();
	}
	
	@Override
	public void showWidgetEditorView(CPViewBase widgetEditor) {
		_view.showWidgetEditorView(widgetEditor);
	}
	
	@Override
	public void closeWidgetEditorView() {
		_view.closeWidgetEditorView();
	}
	
	@Override
	public void applyGlobalFilterChange(ArrayList filters, FilterInfoSnapshot source, ArrayList updateArgs) {
		_view.applyGlobalFilterChange(filters, source, updateArgs);
	}
	
	@Override
	public void widgetAdded(Widget widget) {
		_view.widgetAdded(widget);
	}
	
	/**
	 * Called whenever a widget gets deleted
	 */
	@Override
	public void widgetDeleted() {
		// Deletion is reported to the view as a general widget-list update, with no widget passed.
		_view.widgetListUpdated();
	}
	
	@Override
	public boolean isLandscapeModeRequired(int totalHeight) {
		// The view's current height wins when positive; otherwise the caller's total height is
		// used. For example, a current height of 0 and a total of 400 compare 400 against the
		// value densify returns for 450.
		double height = _view.getCurrentHeight() > 0 ? _view.getCurrentHeight() : totalHeight;
				
		//Determine if current display size requires landscape mode
		return height <= NativeUIUtility.utility().densify(450);
	}
	
	@Override
	public ArrayList menuOpening(String menuID, Widget widgetContext, ArrayList menu,
			String appContext, boolean isEditState) {
		// The incoming menu list is returned unchanged, so callers get back the same list they
		// passed in.
		return menu;//no Apps extras yet
	}
	
	@Override
	public void widgetEditingStarted(Widget widget) {
		//nothing needed for Apps
	}
	
	@Override
	public void exportVisualizationToDocument(Widget widget) {
		_view.exportVisualizationToDocument(widget);
	}
	
	@Override
	public void viewUnloaded() {
		// Unloading the view closes any export popup managed by the base delegate.
		this.closeExportPopup();
	}
	
	@Override
	public boolean canDashboardViewEditDashboard() {
		// Unlike getAllowEditAction, a widget document does not block dashboard editing here; only
		// the view's own answer and selection mode do.
		return _view.canDashboardViewEditDashboard() && !getIsWidgetSelectionMode();
	}
	
	@Override
	public void globalFiltersUpdatedWhileInViewMode() {
		_view.globalFiltersUpdatedWhileInViewMode();
	}
	
	@Override
	public void willDisplayWidgetView(WidgetWrapper wrapper, WidgetView view) {
		// The widget view is marked as a template from its wrapper's main data source; a missing
		// wrapper or source gives false.
		if (wrapper != null && wrapper.getMainDataSource() != null) {
			view.setIsTemplate(wrapper.getMainDataSource().getIsTemplate());
		}
		else {
			view.setIsTemplate(false);
		}
	}
	
	private AppDashboardView _view;
}
