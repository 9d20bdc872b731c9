/*
 * A settings entry with a caller-supplied label whose view is a numeric-axis settings view built
 * from the context id and the two resolver blocks. The fixed key "numericAxis" is used to recycle
 * that view and, through the base getLookupId, also serves as the item's lookup id.
 */
package com.lorvotor.controls;

class EMOverviewWidgetSettingsNumericAxisItem extends EMOverviewWidgetSettingsItemBase
{
	//region Private Members
	String _displayName;
	//endregion

	//region Constructor
	public EMOverviewWidgetSettingsNumericAxisItem(String contextId, String displayName)
	{
		super(contextId);

		_displayName = displayName;
	}
	//endregion

	//region Public
	@Override
	public String getDisplayName()
	{
		return _displayName;
	}
	@Override
	public String getRecycleKey()
	{
		return "numericAxis";
	}
	@Override
	public EMOverviewWidgetEditorSettingsItemViewBase createView(ObjectExecutionBlock resolveEditorProviderBlock, ObjectExecutionBlock resolveWidgetBlock)
	{
		return new EMOverviewWidgetSettingsNumericAxisView(getContextId(), resolveEditorProviderBlock, resolveWidgetBlock);
	}
	//endregion
}
