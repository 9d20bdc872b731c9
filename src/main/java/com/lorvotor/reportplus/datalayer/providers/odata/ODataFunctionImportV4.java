/*
 * Represents a version 4 function import that keeps a qualified function name next to the
 * ODataFunction it refers to, and answers return-type and parameter queries by delegating to that
 * function.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import java.util.ArrayList;

public class ODataFunctionImportV4 extends ODataFunctionImport
{
	private String setFunctionQName(String value)
	{
		this._functionQName = value;
		return value;
	}
	private String _functionQName;
	public String getFunctionQName()
	{
		return _functionQName;
	}
	
	private ODataFunction setFunction(ODataFunction value)
	{
		this._function = value;
		return value;
	}
	private ODataFunction _function;
	public ODataFunction getFunction()
	{
		return _function;
	}
	
	public ODataFunctionImportV4(String namespace, String name, String functionQname, ODataFunction function)
	{
		super(namespace, name);
				setFunctionQName(functionQname);
		setFunction(function);
	}
	
	/**
	 * Needs the function given to the constructor to be non-null; this method and
	 * resolveParameters dereference it directly.
	 */
	public String resolveReturnType()
	{
		return getFunction().getReturnType();
	}
	
	public ArrayList resolveParameters()
	{
		return getFunction().getParameters();
	}
}
