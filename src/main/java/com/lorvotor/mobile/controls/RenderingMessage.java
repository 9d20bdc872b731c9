package com.lorvotor.mobile.controls;

/**
 * A message datatype that can signal areas of the screen should be updated
 */
class RenderingMessage extends Message
{
	/**
	 * Identifies which screen area the message concerns.
	 */
	private String _areaId;

	public String getAreaID()
	{
		return _areaId;
	}
	public String setAreaID(String value)
	{
		return _areaId = value;
	}

	/**
	 * Tells whether that area needs a refresh.
	 */
	private boolean _refreshRequired;

	public boolean getRefreshRequired()
	{
		return _refreshRequired;
	}
	public boolean setRefreshRequired(boolean value)
	{
		return _refreshRequired = value;
	}
}
