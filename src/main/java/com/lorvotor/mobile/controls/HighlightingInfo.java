/*
 * Records the highlighting of a series range or a marker: start and end indices, state, progress,
 * an ending-start value, and flags for marker, full-range and exclusive highlighting.
 * HighlightingInfoComparer decides equality from the marker flag, the indices and the series
 * alone.
 */
package com.lorvotor.mobile.controls;

class HighlightingInfo {

	/**
	 * A new instance starts with state OUT, progress 0 and marker off; the indices, endingStart
	 * and the other flags keep Java's defaults of 0 and false.
	 */
	public HighlightingInfo()
	{
		super();
		setState(HighlightingState.OUT);
		setProgress(0);
		setIsMarker(false);
	}

	private long _endingStart;
	public long setEndingStart(long value) { 
		_endingStart = value; return value; 
	}
	public long getEndingStart() { 
		return _endingStart; 
	}

	private int _startIndex;
	public int setStartIndex(int value) { 
		_startIndex = value; return value; 
	}
	public int getStartIndex() { 
		return _startIndex; 
	}

	private int _endIndex;
	public int setEndIndex(int value) { 
		_endIndex = value; return value; 
	}
	public int getEndIndex() { 
		return _endIndex; 
	}

	private HighlightingState _state;	
	public HighlightingState setState(HighlightingState value) { 
		_state = value; return value; 
	}
	public HighlightingState getState() { 
		return _state; 
	}

	private double _progress;
	public double setProgress(double value) { 
		_progress = value; return value; 
	}
	public double getProgress()  { 
		return _progress; 
	}

	private boolean _isMarker;
	public boolean setIsMarker(boolean value) { 
		_isMarker = value; return value; 
	}
	public boolean getIsMarker()  { 
		return _isMarker; 
	}

	private boolean _isFullRange;
	public boolean setIsFullRange(boolean value) { 
		_isFullRange = value; return value; 
	}
	public boolean getIsFullRange() { 
		return _isFullRange; 
	}

	private boolean _isExclusive;
	public boolean setIsExclusive(boolean value) { 
		_isExclusive = value; return value; 
	}
	public boolean getIsExclusive()  { 
		return _isExclusive; 
	}

	private Object _externalObject;
	public Object setExternalObject(Object value) { 
		_externalObject = value; return value; 
	}
	public Object getExternalObject()  { 
		return _externalObject; 
	}

	private Series _series;
	public Series setSeries(Series value) { 
		_series = value; return value; 
	}
	public Series getSeries() { 
		return _series; 
	}

	/**
	 * Builds a new IgaHighlightingInfo on every call and does not store it in externalObject.
	 */
	Object _createExternal()
	{
		return new IgaHighlightingInfo();
	}
}
