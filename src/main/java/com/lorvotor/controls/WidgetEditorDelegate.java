package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

/**
 * A delegate utilized to manage interface changes as a result of changes to the widget's data.
 * 
 */
public interface WidgetEditorDelegate
{
	/**
	 * Registers a change that can be undone and redone.
	 * 
	 * @param undo
	 *            The block that undoes the change.
	 * @param redo
	 *            The block that redoes the change.
	 */
	void addUndoRedoChange(ExecutionBlock undo, ExecutionBlock redo);

	/**
	 * Indicates whether calculated fields can be added.
	 * 
	 * @return True if calculated fields can be added and False otherwise.
	 */
	boolean canAddCalculatedFields();

	/**
	 * Indicates whether post calculated fields can be added.
	 * 
	 * @return True if post calculated fields can be added and False otherwise.
	 */
	boolean canAddPostCalculatedFields();

	/**
	 * Cancels the pending data reload.
	 */
	void cancelReloadData();

	/**
	 * Gets the provider metadata.
	 * 
	 * @return The provider metadata.
	 */
	ProviderMetadata getProviderMetadata();

	/**
	 * Gets the widget wrapper proxy.
	 * 
	 * @return The widget wrapper proxy.
	 */
	WidgetWrapper getWidgetProxy();

	/**
	 * Gets an instance of the RPEditorXmlaSchema used for editing xmla widgets.
	 * 
	 * @return An instance of the RPEditorXmlaSchema used for editing xmla widgets.
	 */
	RPEditorXmlaSchema getXmlaSchema();

	/**
	 * Indicates if a particular visualization type can be change to.
	 * 
	 * @param visualizationType
	 *            The visualization type name to check.
	 * @return True if the visualization type is enabled, otherwise returns False.
	 */
	boolean isVisualizationTypeEnabled(String visualizationType);

	/**
	 * Notifies when a widget's data request starts.
	 */
	void notifyDataRequestStarted();

	/**
	 * Notifies when a widget's data request ends.
	 */
	void notifyDataRequestCompleted();

	/**
	 * Notifies when a widget's data request fails.
	 */
	void notifyDataRequestFailed();

	/**
	 * Notifies that the theme of the widget being edited has been updated.
	 */
	void notifyThemeUpdated();

	/**
	 * Notifies that the widget being edited has been updated and the dashboard can be saved.
	 * 
	 */
	void notifyWidgetUpdated(boolean value);
	
	/**
	 * Notifies that a resource has been received.
	 */
	void resourceReceived();
	
	/**
	 * Requests data reload for the widget being edited.
	 */
	void reloadWidgetData();

	/**
	 * Informs that the widget has just drilled up on a dimension.
	 */
	void widgetDrilledUp();

	/**
	 * Notifies that the widget schema has changed.
	 */
	void schemaChanged();

	/**
	 * Shows the server-side aggregation options dialog.
	 * 
	 * @param object
	 *            The source object from where the dialog will be displayed.
	 * @param alignBottom
	 *            The alignment option for the dialog.
	 * @param informServerCopy
	 *            The block to execute from the dialog.
	 */
	void showServerSideAggregationDialog(CPViewBase object, boolean alignBottom, ExecutionBlock informServerCopy);

	/**
	 * Indicates whether statistical functions should be shown when the user is editing a calculated field.
	 * 
	 * @return Whether statistical functions should be shown when the user is editing a calculated field.
	 */
	boolean showStatisticalFunctions();
	
	/**
	 * Requests that the UI will be notified that data has been requested.
	 */
	void retrievingData();
}
