package com.lorvotor.mobile.controls;

/**
 * Represents highlighting info for a series highlighting layer.
 * Terms used are Start/End Index, Range and Marker.
 * Start/End Index pair specifies the highlighting item interval.
 * Start/End Range defines the highlighting range in terms of X axis dimension.
 * Start/End Marker define the highlighting range in terms of Y axis dimension.
 */
public class IgaHighlightingInfo
{
	/**
	 * Package-private, so code in this package can reach the implementation without going through
	 * the getter.
	 */
	HighlightingInfo _implementation;
	
	/**
	 * Creates the appropriate instance of the implementation class.
	 *
	 * @return The new instance of the implementation class. 
	 *
	 */
	protected HighlightingInfo createImplementation()
	{
		return new HighlightingInfo();
	}
	
	/**
	 * Returns the internal implementation class.
	 *
	 * @return The internal implementation class.
	 *
	 */
	protected HighlightingInfo getHighlightingInfo_i()
	{
		return _implementation;
	}
	
	/**
	 * Initializes a new instance of the IgaHighlightingInfo class.
	 */
	public IgaHighlightingInfo()
	{
		// The implementation is created, then linked back to this wrapper, then the hook runs.
		// Linking before creation would call setExternalObject on null.
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
	/**
	 * Provides the specified implementation object to be used internally.
	 *
	 * @param implementation The internal implementation object.
	 *
	 */
	protected void _provideImplementation(Object implementation)
	{
		// Swaps in an implementation supplied from outside, replacing the one the constructor
		// made. The cast throws ClassCastException for other types, and null fails at
		// setExternalObject.
		_implementation = (HighlightingInfo)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

    /**
     * Gets or sets the start index of the item range.
     *
     * @return Returns the start index of the item range.
     *
     */
    public int getStartIndex()
	{
		// No ordering check between start and end index is made here. Both values pass straight to
		// the implementation.
		return getHighlightingInfo_i().getStartIndex();
	}

	/**
     * Gets or sets the start index of the item range.
     *
     * @param value The start index of the item range.
     *
     */
    public void setStartIndex(int value)
	{
		getHighlightingInfo_i().setStartIndex(value);
	}

    /**
     * Gets or sets the end index of the item range.
     *
     * @return The end index of the item range.
     *
     */
    public int getEndIndex()
	{
		return getHighlightingInfo_i().getEndIndex();
	}

	/**
     * Gets or sets the end index of the item range.
     *
     * @param value The end index of the item range.
     *
     */
    public void setEndIndex(int value)
	{
		getHighlightingInfo_i().setEndIndex(value);
	}

    /**
     * Gets or sets the current highlighting state.
     *
     * @return The highlighting state.
     *
     */
    public HighlightingState getState()
	{
		return getHighlightingInfo_i().getState();
	}

	/**
     * Gets or sets the current highlighting state.
     *
     * @param value The highlighting state.
     *
     */
    public void setState(HighlightingState value)
	{
		getHighlightingInfo_i().setState(value);
	}

    /**
     * Gets or sets the current animation progress.
     *
     * @return Returns the current animation progress.
     *
     */
    public double getProgress()
	{
		// Progress is forwarded as given, without any range check in this wrapper.
		return getHighlightingInfo_i().getProgress();
	}

	/**
     * Gets or sets the current animation progress.
     *
     * @param value The current animation progress.
     *
     */
    public void setProgress(double value)
	{
		getHighlightingInfo_i().setProgress(value);
	}

    /**
     * Determines whether this item range is represented by a marker.
     *
     * @return Returns whether this item range is represented by a marker.
     *
     */
    public boolean getIsMarker()
	{
		return getHighlightingInfo_i().getIsMarker();
	}

	/**
     * Determines whether this item range is represented by a marker.
     *
     * @param value Whether this item range is represented by a marker.
     *
     */
    public void setIsMarker(boolean value)
	{
		// Marker, full-range and exclusive flags are independent setters. This wrapper applies no
		// rule between them.
		getHighlightingInfo_i().setIsMarker(value);
	}

    /**
     * Gets a value indicating whether this info is corresponded to a range or not.
     *
     * @return Returns whether this info is corresponded to a range or not.
     *
     */
    public boolean getIsFullRange()
	{
		return getHighlightingInfo_i().getIsFullRange();
	}

	/**
     * Gets a value indicating whether this info is corresponded to a range or not.
     *
     * @param value Whether this info is corresponded to a range or not.
     *
     */
    public void setIsFullRange(boolean value)
	{
		getHighlightingInfo_i().setIsFullRange(value);
	}

    /**
     * Determines whether regular highlighted points should be excluded from the final result.
     *
     * @return Whether regular highlighted points should be excluded from the final result.
     *
     */
    public boolean getIsExclusive()
	{
		return getHighlightingInfo_i().getIsExclusive();
	}

	/**
     * Determines whether regular highlighted points should be excluded from the final result.
     *
     * @param value Whether regular highlighted points should be excluded from the final result.
     *
     */
    public void setIsExclusive(boolean value)
	{
		getHighlightingInfo_i().setIsExclusive(value);
	}
	
	/**
	 * Hook that runs after every attach, from both the constructor and _provideImplementation.
	 */
	private void onImplementationCreated()
	{
	}
}
