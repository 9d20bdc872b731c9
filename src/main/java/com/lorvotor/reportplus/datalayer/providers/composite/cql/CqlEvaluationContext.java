/*
 * Carries the data layer context that is handed to node evaluation; the setter is private, so the
 * context is fixed once the object is built.
 */
package com.lorvotor.reportplus.datalayer.providers.composite.cql;

import com.lorvotor.reportplus.datalayer.IDataLayerContext;

public class CqlEvaluationContext
{
	private IDataLayerContext _dataLayerContext;
	private IDataLayerContext setDataLayerContext(IDataLayerContext value)
	{
		return _dataLayerContext = value;
	}
	public IDataLayerContext getDataLayerContext()
	{
		return _dataLayerContext;
	}
	
			
	/**
	 * Builds a context whose data layer context is null.
	 */
	public CqlEvaluationContext()
	{
		this((IDataLayerContext)null);
	}
	
	public CqlEvaluationContext(IDataLayerContext dataLayerContext)
	{
		setDataLayerContext(dataLayerContext);
	}
}
