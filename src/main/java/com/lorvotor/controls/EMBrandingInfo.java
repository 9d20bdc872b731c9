/*
 * Keeps branding settings (company name, color, logo and logo name) under short keys in the
 * inherited backing-store dictionary, with the logo held as Base64 text. When a key is absent, the
 * getters fall back to a fixed company name, the theme's branding primary color, or null, and the
 * setters write only when the stored value would change.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

class EMBrandingInfo extends BackingStoreObjectBase
{
	private String bRANDING_COMPANY = "bcn";

	private String bRANDING_COLOR = "bcl";

	private String bRANDING_LOGO = "blg";

	private String bRANDING_LOGO_NAME = "blgn";

	public EMBrandingInfo() { }

	public EMBrandingInfo(CPJSONObject dictionary) { super(dictionary); }

	/**
	 * Null with the key present removes the key; otherwise the value is written when the key is
	 * missing or the stored string differs, so setting "Acme" over a stored "Acme" writes nothing.
	 */
	private void updateStringValue(String value, String key)
	{
		boolean hasKey = containsKey(key);
		if (value == null && hasKey)
		{
			removeForKey(key);
		}
		else if (!hasKey || !value.equals(this.resolveStringForKey(key)))
		{
			this.setValueForKey(key, value);
		}
	}

	public String setBrandingCompany(String value)
	{
		updateStringValue(value, bRANDING_COMPANY);
		return value;
	}
	public String getBrandingCompany()
	{
		if (containsKey(bRANDING_COMPANY)) {
			return resolveStringForKey(bRANDING_COMPANY);
		}
		return "Example Company";
	}

	public boolean getHasColorOrLogo()
	{
		return containsKey(bRANDING_COLOR) || containsKey(bRANDING_LOGO);
	}

	public void removeColorAndLogo()
	{
		removeForKey(bRANDING_LOGO);
		removeForKey(bRANDING_LOGO_NAME);
		removeForKey(bRANDING_COLOR);
	}

	/**
	 * The comparison runs against getBrandingColor, which yields the theme default when no color
	 * is stored, so setting that default color on a fresh object stores nothing and
	 * getHasColorOrLogo stays false.
	 */
	public int setBrandingColor(int value)
	{
		if (getBrandingColor() != value) {
			setValueForKey(bRANDING_COLOR, value);
		}
		return value;
	}
	public int getBrandingColor()
	{
		if (containsKey(bRANDING_COLOR)) {
			return resolveColorIntForKey(bRANDING_COLOR);
		}
		return ThemeManager.theme().getRevealBrandingPrimaryColor().getColor();
	}

	/**
	 * Null removes only the logo entry and leaves the logo name in place; a non-null image is
	 * encoded to Base64 and stored only if that text differs.
	 */
	public Bitmap setBrandingLogo(Bitmap value)
	{
		if (value == null) {
			removeForKey(bRANDING_LOGO);
		}
		else {
			updateStringValue(NativeImageUtility.getBase64ImageData(value), bRANDING_LOGO);
		}
		return value;
	}
	public Bitmap getBrandingLogo()
	{
		if (!containsKey(bRANDING_LOGO)) {
			return null;
		}
		return NativeImageUtility.convertBase64StringToImage(resolveStringForKey(bRANDING_LOGO));
	}

	public String setBrandingLogoName(String value)
	{
		updateStringValue(value, bRANDING_LOGO_NAME);
		return value;
	}
	public String getBrandingLogoName()
	{
		if (containsKey(bRANDING_LOGO_NAME)) {
			return resolveStringForKey(bRANDING_LOGO_NAME);
		}
		return null;
	}
}
