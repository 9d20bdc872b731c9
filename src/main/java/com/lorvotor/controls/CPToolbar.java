package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Single-row toolbar. Items that do not fit are hidden and listed in a popup opened by the
 * overflow button. An item with sub-items forms a group that overflows as a whole.
 */
public class CPToolbar extends CPViewBase {
    private boolean _isLayoutNeeded = false;
    private int _suspendCount = 0;
    /**
     * Each call must be paired with one resumeResize. Layout requests made in between are
     * collapsed into one layout when the count returns to zero.
     */
    public void suspendResize() {
        _suspendCount++;
    }

    public void resumeResize() {
        _suspendCount--;
        if (_suspendCount == 0 && _isLayoutNeeded) {
            _isLayoutNeeded = false;
            performLayout();
        }
    }

    protected void performLayout() {
        if (_suspendCount > 0) {
            _isLayoutNeeded = true;
        }
        else {
            //trigger sizeChanged directly so that our sizeChanged is always called
            triggerSizeChanged();
        }
    }
    
    public CPToolbar() {
        super();
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _overflowItems = new ArrayList();
        // Unique key under which this toolbar registers as a listener on its items, and later
        // unregisters.
        _regKey = NativeStringUtility.generateUID();
        _itemUpdateBlock = new StringObjectBlock() {
            public void invoke(String key, Object toolbarItem) {
                toolbarItemUIUpdated((CPToolbarBaseItem) toolbarItem, key);
            }
        };
        _itemsToIgnore = new ArrayList();
        _itemViews = new HashMap();
        _items = new ArrayList();
        _padding = ThemeManager.theme().getPadding5();
        _edgePadding = ThemeManager.theme().getDisplayAreaPadding();
        _sepSize = ThemeManager.theme().getBorderWidth1();

        _separator = new CPViewBase();
        _separator.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
        _separator.setShouldSteaFocusFromTextEditors(false);
        addView(_separator);

        _topBar = new CPViewBase();
        _topBar.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
        _topBar.setShouldSteaFocusFromTextEditors(false);
        addView(_topBar);
        _bottomBar = new CPViewBase();
        _bottomBar.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
        _bottomBar.setShouldSteaFocusFromTextEditors(false);
        addView(_bottomBar);

        _overflowButton = new CPIconButton(getSizingGuide(), CPIconButtonStyle.STANDARD);
        _overflowButton.setIcon(UIPathIcons.icons().getOverflowIcon());
        _overflowButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int arg1, int arg2) {
                overflowClicked();
            }
        });
        addView(_overflowButton);
    }

    public CPToolbar(String contextId) {
        this();
        _contextId = contextId;
    }

    private void toolbarItemUIUpdated(CPToolbarBaseItem toolbarItem, String key) {
        // Only leaf items own views. Updates from group parents, which have no entry in
        // _itemViews, cause no relayout.
        if (NativeDictionaryUtility.containsKey(_itemViews, key)) {
            CPViewBase v = (CPViewBase) _itemViews.get(key);
            toolbarItem.updateStateOfView(v);
            performLayout();
        }
    }

    /* Events */

    private String _overflowPopupId;
    private void overflowClicked() {
        //When overflow is clicked, create a collection of popupListItems.
        //Needs to be "base" objects, so if there are subitems, they will have supItems already contained in the subitems array
        ArrayList popupItems = new ArrayList();
        for (int i = 0; i < _overflowItems.size(); i++) {
            CPToolbarBaseItem overflowItem = (CPToolbarBaseItem) _overflowItems.get(i);
            // Hidden items are skipped. Each remaining item adds its own popup entries to the
            // list.
            if (!overflowItem.getIsHidden()) {
                overflowItem.addPopupListItems(popupItems, _overflowButton);
            }
        }

        // The popup id is kept so unload can close an open popup. It is cleared when the popup is
        // dismissed.
        _overflowPopupId = CPPopupManager.showList(_overflowButton, _overflowButton, popupItems, CPPopupPosition.ABOVE, null, new ExecutionBlock() {
            public void invoke() {
                _overflowPopupId = null;
            }
        });
    }


    /* Configure the toolbar */
    int _padding;
    int _edgePadding;
    int _sepSize;

    /*
     * For the purpose of this toolbar, we allow for a single level of items that each can 'possibly' have sub items
     */
    ArrayList _items;
    HashMap _itemViews;
    ArrayList _itemsToIgnore;
    StringObjectBlock _itemUpdateBlock;
    String _regKey;

    CPIconButton _overflowButton;
    ArrayList _overflowItems;
    //A collection of items that 'could' be visible on the toolbar, but has overflowed off screen.

    CPViewBase _topBar, _bottomBar, _separator;

    protected String getSizingGuide() {
        return CPTheme.buttonGuideStyleMedium;
    }

    public void setItems(ArrayList value) {

        // Remove prior items
        if (_items.size() > 0) {
            unregisterItems(_items);
            _items = new ArrayList();
            _itemViews.clear();
        }

        if (value != null) {
            // The passed list itself becomes _items. A null value leaves the old, now empty, list
            // in place.
            _items = value;
            registerItems(_items);
        }

    }

    /**
     * Recurses into sub-items. Only leaf items have a view to remove.
     */
    protected void unregisterItems(ArrayList items) {
        for (int i = 0; i < items.size(); i++) {
            CPToolbarBaseItem item = (CPToolbarBaseItem) items.get(i);
            item.unregisterListener(_regKey);
            ArrayList subItems = item.getSubItems();
            if (subItems != null && subItems.size() > 0) {
                unregisterItems(subItems);
            }
            else {
                CPViewBase view = (CPViewBase) _itemViews.get(item.getKey());
                this.removeView(view);
            }
        }
    }

    /**
     * Every item gets the listener, but only leaf items get a view, keyed by item key in
     * _itemViews.
     */
    protected void registerItems(ArrayList items) {
        for (int i = 0; i < items.size(); i++) {
            CPToolbarBaseItem item = (CPToolbarBaseItem) items.get(i);
            item.registerItemStateChangedListener(_regKey, _itemUpdateBlock);
            ArrayList subItems = item.getSubItems();
            if (subItems != null && subItems.size() > 0) {
                registerItems(subItems);
            }
            else {
                CPViewBase view = item.createView(getSizingGuide());
                this.addView(view);
                view.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
                _itemViews.put(item.getKey(), view);
            }
        }
    }

    public void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);

        measureView(_topBar, 0, 0, w, _sepSize, 1.0);
        measureView(_bottomBar, 0, h - _sepSize, w, _sepSize, 1.0);
        // Usable width without the overflow button, e.g. w=400 with an edge padding of 16 gives
        // 368.
        int currentWidth = w - _edgePadding * 2;

        _overflowButton.calculateSizeToFit();
        int btnSize = _overflowButton.getCalculatedWidth();
        // Room left once the overflow button is shown, e.g. 368 - (16 + 40 + 1) = 311.
        int overflowWidth = currentWidth - (_edgePadding + btnSize + _sepSize);

        _overflowItems.clear();

        int totalWidth = 0;
        ArrayList actualItems = new ArrayList();
        // Parallel to actualItems: the same index holds the item's group parent, or the item
        // itself when it has no sub-items.
        ArrayList actualItemsParents = new ArrayList();

        //Loop through all items and determine visibility
        int count = _items.size();
        for (int j = 0; j < count; j++) {
            CPToolbarBaseItem item = (CPToolbarBaseItem) _items.get(j);
            ArrayList subItems = item.getSubItems();

            int previousCount = actualItems.size();
            int width = 0;

            if (subItems != null && subItems.size() > 0) {
                int subWidth = 0;
                for (int k = 0; k < subItems.size(); k++) {
                    CPToolbarBaseItem subItem = (CPToolbarBaseItem) subItems.get(k);
                    int subItemWidth = getTotalWidthForItem(subItem);
                    // Hidden or viewless items have zero width and are neither placed nor padded.
                    if (subItemWidth > 0) {
                        subWidth += subItemWidth;
                        actualItems.add(subItem);
                        actualItemsParents.add(item); //Make sure we keep track, so we can dump the whole group to overflow if necessary
                    }
                }
                width = subWidth;
            }
            else {
                int itemWidth = getTotalWidthForItem(item);
                if (itemWidth > 0) {
                    actualItems.add(item);
                    actualItemsParents.add(item); //Make sure we keep track, so we can dump the whole group to overflow if necessary
                }
                width = itemWidth;
            }

            // A group is counted only if it added at least one visible item.
            if (actualItems.size() != previousCount) {
                // One padding per added item, minus one for the very first item on the bar. E.g.
                // three items of 30 with a padding of 5 give 105, or 100 when they are the first
                // group.
                width += _padding * (actualItems.size() - previousCount);
                if (previousCount == 0) {
                    width -= _padding;
                }

                //If our overflow is already active, or if we've exceeded our current width, dump the final group (could be a group of one)
                if (_overflowItems.size() > 0 || (totalWidth + width > currentWidth)) {
                    //If overflowing for first time (no _overflowItems), we need to backup and check if entire group can no longer be alone in our size allotment
                    //if yes, slap an overflow on them and rewind till we have enough room.
                    if (_overflowItems.size() == 0 && totalWidth > overflowWidth) {
                        // Pixels that must still be freed. Each backed-out view returns its width
                        // plus one padding.
                        int widthToFree = totalWidth - overflowWidth;
                        for (int k = previousCount - 1; k >= 0; k--) {
                            CPToolbarBaseItem toolbarItem = (CPToolbarBaseItem) actualItems.get(k);
                            CPViewBase v = (CPViewBase) _itemViews.get(toolbarItem.getKey());
                            previousCount--;
                            widthToFree -= v.getCalculatedWidth() + _padding;

                            //backup to previous group if needed (this will make it so the entire group is OVERflowing at once)
                            CPToolbarBaseItem parent = (CPToolbarBaseItem) actualItemsParents.get(k);
                            // Earlier siblings with the same parent are backed out as well, so a
                            // group never splits across the bar and the popup.
                            for (int l = k - 1; l >= 0; l--) {
                                if (parent == actualItemsParents.get(l)) {
                                    previousCount--;
                                    k = l;
                                    toolbarItem = (CPToolbarBaseItem) actualItems.get(l);
                                    v = (CPViewBase) _itemViews.get(toolbarItem.getKey());
                                    widthToFree -= v.getCalculatedWidth() + _padding;
                                }
                                else {
                                    break;
                                }
                            }

                            if (widthToFree <= 0) {
                                //we've reverted enough items so that our toolbarItem and friends can fit on the toolbar
                                break;
                            }

                        }

                    }

                    // Everything from previousCount onward is hidden and moved to overflow: the
                    // current group plus any backed-out items.
                    int overflowAtIndex = previousCount;
                    int overflowCount = actualItems.size() - overflowAtIndex;
                    for (int m = 0; m < overflowCount; m++) {
                        int indexPathIndex = m + overflowAtIndex;
                        CPToolbarBaseItem toolbarItem = (CPToolbarBaseItem) actualItems.get(indexPathIndex);
                        CPToolbarBaseItem parent = (CPToolbarBaseItem) actualItemsParents.get(indexPathIndex);

                        CPViewBase v = (CPViewBase) _itemViews.get(toolbarItem.getKey());
                        v.setIsHidden(true); //Hide the actual view

                        //For each item that falls out of allotted space, add it to the overflow list
                        //only if the parent is different from that followed it.
                        if (_overflowItems.size() == 0 || _overflowItems.get(_overflowItems.size() - 1) != parent) {
                            _overflowItems.add(parent);
                        }

                    }

                    //Now, lets remove it from the main actualItems list so the rest of our layout can 'discount' it.
                    for (int n = overflowCount - 1; n >= 0; n--) {
                        int indexPathIndex = n + overflowAtIndex;
                        actualItems.remove(indexPathIndex);
                        actualItemsParents.remove(indexPathIndex);
                    }
                }
                else {
                    // Only groups that fit add to the running width.
                    totalWidth += width;
                }

            }
        }

        // The button and separator are shown only when at least one item overflowed.
        if (_overflowItems.size() > 0) {
            _overflowButton.setIsHidden(false);
            _separator.setIsHidden(false);
        }
        else {
            _overflowButton.setIsHidden(true);
            _separator.setIsHidden(true);
        }

        int xOrigin = _edgePadding;
        //Draw normal items
        for (int p = 0; p < actualItems.size(); p++) {
            CPToolbarBaseItem item = (CPToolbarBaseItem) actualItems.get(p);
            CPViewBase view = (CPViewBase) _itemViews.get(item.getKey());

            int vw = view.getCalculatedWidth();
            int vh = view.getCalculatedHeight();
            // Centred vertically with integer division, e.g. h=44 and vh=30 give y=7.
            measureView(view, xOrigin, (h / 2) - (vh / 2), vw, vh, 1.0);

            //at the end, increment xorigin
            xOrigin += vw + _padding;
        }

        if (!_overflowButton.getIsHidden()) {
            // The button is right-aligned inside the edge padding, and the separator sits in the
            // gap to its left.
            int btnX = (w - _edgePadding) - btnSize;
            measureView(_overflowButton, btnX, h / 2 - btnSize / 2, btnSize, btnSize, 1.0);

            //base separator
            measureView(_separator, btnX - (_edgePadding - _sepSize), 0, _sepSize, h, 1.0);
        }
    }

    /**
     * Every item passed must have a view in _itemViews.
     */
    protected void hideItems(CPToolbarBaseItem parentItem, ArrayList hideItems) {
        for (int i = 0; i < hideItems.size(); i++) {
            CPToolbarBaseItem item = (CPToolbarBaseItem) hideItems.get(i);
            CPViewBase v = (CPViewBase) _itemViews.get(item.getKey());
            v.setIsHidden(true);
        }

        _overflowItems.add(parentItem);
    }

    /**
     * Returns 0 for items without a view, such as group parents, and for hidden items. As a side
     * effect it syncs the view's visibility with the item before measuring.
     */
    protected int getTotalWidthForItem(CPToolbarBaseItem item) {
        if (NativeDictionaryUtility.containsKey(_itemViews, item.getKey())) {
            CPViewBase v = (CPViewBase) _itemViews.get(item.getKey());

            if (!item.getIsHidden()) {
                v.setIsHidden(false);
                v.calculateSizeToFit();
                return v.getCalculatedWidth();
            }
            else {
                v.setIsHidden(true);
            }
        }

        return 0;
    }

    /**
     * The narrowest the toolbar can be: the overflow button inside the edge padding, since every
     * other item can move into the overflow menu.
     */
    public int calculateMinimumWidth() {
        _overflowButton.calculateSizeToFit();
        return _edgePadding * 2 + _overflowButton.getCalculatedWidth();
    }

    /**
     * Fixed theme height, independent of the item contents.
     */
    public int getCalculatedHeight() {
        return ThemeManager.theme().getSmallHitSize();
    }

    public void unload() {
        super.unload();
        for (int i = 0; i < _items.size(); i++) {
            CPToolbarBaseItem o = (CPToolbarBaseItem) _items.get(i);
            o.unload();
        }

        if (!CPStringUtility.isNullOrEmpty(_overflowPopupId)) {
            CPPopupManager.closePopup(_overflowPopupId, false);
        }

        CPIconButton button = _overflowButton;
        if (button != null) {
            button.unload();
        }
    }

    public boolean setShouldSteaFocusFromTextEditors(boolean value) {
        // Applies to the overflow button and every existing item view. Views created later copy
        // the value in registerItems.
        _overflowButton.setShouldSteaFocusFromTextEditors(value);
        ArrayList keys = NativeDictionaryUtility.getKeys(_itemViews);
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            CPViewBase v = (CPViewBase) _itemViews.get(key);
            v.setShouldSteaFocusFromTextEditors(value);
        }
        super.setShouldSteaFocusFromTextEditors(value);
        return value;
    }

    public boolean getShouldSteaFocusFromTextEditors() {
        return super.getShouldSteaFocusFromTextEditors();
    }
}
