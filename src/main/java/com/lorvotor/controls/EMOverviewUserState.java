/*
 * Holds per-user state for an overview, storing the value given to setMyTasksFilter under the
 * "mtf" key alongside whatever EMUserStateBase keeps.
 */
package com.lorvotor.controls;

class EMOverviewUserState extends EMUserStateBase
{
	public EMOverviewUserState(String contextId)
	{
		super(contextId);
	}
	public EMOverviewUserState(String contextId, CPJSONObject backingStore, String docId, String docType)
	{
		super(contextId, backingStore, docId, docType);
	}
	public EMOverviewUserState(String contextId, CPJSONObject backingStore, LinkedDocument document)
	{
		super(contextId, backingStore, document);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonValue)
	{
		// Copies made from stored JSON carry no linked document.
		return new EMOverviewUserState(this.getContextId(), jsonValue, (LinkedDocument)null);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
	{
		// Builds an empty state for the same context and assigns the id; no document or stored
		// JSON is carried over.
		EMOverviewUserState newBacking = new EMOverviewUserState(this.getContextId());
		newBacking.setIdentifier(id);
		return newBacking;
	}

	public String setMyTasksFilter(String value)
	{
		updateStringValue("mtf", value);
		return value;
	}
	public String getMyTasksFilter()
	{
		return resolveStringForKey("mtf");
	}
}
