package com.lorvotor.mobile.controls;

/**
 * A class that help provide string internationalization for known supported cultures.
 */
class SR
{
	/**
	 * Returns the id unchanged; no culture lookup happens here.
	 */
	public String getString(String id)
	{
		return id;
	}
}
