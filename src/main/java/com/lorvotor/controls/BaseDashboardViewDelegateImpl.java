package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.Action;

/**
 * Base {@link BaseDashboardViewDelegate} implementation. By default all of the visualization menu options are visible. Override {@link #showMenu()} to change this. Override the individual functions to change their
 * visibility.
 */
public abstract class BaseDashboardViewDelegateImpl implements BaseDashboardViewDelegate {

    /**
     * Id of the export dialog currently open, or null when none is. Set by
     * viewTriggeredExportDashboardData and cleared when that popup closes.
     */
    private String _exportPopupId;


    public boolean isInExportMode() {
        return false;
    }

    public void maximizedWidgetChanged() {
    }

    public void exportVisualizationToDocument(Widget widget) {
    }


    public void widgetEditorOpened(boolean adding, Widget widget) {
    }


    public void widgetEditorClosed(boolean adding, Widget widget, boolean ok) {
    }


    /**
     * Null by default, so no opening action is supplied unless a subclass overrides this.
     */
    public WidgetEditorOpeningAction widgetEditorOpening(boolean adding, Widget widget) {
        return null;
    }


    /**
     * Null by default, so no closing action is supplied unless a subclass overrides this.
     */
    public WidgetEditorClosingAction widgetEditorClosing(boolean adding, Widget widget) {
        return null;
    }


    public void dataReceived() {
    }


    public void dashboardFiltersUpdated(ArrayList dashboardFilters) {
    }


    public ArrayList getCustomVisualizations() {
        return null;
    }


    public void updateCustomVisualizations(ArrayList customVisualizations) {
    }


    public WidgetErrorState widgetDataRequesting(Widget widget) {
        return null;
    }


    public void showDashboardSelector(CPView sourceView, ObjectBlock callback) {
    }


    public void getLinkedDashboard(String dashboardId, ObjectBlock callback) {
        // The default answers at once with null, meaning no linked dashboard. The callback is
        // invoked directly, so it must not be null.
        callback.invoke(null);
    }


    public void releaseLinkedDashboard(String dashboardId) {
    }


    /**
     * {@code true} if users can add calculated fields.
     *
     * @return True if calculated fields are enabled.
     */
    public boolean canAddCalculatedFields() {
        return true;
    }

    /**
     * {@code true} if users can post add calculated fields.
     *
     * @return True if post calculated fields are enabled.
     */
    public boolean canAddPostCalculatedFields() {
        return true;
    }

    /**
     * {@code true} if users can add date filters.
     *
     * @return True if the date filter is enabled.
     */
    public boolean canAddDateFilter() {
        return true;
    }

    /**
     * {@code true} if users can add dashboard filters.
     *
     * @return True if the dashboard filter is enabled.
     */
    public boolean canAddDashboardFilter() {
        return true;
    }

    /**
     * Whether dashboard linking can be configured. True by default.
     *
     * @return True if dashboard linking is enabled.
     */
    public boolean isDashboardLinkingEditorEnabled() {
        return true;
    }

    /**
     * Whether data preview is enabled. True by default.
     *
     * @return True if data preview is enabled.
     */
    public boolean isPreviewDataInEditorEnabled() {
        return true;
    }

    /**
     * The separator used to combine chart-like categories.
     *
     * @return Value to use to combine chart-like grouped categories into tabular categories.
     */
    public String getCategoryGroupingSeparator() {
        return "/";
    }


    /**
     * The default keeps the color the view already chose. Override it to recolor by widget,
     * category or series.
     */
    public int getColorForSeries(Widget widget, int color, String category, String series) {
        return color;
    }


    @Override
    public String getMapImageryUrl() {
        return null;
    }


    @Override
    public MapImageryType getMapImageryType() {
        // UNSET by default, matching the null imagery URL and token.
        return MapImageryType.UNSET;
    }


    @Override
    public String getMapImageryProviderToken() {
        return null;
    }

    /**
     * {@code true} if the user can add data blending to the dashboard.
     *
     * @return True if data blending is enabled.
     */
    public boolean showDataBlending() {
        return true;
    }

    /**
     * {@code true} if the user can add dashboard level data filters (filters that go beyond to specific visualizations).
     *
     * @return True if filters are enabled on dashboard level.
     */
    public boolean showGlobalFilters() {
        return true;
    }

    /**
     * {@code true} if the user can use calculations.
     *
     * @return True if statistical functions are enabled.
     */
    public boolean showStatisticalFunctions() {
        return true;
    }

    public boolean canConfigureDataSource(String dataSourceId){
        return true;
    }

    /**
     * Default impl returns false.
     *
     * @return True if their should be a default color for widget's background that can be modified by the user.
     */
    public boolean canCustomizeWidgetBackgroundColor() {
        return false;
    }

    public boolean isMinimizeEnabled() {
        return true;
    }

    public boolean showDescription() {
        return true;
    }

    public boolean showTitle() {
        return true;
    }

    public boolean hoverTooltipsEnabled() {
        return true;
    }

    public boolean canDashboardViewAddVisualization() {
        return true;
    }

    public boolean showDateFilterMenu() {
        return true;
    }

    /**
     * Off by default, unlike most flags here.
     */
    public boolean crossFilteringEnabled() {
        return false;
    }

    public void customizeDateFilterMenuItems(ArrayList optionDefinitions, Action callback) {
    }

    public boolean createdFromFile() {
        return false;
    }

    public boolean showEditDataSource() {
        return true;
    }

    /**
     * @return True if the interactions menu can be displayed. Otherwise false.
     */
    public boolean showInteractions() {
        return true;
    }

    public boolean crosshairsEnabled() {
        return true;
    }

    public void viewTriggeredExportDashboardData(CPView sourceView, RPExportDashboardObject dashboardObject) {
        // Picks the export controller by format. Excel and CSV share
        // RPExportExcelAndCsvViewController, and CSV is told apart only by the extra true
        // argument. Any format other than Excel, PowerPoint or CSV falls through to the PDF
        // controller. The returned popup id is stored so closeExportPopup can close this dialog
        // later.
        _exportPopupId = CPPopupManager.showLargeScreenModalDialog(sourceView, dashboardObject.getFormat().equals(EngineConstants.exportFormatExcel) ? new RPExportExcelAndCsvViewController(getContextId(), dashboardObject) : dashboardObject.getFormat().equals(EngineConstants.exportFormatPowerPoint) ? new RPExportPowerPointViewController(getContextId(), dashboardObject, getWorkspaceId()) : dashboardObject.getFormat().equals(EngineConstants.exportFormatCsv) ? new RPExportExcelAndCsvViewController(getContextId(), dashboardObject, true) : new RPExportPDFViewController(getContextId(), dashboardObject, getWorkspaceId()), true);
        // Clears the stored id however the popup closes, so closeExportPopup never acts on a popup
        // that is already gone.
        CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(_exportPopupId, new ExecutionBlock() {
            @Override
            public void invoke() {
                exportPopupClosed();
            }
        });
    }

    private void exportPopupClosed() {
        _exportPopupId = null;
    }

    protected void closeExportPopup() {
        if (_exportPopupId != null) {
            CPPopupManager.manager(getContextId()).closePopup(_exportPopupId, false);

            // Cleared right after closing, so a second call does nothing.
            _exportPopupId = null;
        }
    }

    public void viewTriggeredExportImage(CPView sourceView, Bitmap image, String title, int width, int height) {
        // The image export popup id is not stored, so closeExportPopup never closes this dialog.
        CPPopupManager.showLargeScreenModalDialog(sourceView, new RPExportImageViewController(getContextId(), image, title, width, height), true);
    }

    /**
     * Null by default. It is passed to the PowerPoint and PDF export controllers, so subclasses
     * override it to supply their workspace.
     */
    protected String getWorkspaceId() {
        return null;
    }

    /**
     * Used to find the popup manager and passed to every export controller.
     */
    protected abstract String getContextId();

    public abstract void addWidgetTriggered();

    public boolean isTileProviderConfigured() {
        return false;
    }

    public String getTileProviderConfigurationMessage() {
        return null;
    }

    public void configureTileProvider(CPViewBase presentingView, CPPopupPosition position, ExecutionBlock onCompleted) {
    }

    public boolean showMachineLearningModelsIntegration() {
        return true;
    }

    public boolean canMaximizeVisualization() {
        return true;
    }

    public boolean canDuplicateVisualization() {
        return true;
    }

    public boolean canCopyVisualization() {
        return true;
    }

    public boolean canDeleteVisualization() {
        return true;
    }

    public boolean showDashboardHeader() {
        return true;
    }

    public boolean canConfigureTileProvider() {
        return true;
    }

    /**
     * Off by default, unlike the other export options.
     */
    public boolean canExportVisualizationToDocument() {
        return false;
    }

    public boolean showMenu() {
        return true;
    }

    public boolean showSave() {
        return true;
    }

    public boolean showRefresh() {
        return true;
    }

    public boolean showExportImage() {
        return true;
    }

    public boolean showExportToPDF() {
        return true;
    }

    public boolean showExportToPowerPoint() {
        return true;
    }

    public boolean showExportToExcel() {
        return true;
    }

    public boolean showExportToCsv() {
        return true;
    }

    public boolean showVisualizationFilters() {
        return true;
    }

    public boolean showChangeTheme() {
        return true;
    }

    public boolean showChangeVisualization() {
        return true;
    }

    public boolean showChangeDataSource() {
        return true;
    }

    public boolean showCancel() {
        return true;
    }
    public boolean canDashboardViewEditDashboard() {
        return true;
    }
    public boolean canSaveAs() {
        return true;
    }
    public void closeDashboardView() {}

}
