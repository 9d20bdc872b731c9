/*
 * Holds a container object, supplies the toolbar actions for a SeriesViewer, and handles target
 * property changes and tool commands as they execute.
 */
package com.lorvotor.mobile.controls;

/*internal*/
interface IDataChartToolbarProvider
{
		Object getContainer();
		Object setContainer(Object value);
		ToolActionInfo[] getDesiredToolbarActions(SeriesViewer viewer);
		void onTargetPropertyChanged(SeriesViewer viewer, String propertyName, Object oldValue, Object newValue);
		ToolCommandExecutionState onToolCommandExecuting(SeriesViewer viewer, ToolCommand command);

}
