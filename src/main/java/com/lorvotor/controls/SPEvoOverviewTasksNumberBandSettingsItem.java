/*
 * Settings-editor entry that produces the band editor view for the number visualization; its
 * display name is null.
 */
package com.lorvotor.controls;

class SPEvoOverviewTasksNumberBandSettingsItem extends EMOverviewWidgetSettingsItemBase
{
    /**
     * Also checked by the number visualization item to see whether the band entry is currently in
     * the editor.
     */
    public static String recycleId = "kpiBand";

    public SPEvoOverviewTasksNumberBandSettingsItem(String contextId)
    {
        super(contextId);
    }
    @Override
    public String getRecycleKey()
    {
        return SPEvoOverviewTasksNumberBandSettingsItem.recycleId;
    }

    @Override
    public EMOverviewWidgetEditorSettingsItemViewBase createView(ObjectExecutionBlock resolveEditorProviderBlock, ObjectExecutionBlock resolveWidgetBlock)
    {
        return new SPEvoOverviewTasksNumberBandSettingsView(this.getContextId(), resolveEditorProviderBlock, resolveWidgetBlock);
    }

    @Override
    public String getDisplayName()
    {
        return null;
    }
}
