/*
 * Turns each dashboard, visualization and machine-learning action reported through the base class
 * into an analytics event made of a category, an action and an optional label, tagged with this
 * instance's context id. Every override except logUpdatedRefreshInterval forwards to one of the
 * two private logAnalytics overloads, which add getContextId() and call
 * EMGoogleAnalyticsUtility.registerEvent. The refresh-interval event goes to its own registration
 * method instead. The class declares no fields, so no call depends on an earlier one.
 */
package com.lorvotor.controls;

public class AppRVAnalyticsUtility extends RVAnalyticsUtility
{
    public AppRVAnalyticsUtility(String contextId) {
        // The context id is handed to the superclass, and each event below reads it back through
        // getContextId() at call time rather than keeping a copy here.
        super(contextId);
    }

    @Override
    public void logDashboardUndo() {
        // Undo and redo share categoryDashboards and actionEdited and differ only in label. The
        // widget-editor versions further down reuse the same labels under categoryVisualizations,
        // so the category alone separates a dashboard undo from a widget-editor undo.
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelUndo);
    }

    @Override
    public void logDashboardChangedTheme(String theme) {
        // The caller's theme string becomes the label unchanged, so a null or empty theme reaches
        // registerEvent as given; logUsedDataSource, logCreatedWidget and logExportedFormat pass
        // their argument through in the same way.
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionChangedTheme, theme);
    }

    @Override
    public void logDashboardRedo() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelRedo);
    }

    @Override
    public void logDashboardRefreshed() {
        // An explicit null label still selects the three-argument helper and registerEvent
        // overload, unlike two-argument calls such as logAddedDataSource; the overload is fixed at
        // compile time by argument count, not by the label's value.
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboardViewer, EMGoogleAnalyticsConstants.actionRefreshed, null );
    }

    @Override
    public void logDashboardChangedLayout() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelChangedLayout);
    }

    @Override
    public void logDashboardExportedToImage() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionExported, EMGoogleAnalyticsConstants.labelImage);
    }

    @Override
    public void logUsedDataSource(String dataSourceName) {
        logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionDatasourceUsed, dataSourceName);
    }

    @Override
    public void logCreatedWidget(String widgetName) {
        // The widget name is the label under categoryVisualizations with actionAdded, whereas
        // logAddedWidget records a dashboard edit, so a caller that invokes both gets two distinct
        // events.
        logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionAdded, widgetName);
    }

    @Override
    public void logAddedWidget() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelAddedWidget);
    }

    @Override
    public void logRemovedWidget() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelRemovedWidget);
    }

    @Override
    public void logDuplicatedWidget() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelDuplicatedWidget);
    }

    @Override
    public void logCopiedWidget() {
        // A copy is logged under categoryVisualizations with no label, while a paste is a
        // dashboard edit with labelPastedWidget, so the two halves of a copy-paste land in
        // different categories.
        logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionCopied,null );
    }

    @Override
    public void logPastedWidget() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelPastedWidget);
    }

    @Override
    public void logMaximizedWidget() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboardViewer, EMGoogleAnalyticsConstants.actionMaximizedVisualization, null);
    }

    @Override
    public void logAddedDataBlend() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelDataBlend);
    }

    @Override
    public void logStartedDataBlend() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelStartDataBlend);
    }

    @Override
    public void logUpdatedRefreshInterval(int seconds) {
        // Bypasses both logAnalytics helpers: the seconds value goes as an int with the context
        // id, so no category, action or label is chosen here and a zero or negative interval is
        // forwarded as is.
        EMGoogleAnalyticsUtility.registerRefreshIntervalEvent(this.getContextId(), seconds);
    }

    @Override
    public void logAddedDataSource() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionDashboardAddDataSource);
    }

    @Override
    public void logUpdatedCalculatedField() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelCalculatedField);
    }

    @Override
    public void logAddedFilter() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelAddedFilter);
    }

    @Override
    public void logChangedVisualizationType() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboardViewer, EMGoogleAnalyticsConstants.actionDashboardViewerChangeVisualizationType);
    }

    @Override
    public void logRefreshedWidgetEditor() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionRefreshed);
    }

    @Override
    public void logChangedDataSource() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelChangedDataSource);
    }

    @Override
    public void logRemovedFilter() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelRemovedFilter);
    }

    @Override
    public void logChangedGlobalFilter() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboardViewer, EMGoogleAnalyticsConstants.actionDashboardViewerChangeGlobalFilter);
    }

    @Override
    public void logConnectedAzureML() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionConnectedAzureML);
    }

    @Override
    public void logConnectedBigQueryML() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionConnectedBigQueryML);
    }

    @Override
    public void logAnnotatedImage() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionExported, EMGoogleAnalyticsConstants.labelImageAnnotated);
    }

    @Override
    public void logLinkedDashboard() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboardViewer, EMGoogleAnalyticsConstants.actionDashboardViewerDashboardLinked);
    }

    @Override
    public void logDrilledDown() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboardViewer, EMGoogleAnalyticsConstants.actionDashboardViewerDrillDown);
    }

    @Override
    public void logDrilledUp() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboardViewer, EMGoogleAnalyticsConstants.actionDashboardViewerDrillUp);
    }

    @Override
    public void logWidgetEditorUndo() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelUndo);
    }

    @Override
    public void logWidgetEditorRedo() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelRedo);
    }

    @Override
    public void logDisabledForecasting() {
        // Forecasting, linear regression and outliers each keep one action and switch only the
        // label, so turning forecasting on and then off yields actionForecasting with
        // labelEnabled, then actionForecasting with labelDisabled.
        logAnalytics(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionForecasting, EMGoogleAnalyticsConstants.labelDisabled);

    }

    @Override
    public void logEnabledForecasting() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionForecasting, EMGoogleAnalyticsConstants.labelEnabled);
    }

    @Override
    public void logDisabledLinearRegression() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionLinearRegression, EMGoogleAnalyticsConstants.labelDisabled);
    }

    @Override
    public void logEnabledLinearRegression() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionLinearRegression, EMGoogleAnalyticsConstants.labelEnabled);
    }

    @Override
    public void logDisabledOutliers() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionOutliers, EMGoogleAnalyticsConstants.labelDisabled);
    }

    @Override
    public void logEnabledOutliers() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryMachineLearning, EMGoogleAnalyticsConstants.actionOutliers, EMGoogleAnalyticsConstants.labelEnabled);
    }

    @Override
    public void logExportedDashboard() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionExported, EMGoogleAnalyticsConstants.labelDashboard);
    }

    @Override
    public void logExportedFormat(String format) {
        // The label is supplied by the caller here, whereas logExportedDashboard uses the fixed
        // labelDashboard under the same category and action.
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionExported, format);
    }

    @Override
    public void logSavedDashboard() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionDashboardSave);
    }

    @Override
    public void logSavedAsDashboard() {
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionDashboardSaveAs);
    }

    /**
     * Sends a two-part event with no label at all, prefixed with the context id read on each call.
     */
    private void logAnalytics(String category, String action)
    {
        EMGoogleAnalyticsUtility.registerEvent(this.getContextId(), category, action);
    }

    /**
     * Sends a three-part event whose label may be null, as several callers above pass it.
     */
    private void logAnalytics(String category, String action, String label)
    {
        EMGoogleAnalyticsUtility.registerEvent(this.getContextId(), category, action, label);
    }
}
