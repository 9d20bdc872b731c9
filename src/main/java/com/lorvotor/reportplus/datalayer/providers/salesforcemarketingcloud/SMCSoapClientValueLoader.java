/*
 * Reads one named property from a SOAP result element and stores it in a data row, converted by
 * the column's schema type. The property name may be a dotted path, which getMatchingChild walks
 * one child name at a time. A missing element or absent text yields a null cell, and so does a
 * date that fails to parse or an unhandled column type.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.controls.CPDateTimeFormatter;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.NativeXmlElementProxy;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.Calendar;

public class SMCSoapClientValueLoader implements ISMCSoapClientValueLoader
{
	/**
	 * Only text with a literal T between the date and a seconds-precision time matches this
	 * pattern; other text falls to the null branch below.
	 */
	private CPDateTimeFormatter _dateTimeFormatter = new CPDateTimeFormatter("yyyy-MM-dd'T'HH:mm:ss");
	private String _propertyName;

	public SMCSoapClientValueLoader(String propertyName)
	{
		this._propertyName = propertyName;
	}

	public void loadValue(NativeXmlElementProxy result, TableSchemaColumn column, IDataRow row,int index)
	{
		NativeXmlElementProxy matchingChild = getMatchingChild(result, this._propertyName);

		if (matchingChild == null)
		{
			row.setNullValue(index);
			return;
		}

		String elementText = matchingChild.getElementText();
		
		if (elementText == null)
		{
			row.setNullValue(index);
			return;
		}

		switch (column.getType())
		{
			case STRING1:
				row.setStringValue(index, elementText);
				break;
			case NUMBER:

				double value;

				// Boolean text becomes 1 or 0 so boolean properties can fill numeric columns; any
				// other text goes to parseNumber.
				if (elementText.equals("true"))
				{
					value = 1;
				}
				else if (elementText.equals("false"))
				{
					value = 0;
				}
				else
				{
					value = NativeStringUtility.parseNumber(elementText);
				}

				row.setNumericValue(index, value);
				break;
			case DATE:
			case DATE_TIME:
			case TIME:
				Calendar dt = this._dateTimeFormatter.tryParse(elementText);
				if (!NativeNullableUtility.isNullDateTime(dt))
				{
					row.setDateValue(index, NativeNullableUtility.unwrapDateTime(dt));
				}
				else
				{
					row.setNullValue(index);
				}

				break;
			// Column types other than string, number and the three date kinds are stored as null.
			default:
				row.setNullValue(index);
				break;
		}
	}
	
	public static NativeXmlElementProxy getMatchingChild(NativeXmlElementProxy result, String propertyName)
    {
        // For "a.b" the loop first finds child a of result, then child b of that child; once a
        // lookup gives null the loop stops and null is returned.
        String[] diff = NativeStringUtility.split(propertyName,".");
        
        for (int i=0;i<diff.length;i++)
        {
            if (result!=null)
            {
                result = result.findFirstChildByName(diff[i]);
            }
            else
            {
                break;
            }
        }

        return result;
    }
}
