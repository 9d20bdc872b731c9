package com.lorvotor.controls;

/**
 * The action to take when the editor is opening.
 * 
 */
public class WidgetEditorOpeningAction
{
	/**
	 * Creates an opening action.
	 * 
	 * @param cancel
	 *            Whether to cancel the request.
	 */
	public WidgetEditorOpeningAction(boolean cancel)
	{
		setCancel(cancel);
	}

	/**
	 * Set only through the constructor, so it cannot change afterwards.
	 */
	private boolean _cancel;

	/**
	 * Whether to cancel the request.
	 */
	private boolean setCancel(boolean value)
	{
		_cancel = value;
		return value;
	}

	public boolean getCancel()
	{
		return _cancel;
	}
}
