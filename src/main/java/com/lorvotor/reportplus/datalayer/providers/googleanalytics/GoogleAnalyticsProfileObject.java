/*
 * Pairs a profile id with its display name; the constructor sets both, and each setter returns the
 * value it stores.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics;

public class GoogleAnalyticsProfileObject
{
	private String _profileId;

	public String setProfileId (String value)
	{
		this._profileId = value;return value;
	}

	public String getProfileId ()
	{
		return this._profileId;
	}

	private String _profileName;

	public String setProfileName (String value)
	{
		this._profileName = value;return value;
	}

	public String getProfileName ()
	{
		return this._profileName;
	}

	public GoogleAnalyticsProfileObject (String profileId, String profileName)
	{
		this.setProfileId (profileId);
		this.setProfileName (profileName);
	}
}
