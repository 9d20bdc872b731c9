/*
 * Carries the focus target and the object focus came from, stored as untyped Objects on an inner
 * FocusEventArgs that the constructor creates or _provideImplementation replaces.
 */
package com.lorvotor.mobile.controls;

public class IgaFocusEventArgs
{
	FocusEventArgs _implementation;
	protected FocusEventArgs createImplementation()
	{
		return new FocusEventArgs();
	}

	protected FocusEventArgs getFocusEventArgs_i()
	{
		return this._implementation;
	}

	/**
	 * The inner object is created and linked to this wrapper before onImplementationCreated runs,
	 * so that hook can rely on _implementation being set.
	 */
	public IgaFocusEventArgs()
	{
		this._implementation = this.createImplementation();
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	protected void _provideImplementation(Object implementation)
	{
		this._implementation = (FocusEventArgs) implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	public Object getTarget()
	{
		return getFocusEventArgs_i().getTarget();
	}
	public void setTarget(Object value)
	{
		getFocusEventArgs_i().setTarget(value);
	}

	public Object getFromTarget()
	{
		return getFocusEventArgs_i().getFromTarget();
	}
	public void setFromTarget(Object value)
	{
		getFocusEventArgs_i().setFromTarget(value);
	}

	private void onImplementationCreated() {}

}
