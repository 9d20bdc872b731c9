/*
 * Wraps a team JSON record as a CloudTeam for the Microsoft provider, reading the identifier, name
 * and description from the "id", "displayName" and "description" keys.
 */
package com.lorvotor.controls;

public class MicrosoftTeam extends CloudTeam 
{		
	public MicrosoftTeam()
	{			
	}
					 
	public MicrosoftTeam(CPJSONObject jsonObject)
	{				
		super(jsonObject);
	}        

	@Override
	public String getIdentifier()
	{				
		return resolveStringForKey("id");
	}				
								        
	@Override
	public String getName()
	{				
		return resolveStringForKey("displayName");
	}				
								        
	@Override
	public String getDescription()
	{				
		return resolveStringForKey("description");
	}				
								        
	@Override
	public CloudProviderType getProviderType()
	{				
		// Fixed tag, so callers can branch on the provider without inspecting the JSON.
		return CloudProviderType.MICROSOFT;
	}				
}
