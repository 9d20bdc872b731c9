/*
 * Holds a LegendTextContentChangedEventArgs, either created in the constructor or given through
 * _provideImplementation, and registers itself as that object's external object. It exposes no
 * properties of its own.
 */
package com.lorvotor.mobile.controls;

public class IgaLegendTextContentChangedEventArgs {
	LegendTextContentChangedEventArgs _implementation;

	protected LegendTextContentChangedEventArgs createImplementation() {
		return new LegendTextContentChangedEventArgs();
	}

	protected LegendTextContentChangedEventArgs getLegendTextContentChangedEventArgs_i() {
		return _implementation;
	}

	
    /**
     Constructor for Legendtextcontentchangedeventargs.
     */
	 public IgaLegendTextContentChangedEventArgs () {
		_implementation = createImplementation();
	 	_implementation.setExternalObject(this);
		onImplementationCreated();
	 }

	/**
	 * The cast throws ClassCastException if the object passed in is of any other type.
	 */
	protected void _provideImplementation(Object implementation) {
		_implementation = (LegendTextContentChangedEventArgs) implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

    

	private void onImplementationCreated() {}

}
