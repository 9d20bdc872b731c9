/*
 * Holds the data for one dependency link: the predecessor and successor ends, each identified by a
 * row key and bar key and carrying a date, a bar offset and a start flag, plus the brush used to
 * draw it. GanttItemManager.getDependenciesInView returns arrays of these. Each setter returns the
 * value it assigned, so an assignment can be used inside an expression. No field is validated or
 * defaulted beyond Java's null, false and 0.
 */
package com.lorvotor.controls;

import java.util.Calendar;

class GanttDependencyItem
{
    // PROPERTY: Key
    private String _key;

    /**
     * Returns the assigned value rather than void, the pattern every setter in this class follows.
     */
    public String setKey( String value )
    {
        return _key = value;
    }

    public String getKey()
    {
        return _key;
    }

    // PROPERTY: IsPredecessorStart
    private boolean _isPredecessorStart;

    /**
     * Stored as given; nothing in this class links this flag to the predecessor date or offset.
     */
    public boolean setIsPredecessorStart( boolean value )
    {
        return _isPredecessorStart = value;
    }

    public boolean getIsPredecessorStart()
    {
        return _isPredecessorStart;
    }

    // PROPERTY: PredecessorDate
    private Calendar _predecessorDate;

    /**
     * Keeps the caller's Calendar reference, so later changes the caller makes to that object show
     * through here.
     */
    public Calendar setPredecessorDate( Calendar value )
    {
        return _predecessorDate = value;
    }

    public Calendar getPredecessorDate()
    {
        return _predecessorDate;
    }

    // PROPERTY: PredecessorBarOffset
    private double _predecessorBarOffset;

    /**
     * A plain double with no range check; it defaults to 0 until set.
     */
    public double setPredecessorBarOffset( double value )
    {
        return _predecessorBarOffset = value;
    }

    public double getPredecessorBarOffset()
    {
        return _predecessorBarOffset;
    }

    // PROPERTY: PredecessorRowKey
    private String _predecessorRowKey;

    /**
     * Together with the predecessor bar key, this identifies which bar the link starts from.
     */
    public String setPredecessorRowKey( String value )
    {
        return _predecessorRowKey = value;
    }

    public String getPredecessorRowKey()
    {
        return _predecessorRowKey;
    }

    // PROPERTY: PredecessorBarKey
    private String _predecessorBarKey;

    public String setPredecessorBarKey( String value )
    {
        return _predecessorBarKey = value;
    }

    public String getPredecessorBarKey()
    {
        return _predecessorBarKey;
    }

    // PROPERTY: SuccessorRowKey
    private String _successorRowKey;

    /**
     * Together with the successor bar key, this identifies which bar the link ends at.
     */
    public String setSuccessorRowKey( String value )
    {
        return _successorRowKey = value;
    }

    public String getSuccessorRowKey()
    {
        return _successorRowKey;
    }

    // PROPERTY: SuccessorBarKey
    private String _successorBarKey;

    public String setSuccessorBarKey( String value )
    {
        return _successorBarKey = value;
    }

    public String getSuccessorBarKey()
    {
        return _successorBarKey;
    }

    // PROPERTY: IsSuccessorStart
    private boolean _isSuccessorStart;

    public boolean setIsSuccessorStart( boolean value )
    {
        return _isSuccessorStart = value;
    }

    public boolean getIsSuccessorStart()
    {
        return _isSuccessorStart;
    }

    // PROPERTY: SuccessorDate
    private Calendar _successorDate;

    public Calendar setSuccessorDate( Calendar value )
    {
        return _successorDate = value;
    }

    public Calendar getSuccessorDate()
    {
        return _successorDate;
    }

    // PROPERTY: SuccessorBarOffset
    private double _successorBarOffset;

    public double setSuccessorBarOffset( double value )
    {
        return _successorBarOffset = value;
    }

    public double getSuccessorBarOffset()
    {
        return _successorBarOffset;
    }

    // PROPERTY: Brush
    private XPlatBrush _brush;

    /**
     * Stores the reference as given; a null brush is accepted.
     */
    public XPlatBrush setBrush( XPlatBrush value )
    {
        return _brush = value;
    }

    public XPlatBrush getBrush()
    {
        return _brush;
    }
}
