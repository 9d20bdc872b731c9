package com.lorvotor.mobile.controls;

/**
 * This has no implementation until _provideImplementation is called, so every accessor needs that
 * call first. Setters write straight to the internal args, so the code that raised the event sees
 * the changes.
 */
public class IgaImageLoadEventArgs {
	ImageLoadEventArgs _implementation;

	protected ImageLoadEventArgs getImageLoadEventArgs_i() {
		return _implementation;
	}

	protected void _provideImplementation(Object implementation) {
		_implementation = (ImageLoadEventArgs) implementation;
		// This registers this object as the wrapper of the internal args.
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	 public IgaImageLoadEventArgs () {
		
	 }

    

    /**
     public com.lorvotor.mobile.controls.ImageLoadStatus getStatus () 
     get and set method for status.
     */
	
	public ImageLoadStatus getStatus() {
		
		return getImageLoadEventArgs_i().getStatus();
	}
	

	
	public void setStatus(ImageLoadStatus value) {
		
		getImageLoadEventArgs_i().setStatus(value);
	}
	

    /**
     public string getPath () 
     get and set method for path.
     */
	
	public String getPath() {
		
		return getImageLoadEventArgs_i().getPath();
	}
	

	
	public void setPath(String value) {
		
		getImageLoadEventArgs_i().setPath(value);
	}
	

    /**
     public string getError () 
     get and set method for error.
     */
	
	public String getError() {
		
		return getImageLoadEventArgs_i().getError();
	}
	

	
	public void setError(String value) {
		
		getImageLoadEventArgs_i().setError(value);
	}
	

    /**
     public object getData () 
     get and set method for data.
     */
	
	public java.lang.Object getData() {
		
		return getImageLoadEventArgs_i().getData();
	}
	

	
	public void setData(java.lang.Object value) {
		
		getImageLoadEventArgs_i().setData(value);
	}
	

	private void onImplementationCreated() {}

}
