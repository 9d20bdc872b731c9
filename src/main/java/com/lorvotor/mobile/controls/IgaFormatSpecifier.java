/*
 * Pairs an IgaFormatSpecifier with an inner FormatSpecifier linked both ways, so collection code
 * can turn either side into the other; it exposes no settings of its own.
 */
package com.lorvotor.mobile.controls;

public class IgaFormatSpecifier
{
	FormatSpecifier _implementation;
	protected FormatSpecifier createImplementation()
	{
		return new FormatSpecifier();
	}

	protected FormatSpecifier getFormatSpecifier_i()
	{
		return this._implementation;
	}

	public IgaFormatSpecifier()
	{
		this._implementation = this.createImplementation();
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	protected void _provideImplementation(Object implementation)
	{
		this._implementation = (FormatSpecifier) implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	private void onImplementationCreated() {}

}
