/*
 * Version 3 function import that stores its return type string and parameter list directly and
 * returns them unchanged from the resolve methods.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import java.util.ArrayList;

public class ODataFunctionImportV3 extends ODataFunctionImport
{
    private String _returnType;

	public String setReturnType(String value)
	{
		_returnType = value;
		return value;
	}

    public String getReturnType()
    {
        return _returnType;
    }
    
    
    private ArrayList _parameters;
    
    
    
    public ODataFunctionImportV3(String namespace, String name, String returnType)
    {
        super(namespace, name);
        setReturnType(returnType);
        
        _parameters = new ArrayList();
    }

    public void addParameter(ODataParameter parameter)
    {
        _parameters.add(parameter);
    }
    
    
    public String resolveReturnType()
    {
        return getReturnType();
    }
    
    /**
     * Returns the live list that addParameter fills, so callers see later additions, and their own
     * changes affect this import.
     */
    public ArrayList resolveParameters()
    {
        return _parameters;
    }
    
    
}
