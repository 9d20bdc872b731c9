/*
 * Drop-down item for the date that the tasks calendar view uses. Both the click and updateUI cast
 * the provider's view type specs to SPEvoTasksCalendarSpecs, so the provider must hold calendar
 * specs. The click shows the provider's list of date fields, and those items receive the notify
 * block. updateUI shows a caption for the active date key.
 */
package com.lorvotor.controls;

class SPEvoOverviewTasksWidgetStartDueDateDropDownItem extends SPEvoOverviewTasksWidgetDropDownItemBase
{
    public SPEvoOverviewTasksWidgetStartDueDateDropDownItem(String contextId)
    {
        super(contextId);
    }

    @Override public String getDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.date);
    }

    @Override protected void handleClick(
        CPViewBase prevView,
        EMOverviewWidget widget,
        final EMLinkedDocumentProvider provider,
        final ExecutionBlock notifyBlock)
    {
        final SPEvoTasksCalendarSpecs viewTypeSpecs = (SPEvoTasksCalendarSpecs) provider.getViewTypeSpecs();

        // The list is built by the provider cast to SPEvoTasksProvider. The notify block is passed
        // in, so running it after a pick is left to those items.
        CPPopupManager.showList(
            prevView,
            prevView,
            ((SPEvoTasksProvider)provider).createDateFields(viewTypeSpecs, true, notifyBlock),
            CPPopupPosition.BELOW,
            null,
            null);
    }

    @Override protected void updateUI(
        EMOverviewWidget widget,
        final EMLinkedDocumentProvider provider,
        EMOverviewWidgetEditorSettingsDropDownView view)
    {
        SPEvoTasksCalendarSpecs viewSpecs = (SPEvoTasksCalendarSpecs)provider.getViewTypeSpecs();

        String activeKey = viewSpecs.getDateKey();

        // A null date key stands for the combined range, captioned from the two task date keys.
        // Any other key gets the provider's caption for that key.
        if (activeKey == null)
        {
            // start/due date

            view.setTextAndStyle(provider.getDateRangeCaption(EMTask.startDateKey, EMTask.dueDateKey));
        }
        else
        {
            view.setTextAndStyle(provider.getCurrentDateNavItemCaption(activeKey));
        }
    }
}
