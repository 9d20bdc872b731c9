/*
 * Event data holding one error message string, set by the constructor; the setter returns the
 * value it stores.
 */
package com.lorvotor.mobile.controls;

class ErrorMessageDisplayingEventArgs extends EventArgs
{
	public ErrorMessageDisplayingEventArgs(String errorMessage)
	{
		this.setErrorMessage(errorMessage);
	}

	private String _errorMessage;
	public String setErrorMessage(String value)
	{
		this._errorMessage = value;
		return value;
	}

	public String getErrorMessage()
	{
		return this._errorMessage;
	}
}
