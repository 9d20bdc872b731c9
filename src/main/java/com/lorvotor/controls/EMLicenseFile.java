/*
 * Adapts a subscription JSON object to the EMSubscriptionBase getters, reading each value by key
 * and converting the expiration from UTC seconds to local time. isEqualTo decides whether a newly
 * loaded license differs from an earlier one by comparing expiration, trial, plan, renewal, ids,
 * product family, role flags and admins.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMLicenseFile extends EMSubscriptionBase
{
	public EMLicenseFile()
	{
		super();
	}
	
	public EMLicenseFile(CPJSONObject jo)
	{
		super(jo);
	}

	@Override
    public boolean setIsEmptySubscription(boolean value)
	{
	  _isEmptySubsription = value;
	  return value;
	}
	
	@Override
    public boolean getIsEmptySubscription()
	{
	  return _isEmptySubsription;
	}
	

	
	@Override
	public String getOrganizationName() 
	{
		return "";
	}
	
	@Override
	public String getUserSubscriptionId()
	{
		return resolveStringForKey("usersubscriptionid");
	}

	@Override
	public String getSubscriptionNumber()
	{
		return resolveStringForKey("subscriptionnumber");
	}

	@Override
	public String getProductFamily()
	{
		return resolveStringForKey("productFamilyName");
	}

	@Override
    public String getPlan()
	{
		return resolveStringForKey("planName");
	}

	/**
	 * Reads the same key as getPlan.
	 */
	@Override
	public String getPlanName()
	{
		return resolveStringForKey("planName");
	}
	
	@Override
	public boolean getTrial()
	{
		return resolveBoolForKey("trial");
	}

	@Override
	public boolean getAutomaticRenewal()
	{
		return resolveBoolForKey("automaticrenewal");
	}

	@Override
	public String getDefaultAdmin()
	{
		return resolveStringForKey("defaultadmin");
	}

	@Override
	public CPDateTime setExpiration(CPDateTime expiration)
	{
		_expiration = expiration;
		return _expiration;
	}
	
	/**
	 * If the JSON has the key, its value replaces any date stored through setExpiration on every
	 * call. Without the key, the last stored value is returned, which may be null.
	 */
	@Override
	public CPDateTime getExpiration()
	{
		if (containsKey("expirationon"))
			_expiration = CPDateTime.createFromUTCSeconds(resolveLongForKey("expirationon")).cloneAsLocal();

		return _expiration;
	}

	@Override
	public ArrayList getUserRoles()
	{
		return resolveListForKey("userroles");
	}

	
	
	/**
	 * Returns false at the first field that differs. Admins must match in the same order, because
	 * entries are compared index by index rather than as a set.
	 */
	public boolean isEqualTo(EMLicenseFile otherFile)
	{
		if (!CPDateTime.isSameAs(otherFile.getExpiration(), getExpiration()))
		{
			return false;
		}
		
		if (otherFile.getTrial() != getTrial())
		{
			return false;
		}
		
		if (!otherFile.getPlan().equals(getPlan()))
		{
			return false;
		}
		
		if (otherFile.getAutomaticRenewal() != getAutomaticRenewal())
		{
			return false;
		}
		
		if (!otherFile.getUserSubscriptionId().equals(getUserSubscriptionId()))
		{
			return false;
		}
		
		if (!otherFile.getSubscriptionNumber().equals(getSubscriptionNumber()))
		{
			return false;
		}
		
		if (!otherFile.getProductFamily().equals(getProductFamily()))
		{
			return false;
		}
		
		if (otherFile.isUser != isUser)
		{
			return false;
		}
		
		if (otherFile.isAdmin != isAdmin)
		{
			return false;
		}
		
		if (otherFile.isOwner != isOwner)
		{
			return false;
		}
		
		if (otherFile.getAdmins().size() != getAdmins().size())
		{
			return false;
		}
		
		for (int i = 0; i < otherFile.getAdmins().size(); i++)
		{
			EMLicenseAdmin otherAdmin = (EMLicenseAdmin)otherFile.getAdmins().get(i);
			EMLicenseAdmin thisAdmin = (EMLicenseAdmin)getAdmins().get(i);
			
			if (!otherAdmin.isEqualTo(thisAdmin))
			{
				return false;
			}
		}
		
		return true;
	}
	
	CPDateTime _expiration;
	boolean _isEmptySubsription;
}
