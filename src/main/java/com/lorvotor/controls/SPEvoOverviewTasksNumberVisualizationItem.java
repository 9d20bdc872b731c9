/*
 * Describes the number visualization for task overview widgets: its type key, name and icon, the
 * specs object it creates, and the settings shown in the widget editor. The editor settings
 * include a conditional-formatting switch whose state lives on the widget's number specs. When the
 * switch is on, a band settings item is appended, and areSettingsItemsValid reports false whenever
 * the editor's contents disagree with the switch, so the list is rebuilt. setBandInfo writes bands
 * directly without the editor. Expanded views use a secondary document provider whose specs are
 * set up from the primary ones and whose filter gains the aggregate filters.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewTasksNumberVisualizationItem extends SPEvoOverviewVisualizationTaskItem {
    public SPEvoOverviewTasksNumberVisualizationItem(String contextId)
    {
        super(contextId);
    }

    @Override
    public String getVisType()
    {
        return EMOverviewWidgetWithVisualization.visTypeNumber;
    }
    @Override
    public String getName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.number);
    }
    @Override
    public PathIcon getIcon()
    {
        return EMIcons.icons().getTextgaugeNumberIcon();
    }

    @Override
    public EMLinkedDocumentProviderViewTypeSpecs createViewTypeSpecs(String docId, String docType, boolean isInEditor, EMLinkedDocumentProviderViewInfo viewInfo)
    {
        return new SPEvoTasksNumberDocumentProviderViewTypeSpecs(this.getContextId(), null, docId, docType, isInEditor, this, viewInfo);
    }

    @Override
    public boolean areSettingsItemsValid(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editor)
    {
        // if conditional formatting is toggled, the editor settings have to be rebuilt since the band settings item will have
        // been added/removed.
        if (editor.containsItem(SPEvoOverviewTasksNumberBandSettingsItem.recycleId) != this.isConditionalFormattingEnabled(widget, editor))
        {
            return false;
        }

        return super.areSettingsItemsValid(widget, editor);
    }

    @Override
    public ArrayList resolveSettingsItems(EMOverviewWidget forWidget, EMOverviewWidgetEditorProvider editor)
    {
        // Items appear in this order: base items, filter, separator, value axis, the formatting
        // switch, and the band item last when formatting is on.
        ArrayList items = super.resolveSettingsItems(forWidget, editor);
        items.add(new EMOverviewDocumentsWidgetFilterDropDownItem(this.getContextId()));
        items.add(new EMOverviewWidgetEditorSettingsSeparatorItem(this.getContextId()));
        items.add(new EMOverviewWidgetSettingsNumericAxisItem(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.value)));
        items.add(new EMOverviewWidgetSettingsSwitchItem(this.getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.conditionalFormatting), new BoolForDoubleObjectBlock() {
            @Override
            public boolean invoke(Object o1, Object o2) {
                return isConditionalFormattingEnabled((EMOverviewWidget)o1, (EMOverviewWidgetEditorProvider)o2);
            }
        }, new DoubleObjectBlock() {
            @Override
            public void invoke(Object o1, Object o2) {
                conditionalFormattingToggled((EMOverviewWidget)o1,(EMOverviewWidgetEditorProvider)o2);
            }
        }));

        if (this.isConditionalFormattingEnabled(forWidget, editor))
        {
            items.add(new SPEvoOverviewTasksNumberBandSettingsItem(this.getContextId()));
        }
        return items;
    }

    /**
     * False when no specs resolve for the widget, so the band item is then left out.
     */
    private boolean isConditionalFormattingEnabled(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editor)
    {
        SPEvoTasksNumberDocumentProviderViewTypeSpecs specs = ((SPEvoTasksNumberDocumentProviderViewTypeSpecs) EMOverviewVisItemDocumentProviderViewTypeSpecs.resolveSpecs(widget, editor));
        if (specs != null)
        {
            return specs.getSupportsConditionalFormatting();
        }

        return false;
    }
    /**
     * Flips the stored flag, and does nothing when no specs resolve. The next validity check then
     * finds the band item out of step with the flag, which makes the editor rebuild.
     */
    private void conditionalFormattingToggled(EMOverviewWidget widget, EMOverviewWidgetEditorProvider editor)
    {
        SPEvoTasksNumberDocumentProviderViewTypeSpecs specs = ((SPEvoTasksNumberDocumentProviderViewTypeSpecs) EMOverviewVisItemDocumentProviderViewTypeSpecs.resolveSpecs(widget, editor));
        if (specs != null)
        {
            specs.setSupportsConditionalFormatting(!specs.getSupportsConditionalFormatting());
        }
    }

    /**
     * Turns on conditional formatting and writes both bounds and all three colours onto the
     * widget's number specs, which are resolved through a temporary document-provider state. The
     * colour arguments map out of order: color1 goes to band 0, color3 to band 1 and color2 to
     * band 2. For example, maxVal 100 and minVal 20 give band 0 for values ≥ 100, band 1 for 20 up
     * to 100, and band 2 for values below 20.
     */
    public static void setBandInfo(EMOverviewWidget widget, double maxVal, int color1, double minVal, int color2, int color3)
    {
        // The widget must be an EMOverviewWidgetWithVisualization; otherwise this cast throws
        // ClassCastException.
        EMOverviewVisualizationDocumentProviderItem visItem = ((EMOverviewVisualizationDocumentProviderItem)((EMOverviewWidgetWithVisualization)widget).resolveVisItem(EMOverviewWidgetWithVisualization.visTypeNumber));
        EMOverviewWidgetDocumentProviderState docState = new EMOverviewWidgetDocumentProviderState(widget.getContextId(),
                widget,
                false,
                visItem,
                visItem);
        SPEvoTasksNumberDocumentProviderViewTypeSpecs provingViewTypeSpecs = (SPEvoTasksNumberDocumentProviderViewTypeSpecs) EMLinkedDocumentProviderUserState.resolveFromUserState(widget, null, docState).getViewTypeSpecs();

        provingViewTypeSpecs.setSupportsConditionalFormatting(true);
        SPEvoTasksNumberBand band = provingViewTypeSpecs.getBand();
        band.setMaxValue(maxVal);
        band.setMinValue(minVal);
        band.setColorForBand(0, color1);
        band.setColorForBand(1, color3);
        band.setColorForBand(2, color2);
    }

    @Override
    public void updateViewInfo(EMLinkedDocumentProviderViewInfo viewInfo, boolean isThumb)
    {
        super.updateViewInfo(viewInfo, isThumb);
        // Full views load only aggregates; thumbnails keep whatever the base class sets.
        if (!isThumb)
        {
            viewInfo.onlyLoadAggregates = true;
        }
    }

    @Override
    public void syncSettingsFromPrimaryToSecondaryViews(EMLinkedDocumentProvider grid, EMLinkedDocumentProviderViewTypeSpecs viewTypeSpecs, EMLinkedDocumentProvider expandedGrid, EMLinkedDocumentProviderViewTypeSpecs expandedViewTypeSpecs)
    {
        super.syncSettingsFromPrimaryToSecondaryViews(grid, viewTypeSpecs, expandedGrid, expandedViewTypeSpecs);

        // Secondary specs are set up only when the expanded grid, the primary grid and the primary
        // specs are all present.
        if (expandedGrid != null)
        {
            if (grid != null)
            {
                if (viewTypeSpecs != null)
                {
                    ((EMOverviewVisItemDocumentProviderViewTypeSpecs)viewTypeSpecs).setupSecondarySpecsFromPrimarySpecs(grid, expandedGrid, expandedViewTypeSpecs);
                }
            }
        }
    }

    @Override
    public boolean getDisplaysSideBySideDocumentProvidersWhileExpanded()
    {
        return true;
    }

    @Override
    public boolean getShouldDisableAutoRefreshOfAggregates()
    {
        return true;
    }

    @Override
    public LinkedDocumentFilterQueryBuilder appendToExpandedFilter(LinkedDocumentFilterQueryBuilder queryBuilder, EMLinkedDocumentProvider gridView)
    {
        queryBuilder = super.appendToExpandedFilter(queryBuilder, gridView);

        // Aggregate filters come from the grid's own specs; with none, the builder returned by the
        // base class is passed back unchanged.
        EMOverviewVisItemDocumentProviderViewTypeSpecs specs = (EMOverviewVisItemDocumentProviderViewTypeSpecs) gridView.getViewTypeSpecs();
        if (specs != null)
        {
            queryBuilder = specs.appendAggregateFiltersToBuilder(queryBuilder, gridView);
        }

        return queryBuilder;
    }

    @Override
    public boolean getUsesSecondaryDocumentProviderForExpandedState()
    {
        return true;
    }

    @Override
    public EMOverviewWidgetThumbProvider createThumbProvider(String contextId, EMOverviewWidget widget, ExecutionBlock onThumbUpdated)
    {
        // The thumbnail is a fixed numeric icon rather than a rendered value.
        return new EMOverviewWidgetIconOnlyThumbProvider(widget, EMIcons.icons().getNumericVisualizationIcon(), onThumbUpdated);
    }

    @Override
    public boolean getSupportsEmptyState()
    {
        return false;
    }
}
