/*
 * Abstract wrapper over BaseGenericDataSource that forwards its execution context and
 * queueAutoRefresh to the inner object. Both constructors take the inner object from
 * createImplementation and immediately register this wrapper on it.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

public abstract class IgaBaseGenericDataSource {

	BaseGenericDataSource _implementation;

	protected BaseGenericDataSource getBaseGenericDataSource_i() {
		return _implementation;
	}


	IgaBaseGenericDataSource(Context context) {

		this._implementation = this.createImplementation();
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}


	IgaBaseGenericDataSource() {

		this._implementation = this.createImplementation();
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	/**
	 * The constructors dereference this result at once, so a concrete subclass must override this
	 * to return a non-null object.
	 */
	protected BaseGenericDataSource createImplementation()
	{
		return null;
	}


	public IDataSourceExecutionContext getExecutionContext()
	{
		return this.getBaseGenericDataSource_i().getExecutionContext();
	}
	public void setExecutionContext(IDataSourceExecutionContext value)
	{
		this.getBaseGenericDataSource_i().setExecutionContext(value);
	}
	public void queueAutoRefresh()
	{
		this.getBaseGenericDataSource_i().queueAutoRefresh();
	}
	private void onImplementationCreated()
	{
	}
}
