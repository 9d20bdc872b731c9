/*
 * Holds one aggregated layer: the grouping keys and values that identify it, the rows it covers,
 * and its summaries kept as four parallel lists. A layer with exactly one key counts as a full
 * layer, which AggregatedDataProviderTopLayer uses for drill rows rather than for named summary
 * properties.
 */
package com.lorvotor.mobile.controls;

class AggregatedDataProviderLayerInfo
{
    private List__1<String> _summaryKeys = new List__1(new TypeInfo(String.class));
    private List__1<String> _summaryAlias = new List__1(new TypeInfo(String.class));
    private List__1<Object> _summaryValues = new List__1(new TypeInfo(Object.class));
    private List__1<DataSourceSummaryOperand> _summaryOperands = new List__1(new TypeInfo(DataSourceSummaryOperand.class));
    private List__1<String> _layerKeys = new List__1(new TypeInfo(String.class));
    private List__1<Object> _layerValues = new List__1(new TypeInfo(Object.class));
    private List__1<Object> _rows = new List__1(new TypeInfo(Object.class));

    public AggregatedDataProviderLayerInfo()
    {

    }

    /**
     * Appends to all four summary lists together, so index i in each list describes the same
     * summary. Adding to one list directly would break that alignment.
     */
    public void pushSummary(String key, String alias, DataSourceSummaryOperand op, Object value)
    {
        this.getSummaryKeys().add(key);
        this.getSummaryAlias().add(alias);
        this.getSummaryOperands().add(op);
        this.getSummaryValues().addObject(value);
    }

    public boolean getFullLayer()
    {
        // A null key list counts as not full.
        return this.getLayerKeys() != null && this.getLayerKeys().getCount() == 1;
    }

    public List__1<String> getSummaryKeys()
    {
        return _summaryKeys;
    }

    public List__1<String> getSummaryAlias()
    {
        return _summaryAlias;
    }

    public List__1<Object> getSummaryValues()
    {
        return _summaryValues;
    }

    public List__1<DataSourceSummaryOperand> getSummaryOperands()
    {
        return _summaryOperands;
    }

    public List__1<String> setLayerKeys(List__1<String> value)
    {
        this._layerKeys = value;
        return value;
    }
    public List__1<String> getLayerKeys()
    {
        return this._layerKeys;
    }

    /**
     * Layer value 0 is the grouping value that AggregatedDataProviderLayerMap uses.
     * AggregatedDataProviderTopLayer builds the name prefix from the later values.
     */
    public List__1<Object> setLayerValues(List__1<Object> value)
    {
        this._layerValues = value;
        return value;
    }
    public List__1<Object> getLayerValues()
    {
        return this._layerValues;
    }

    public List__1<Object> setRows(List__1<Object> value)
    {
        this._rows = value;
        return value;
    }
    public List__1<Object> getRows()
    {
        return this._rows;
    }
}
