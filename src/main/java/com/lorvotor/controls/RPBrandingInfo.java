/*
 * Lazily created, process-wide holder for the author name and the custom branding. In embedded SDK
 * mode it keeps both values itself. Otherwise the name defaults to the user file's display name,
 * and custom branding lives in the current team user state.
 */
package com.lorvotor.controls;

public class RPBrandingInfo
{
	public static RPBrandingInfo instance()
	{
		if(_instance == null)
			_instance = new RPBrandingInfo();
		
		return _instance;
	}
	
	public String setName(String name)
	{
		_name = name;
		
		return name;
	}
	
	public String getName()
	{
		// The lookup runs only while no name is cached, so a name given to setName is kept. A
		// missing user file leaves the name null and is retried on the next call.
		if(_name == null && !SdkUtility.isEmbedded())
		{
			EMUserFile userFile = EMUserFileManager.getUserFile();
			if(userFile != null)
			{
				_name = userFile.getDisplayName();
			}
		}
		
		return _name;
	}
	
	public EMBrandingInfo setCustomBrandingInfo(EMBrandingInfo info)
	{
		if(SdkUtility.isEmbedded())
		{
			_customBrandingInfo = info;
		}
		else
		{
			RPTeamUserState resolveUserState = RPTeamUserState.resolveUserState();
			resolveUserState.setCustomBrandingInfo(info);
		}
		
		return info;
	}
	
	public EMBrandingInfo getCustomBrandingInfo()
	{
		if(SdkUtility.isEmbedded())
		{
			if(_customBrandingInfo == null)
			{
				// In embedded mode the first read creates a default object with an empty company,
				// so this path never returns null.
				_customBrandingInfo = new EMBrandingInfo();
				
				_customBrandingInfo.setBrandingCompany("");
			}
			
			return _customBrandingInfo;
		}
		
		RPTeamUserState resolveUserState = RPTeamUserState.resolveUserState();
		return resolveUserState.getCustomBrandingInfo();
	}
	
	// statics
	static private RPBrandingInfo _instance;
	
	// member variables
	private EMBrandingInfo _customBrandingInfo;
	private String _name;
}
