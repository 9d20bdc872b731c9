package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;

import java.util.ArrayList;
import com.lorvotor.mobile.controls.Action;

/**
 The base dashboard view delegate.
 */

public interface BaseDashboardViewDelegate
{
    /**
     Returns whether the current user is able to save the currently
     displayed dashboard.
     */
    boolean showSave();

    /**
     Returns whether the current user is able to cancel editing
     the current dashboard.
     */
    boolean showCancel();

    /**
     Returns true if export to pdf button should be displayed.
     */
    boolean showExportToPDF();

    /**
     Returns true if export to excel button should be displayed.
     */
    boolean showExportToExcel();

    /**
     Returns true if export to csv button should be displayed.
     */
    boolean showExportToCsv();

    /**
     Returns true if export to power point button should be displayed.
     */
    boolean showExportToPowerPoint();

    /**
     Returns true if export image button should be displayed.
     */
    boolean showExportImage();

    /**
     Returns true if hover tooltips are enabled.
     */
    boolean hoverTooltipsEnabled();

    /**
     Returns true if crosshairs are enabled.
     */
    boolean crosshairsEnabled();

    /**
     Returns true if cross filtering is enabled.
     */
    boolean crossFilteringEnabled();

    /**
     Returns true only if the created dashboard were from an exported file.
     */
    boolean createdFromFile();

    /**
     Returns true, if it is allowed for the user to add a widget.
     */
    boolean canDashboardViewAddVisualization();

    /**
     Returns true, if it is allowed for the user to edit the current dashboard.
     */
    boolean canDashboardViewEditDashboard();

    /**
     Returns true if the user is able to maximize while is editing the dashboard.
     */
    boolean canMaximizeVisualization();

    /**
     Returns true if the user is able to minimize from maximized widget while is editing the dashboard.
     */
    boolean isMinimizeEnabled();

    /**
     Return false to hide the menu.
     */
    boolean showMenu();

    /**
     Return false to hide the refresh action.
     */
    boolean showRefresh();

    /**
     navigate away from the dashboard and if editing without saving
     */
    void closeDashboardView();

    /**
     Return true if Export to image(data) in view mode will be enabled
     */
    boolean isInExportMode();

    /**
     Called when an image is going to be exported.
     @param image The image
     @param title The title of the exported image
     @param width The image width
     @param height The image height
     */
    void viewTriggeredExportImage(CPView view, Bitmap image, String title, int width, int height);


    /**
     Returns the custom visualizations.
     */
    ArrayList getCustomVisualizations();

    /**
     Updates the custom visualizations.
     */
    void updateCustomVisualizations(ArrayList customVisualizations);

    /**
     Called when dashboard data is going to be exported.
     */
    void viewTriggeredExportDashboardData(CPView view, RPExportDashboardObject exportedInfos);

    /**
     Occurs when dashboard filters updated.
     @param dashboardFilters The dashboard filters array.
     */
    void dashboardFiltersUpdated(ArrayList dashboardFilters);

    /**
     Occurs when the maximized widget changes.
     */
    void maximizedWidgetChanged();

    /**
     Occurs when a widget is going to show loading logic.
     */
    WidgetErrorState widgetDataRequesting(Widget widget);

    /**
     Occurs when the data requested returns.
     */
    void dataReceived();

    /**
     Occurs when the editor is opening.
     */
    WidgetEditorOpeningAction widgetEditorOpening(boolean isNew, Widget widget);

    /**
     Occurs when the editor is opened.
     */
    void widgetEditorOpened(boolean isNew, Widget widget);

    /**
     Occurs when the editor close.
     */
    void widgetEditorClosed(boolean isNew, Widget widget, boolean shouldSave);

    /**
     Occurs when the editor is closing.
     */
    WidgetEditorClosingAction widgetEditorClosing(boolean isNew, Widget widget);

    /**
     * These methods have no default bodies, so every delegate must implement each one added here.
     * Returns whether the user may add a dashboard filter.
     */
    boolean canAddDashboardFilter();

    /**
     * Returns whether the user may add a date filter.
     */
    boolean canAddDateFilter();

    /**
     Customizes the date filter options to be displayed.
     @param mutableItems The items to customize.
     */
    void customizeDateFilterMenuItems(ArrayList mutableItems, Action action);

    /**
     * Returns whether Save As is offered.
     */
    boolean canSaveAs();

    /**
     * Returns whether changing the data source is offered.
     */
    boolean showChangeDataSource();

    /**
     * Returns whether editing the data source is offered.
     */
    boolean showEditDataSource();

    /**
     * Returns whether data blending is offered.
     */
    boolean showDataBlending();

    /**
     * Returns whether statistical functions are offered.
     */
    boolean showStatisticalFunctions();

    /**
     Allow changing visualization?
     */
    boolean showChangeVisualization();

    /**
     * Returns whether changing the theme is offered.
     */
    boolean showChangeTheme();

    /**
     * Returns whether the title is shown.
     */
    boolean showTitle();

    /**
     * Returns whether the description is shown.
     */
    boolean showDescription();

    /**
     * Returns whether global filters are shown.
     */
    boolean showGlobalFilters();

    /**
     * Returns whether the date filter menu is shown.
     */
    boolean showDateFilterMenu();

    /**
     * Returns whether interactions are shown.
     */
    boolean showInteractions();

    /**
     * Returns whether a visualization may be deleted.
     */
    boolean canDeleteVisualization();

    /**
     * Returns whether a visualization may be duplicated.
     */
    boolean canDuplicateVisualization();

    /**
     * Returns whether a visualization may be copied.
     */
    boolean canCopyVisualization();

    /**
     * Returns whether a visualization may be exported to a document.
     */
    boolean canExportVisualizationToDocument();

    /**
     * Returns whether visualization filters are shown.
     */
    boolean showVisualizationFilters();

    /**
     * Returns whether the widget background color may be customized.
     */
    boolean canCustomizeWidgetBackgroundColor();

    /**
     Returns the color for a series.
     */
    int getColorForSeries(Widget widget, int color, String categoryValue, String seriesValue);

    /**
     Gets the separator to use when combining multiple category values into a single string.
     */
    String getCategoryGroupingSeparator();

    /**
     Return bool if you want the title view to show
     */
    boolean showDashboardHeader();

    /**
     Returns the user token for the map imagery type.
     */
    String getMapImageryProviderToken();

    /**
     Returns the URL for the map imagery type.
     */
    String getMapImageryUrl();

    /**
     Returns the map imagery type.
     */
    MapImageryType getMapImageryType();

    /**
     Gets the linked dashboard when there are multiple linked dashboards configured.
     This will be called for each widget based on its configured linked dashboard.
     @param id id of the linked dashboard as set in the InteractionDashboard property of an interaction.
     @param completionHandler code block to be called when reference has the linked dashboard. Dismiss the block when reference is no longer needed.
     */
    void getLinkedDashboard(String id, ObjectBlock completionHandler);

    /**
     Release the reference retrieved from getLinkedDashboard
     @param id same id as retrieved from getLinkedDashboard
     */
    void releaseLinkedDashboard(String id);

    /**
     * Returns whether machine learning models integration is shown.
     */
    boolean showMachineLearningModelsIntegration();

    /**
     * Returns whether data preview is enabled in the editor.
     */
    boolean isPreviewDataInEditorEnabled();

    /**
     Returns true if dashboard linking editor should be enabled
     */
    boolean isDashboardLinkingEditorEnabled();

    /**
     Returns true if the tile provider is configured.
     */
    boolean isTileProviderConfigured();

    /**
     * Returns the message about tile provider configuration.
     */
    String getTileProviderConfigurationMessage();

    /**
     * Starts tile provider configuration from sender at popoverPosition. completedHandler is
     * called when it finishes.
     */
    void configureTileProvider(CPViewBase sender, CPPopupPosition popoverPosition, ExecutionBlock completedHandler);

    /**
     * Returns whether the user may configure the tile provider.
     */
    boolean canConfigureTileProvider();

    /**
     Returns whether the user may configure the data source with ID dataSourceId
     */
    boolean canConfigureDataSource(String dataSourceId);

    /** When overridden, showDashboardSelector can be implemented to show a list of dashboards from which to choose - and current dashboard can be replaced with a new dashboard.
     */
    void showDashboardSelector(CPView sender, ObjectBlock completionHandler);

    /**
     * Returns whether post calculated fields may be added.
     */
    boolean canAddPostCalculatedFields();

    /**
     * Returns whether calculated fields may be added.
     */
    boolean canAddCalculatedFields();

    /**
     * Called when adding a widget is triggered.
     */
    void addWidgetTriggered();

}
