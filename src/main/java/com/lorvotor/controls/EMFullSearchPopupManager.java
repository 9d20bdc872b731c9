/*
 * Shows a multi-select popup list of one search category's type filters below an anchor view, with
 * a footer holding clear and close actions. A single static manager, created on first use, keeps
 * the open popup's id and footer so the anonymous blocks can reach them after showTypeFilterPicker
 * returns. Popup items are built once per category and stored as its user state, so selections
 * persist between openings. Later calls reuse those items and rebuild only the footer and item
 * actions. Both the footer's second block and dismissal close through closeTypeFilterPopup, which
 * clears the stored id.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMFullSearchPopupManager
{
    // region Fields
    static EMFullSearchPopupManager _manager;
    /**
     * Id returned by CPPopupManager.showList; null before the first showing and after each close.
     */
    String _typeFilterPopupId;
    // endregion

    private void closeTypeFilterPopup()
    {
        CPPopupManager.closePopup(_typeFilterPopupId, true);

        // Cleared after closing so the manager no longer holds the id of a closed popup.
        _typeFilterPopupId = null;
    }

    private static void ensureManager()
    {
        if (_manager == null)
            _manager = new EMFullSearchPopupManager();
    }

    private static boolean isAnyPopupItemSelected(ArrayList items)
    {
        // Returns true at the first selected item and false for an empty list; every element must
        // be a CPPopupListItemBase or the cast fails.
        int i = 0, iCount = items.size();
        for (; i < iCount; i++)
        {
            if (((CPPopupListItemBase)items.get(i)).isSelected)
                return true;
        }
        return false;
    }

    // region Type Filter Search Section Picker Popup
    EMPopupApplyClearButtonFooter _typeFilterPopupButtonFooter;
    public static String showTypeFilterPicker(CPViewBase anchorView, CPViewBase parentView, EMFullSearchCategory section, ExecutionBlock dismissedBlock)
    {
        ensureManager();

        ArrayList existingItems = section.getTypeFiltersUserState();
        // Null means the picker was never opened for this category, so the items are built now and
        // kept on the section for later openings.
        if (existingItems == null)
        {
            section.setTypeFiltersUserState(new ArrayList());

            ArrayList filters = section.getTypeFilters();
            for (int i = 0; i < filters.size(); i++)
            {
                EMFullSearchTypeFilter filter = (EMFullSearchTypeFilter)filters.get(i);

                CPPopupListItemBase item;

                String popupItemTitle = filter.getTitle();

                // A disabled filter becomes a button item with a localized pill and selection mode
                // NONE, so it is listed but cannot be picked.
                if (filter.getDisabled())
                {
                    CPIIconLabelPillButton coming_soon_button = new CPIIconLabelPillButton(CPTheme.buttonGuideStyleSmall, false);
                    coming_soon_button.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.comingSoon));
                    coming_soon_button.setPillColor(ThemeManager.theme().getSubtleColor());

                    item = new CPPopupListButtonItem(popupItemTitle, coming_soon_button, filter, null);
                    ((CPPopupListButtonItem)item).selectionMode = CPPopupListItemSelectionMode.NONE;
                }
                else
                {
                    // The filter passed here is read back later as the item's tag, where it is
                    // cast to EMFullSearchTypeFilter.
                    item = new CPPopupListItem(null, 0, popupItemTitle, false, filter, null);
                    item.allowMultipleSelection = true;
                    item.alwaysShowRadialSelectionIndicator = true;
                }

                section.getTypeFiltersUserState().add(item);
            }
        }

        // Final so the footer and item blocks below can capture the same list.
        final ArrayList typeFilterItems = section.getTypeFiltersUserState();

        // Footer
        _manager._typeFilterPopupButtonFooter = new EMPopupApplyClearButtonFooter(new ExecutionBlock()
        {
            // Clear: deselects every item, redraws the open list, then disables clear and enables
            // apply.
            public void invoke()
            {
                // Clear button tapped
                for (int i = 0; i < typeFilterItems.size(); i++)
                {
                    ((CPPopupListItemBase)typeFilterItems.get(i)).isSelected = false;
                }

                // Finds the list through the id saved from showList at the end of this method.
                CPPopupListManager listManager = (CPPopupListManager)CPPopupManager.getPopupManagerById(_manager._typeFilterPopupId);
                CPPopupListView listView = listManager.getListView();
                listView.updateData(true);

                _manager._typeFilterPopupButtonFooter.enableClearButton(false);
                _manager._typeFilterPopupButtonFooter.enableApplyButton(true);
            }
        }, new ExecutionBlock()
        {
            public void invoke()
            {
                _manager.closeTypeFilterPopup();
            }
        });

        // Add Action Blocks
        for (int i = 0, iCount = typeFilterItems.size(); i < iCount; i++)
        {
            // Actions are attached only to enabled filters, which were created as CPPopupListItem,
            // so the cast below holds. They are reassigned on every call so they use the newly
            // built footer.
            if (!((EMFullSearchTypeFilter)((CPPopupListItemBase)typeFilterItems.get(i)).tag).getDisabled())
            {
                ((CPPopupListItem)typeFilterItems.get(i)).action = new CancellableObjectBlock() {
                    // After each tap, clear is enabled only while some item stays selected, and
                    // apply is always enabled.
                    public boolean invoke(Object value) {
                        // Item selected

                        _manager._typeFilterPopupButtonFooter.enableClearButton(isAnyPopupItemSelected(typeFilterItems));
                        _manager._typeFilterPopupButtonFooter.enableApplyButton(true);

                        return false;
                    }
                };
            }
        }

        // Sets the starting clear state from selections kept from an earlier opening.
        _manager._typeFilterPopupButtonFooter.enableClearButton(isAnyPopupItemSelected(typeFilterItems));

        _manager._typeFilterPopupId =
                CPPopupManager.showList(anchorView,
                        parentView,
                        section.getTypeFiltersUserState(),
                        CPPopupPosition.BELOW,
                        null,
                        -1, // Use anchor width
                        -1, //Auto Height
                        NativeUIUtility.utility().densify(450),
                        NativeUIUtility.utility().densify(300),
                        _manager._typeFilterPopupButtonFooter,
                        new ExecutionBlock()
                        {
                            // Clears the stored id first, then runs the caller's optional
                            // callback.
                            public void invoke()
                            {
                                // On dismissed
                                _manager.closeTypeFilterPopup();
                                if (dismissedBlock != null)
                                    dismissedBlock.invoke();
                            }
                        });

        // The same id is kept in the manager, which the clear block uses to find the list.
        return _manager._typeFilterPopupId;
    }
    // endregion
}
