package com.lorvotor.reportplus.datalayer.engine.ml;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

/**
 *
 * The class describes an Azure machine learning service global parameter, input or output.
 */
public class AzureServiceMetadataField {
    
    /**
     * Name, type and format come from a property name and its "type" and "format" entries. Type
     * and format may be null.
     */
    private String _name;
	public String setName(String value)
    {
        _name = value;
        return value;
    }
    public String getName()
    {
        return _name;
    }

	private String _type;
	public String setType(String value)
    {
        _type = value;
        return value;
    }
    public String getType()
    {
        return _type;
    }

	private String _format;
	public String setFormat(String value)
    {
        _format = value;
        return value;
    }
    public String getFormat()
    {
        return _format;
    }

	/**
	 * Creates a new AzureServiceMetadataField instance.
	 * @constructor
	 */
	public AzureServiceMetadataField () 
    {
	}

	/**
	 * Creates a new AzureServiceMetadataField instance from a JSON object.
	 * @param {Object} json
	 * @constructor
	 */
	public AzureServiceMetadataField (HashMap json) 
    {
        // Keys must match the ones toJson writes, so a saved field loads back with the same
        // values.
        setName(JsonUtility.<String>loadString(json, "Name"));
        setType(JsonUtility.<String>loadString(json, "Type"));
        setFormat(JsonUtility.<String>loadString(json, "Format"));       
    }

	/**
	 * Returns the AzureServiceMetadataField instance as a JSON object.
	 * @returns {Object}
	 */
	public HashMap toJson () 
    {
        HashMap json =new HashMap();
        JsonUtility.saveObject(json, "Name", getName());
        JsonUtility.saveObject(json, "Type", getType());
        JsonUtility.saveObject(json, "Format", getFormat());

        return json;
    }

    
}
