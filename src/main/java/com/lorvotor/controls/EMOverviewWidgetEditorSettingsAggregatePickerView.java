/*
 * Settings row for choosing an aggregation type from a tab strip with sum, min, max and average
 * tabs. Tab titles and aggregate type constants are added in pairs, so tab index i maps to
 * _types[i]. Picking a tab writes that type into the specs returned by the resolve-specs block and
 * notifies that the widget changed. updateUI reads the current type back from the specs and
 * selects the matching tab. When the block or the specs are null, neither direction does anything.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMOverviewWidgetEditorSettingsAggregatePickerView extends EMOverviewWidgetEditorSettingsItemViewBase
{
    public void reset() {}
    protected boolean getSupportsTitleLabel() { return true; }
    protected String getDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.aggregation);
    }

    /**
     * Resolves the specs at call time instead of holding them. With a null block, resolveSpecs
     * returns null and the picker neither reads nor writes anything.
     */
    ObjectExecutionBlock _resolveSpecsBlock;
    protected EMOverviewVisItemDocumentProviderViewTypeSpecs resolveSpecs()
    {
        if (_resolveSpecsBlock != null)
        {
            return (EMOverviewVisItemDocumentProviderViewTypeSpecs)_resolveSpecsBlock.invoke();
        }

        return null;
    }

    CPTabbedView _tabbedView;

    public EMOverviewWidgetEditorSettingsAggregatePickerView(String contextId, ObjectExecutionBlock resolveProviderBlock, ObjectExecutionBlock resolveWidgetBlock, ObjectExecutionBlock resolveSpecsBlock)
    {
        super(contextId, resolveProviderBlock, resolveWidgetBlock);

        _resolveSpecsBlock = resolveSpecsBlock;

        // Must exist before the addTab calls below, because each addTab appends to it.
        _types = new ArrayList();

        _tabbedView = new CPTabbedView(contextId, true);
        _tabbedView.iconOnlyAllowText = true;
        _tabbedView.setSelectedFont(this.getCurrentTheme().getRegularFont());
        _tabbedView.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
        _tabbedView.headerHeight = this.getCurrentTheme().getSmallHitSize();
        _tabbedView.setTabButtonInteractionSet(this.getCurrentTheme().getLevel1InteractiveColorSet());
        _tabbedView.setTabAdditionalPadding(0);
        _tabbedView.setBackgroundLineVisiblity(false);
        _tabbedView.setOpacities(1.00, 0.70);
        _tabbedView.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
        _tabbedView.setSelectionColor(this.getCurrentTheme().getMainSecondaryBackgroundColor());
        _tabbedView.addTabNavigatedHandler(new IntBlock()
                                           {
                                               public void invoke(int index)
                                               {
                                                   selectedTabChanged(index);
                                               }
                                           });

        this.addView(_tabbedView);

        // The order fixes the index mapping: 0 is sum, 1 is min, 2 is max and 3 is average.
        this.addTab(NativeEMLocalizeUtil.localize(EMLocalizationKeys.sum), EMSearchGroupingInfo.AGGREGATE_SUM_DOUBLE);
        this.addTab(NativeEMLocalizeUtil.localize(EMLocalizationKeys.min), EMSearchGroupingInfo.AGGREGATE_MIN_DOUBLE);
        this.addTab(NativeEMLocalizeUtil.localize(EMLocalizationKeys.max), EMSearchGroupingInfo.AGGREGATE_MAX_DOUBLE);
        this.addTab(NativeEMLocalizeUtil.localize(EMLocalizationKeys.avgAbbrv), EMSearchGroupingInfo.AGGREGATE_AVG_DOUBLE);
    }

    private void addTab(String title, String type)
    {
        // Each tab's content is an empty view; only the tab header is used as the picker.
        _tabbedView.addItem(new CPViewBase(this.getContextId()), title);
        _types.add(type);
    }

    public int getCalculatedHeight()
    {
        int height = super.getCalculatedHeight();
        // Adds the tab header height to the base height, which includes the title label.
        height += _tabbedView.headerHeight;
        return height;
    }

    ArrayList _types;
    /**
     * Index of the tab whose type was last applied or read. It starts at 0.
     */
    int _selectedTabIndex;

    private void selectedTabChanged(int index)
    {
        // Changes to the same index are ignored. updateUI stores the index before it navigates, so
        // a handler call caused by that navigation sees no change and writes nothing back.
        if (index != _selectedTabIndex)
        {
            _selectedTabIndex = index;
            EMOverviewVisItemDocumentProviderViewTypeSpecs specs = this.resolveSpecs();
            if (specs != null)
            {
                // Uses the parallel list to turn the tab index into the aggregate type constant;
                // for example, index 2 sets the max type.
                String type = (String)_types.get(index);
                specs.setAggType(type);
                this.notifyWidgetUpdated();
            }
        }
    }

    public void updateUI(EMOverviewWidgetEditorProvider provider, EMOverviewWidget widget)
    {
        EMOverviewVisItemDocumentProviderViewTypeSpecs specs = this.resolveSpecs();
        if (specs != null)
        {
            this.updateTitleLabelUI();

            String aggType = specs.resolveAggregateTypeForProperty(null);
            // indexOf gives the tab position of the resolved type, or -1 when the type is not one
            // of the four; that value is stored and passed on as it is.
            _selectedTabIndex = _types.indexOf(aggType);
            _tabbedView.navigateToItem(_selectedTabIndex, false);
        }
    }

    protected void layoutContent(int x, int y, int width, int height)
    {
        super.layoutContent(x, y, width, height);
        // The tab strip fills the whole content rectangle.
        this.measureView(_tabbedView, x, y, width, height, 1.0);
    }
}
