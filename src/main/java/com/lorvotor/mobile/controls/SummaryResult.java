package com.lorvotor.mobile.controls;

class SummaryResult
{
    /**
     * Shared instance with empty text and a NaN value, which no sum of finite values can equal.
     */
    public static SummaryResult empty = new SummaryResult("", Double.NaN);

    public SummaryResult(String summaryText, double summaryValue)
    {
        setSummaryText(summaryText);
        setSummaryValue(summaryValue);
    }

    private String _summaryText;
    /**
     * The setters are private, so text and value are fixed once the object is built.
     */
    private String setSummaryText(String value)
    {
        return _summaryText = value;
    }
    public String getSummaryText()
    {
        return _summaryText;
    }

    private double _summaryValue;
    private double setSummaryValue(double value)
    {
        return _summaryValue = value;
    }
    public double getSummaryValue()
    {
        return _summaryValue;
    }
}
