package com.lorvotor.mobile.controls;

/**
Provides specifics about a double value change event. 
*/
public class IgaDoubleValueChangedEventArgs { 
	/**
	 * No constructor: stays null until _provideImplementation supplies the event data.
	 */
	DoubleValueChangedEventArgs _implementation;

	// Read-only implementation getter.
	protected DoubleValueChangedEventArgs getDoubleValueChangedEventArgs_i() {
		return _implementation;
	}

	// _provideImplementation method.
	protected void _provideImplementation(Object implementation) {
		// The cast rejects other types with ClassCastException.
		_implementation = (DoubleValueChangedEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	/** OldValue read-only property. */
	/**
	Gets the value before the change. 
	*/
	   public double getOldValue() {
		// Both values are read-only here and read straight from the implementation.
		return getDoubleValueChangedEventArgs_i().getOldValue();
	}

	/** NewValue read-only property. */
	/**
	Gets the value after the change. 
	*/
	   public double getNewValue() {
		return getDoubleValueChangedEventArgs_i().getNewValue();
	}


	//Init
	private void onImplementationCreated() {
	}
}
