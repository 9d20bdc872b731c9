/*
 * Mutable holder for one plotted item: color, date, key, label, name, title, chart and item
 * indexes, open, high, low, close, radius, volume, x and y values, extra data and two type fields.
 * Each setter stores its argument and returns the stored value. Nothing is validated, and unset
 * fields keep Java defaults: 0 for numbers and null for references.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.CombinedDataItemType;

public class DataVisualizationItemData
{
    
    // region Color
    
    private int _color = 0;
    
    /**
     * Color is an int that starts at 0; no format is enforced here.
     */
    public int setColor(int value)
    {
        _color = value;
        return _color;
    }
    
    public int getColor()
    {
        return _color;
    }
    
    // endregion
    
    // region Date
    
    private Object _date;
    
    /**
     * Date is typed Object, so any value is stored as is with no conversion or parsing.
     */
    public Object setDate(Object value)
    {
        _date = value;
        return _date;
    }
    
    public Object getDate()
    {
        return _date;
    }
    
    // endregion
    
    // region Key
    
    private String _key;
    
    /**
     * Key is free text; nothing here checks it for uniqueness.
     */
    public String setKey(String value)
    {
        _key = value;
        return _key;
    }
    
    public String getKey()
    {
        return _key;
    }
    
    // endregion
    
    // region ChartIndex
    
    private int _chartIndex;
    
    /**
     * The chart index and the item index below are separate fields, and nothing ties one to the
     * other.
     */
    public int setChartIndex(int value)
    {
        _chartIndex = value;
        return _chartIndex;
    }
    
    public int getChartIndex()
    {
        return _chartIndex;
    }
    
    // endregion
    
    // region CloseValue
    
    private double _closeValue;
    
    /**
     * Close, open, high and low are stored independently with no ordering check, so low 5 with
     * high 3 is accepted.
     */
    public double setCloseValue(double value)
    {
        _closeValue = value;
        return _closeValue;
    }
    
    public double getCloseValue()
    {
        return _closeValue;
    }
    
    // endregion
    
    // region Index
    
    private int _index;
    
    /**
     * Item index defaults to 0, so an unset index cannot be told apart from a real first item.
     */
    public int setIndex(int value)
    {
        _index = value;
        return _index;
    }
    
    public int getIndex()
    {
        return _index;
    }
    
    // endregion
    
    // region Value
    
    private double _value;
    
    /**
     * Value defaults to 0.0, the same as an explicit zero.
     */
    public double setValue(double value)
    {
        _value = value;
        return _value;
    }
    
    public double getValue()
    {
        return _value;
    }
    
    // endregion
    
    // region Label
    
    private String _label;
    
    public String setLabel(String value)
    {
        _label = value;
        return _label;
    }
    
    public String getLabel()
    {
        return _label;
    }
    
    // endregion
    
    // region Name
    
    private String _name;
    
    public String setName(String value)
    {
        _name = value;
        return _name;
    }
    
    public String getName()
    {
        return _name;
    }
    
    // endregion
    
    // region Title
    
    private String _title;
    
    public String setTitle(String value)
    {
        _title = value;
        return _title;
    }
    
    public String getTitle()
    {
        return _title;
    }
    
    // endregion
    
    // region LowValue
    
    private double _lowValue;
    
    /**
     * Low value gets no range check against the other price fields.
     */
    public double setLowValue(double value)
    {
        _lowValue = value;
        return _lowValue;
    }
    
    public double getLowValue()
    {
        return _lowValue;
    }
    
    // endregion
    
    // region HighValue
    
    private double _highValue;
    
    /**
     * High value is not compared with low, open or close.
     */
    public double setHighValue(double value)
    {
        _highValue = value;
        return _highValue;
    }
    
    public double getHighValue()
    {
        return _highValue;
    }
    
    // endregion
    
    // region OpenValue
    
    private double _openValue;
    
    public double setOpenValue(double value)
    {
        _openValue = value;
        return _openValue;
    }
    
    public double getOpenValue()
    {
        return _openValue;
    }
    
    // endregion
    
    // region RadiusValue
    
    private double _radiusValue;
    
    /**
     * Radius value accepts any double, including negatives and NaN.
     */
    public double setRadiusValue(double value)
    {
        _radiusValue = value;
        return _radiusValue;
    }
    
    public double getRadiusValue()
    {
        return _radiusValue;
    }
    
    // endregion
    
    // region VolumeValue
    
    private double _volumeValue;
    
    /**
     * Volume value defaults to 0.0 when it is never set.
     */
    public double setVolumeValue(double value)
    {
        _volumeValue = value;
        return _volumeValue;
    }
    
    public double getVolumeValue()
    {
        return _volumeValue;
    }
    
    // endregion
    
    // region XValue
    
    private double _xValue;
    
    /**
     * X and y values are stored separately from value and from the index fields.
     */
    public double setXValue(double value)
    {
        _xValue = value;
        return _xValue;
    }
    
    public double getXValue()
    {
        return _xValue;
    }
    
    // endregion
    
    // region YValue
    
    private double _yValue;
    
    public double setYValue(double value)
    {
        _yValue = value;
        return _yValue;
    }
    
    public double getYValue()
    {
        return _yValue;
    }
    
    // endregion
    
    // region ExtraData
    
    private Object _extraData;
    
    /**
     * Extra data is an untyped slot; callers must cast what they read back.
     */
    public Object setExtraData(Object value)
    {
        _extraData = value;
        return _extraData;
    }
    
    public Object getExtraData()
    {
        return _extraData;
    }
    
    // endregion
    
    // region DataItemType
    
    private CombinedDataItemType _dataItemType;
    
    /**
     * Item type stays null until set.
     */
    public CombinedDataItemType setDataItemType(CombinedDataItemType value)
    {
        _dataItemType = value;
        return _dataItemType;
    }
    
    public CombinedDataItemType getDataItemType()
    {
        return _dataItemType;
    }
    
    // endregion
    
    // region SeriesVisualizationType
    
    private VisualizationType _seriesVisualizationType;
    
    /**
     * Series visualization type is independent of the item type above and may be null.
     */
    public VisualizationType setSeriesVisualizationType(VisualizationType value)
    {
        _seriesVisualizationType = value;
        return _seriesVisualizationType;
    }
    
    public VisualizationType getSeriesVisualizationType()
    {
        return _seriesVisualizationType;
    }
    
    // endregion
}
