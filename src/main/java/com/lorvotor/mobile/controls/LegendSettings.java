package com.lorvotor.mobile.controls;

import android.graphics.Typeface;

/**
 * Class to store legend settings.
 * All property setters mark the settings as dirty.
 */
public class LegendSettings
{
	//region Constructor
	
	/**
	 * Constructor.
	 */
	public LegendSettings()
	{
	}
	
	//endregion Constructor
	
	//region Public - Interface
	
	/**
	 * The boolean value defines the horizontal mode.
	 */
	private boolean _isHorizontal;
	/**
	 * Gets a boolean value that determines whether the legend is currently oriented horizontally.
	 * @return A boolean value that determines whether the legend is currently oriented horizontally.
	 */
	public boolean getIsHorizontal()
	{
		return _isHorizontal;
	}
	/**
	 * Sets a boolean value that determines whether the legend is currently oriented horizontally.
	 * @param value - A boolean value that indicates whether the legend should be oriented horizontally.
	 */
	public void setIsHorizontal(boolean value)
	{
		_isHorizontal = value;
		// Every setter sets the dirty flag, even when the value is unchanged. LegendItemAdapter
		// restyles labels on each getView call while the flag stays set.
		_isDirty = true;
	}
	
	/**
	 * The typeface settings.
	 */
	private Typeface _typeface;
	/**
	 * Gets the typeface settings of the legend.
	 * @return The typeface settings of the legend.
	 */
	public Typeface getTypeface()
	{
	  return _typeface;	
	}
	/**
	 * Sets the typeface settings of the legend.
	 * @param value - The typeface settings of the legend.
	 */
	public void setTypeface(Typeface value)
	{
	  _typeface = value;
	  _isDirty = true;
	}
	
	/**
	 * The text size.
	 */
	private double _textSize;
	/**
	 * Gets the text size settings of the legend.
	 * @return The text size settings of the legend.
	 */
	public double getTextSize()
	{
	  // LegendItemAdapter applies this in raw pixels, so it must already be in px. It is 0 until
	  // set.
	  return _textSize;	
	}
	/**
	 * Sets the text size of the legend.
	 * @param value - The text size of the legend.
	 */
	public void setTextSize(double value)
	{
	  _textSize = value;
	  _isDirty = true;
	}
	
	/**
	 * The text color.
	 */
	private int _textColor;
	/**
	 * Gets the text color settings of the legend.
	 * @return The text color settings of the legend.
	 */
	public int getTextColor()
	{
	  // Passed straight to TextView.setTextColor as a packed color int.
	  return _textColor;	
	}
	/**
	 * Sets the text color of the legend.
	 * @param value - The text color of the legend.
	 */
	public void setTextColor(int value)
	{
	  _textColor = value;
	  _isDirty = true;
	}

	/**
	 * The dirty boolean.
	 */
	private boolean _isDirty;
	/**
	 * Gets the boolean value that determines whether the settings are modified or not.
	 * @return The boolean value that determines whether the settings are modified or not.
	 */
	public boolean getIsDirty()
	{
	  return _isDirty;	
	}
	/**
	 * Sets the boolean value that determines whether the settings are modified or not.
	 * @param value - The boolean value that determines whether the settings are modified or not.
	 */
	public void setIsDirty(boolean value)
	{
		// This is the only way to clear the flag. Until it is called with false, every getView
		// call pushes the styles again.
		_isDirty = value;
	}
	
	//endregion Public - Interface
}
