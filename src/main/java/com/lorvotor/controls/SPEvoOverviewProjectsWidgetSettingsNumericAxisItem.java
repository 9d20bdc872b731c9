/*
 * A numeric-axis settings item for project widgets that uses its own recycle key and creates the
 * projects numeric-axis view.
 */
package com.lorvotor.controls;

class SPEvoOverviewProjectsWidgetSettingsNumericAxisItem extends EMOverviewWidgetSettingsNumericAxisItem
{
    public SPEvoOverviewProjectsWidgetSettingsNumericAxisItem(String contextId, String docType)
    {
        super(contextId, docType);
    }

    @Override
    public String getRecycleKey() {
        // A fixed key, so these views are recycled separately from the base item's.
        return "TasksNumericAxisItem";
    }

    @Override
    public EMOverviewWidgetEditorSettingsItemViewBase createView(ObjectExecutionBlock groupByBlock, ObjectExecutionBlock updateUIBlock)
    {
        return new SPEvoOverviewProjectsWidgetSettingsNumericAxisView(getContextId(), groupByBlock, updateUIBlock);
    }
}
