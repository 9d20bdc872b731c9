/*
 * Charts an overview widget's documents, taking its type, names, icon, view specs and thumbnail
 * from the descriptor given at construction. The settings editor list is built in a fixed order:
 * filter dropdown, separator, group-by dropdown, time-frame and date-grouping items when the
 * group-by field is a date, separator, numeric axis, and a legend checkbox. The checkbox reads and
 * flips the hide-legend flag on the widget's resolved chart specs. Secondary views load only
 * aggregates and must be grouped, and the expanded state copies primary settings into the
 * secondary specs.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewChartVisualizationItem extends EMOverviewVisualizationDocumentProviderItem
{
    public SPEvoOverviewChartVisualizationItem(SPEvoChartVisDescriptor descriptor)
    {
        super(descriptor.getContextId());

        _descriptor = descriptor;
    }

    @Override
    public void updateViewInfo(EMLinkedDocumentProviderViewInfo viewInfo, boolean primary)
    {
        super.updateViewInfo(viewInfo, primary);

        // Only secondary views are changed: they offer the group-by dropdown, disallow grouping by
        // none and load only aggregates.
        if (!primary)
        {
            viewInfo.supportsGroupByDropDown = true;
            viewInfo.supportsGroupByNone = false;
            viewInfo.onlyLoadAggregates = true;
        }
    }

    @Override
    public String getVisType()
    {
        return _descriptor.getVisType();
    }

    protected String getGroupByName()
    {
        return _descriptor.getGroupByName();
    }

    protected String getValueName()
    {
        return _descriptor.getValueName();
    }

    @Override
    public String getName()
    {
        return _descriptor.getName();
    }

    @Override
    public PathIcon getIcon()
    {
        return _descriptor.getIcon();
    }

    @Override
    public boolean getSupportsMultipleAggregateProperties()
    {
        return _descriptor.getSupportsMultipleAggregateProperties();
    }

    @Override
    protected String getUserStateKeyPreFix()
    {
        return _descriptor.getUserStateKeyPreFix();
    }

    @Override
    public EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(String docId, String docType, boolean isInEditor, EMLinkedDocumentProviderViewInfo info)
    {
        return _descriptor.createViewTypeSpecs(docId, docType, isInEditor, this, info);
    }

    @Override
    public boolean areSettingsItemsValid(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
    {
        // The list is reported invalid when the presence of the date-grouping item disagrees with
        // the group-by field type. For example, switching group-by from a date field to a text
        // field leaves the item present (true) while the field check gives false.
        if (editorProvider.containsItem(EMOverviewWidgetSettingsDateGroupingItem.dateGroupingKey) != isGroupByADateField(widget, editorProvider))
            return false;

        return super.areSettingsItemsValid(widget, editorProvider);
    }

    protected EMOverviewLinkedDocumentWidgetGroupByDropDownItem createGroupByDropdownItem()
    {
        return new EMOverviewLinkedDocumentWidgetGroupByDropDownItem(getContextId(), getGroupByName());
    }

    /**
     * Runs right after the group-by dropdown is added, so the date items land next to it; they are
     * added only when the group-by field is a date.
     */
    protected void addSettingsItemsAfterGroupByItem(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider, ArrayList items)
    {
        if (isGroupByADateField(widget, editorProvider))
        {
            items.add(new EMOverviewWidgetSettingsDateTimeFrameItem(getContextId()));
            items.add(new EMOverviewWidgetSettingsDateGroupingItem(getContextId()));
        }

        items.add(new EMOverviewWidgetEditorSettingsSeparatorItem(getContextId()));
        items.add(new EMOverviewWidgetSettingsNumericAxisItem(getContextId(), getValueName()));
    }

    @Override
    public ArrayList resolveSettingsItems(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
    {
        // The superclass items come first, and the items below are appended after them in display
        // order.
        ArrayList retValue = super.resolveSettingsItems(widget, editorProvider);

        retValue.add(new EMOverviewDocumentsWidgetFilterDropDownItem(getContextId()));
        retValue.add(new EMOverviewWidgetEditorSettingsSeparatorItem(getContextId()));
        retValue.add(createGroupByDropdownItem());
        addSettingsItemsAfterGroupByItem(widget, editorProvider, retValue);
        // The checkbox gets a getter block and a toggle block; both cast their arguments to the
        // widget and the editor provider.
        retValue.add(new EMOverviewWidgetSettingsCheckBoxItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.showLegend), new BoolForDoubleObjectBlock() {
            @Override
            public boolean invoke(Object object, Object object2) {
                return showLegend((EMOverviewWidget) object, (EMOverviewWidgetEditorProvider) object2);
            }
        }, new DoubleObjectBlock() {
            @Override
            public void invoke(Object object, Object object2) {
                toggleShowLegend((EMOverviewWidget) object, (EMOverviewWidgetEditorProvider) object2);
            }
        }));

        return retValue;
    }

    @Override
    public boolean getDisplaysSideBySideDocumentProvidersWhileExpanded()
    {
        return true;
    }

    private boolean isGroupByADateField(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
    {
        // The cast assumes the resolved view provider carries a document provider; a null document
        // provider counts as not a date field.
        EMOverviewWidgetViewProviderWithDocumentProvider viewProvider = (EMOverviewWidgetViewProviderWithDocumentProvider)editorProvider.resolveViewProvider(widget);
        EMLinkedDocumentProvider docProvider = viewProvider.getProvider();
        if (docProvider != null) {
            return docProvider.isGroupByFieldADateField();
        }

        return false;
    }

    private boolean showLegend(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
    {
        // Checked means the legend is not hidden; when no specs resolve, the box shows unchecked.
        SPEvoChartBaseDocumentProviderViewTypeSpecs specs = (SPEvoChartBaseDocumentProviderViewTypeSpecs) EMOverviewVisItemDocumentProviderViewTypeSpecs.resolveSpecs(widget, editorProvider);
        if (specs != null)
            return !specs.getHideLegend();

        return false;
    }

    private void toggleShowLegend(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editorProvider)
    {
        SPEvoChartBaseDocumentProviderViewTypeSpecs specs = (SPEvoChartBaseDocumentProviderViewTypeSpecs) EMOverviewVisItemDocumentProviderViewTypeSpecs.resolveSpecs(widget, editorProvider);
        // Does nothing when the specs cannot be resolved.
        if (specs != null)
            specs.setHideLegend(!specs.getHideLegend());
    }

    @Override
    public boolean getUsesSecondaryDocumentProviderForExpandedState()
    {
        return true;
    }

    @Override
    public void syncSettingsFromPrimaryToSecondaryViews(EMLinkedDocumentProvider primaryDocumentProvider,
            EMLinkedDocumentProviderViewTypeSpecs primaryViewTypeSpecs,
            EMLinkedDocumentProvider secondaryDocumentProvider,
            EMLinkedDocumentProviderViewTypeSpecs secondaryViewTypeSpecs)
    {
        super.syncSettingsFromPrimaryToSecondaryViews(primaryDocumentProvider, primaryViewTypeSpecs, secondaryDocumentProvider, secondaryViewTypeSpecs);

        // The copy needs both providers and the primary specs; secondary specs are passed through
        // as given.
        if (secondaryDocumentProvider != null && primaryDocumentProvider != null && primaryViewTypeSpecs != null)
        {
            EMOverviewVisItemDocumentProviderViewTypeSpecs specs = (EMOverviewVisItemDocumentProviderViewTypeSpecs) primaryViewTypeSpecs;
            specs.setupSecondarySpecsFromPrimarySpecs(primaryDocumentProvider, secondaryDocumentProvider, secondaryViewTypeSpecs);
        }
    }

    @Override
    public boolean getShouldDisableAutoRefreshOfAggregates()
    {
        return true;
    }

    @Override
    public LinkedDocumentFilterQueryBuilder appendToExpandedFilter(LinkedDocumentFilterQueryBuilder filterBuilder, EMLinkedDocumentProvider provider)
    {
        LinkedDocumentFilterQueryBuilder retValue = super.appendToExpandedFilter(filterBuilder, provider);
        
        // The cast assumes date-capable specs; their aggregate filters are appended after the
        // superclass's additions.
        EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs specs = (EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs)provider.getViewTypeSpecs();
        if (specs != null)
            retValue = specs.appendAggregateFiltersToBuilder(retValue, provider);

        return retValue;
    }

    @Override
    public EMOverviewWidgetThumbProvider createThumbProvider(String contextId, EMOverviewWidget widget, ExecutionBlock dataUpdatedBlock)
    {
        // Returns null when no descriptor is set.
        if (_descriptor != null)
            return _descriptor.createThumbProvider(contextId, this, widget, dataUpdatedBlock);

        return null;
    }

    /**
     * Set in the constructor and read by nearly every override here.
     */
    SPEvoChartVisDescriptor _descriptor;
}
