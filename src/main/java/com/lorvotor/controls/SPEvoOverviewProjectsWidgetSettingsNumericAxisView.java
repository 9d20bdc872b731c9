/*
 * A numeric-axis settings view that takes its data from the tasks provider of the projects view
 * provider rather than from the widget's main provider.
 */
package com.lorvotor.controls;

public class SPEvoOverviewProjectsWidgetSettingsNumericAxisView extends EMOverviewWidgetSettingsNumericAxisView
{
    public SPEvoOverviewProjectsWidgetSettingsNumericAxisView(String contextId, ObjectExecutionBlock groupByBlock, ObjectExecutionBlock updateUIBlock)
    {
        super(contextId, groupByBlock, updateUIBlock);
    }

    @Override
    protected EMLinkedDocumentProvider resolveDocumentProvider(EMOverviewWidgetEditorProvider editorProvider, EMOverviewWidget widget)
    {
        EMLinkedDocumentProvider result = null;

        // The resolved view provider must be a SPEvoOverviewProjectsWidgetViewProvider. A null
        // view provider gives a null result.
        SPEvoOverviewProjectsWidgetViewProvider viewProvider = (SPEvoOverviewProjectsWidgetViewProvider)editorProvider.resolveViewProvider(widget);
        if (viewProvider != null)
            result = viewProvider.resolveTasksProvider();

        return result;
    }

}
