/*
 * Wraps a SeriesMatcher, passing name, title, index, member path and member path type straight
 * through to it, with the same two ways of getting the inner object as the other wrappers here:
 * build a new one in the constructor or adopt one through _provideImplementation.
 */
package com.lorvotor.mobile.controls;

public class IgaSeriesMatcher  {

	SeriesMatcher		_implementation;
	protected 			SeriesMatcher		createImplementation()
	{
		return new 
		SeriesMatcher();
	}
	protected SeriesMatcher getSeriesMatcher_i()
	{ 
		return _implementation;
	}


	public IgaSeriesMatcher() 
	{
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/**
	 * Replaces the inner matcher and links it back to this wrapper; the argument must be a
	 * SeriesMatcher or the cast throws.
	 */
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (SeriesMatcher)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	@SuppressWarnings("unused")
	private void onImplementationCreated() {
	}


	public String getName()
	{
		return getSeriesMatcher_i().getName();
	}

	public void setName(String value)
	{
		getSeriesMatcher_i().setName(value);
	}

	public String getTitle()
	{
		return getSeriesMatcher_i().getTitle();
	}

	public void setTitle(String value)
	{
		getSeriesMatcher_i().setTitle(value);
	}

	/**
	 * Returns whatever index the inner matcher holds; this wrapper adds no range check.
	 */
	public int getIndex()
	{
		return getSeriesMatcher_i().getIndex();
	}

	public void setIndex(int value)
	{
		getSeriesMatcher_i().setIndex(value);
	}

	public String getMemberPathType()
	{
		return getSeriesMatcher_i().getMemberPathType();
	}

	public void setMemberPathType(String value)
	{
		getSeriesMatcher_i().setMemberPathType(value);
	}

	public String getMemberPath()
	{
		return getSeriesMatcher_i().getMemberPath();
	}

	public void setMemberPath(String value)
	{
		getSeriesMatcher_i().setMemberPath(value);
	}


}
