/*
 * Supplies the light theme's values for the getters of CPTheme. Colour getters pass a short key
 * and channel values to resolveColor, and opacity getters return fixed fractions. It also defines
 * an edited colour and a cached list of ten rich-text font colours, and it reuses the info
 * background set as its highlight.
 */
package com.lorvotor.controls;

public class CPThemeLight extends CPTheme
{
	public CPThemeLight() { super(); }
	
	@Override
	public String getName() { return ThemeManager.lightTheme; }
	
	@Override
	public CPThemeColor getAppBackgroundColor() { return resolveColor("abc", 233, 235, 242); }
	
	@Override
	public CPThemeColor getMainBackgroundColor() { return resolveColor("mb", 246, 247, 250); }
	
	@Override
	public CPThemeColor getItemBackgroundColor() { return resolveColor("ibc", 255, 255, 255); }
	
	@Override
	public CPThemeColor getMainSecondaryBackgroundColor() { return resolveColor("msbc", 246, 247, 250); }
	
	@Override
	public CPThemeColor getForegroundColor() { return resolveColor("fg", 0, 0, 0); }
	
	@Override
	public CPThemeColor getSubtleColor() { return resolveColor("subtle", 212, 214, 219); }
	
	@Override
	public CPThemeColor getItemHeaderColor() { return resolveColor("ihc", 250, 251, 252); }
	
	@Override
	protected CPThemeColor getLevel1PressedColor() { return resolveColor("l1pc", 201, 205, 224); }
	
	/**
	 * The 0.2 before the channels is the opacity of the hover tint.
	 */
	@Override
	protected CPThemeColor getItemHoverColor() { return resolveColor("ihoverc", 0.2, 178, 191, 220); }
	
	/**
	 * Highlight shares the info background colour set rather than resolving one of its own.
	 */
	@Override
	public CPThemeColorSet getHighlightColor() { return getInfoBackgroundColor(); }
	
	@Override
	public CPThemeColor getEditedColor() { return resolveColor("edited", 101, 41, 214); }
	
	@Override
	public double getDisabledOpacity() { return 0.4d; }
	
	@Override
	public double getDividerOpacity() { return 0.1d; }
	
	@Override
	protected double getLevel1HoverOpacity() { return 0.45d; }
	
	@Override
	public double getModalShadeOpacity() { return 0.2d; }
	
	@Override
	public double getPopoverShadeOpacity() { return 0.2d; }
	
	@Override
	public double getPressedOutlineOpacity() { return 0.5d; }
	
	@Override
	public double getRestOpacity() { return 0.8d; }
	
	@Override
	public double getRevealLargeTearDropOpacity() { return 1.0d; }
	
	@Override
	protected double getShadowOpacity() { return 0.1d; }
	
	@Override
	public boolean getSupportsColorIconsInPopups() { return true; }
	
	int[] _fontColors2;
	@Override
	public int[] getRichTextFontColors()
	{
		// The ten colours are built on the first call, so the edited colour in the fifth slot is
		// the one resolved then, and every caller gets the same array object.
		if (_fontColors2 == null)
		{
			// All entries except the fifth are fully opaque with alpha 255; the fifth takes
			// whatever alpha getEditedColor packs.
			_fontColors2 = new int[] {
				ColorUtility.createColor(255, 119, 125, 136),
				ColorUtility.createColor(255, 13, 140, 242),
				ColorUtility.createColor(255, 131, 191, 64),
				ColorUtility.createColor(255, 255, 60, 0),
				getEditedColor().getColor(),
				ColorUtility.createColor(255, 224, 34, 31),
				ColorUtility.createColor(255, 230, 148, 25),
				ColorUtility.createColor(255, 233, 22, 91),
				ColorUtility.createColor(255, 147, 112, 108),
				ColorUtility.createColor(255, 71, 184, 143)
			};
		}
		
		return _fontColors2;
	}
}
