package com.lorvotor.mobile.controls;

import java.util.Calendar;

public class LabelFormatOverrideEventArgs extends EventArgs
{
	//region Fields
	private Calendar _dateTime;
	private TimeAxisLabelFormat _format;
	private String _label;

	//endregion

	//region Constructor

	public LabelFormatOverrideEventArgs()
	{
		// No external object exists until one is assigned.
		_externalObject = null;

	}

//#endregion

	Object _createExternal()
	{
		// Each call builds a new platform-side counterpart. The result is not stored in
		// _externalObject here.
		return new IgaLabelFormatOverrideEventArgs();
	}

//#region Properties

	/**
	 * Returns the DateTime for the corresponding label.
	 */
	public Calendar setDateTime(Calendar value)
	{
		_dateTime = value;
		return value;
	}

	public Calendar getDateTime()
	{
		return _dateTime;
	}


	/**
	 * Returns the format for the corresponding label.
	 */
	public TimeAxisLabelFormat setFormat(TimeAxisLabelFormat value)
	{
		_format = value;
		return value;
	}

	public TimeAxisLabelFormat getFormat()
	{
		return _format;
	}


	/**
	 * Sets and gets the actual label string.
	 */
	public String setLabel(String value)
	{
		// The same instance is passed to every combined handler, so a label set here is visible to
		// later handlers.
		_label = value;
		return value;
	}

	public String getLabel()
	{
		return _label;
	}

//#endregion

//region ExternalObject

	private Object _externalObject;

	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}

	public Object getExternalObject()
	{
		return _externalObject;
	}

//endregion
}
