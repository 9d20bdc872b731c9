/*
 * Collects the calendar item views for one tick range and lays them out. performLayout sorts the
 * views, turns each view's dates into start and end offsets from the range start, and packs them
 * into islands. It then gives each view a stack slot so that overlapping views in an island sit in
 * different stacks. clear and add only touch the item list, so island data reflects the items only
 * after the next performLayout. removeItems works on islands and the item list together.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.Func__3;
import com.lorvotor.mobile.controls.Action__1;
import com.lorvotor.mobile.controls.TypeInfo;

class CalendarItemRange 
{
    public CalendarItemRange()
    {
        // Each new range takes the next value of a counter shared by all instances, so keys run
        // "0", "1", "2" in creation order.
        this._key = Integer.toString(CalendarItemRange.nextRangeId);
        CalendarItemRange.nextRangeId++;
    }

    private XPlatTickRange _tickRange;

    public XPlatTickRange setTickRange(XPlatTickRange value)
    {
        if (value != this._tickRange)
        {
            this._tickRange = value;

        }
        return value;
    }

    public XPlatTickRange getTickRange()
    {
        return this._tickRange;
    }
    private XPlatList<CalendarItemIsland> _islands = new XPlatList<CalendarItemIsland>(new TypeInfo(CalendarItemIsland.class));

    public int getIslandCount()
    {
        return this._islands.getCount();
    }
    private int _totalStackCount;

    private int setTotalStackCount(int value)
    {
        this._totalStackCount = value;
        return value;
    }

    public int getTotalStackCount()
    {
        return this._totalStackCount;
    }
    private static int nextRangeId;

    private XPlatList<CalendarItemView> _items = new XPlatList<CalendarItemView>(new TypeInfo(CalendarItemView.class));

    public int getItemCount()
    {
        return this._items.getCount();
    }
    private String _key;

    public String getKey()
    {
        return this._key;
    }

    public CalendarItemIsland getIslandAt(int index)
    {
        return this._islands.getItem(index);
    }

    public CalendarItemView getItemAt(int index)
    {
        return this._items.getItem(index);
    }

    /**
     * Only the item list is emptied; islands and the total stack count keep their old values until
     * performLayout runs again.
     */
    public void clear()
    {
        this._items.clear();

    }

    public void add(CalendarItemView value)
    {
        this._items.add(value);
    }

    private CalendarItemView removeItemFromIsland(CalendarItemIsland island, int index)
    {
        CalendarItemView view = island.getViewAt(index);
        island.removeAt(index);
        // The view also leaves the flat item list, so island and list contents stay in step.
        this._items.remove(view);
        return view;
    }


    /**
     * Drops every view whose item range does not intersect tickRange, or every view when tickRange
     * is null, and passes each dropped view to removeHandler if one is given. Each island is
     * walked backwards so removeAt does not shift views not yet visited. Stack counts are not
     * recomputed here.
     */
    public void removeItems(XPlatTickRange tickRange, Action__1<CalendarItemView> removeHandler)
    {
        for (int i = 0; i < this._islands.getCount(); ++i)
        {
            CalendarItemIsland island = this._islands.getItem(i);
            for (int j = island.getViewCount() - 1; j >= 0; --j)
            {
                CalendarItemView view = island.getViewAt(j);
                if (tickRange == null || !tickRange.intersectsWith(view.getItemRange()))
                {
                    this.removeItemFromIsland(island, j);
                    if (removeHandler != null)
                        removeHandler.invoke(view);
                }

            }

        }

    }

    private int compareRanges(Object xo, Object yo)
    {
        CalendarItemView a = (CalendarItemView)xo;
        CalendarItemView b = (CalendarItemView)yo;

        // The casts are needed because the sort callback passes plain Objects; ordering comes from
        // the item ranges, not the view ranges.
        return CalendarItem.defaultCompareRange(a.getItemRange(), b.getItemRange());
    }


    public void performLayout(Func__3<Calendar, Calendar, Double> dateToOffset)
    {
        // Islands are rebuilt from scratch, and one empty island is always added, so with zero
        // items getIslandCount returns 1.
        this._islands.clear();
        this._items.sort(new Func__3<Object, Object, Integer>(){

            public Integer invoke(Object arg1, Object arg2)
            {
                return compareRanges(arg1, arg2);
            }
        });

        CalendarItemIsland currentIsland = new CalendarItemIsland();
        this._islands.add(currentIsland);
        for (int i = 0; i < this._items.getCount(); ++i)
        {
            CalendarItemView view = this._items.getItem(i);

            XPlatTickRange range = view.getViewRange();
            // Offsets are measured from this range's start date and use the view range, which may
            // differ from the item range.
            view.setStartOffset(dateToOffset.invoke(this.getTickRange().getLocalStartDate(), range.getLocalStartDate()).doubleValue());
            view.setEndOffset(dateToOffset.invoke(this.getTickRange().getLocalStartDate(), range.getLocalEndDate()).doubleValue());
            // When the current island rejects a view, a new island is opened and the view goes
            // there; views are added in sorted order.
            if (!currentIsland.add(view))
            {

                currentIsland = new CalendarItemIsland();
                this._islands.add(currentIsland);
                currentIsland.add(view);

            }

        }

        int maxStackCount = 0;
        for (int i = 0; i < this._islands.getCount(); ++i)
        {
            currentIsland = this._islands.getItem(i);
            currentIsland.setStackCount(1);
            for (int j = 0; j < currentIsland.getViewCount(); ++j)
            {

                CalendarItemView view = currentIsland.getViewAt(j);
                view.setIslandStack(-1);
                // Greedy placement: the view takes the lowest stack not held by an earlier
                // overlapping view. For example, with A at 0 to 10, B at 5 to 15 and C at 12 to
                // 20: A gets stack 0, B collides with A and gets a new stack 1, and C does not
                // overlap A (10 <= 12), so it reuses stack 0.
                for (int k = 0; k < currentIsland.getStackCount(); ++k)
                {

                    // find the first stack not used by an earlier overlapping view
                    boolean foundUsedStack = false;
                    for (int l = 0; l < j; ++l)
                    {

                        CalendarItemView view2 = currentIsland.getViewAt(l);
                        if (view2.getIslandStack() == k && view.overlaps(view2))
                        {
                            foundUsedStack = true;
                            break;
                        }

                    }

                    if (!foundUsedStack)
                    {
                        view.setIslandStack(k);
                        break;
                    }

                }

                // A value of -1 means that every existing stack was taken, so a new stack is
                // opened for this view.
                if (view.getIslandStack() < 0)
                {
                    view.setIslandStack(currentIsland.getStackCount());
                    currentIsland.setStackCount(currentIsland.getStackCount() + 1);
                }

            }

            if (maxStackCount < currentIsland.getStackCount())
            {
                maxStackCount = currentIsland.getStackCount();
            }

        }

        // The total is the largest stack count of any island, not the sum across islands.
        this.setTotalStackCount(maxStackCount);
    }
}
