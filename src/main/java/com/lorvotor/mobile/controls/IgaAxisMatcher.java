/*
 * Wraps an AxisMatcher and exposes its name, title, index, member path, member path type, axis
 * type and typed index as get/set pairs that read and write the wrapped object directly. The
 * constructor builds the inner object through createImplementation and registers this wrapper as
 * its external object, so code holding only the inner object can find this wrapper again.
 * _provideImplementation swaps in an inner object made elsewhere, with the same registration
 * steps.
 */
package com.lorvotor.mobile.controls;

public class IgaAxisMatcher {

	/**
	 * Inner object that every accessor reads through; no value is kept in the wrapper itself.
	 */
	AxisMatcher _implementation;

	/**
	 * The constructor calls this, so a subclass override runs before that subclass's own field
	 * initializers.
	 */
	protected AxisMatcher createImplementation()
	{
		return new AxisMatcher();
	}

	protected AxisMatcher getAxisMatcher_i() {
		return _implementation;
	}


	public IgaAxisMatcher()
	{
		this._implementation = createImplementation();
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}


	/**
	 * The cast throws ClassCastException for anything that is not an AxisMatcher; the replaced
	 * inner object's link to this wrapper is not cleared here.
	 */
	protected void _provideImplementation(Object implementation)
			{
		this._implementation = (AxisMatcher)implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	public String getName()
	{
		return this.getAxisMatcher_i().getName();
	}
	public void setName(String value)
	{
		this.getAxisMatcher_i().setName(value);
	}
	public String getTitle()
	{
		return this.getAxisMatcher_i().getTitle();
	}
	public void setTitle(String value)
	{
		this.getAxisMatcher_i().setTitle(value);
	}
	public int getIndex()
	{
		return this.getAxisMatcher_i().getIndex();
	}
	public void setIndex(int value)
	{
		this.getAxisMatcher_i().setIndex(value);
	}
	public String getMemberPathType()
	{
		return this.getAxisMatcher_i().getMemberPathType();
	}
	public void setMemberPathType(String value)
	{
		this.getAxisMatcher_i().setMemberPathType(value);
	}
	public String getMemberPath()
	{
		return this.getAxisMatcher_i().getMemberPath();
	}
	public void setMemberPath(String value)
	{
		this.getAxisMatcher_i().setMemberPath(value);
	}
	public String getAxisType()
	{
		return this.getAxisMatcher_i().getAxisType();
	}
	public void setAxisType(String value)
	{
		this.getAxisMatcher_i().setAxisType(value);
	}
	public int getTypedIndex()
	{
		return this.getAxisMatcher_i().getTypedIndex();
	}
	public void setTypedIndex(int value)
	{
		this.getAxisMatcher_i().setTypedIndex(value);
	}

	private void onImplementationCreated()
	{
	}
}
