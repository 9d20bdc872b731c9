/*
 * Drop-down item for the zoom level of the tasks timeline view. A click shows a list with three
 * entries: days, weeks and months. Each entry's callback passes its own fixed level to
 * zoomChanged, which sets it on the timeline specs and then runs the notify block. updateUI reads
 * the current level back from the provider's specs and shows its caption. Both paths cast the
 * specs to SPEvoTasksTimelineSpecs, so the provider must hold timeline specs.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoOverviewTasksWidgetZoomDropDownItem extends SPEvoOverviewTasksWidgetDropDownItemBase
{
    public SPEvoOverviewTasksWidgetZoomDropDownItem(String contextId)
    {
        super(contextId);
    }

    @Override public String getDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.zoom);
    }

    @Override protected void handleClick(
        CPViewBase prevView,
        EMOverviewWidget widget,
        final EMLinkedDocumentProvider provider,
        final ExecutionBlock notifyBlock)
    {
        // The specs are read once here and captured by all three callbacks, so a pick changes this
        // same specs object.
        final SPEvoTasksTimelineSpecs viewTypeSpecs = (SPEvoTasksTimelineSpecs) provider.getViewTypeSpecs();

        ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();

        items.add(new CPPopupListItem(
            getContextId(),
            null,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.days),
            SPEvoTimelineZoomLevel.DAYS,
            new CancellableObjectBlock()
            {
                @Override public boolean invoke(Object arg)
                {
                    // Each callback uses a fixed level rather than its argument, so the entry's
                    // value matters only for display and selection in the list.
                    zoomChanged(SPEvoTimelineZoomLevel.DAYS, viewTypeSpecs, notifyBlock);

                    return true;
                }
            }
        ));

        items.add(new CPPopupListItem(
            getContextId(),
            null,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.weeks),
            SPEvoTimelineZoomLevel.WEEKS,
            new CancellableObjectBlock()
            {
                @Override public boolean invoke(Object arg)
                {
                    zoomChanged(SPEvoTimelineZoomLevel.WEEKS, viewTypeSpecs, notifyBlock);

                    return true;
                }
            }
        ));

        items.add(new CPPopupListItem(
            getContextId(),
            null,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.months),
            SPEvoTimelineZoomLevel.MONTHS,
            new CancellableObjectBlock()
            {
                @Override public boolean invoke(Object arg)
                {
                    zoomChanged(SPEvoTimelineZoomLevel.MONTHS, viewTypeSpecs, notifyBlock);

                    return true;
                }
            }
        ));

        CPPopupManager.showList(prevView, prevView, items, CPPopupPosition.BELOW, null, null);
    }

    private void zoomChanged(SPEvoTimelineZoomLevel zoomLevel, SPEvoTasksTimelineSpecs viewTypeSpecs, ExecutionBlock block)
    {
        // The level is stored before notifying, so listeners see the new zoom.
        viewTypeSpecs.setZoomLevel(zoomLevel);

        block.invoke();
    }

    @Override protected void updateUI(
        EMOverviewWidget widget,
        final EMLinkedDocumentProvider provider,
        EMOverviewWidgetEditorSettingsDropDownView view)
    {
        SPEvoTasksTimelineSpecs viewTypeSpecs = (SPEvoTasksTimelineSpecs) provider.getViewTypeSpecs();

        // The caption comes from the static helper for the current level, so a level set in
        // zoomChanged shows here on the next update.
        view.setTextAndStyle(SPEvoTimelineSpecs.getZoomCaption(viewTypeSpecs.getZoomLevel()));
    }
}
