package com.lorvotor.reportplus.datalayer.providers.webresource;

import com.lorvotor.controls.DateUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

/**
 * Preprocesses and provides the parameter information for parameterized web resources.
 *
 */
public class WebResourceParameterInfo {

	private PropertyDescriptorType _dataType;
    private String _dateFormat;
    private String _name;
    
    /**
     * Creates an instance.
     * @param name The parameter name.
     * @param dataType The parameter type.
     * @param format The date format, if any.
     */
    private WebResourceParameterInfo(String name, PropertyDescriptorType dataType, String format)
    {
    	setName(name);
    	setDataType(dataType);
    	setDateFormat(format);
    }
    
    /**
     * Parses a parameter string (e.g. "Parameter Name 1|string"
     * and returns the object that holds the information.
     */
    static public WebResourceParameterInfo parseParameterInfo(String parameter)
    {
    	// Defaults are text with no date format. They are used when no type is given or the type
    	// is not recognized.
    	PropertyDescriptorType dataType = PropertyDescriptorType.STRING1;
    	String dateFormat = null;
    	
    	// Format is "name|type|dateFormat". For example, "Start | DateTime | yyyyMMdd" gives name
    	// "Start", type DATE_TIME and format "yyyyMMdd". Parts are trimmed and the type is
    	// lowercased before matching.
    	if(NativeStringUtility.contains(parameter, "|"))
    	{
			String[] split = NativeStringUtility.split(parameter, "|");
			if(split.length >= 2)
			{
				parameter = NativeStringUtility.trim(split[0]);
				String dataTypeString = StringHelper.toLowerCaseInvariant(NativeStringUtility.trim(split[1]));
				dataType = readPropertyDescriptorType(dataTypeString);
				
			}
    		// Extract also the date time format.
    		if(split.length == 3)
    			dateFormat = NativeStringUtility.trim(split[2]);
    	}
    	else
    	{
    		// The date filter "from" and "to" parameters
    		// need to be handled as Date time values.
    		// Other parameters will be treated by default as text strings.
    		if(parameter.equals(EngineConstants.paramDateFilterFrom) ||
    			parameter.equals(EngineConstants.paramDateFilterTo))
    		{
    			// Only names without a "|" get this. A date filter parameter with an explicit type
    			// uses that type instead.
    			dataType = PropertyDescriptorType.DATE_TIME;
    			dateFormat = DateUtility.getISO8601BasicFormatString();
    		}
    	}
    	

    	return new WebResourceParameterInfo(parameter, dataType, dateFormat);
    }

	/**
     * Converts a string value into a native data type enumeration.
     */
    static private PropertyDescriptorType readPropertyDescriptorType(String dataTypeString)
    {
        if(dataTypeString == null)
        return PropertyDescriptorType.STRING1;

        // Matching is exact and expects lowercase input. Unknown names such as "integer" fall back
        // to STRING1.
        if(dataTypeString.equals("string"))
            return PropertyDescriptorType.STRING1;
        else 
        if(dataTypeString.equals("bool"))
            return PropertyDescriptorType.BOOL;
        else 
        if(dataTypeString.equals("int"))
            return PropertyDescriptorType.INT;
        else 
        if(dataTypeString.equals("double"))
            return PropertyDescriptorType.DOUBLE1;
        else 
        if(dataTypeString.equals("date"))
            return PropertyDescriptorType.DATE;
        else 
        if(dataTypeString.equals("datetime"))
            return PropertyDescriptorType.DATE_TIME;
        else 
        if(dataTypeString.equals("time"))
            return PropertyDescriptorType.TIME;
        else 
        if(dataTypeString.equals("object"))
            return PropertyDescriptorType.OBJECT1;
        else 
        {
            // Default value.
            return PropertyDescriptorType.STRING1;
        }
    }
	/**
	 * Setters return the value they were given.
	 */
	public String setName(String name) {
		this._name = name;
		return name;
	}
	public String getName() {
		return this._name;
	}
	public PropertyDescriptorType setDataType(PropertyDescriptorType dataType) {
		this._dataType = dataType;
		return dataType;
	}
	public PropertyDescriptorType getDataType() {
		return this._dataType;
	}
	public String setDateFormat(String format) {
		this._dateFormat = format;
		return format;
	}
	public String getDateFormat() {
		return this._dateFormat;
	}
}
