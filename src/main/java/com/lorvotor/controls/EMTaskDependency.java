/*
 * A task dependency kept in a JSON backing store. Its title is stored through setName under key
 * "t" (via getNameKey), and its completion flag is stored under key "ic". The two factory
 * overrides build new instances from a JSON object or from an identifier alone.
 */
package com.lorvotor.controls;

class EMTaskDependency extends ActivityTrackingBackingStore
{
	public EMTaskDependency()
	{
	}

	public EMTaskDependency(String identifier, String title, boolean isComplete)
	{
		this.setIdentifier(identifier);
		this.setName(title);
		this.setIsComplete(isComplete);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject backingStore)
	{
		return new EMTaskDependency(backingStore);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		EMTaskDependency dep = new EMTaskDependency();
		dep.setIdentifier(identifier);

		return dep;
	}

	public EMTaskDependency(CPJSONObject backingStore)
	{
		super(backingStore);
	}

	/**
	 * Returns its argument. The value is stored through setName, so it lands under the "t" key.
	 */
	public String setTitle(String title)
	{
		this.setName(title);
		return title;
	}

	public String getTitle()
	{
		return this.getName();
	}

	private static String _titleKey = "t";
	@Override
	protected String getNameKey()
	{
		return _titleKey;
	}

	public boolean setIsComplete(boolean isComplete)
	{
		// Uses the same "ic" key that getIsComplete reads.
		this.setValueForKey("ic", isComplete);
		return isComplete;
	}

	public boolean getIsComplete()
	{
		return this.resolveBoolForKey("ic");
	}
}
