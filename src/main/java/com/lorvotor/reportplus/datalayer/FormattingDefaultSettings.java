/*
 * Keeps static, shared formatting-defaults objects. Once an SDK object is set, both getters return
 * it; otherwise separate user and app objects are created on demand.
 */
package com.lorvotor.reportplus.datalayer;

/**
 @hidden
*/
public class FormattingDefaultSettings
{
	static FormattingDefaultSettingsBase appInstance = new RevealFormattingDefaultSettings();
	static FormattingDefaultSettingsBase userInstance;
	static FormattingDefaultSettingsBase sdkInstance;

	public static FormattingDefaultSettingsBase userInstance()
	{
		// setInstance still replaces the user object underneath, and that object reappears if the
		// SDK object is set back to null.
		if (sdkInstance != null)
		{
			return sdkInstance;
		}

		if (userInstance == null)
		{
			userInstance = new RevealFormattingDefaultSettings();
		}

		return userInstance;
	}

	public static FormattingDefaultSettingsBase appInstance()
	{
		if (sdkInstance != null)
		{
			return sdkInstance;
		}

		if (appInstance == null)
		{
			appInstance = new RevealFormattingDefaultSettings();
		}
		return appInstance;
	}

	public static void setInstance(FormattingDefaultSettingsBase settings)
	{
		// The outgoing user object is unloaded before replacement; passing null makes the next
		// userInstance call create a new default.
		if (userInstance != null)
		{
			userInstance.unload();
		}
		userInstance = settings;
	}

	public static void setSdkInstance(FormattingDefaultSettingsBase settings)
	{
		sdkInstance = settings;
	}

	public static FormattingDefaultSettingsBase getFixedFormattingDefaultsSettings()
	{
		// Returns a new object on every call, independent of the shared ones.
		return new RevealFormattingDefaultSettings();
	}

}
