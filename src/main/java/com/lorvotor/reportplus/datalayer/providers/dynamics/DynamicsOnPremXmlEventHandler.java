/*
 * Parses an on-premises fetch result into rows. Each result element becomes a record map keyed by
 * child element name, and closing the result passes the record to parseRecordToRow in the base
 * handler. The paging attributes morerecords and paging-cookie are read from the first element and
 * again from any resultset element. A child's value is its name attribute when present and
 * otherwise its first text; values for NUMBER schema columns are converted before they are stored.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicsOnPremXmlEventHandler extends DynamicsXmlEventHandler
{
    boolean _readingRoot;
    boolean _readingResult;

    public DynamicsOnPremXmlEventHandler(IDataLoader loader, ArrayList<TableSchemaColumn> schema, IDataRow row, int maxRows, int totalRowsCount, boolean distinctValues)
    {
        super(loader, schema, row, maxRows, totalRowsCount, distinctValues);
        // _readingRoot makes the first element's attributes be checked once, whatever that element
        // is named.
        _readingRoot = true;
        _readingResult = false;
    }

    @Override
    public void startElement(String elementName, HashMap attributes)
    {
        if (_readingRoot)
        {
            if (attributes.containsKey("morerecords"))
            {
                // Only the text 1 means more records; any other value sets false.
                setMoreRecords(attributes.get("morerecords").equals("1"));
            }
            if (attributes.containsKey("paging-cookie"))
            {
                setFetchPagingCookie((String)attributes.get("paging-cookie"));
            }
            _readingRoot = false;
        }

        if (elementName.equals("resultset"))
        {
            if (attributes.containsKey("morerecords"))
            {
                setMoreRecords(attributes.get("morerecords").equals("1"));
            }
            if (attributes.containsKey("paging-cookie"))
            {
                setFetchPagingCookie((String)attributes.get("paging-cookie"));
            }
        }
        else if (elementName.equals("result"))
        {
            _readingResult = true;
            _record = new HashMap();
        }
        else
        {
            // Clearing here stops a previous child's value from being stored for this one.
            _lastValue = null;
            if (_readingResult && attributes.containsKey("name"))
            {
                // A name attribute takes priority, because readTextValue fills _lastValue only
                // while it is still null.
                _lastValue = (String)attributes.get("name");
            }
        }
        _parentElementName = elementName;
    }

    public void endElement(String elementName)
    {
        if (elementName.equals("result"))
        {
            _readingResult = false;
            // _readingResult is cleared first, so no later end event adds to the finished record.
            this.parseRecordToRow();
        }
        else if (_readingResult)
        {
            // Every element that closes inside a result, including nested ones, writes its value
            // under its own name and replaces any earlier value with that name.
            this.setKeyValueRecord(_record, elementName, _lastValue);
        }
     }

    public void readTextValue(String text)
    {
        if (_readingResult && _lastValue == null)
        {
            _lastValue = text;
        }
    }

    private void setKeyValueRecord(HashMap record, String name, String value)
    {
        if (this.getDataTypeFromSchema(_schema, name) == DashboardDataType.NUMBER)
        {
            if (!(value == null) && (StringHelper.toLowerCaseInvariant(value).equals("false") || StringHelper.toLowerCaseInvariant(value).equals("true")))
            {
                    record.put(name, (StringHelper.toLowerCaseInvariant(value).equals("true") ? 1 : 0));
            }
            else
            {
                    record.put(name, NativeDataLayerUtility.toDouble(value));
            }
        }
        else
        {
            record.put(name, value);
        }
    }

    private DashboardDataType getDataTypeFromSchema(ArrayList<TableSchemaColumn> schema, String columnName)
    {
        // A linear scan where the first column with the exact name wins; an unknown name is
        // treated as STRING1, so its value is stored unchanged.
        for (int i = 0; i < schema.size(); i++)
        {
            TableSchemaColumn column = schema.get(i);
            if (column.getName().equals(columnName))
            {
                return column.getType();
            }
        }
        return DashboardDataType.STRING1;
    }
}
