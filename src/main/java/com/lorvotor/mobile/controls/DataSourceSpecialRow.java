/*
 * Holds a non-data row such as a section header or shifted row. It keeps two string-keyed maps,
 * one for row values and one for section values, together with an optional target row, a level and
 * an array of summary results. Lookups try the relevant map first and then the summary results.
 * Equality and hashing depend on row type: headers compare by their section values, shifted rows
 * by the identity of their target row, and any other type by object identity.
 */
package com.lorvotor.mobile.controls;

class DataSourceSpecialRow  {

	private DataSourceRowType _rowType;
	/**
	 * Per-row values read by getValue and set by setValue.
	 */
	private FastIterationDictionary__2<String, Object> _values;
	/**
	 * Section values for the section this row heads, which are also returned whole under the key
	 * "SectionInformation".
	 */
	private FastIterationDictionary__2<String, Object> _sectionValues;
	private Object _targetRow;
	private int _level;
	private SummaryResult[] _summaryResults;

    public  DataSourceSpecialRow()
    {
        _values = new FastIterationDictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
        _sectionValues = new FastIterationDictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
    }

    /**
     * Gets or sets the row type of the item.
     */
    public DataSourceRowType setRowType(DataSourceRowType value){ this._rowType = value; return value; }
    public DataSourceRowType getRowType(){ return this._rowType; }

    /**
     * Walks the map's key slots directly and skips slots flagged in the removed list, so index i
     * in the key list and index i in the removed list must describe the same entry.
     */
    public String[] getKeys()
    {
    	List__1<String> result = new List__1<String>(new TypeInfo(String.class));

        for (int i = 0; i < _values.getKeyList().getCount(); i++)
        {
            if (_values.getRemovedList().inner[i] == false)
            {
                result.add(_values.getKeyList().inner[i]);
            }
        }

        return result.toArray();
    }
    /**
     * Uses the same slot walk as getKeys, so the two arrays line up by position when the map is
     * not changed between the calls.
     */
    public Object[] getValues()
    {
    	List__1<Object> result = new List__1<Object>(new TypeInfo(Object.class));

        for (int i = 0; i < _values.getValueList().getCount(); i++)
        {
            if (_values.getRemovedList().inner[i] == false)
            {
                result.addObject(_values.getValueList().inner[i]);
            }
        }

        return result.toArray();
    }

    public String[] getSectionKeys()
    {
        List__1<String> result = new List__1<String>(new TypeInfo(String.class));

        for (int i = 0; i < _sectionValues.getKeyList().getCount(); i++)
        {
            if (_sectionValues.getRemovedList().inner[i] == false)
            {
                result.add(_sectionValues.getKeyList().inner[i]);
            }
        }

        return result.toArray();
    }
    public Object[] getSectionValues()
    {
        List__1<Object> result = new List__1<Object>(new TypeInfo(Object.class));

        for (int i = 0; i < _sectionValues.getValueList().getCount(); i++)
        {
            if (_sectionValues.getRemovedList().inner[i] == false)
            {
                result.addObject(_sectionValues.getValueList().inner[i]);
            }
        }

        return result.toArray();
    }

    public Object setTargetRow(Object value){ this._targetRow = value; return value; }
    public Object getTargetRow(){ return this._targetRow; }

    public int setLevel(int value){ this._level = value; return value; }
    public int getLevel(){ return this._level; }

    public SummaryResult[] setSummaryResults(SummaryResult[] value){ this._summaryResults = value; return value; }
    public SummaryResult[] getSummaryResults(){ return this._summaryResults; }

    /**
     * The key "SectionInformation" returns the whole section map; otherwise a stored row value
     * wins, then a matching summary result, and null when neither is found.
     */
    public Object getValue(String key)
    {
        if (StringHelper.areEqual(key, "SectionInformation"))
        {
            return _sectionValues;
        }

        Object value = null;
        ByRefParam<Object> valueParam = new ByRefParam<Object>(value);
        if (_values.tryGetValue(key, valueParam))
        {
            return valueParam.value;
        }
        value = getSummaryValue(key);
        return value;
    }
    /**
     * Same lookup order as getValue but reads the section map; "SectionInformation" again returns
     * the map itself.
     */
    public Object getSectionValue(String key)
    {
        if (StringHelper.areEqual(key, "SectionInformation"))
        {
            return _sectionValues;
        }

        Object value = null;
        ByRefParam<Object> valueParam = new ByRefParam<Object>(value);
        if (_sectionValues.tryGetValue(key, valueParam))
        {
            return valueParam.value;
        }
        value = getSummaryValue(key);
        return value;
    }
    /**
     * setItem overwrites any existing value for the same key.
     */
    public void setValue(String key, Object value)
    {
        _values.setItem(key, value);
    }
    public void setSectionValue(String key, Object value)
    {
        _sectionValues.setItem(key, value);
    }

    /**
     * Sizes the array from getCount and fills it from the key enumerator, so the two must agree on
     * how many keys there are.
     */
    public String[] getSectionKeyStrings()
    {
        String[] result = new String[_sectionValues.getCount()];
        IEnumerator__1<String> enumerator = _sectionValues.getKeys().getEnumerator();
        int i = 0;
        while (enumerator.moveNext())
        {
            result[i] = enumerator.getCurrent();
            i++;
        }
        return result;
    }

    /**
     * Returns the value of the first non-null summary result whose property name equals key; with
     * no results array, or no match, it returns null.
     */
    public Object getSummaryValue(String key)
    {
        if (getSummaryResults() != null)
        {
            for (int i = 0; i < getSummaryResults().length; i++)
            {
                if (getSummaryResults()[i] != null && StringHelper.areEqual(getSummaryResults()[i].getPropertyName(), key))
                {
                    return getSummaryResults()[i].getValue();
                }
            }
        }
        return null;
    }
    /**
     * A blank or null name returns the stored array itself, which may be null; any other name
     * requires a non-null array and builds a new filtered array.
     */
    public SummaryResult[] getSummaryResults(String propertyName)
    {
        if (StringHelper.isNullOrWhitespace(propertyName))
        {
            return getSummaryResults();
        }

        List__1<SummaryResult> result = new List__1<SummaryResult>(new TypeInfo(SummaryResult.class));

        for (int i = 0; i < getSummaryResults().length; i++)
        {
            if (getSummaryResults()[i] != null && StringHelper.areEqual(getSummaryResults()[i].getPropertyName(), propertyName))
            {
                result.add(getSummaryResults()[i]);
            }
        }

        return result.toArray();
    }


    /**
     * Returns false unless the other row is a section header with the same number of section
     * entries; each of its keys must then exist here with an equal value, using equals on this
     * row's value, or == when that value is null.
     */
    public boolean isHeaderSame(DataSourceSpecialRow row)
    {
        if (row.getRowType() != DataSourceRowType.SECTION_HEADER)
            return false;
        if (row._sectionValues.getCount() != _sectionValues.getCount())
            return false;

        for (int i = 0; i < row._sectionValues.getKeyList().getCount(); i++)
        {
            String key = row._sectionValues.getKeyList().inner[i];
            Object value = row._sectionValues.getValueList().inner[i];
            if (!_sectionValues.containsKey(key))
                return false;


            //For null values compare using the == operator,
            //assuming one value is null and the other is not null.

            if (_sectionValues.getItem(key) == null)
            {
                if (_sectionValues.getItem(key) != value)
                    return false;
            }
            else
            {
               boolean valuesNotEquals = !_sectionValues.getItem(key).equals(value);
                if (valuesNotEquals)
                    return false;
            }
        }
        return true;
    }

    /**
     * Two section headers compare by their section values and two shifted rows by target-row
     * identity; every other pairing, including mixed types, falls back to identity.
     */
    public boolean equals(Object other)
    {
    	DataSourceSpecialRow otherDSSR = (DataSourceSpecialRow)Caster.dynamicCast(other, DataSourceSpecialRow.class);
        if (otherDSSR != null)
        {
            if (getRowType() == DataSourceRowType.SECTION_HEADER && otherDSSR.getRowType() == DataSourceRowType.SECTION_HEADER)
            {
                return isHeaderSame(otherDSSR);
            }
            else if (getRowType() == DataSourceRowType.SHIFTED_ROW && otherDSSR.getRowType() == DataSourceRowType.SHIFTED_ROW)
            {
                return getTargetRow() == otherDSSR.getTargetRow();
            }
        }

        return super.equals(other);
    }
    /**
     * Headers sum a hash of each section key and value pair, so slot order does not matter.
     * Example: a single entry with key "A" (65) and a null value gives 65 * 17 + 0 = 1105.
     */
    public int hashCode()
    {
    	if (getRowType() == DataSourceRowType.SECTION_HEADER)
        {
            int result = 0;
            for (int i = 0; i < _sectionValues.getValueList().getCount(); i++)
            {
                result += getSubHashCode(_sectionValues.getKeyList().inner[i]) * 17
                        + getSubHashCode(_sectionValues.getValueList().inner[i]);
            }
            return result;
        }
        else if (getRowType() == DataSourceRowType.SHIFTED_ROW)
        {
            // Identity hash matches the == comparison of target rows in equals, so shifted rows
            // with the same target land in the same bucket.
            return System.identityHashCode(getTargetRow());
        }
        else
        {
            return super.hashCode();
        }
    }

    /**
     * Null maps to 0 so null keys or values add nothing to a header's hash sum.
     */
    private int getSubHashCode(Object o)
    {
        if (o == null)
        {
            return 0;
        }
        else
        {
            return o.hashCode();
        }
    }
}
