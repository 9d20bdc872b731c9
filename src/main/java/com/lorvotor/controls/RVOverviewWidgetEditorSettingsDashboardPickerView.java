/*
 * Settings row with a two-tab strip, "filter" and "hand-picked", that sets how a dashboards
 * overview widget gets its dashboards. _types stores one mode string per tab in tab order, so a
 * tab index maps directly to a mode. updateUI selects the tab for the mode the settings item
 * resolves. A tab the user picks goes through selectedTabChanged to the item's
 * changedDashboardSource, after which the widget is notified.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVOverviewWidgetEditorSettingsDashboardPickerView extends EMOverviewWidgetEditorSettingsItemViewBase
{
    ///#region Members
    ArrayList _types;

    CPTabbedView _tabbedView;

    /**
     * Index of the selected tab, or -1 when the resolved mode matches no tab, since it comes from
     * indexOf.
     */
    int _selectedTabIndex;

    ///#endregion

    ///#region Methods
    public RVOverviewWidgetEditorSettingsDashboardPickerView(String contextId, ObjectExecutionBlock resolveEditorProviderBlock, 
            ObjectExecutionBlock resolveWidgetBlock)
    {
        super(contextId, resolveEditorProviderBlock, resolveWidgetBlock);
        // Filled by addTab in the same order as the tabs, keeping index i of _types paired with
        // tab i.
        _types = new ArrayList();
        _tabbedView = new CPTabbedView(contextId, true);
        _tabbedView.iconOnlyAllowText = true;
        _tabbedView.setSelectedFont(this.getCurrentTheme().getRegularFont());
        _tabbedView.setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getRegularFont());
        _tabbedView.headerHeight = this.getCurrentTheme().getSmallHitSize();
        _tabbedView.setTabButtonInteractionSet(this.getCurrentTheme().getLevel1InteractiveColorSet());
        _tabbedView.setTabAdditionalPadding(0);
        _tabbedView.setBackgroundLineVisiblity(false);
        _tabbedView.setOpacities(1, 0.7);
        _tabbedView.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
        _tabbedView.setSelectionColor(this.getCurrentTheme().getMainSecondaryBackgroundColor());

        _tabbedView.addTabNavigatedHandler(new IntBlock()
        {

            @Override
            public void invoke(int index)
            {
                RVOverviewWidgetEditorSettingsDashboardPickerView.this.selectedTabChanged(index);
            }
        });
        this.addView(_tabbedView);

        // The call order fixes the mapping: index 0 is the filter mode and index 1 the selection
        // mode.
        this.addTab(EMLocalizationKeys.filter, RVOverviewDashboardsWidget.dashboardModeFilter);
        this.addTab(EMLocalizationKeys.handPicked, RVOverviewDashboardsWidget.dashboardModeSelection);
    }

    ///#endregion

    ///#region Overridden Methods
    @Override
    protected String getDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardsSource);
    }

    private void addTab(String titleKey, String type)
    {
        // Each tab's content is an empty placeholder view; only the tab header is used.
        CPViewBase view = new CPViewBase(this.getContextId());

        _tabbedView.addItem(view, NativeEMLocalizeUtil.localize(titleKey));
        _types.add(type);
    }

    ///#endregion

    @Override
    public int getCalculatedHeight()
    {
        // Reserves room for the tab header below the base content.
        return super.getCalculatedHeight() + _tabbedView.headerHeight;
    }

    private void selectedTabChanged(int newIndex)
    {
        // A re-selection of the current tab is ignored, so no mode change is written and no widget
        // update is sent.
        if (newIndex != _selectedTabIndex)
        {
            _selectedTabIndex = newIndex;

            EMOverviewWidgetEditorProvider provider = this.resolveEditorProvider();
            if (provider != null)
            {
                RVOverviewWidgetEditorSettingsDashboardViewItem item = 
                           (RVOverviewWidgetEditorSettingsDashboardViewItem)this.getItem();
                item.changedDashboardSource((String)_types.get(newIndex), this.resolveWidget(),
                            provider);
                this.notifyWidgetUpdated();
            }
        }
    }

    @Override
    public void updateUI(EMOverviewWidgetEditorProvider provider, EMOverviewWidget widget)
    {
        RVOverviewWidgetEditorSettingsDashboardViewItem item = 
                   (RVOverviewWidgetEditorSettingsDashboardViewItem)this.getItem();

        if (item != null)
        {
            this.updateTitleLabelUI();

            String mode = item.resolveDashboardMode(widget, provider);

            // Set before navigating so that, if the tab handler fires, it sees the same index and
            // writes nothing back. An unknown mode gives -1, which is passed on to navigateToItem.
            _selectedTabIndex = _types.indexOf(mode);
            _tabbedView.navigateToItem(_selectedTabIndex, false);
        }
    }

    @Override
    public void reset()
    {
        // Nothing here.
    }

    @Override
    protected void layoutContent(int width, int height, int x, int y)
    {
        super.layoutContent(width, height, x, y);

        this.measureView(_tabbedView, width, height, x, y,1);

    }

    @Override
    protected boolean getSupportsTitleLabel()
    {
        return true;
    }
}
