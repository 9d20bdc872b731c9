/*
 * Holds an administrator's name and email, filled from JSON or set directly, and compares two
 * admins by both fields.
 */
package com.lorvotor.controls;

class EMLicenseAdmin
{
	public EMLicenseAdmin()
	{
	}
	
	public EMLicenseAdmin(CPJSONObject jo)
	{
		name = jo.resolveStringForKey("name");
		email = jo.resolveStringForKey("email");
	}
	
	public String name;
	
	public String email;

	public boolean isEqualTo(EMLicenseAdmin otherAdmin)
	{
		if (!otherAdmin.name.equals(name))
		{
			return false;
		}
		
		if (!otherAdmin.email.equals(email))
		{
			return false;
		}
		
		return true;
	}
}
