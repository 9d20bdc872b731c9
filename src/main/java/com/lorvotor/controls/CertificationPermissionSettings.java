/*
 * Permission settings in a JSON-backed store keyed by custom id. getPermissionValues wraps the
 * JSON under a present key in a new EMCertificationPermissionValues and returns null for an absent
 * key.
 */
package com.lorvotor.controls;

class CertificationPermissionSettings extends BackingStoreObjectBase
{
	public CertificationPermissionSettings()
	{
		super();
	}

	public CertificationPermissionSettings(CPJSONObject json)
	{
		super(json);
	}

    public EMCertificationPermissionValues getPermissionValues(String customId)
    {
        if (this.containsKey(customId))
        {
            return new EMCertificationPermissionValues(this.resolveJSONForKey(customId));
        }
        return null;
    }
}
