/*
 * A light theme whose accent color, background and foreground colors, and font names can be
 * supplied at construction. Each of these getters returns the supplied value when it is non-null
 * and otherwise falls back to the parent theme's value. The corner-radius flag has no fallback.
 */
package com.lorvotor.controls;

public class CPLightThemeSdk extends CPThemeLight
{	
	private boolean _supportCornerRadius;
	private CPThemeColorSet _accentColor;
	private CPThemeColor _mainBackgroundColor;
	private CPThemeColor _itemBackgroundColor;
	private CPThemeColor _foregroundColor;
	private String _regularFontName;
	private String _mediumFontName;
	private String _boldFontName;
	
	/**
	 * Any color or font argument may be null to keep the parent theme's value for that item.
	 */
	public CPLightThemeSdk(boolean supportCornerRadius, CPThemeColorSet accentColor, CPThemeColor mainBackgroundColor, CPThemeColor itemBackgroundColor, CPThemeColor foregroundColor, String regularFontName, String mediumFontName, String boldFontName)
	{
		_accentColor = accentColor;
		_mainBackgroundColor = mainBackgroundColor;
		_itemBackgroundColor = itemBackgroundColor;
		_foregroundColor = foregroundColor;
		_regularFontName = regularFontName;
		_mediumFontName = mediumFontName;
		_boldFontName = boldFontName;
		_supportCornerRadius = supportCornerRadius;
	}
	
	@Override
	public boolean getSupportsCornerRadius()
	{
		return _supportCornerRadius;
	}
	
	@Override
	public CPThemeColorSet getAccentColor()
	{
		// The null check runs on every call, so a fallback always reflects what the parent theme
		// returns at that moment.
		return _accentColor != null ? _accentColor : super.getAccentColor();
	}
	
	@Override
	public CPThemeColor getMainBackgroundColor() 
	{		
		return _mainBackgroundColor != null ? _mainBackgroundColor : super.getMainBackgroundColor();
	}

	@Override
	public CPThemeColor getItemBackgroundColor() 
	{		
		return _itemBackgroundColor != null ? _itemBackgroundColor : super.getItemBackgroundColor();
	}
	
	@Override
	public CPThemeColor getForegroundColor() 
	{		
		return _foregroundColor != null ? _foregroundColor : super.getForegroundColor();
	}
	
	@Override
	public String getRegularFontName() 
	{		
		return _regularFontName != null ? _regularFontName : super.getRegularFontName();
	}
	
	@Override
	public String getMediumFontName() 
	{		
		return _mediumFontName != null ? _mediumFontName : super.getMediumFontName();
	}

	@Override
	public String getBoldFontName() 
	{		
		return _boldFontName != null ? _boldFontName : super.getBoldFontName();
	}
}
