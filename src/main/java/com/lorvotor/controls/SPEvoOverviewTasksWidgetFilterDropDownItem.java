/*
 * Drop-down item that edits the tasks widget's filter and shows how many filter items it holds. A
 * click opens the advanced filter side bar, whose callback stores the chosen filter on the widget
 * and then runs the notify block. updateUI reads that same filter back from the widget to build
 * the button text.
 */
package com.lorvotor.controls;

class SPEvoOverviewTasksWidgetFilterDropDownItem  extends SPEvoOverviewTasksWidgetDropDownItemBase
{
    public SPEvoOverviewTasksWidgetFilterDropDownItem(String contextId)
    {
        super(contextId);
    }

    @Override public String getDisplayName()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter);
    }

    @Override protected void handleClick(
        CPViewBase prevView,
        EMOverviewWidget widget,
        EMLinkedDocumentProvider provider,
        ExecutionBlock notifyBlock)
    {
        // The side bar hands back the picked filter as the callback argument, which is cast to
        // EMFilter.
        EMAdvancedFilterSideBarView.show(prevView, provider.getKey(), false, CPPopupPosition.AUTO, new ObjectBlock()
        {
            @Override public void invoke(Object arg)
            {
                updateFilter((EMFilter)arg, widget, notifyBlock);
            }
        });
    }

    private void updateFilter(EMFilter filter, EMOverviewWidget widget, ExecutionBlock block)
    {
        ((SPEvoOverviewTasksWidget)widget).setFilter(filter);
        // The notify block runs only after the filter is stored, so whatever it triggers sees the
        // new filter.
        block.invoke();
    }

    @Override protected void updateUI(
        EMOverviewWidget widget,
        EMLinkedDocumentProvider provider,
        EMOverviewWidgetEditorSettingsDropDownView view)
    {
        EMFilter filter = ((SPEvoOverviewTasksWidget)widget).getFilter();

        if (filter != null)
        {
            // give the filter the provider's schema ids before counting its items

            filter.setSchemaIds(provider.getSchemaIds());

            int count = filter.getItems().size();
            if (count > 0)
            {
                // For example, three items give "3 Filters".
                view.setTextAndStyle(Integer.toString(count) + " Filters");

                return;
            }
        }

        // Reached when there is no filter or it has no items; null clears the button text.
        view.setTextAndStyle(null);
    }
}
