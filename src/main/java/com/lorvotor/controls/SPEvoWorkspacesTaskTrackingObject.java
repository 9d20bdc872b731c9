package com.lorvotor.controls;

/**
 * updateMetaDataIfNeeded is overridden to do nothing, so no metadata is updated.
 */
class SPEvoWorkspacesTaskTrackingObject extends SimpleLinkedDocument
{
	// region Initialization

	public SPEvoWorkspacesTaskTrackingObject(String contextId, CPJSONObject jsonObject)
	{
		super(contextId, jsonObject);
	}

	// endregion Initialization

	// region Meta Data

	public void updateMetaDataIfNeeded(boolean isLoading)
	{

	}

	// endregion Meta Data
}
