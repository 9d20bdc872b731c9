/*
 * Stores the map tile provider name and one token per provider in a JSON-backed object kept in a
 * workspace under "tileProviderInfo". Tokens are keyed by the provider string, so changing
 * provider keeps each provider's token apart. getTeamProviderInfo reads this object or creates it;
 * update writes it back and asks the document manager to save the workspace.
 */
package com.lorvotor.controls;

public class MapTeamTileProviderInfo extends BackingStoreObjectBase {
	
	private static String REVEAL_MAP_PROVIDER = "rmp";

	private static String REVEAL_MAP_PROVIDER_TOKEN = "rmpt";
	
	public MapTeamTileProviderInfo() { }
	
	public MapTeamTileProviderInfo(CPJSONObject obj)
	{
		super(obj);
	}
	
	private void updateStringValue(String value, String key)
	{
		boolean containsKey = this.containsKey(key);
		
		// A null value removes an existing key; otherwise a value is written only when the key is
		// absent or holds a different string.
		if (value == null && containsKey) 
		{
			this.removeForKey(key);
		}
		else if (!containsKey || !value.equals(this.resolveStringForKey(key))) 
		{
			this.setValueForKey(key, value);
		}
	}
	
	public String setProviderString(String value) 
	{
		updateStringValue(value, REVEAL_MAP_PROVIDER);
		
		return value;
	}
	
	public String getProviderString()
	{
		return this.containsKey(REVEAL_MAP_PROVIDER) ? this.resolveStringForKey(REVEAL_MAP_PROVIDER) : null;
	}
	
	public MapImageryType setProvider(MapImageryType value)
	{
		// The enum is stored as the string VisualizationHelper gives for it, and getProvider
		// converts it back.
		setProviderString(VisualizationHelper.getImageryTypeString(value));
		
		return value;
	}
	
	public MapImageryType getProvider()
	{
		String value = getProviderString();
		
		return VisualizationHelper.getImageryType(value);
	}
	
	public String setToken(String value) 
	{
		String providerStr = getProviderString();
		
		// tokens are only stored when a provider is set
		if (providerStr != null && !providerStr.equals("Unset") && !providerStr.equals("None"))
		{
			// With provider string "P", the token is stored under "rmpt_P".
			updateStringValue(value, REVEAL_MAP_PROVIDER_TOKEN + "_" + providerStr);
		}
		
		return value;
	}
	
	public String getToken()
	{
		String providerStr = getProviderString();
		
		// tokens are only stored when a provider is set
		if (providerStr != null && !providerStr.equals("Unset") && !providerStr.equals("None"))
		{
			String key = REVEAL_MAP_PROVIDER_TOKEN + "_" + providerStr;
			
			if (this.containsKey(key))
			{
				return this.resolveStringForKey(key);
			}
		}
		
		// if there isn't a token saved for the type then we return null
		return null;
	}
	
	
	public static MapTeamTileProviderInfo getTeamProviderInfo(EMWorkspaceBase workspace)
	{
		if (workspace.containsKey("tileProviderInfo"))
		{
			CPJSONObject jsonValue = workspace.resolveJSONForKey("tileProviderInfo");
			
			return new MapTeamTileProviderInfo(jsonValue);
		}
		else if (workspace.containsKey("tileProviderInfo"))
		{
			CPJSONObject jsonValue = workspace.resolveJSONForKey("tileProviderInfo");
			
			return new MapTeamTileProviderInfo(jsonValue);
		}
		
		// Without saved info, an empty object is created and its JSON placed in the workspace, so
		// later calls find the key.
		MapTeamTileProviderInfo info = new MapTeamTileProviderInfo();
		workspace.setValueForKey("tileProviderInfo", info.getJSONObject());
		
		return info;
	}
	
	public void update(EMWorkspaceBase workspace)
	{
		// The document is saved with empty success and error callbacks, so the caller learns
		// nothing of the outcome.
		workspace.setObjectProperty("tileProviderInfo", this.getJSONObject());
		
		EMManager.managerForDocType(workspace.getDocType()).updateDocument(workspace, null, false, new ExecutionBlock() {
			
			@Override
			public void invoke()
			{
				
			}
			
		}, new CloudErrorBlock() {
			
			@Override
			public void invoke(CloudError error)
			{
				
			}
			
		});
	}

}
