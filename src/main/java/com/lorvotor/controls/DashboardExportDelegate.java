/*
 * Wraps another DashboardViewDelegate for a dashboard view used when exporting. Settings that
 * affect how content looks are forwarded to the wrapped delegate: title and description
 * visibility, default visualization, category grouping separator, series colors and filter
 * visibility. Editing, menus, toolbar items, exports and most interactions are reported as
 * unavailable, and event callbacks do nothing. The wrapped delegate is read on every forwarding
 * call and is never replaced after construction.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.Action;

public class DashboardExportDelegate implements DashboardViewDelegate {

    /**
     * Every forwarding method dereferences this without a null check, so the constructor needs a
     * non-null delegate.
     */
    private DashboardViewDelegate _dshDelegate;


    public DashboardExportDelegate(DashboardViewDelegate dsh)
    {
        this._dshDelegate = dsh;
    }

    @Override
    public boolean showDescription() {
        // Title and description visibility follow the wrapped delegate, so the exported dashboard
        // shows the same headings.
        return _dshDelegate.showDescription();
    }

    @Override
    public boolean showTitle() {
        return _dshDelegate.showTitle();
    }

    @Override
    public VisualizationType getDefaultVisualization() {
        // The default visualization type also comes from the wrapped delegate.
        return _dshDelegate.getDefaultVisualization();
    }

    @Override
    public boolean createdFromFile() {
        return false;
    }

    /**
     * Hover tooltips, theme changes and data preview in the editor are all turned off.
     */
    @Override
    public boolean hoverTooltipsEnabled() {
        return false;
    }

    @Override
    public boolean showChangeTheme() {
        return false;
    }

    @Override
    public boolean isPreviewDataInEditorEnabled() {
        return false;
    }

    @Override
    public String getCategoryGroupingSeparator() {
        // The grouping separator is forwarded so category labels are grouped the same way as in
        // the wrapped view.
        return _dshDelegate.getCategoryGroupingSeparator();
    }

    @Override
    public ArrayList getCustomVisualizations() {
        // Returns null, not an empty list, when no custom visualizations are offered.
        return null;
    }

    /**
     * This and the capability checks down to crosshairsEnabled all return false, so no calculated
     * fields, linking editor, duplicate, copy, delete, maximize, document export, cross-filtering
     * or crosshairs are offered.
     */
    @Override
    public boolean canAddCalculatedFields() {
        return false;
    }

    @Override
    public boolean canAddPostCalculatedFields() {
        return false;
    }

    @Override
    public boolean isDashboardLinkingEditorEnabled() {
        return false;
    }

    @Override
    public boolean canDuplicateVisualization() {
        return false;
    }

    @Override
    public boolean canCopyVisualization() {
        return false;
    }

    @Override
    public boolean canDeleteVisualization() {
        return false;
    }

    @Override
    public boolean canMaximizeVisualization() {
        return false;
    }

    @Override
    public boolean canExportVisualizationToDocument() {
        return false;
    }

    @Override
    public boolean crossFilteringEnabled() {
        return false;
    }

    @Override
    public boolean crosshairsEnabled() {
        return false;
    }

    @Override
    public void exportVisualizationToDocument(Widget widget) {

    }

    @Override
    public int getColorForSeries(Widget widget, int color, String categoryValue, String seriesValue) {
        // Series colors come from the wrapped delegate, so charts use its colors.
        return _dshDelegate.getColorForSeries(widget,color,categoryValue,seriesValue);
    }

    @Override
    public boolean showMachineLearningModelsIntegration() {
        return false;
    }

    @Override
    public boolean showDataBlending() {
        return false;
    }

    @Override
    public void addWidgetTriggered() {

    }

    @Override
    public boolean exitEditMode() {
        // Reports success without doing anything.
        return true;
    }

    @Override
    public ArrayList menuOpening(String menuId, Widget widget, ArrayList customItems, String visualizationId, boolean filterSelected) {
        // No custom menu items are supplied.
        return null;
    }

    @Override
    public void promptForUnsavedChanges(DashboardView dashboardView, IDashboardDocument dashboardHolder) {

    }

    @Override
    public boolean canConfigureTileProvider() {return false;}

    @Override
    public void configureTileProvider(CPViewBase parentView, CPPopupPosition itemPopupPosition,
                                      ExecutionBlock refreshCallback) {

    }

    @Override
    public boolean isTileProviderConfigured() {
        // Reports the tile provider as configured, while canConfigureTileProvider is false and
        // configureTileProvider does nothing.
        return true;
    }

    @Override
    public String getTileProviderConfigurationMessage() {
        return null;
    }

    @Override
    public boolean getCanAddDataSources() {
        return false;
    }

    @Override
    public boolean canDashboardViewEditDashboard() {
        return false;
    }

    @Override
    public boolean canDashboardViewAddVisualization() {
        return false;
    }

    /**
     * Menu, save, refresh, every export option, data source editing, cancel, visualization change
     * and interactions are all hidden here and in the methods that follow.
     */
    @Override
    public boolean showMenu() {
        return false;
    }

    @Override
    public boolean showSave() {
        return false;
    }

    @Override
    public boolean showRefresh() {
        return false;
    }

    @Override
    public boolean showExportImage() {
        return false;
    }

    @Override
    public boolean showExportToPowerPoint() {
        return false;
    }

    @Override
    public boolean showExportToPDF() {
        return false;
    }

    @Override
    public boolean showEditDataSource() {
        return false;
    }

    @Override
    public boolean showChangeDataSource() {
        return false;
    }

    @Override
    public boolean showCancel() {
        return false;
    }

    @Override
    public boolean showChangeVisualization() {
        return false;
    }

    @Override
    public boolean showInteractions() {
        return false;
    }

    @Override
    public void customizeDateFilterMenuItems(ArrayList permanentItems, Action permanentDateFilterChanged) {

    }

    @Override
    public boolean canCustomizeWidgetBackgroundColor() {
        return false;
    }

    @Override
    public boolean showExportToCsv() {
        return false;
    }

    @Override
    public String getMapImageryUrl() {return null;}

    @Override
    public String getMapImageryProviderToken() {return "";}

    @Override
    public boolean canAddDashboardFilter() {
        return false;
    }

    @Override
    public boolean showDashboardHeader() {
        // The dashboard header and the date and dashboard filter adders are turned off.
        return false;
    }

    @Override
    public boolean canAddDateFilter() {
        return false;
    }

    @Override
    public boolean canConfigureDataSource(String dataSourceId) {
        return false;
    }

    @Override
    public WidgetErrorState widgetDataRequesting(Widget w) {
        // Gives a null error state for every widget data request.
        return null;
    }

    @Override
    public boolean showExportToExcel() {
        return false;
    }

    @Override
    public boolean showStatisticalFunctions() {
        return false;
    }

    @Override
    public boolean showDateFilterMenu() {
        // Unlike the other show flags here, the date filter menu stays available.
        return true;
    }

    @Override
    public Object getAssets() {return null;}


    @Override
    public boolean showGlobalFilters() {
        // Global and visualization filter visibility follow the wrapped delegate.
        return _dshDelegate.showGlobalFilters();
    }

    @Override
    public boolean showVisualizationFilters() {
        return _dshDelegate.showVisualizationFilters();
    }

    @Override
    public boolean isInExportMode() {
        return false;
    }

    @Override
    public MapImageryType getMapImageryType() {
        // Leaves the map imagery type unset.
        return MapImageryType.UNSET;
    }

    @Override
    public Widget fieldsInitializing(IDashboardDocument dashboardDocument, Widget w) {
        // Returns null instead of a widget during field initialization.
        return null;
    }

    @Override
    public void fieldsInitializing(ArrayList<Field> fieldsItems, IDashboardDocument dashboardDocument, BaseDataSourceItem dataSource) {

    }

    /**
     * The export, data, filter, linking, save, selector and editor notifications below have empty
     * bodies; getLinkedDashboard and showDashboardSelector never call their callbacks.
     */
    @Override
    public void viewTriggeredExportImage(CPView view, Bitmap rasterImage, String rasterImageName, int originalWidth, int originalHeight) {

    }

    @Override
    public void viewTriggeredExportDashboardData(CPView view, RPExportDashboardObject rp) {

    }

    @Override
    public void dashboardFiltersUpdated(ArrayList dashboardFilters) {

    }

    @Override
    public void getLinkedDashboard(String dashboardId, final ObjectBlock callback) {

    }

    @Override
    public void releaseLinkedDashboard(String linkedDashboardId) {

    }

    @Override
    public void dataReceived() {

    }

    @Override
    public void dashboardViewSaveDashboard(DashboardView dashboardView, IDashboardDocument dashboardHolder, boolean isSaveAs) {

    }

    @Override
    public void showDashboardSelector(CPView sender, final ObjectBlock selectorCallback) {

    }

    @Override
    public boolean canSaveAs() {
        return false;
    }

    @Override
    public void enterEditMode() {

    }

    @Override
    public String getDefaultCustomVisualization() {
        return null;
    }

    @Override
    public boolean isMinimizeEnabled() {
        return false;
    }

    @Override
    public void maximizedWidgetChanged() {

    }

    @Override
    public void updateCustomVisualizations(ArrayList customVisualizations) {

    }

    @Override
    public void widgetEditorClosed(boolean isNew, Widget widget, boolean isCancelled) {

    }

    @Override
    public WidgetEditorClosingAction widgetEditorClosing(boolean isNew, Widget widget) {
        // Null is returned for both the editor closing and editor opening actions.
        return null;
    }

    @Override
    public void widgetEditorOpened(boolean isNew, Widget widget) {

    }

    @Override
    public WidgetEditorOpeningAction widgetEditorOpening(boolean isNew, Widget widget) {
        return null;
    }

    @Override
    public void closeDashboardView() {

    }
}
