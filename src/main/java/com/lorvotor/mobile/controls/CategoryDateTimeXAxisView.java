/*
 * Renders the date-time axis: it keeps a typed model reference, applies the category tick length
 * on init, and turns numeric values into date labels.
 */
package com.lorvotor.mobile.controls;

class CategoryDateTimeXAxisView extends CategoryAxisBaseView
{
    private CategoryDateTimeXAxis _xModel;

    protected CategoryDateTimeXAxis setXModel(CategoryDateTimeXAxis value)
    {
        _xModel = value;
        return value;
    }

    protected CategoryDateTimeXAxis getXModel()
    {
        return _xModel;
    }

    public CategoryDateTimeXAxisView(CategoryDateTimeXAxis value)
    {
        super(value);
        this.setXModel(value);
    }

    @Override
    public void onInit()
    {
        super.onInit();

        super.getModel().setTickLength(AxisDefaults.categoryAxis_TickLength);
    }

    @Override
    public String getValueLabel(double value)
    {
        // The value is truncated to whole milliseconds before being converted to a date.
        return (String)this.getLabelValue(DateHelpers.getDate((long)value));
    }
}
