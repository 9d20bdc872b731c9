/*
 * Describes a function by its qualified name, return type name and ordered parameter list. The
 * list is created empty in the constructor and grows only through addParameter; getParameters
 * returns that same list, so callers can change it.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import java.util.ArrayList;

public class ODataFunction extends ODataQualifiedElement
{
    private ArrayList _parameters;

	private ArrayList setParameters(ArrayList value)
	{
		_parameters = value;
		return value;
	}

    public ArrayList getParameters()
    {
        return _parameters;
    }

    private String _returnType;

	private String setReturnType(String value)
	{
		_returnType = value;
		return value;
	}

    public String getReturnType()
    {
        return _returnType;
    }
    
    
    public ODataFunction(String namespace, String name, String returnType)
    {
        super(namespace, name);
        setParameters(new ArrayList());
        this.setReturnType(returnType);
    }

    public void addParameter(ODataParameter parameter)
    {
        getParameters().add(parameter);
    }

}
