package com.lorvotor.mobile.controls;

/**
 * Represents a target that supplies actions to a toolbar.
 */
public interface IToolbarTarget {
	/**
	 * Gets a function that can be invoked when an event fires that could 
	 *  involve the availability of an action.
	 */
	Action getInvalidateActions();
	/**
	 * Sets a function that can be invoked when an event fires that could 
	 *  involve the availability of an action.
	 */
	Action setInvalidateActions(Action value);
	/**
	 * Gets a function that can be invoked externally when a command has
	 *  been called.
	 */
	Action__1<ToolCommand> getCommandCompleted();
	/**
	 * Sets a function that can be invoked externally when a command has
	 *  been called.
	 */
	Action__1<ToolCommand> setCommandCompleted(Action__1<ToolCommand> value);
	/**
	 * Gets the actions the target wants shown in the toolbar.
	 */
	ToolActionInfo[] getDesiredToolbarActions();
	/**
	 * Called before a command executes. The returned ToolCommandExecutionState reports how the
	 * target handled it.
	 */
	ToolCommandExecutionState onToolCommandExecuting(ToolCommand command);
	/**
	 * Listener add and remove methods come in matched pairs for command availability and command
	 * state changes. Remove a listener by passing the same instance that was added.
	 */
	void addCommandAvailabilityListener(ICommandAvailabilityListener l);
	void removeCommandAvailabilityListener(ICommandAvailabilityListener l);
	void addCommandStateChangedListener(ICommandStateChangedListener l);
	void removeCommandStateChangedListener(ICommandStateChangedListener l);
	/**
	 * Hands the target a context accessor. dismissContextAccessor withdraws the same accessor when
	 * it is no longer offered.
	 */
	void provideContextAccessor(IToolbarContextAccessor value);
	void dismissContextAccessor(IToolbarContextAccessor value);
}
