/*
 * A settings entry shown as a checkbox, holding a label and two caller-supplied callbacks: one
 * reports whether the option is checked for a given widget and editor provider, and the other
 * flips it. The view is built from the shared context id and the two resolver blocks, and every
 * instance reports the same recycle key so checkbox views can be reused.
 */
package com.lorvotor.controls;

class EMOverviewWidgetSettingsCheckBoxItem extends EMOverviewWidgetSettingsItemBase
{
	//region Private Members
	String _displayName;

	/**
	 * Invoked without a null check by resolveCheckedState, so the constructor must receive a
	 * non-null block.
	 */
	BoolForDoubleObjectBlock _isCheckedBlock;
	DoubleObjectBlock _toggleCheckedStateBlock;
	//endregion

	//region Constructor
	public EMOverviewWidgetSettingsCheckBoxItem(String contextId, String displayName, BoolForDoubleObjectBlock isCheckedBlock, DoubleObjectBlock toggleCheckedStateBlock)
	{
		super(contextId);

		_displayName = displayName;

		_isCheckedBlock = isCheckedBlock;
		_toggleCheckedStateBlock = toggleCheckedStateBlock;
	}
	//endregion

	//region Public
	@Override
	public String getDisplayName()
	{
		return _displayName;
	}
	@Override
	public EMOverviewWidgetEditorSettingsItemViewBase createView(ObjectExecutionBlock resolveEditorProviderBlock, ObjectExecutionBlock resolveWidgetBlock)
	{
		return new EMOverviewWidgetEditorSettingsCheckboxView(getContextId(), resolveEditorProviderBlock, resolveWidgetBlock);
	}
	@Override
	public String getRecycleKey()
	{
		// The key is shared by all checkbox items, so any recycled checkbox view can serve any of
		// them; the label is not part of the key.
		return EMOverviewWidgetSettingsCheckBoxItem.checkBoxViewKey;
	}

	public boolean resolveCheckedState(EMOverviewWidget widget, EMOverviewWidgetEditorProvider provider)
	{
		return _isCheckedBlock.invoke(widget, provider);
	}

	public void toggleCheckState(EMOverviewWidget widget, EMOverviewWidgetEditorProvider provider)
	{
		_toggleCheckedStateBlock.invoke(widget, provider);
	}
	//endregion

	//region Constants
	private static String checkBoxViewKey = "cbv";
	//endregion
}
