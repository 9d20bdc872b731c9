package com.lorvotor.controls;

/**
 * Editor item that hosts the three band rows.
 */
class SPEvoOverviewTasksNumberBandSettingsItem extends EMOverviewWidgetSettingsItemBase
{
    /**
     * SPEvoOverviewTasksNumberVisualizationItem uses this key to tell whether the band item is
     * currently present in the editor.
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
    public EMOverviewWidgetEditorSettingsItemViewBase createView(ObjectExecutionBlock updateState, ObjectExecutionBlock notifyWidgetUpdate)
    {
        return new SPEvoOverviewTasksNumberBandSettingsView(this.getContextId(), updateState, notifyWidgetUpdate);
    }

    @Override
    public String getDisplayName()
    {
        return null;
    }
}
