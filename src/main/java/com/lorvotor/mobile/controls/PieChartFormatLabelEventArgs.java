/*
 * Carries one pie label formatting event: the slice data context being labelled, the label text
 * and an optional external object, with each setter returning the value it stored.
 */
package com.lorvotor.mobile.controls;

class PieChartFormatLabelEventArgs extends EventArgs {

	private PieSliceDataContext _item;

	public PieSliceDataContext setItem(PieSliceDataContext value)
	{
		_item = value;
		
		return value;
	}

	public PieSliceDataContext getItem()
	{
		return _item;
	}

	private String _label;

	public String setLabel(String value)
	{
		_label = value;
		
		return value;
	}

	public String getLabel()
	{
		return _label;
	}

	private Object _externalObject = null;

	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		
		return value;
	}

	public Object getExternalObject()
	{
		return _externalObject;
	}

    Object _createExternal(){
        return new IgaPieChartFormatLabelEventArgs();
    }
}
