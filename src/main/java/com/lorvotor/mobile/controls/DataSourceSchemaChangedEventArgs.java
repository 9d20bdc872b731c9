/*
 * Carries a schema and a count to listeners after a data source's schema changes, along with an
 * optional attached external object.
 */
package com.lorvotor.mobile.controls;

public  class  DataSourceSchemaChangedEventArgs {

	private Object _externalObject = null;
	
	private IDataSourceSchema _schema;
	private int _count;
	
	public DataSourceSchemaChangedEventArgs(IDataSourceSchema schema, int count)
	{
		 _schema = schema;
		 _count = count;
	}
	
	public IDataSourceSchema getSchema()
	{
		return _schema;
	}
	
	public int getCount()
	{
		return _count;
	}
	
    public Object setExternalObject(Object value){ this._externalObject = value; return value; }
    public Object getExternalObject(){ return this._externalObject; }
    /**
     * Builds a fresh wrapper on each call and neither stores it nor links it to this instance.
     */
    Object _createExternal(){ return new IgaDataSourceSchemaChangedEventArgs();}

}
