package com.lorvotor.mobile.controls;

/** This class represents a collection of Trendline Type.
 * @hide  */
class TrendLineTypeCollection extends ObservableCollection__1<TrendLineType>
{
	/** @hide  */
	public TrendLineTypeCollection()
	{
		// The element type is passed to the base collection.
		super(new TypeInfo(TrendLineType.class));
	}
	/** @hide  */
	Object _createExternal()
	{
		return new IgaTrendLineTypeCollection();
	}
	/**
	 * It is only stored and returned here.
	 */
	private Object _externalObject = null;
	/** @hide  */
	public Object setExternalObject(Object value) {_externalObject = value; return value; }
	/** @hide  */
	public Object getExternalObject(){return _externalObject;}
}
