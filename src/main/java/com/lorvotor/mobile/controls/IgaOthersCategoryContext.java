/*
 * Wraps an OthersCategoryContext and forwards the items getter and setter to it.
 * _createFromInternal returns null for null input and otherwise returns the wrapper that the
 * internal object produces through _createExternal.
 */
package com.lorvotor.mobile.controls;

public class IgaOthersCategoryContext {
	OthersCategoryContext _implementation;

	protected OthersCategoryContext createImplementation() {
		return new OthersCategoryContext();
	}

	protected OthersCategoryContext getOthersCategoryContext_i() {
		return _implementation;
	}

	static IgaOthersCategoryContext _createFromInternal(Object internal) {
		if (internal == null) { return null; }
		
		return (IgaOthersCategoryContext)((OthersCategoryContext)internal)._createExternal();
	
	}

    /**
     public OthersCategoryContext ()
     Constructor for Otherscategorycontext.
     */
	 public IgaOthersCategoryContext () {
		_implementation = createImplementation();
	 	_implementation.setExternalObject(this);
		onImplementationCreated();
	 }

	/**
	 * Unlike the constructor, this path does not call setExternalObject, so it does not link the
	 * given object back to this wrapper.
	 */
	void provideImplementation(OthersCategoryContext implementation) {
		_implementation = implementation;
		onImplementationCreated();
	}

    

    /**
     public object[] getItems () 
     get and set method for items.
     */
	
	public Object[] getItems() {
		
		return getOthersCategoryContext_i().getItems();
	}
	

	
	public void setItems(Object[] value) {
		
		getOthersCategoryContext_i().setItems(value);
	}
	

	private void onImplementationCreated() {}

}
