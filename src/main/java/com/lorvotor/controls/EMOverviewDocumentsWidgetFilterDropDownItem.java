/*
 * Connects an overview widget's settings drop-down to an advanced filter side bar and shows how
 * many filter items the widget has. A click opens the side bar, and the filter the user picks is
 * passed through updateFilter, which stores it on the widget and then runs the caller's notify
 * block. updateUIWithDocProvider reads the filter through resolveFilter, gives it the provider's
 * schema ids, and sets the label from its item count. resolveFilter, setFilter and startingFilter
 * are protected hooks, so a subclass can point the same flow at a different filter.
 */
package com.lorvotor.controls;

class EMOverviewDocumentsWidgetFilterDropDownItem extends EMOverviewWidgetViewProviderWithDocumentDropDownItemBase
{
    public EMOverviewDocumentsWidgetFilterDropDownItem(String contextId) {
        super(contextId);
    }

    @Override
    public String getDisplayName() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.filter);
    }

    @Override
    protected void handleClick(CPViewBase viewDropDownItemShouldShowFrom, EMOverviewWidget widget, EMLinkedDocumentProvider docProvider, ExecutionBlock notifyBlock) {

        // These final copies let the anonymous callback below use the widget and notify block
        // after handleClick has returned.
        final EMOverviewWidget finalWidget = widget;
        final ExecutionBlock finalNotifyBlock = notifyBlock;
        // The side bar starts from startingFilter(widget), which is null in this class, and not
        // from the widget's current filter.
        EMAdvancedFilterSideBarView.show(viewDropDownItemShouldShowFrom,
                startingFilter(widget),
                docProvider.getKey(),
                false,
                CPPopupPosition.AUTO,
                new ObjectBlock() {
                    public void invoke(Object param1) {
                        updateFilter((EMFilter)param1, finalWidget, finalNotifyBlock);
                    }
                });
    }

    protected EMFilter resolveFilter(EMOverviewWidget widget) {
        return widget.getFilter();
    }

    protected void setFilter(EMOverviewWidget widget, EMFilter updatedFilter) {
        widget.setFilter(updatedFilter);
    }

    private void updateFilter(EMFilter updatedFilter, EMOverviewWidget widget, ExecutionBlock notifyBlock) {

        // The filter is stored before notifyBlock runs, so whatever the notify block refreshes
        // already sees the new filter.
        setFilter(widget, updatedFilter);

        notifyBlock.invoke();
    }

    protected void updateUIWithDocProvider(EMOverviewWidget widget,
                                           EMLinkedDocumentProvider docProvider,
                                           EMOverviewWidgetEditorSettingsDropDownView dropDownView) {
        EMFilter filter = resolveFilter(widget);

        int numberOfFilters = 0;
        if (filter != null) {
            // This mutates the widget's own filter, giving it the provider's current schema ids
            // before its items are counted.
            filter.setSchemaIds(docProvider.getSchemaIds());
            numberOfFilters = filter.getItems().size();
        }

        // A null filter and an empty item list both leave the count at 0, which clears the label.
        // A count of 1 uses the singular string. A count of 3 puts "3" into the nFilters template.
        if (numberOfFilters > 0) {
            if (numberOfFilters == 1) {
                dropDownView.setTextAndStyle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.oneFilter));
            }
            else {
                dropDownView.setTextAndStyle(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.nFilters),
                                                                                    Integer.toString(numberOfFilters)));
            }
        }
        else {
            dropDownView.setTextAndStyle(null);
        }
    }

    protected EMFilter startingFilter(EMOverviewWidget widget) {
        return null;
    }

}
