package com.lorvotor.controls;

/**
 * Backing store for AI description fields, keyed by their JSON names. Every setter returns its
 * argument.
 */
public class AIDescriptionInfo extends ActivityTrackingBackingStore
{
	//region Constructor
	// region AIDescriptionInfo(contextId, json)
	public AIDescriptionInfo(String contextId, CPJSONObject json)
	{
		super(contextId, json);
	}
	// endregion
	//endregion
	
	
	//region Other / Misc
	// region createNewBackingStoreObject(json)
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
	{
		// Copies keep this instance's context id.
		return new AIDescriptionInfo(getContextId(), json);
	}
	// endregion
	
	// region createNewBackingStoreObjectWithId(id)
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
	{
		// Created without JSON, with the identifier set afterwards.
		AIDescriptionInfo descriptionInfo = new AIDescriptionInfo(getContextId(), null);
		descriptionInfo.setIdentifier(id);
		
		return descriptionInfo;
	}
	// endregion
	//endregion
	
	
	//region Properties
	// region getDisabled()
	public Boolean getDisabled()
	{
		// Disabled has three states: an absent key reads as null, which is distinct from false.
		if (!containsKey("Disabled"))
		{
			return null;
		}
		
		return NativeNullableUtility.wrapBool(resolveBoolForKey("Disabled"));
	}
	// endregion
	
	// region setDisabled(disabled)
	public Boolean setDisabled(Boolean disabled)
	{
		// Null removes the key so that getDisabled returns null again, instead of storing false.
		if (NativeNullableUtility.isNull(disabled))
		{
			removeForKey("Disabled");
		}
		else
		{
			setValueForKey("Disabled", NativeNullableUtility.unwrapBool(disabled));
		}
		
		return disabled;
	}
	// endregion
	
	// region getManual()
	public boolean getManual()
	{
		return resolveBoolForKey("Manual");
	}
	// endregion
	
	// region setManual(manual)
	public boolean setManual(boolean manual)
	{
		// Unlike Disabled, Manual has no absent state and is written through setBoolProperty.
		setBoolProperty("Manual", manual, null);
		
		return manual;
	}
	// endregion
	
	// region getModifiedOn()
	public long getModifiedOn()
	{
		return resolveLongForKey("ModifiedOn");
	}
	// endregion
	
	// region getStatus()
	public String getStatus()
	{
		return resolveStringForKey("Status");
	}
	// endregion
	
	// region setStatus(status)
	public String setStatus(String status)
	{
		setValueForKey("Status", status);
		
		return status;
	}
	// endregion
	
	
	// region getDescription()
	public String getDescription()
	{
		return resolveStringForKey("Description");
	}
	// endregion
	
	// region setDescription(description)
	public String setDescription(String description)
	{
		setValueForKey("Description", description);
		
		return description;
	}
	// endregion
	
	// region getPendingDescription()
	public String getPendingDescription()
	{
		return resolveStringForKey("PendingDescription");
	}
	// endregion
	
	// region setPendingDescription(pendingDescription)
	public String setPendingDescription(String pendingDescription)
	{
		setValueForKey("PendingDescription", pendingDescription);
		
		return pendingDescription;
	}
	// endregion
	
	// region getResolution()
	public String getResolution()
	{
		return resolveStringForKey("Resolution");
	}
	// endregion
	
	// region setResolution(resolution)
	public String setResolution(String resolution)
	{
		setValueForKey("Resolution", resolution);
		
		return resolution;
	}
	// endregion
	//endregion
}
