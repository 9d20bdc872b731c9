/*
 * Stores the text, dates, shapes, sizes, permissions and keys for one bar, recording changes to
 * some properties as bits in a single int. Only the six text setters and the two out-of-view count
 * setters raise change bits; every other setter stores its value without marking anything. Callers
 * read the bits with hasPropertyChanged and reset them all at once with clearPropertyFlags, so the
 * bits hold every change since the last clear.
 */
package com.lorvotor.controls;

import java.util.Calendar;

/// <summary>
/// Holds the display state of a single bar and tracks which of its properties have changed.
/// </summary>
class GanttBarItem
{
    /**
     * Always returns newValue, so the calling setter stores it. The flag is raised only when
     * GanttStringUtilities.areSame reports that the old and new text differ. Setting the text back
     * to its earlier value does not lower the bit, which stays until clearPropertyFlags.
     */
    private String onTextSet(String value, String newValue, GanttBarItemProperty property)
    {
        if (!GanttStringUtilities.areSame(value, newValue))
        {
            _flags |= property.getValue();
        }

        return newValue;
    }
    /**
     * A bit set indexed by GanttBarItemProperty values. Every bit starts at zero.
     */
    private int _flags;

    /**
     * Checks that every bit of the property's value is set, so a value with several bits counts as
     * changed only if all of them were raised.
     */
    public boolean hasPropertyChanged(GanttBarItemProperty property)
    {
        int flag = property.getValue();

        return (_flags & flag) == flag;
    }

    public void clearPropertyFlags()
    {
        _flags = 0;
    }

    private String _leftText;
    public String setLeftText(String value)
    {
        _leftText = onTextSet(_leftText, value, GanttBarItemProperty.LEFT_TEXT);

        return _leftText;
    }
    public String getLeftText()
    {
        return _leftText;
    }

    private String _rightText;
    public String setRightText(String value)
    {
        _rightText = onTextSet(_rightText, value, GanttBarItemProperty.RIGHT_TEXT);

        return _rightText;
    }
    public String getRightText()
    {
        return _rightText;
    }

    private String _topText;
    public String setTopText(String value)
    {
        _topText = onTextSet(_topText, value, GanttBarItemProperty.TOP_TEXT);

        return _topText;
    }
    public String getTopText()
    {
        return _topText;
    }

    private String _bottomText;
    public String setBottomText(String value)
    {
        _bottomText = onTextSet(_bottomText, value, GanttBarItemProperty.BOTTOM_TEXT);

        return _bottomText;
    }
    public String getBottomText()
    {
        return _bottomText;
    }

    private String _insideText;
    public String setInsideText(String value)
    {
        _insideText = onTextSet(_insideText, value, GanttBarItemProperty.INSIDE_TEXT);

        return _insideText;
    }
    public String getInsideText()
    {
        return _insideText;
    }

    private String _barText;
    public String setBarText(String value)
    {
        _barText = onTextSet(_barText, value, GanttBarItemProperty.BAR_TEXT);

        return _barText;
    }
    public String getBarText()
    {
        return _barText;
    }

    /**
     * Start and end have no change bit, so a new date does not show up through hasPropertyChanged.
     */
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

        return value;
    }
    public Calendar getEnd()
    {
        return _end;
    }

    /**
     * The shape setters likewise store their value without raising any change bit.
     */
    private BarShapeImplementation _startShape;
    public BarShapeImplementation setStartShape(BarShapeImplementation value)
    {
        _startShape = value;

        return _startShape;
    }
    public BarShapeImplementation getStartShape()
    {
        return _startShape;
    }

    private BarShapeImplementation _middleShape;
    public BarShapeImplementation setMiddleShape(BarShapeImplementation value)
    {
        _middleShape = value;

        return _middleShape;
    }
    public BarShapeImplementation getMiddleShape()
    {
        return _middleShape;
    }

    private BarShapeImplementation _endShape;
    public BarShapeImplementation setEndShape(BarShapeImplementation value)
    {
        _endShape = value;

        return _endShape;
    }
    public BarShapeImplementation getEndShape()
    {
        return _endShape;
    }

    /**
     * Starts at zero, so a first call with 0 raises no flag. Example: setting 2 stores it and
     * raises OUT_OF_VIEW_SUCCESSORS. Setting 2 again changes nothing, though the bit stays raised
     * until cleared.
     */
    private int _oovSuccessorCount = 0;
    public int setOutOfViewSuccessors(int value)
    {
        if (value != _oovSuccessorCount)
        {
            _oovSuccessorCount = value;
            _flags |= GanttBarItemProperty.OUT_OF_VIEW_SUCCESSORS.getValue();
        }

        return value;
    }
    public int getOutOfViewSuccessors()
    {
        return _oovSuccessorCount;
    }

    /**
     * Follows the same rule as the successor count, raising OUT_OF_VIEW_PREDECESSORS only when the
     * count differs.
     */
    private int _oovPredecessorCount = 0;
    public int setOutOfViewPredecessors(int value)
    {
        if (value != _oovPredecessorCount)
        {
            _oovPredecessorCount = value;
            _flags |= GanttBarItemProperty.OUT_OF_VIEW_PREDECESSORS.getValue();
        }

        return value;
    }
    public int getOutOfViewPredecessors()
    {
        return _oovPredecessorCount;
    }

    private boolean _canResize;
    public boolean setCanResize(boolean value)
    {
        _canResize = value;

        return _canResize;
    }
    public boolean getCanResize()
    {
        return _canResize;
    }

    private boolean _canMove;
    public boolean setCanMove(boolean value)
    {
        _canMove = value;

        return _canMove;
    }
    public boolean getCanMove()
    {
        return _canMove;
    }

    private boolean _canAddDependencies;
    public boolean setCanAddDependencies(boolean value)
    {
        _canAddDependencies = value;

        return _canAddDependencies;
    }
    public boolean getCanAddDependencies()
    {
        return _canAddDependencies;
    }

    private double _barRowOffset;
    public double setBarRowOffset(double value)
    {
        _barRowOffset = value;

        return _barRowOffset;
    }
    public double getBarRowOffset()
    {
        return _barRowOffset;
    }

    private double _middleOffset;
    public double setMiddleOffset(double value)
    {
        _middleOffset = value;

        return _middleOffset;
    }
    public double getMiddleOffset()
    {
        return _middleOffset;
    }

    private double _barHeight;
    public double setBarHeight(double value)
    {
        _barHeight = value;

        return _barHeight;
    }
    public double getBarHeight()
    {
        return _barHeight;
    }

    private double _middleHeight;
    public double setMiddleHeight(double value)
    {
        _middleHeight = value;

        return _middleHeight;
    }
    public double getMiddleHeight()
    {
        return _middleHeight;
    }

    private String _barKey;
    public String setBarKey(String value)
    {
        _barKey = value;

        return _barKey;
    }
    public String getBarKey()
    {
        return _barKey;
    }

    /**
     * An arbitrary object carried with the bar; nothing in this class reads it.
     */
    private Object _tag;
    public Object setTag(Object value)
    {
        _tag = value;

        return _tag;
    }
    public Object getTag()
    {
        return _tag;
    }
}
