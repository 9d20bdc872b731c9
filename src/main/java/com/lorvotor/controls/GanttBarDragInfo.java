/*
 * Records the state of one drag gesture on a Gantt bar: the bar and row it started on, the drag
 * type, the bar's starting dates and rectangle, and the latest pointer sample. The constructor
 * captures the starting values. initializePointerInfo then stores each newer pointer sample and
 * reports whether the caller needs to react. Start, end, max start, min end, the can-drag flags
 * and the predecessor flag are plain values set and read from outside. Grab-handle suppression is
 * kept as bit flags keyed by the combined row-and-bar key.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.TypeInfo;

class GanttBarDragInfo
{
    /**
     * resolvedBarKey is split at its '!' delimiter into row and bar keys. Start and end are taken
     * from the bar. The dependency-drag flag is fixed here from the type, and no setter outside
     * the class can change it.
     */
    public GanttBarDragInfo(String resolvedBarKey, GanttBarItem bar, GanttBarDragType type, double delta, boolean isTouchDrag, Calendar pointerDate, XPlatTickRange pointerRange, double initialVerticalOffset, XPlatRect initialBarRect)
    {
        _barElementKey = GanttBarKey.fromResolvedBarKey(resolvedBarKey);
        _bar = bar;
        _type = type;
        _delta = delta;
        _start = bar.getStart();
        _end = bar.getEnd();
        _isTouchDrag = isTouchDrag;
        _pointerDate = pointerDate;
        _pointerRange = pointerRange;
        // The ticks are computed once here, so they keep the dates the drag began with even after
        // setStart or setEnd replace the Calendar fields.
        _initialStartTicks = GanttDateUtilities.ticksFromUtcDate(_start);
        _initialEndTicks = GanttDateUtilities.ticksFromUtcDate(_end);
        _suppressedGrabHandles = new XPlatDictionary$2<String, Integer>(new TypeInfo(String.class), new TypeInfo(Integer.class));

        setInitialVerticalOffset(initialVerticalOffset);
        setInitialBarRect(initialBarRect);

        setIsCreateDependencyDrag(_type == GanttBarDragType.ADD_START_DEPENDENCY || _type == GanttBarDragType.ADD_FINISH_DEPENDENCY);
    }

    private GanttBarItem _bar;
    public GanttBarItem getBar()
    {
        return _bar;
    }

    private GanttBarKey _barElementKey;
    public GanttBarKey getBarElementKey()
    {
        return _barElementKey;
    }

    private double _delta;
    public double getDelta()
    {
        return _delta;
    }

    private long _initialStartTicks;
    public long getInitialStartTicks()
    {
        return _initialStartTicks;
    }

    private long _initialEndTicks;
    public long getInitialEndTicks()
    {
        return _initialEndTicks;
    }

    /**
     * Maps a combined row-and-bar key to a bit set, where 1 marks the start handle and 2 marks the
     * finish handle.
     */
    private XPlatDictionary$2<String, Integer> _suppressedGrabHandles;

    private GanttBarDragState _state;
    public GanttBarDragState setState(GanttBarDragState value)
    {
        _state = value;
        return _state;
    }
    public GanttBarDragState getState()
    {
        return _state;
    }

    private GanttBarDragType _type;
    public GanttBarDragType getType()
    {
        return _type;
    }

    private boolean _isTouchDrag;
    public boolean getIsTouchDrag()
    {
        return _isTouchDrag;
    }

    private Calendar _start;
    public Calendar setStart(Calendar value)
    {
        _start = value;
        return _start;
    }
    public Calendar getStart()
    {
        return _start;
    }

    private Calendar _end;
    public Calendar setEnd(Calendar value)
    {
        _end = value;
        return _end;
    }
    public Calendar getEnd()
    {
        return _end;
    }

    private Calendar _maxStart;
    public Calendar setMaxStart(Calendar value)
    {
        _maxStart = value;
        return _maxStart;
    }
    public Calendar getMaxStart()
    {
        return _maxStart;
    }

    private Calendar _minEnd;
    public Calendar setMinEnd(Calendar value)
    {
        _minEnd = value;
        return _minEnd;
    }
    public Calendar getMinEnd()
    {
        return _minEnd;
    }

    /**
     * Dereferenced without a null check here and in initializePointerInfo, so it must be non-null
     * from construction on.
     */
    private XPlatTickRange _pointerRange;
    public Calendar getPointerRangeStart()
    {
        return _pointerRange.getStartDate();
    }
    public Calendar getPointerRangeEnd()
    {
        return _pointerRange.getEndDate();
    }

    private Calendar _pointerDate;
    public Calendar getPointerDate()
    {
        return _pointerDate;
    }

    private boolean _hasPointerDateChanged;
    private boolean setHasPointerDateChanged(boolean value)
    {
        _hasPointerDateChanged = value;
        return _hasPointerDateChanged;
    }
    public boolean getHasPointerDateChanged()
    {
        return _hasPointerDateChanged;
    }

    private boolean _hasPointerRangeChanged;
    private boolean setHasPointerRangeChanged(boolean value)
    {
        _hasPointerRangeChanged = value;
        return _hasPointerRangeChanged;
    }
    public boolean getHasPointerRangeChanged()
    {
        return _hasPointerRangeChanged;
    }
    private boolean _isCreateDependencyDrag;
    private boolean setIsCreateDependencyDrag(boolean value)
    {
        _isCreateDependencyDrag = value;
        return _isCreateDependencyDrag;
    }
    public boolean getIsCreateDependencyDrag()
    {
        return _isCreateDependencyDrag;
    }

    private XPlatRect _initialBarRect;
    private XPlatRect setInitialBarRect(XPlatRect value)
    {
        _initialBarRect = value;
        return _initialBarRect;
    }
    public XPlatRect getInitialBarRect()
    {
        return _initialBarRect;
    }

    private double _initialVerticalOffset;
    private double setInitialVerticalOffset(double value)
    {
        _initialVerticalOffset = value;
        return _initialVerticalOffset;
    }
    public double getInitialVerticalOffset()
    {
        return _initialVerticalOffset;
    }

    private double _currentVerticalOffset;
    private double setCurrentVerticalOffset(double value)
    {
        _currentVerticalOffset = value;
        return _currentVerticalOffset;
    }
    public double getCurrentVerticalOffset()
    {
        return _currentVerticalOffset;
    }

    private boolean _canDragToStart;
    public boolean setCanDragToStart(boolean value)
    {
        _canDragToStart = value;
        return _canDragToStart;
    }
    public boolean getCanDragToStart()
    {
        return _canDragToStart;
    }

    private boolean _canDragToFinish;
    public boolean setCanDragToFinish(boolean value)
    {
        _canDragToFinish = value;
        return _canDragToFinish;
    }
    public boolean getCanDragToFinish()
    {
        return _canDragToFinish;
    }

    private boolean _barIsPredecessor;
    public boolean setBarIsPredecessor(boolean value)
    {
        _barIsPredecessor = value;
        return _barIsPredecessor;
    }
    public boolean getBarIsPredecessor()
    {
        return _barIsPredecessor;
    }

    private GanttDependencyItem _targetDependency;
    private GanttDependencyItem setTargetDependency(GanttDependencyItem value)
    {
        _targetDependency = value;
        return _targetDependency;
    }
    public GanttDependencyItem getTargetDependency()
    {
        return _targetDependency;
    }

    private boolean _hasTargetDependencyChanged;
    private boolean setHasTargetDependencyChanged(boolean value)
    {
        _hasTargetDependencyChanged = value;
        return _hasTargetDependencyChanged;
    }
    public boolean getHasTargetDependencyChanged()
    {
        return _hasTargetDependencyChanged;
    }

    /**
     * Stores a new pointer sample and returns whether the caller should react. A
     * dependency-creation drag always returns true. Otherwise the result is true only when the
     * pointer date differs from the previous one, so a change in the pointer range alone yields
     * false. Every change flag describes only the difference from the immediately preceding
     * sample.
     */
    public boolean initializePointerInfo(Calendar pointerDate, XPlatTickRange pointerRange, double verticalOffset, GanttDependencyItem newTargetDependency)
    {
        // Compared before _pointerDate is overwritten below. Doing this after that assignment
        // would always report no change.
        setHasPointerDateChanged(!GanttDateUtilities.areUtcDatesEqual(pointerDate, _pointerDate));

        setCurrentVerticalOffset(verticalOffset);

        // This is a reference comparison, so a different object with equal content still counts as
        // a change. It must run before setTargetDependency replaces the old value.
        setHasTargetDependencyChanged(newTargetDependency != getTargetDependency());

        setTargetDependency(newTargetDependency);

        _pointerDate = pointerDate;

        // The method takes ownership of pointerRange. When its values match the stored range, the
        // new one is released and the old one kept. Otherwise the new one is kept and the previous
        // one released, so exactly one of the two is released on each call.
        if (_pointerRange.hasSameValues(pointerRange))
        {
            setHasPointerRangeChanged(false);
            XPlatTickRange.release(pointerRange);
        }
        else
        {
            setHasPointerRangeChanged(true);
            XPlatTickRange previous = _pointerRange;
            _pointerRange = pointerRange;
            XPlatTickRange.release(previous);
        }

        if (getIsCreateDependencyDrag())
        {
            // Dependency drags always report a change.
            return true;
        }

        return getHasPointerDateChanged();
    }

    /**
     * barModelKey must already be in combined form, rowKey + "!" + barKey, as built by
     * GanttBarKey.getBarModelKey. A key never passed to suppressGrabHandle returns false. Example:
     * stored flags 3 with isStartHandle true give 3 & 1 == 1, so the result is true.
     */
    public boolean isHandleSuppressed(boolean isStartHandle, String barModelKey)
    {
        int handleBit;
        if (isStartHandle)
        {
            handleBit = 1;
        }
        else
        {
            handleBit = 2;
        }

        if (_suppressedGrabHandles.containsKey(barModelKey))
        {
            return (_suppressedGrabHandles.getItem(barModelKey) & handleBit) == handleBit;
        }

        return false;
    }

    /**
     * ORs the handle bit into any flags already stored, so suppressions accumulate and nothing in
     * this class clears them. Example: suppressing the start handle (1) and then the finish handle
     * (2) of row "r", bar "b" leaves key "r!b" mapped to 3.
     */
    public void suppressGrabHandle(boolean isStartHandle, String rowKey, String barKey)
    {
        String barModelKey = GanttBarKey.getBarModelKey(rowKey, barKey);
        int handleBit = isStartHandle ? 1 : 2;

        int existingFlags = 0;
        if (_suppressedGrabHandles.containsKey(barModelKey))
        {
            existingFlags = _suppressedGrabHandles.getItem(barModelKey);
        }

        _suppressedGrabHandles.setItem(barModelKey, existingFlags | handleBit);
    }
}
