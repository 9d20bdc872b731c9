/*
 * Maps an environment address to the URN that getAuthorizationEnvelope writes after "urn:", by
 * testing the address for known host substrings in a fixed order.
 */
package com.lorvotor.controls;

public class DynamicsSoapHelpers
{
	public static String getOnlineUrn(String environmentName)
	{
		if (environmentName != null)
		{
			// The first matching substring wins; a null address, or one containing none of them,
			// falls through to "crmna:dynamics.com".
			if (NativeStringUtility.contains(environmentName, "crm2.dynamics.com"))
			{
				return "crmsam:dynamics.com";
			}
			else if (NativeStringUtility.contains(environmentName, "crm4.dynamics.com"))
			{
				return "crmemea:dynamics.com";
			}
			else if (NativeStringUtility.contains(environmentName, "crm5.dynamics.com"))
			{
				return "crmapac:dynamics.com";
			}
			else if (NativeStringUtility.contains(environmentName, "crm6.dynamics.com"))
			{
				return "crmoce:dynamics.com";
			}
			else if (NativeStringUtility.contains(environmentName, "crm7.dynamics.com"))
			{
				return "crmjpn:dynamics.com";
			}
			else if (NativeStringUtility.contains(environmentName, "crm9.dynamics.com"))
			{
				return "crmgcc:dynamics.com";
			}
		}
		return "crmna:dynamics.com";
	}
}
