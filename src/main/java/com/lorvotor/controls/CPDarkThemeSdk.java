/*
 * A theme whose colors and font names come from its constructor arguments. Each color and font
 * getter falls back to the CPThemeLight value when its argument was null. The null check runs on
 * every call, so a fallback always shows the parent theme's current answer. Corner radius support
 * is set once in the constructor and replaces the parent's value.
 */
package com.lorvotor.controls;

/**
 * A class overriding the methods of CPThemeLight
 */
public class CPDarkThemeSdk extends CPThemeLight
{
	private CPThemeColorSet _accentColor;
	private CPThemeColor _mainBackgroundColor;
	private CPThemeColor _itemBackgroundColor;
	private CPThemeColor _foregroundColor;
	private String _regularFontName;
	private String _mediumFontName;
	private String _boldFontName;
	
	/**
	 * This setting has no null fallback, so passing false turns off corner radius whatever the
	 * parent theme says.
	 */
	private boolean _supportCornerRadius;
	
	/**
	 * Initializes a new instance of CPDarkThemeSdk
	 */
	public CPDarkThemeSdk(boolean supportCornerRadius, CPThemeColorSet accentColor, CPThemeColor mainBackgroundColor, CPThemeColor itemBackgroundColor, CPThemeColor foregroundColor,
			String regularFontName, String mediumFontName, String boldFontName)
	{
		this._accentColor = accentColor;
		this._mainBackgroundColor = mainBackgroundColor;
		this._itemBackgroundColor = itemBackgroundColor;
		this._foregroundColor = foregroundColor;
		this._regularFontName = regularFontName;
		this._mediumFontName = mediumFontName;
		this._boldFontName = boldFontName;
		
		this._supportCornerRadius = supportCornerRadius;
	}
	
	public boolean getSupportsCornerRadius()
	{
		return _supportCornerRadius;
	}
	
	/**
	 * A null accent set gives the parent's accent set; a non-null set is returned as given.
	 */
	public CPThemeColorSet getAccentColor()
	{
		if (this._accentColor == null)
		{
			return super.getAccentColor(); 
		}
		return this._accentColor;
	}
	
	public CPThemeColor getMainBackgroundColor()
	{
		if (this._mainBackgroundColor == null)
		{
			return super.getMainBackgroundColor(); 
		}
		return this._mainBackgroundColor;
	}
	
	public CPThemeColor getItemBackgroundColor()
	{
		if (this._itemBackgroundColor == null)
		{
			return super.getItemBackgroundColor(); 
		}
		return this._itemBackgroundColor;
	}
	
	public CPThemeColor getForegroundColor()
	{
		if (this._foregroundColor == null)
		{
			return super.getForegroundColor(); 
		}
		return this._foregroundColor;
	}
	
	/**
	 * The three font getters use the same null rule, so a caller can override only some weights,
	 * e.g. only bold.
	 */
	public String getRegularFontName()
	{
		if (this._regularFontName == null)
		{
			return super.getRegularFontName(); 
		}
		return this._regularFontName;
	}

	public String getMediumFontName()
	{
		if (this._mediumFontName == null)
		{
			return super.getMediumFontName(); 
		}
		return this._mediumFontName;
	}

	public String getBoldFontName()
	{
		if (this._boldFontName == null)
		{
			return super.getBoldFontName(); 
		}
		return this._boldFontName;
	}
}
