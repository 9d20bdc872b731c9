/*
 * Formats an item into text from a template with {property} placeholders. Setting the format
 * string splits the template into literal parts and makes one FastReflectionHelper per
 * placeholder. Setting format specifiers records a NumberFormat or DateFormat for each placeholder
 * position. format then joins each literal part with the value for its placeholder, read from the
 * item by reflection, or the item itself for "0" or ".". The two setters can be called in either
 * order, because format reads the cached state only when it runs.
 */
package com.lorvotor.mobile.controls;

import java.text.DateFormat;
import java.text.NumberFormat;

class BindingFormatter {

	public BindingFormatter() {

	}
	
	/// <summary>
	/// A format string to use for formatting.
	/// </summary>
    private String _formatString = null;
    public String setFormatString(String value)
    {
    	_formatString = value;
    	onFormatStringUpdated();
    	return value;
    }
    public String getFormatString()
    {
    	return _formatString;
    }
    
    /**
     * Parses the template. For example, "Price: {Close:N2} on {Date}" gives the parts "Price: ", "
     * on " and "", and the properties Close and Date. Text after a colon is dropped here.
     */
    private void onFormatStringUpdated()
    {
        String formatString = getFormatString();
        if(formatString == null)
            return;

        List__1<String> properties = new List__1<String>(new TypeInfo(String.class));
        List__1<FastReflectionHelper> helpers = new List__1<FastReflectionHelper>(new TypeInfo(FastReflectionHelper.class));
        List__1<String> parts = new List__1<String>(new TypeInfo(String.class));

        int lastIndex = 0;
        int start = formatString.indexOf('{', lastIndex);
        // indexOf returns -1 once no '{' remains, and that fails the start >= lastIndex test,
        // which ends the loop.
        while(start >= lastIndex)
        {
        	parts.add(StringHelper.substring(formatString, lastIndex, start - lastIndex));

            int end = formatString.indexOf('}', start);
            // an unclosed brace leaves the previous parts untouched
            if(end <= start)
                return;

            String currentProperty = StringHelper.substring(formatString, start + 1, end - start - 1).trim();
            int extraParams = currentProperty.indexOf(':');
            if (extraParams == -1)
            {
                properties.add(currentProperty);
                // The placeholders "0" and "." stand for the item itself. They are marked with a
                // null helper, and format passes the item through unchanged for a null helper.
                if(StringHelper.areEqual(currentProperty, "0") || StringHelper.areEqual(currentProperty, "."))
                    helpers.add(null);
                else
                    helpers.add(new FastReflectionHelper(false, currentProperty));
            }
            else
            {
                String property = StringHelper.substring(currentProperty, 0, extraParams).trim();
                FastReflectionHelper htt = new FastReflectionHelper(false, property);
                properties.add(property);
                if (StringHelper.areEqual(property, "0") || StringHelper.areEqual(property, "."))
                {
                    helpers.add(null);
                }
                else
                {
                    helpers.add(htt);
                }
            }

            lastIndex = end + 1;

            start = formatString.indexOf('{', lastIndex);
        }

        // The trailing literal is always added, so parts has one more entry than helpers. format
        // relies on this and skips the value step for the last part.
        parts.add(formatString.substring(lastIndex));
        
        // Both lists are assigned together, so parts and helpers stay paired by index.
        _parts = parts;
        _reflectionHelpers = helpers;
    }
   
    /// <summary>
    /// A collection of format specifiers to use for formatting.
    /// </summary>
    private Object[] _formatSpecifiers = null;
    public Object[] setFormatSpecifiers(Object[] value)
    {
    	_formatSpecifiers = value;
    	onFormatSpecifiersUpdated();
    	return value;
    }
    public Object[] getFormatSpecifiers()
    {
    	return _formatSpecifiers;
    }
    
    private Object[] _platformSpecifiers;
    private PlatformSpecifierType[] _platformSpecifierTypes;
    
	/**
	 * Builds two arrays that run parallel to the specifiers, indexed by placeholder position. One
	 * holds a kind for each entry. The other holds the entry itself, but only where it is a
	 * NumberFormat or DateFormat; any other object becomes null and format ignores it.
	 */
	private void onFormatSpecifiersUpdated()
	{
		Object[] src = _formatSpecifiers;
		Object[] specifiers;
		PlatformSpecifierType[] specifierType; 
        
		// A null array clears both caches, which turns off number and date formatting for every
		// placeholder.
		if(src == null)
        {
        	_platformSpecifiers = null;
        	_platformSpecifierTypes = null;
            return;
        }

        specifiers = new Object[src.length];
        specifierType = new PlatformSpecifierType[src.length];

        for (int i = 0; i < _formatSpecifiers.length; i++)
        {
            Object current = _formatSpecifiers[i];
            PlatformSpecifierType specifier = getPlatformSpecifierType(current);
            specifierType[i] = specifier;
            if(specifier != PlatformSpecifierType.NONE)
                specifiers[i] = current;
        }
        
        _platformSpecifiers = specifiers;
        _platformSpecifierTypes = specifierType;
    }

	private List__1<String> _parts;

    private List__1<FastReflectionHelper> _reflectionHelpers;

    private PlatformSpecifierType getPlatformSpecifierType(Object specifier) {

        if(specifier == null)
            return PlatformSpecifierType.NONE;

        // NumberFormat is tested before DateFormat. A null specifier, or one of neither kind, maps
        // to NONE.
        if(Boolean.valueOf((specifier instanceof NumberFormat)))
        	return PlatformSpecifierType.NUMBER;

        else if(Boolean.valueOf((specifier instanceof DateFormat)))
        	return PlatformSpecifierType.DATE;

        return PlatformSpecifierType.NONE;
    }
    
    /**
     * Returns "" until a format string has been set. With the template "{0} pts", the item 5 and
     * no specifiers, the result is "5 pts".
     */
    public String format(Object item) {
        if(_parts == null)
            return "";
        String result = "";
        for(int i = 0; i < _parts.getCount(); i++)
        {
            result += _parts.inner[i];
            if (i < _reflectionHelpers.getCount())
            {
                FastReflectionHelper helper = _reflectionHelpers.inner[i];
                Object value = item;
                if (helper != null)
                    value = helper.getPropertyValue(value);

                Object specifier;
                // When the specifier array is null or too short, or its entry is null, the value
                // falls back to toString.
                if (_platformSpecifiers == null || i >= _platformSpecifiers.length || _platformSpecifiers[i] == null)
                    specifier = null;
                else
                    specifier = _platformSpecifiers[i];

                if (specifier != null)
                {
                    PlatformSpecifierType specifierType = _platformSpecifierTypes[i];
                    // NONE never reaches this switch, because only NUMBER and DATE entries are
                    // kept non-null in _platformSpecifiers.
                    switch (specifierType)
                    {
                        case NUMBER:

                            NumberFormat nf = (NumberFormat)specifier;
                            // Format.format throws IllegalArgumentException if the value is not a
                            // kind it can format.
                            result += nf.format(value);
                            break;

                        case DATE:
                            DateFormat df = (DateFormat)specifier;
                            result += df.format(value);
                            break;
                    }
                }
                else
                {
                    // A null property value adds an empty string.
                    result += value != null ? value.toString() : "";
                }
            }
        }
        return result;
    }
}
