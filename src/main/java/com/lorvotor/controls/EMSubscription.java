/*
 * Reads subscription details from a JSON-backed store through short keys such as "id", "pf", "exp"
 * and "roles". A subscription counts as empty when the "exp" key is absent. The expiration is
 * converted from UTC seconds to local time on every read, and falls back to a value assigned
 * through setExpiration when the key is missing. getIsFreeVersion combines the app's freemium
 * setting with emptiness or the inherited isRevertedToFree flag.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @hidden
 */
class EMSubscription extends EMSubscriptionBase
{
	public EMSubscription()
	{
	}

	public EMSubscription(CPJSONObject jsonObject)
	{
		super(jsonObject);
	}

	/**
	 * The "exp" key alone decides emptiness; no other keys are checked.
	 */
	public boolean getIsEmptySubscription()
	{
		return !containsKey("exp");
	}

	public boolean setIsEmptySubscription(boolean value)
	{
		return value;
	}

	public CPDateTime setExpiration(CPDateTime value)
	{
		_expiration = value;
		return value;
	}

	public String getUserSubscriptionId() { return resolveStringForKey("id"); }
	public String getSubscriptionNumber() { return resolveStringForKey("num"); }
	public String getProductFamily() { return resolveStringForKey("pf"); }
	public String getPlan() { return resolveStringForKey("p"); }
	public boolean getTrial() { return resolveBoolForKey("trial"); }
	public boolean getAutomaticRenewal() { return resolveBoolForKey("auto"); }
	CPDateTime _expiration;
	/**
	 * The stored key wins over any value given to setExpiration, and is re-read on every call.
	 */
	public CPDateTime getExpiration()
	{
		if (containsKey("exp"))
		{
			_expiration = CPDateTime.createFromUTCSeconds(resolveLongForKey("exp")).cloneAsLocal();
		}

		return _expiration;
	}
	@SuppressWarnings("unchecked")
	public ArrayList getUserRoles() { return resolveListForKey("roles"); }
	public String getDefaultAdmin() { return resolveStringForKey("da"); }
	public String getPlanName() { return resolveStringForKey("pn"); }
	/**
	 * Always false when the app does not offer freemium. Otherwise true for an empty subscription
	 * or once isRevertedToFree is set.
	 */
	public boolean getIsFreeVersion()
	{
		return EMApplication.getAppInfo().getOffersFreemium() && (getIsEmptySubscription() || isRevertedToFree);
	}
	public String getOrganizationName() { return resolveStringForKey("orgname"); }
}
