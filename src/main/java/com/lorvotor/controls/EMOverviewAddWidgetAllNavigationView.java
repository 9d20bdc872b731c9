/*
 * An all-widgets view of the widget library whose empty state reports no search results instead of
 * the base all-widgets texts.
 */
package com.lorvotor.controls;

public class EMOverviewAddWidgetAllNavigationView extends EMOverviewAddWidgetNavigationView
{
    public EMOverviewAddWidgetAllNavigationView(EMPrimaryNavigationViewItem item, ListBoolBlock addWidgetsBlock, ExecutionBlock closeBlock)
    {
        // No filter data is passed, since the all filter type has no category.
        super(EMOverviewAddWidgetProvider.addWidgetAllFilterType, null, closeBlock, addWidgetsBlock, item);

    }
    
    protected String getEmptyStateTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noResults);
    }

    protected String getEmptyStateDescription()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchNoResults);
    }
}
