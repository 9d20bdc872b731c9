/*
 * Holds custom branding values for one context: a company name, a logo with its name, and a color
 * whose presence is tracked separately because an int field has no unset value. Each setter
 * returns the value it stored.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

public class RVCustomBrandingInfo {

	private String _brandingCompany;

	/**
	 * Only setBrandingColor sets this, so getBrandingColor uses the theme color until a color has
	 * been assigned.
	 */
	private boolean _hasColor = false;

	public boolean getHasColor() {
		return _hasColor;
	}

	public boolean getHasColorOrLogo() {
		return _hasColor || getBrandingLogo() != null;
	}

	// Falls back to the theme's branding color when no color was set
	public int getBrandingColor() {
		return _hasColor?_color:ThemeManager.theme(_contextId).getRevealBrandingPrimaryColor().getColor();
	}

	private int _color;

	private Bitmap _brandingLogo;

	private String _brandingLogoName;

	private String _contextId;

	public RVCustomBrandingInfo(String contextId) {
		this._contextId=contextId;
	}

	public String setBrandingCompany(String value) {
		_brandingCompany=value;
		return value;
	}

	public String getBrandingCompany() {
		return _brandingCompany;
	}

	public int setBrandingColor(int value) {
		_color=value;
		_hasColor=true;
		return value;
	}

	public Bitmap setBrandingLogo(Bitmap value) {
		_brandingLogo=value;
		return value;
	}

	public Bitmap getBrandingLogo() {
		return _brandingLogo;
	}

	public String setBrandingLogoName(String value) {
		_brandingLogoName=value;
		return value;
	}

	public String getBrandingLogoName() {
		return _brandingLogoName;
	}
}
