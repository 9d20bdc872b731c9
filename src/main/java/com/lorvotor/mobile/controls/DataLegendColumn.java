/*
 * Holds one legend column's data as integer-keyed dictionaries: numeric values, value texts,
 * units, labels, abbreviations and series value info, plus an ordered list of series indexes and
 * an abbreviation flag. The constructor fills every slot with an empty container, so each getter
 * returns a non-null object until a setter replaces it. Each dictionary is a
 * DataLegendIndexDictionary__1, so its toArray(IntList) can read the entries in the order given by
 * the series-index list.
 */
package com.lorvotor.mobile.controls;

/**
 * Plain data holder with no logic of its own. Its dictionaries are shared by reference with
 * whoever calls the getters, so entries added through a getter change this column directly.
 */
class DataLegendColumn
{
    private DataLegendIndexDictionary__1<DataAbbreviation> _abbreviations;
    private boolean _hasAbbreviation;
    /**
     * Set only from outside. This class never reads it.
     */
    private int _index;
    private DataLegendIndexDictionary__1<String> _labels;
    private DataLegendIndexDictionary__1<DataLegendSeriesValueInfo> _series;
    /**
     * Keys in the order they should be read. Passing this list to a dictionary's toArray returns
     * that dictionary's entries in this order, one per index.
     */
    private IntList _seriesIndexes;
    private DataLegendIndexDictionary__1<String> _units;
    private DataLegendIndexDictionary__1<String> _valueTexts;
    private DataLegendIndexDictionary__1<Double> _values;
    
    /**
     * Each dictionary gets the TypeInfo of its value type. DataLegendIndexDictionary__1 keeps that
     * TypeInfo and uses it to build typed arrays in toArray.
     */
    public DataLegendColumn()
    {
        this.setSeriesIndexes(new IntList());
        this.setValues(new DataLegendIndexDictionary__1<Double>(new TypeInfo(Double.class)));
        this.setValueTexts(new DataLegendIndexDictionary__1<String>(new TypeInfo(String.class)));
        this.setUnits(new DataLegendIndexDictionary__1<String>(new TypeInfo(String.class)));
        this.setLabels(new DataLegendIndexDictionary__1<String>(new TypeInfo(String.class)));
        this.setUnits(new DataLegendIndexDictionary__1<String>(new TypeInfo(String.class)));
        this.setAbbreviations(new DataLegendIndexDictionary__1<DataAbbreviation>(new TypeInfo(DataAbbreviation.class)));
        this.setSeries(new DataLegendIndexDictionary__1<DataLegendSeriesValueInfo>(new TypeInfo(DataLegendSeriesValueInfo.class)));
        // The column starts with no abbreviation until a caller sets this flag.
        this.setHasAbbreviation(false);
    }
    
    /**
     * Like every setter here, it stores the argument and returns it, so a call can be used as an
     * expression.
     */
    public boolean setHasAbbreviation(boolean value)
    {
        this._hasAbbreviation = value; return value;
    }
    
    public boolean getHasAbbreviation()
    {
        return this._hasAbbreviation;
    }
    
    public int setIndex(int value)
    {
        this._index = value; return value;
    }
    
    public int getIndex()
    {
        return this._index;
    }
    
    public DataLegendIndexDictionary__1<String> setValueTexts(DataLegendIndexDictionary__1<String> value)
    {
        this._valueTexts = value; return value;
    }
    
    public DataLegendIndexDictionary__1<String> getValueTexts()
    {
        return this._valueTexts;
    }
    
    public DataLegendIndexDictionary__1<Double> setValues(DataLegendIndexDictionary__1<Double> value)
    {
        this._values = value; return value;
    }
    
    public DataLegendIndexDictionary__1<Double> getValues()
    {
        return this._values;
    }
    
    public DataLegendIndexDictionary__1<String> setLabels(DataLegendIndexDictionary__1<String> value)
    {
        this._labels = value; return value;
    }
    
    public DataLegendIndexDictionary__1<String> getLabels()
    {
        return this._labels;
    }
    
    public DataLegendIndexDictionary__1<String> setUnits(DataLegendIndexDictionary__1<String> value)
    {
        this._units = value; return value;
    }
    
    public DataLegendIndexDictionary__1<String> getUnits()
    {
        return this._units;
    }
    
    public DataLegendIndexDictionary__1<DataAbbreviation> setAbbreviations(DataLegendIndexDictionary__1<DataAbbreviation> value)
    {
        this._abbreviations = value; return value;
    }
    
    public DataLegendIndexDictionary__1<DataAbbreviation> getAbbreviations()
    {
        return this._abbreviations;
    }
    
    public DataLegendIndexDictionary__1<DataLegendSeriesValueInfo> setSeries(DataLegendIndexDictionary__1<DataLegendSeriesValueInfo> value)
    {
        this._series = value; return value;
    }
    
    public DataLegendIndexDictionary__1<DataLegendSeriesValueInfo> getSeries()
    {
        return this._series;
    }
    
    public IntList setSeriesIndexes(IntList value)
    {
        this._seriesIndexes = value; return value;
    }
    
    public IntList getSeriesIndexes()
    {
        return this._seriesIndexes;
    }
    
}
