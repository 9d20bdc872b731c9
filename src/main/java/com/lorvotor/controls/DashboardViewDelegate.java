/*
 * Contract a host implements for a dashboard view. It supplies map imagery settings and a long set
 * of boolean switches for features such as refresh, menus, filters, exports, editing and
 * calculated fields. It also receives callbacks for exports, the widget editor lifecycle, filter
 * and data updates, saving, closing and linked dashboards. The widget editor has paired hooks: the
 * "-ing" calls return a WidgetEditorOpeningAction or WidgetEditorClosingAction, and the "-ed"
 * calls return nothing.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;

import java.util.ArrayList;

public interface DashboardViewDelegate
{
    /**
     * The result is passed back through handler, an ObjectBlock whose invoke takes a single
     * Object, not as a return value.
     */
    public void showDashboardSelector(CPView sender, ObjectBlock handler);

    public String getMapImageryUrl();

    public MapImageryType getMapImageryType();

    public String getMapImageryProviderToken();

    public boolean createdFromFile();

    public boolean isInExportMode();

    public boolean showRefresh();

    public boolean showMenu();

    public boolean showInteractions();

    public boolean showGlobalFilters();

    public boolean showChangeDataSource();

    public boolean showChangeVisualization();

    public boolean showDataBlending();

    public boolean showChangeTheme();

    public boolean showEditDataSource();

    public boolean showExportToPDF();

    public boolean showExportToExcel();

    public boolean showExportImage();

    public boolean showExportToPowerpoint();

    public boolean isDashboardLinkingEditorEnabled();

    public boolean isPreviewDataInEditorEnabled();

    public boolean isMinimizeEnabled();

    public boolean crosshairsEnabled();

    public boolean hoverTooltipsEnabled();

    public boolean launchExportImageOnStartUp();

    public boolean showMachineLearningModelsIntegration();

    public boolean showStatisticalFunctions();

    public boolean canDuplicateVisualization();

    public boolean canCopyVisualization();

    public boolean canDashboardViewEditDashboard();

    public boolean canDashboardViewAddVisualization();

    public boolean canCustomizeWidgetBackgroundColor();

    public boolean showDashboardHeader();

    public boolean canAddDateFilter();

    public boolean canAddDashboardFilter();

    public boolean canAddCalculatedFields();

    /**
     * The only feature switch that takes an argument, so the answer can differ for each data
     * source id.
     */
    public boolean canConfigureDataSource(String id);

    public boolean canMaximizeVisualization();

    public boolean canAddPostCalculatedFields();

    public boolean canSaveAs();

    /**
     * Export overload carrying an already rendered Bitmap with its export name and pixel size.
     */
    public void viewTriggeredExportImage(CPView sender, Bitmap bitmap, String exportName, int width, int height);

    /**
     * Export overload carrying an RPExportDashboardObject instead of a bitmap.
     */
    public void viewTriggeredExportImage(CPView sender, RPExportDashboardObject dashboardData);

    public void viewTriggeredExportDashboardData(CPView sender, RPExportDashboardObject dashboardData);

    public void widgetEditorClosed(boolean isNew, Widget widget, boolean didSave);

    public WidgetEditorClosingAction widgetEditorClosing(boolean isNew, Widget widget);

    public void widgetEditorOpened(boolean isNew, Widget widget);

    public WidgetEditorOpeningAction widgetEditorOpening(boolean isNew, Widget widget);

    /**
     * The raw ArrayList does not declare its element type.
     */
    public void dashboardFiltersUpdated(ArrayList dashboardFilters);

    public void dataReceived();

    public void addWidgetTriggered(String modelId);

    /**
     * Called once for each widget, which gets back its own WidgetErrorState.
     */
    public WidgetErrorState widgetDataRequesting(Widget widget);

    public void maximizedWidgetChanged();

    public void closeDashboardView();

    /**
     * promptUserToSave tells the host whether the user should be asked before saving.
     */
    public void dashboardViewSaveDashboard(DashboardView sender, DashboardDocument model, boolean promptUserToSave);

    public void promptForUnsavedChanges(DashboardView sender, DashboardDocument model);

    /**
     * The linked dashboard is delivered asynchronously through block, keyed by dashboardId.
     */
    public void getLinkedDashboard(String dashboardId, ObjectBlock block);
}
