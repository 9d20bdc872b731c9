package com.lorvotor.mobile;

/**
 * Specifies an interface containing highlighting information for a data point.
 */
public class HighlightingInfo extends BaseRendererElement
{
	/**
	* The start index for a data point.
	*/
	public int getStartIndex()
	{
		return _startIndex;
	}
	public void setStartIndex(int startIndex)
	{
		markDirty("StartIndex");
		_startIndex = startIndex;
	}
	private int _startIndex;

	/**
	* The end index for a data point.
	*/
	public int getEndIndex()
	{
		return _endIndex;
	}
	public void setEndIndex(int endIndex)
	{
		markDirty("EndIndex");
		_endIndex = endIndex;
	}
	private int _endIndex;

	/**
	* The highlighting state for a data point.
	*/
	public HighlightingState getState()
	{
		return _state;
	}
	public void setState(HighlightingState state)
	{
		markDirty("State");
		_state = state;
	}
	private HighlightingState _state;

	/**
	* The progress of highlighting.
	*/
	public double getProgress()
	{
		return _progress;
	}
	public void setProgress(double progress)
	{
		markDirty("Progress");
		_progress = progress;
	}
	private double _progress;

	/**
	* A value indicating whether the highlighting applies to the series marker or series body.
	*/
	public boolean getIsMarker()
	{
		return _isMarker;
	}
	public void setIsMarker(boolean isMarker)
	{
		markDirty("IsMarker");
		_isMarker = isMarker;
	}
	private boolean _isMarker;

	/**
	* A reference to the series for which highlighting applies.
	*/
	public Series getSeries()
	{
		return _series;
	}
	public void setSeries(Series series)
	{
		markDirty("Series");
		Series oldValue = _series;

		if (oldValue != null)
			oldValue.setParent(null);

		if (series != null)
			series.setParent(this);

		_series = series;
	}
	private Series _series;



	/**
	* Converts the target Renderer object to a hash object
	*/
	@Override
	public void serializeCore(RendererSerializer obj)
	{
		super.serializeCore(obj);

		if (isDirty("StartIndex"))
			obj.addNumberProp("startIndex", _startIndex);

		if (isDirty("EndIndex"))
			obj.addNumberProp("endIndex", _endIndex);

		if (isDirty("State"))
			obj.addEnumProp("state", _state);

		if (isDirty("Progress"))
			obj.addNumberProp("progress", _progress);

		if (isDirty("IsMarker"))
			obj.addBooleanProp("isMarker", _isMarker);

		if (isDirty("Series"))
			obj.addSerializableProp("series", _series);
	}

	protected String getType() { return "HighlightingInfo"; }

	public Object findByName(String name)
	{
		return null;
	}
}
