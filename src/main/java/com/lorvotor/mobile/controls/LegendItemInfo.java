package com.lorvotor.mobile.controls;

/**
 * Class to store legend item information.
 */
class LegendItemInfo
{
	//region Internal - Interface
	
	/**
	 * Text string.
	 */
	private String _text;
	/**
	 * Sets the string that holds the text data associated with the current legend item.
	 * @param value - A string that holds the text data associated with the current legend item.
	 * @return A string that holds the text data associated with the current legend item.
	 */
	public String setText(String value)
	{
		// Setters store the value as given, null included, and return it so an assignment can be
		// used as an expression.
		_text = value;
		return value;
	}
	/**
     * Returns the string that holds the text data associated with the current legend item.
     * @return A string that holds the text data associated with the current legend item.
     */
    public String getText()
    {
    	return _text;
    }

    /**
     * Legend item object.
     */
	private Object _legendItem;
	/**
	 * Sets the object that holds the visual data associated with the current legend item.
	 * @param value - An object that holds the visual data associated with the current legend item.
	 * @return An object that holds the visual data associated with the current legend item.
	 */
	public Object setLegendItem(Object value)
	{
		// Typed as Object, so callers cast it back to whatever they stored.
		_legendItem = value;
		return value;
	}
	/**
     * Returns the object that holds the visual data associated with the current legend item.
     * @return An object that holds the visual data associated with the current legend item.
     */
    public Object getLegendItem()
    {
    	return _legendItem;
    }

    /**
     * Chart series of type {@link ILegendSeries}.
     */
	private ILegendSeries _series;
	/**
	 * Sets the reference to the chart series.
	 * @param value - The reference to the chart series.
	 * @return The reference to the chart series.
	 */
	public ILegendSeries setSeries(ILegendSeries value)
	{
		// Nothing keeps the series, the data context and the legend item consistent with each
		// other. That is up to whoever fills this object.
		_series = value;
		return value;
	}
	/**
     * Returns the reference to the chart series.
     * @return The reference to the chart series.
     */
    public ILegendSeries getSeries()
    {
    	return _series;
    }

    /**
     * An object that holds information about the item of the chart series.
     */
	private Object _dataContext;
	/**
	 * Sets the reference to the object that holds information about the item of the chart series.
	 * @param value - The reference to the object that holds information about the item of the chart series.
	 * @return The reference to the object that holds information about the item of the chart series.
	 */
	public Object setDataContext(Object value)
	{
		_dataContext = value;
		return value;
	}
	/**
     * Returns the reference to the object that holds information about the item of the chart series.
     * @return The reference to the object that holds information about the item of the chart series.
     */
    public Object getDataContext()
    {
    	return _dataContext;
    }

	//endregion Internal - Interface
}
