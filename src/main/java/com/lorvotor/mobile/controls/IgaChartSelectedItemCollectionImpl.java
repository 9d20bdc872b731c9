/*
 * Specializes IgaCollection for IgaChartSelection wrappers kept in step with inner ChartSelection
 * objects. It does this by giving the synchronized inner collection three converters: one to
 * compare, one to unwrap and one to rewrap.
 */
package com.lorvotor.mobile.controls;

class IgaChartSelectedItemCollectionImpl extends IgaCollection<IgaChartSelection, ChartSelection> {
	/**
	 * Items are added one by one, in array order, through add; a null array gives an empty
	 * collection.
	 */
	public IgaChartSelectedItemCollectionImpl (IgaChartSelection[] items)
	{
		super();
	    if (items != null) 
	    {
	        for (int i = 0; i < items.length; i++) 
	        {
	            add(items[i]);
	        }
	    }
	}

	public IgaChartSelectedItemCollectionImpl ()
	{
		super();
	}


	@Override
	SyncableObservableCollection__2<IgaChartSelection, ChartSelection> _createInnerColl()
	{
		SyncableObservableCollection__2<IgaChartSelection, ChartSelection> impl = new SyncableObservableCollection__2<IgaChartSelection, ChartSelection>(new TypeInfo(IgaChartSelection.class), new TypeInfo(ChartSelection.class));
		// A non-null wrapper matches when its inner ChartSelection equals value2 under
		// ObjectUtil.equalsStatic; a null wrapper is compared as null against value2.
		impl.setCompare(new Func__3<IgaChartSelection, ChartSelection, Boolean>() {
			@Override
			public Boolean invoke(IgaChartSelection value1, ChartSelection value2) {
				if(value1 != null){
				    return ObjectUtil.equalsStatic(value1._implementation, value2);
				}else {
				    return ObjectUtil.equalsStatic(value1, value2);
				}
				}});
		// Unwraps to the inner ChartSelection, leaving null as null.
		impl.setCreateTo(new Func__2<IgaChartSelection, ChartSelection>() {
			@Override
			public ChartSelection invoke(IgaChartSelection value1) {
				if(value1 == null){
				    return null;
				}
				return value1._implementation;
}});
		// Reuses the wrapper recorded on the inner item when there is one. Otherwise it builds a
		// new IgaChartSelection, replaces the ChartSelection its constructor made with value1, and
		// registers it. Converting the same inner item again then yields the same wrapper.
		impl.setCreateFrom(new Func__2<ChartSelection, IgaChartSelection>() {
			@Override
			public IgaChartSelection invoke(ChartSelection value1) {
				if(value1 == null){
				    return null;
				}
				IgaChartSelection res = (IgaChartSelection)value1.getExternalObject();
				if(res == null){
					res = new IgaChartSelection();
				    res._implementation = value1;
				    value1.setExternalObject(res);
				}
				return res;
}});
		return impl;
	}
}
