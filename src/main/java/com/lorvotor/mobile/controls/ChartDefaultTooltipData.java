/*
 * Holds a tooltip's offset, its per-series entries and a viewport, and turns them into
 * object-literal text with serialize. Each entry in the series list supplies its own text through
 * ChartDefaultTooltipSeriesData.serialize, and this class wraps those pieces in a bracketed list.
 * scaleByViewport rewrites the offsets in place from pixel positions into fractions of a given
 * rectangle, while scaleFromDevicePixels converts only the stored viewport.
 */
package com.lorvotor.mobile.controls;

/**
 * Serializable data structure for the default tooltip data.
 */
class ChartDefaultTooltipData 
{
	public double setOffsetX(double newValue)
	{
		_offsetX = newValue;
		return newValue;
	}	
	public double getOffsetX()
	{
		return _offsetX;
	}
	private double _offsetX;
	
	public double setOffsetY(double newValue)
	{
		_offsetY = newValue;
		return newValue;
	}	
	public double getOffsetY()
	{
		return _offsetY;
	}
	private double _offsetY;

	public List__1<ChartDefaultTooltipSeriesData> setSeriesData(List__1<ChartDefaultTooltipSeriesData> newValue)
	{
		_seriesData = newValue;
		return newValue;
	}
	
	public List__1<ChartDefaultTooltipSeriesData> getSeriesData()
	{
		return _seriesData;
	}
	private List__1<ChartDefaultTooltipSeriesData> _seriesData;
	
	/**
	 * Converts the data into a serialized string.
	 */
	public String serialize()
	{
		// The bracketed list is built first and is only emitted, with its closing bracket, when
		// the series list is non-null; an empty list gives "[]".
		String serializedTooltipEntries = "[";
		if (null != this.getSeriesData()) {
			// write out the tooltip entries
			boolean isFirst = true;
			IEnumerator__1<ChartDefaultTooltipSeriesData> enumerator = this.getSeriesData().getEnumerator();
			while (enumerator.moveNext())
			{
				ChartDefaultTooltipSeriesData seriesData = enumerator.getCurrent();
				// add comma separators between items starting with the second item.
				if (isFirst) {
					isFirst = false;
				}
				else {
					serializedTooltipEntries += ", ";
				}
				serializedTooltipEntries += seriesData.serialize();
			}
			serializedTooltipEntries += "]";
		}
		IGStringBuilder stringBuilder = new IGStringBuilder();
		stringBuilder.appendLine("{");
		if (null != getSeriesData()) {
			stringBuilder.append("seriesData: ");
			stringBuilder.appendLine(StringHelper.add(serializedTooltipEntries, ", "));
		}
		stringBuilder.appendLine(StringHelper.add(StringHelper.add("offsetX: ", getOffsetX()), ", "));
		stringBuilder.appendLine(StringHelper.add("offsetY: ", getOffsetY()));
		stringBuilder.appendLine("}");
		return stringBuilder.toString();
	}
	
	public void scaleByViewport(RectData viewport)
	{
		// Maps a pixel offset to a fraction of the viewport: left 100, width 200 and offsetX 150
		// give (150 - 100) / 200 = 0.25. A zero width or height yields an infinite or NaN double
		// rather than an exception.
		setOffsetX((getOffsetX() - viewport.getLeft()) / viewport.getWidth());
		setOffsetY((getOffsetY() - viewport.getTop()) / viewport.getHeight());
	}
	
	public RectData setViewport(RectData newValue)
	{
		_viewport = newValue;
		return newValue;
	}	
	public RectData getViewport()
	{
		return _viewport;
	}
	private RectData _viewport;
	
	public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
	{
		// A null viewport stays null; otherwise it is replaced by the result of fromPixelUnits.
		setViewport((this.getViewport() == null) ? null : this.getViewport().fromPixelUnits());
	}
}
