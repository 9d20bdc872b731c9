/*
 * Reads app version metadata from JSON and compares it with the running app version from
 * EMUtility.getVersion. platformVersionInfo finds a platform section by case-insensitive key,
 * copies shared top-level settings into it, and wraps it in a new VersionInfo; with no match it
 * returns this object. The restriction, feature-flag and API-scope views are built on first use
 * and cached. isCurrent and isReviewVersion pad both versions to the same number of parts before
 * comparing, while mustUpdate compares the raw strings.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class VersionInfo implements IAllPlatformsVersionInfo, ICurrentPlatformVersionInfo
{
	public String getId()
	{
		return _json.resolveStringForKey("id");
	}

	public IPlatformVersionInfo platformVersionInfo(String platform)
	{
		CPJSONObject sourceJson = _json;
		if (sourceJson == null)
		{
			// Nearly every other getter dereferences _json. On an instance without JSON, only
			// getIsSet and this method can be called safely, and getIsSet reports false.
			return this;
		}

		CPJSONObject json = null;
		if (_json != null)
		{
			ArrayList keys = _json.getKeys();
			for (int i = 0; i < keys.size(); i++)
			{
				String key = (String)keys.get(i);
				// The match ignores case, so a key "iOS" matches platform "ios".
				if (key.toLowerCase().equals(platform.toLowerCase()))
				{
					json = _json.resolveJSONForKey(key);

					// need to set other common properties
					json.setValueForKey("moreInfoUrl", getMoreInfoUrl());
					// Copies shared top-level values into the platform section, so the returned
					// VersionInfo answers these getters the same way this one does.
					json.setValueForKey("freeRestrictions", _json.resolveListForKey("freeRestrictions"));
					json.setValueForKey("apiScopes", _json.resolveObjectForKey("apiScopes"));
					json.setValueForKey("ignoreFeatureFlags", _json.resolveListForKey("ignoreFeatureFlags"));
					json.setValueForKey("reviewEnv", getReviewEnvironment());

					// The first matching key wins; any later key that matches only by case is
					// ignored.
					break;
				}
			}
		}

		return (json != null) ? new VersionInfo(json) : this;
	}

	private CPJSONObject _json;

	public VersionInfo(CPJSONObject json)
	{
		_json = json;
	}

	public String getRequiredVersion()
	{
		return _json.resolveStringForKey("requiredVersion");
	}

	public boolean getInReview()
	{
		return _json.resolveBoolForKey("inReview");
	}

	public boolean getIgnoreTrial()
	{
		return _json.resolveBoolForKey("ignoreTrial");
	}

	public int getTrialLengthDays()
	{
		return _json.resolveIntegerForKey("trialLengthDays");
	}

	public boolean getIsReviewBlocking()
	{
		return _json.resolveBoolForKey("isReviewBlocking");
	}

	public boolean getIsSet()
	{
		return _json != null;
	}

	public String getCurrentVersion()
	{
		return _json.resolveStringForKey("currentVersion");
	}

	public String getReviewVersion()
	{
		return _json.resolveStringForKey("reviewVersion");
	}

	public String getReviewEnvironment()
	{
		return _json.resolveStringForKey("reviewEnv");
	}

	public String getDownloadUrl()
	{
		return _json.resolveStringForKey("downloadUrl");
	}

	public String getMoreInfoUrl()
	{
		return _json.resolveStringForKey("moreInfoUrl");
	}

	public String getAutoUpdateZipUrl()
	{
		return _json.resolveStringForKey("autoUpdateZipUrl");
	}

	public String getMSIXUrl()
	{
		return _json.resolveStringForKey("msixUrl");
	}

	EMAppApiScopes _apiScopes;
	ArrayList _restrictions;

	public ArrayList getRestrictions()
	{
		if (_restrictions == null)
		{
			_restrictions = new ArrayList();
			ArrayList restrictionsJSON = _json.resolveListForKey("freeRestrictions");
			for (int i = 0; i < restrictionsJSON.size(); i++)
			{
				// Each list element is turned into its own JSON object and wrapped as an
				// EMAppRestrictions.
				EMAppRestrictions restriction = new EMAppRestrictions(CPJSONObject.createFromJSONObject(restrictionsJSON.get(i)));
				_restrictions.add(restriction);
			}
		}
		return _restrictions;
	}

	ArrayList _ignoreFeatureFlags;

	public ArrayList getIgnoreFeatureFlags()
	{
		if (_ignoreFeatureFlags == null)
		{
			_ignoreFeatureFlags = new ArrayList();
			ArrayList ignoreFeatureFlags = _json.resolveListForKey("ignoreFeatureFlags");
			for (int i = 0; i < ignoreFeatureFlags.size(); i++)
			{
				_ignoreFeatureFlags.add((String)ignoreFeatureFlags.get(i));
			}
		}
		return _ignoreFeatureFlags;
	}

	public EMAppApiScopes getApiScopes()
	{
		// Returns null when "apiScopes" is absent. A null result is not cached, so the key is
		// checked again on each call.
		if (_apiScopes == null && _json.containsKey("apiScopes"))
		{
			_apiScopes = new EMAppApiScopes(_json.resolveJSONForKey("apiScopes"));
		}
		return _apiScopes;
	}

	public boolean isReviewVersion()
	{
		if (getReviewVersion() == null)
		{
			return false;
		}
		// Zero means the versions are equal after padding; for example, app "2.1" matches review
		// version "2.1.0".
		return 0 == normalizeAndCompare(EMUtility.getVersion(), getReviewVersion());

	}

	// pads the shorter version with ".0" parts so both have the same number of components
	private int normalizeAndCompare(String v1, String v2)
	{
		// Counts the dots in each version; "1.2.3" has 2.
		int c1 = v1.length() - v1.replace(".", "").length();
		int c2 = v2.length() - v2.replace(".", "").length();

		int dlength;
		int i;

		if (c1 < c2)
		{
			dlength = c2 - c1;
			for (i = 0; i < dlength; i++)
			{
				v1 += ".0";
			}
		}
		else if (c1 > c2)
		{
			dlength = c1 - c2;
			for (i = 0; i < dlength; i++)
			{
				v2 += ".0";
			}
		}

		// The arguments are passed swapped (v2, then v1), so callers get their second version
		// compared against their first.
		return CPStringUtility.compareVersionString(v2, v1);

	}

	public boolean isCurrent()
	{
		if (getCurrentVersion() == null)
		{
			// With no current version listed, the app is treated as current.
			return true;
		}
		return normalizeAndCompare(EMUtility.getVersion(), getCurrentVersion()) <= 0;
	}

	public boolean mustUpdate()
	{
		// Compares without padding, and forces an update only when the result is exactly 1.
		return CPStringUtility.compareVersionString(getRequiredVersion(), EMUtility.getVersion()) == 1;
	}
}
