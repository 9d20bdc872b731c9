/*
 * Supplies the dark theme's values for the getters of CPTheme. Each colour getter passes a short
 * key and red, green and blue values to resolveColor or resolveColorSet. Where a colour is
 * translucent, an opacity comes first. The opacity getters return fixed fractions. The alternative
 * colour set is built once and cached, while shadow opacity and accent text colour reuse the base
 * class's over-dark values.
 */
package com.lorvotor.controls;

public class CPThemeDark extends CPTheme
{
	public CPThemeDark()
	{
		super();
	}
	
	@Override
	public String getName() { return ThemeManager.darkTheme; }
	
	@Override
	public CPThemeColor getAppBackgroundColor() { return resolveColor("abc", 40, 46, 63); }
	
	@Override
	public CPThemeColor getMainBackgroundColor() { return resolveColor("mb", 44, 50, 70); }
	
	@Override
	public CPThemeColor getItemBackgroundColor() { return resolveColor("ibc", 55, 63, 86); }
	
	@Override
	public CPThemeColor getMainSecondaryBackgroundColor() { return resolveColor("msbc", 44, 50, 70); }
	
	@Override
	public CPThemeColor getForegroundColor() { return resolveColor("fg", 255, 255, 255); }
	
	@Override
	public CPThemeColor getSubtleColor() { return resolveColor("subtle", 83, 87, 102); }
	
	@Override
	public CPThemeColor getItemHeaderColor() { return resolveColor("itemhc", 36, 43, 61); }
	
	@Override
	protected CPThemeColor getLevel1PressedColor() { return resolveColor("l1pc", 63, 71, 93); }
	
	CPThemeColorSet _altCS;
	@Override
	protected CPThemeColorSet getAlternativeToOverrideColor()
	{
		if (_altCS == null)
		{
			// Built once and cached, so every call returns the same set with the same separator
			// colour; the set's own base colour is resolved under the key "tb".
			_altCS = resolveColorSet("altmbOC", 1.0d, resolveColor("tb", 29, 33, 48));
			
			// The separator is fixed here rather than resolved by key, so it stays the same
			// whatever the "tb" colour resolves to.
			_altCS.setSepColor(new CPThemeColor(1.0, 93, 97, 114));
		}
		
		return _altCS;
	}
	
	/**
	 * The 0.1 before the channels is the opacity of the hover tint.
	 */
	@Override
	protected CPThemeColor getItemHoverColor() { return resolveColor("ihc", 0.1, 105, 136, 255); }
	
	@Override
	protected double getShadowOpacity() { return getShadowOpacityOverDark(); }
	
	@Override
	public CPThemeColor getAccentColorTextOnly() { return getAccentTextColorOverDark(); }
	
	/**
	 * Type and highlight colours are full colour sets, so each one brings its own foreground and
	 * hover and pressed overlays.
	 */
	@Override
	public CPThemeColorSet getHighlightColor() { return resolveColorSet("highlight", 102, 109, 126);}
	
	@Override
	public CPThemeColorSet getDateTypeColor() { return resolveColorSet("date", 255, 77, 255); }
	
	@Override
	public CPThemeColorSet getNumericTypeColor() { return resolveColorSet("numeric", 255, 161, 93); }
	
	@Override
	public CPThemeColorSet getTextTypeColor() { return resolveColorSet("text", 251, 136, 252); }
	
	@Override
	public double getDisabledOpacity() { return 0.35d; }
	
	@Override
	public double getDividerOpacity() { return 0.2d; }
	
	@Override
	protected double getLevel1HoverOpacity() { return 0.45d; }
	
	@Override
	public double getModalShadeOpacity() { return 0.4d; }
	
	@Override
	public double getPopoverShadeOpacity() { return 0.4d; }
	
	@Override
	public double getPressedOutlineOpacity() { return 0.6d; }
	
	@Override
	public double getRestOpacity() { return 0.8d; }
	
	@Override
	public double getRevealLargeTearDropOpacity() { return 0.1d; }
	
	@Override
	public boolean getSupportsColorIconsInPopups() { return false; }
}
