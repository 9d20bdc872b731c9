/*
 * Wraps a LabelFormatOverrideEventArgs that is either created by the constructor or supplied
 * through _provideImplementation. Both paths link the internal object back to this wrapper with
 * setExternalObject. The accessors forward to the internal object, while getFormat and setFormat
 * convert between IgaTimeAxisLabelFormat and its internal form.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

public class IgaLabelFormatOverrideEventArgs {
	LabelFormatOverrideEventArgs _implementation;

	protected LabelFormatOverrideEventArgs createImplementation() {
		return new LabelFormatOverrideEventArgs();
	}

	protected LabelFormatOverrideEventArgs getLabelFormatOverrideEventArgs_i() {
		return _implementation;
	}

	
    /**
     Constructor for Labelformatoverrideeventargs.
     */
	 public IgaLabelFormatOverrideEventArgs () {
		_implementation = createImplementation();
	 	_implementation.setExternalObject(this);
		onImplementationCreated();
	 }

	protected void _provideImplementation(Object implementation) {
		_implementation = (LabelFormatOverrideEventArgs) implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

    

    /**
     public System.DateTime getDateTime () 
     get and set method for dateTime.
     */
	
	public Calendar getDateTime() {
		
		return getLabelFormatOverrideEventArgs_i().getDateTime();
	}
	

	
	public void setDateTime(Calendar value) {
		
		getLabelFormatOverrideEventArgs_i().setDateTime(value);
	}
	

    /**
     public com.lorvotor.mobile.controls.IgaTimeAxisLabelFormat getFormat () 
     get and set method for format.
     */
	
	public IgaTimeAxisLabelFormat getFormat() {
		
		if (getLabelFormatOverrideEventArgs_i().getFormat() == null) {
			return null;
		}
		if (getLabelFormatOverrideEventArgs_i().getFormat().getExternalObject() == null) {
			// _createFromInternal picks the wrapper for the internal format. If it returns null,
			// null is stored as the external object, so the check above sees null again and
			// creation is tried again on the next call.
			IgaTimeAxisLabelFormat iga = IgaTimeAxisLabelFormat._createFromInternal(getLabelFormatOverrideEventArgs_i().getFormat());
			if (iga != null)
				iga._implementation = getLabelFormatOverrideEventArgs_i().getFormat();
			getLabelFormatOverrideEventArgs_i().getFormat().setExternalObject(iga);
		}
		return (IgaTimeAxisLabelFormat)getLabelFormatOverrideEventArgs_i().getFormat().getExternalObject();
	}
	

	
	public void setFormat(IgaTimeAxisLabelFormat value) {
		// A null value clears the format on the internal object instead of reaching
		// value.getTimeAxisLabelFormat_i().
		if (value == null)
		{
			getLabelFormatOverrideEventArgs_i().setFormat(null);
			return;
		}
		
		// Only the internal format object is stored, and a later getFormat returns the wrapper
		// found in that object's external object.
		getLabelFormatOverrideEventArgs_i().setFormat(value.getTimeAxisLabelFormat_i());
	}
	

    /**
     public string getLabel () 
     get and set method for label.
     */
	
	public String getLabel() {
		
		return getLabelFormatOverrideEventArgs_i().getLabel();
	}
	

	
	public void setLabel(String value) {
		
		getLabelFormatOverrideEventArgs_i().setLabel(value);
	}
	

	private void onImplementationCreated() {}

}
