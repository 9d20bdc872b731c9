package com.lorvotor.controls;

/**
 * The action to take when the editor is closing.
 * 
 */
public class WidgetEditorClosingAction
{
	/**
	 * Creates a closing action.
	 * 
	 * @param cancel
	 *            Whether to cancel the request.
	 * @param resetWidget
	 *            True to reset the widget data, False to not reset the widget data.
	 */
	public WidgetEditorClosingAction(boolean cancel, boolean resetWidget)
	{
		setCancel(cancel);
		setResetWidget(resetWidget);
	}

	/**
	 * Setters are private, so the values are fixed once constructed.
	 */
	private boolean _cancel;

	/**
	 * Whether to cancel the request.
	 */
	private boolean setCancel(boolean value)
	{
		_cancel = value;
		// Returns the stored value, as the getter would.
		return value;
	}

	public boolean getCancel()
	{
		return _cancel;
	}

	private boolean _resetWidget;

	/**
	 * Whether to reset the widget.
	 */
	private boolean setResetWidget(boolean value)
	{
		_resetWidget = value;
		return value;
	}

	public boolean getResetWidget()
	{
		return _resetWidget;
	}
}
