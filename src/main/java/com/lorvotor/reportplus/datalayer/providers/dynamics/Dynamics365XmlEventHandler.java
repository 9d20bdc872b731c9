/*
 * Parses a Dynamics 365 entity-collection XML response one event at a time, building one record
 * map per b:Entity and handing it to the inherited row conversion when the entity closes. Start
 * events set flags for the section being read (attributes or formatted values) and for the value
 * kind (entity reference or money). They also store each attribute's declared i:type in a
 * per-entity metadata map. Text events route by the current parent element either to paging state
 * (record count, limit flag, paging cookie, more-records) or to the pending key and value. End
 * events commit the pending pair into the record with a type conversion.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;
import java.util.HashMap;

public class Dynamics365XmlEventHandler extends DynamicsXmlEventHandler
{
	/**
	 * Maps each attribute key to its i:type for the current entity; created at b:Entity start and
	 * dropped after that entity's row is parsed.
	 */
	protected HashMap _metadata;
	private boolean _totalRCLExceeded;

	public boolean setTotalRCLExceeded(boolean value)
	{
		return _totalRCLExceeded = value;
	}
	public boolean getTotalRCLExceeded()
	{
		return _totalRCLExceeded;
	}

	/**
	 * Section flags stay on between the start and end of their key-value pair element; the name
	 * and money flags mark a c:value whose nested b:Name or b:Value text carries the value to
	 * keep.
	 */
	boolean _readingAttributes = false;
	boolean _readingFormattedValues = false;
	boolean _readingName = false;
	boolean _readingMoney = false;

	public Dynamics365XmlEventHandler(IDataLoader dynamicsDataLoader, ArrayList<TableSchemaColumn> columns, IDataRow dataRow, int maxRows, int totalRowsCount, boolean distinctValues)
	{
		super(dynamicsDataLoader, columns, dataRow, maxRows, totalRowsCount, distinctValues);
	}

	public void startElement(String elementName, HashMap attributes)
	{
		boolean readNameValue = true;
		// check whether to set _parentElementName
		if (elementName.equals("b:Entity"))
		{
			_metadata = new HashMap();
			_record = new HashMap();
		}
		else if (elementName.equals("b:KeyValuePairOfstringanyType"))
		{
			_readingAttributes = true;
		}
		else if (elementName.equals("b:KeyValuePairOfstringstring"))
		{
			_readingFormattedValues = true;
		}
		else if (elementName.equals("c:value"))
		{
			// A nil value clears the pending value and nulls the parent name, so no text is routed
			// until the next start event, and the key stays out of the record because
			// setKeyValueRecord skips null values.
			if (attributes.containsKey("i:nil") && attributes.get("i:nil").equals("true"))
			{
				readNameValue = false;
				_lastValue = null;
			}
			else if (_readingAttributes)
			{
				Object attr = attributes.get("i:type");
				if (!NativeDataLayerUtility.isEmptyValue(attr))
				{
					if (attr.equals("b:EntityReference"))
						_readingName = true;

					if (attr.equals("b:Money"))
						_readingMoney = true;

					// The type is stored under the key read just before, so c:key text must arrive
					// before its c:value starts.
					_metadata.put(_lastKey, attr);
				}
			}
		}

		_parentElementName = readNameValue ? elementName : null;
	}

	public void endElement(String elementName)
	{
		if (elementName.equals("b:Entity"))
		{
			// The row is built before the metadata map is dropped.
			parseRecordToRow();
			_metadata = null;
		}
		else if (elementName.equals("b:KeyValuePairOfstringanyType"))
		{
			_readingAttributes = false;
		}
		else if (elementName.equals("b:KeyValuePairOfstringstring"))
		{
			_readingFormattedValues = false;
		}
		else if (elementName.equals("c:value"))
		{
			String type = "";
			if (_metadata.containsKey(_lastKey))
				type = (String) _metadata.get(_lastKey);

			// In the formatted-values section only option-set keys are written; because the key is
			// the same, the formatted text replaces any value already put under that key.
			if (_readingFormattedValues && type.equals("b:OptionSetValue"))
			{
				setKeyValueRecord(_record, _lastKey, _lastValue);
			}
			else if (_readingAttributes && !type.equals("b:Money"))
			{
				// Money values are recorded from their b:Value element instead
				setKeyValueRecord(_record, _lastKey, _lastValue);
			}
			// Cleared at every value end so that a later b:Name outside an entity reference is
			// ignored.
			_readingName = false;
		}
	}

	public void readTextValue(String textValue)
	{
		if (_parentElementName.equals("b:TotalRecordCount"))
		{
			// Count text that can't be parsed becomes -1.
			setRecordCount(NativeDataLayerUtility.toInt(textValue, -1));
		}
		else if (_parentElementName.equals("b:TotalRecordCountLimitExceeded"))
		{
			boolean total = NativeDataLayerUtility.toBoolean(textValue);
			setTotalRCLExceeded(total);
		}
		else if (_parentElementName.equals("b:PagingCookie"))
		{
			setFetchPagingCookie(textValue);
		}
		else if (_parentElementName.equals("b:MoreRecords"))
		{
			boolean moreRecords = NativeDataLayerUtility.toBoolean(textValue);
			setMoreRecords(moreRecords);
		}
		else if (_parentElementName.equals("b:Name"))
		{
			if (_readingName)
			{
				// For an entity reference, the text of its b:Name becomes the attribute's value.
				_lastValue = textValue;
			}
		}
		else if (_parentElementName.equals("c:key"))
		{
			_lastKey = textValue;
		}
		else if (_parentElementName.equals("c:value"))
		{
			_lastValue = textValue;
		}
		else if (_parentElementName.equals("b:Value"))
		{
			if (_readingMoney)
			{
				// Money is written here from the nested b:Value, and the flag is cleared so only
				// the first such value is taken.
				setKeyValueRecord(_record, _lastKey, textValue);
				_readingMoney = false;
			}
		}
	}

	/**
	 * Converts the text by the lower-cased metadata type before storing it: int becomes an integer
	 * defaulting to 0; long, decimal, float, double and money become doubles; boolean becomes a
	 * boolean; anything else stays a string. Nothing is stored when the key or value is null. The
	 * parameters shadow the inherited fields of the same name.
	 */
	private void setKeyValueRecord(HashMap record, String _lastKey, String _lastValue)
	{
		String type = (String) _metadata.get(_lastKey);
		if (_lastKey != null && _lastValue != null)
		{
			String typeLower = StringHelper.toLowerCaseInvariant(type);
			if (typeLower.equals("int"))
			{
				record.put(_lastKey, NativeDataLayerUtility.toInt(_lastValue, 0));
			}
			else if (typeLower.equals("long") || typeLower.equals("decimal") || typeLower.equals("float") || typeLower.equals("double") || typeLower.equals("money"))
			{
				record.put(_lastKey, NativeDataLayerUtility.toDouble(_lastValue));
			}
			else if (typeLower.equals("boolean"))
			{
				record.put(_lastKey, NativeDataLayerUtility.toBoolean(_lastValue));
			}
			else
			{
				record.put(_lastKey, _lastValue);
			}
		}
	}

}
