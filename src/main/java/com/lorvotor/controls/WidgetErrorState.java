package com.lorvotor.controls;

/**
 * The error state that should be shown to the user.
 * 
 */
public class WidgetErrorState
{
	/**
	 * Creates an error state with the given message.
	 * 
	 * @param errorMessage
	 *            The error state to be displayed to the user.
	 */
	public WidgetErrorState(String errorMessage)
	{
		setErrorMessage(errorMessage);
	}

	/**
	 * Set only through the constructor. It can be null if null was passed.
	 */
	private String _errorMessage;

	/**
	 * The error state to be displayed to the user.
	 */
	private String setErrorMessage(String value)
	{
		_errorMessage = value;
		return value;
	}

	public String getErrorMessage()
	{
		return _errorMessage;
	}
}
