package com.lorvotor.mobile.controls;

/**
 * Per-pass category settings read by CategoryAxisRenderer.
 */
class CategoryAxisRenderingParameters extends AxisRenderingParametersBase
{

	/**
	 * getLabel bounds label indices by this count and wraps by it.
	 */
	private int _count ;

	/**
	 * Gets / sets the count.
	 */
	public int setCount(int value)
	{
		_count = value;
		return value;
	}
	public int getCount()
	{
		return _count;
	}

	private CategoryMode _categoryMode;

	/**
	 * Gets / Sets the categoryMode parameter for this rendering pass.
	 */
	public CategoryMode setCategoryMode(CategoryMode value)
	{
		_categoryMode = value;
		return value;
	}
	public CategoryMode getCategoryMode()
	{
		return _categoryMode;
	}

	private boolean _wrapAround;

	/**
	 * Gets / Sets the wrapping around option.
	 */
	public boolean setWrapAround(boolean value)
	{
		_wrapAround = value;
		return value;
	}
	public boolean getWrapAround()
	{
		return _wrapAround;
	}

	/**
	 * Zero suppresses the grouped minor lines when the mode is not MODE0.
	 */
	private int _mode2GroupCount;

	/**
	 * Gets / Sets the group count for mode2.
	 */
	public int setMode2GroupCount(int value)
	{
		_mode2GroupCount = value;
		return value;
	}
	public int getMode2GroupCount()
	{
		return _mode2GroupCount;
	}

	/**
	 * Negates the group centre shift of minor lines.
	 */
	private boolean _isInverted;

	/**
	 * Gets / Sets whether the axis is inverted.
	 */
	public boolean setIsInverted(boolean value)
	{
		_isInverted = value;
		return value;
	}
	public boolean getIsInverted()
	{
		return _isInverted;
	}
}
