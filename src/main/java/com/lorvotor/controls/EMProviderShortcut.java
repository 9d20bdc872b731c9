/*
 * Provides a provider shortcut persisted as key-values in ActivityTrackingBackingStore, with the
 * provider id and location under two short keys. The factory overrides let the base store recreate
 * shortcuts from JSON or from an identifier. getParentProvider resolves the stored id against the
 * current user file.
 */
package com.lorvotor.controls;

/** @hide */
 class EMProviderShortcut extends ActivityTrackingBackingStore
{
	
    public static String providerIdKey = "pId";
    public static String shortcutLocationKey = "scl";
    
	public EMProviderShortcut()
	{
		super();
	}
	
	public EMProviderShortcut(CPJSONObject jsonObj){
		super(jsonObj);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj)
	{
		return new EMProviderShortcut(obj);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		EMProviderShortcut trackingObject = new EMProviderShortcut();
		
		trackingObject.setIdentifier(identifier);
		
		return trackingObject;
	}
	
	/**
	 * Both setters write through setValueForKey and return the value passed in.
	 */
	public String setProviderId(String value){this.setValueForKey(providerIdKey, value); return value;}
	public String getProviderId()
	{
		return this.resolveStringForKey(providerIdKey);
	}

	public String setLocation(String value){this.setValueForKey(shortcutLocationKey, value); return value;}
	public String getLocation(){return this.resolveStringForKey(shortcutLocationKey);}

	public ProviderBase getParentProvider()
	{
		EMUserFile userFile = EMUserFileManager.getUserFile();
		// The lookup uses whatever user file is current when this is called.
		return userFile.providerById(getProviderId());
	}
	
}
