package com.lorvotor.mobile.controls;

/**
 * An interface for toolbar providers of domain charts.
 */
interface IDomainChartToolbarProvider {
	/**
	 * Gets the callback invoked when the state of a tool command changes.
	 */
	Action__1<ToolCommandStateChanged> getCommandChanged();
	/**
	 * Sets the callback invoked when the state of a tool command changes.
	 */
	Action__1<ToolCommandStateChanged> setCommandChanged(Action__1<ToolCommandStateChanged> value);
	/**
	 * This gets the original container object for the context of this toolbar provider.
	 */
	Object getContainer();
	/**
	 * This sets the original container object for the context of this toolbar provider.
	 */
	Object setContainer(Object value);
	/**
	 * Invoked when a tool command is about to be executed.
	 */
	ToolCommandExecutionState onToolCommandExecuting(IDomainChartLike imageChart, ToolCommand command);
	/**
	 * Invoked when a property of the target has changed.
	 */
	void onTargetPropertyChanged(IDomainChartLike imageChart, String propertyName, Object oldValue, Object value);
	/**
	 * Returns the toolbar actions desired for the given chart.
	 */
	ToolActionInfo[] getDesiredToolbarActions(IDomainChartLike imageChart, ToolActionInfo[] initialElements, HashSet__1<IToolbarContextAccessor> contexts);
}
