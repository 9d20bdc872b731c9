package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;

/**
 * Loader used to read a data source's schema: it keeps the schema the provider prepares with and
 * accepts and drops the rows that follow.
 */
public class SchemaDataLoader extends NullDataLoader
{
	private ArrayList<TableSchemaColumn> _schema;

	@Override
	public IDataRow prepare(ArrayList<TableSchemaColumn> schema, IDataLayerContext context, DataLayerErrorBlock errorBlock)
	{
		this._schema = schema;
		return super.prepare(schema, context, errorBlock);
	}

	@Override
	public boolean appendRow(DataLayerErrorBlock errorBlock)
	{
		return true;
	}

	public ArrayList<TableSchemaColumn> getSchema()
	{
		return this._schema;
	}
}
