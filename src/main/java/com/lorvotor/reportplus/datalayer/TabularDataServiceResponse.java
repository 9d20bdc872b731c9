/*
 * Wraps whatever a data load returned in one of two shapes, chosen by the result's runtime type: a
 * data table result or a transform dataset. The setters are private and each branch sets one of
 * them, so at most one getter returns non-null.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.engine.TransformDataset;

public class TabularDataServiceResponse
{
	private IDataTableResult _dataTableResult;
	private IDataTableResult setDataTableResult(IDataTableResult value)
	{
		_dataTableResult = value;
		return value;
	}
	public IDataTableResult getDataTableResult() { return _dataTableResult; }

	private TransformDataset _transformDatasetResult;
	private TransformDataset setTransformDatasetResult(TransformDataset value)
	{
		_transformDatasetResult = value;
		return value;
	}
	public TransformDataset getTransformDatasetResult() { return _transformDatasetResult; }

	public TabularDataServiceResponse(String widgetId, Object result, Number maxRows)
	{
		// IDataset is tested first, so an object that is both IDataset and IDataTable becomes a
		// dataset. A bare IDataTable is wrapped with widgetId and maxRows. Any other type, null
		// included, leaves both results null.
		if (result instanceof IDataset)
		{
			this.setTransformDatasetResult(new TransformDataset((IDataset) result, null));
		}
		else if (result instanceof IDataTableResult)
		{
			this.setDataTableResult((IDataTableResult)result);
		}
		else if (result instanceof IDataTable)
		{
			this.setDataTableResult(new DataTableResult(widgetId, (IDataTable) result, maxRows));
		}
		else if (result instanceof TransformDataset)
		{
			this.setTransformDatasetResult((TransformDataset)result);
		}
	}
}
