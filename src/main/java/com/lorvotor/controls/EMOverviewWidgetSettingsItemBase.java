package com.lorvotor.controls;

/**
 * Base for each row of the widget settings editor. Every instance gets a fresh unique id when it
 * is built, even when two rows share a context and name.
 */
abstract class EMOverviewWidgetSettingsItemBase
{
	//region Private Members
	String _contextId;

	String _uniqueId;
	//endregion

	//region Constructor
	public EMOverviewWidgetSettingsItemBase(String contextId)
	{
		_contextId = contextId;

		_uniqueId = NativeStringUtility.generateUID();
	}
	//endregion

	//region Public
	public String getContextId(){ return _contextId; }

	public String getUniqueId(){ return _uniqueId; }

	public abstract EMOverviewWidgetEditorSettingsItemViewBase createView(ObjectExecutionBlock resolveEditorProviderBlock, ObjectExecutionBlock resolveWidgetBlock);

	// DisplayName is like 'Group By'
	public abstract String getDisplayName();

	// RecycleKey is for storing recyclable views.
	public abstract String getRecycleKey();

	/**
	 * Items that share a recycle key also share this id unless they override it, as the date
	 * grouping item does.
	 */
	public String getLookupId()
	{
		// Presently we don't have an id, so use the recycle key.
		return getRecycleKey();
	}
	//endregion
}
