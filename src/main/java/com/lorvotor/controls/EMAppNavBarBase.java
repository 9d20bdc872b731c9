/*
 * Builds a horizontal navigation bar from a list of nav items and fits as many of their buttons as
 * the width allows. setBarItems turns each item into a button in a clipped content container and
 * tags it with a visibility rule: 1 stays visible, -1 always goes to overflow, 0 is shown if space
 * remains, and 2 marks high-priority and overflow buttons. layoutNavButtons measures the buttons
 * against the width, hides those that do not fit and collects their items in _hiddenItems. It then
 * packs the shown buttons against the right edge. When the overflow popup is built,
 * _resolve_overflow_items appends entries for the hidden items. setBarItems replaces the lists
 * without removing earlier buttons, so clearPreviousBarItems is what takes old buttons out of the
 * container and detaches their items.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class EMAppNavBarBase extends CPView {

    /**
     * Index-aligned with _navButtons: the item at index i owns the button at index i, which
     * layoutNavButtons relies on when it moves items into _hiddenItems.
     */
    ArrayList _barItems;
    /**
     * Rebuilt on every layoutNavButtons pass; read later by _resolve_overflow_items to fill the
     * overflow popup.
     */
    ArrayList _hiddenItems;
    /**
     * Subset of _navButtons with tag 2; they are sized before all others and are never hidden for
     * lack of space.
     */
    ArrayList _highPriorityButtons;
    ArrayList _navButtons;
    CPIconButton _overflowButton;
    EMPrimaryNavigationViewNavBarOverflowItem _overflowItem;
    /**
     * True when the overflow item was created by setBarItems rather than supplied; only then does
     * layout hide the overflow button when nothing has overflowed.
     */
    boolean _usingGeneratedOverflowButton;
    
    /**
     * One shared block is handed to every item; an item invokes it when its button needs the bar
     * re-measured.
     */
    ExecutionBlock _triggerButtonLayoutBlock = new ExecutionBlock() {  public void invoke()  { 
        _trigger_button_layout_block(); 
    }};

    CPView _contentContainer = new CPView();
    
    /**
     Initializes a new instance of the EMAppNavBarBase class.
     */
    public EMAppNavBarBase() { this((String)null); }

    public EMAppNavBarBase(String contextId)
    {
        super(contextId);
        
        _contentContainer.setClipToBounds(true);
        this.addView(_contentContainer);
    }

    /**
     Gets the container for content.

     @return A CPView that can be used to add content to.
     */
    protected CPView getContentContainer()
    {
        return _contentContainer;
    }

    /**
     Gets the nav buttons.

     @return A list of the nav buttons.
     */
    protected ArrayList getNavButtons()
    {
        return _navButtons;
    }

    /**
     Sets the bar items.

     @param value A list of the bar items.
     */
    protected void setBarItems(ArrayList value)
    {
        // A null list leaves all earlier buttons, items and lists exactly as they were.
        if (value != null)
        {
            _overflowButton = null;
            _barItems = new ArrayList();
            _navButtons = new ArrayList();
            _overflowItem = null;
            _usingGeneratedOverflowButton = false;
            
            // Separate out the high priority items from the normal items
            ArrayList hpi = new ArrayList();
            _highPriorityButtons = new ArrayList();
            for (int i = 0, iLen = value.size(); i < iLen; i++)
            {
                EMPrimaryNavigationViewNavBarItem item = (EMPrimaryNavigationViewNavBarItem)value.get(i);
                if (item instanceof EMPrimaryNavigationViewNavBarOverflowItem)
                {
                    // we only allow one.
                    EMPrimaryNavigationViewNavBarOverflowItem overflow = (EMPrimaryNavigationViewNavBarOverflowItem)item;
                    // If the list holds several overflow items, the last one wins; an overflow
                    // item gets no button in this loop.
                    _overflowItem = overflow;
                }
                else if (item.getIsHighPriorityItem())
                {
                    hpi.add(item);
                }
                else
                {
                    CPIconButton btn = item.createButton();

                    item.triggerButtonLayoutBlock = _triggerButtonLayoutBlock;

                    this.getContentContainer().addView(btn);
                    _navButtons.add(btn);
                    _barItems.add(item);

                    // The checks run in order, so an item that both must remain visible and must
                    // always hide is tagged 1.
                    if (item.getShouldRemainVisible())
                    {
                        // no overflow, always visible.
                        btn.tagInfo = 1;
                    }
                    else if (item.getAlwaysHide())
                    {
                        // hidden in the overflow
                        btn.tagInfo = -1;
                    }
                    else
                    {
                        // this can be toggled depending on available space.
                        btn.tagInfo = 0;
                    }
                }
            }

            // if there are any nav items, assign the default overflow button
            if (_overflowItem == null && value.size() > 0)
            {
                // A default overflow item is made whenever the list is non-empty and supplies
                // none, even if every item is high priority; for a list of three plain items this
                // adds a fourth, generated overflow item.
                _usingGeneratedOverflowButton = true;
                _overflowItem = new EMPrimaryNavigationViewNavBarOverflowItem(null, null, null, null);
            }

            // high priority buttons are all always visible
            for (int i = 0; i < hpi.size(); i++)
            {
                EMPrimaryNavigationViewNavBarItem item = (EMPrimaryNavigationViewNavBarItem)hpi.get(i);

                item.triggerButtonLayoutBlock = _triggerButtonLayoutBlock;

                CPIconButton btn = item.createButton();
                // Tag 2 keeps these buttons out of the tag 0, 1 and -1 passes in layoutNavButtons;
                // they are counted only in its priority pass.
                btn.tagInfo = 2;
                this.getContentContainer().addView(btn);
                _navButtons.add(btn);
                _barItems.add(item);

                _highPriorityButtons.add(btn);
            }

            if (_overflowItem != null)
            {
                // The overflow button is appended after every other button, so the layout loop
                // reaches it last, once _hiddenItems is complete.
                _overflowButton = _overflowItem.createButton();
                _overflowButton.tagInfo = 2;
                this.getContentContainer().addView(_overflowButton);
                _navButtons.add(_overflowButton);
                _barItems.add(_overflowItem);
                // The overflow item calls back with the popup list it is building, and the hidden
                // items are appended to it.
                _overflowItem.addAdditionalItems(new ListObjectBlock() {  public void invoke(ArrayList param1, Object param2)  { 
                    _resolve_overflow_items(param1); 
                }});
            }
        }
    }
    
    private void _trigger_button_layout_block()
    {
        this.triggerSizeChanged();
    }
    
    private void _resolve_overflow_items(ArrayList param1)
    {
        // With no hidden items the popup list is left untouched.
        if (_hiddenItems != null && _hiddenItems.size() > 0)
        {
            if (param1.size() > 0)
            {
                // The spacer is added only when the list already has entries, to separate them
                // from the hidden items.
                param1.add(new CPPopupListItemSpacer());
            }
            
            int c = _hiddenItems.size();
            for (int i = 0; i < c; i++)
            {
                EMPrimaryNavigationViewNavBarItem itm = (EMPrimaryNavigationViewNavBarItem)_hiddenItems.get(i);
                CPPopupListItemBase lst = itm.createPopupListItem(_overflowButton);
                // Items that return no popup entry are skipped.
                if (lst != null)
                {
                    param1.add(lst);
                }
            }
            
        }
    }

    /**
     Clears the previous bar items.
     */
    protected void clearPreviousBarItems()
    {
        if (_navButtons != null)
        {
            int c = _navButtons.size();
            for (int i = 0; i < c; i++)
            {
                CPIconButton btn = (CPIconButton)_navButtons.get(i);
                this.getContentContainer().removeView(btn);
            }

            _navButtons = null;
        }

        if (_barItems != null)
        {
            int c = _barItems.size();
            for (int i = 0; i < c; i++)
            {
                EMPrimaryNavigationViewNavBarItem item = (EMPrimaryNavigationViewNavBarItem)_barItems.get(i);
                // Detaching the shared block stops removed items from triggering a layout of this
                // bar.
                item.triggerButtonLayoutBlock = null;
                item.unregister();
                
            }

            _barItems = null;
        }
    }

    public void sizeChanged(int nativeWidth, int nativeHeight)
    {
        super.sizeChanged(nativeWidth, nativeHeight);

        CPView childView = this.getContentContainer();
        // The content container always fills the whole bar.
        this.measureView(childView, 0, 0, nativeWidth, nativeHeight, 1.0);
    }

    /**
     Lays out the nav buttons.

     @param width The available width.

     @return The size the navBar requires.
     */
    protected int layoutNavButtons(int width)
    {
        // Stays 0 when no bar items have been set, which is also the value returned.
        int usedWidth = 0;
        if (_navButtons != null)
        {
            // minimum usable is 250 (densified)
            int minWidth = NativeUIUtility.utility().densify(250);
            int minBtnSize = NativeUIUtility.utility().densify(200);

            // Example at density 1: width 1000 gives a cap of 750; width 300 gives 50, which is
            // raised to the 200 floor.
            int maxApplicableWidth = width - minWidth;

            int maxUsableWidth = Math.max(minBtnSize, maxApplicableWidth);

            int x = 0;
            // usableWidth starts at the full width and drops by each button that stays shown; what
            // is left becomes the left edge for packing.
            int usableWidth = width + x;
            int btnMargin = 0;

            int buttonCount = _navButtons.size();

            _hiddenItems = new ArrayList();
            ArrayList shownItems = new ArrayList();

            ArrayList priorityButtons = new ArrayList();

            if (_overflowButton != null)
            {
                priorityButtons.add(_overflowButton);
            }

            ArrayUtility.addToCPReadOnlyList(priorityButtons, _highPriorityButtons);

            // Overflow and high-priority buttons are counted whether or not they end up shown, so
            // they always take space first.
            for (int i = 0; i < priorityButtons.size(); i++)
            {
                // calculate the overflow and high priority buttons.
                CPIconButton btn = (CPIconButton)priorityButtons.get(i);
                btn.calculateSizeToFit();
                // Each button takes a square slot of its larger dimension.
                int btnSize = Math.max(btn.getCalculatedWidth(), btn.getCalculatedHeight());
                usedWidth += btnSize;
                usableWidth -= btnSize;
            }

            for (int i = 0; i < _navButtons.size(); i++)
            {
                CPIconButton btn = (CPIconButton)_navButtons.get(i);
                if (btn.tagInfo == 1)
                {
                    // always remain visible.
                    btn.calculateSizeToFit();
                    int btnSize = Math.max(btn.getCalculatedWidth(), btn.getCalculatedHeight());

                    usedWidth += btnSize;

                    // only hide if we exceed the bar max.
                    if (usedWidth > maxUsableWidth)
                    {
                        // The size stays in usedWidth even when hidden, so every later button is
                        // compared against a total that already includes it.
                        btn.setIsHidden(true);
                    }
                    else
                    {
                        btn.setIsHidden(false);
                        usableWidth -= btnSize;
                    }
                }
            }
            
            // Buttons are taken in list order, and usedWidth only grows, so once one tag 0 button
            // exceeds the cap every later one is hidden too.
            for (int i = 0; i < _navButtons.size(); i++)
            {
                CPIconButton btn = (CPIconButton)_navButtons.get(i);
                if (btn != _overflowButton)
                {
                    if (btn.tagInfo == 0)
                    {
                        btn.calculateSizeToFit();
                        int btnSize = Math.max(btn.getCalculatedWidth(), btn.getCalculatedHeight());

                        usedWidth += btnSize;

                        // Example: cap 200, priority buttons 40, tag 0 buttons 48 each: totals 88,
                        // 136 and 184 are shown, 232 and 280 are hidden.
                        if (usedWidth > maxUsableWidth)
                        {
                            btn.setIsHidden(true);
                            _hiddenItems.add(_barItems.get(i));
                        }
                        else
                        {
                            btn.setIsHidden(false);
                            usableWidth -= btnSize;
                            shownItems.add(btn);
                        }
                    }
                    else if (btn.tagInfo == -1)
                    {
                        btn.setIsHidden(true);
                        _hiddenItems.add(_barItems.get(i));
                    }
                    else if (btn.tagInfo == 1)
                    {
                        // Tag 1 buttons were shown or hidden in the first pass; here they only
                        // sort into shown or overflow.
                        if (!btn.getIsHidden())
                        {
                            shownItems.add(btn);
                        }
                        else
                        {
                            _hiddenItems.add(_barItems.get(i));
                        }
                    }
                }
                else
                {
                    // this is the overflow nav button, calculate it.
                    if (_usingGeneratedOverflowButton)
                    {
                        // Because the overflow button comes last, _hiddenItems is final by this
                        // point.
                        if (_hiddenItems.size() > 0)
                        {
                            _overflowButton.setIsHidden(false);
                        }
                        else
                        {
                            _overflowButton.setIsHidden(true);
                            // The slot subtracted for the overflow button in the priority pass is
                            // given back when it is hidden.
                            usableWidth += Math.max(_overflowButton.getCalculatedWidth(), _overflowButton.getCalculatedHeight());
                        }
                    }
                    else
                    {
                        // A supplied overflow button is shown even when nothing has overflowed.
                        btn.setIsHidden(false);
                    }
                }
            }

            // if the overflow is visible, process it.
            if (_overflowButton != null && !_overflowButton.getIsHidden())
            {
                // Left-to-right order is shown nav buttons in list order, then overflow, then
                // high-priority buttons.
                shownItems.add(_overflowButton);
            }

            // high priority buttons are processed last to make sure always visible.
            for (int i = 0; i < _highPriorityButtons.size(); i++)
            {
                shownItems.add(_highPriorityButtons.get(i));
            }

            // finally, we layout the nav buttons.

            usedWidth = width - usableWidth;

            // Starting at the leftover width packs the buttons against the right edge: width 1000
            // with 184 shown starts at 816.
            x = usableWidth;

            for (int i = 0; i < shownItems.size(); i++)
            {
                CPIconButton btn = (CPIconButton)shownItems.get(i);
                int size = btn.getCalculatedHeight();
                int size2 = Math.max(btn.getCalculatedWidth(), size);

                // Each button is centred vertically on the bar, with its own height and a slot
                // width of its larger dimension.
                int y = (this.getCurrentHeight() / 2) - (size / 2);
                this.getContentContainer().measureView(btn, x, y, size2, size, 1);
                x += size2 + btnMargin;
            }
        }

        return usedWidth;
    }
}
