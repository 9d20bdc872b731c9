/*
 * Holds delimiter, date format and encoding as plain strings, each null until set; every setter
 * stores its argument and returns that same value.
 */
package com.lorvotor.reportplus.datalayer.providers.csv;

public class CsvParserSettings
{
    public CsvParserSettings()
    {
    }

    private String _delimiter;
    public String setDelimiter(String value)
    {
        return _delimiter = value;
    }
    public String getDelimiter()
    {
        return _delimiter;
    }
    private String _dateFormat;
    public String setDateFormat(String value)
    {
        return _dateFormat = value;
    }
    public String getDateFormat()
    {
        return _dateFormat;
    }
    private String _encoding;
    public String setEncoding(String value)
    {
        return _encoding = value;
    }
    public String getEncoding()
    {
        return _encoding;
    }

}
