/*
 * Wraps a CaptureImageSettings and forwards the capture format and the add-to-clipboard flag to
 * it. The inner object is either created by the constructor or supplied through
 * _provideImplementation. In both cases this wrapper registers itself as the inner object's
 * external object.
 */
package com.lorvotor.mobile.controls;

public class IgaCaptureImageSettings {

	CaptureImageSettings _implementation;

	protected CaptureImageSettings createImplementation()
	{
		return new CaptureImageSettings();
	}

	protected CaptureImageSettings getCaptureImageSettings_i() {
		return _implementation;
	}


	public IgaCaptureImageSettings()
	{
		this._implementation = createImplementation();
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}


	/**
	 * The cast fails with ClassCastException for any other type.
	 */
	protected void _provideImplementation(Object implementation)
			{
		this._implementation = (CaptureImageSettings)implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	public CaptureImageFormat getFormat()
	{
		return this.getCaptureImageSettings_i().getFormat();
	}
	public void setFormat(CaptureImageFormat value)
	{
		this.getCaptureImageSettings_i().setFormat(value);
	}
	public boolean getAddToClipboard()
	{
		return this.getCaptureImageSettings_i().getAddToClipboard();
	}
	public void setAddToClipboard(boolean value)
	{
		this.getCaptureImageSettings_i().setAddToClipboard(value);
	}

	private void onImplementationCreated()
	{
	}
}
