/*
 * SQL-based item for a Redshift source that adds a schema, a function name and a
 * function-parameter map. Each setter stores its argument and returns it. The map is kept as given
 * rather than copied, so later changes made by the caller show through.
 */
package com.lorvotor.controls;

public class RVRedshiftDataSourceItem extends RVSqlBasedDataSourceItem
{
    private String _schema;

	public RVRedshiftDataSourceItem(RVRedshiftDataSource dataSource) {
		super(dataSource);
	}
	
    public String setSchema(String schema)
    {
        _schema = schema;
        return schema;
    }
    public String getSchema()
    {
        return _schema;
    }

	private String _functionName;
    public String setFunctionName(String functionName)
    {
        _functionName = functionName;
        return functionName;
    }
    public String getFunctionName()
    {
        return _functionName;
    }

    private java.util.HashMap _functionParameters;
    public java.util.HashMap setFunctionParameters(java.util.HashMap functionParameters)
    {
        _functionParameters = functionParameters;
        return functionParameters;
    }
    public java.util.HashMap getFunctionParameters()
    {
        return _functionParameters;
    }
}
