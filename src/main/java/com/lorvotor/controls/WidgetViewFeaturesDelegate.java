/*
 * Declares the capability switches a host supplies to the widget view. Most are plain yes or no
 * checks for editing, copying, filters, calculated fields, menus, exports and data-source actions.
 * Others are checks keyed by visualization type or provider name, lookups that answer later
 * through an ObjectBlock callback, and the map imagery settings.
 */
package com.lorvotor.controls;

/**
 * delegate class for the WidgetView
 *
 */
public interface WidgetViewFeaturesDelegate{

    boolean canMaximizeVisualization();

    boolean canEdit();

    boolean canAddDashboardFilter();

    boolean canAddDateFilter();

    boolean canAddCalculatedFields();

    boolean canAddPostCalculatedFields();

    boolean canCopy();

    boolean canDuplicate();

    boolean showMenu();

    boolean showRefresh();

    boolean showExportImage();

    boolean showExportToExcel();

    boolean isMinimizeEnabled();

    boolean showStatisticalFunctions();

    boolean showMachineLearningModelsIntegration();

    boolean showChangeVisualization();

    boolean canCustomizeWidgetBackgroundColor();

    boolean showEditDataSource();

    boolean showChangeDataSource();

    boolean showDataBlending();

    boolean isVisualizationTypeEnabled(String visualizationType);

    boolean isDashboardLinkingEditorEnabled();

    boolean isPreviewDataInEditorEnabled();

    boolean canConfigureDataSource(String providerName);

    /**
     * Asynchronous: the linked dashboard is delivered through the completion block rather than
     * returned.
     */
    void getLinkedDashboard(String dashboardId, ObjectBlock completion);

    void showDashboardSelector(CPView view, ObjectBlock completion);

    boolean crosshairsEnabled();

    boolean hoverTooltipsEnabled();

    String getMapImageryUrl();

    String getMapImageryProviderToken();

    MapImageryType getMapImageryType();

}
