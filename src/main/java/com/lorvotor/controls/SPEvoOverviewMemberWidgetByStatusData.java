/*
 * Groups a member's tasks by the widget's chosen field to feed a pie chart. Each new provider gets
 * a custom user-state block, which lazily builds a pie-chart visualization item and wraps it in
 * widget provider state. On each update the widget's group-by and a count property are pushed into
 * the pie specs. Aggregates are cleared and re-added only when they have changed or the group-by
 * differs from the widget's.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewMemberWidgetByStatusData extends SPEvoOverviewMemberWidgetData
{
    public SPEvoOverviewMemberWidgetByStatusData(String contextId, String memberId, String groupId)
    {
        super(contextId, memberId, groupId);
    }

    @Override
    protected String getGroupByKey() {
        return _gbKey;
    }

    @Override
    protected void setupNewProvider(final SPEvoOverviewMembersWidget widget, EMLinkedDocumentProvider provider) {
        super.setupNewProvider(widget, provider);

        // The block is evaluated whenever the provider asks for user state, so it captures the
        // widget passed here.
        provider.setCustomUserStateBlock(new ObjectExecutionBlock() {
            public Object invoke() {
                return createCustomProviderState(widget);
            }
        });
        provider.setDocumentToUseForState(widget);
    }

    protected EMLinkedDocumentProviderUserState createCustomProviderState(SPEvoOverviewMembersWidget widget)
    {
        // Created once and reused for every later state, serving both as the edit-mode item and as
        // the display item.
        if (_editModeVisItem == null)
            _editModeVisItem = new SPEvoOverviewChartVisualizationItem(new SPEvoPieChartVisDescriptor(getContextId()));

        return new EMOverviewWidgetDocumentProviderState(getContextId(), widget, false, _editModeVisItem, _editModeVisItem);
    }

    @Override
    protected void updateInfoFromWidget(SPEvoOverviewMembersWidget widget)
    {
        super.updateInfoFromWidget(widget);

        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null)
        {
            SPEvoOverviewPieDocumentProviderViewTypeSpecs specs = (SPEvoOverviewPieDocumentProviderViewTypeSpecs) provider.getViewTypeSpecs();
            specs.setGroupBy(widget.getGroupByFieldId());
            // Pushes the widget's group-by and the count property into the pie specs on every
            // update.
            specs.addProperty(EMOverviewVisItemDocumentProviderViewTypeSpecs.countProperty);

            provider.setDocumentToUseForState(widget);
        }
    }

    @Override
    protected void addAggregates(SPEvoOverviewMembersWidget widget, ArrayList schemaIds, EMLinkedDocumentProvider provider)
    {
        EMOverviewVisItemDocumentProviderViewTypeSpecs specs = (EMOverviewVisItemDocumentProviderViewTypeSpecs)provider.getProviderViewState().getViewTypeSpecs();

        if (provider != null && provider.getIsReady())
        {
            // Example: changing the widget's group-by from one field to another makes the strings
            // differ, so aggregates are rebuilt even when checkIfAggregatesChanged returns false.
            // Clearing first leaves only the new set on the provider.
            if ((specs.checkIfAggregatesChanged(provider, false) || !CPStringUtility.areStringsEqual(specs.getGroupBy(), widget.getGroupByFieldId())))
            {
                specs.setGroupBy(widget.getGroupByFieldId());
                provider.clearAggregates(true);
                specs.addAggegatesToProvider(provider);
            }
        }
    }

    SPEvoOverviewChartVisualizationItem _editModeVisItem;
    String _gbKey;
}
