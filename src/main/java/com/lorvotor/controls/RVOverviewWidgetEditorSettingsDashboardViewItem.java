/*
 * Settings item for a dashboards overview widget's source mode; reading and writing the mode are
 * delegated to two blocks given by its creator. It creates a
 * RVOverviewWidgetEditorSettingsDashboardPickerView, which calls resolveDashboardMode and
 * changedDashboardSource.
 */
package com.lorvotor.controls;

public class RVOverviewWidgetEditorSettingsDashboardViewItem extends EMOverviewWidgetSettingsItemBase
{
    ///#region Members
    TwoObjectsBlock _resolveSettingBlock;

    /**
     * Invoked with the new mode, the widget and the editor provider, in that order.
     */
    TripleObjectBlock _settingChangedBlock;

    ///#endregion

    ///#region Methods
    public RVOverviewWidgetEditorSettingsDashboardViewItem(String contextId, TwoObjectsBlock resolveSettingBlock,
            TripleObjectBlock settingChangedBlock)
    {
        super(contextId);
        _resolveSettingBlock = resolveSettingBlock;
        _settingChangedBlock = settingChangedBlock;
    }

    ///#endregion

    ///#region Properties
    public String getDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardsSource);
    }

    /**
     * Fixed recycle key shared by every instance.
     */
    public String getRecycleKey()
    {
        return "dashSource";
    }

    ///#endregion

    ///#region Overridden Methods

    public String resolveDashboardMode(EMOverviewWidget w, EMOverviewWidgetEditorProvider provider)
    {
        // The block's result is cast to String; the picker looks it up among its tab modes, so a
        // value outside those modes selects no tab.
        return (String)_resolveSettingBlock.invoke(w, provider);
    }

    public void changedDashboardSource(String newMode, EMOverviewWidget w, EMOverviewWidgetEditorProvider provider)
    {
        RVOverviewDashboardsWidget widget = (RVOverviewDashboardsWidget)w;

        // The block receives the widget as passed in, not the cast local above.
        _settingChangedBlock.invoke(newMode, w, provider);
    }

    public EMOverviewWidgetEditorSettingsItemViewBase createView(ObjectExecutionBlock resolveEditorProviderBlock,
            ObjectExecutionBlock resolveWidgetBlock)
    {
        return new RVOverviewWidgetEditorSettingsDashboardPickerView(this.getContextId(), resolveEditorProviderBlock, resolveWidgetBlock);
    }

    ///#endregion
}
