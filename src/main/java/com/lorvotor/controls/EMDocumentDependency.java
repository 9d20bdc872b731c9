/*
 * Stores a task dependency on another document as a small backing-store record. Its identifier is
 * the linked document's id, the title uses the inherited name property, and completion is kept
 * under its own key. The factory overrides let the base class create new instances of this same
 * type.
 */
package com.lorvotor.controls;

class EMDocumentDependency extends EMTaskDependency
{
	public EMDocumentDependency(String contextId)
	{
		super((CPJSONObject) null);
	}
	
	public EMDocumentDependency(String contextId, String docId, String title, boolean isComplete)
	{
		super((CPJSONObject) null);
		
		setIdentifier(docId);
		setName(title);
		setIsComplete(isComplete);
	}
	
	public EMDocumentDependency(String contextId, CPJSONObject json)
	{
		super(json);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
	{
		return new EMDocumentDependency(getContextId(), json);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		// Created without json, then given the identifier, so the title and completion flag start
		// unset.
		EMDocumentDependency doc = new EMDocumentDependency(getContextId());
		
		doc.setIdentifier(identifier);
		
		return doc;
	}
	
	// These are useful as alternative names to the 'name' property inherited from ActivityTrackingBackingStore.
	public String setTitle(String newTitle)
	{
		setName(newTitle);
		
		return newTitle;
	}
	
	public String getTitle()
	{
		return getName();
	}
	
	protected String getNameKey()
	{
		// The inherited name is stored under "t", so the name accessors and the title accessors
		// read and write the same value.
		return "t";
	}
	
	public boolean setIsComplete(boolean isComplete)
	{
		// Completion is stored under "ic", and the method returns its argument so callers can use
		// the new value directly.
		setValueForKey("ic", isComplete);
		
		return isComplete;
	}
	
	public boolean getIsComplete()
	{
		return resolveBoolForKey("ic");
	}
}
