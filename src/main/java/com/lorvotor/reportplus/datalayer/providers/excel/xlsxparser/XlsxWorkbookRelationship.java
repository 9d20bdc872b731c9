/*
 * A plain holder for one relationship's id, type and target strings; each setter also returns the
 * value it stored.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

public class XlsxWorkbookRelationship 
{
	private String _id;
	public String getId() 
	{
		return _id;
	}
	public String setId(String value) 
	{
		return _id= value;
	}
	private String _type; 
	public String getType() 
	{
		return _type;
	}
	public String setType(String value) 
	{
		return _type= value;
	}
	private String _target;
	public String getTarget() 
	{
		return _target;
	}
	public String setTarget(String value) 
	{
		return _target= value;
	}
}
