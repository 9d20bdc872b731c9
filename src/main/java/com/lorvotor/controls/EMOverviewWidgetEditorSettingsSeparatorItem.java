/*
 * Settings item for a divider row. It uses the recycle key "sep", builds a separator view with no
 * provider or widget blocks, and has no display name.
 */
package com.lorvotor.controls;

class EMOverviewWidgetEditorSettingsSeparatorItem extends EMOverviewWidgetSettingsItemBase
{
    public EMOverviewWidgetEditorSettingsSeparatorItem(String contextId)
    {
        super(contextId);
    }

    @Override
    public String getRecycleKey()
    {
        return "sep";
    }

    @Override
    public EMOverviewWidgetEditorSettingsItemViewBase createView(ObjectExecutionBlock resolveEditorProviderBlock, ObjectExecutionBlock resolveWidgetBlock)
    {
        return new EMOverviewWidgetEditorSettingsSeparatorView(getContextId(), null, null);
    }

    @Override
    public String getDisplayName()
    {
        return null;
    }
}
