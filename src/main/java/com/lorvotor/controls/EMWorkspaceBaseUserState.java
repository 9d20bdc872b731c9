package com.lorvotor.controls;

/**
 * Base class for workspace user states.
 * @unlisted
 */
abstract class EMWorkspaceBaseUserState extends EMGroupBaseUserState
{
	// region Private members
	private String rV_REPO_FILTER = "rvrf";
	
	// endregion

	// region Constructors (2)
	/**
	 * Creates a new object instance.
	 * @param dictionary
	 * @param linkedDocument
	 * @constructor
	 */
	public EMWorkspaceBaseUserState(CPJSONObject dictionary, LinkedDocument linkedDocument)
	{
		super(dictionary, linkedDocument);
	}

	public EMWorkspaceBaseUserState()
	{
		super();
	}	
	// endregion	

	// region Reveal Repo Filter
	/**
	 * Gets and sets a Reveal repository filter string for this workspace item
	 * @param value
	 */
	public String setRevealRepoFilter(String value)
	{		
		// value must be non-null. An unchanged value skips both the write and the delayed update.
		if (!value.equals(getRevealRepoFilter()))
		{
			this.setStringProperty(rV_REPO_FILTER, value, null);
			updateWithDelay();
		}
		return value;
	}

	/**
	 * Gets and sets a Reveal repository filter string for this workspace item
	 * @return
	 */
	public String getRevealRepoFilter()
	{
		String value = this.resolveStringForKey(rV_REPO_FILTER);

		return value;
	}
	// endregion	

	/**
	 * Moves docId to the front of the recents list stored under key.
	 */
	public void addRecentDocId(String key, String docId)
	{
		java.util.ArrayList recents = resolveListValues(key);
		recents.remove(docId);
		recents.add(0, docId);
		this.setListOfStringsProperty(key, recents, null);
		updateWithDelay();
	}

	public java.util.ArrayList getRecentsForDocType(String key)
	{
		return resolveListValues(key);
	}

	public void deleteDocIdFromRecent(String key, String docId)
	{
		java.util.ArrayList recents = resolveListValues(key);
		recents.remove(docId);
		this.setListOfStringsProperty(key, recents, null);
		updateWithDelay();
	}
}
