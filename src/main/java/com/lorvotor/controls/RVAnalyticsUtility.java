/*
 * A per-context analytics logger, looked up through CPContextManager under contextManagerKey.
 * Every log method has an empty body, so calling any of them on this class records nothing.
 */
package com.lorvotor.controls;

public class RVAnalyticsUtility
 {
	/**
	 * The key under which each context registers its instance. instance() passes it to
	 * CPContextManager.resolveManager.
	 */
	public static String contextManagerKey = "RVAnalyticsUtility";
	public static RVAnalyticsUtility instance(String contextId)
	{
		// Casts whatever manager is registered for this key. A different type stored under the key
		// would throw ClassCastException here.
		return (RVAnalyticsUtility)CPContextManager.resolveManager(contextId, contextManagerKey);
	}
	private String _contextId;
	protected String getContextId()
	{
		return _contextId;
	}
	/**
	 * Keeps the context id so getContextId can return it. None of the log methods in this class
	 * read it.
	 */
	public RVAnalyticsUtility(String contextId)
	{
		_contextId = contextId;
	}
	public void logAnnotatedImage()
	{
	}
	
	public void logDashboardExportedToImage()
	{
	}
	public void logConnectedBigQueryML()
	{
	}
	public void logConnectedAzureML()
	{
	}
	public void logEnabledLinearRegression()
	{
	}
	public void logDisabledLinearRegression()
	{
	}
	public void logEnabledForecasting()
	{
	}
	public void logDisabledForecasting()
	{
	}
	public void logEnabledOutliers()
	{
	}
	public void logDisabledOutliers()
	{
	}
	public void logUpdatedCalculatedField()
	{
	}
	/**
	 * The data source type argument is accepted but not read by this body.
	 */
	public void logUsedDataSource(String dataSourceType)
	{
	}
	public void logExportedFormat(String formatString)
	{
	}
	/**
	 * The interval argument is accepted but not read by this body.
	 */
	public void logUpdatedRefreshInterval(int interval)
	{
	}
	public void logWidgetEditorRedo()
	{
	}
	public void logWidgetEditorUndo()
	{
	}
	public void logDashboardRedo()
	{
	}
	public void logDashboardUndo()
	{
	}
	public void logRefreshedWidgetEditor()
	{
	}
	public void logDashboardRefreshed()
	{
	}
	public void logDrilledUp()
	{
	}
	public void logDrilledDown()
	{
	}
	public void logDashboardChangedTheme(String theme)
	{
	}
	public void logDashboardChangedLayout()
	{
	}
	public void logLinkedDashboard()
	{
	}
	public void logSavedAsDashboard()
	{
	}
	public void logSavedDashboard()
	{
	}
	public void logExportedDashboard()
	{
	}
	public void logStartedDataBlend()
	{
	}
	public void logDuplicatedWidget()
	{
	}
	public void logPastedWidget()
	{
	}
	public void logCopiedWidget()
	{
	}
	public void logMaximizedWidget()
	{
	}
	public void logChangedVisualizationType()
	{
	}
	public void logAddedDataBlend()
	{
	}
	public void logAddedFilter()
	{
	}
	public void logRemovedFilter()
	{
	}
	public void logAddedWidget()
	{
	}
	public void logRemovedWidget()
	{
	}
	public void logChangedDataSource()
	{
	}
	public void logAddedDataSource()
	{
	}
	public void logChangedGlobalFilter()
	{
	}
	public void logCreatedWidget(String widgetType)
	{
	}
}
