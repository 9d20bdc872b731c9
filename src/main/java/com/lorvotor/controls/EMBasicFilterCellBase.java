/*
 * Base grid cell for one filter field. It holds the current filter items, fills them from an
 * EMFilter by group and reports changes through the updated block. Subclasses supply getField and
 * may override the filterItemsSet and switchToSideBarMode hooks. isDirty is true while any filter
 * item is present.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMBasicFilterCellBase extends CPGridViewItemCell implements EMBasicFilterDescriptor
{
    ArrayList _filterItems;
    ExecutionBlock _updatedBlock;

    public EMBasicFilterCellBase(ExecutionBlock updatedBlock)
    {
        // The sizing guide name comes from a static method because an instance method cannot be
        // called in a super constructor argument.
        super(getSizingGuideName(), "x");
        this._updatedBlock = updatedBlock;
    }

    protected String getItemsGroup()
    {
        // By default items are grouped by the field key, so updateFilter reads the items stored
        // under getField.
        return getField();
    }

    public ArrayList createSideBarFilterCells()
    {
        // In sidebar use the cell switches mode, drops its border and left padding, and returns a
        // list holding only itself.
        switchToSideBarMode();
        showBorder(false);
        setCustomLeftEdgePadding(0);

        ArrayList cells = new ArrayList();
        cells.add(this);
        return cells;
    }

    protected void switchToSideBarMode()
    {

    }

    public void setFilterItems(ArrayList value)
    {
        // Null becomes a new empty list, so getFilterItems is non-null after any call;
        // filterItemsSet runs after the field is assigned.
        if (value == null)
            this._filterItems = new ArrayList();
        else
            this._filterItems = value;

        filterItemsSet();
    }

    protected void filterItemsSet()
    {

    }

    public void updateFilter(EMFilter filter)
    {
        setFilterItems(filter.resolveItemsByGroup(getItemsGroup()));
    }

    /**
     * When off, the cell keeps one background colour whatever state its button is in.
     */
    boolean _adjustBackgroundColorBasedOnButtonState = true;
    public boolean setAdjustBackgroundColorBasedOnButtonState(boolean value)
    {
        _adjustBackgroundColorBasedOnButtonState = value;
        return value;
    }

    public static String getSizingGuideName()
    {
        return CPTheme.itemGuideStyleLarge;
    }

    public boolean canBeRecycled()
    {
        return false;
    }

    public abstract String getField();

    public boolean getSupportsKeyboardAction()
    {
        return false;
    }

    public void registerKeyboardAction(ExecutionBlock action)
    {

    }

    public ArrayList getFilterItems()
    {
        return _filterItems;
    }

    protected void notifyUpdated()
    {
        if (this._updatedBlock != null)
            this._updatedBlock.invoke();
    }

    protected void updated()
    {
        // Listeners are notified first, then the cell relayouts.
        notifyUpdated();
        triggerSizeChanged();
    }

    /**
     * clear relayouts but does not notify; callers that need listeners to hear must call
     * notifyUpdated.
     */
    public void clear()
    {
        this._filterItems.clear();
        triggerSizeChanged();
    }

    public boolean isDirty()
    {
        // Null and empty lists both count as not dirty; one or more items makes the cell dirty.
        return getFilterItems() != null && getFilterItems().size() > 0;
    }

    public int getCalculatedHeight()
    {
        return getSizingGuide().getHeight();
    }

    public void showBorder(boolean value)
    {
        if (value == true)
        {
            this.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
            this.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        }
        else
        {
            this.setBorderWidth(0);
        }

    }
}
