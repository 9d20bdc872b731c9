/*
 * Template parameters for task groups that read hasOffset and largestOffset from the backing
 * store. The factory overrides make objects created through the base class keep this subclass
 * type.
 */
package com.lorvotor.controls;

class SPEvoTaskGroupTemplateParameters extends EMTemplateParameters {
	// region Members
	
	public static String hasOffsetPropertyKey = "hasOffset";
	/**
	 * Key read by getLargestOffset; hasOffsetPropertyKey above is read by getHasOffset.
	 */
	public static String largestOffsetPropertyKey = "largestOffset";
	
	//endregion
	
	//region Private Helpers p
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id) 
	{
		// Starts from null JSON and only then sets the given id.
		SPEvoTaskGroupTemplateParameters baseObj = new SPEvoTaskGroupTemplateParameters(this.getContextId(), null);
		baseObj.setIdentifier(id);
		return baseObj;
	}
	
	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObj) 
	{
		return new SPEvoTaskGroupTemplateParameters(this.getContextId(), jsonObj);
	}
	
	//endregion
	
	//region Constructor
	
	public SPEvoTaskGroupTemplateParameters(String contextId)
	{
		super(contextId);
	}
	
	public SPEvoTaskGroupTemplateParameters(String contextId, CPJSONObject jsonObj)
	{
		super(contextId, jsonObj);
	}
	
	//endregion
	
	//region Properties
	
	public boolean getHasOffset()
	{
		return this.resolveBoolForKey(hasOffsetPropertyKey);
	}
	
	public int getLargestOffset()
	{
		return this.resolveIntegerForKey(largestOffsetPropertyKey);
	}
		
	//endregion
}
