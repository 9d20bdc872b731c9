/*
 * Holds the state gathered for one group of legend series: the series themselves, one context
 * entry per detail, a map of columns keyed by integer, a key, a column limit and an ordering
 * number. The constructor gives each collection an empty instance, so the getters return non-null
 * collections until a setter replaces them.
 */
package com.lorvotor.mobile.controls;

/**
 *  Represents extra information about the series group.
 
 */
class DataLegendSeriesGroupInfo {
	private Dictionary__2<Integer, DataLegendColumn> _columns;
	private List__1<DataLegendSeriesContext> _details;
	private String _key;
	private int _maxColumns;
	private List__1<IDataLegendSeries> _series;
	private int _seriesOrder;
	/**
	 * Builds a new IgaDataLegendSeriesGroupInfo on each call; the result is not kept here, and
	 * _externalObject changes only through setExternalObject.
	 */
	Object _createExternal() {
	         return new IgaDataLegendSeriesGroupInfo();
	       }
	      private Object _externalObject = null;
	public DataLegendSeriesGroupInfo() {
		this.setSeries(new List__1<IDataLegendSeries>(new TypeInfo(IDataLegendSeries.class)));
		this.setDetails(new List__1<DataLegendSeriesContext>(new TypeInfo(DataLegendSeriesContext.class)));
		this.setColumns(new Dictionary__2<Integer, DataLegendColumn>(new TypeInfo(Integer.class), new TypeInfo(DataLegendColumn.class)));
		// Zero is already Java's default for int, so this only makes it explicit; key stays null
		// and seriesOrder stays 0 because the constructor never sets them.
		this.setMaxColumns(0);
	}
	
	/**
	 * Like every setter in this class, stores the given reference and hands it back, so a call can
	 * be chained or used inside an expression.
	 */
	public List__1<IDataLegendSeries> setSeries(List__1<IDataLegendSeries> _set_value) {
		this._series = _set_value;
		return _set_value;
	}
	
	public List__1<IDataLegendSeries> getSeries() {
		return this._series;
	}
	
	public List__1<DataLegendSeriesContext> setDetails(List__1<DataLegendSeriesContext> _set_value) {
		this._details = _set_value;
		return _set_value;
	}
	
	public List__1<DataLegendSeriesContext> getDetails() {
		return this._details;
	}
	
	public Dictionary__2<Integer, DataLegendColumn> setColumns(Dictionary__2<Integer, DataLegendColumn> _set_value) {
		this._columns = _set_value;
		return _set_value;
	}
	
	public Dictionary__2<Integer, DataLegendColumn> getColumns() {
		return this._columns;
	}
	
	public String setKey(String _set_value) {
		this._key = _set_value;
		return _set_value;
	}
	
	public String getKey() {
		return this._key;
	}
	
	public int setMaxColumns(int _set_value) {
		this._maxColumns = _set_value;
		return _set_value;
	}
	
	public int getMaxColumns() {
		return this._maxColumns;
	}
	
	public int setSeriesOrder(int _set_value) {
		this._seriesOrder = _set_value;
		return _set_value;
	}
	
	public int getSeriesOrder() {
		return this._seriesOrder;
	}
	
	public Object setExternalObject(Object _set_value) {
		this._externalObject = _set_value;
		return _set_value;
	}
	
	public Object getExternalObject() {
		return this._externalObject;
	}
	
}
