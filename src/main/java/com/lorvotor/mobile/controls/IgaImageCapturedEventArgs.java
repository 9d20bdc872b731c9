/*
 * Exposes an ImageCapturedEventArgs through a wrapper. Before any getter is used, the wrapper must
 * be bound with _provideImplementation, because the no-argument constructor leaves _implementation
 * null. getSettings maps the internal settings object to one IgaCaptureImageSettings, which is
 * cached as that object's external object.
 */
package com.lorvotor.mobile.controls;

public class IgaImageCapturedEventArgs {
	ImageCapturedEventArgs _implementation;

	protected ImageCapturedEventArgs getImageCapturedEventArgs_i() {
		return _implementation;
	}

	protected void _provideImplementation(Object implementation) {
		_implementation = (ImageCapturedEventArgs) implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	 public IgaImageCapturedEventArgs () {
		
	 }

    

    /**
     public string getBase64Data () 
     get method for base64Data.
     */
	
	public String getBase64Data() {
		
		return getImageCapturedEventArgs_i().getBase64Data();
	}
	

    /**
     public com.lorvotor.mobile.controls.IgaCaptureImageSettings getSettings () 
     get method for settings.
     */
	
	public IgaCaptureImageSettings getSettings() {
		
		if (getImageCapturedEventArgs_i().getSettings() == null) {
			return null;
		}
		// The first call creates and caches the wrapper, and later calls return that same
		// instance.
		if (getImageCapturedEventArgs_i().getSettings().getExternalObject() == null) {
			IgaCaptureImageSettings iga = new IgaCaptureImageSettings();
			iga._implementation = getImageCapturedEventArgs_i().getSettings();
			getImageCapturedEventArgs_i().getSettings().setExternalObject(iga);
		}
		return (IgaCaptureImageSettings)getImageCapturedEventArgs_i().getSettings().getExternalObject();
	}
	

	private void onImplementationCreated() {}

}
