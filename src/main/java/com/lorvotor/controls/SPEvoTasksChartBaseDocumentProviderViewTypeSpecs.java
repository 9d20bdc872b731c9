/*
 * Abstract base for chart view specs that defaults grouping to the task status key and stores a
 * hide-legend flag. Both constructors only forward to the date-capable visualization specs base,
 * and subclasses supply the view and copy factories.
 */
package com.lorvotor.controls;

abstract class SPEvoTasksChartBaseDocumentProviderViewTypeSpecs extends EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs
{
    public SPEvoTasksChartBaseDocumentProviderViewTypeSpecs(
            String contextId,
            CPJSONObject json,
            String docId,
            String docType,
            boolean isInEditor,
            SPEvoOverviewVisualizationTaskItem item,
            EMLinkedDocumentProviderViewInfo viewInfo)
        {
            super(contextId, json, docId, docType, isInEditor, item, viewInfo);
        }

        public SPEvoTasksChartBaseDocumentProviderViewTypeSpecs(
            String contextId,
            CPJSONObject json,
            String docId,
            String docType,
            boolean isInEditor,
            String viewType,
            String displayName,
            PathIcon iconPath,
            boolean supportsMultipleAggregateProps,
            EMLinkedDocumentProviderViewInfo viewInfo)
        {
            super(contextId, json, docId, docType, isInEditor, viewType, displayName, iconPath, supportsMultipleAggregateProps, viewInfo);
        }

        @Override protected String getDefaultGroupBy()
        {
            // Charts without another setting group by the task status key.
            return SPEvoTasksViewUserState.KEY_STATUS;
        }

        public boolean setHideLegend(boolean value)
        {
            // The flag is stored under "hideLegend"; the method returns the passed value, not a
            // value read back.
            setBoolProperty("hideLegend", value, null);

            return value;
        }

        public boolean getHideLegend()
        {
            // Reads the same "hideLegend" key that setHideLegend writes, so the two key strings
            // must stay the same.
            return resolveBoolForKey("hideLegend");
        }
}
