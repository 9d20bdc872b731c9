/*
 * Backs IgaSeriesLayerCollection with a syncable two-type collection that pairs each
 * IgaSeriesLayer wrapper with its SeriesLayer implementation. The three functions set in
 * _createInnerColl tell that collection how to compare a wrapper with an implementation and how to
 * convert in each direction.
 */
package com.lorvotor.mobile.controls;

class IgaSeriesLayerCollectionImpl
	extends IgaCollection<IgaSeriesLayer, SeriesLayer>
{
	public IgaSeriesLayerCollectionImpl(IgaSeriesLayer[] initializationItems)
	{
		super();
		
		// A null array gives an empty collection, and otherwise items are added in array order.
		if(initializationItems != null)
		{
			int count = initializationItems.length;
			for (int i = 0; i < count; i++)
			{
				this.add(initializationItems[i]);
			}
		}
	}
	
	public IgaSeriesLayerCollectionImpl()
	{
		super();
	}
	
	@Override
	SyncableObservableCollection__2<IgaSeriesLayer, SeriesLayer> _createInnerColl()
	{
		SyncableObservableCollection__2<IgaSeriesLayer, SeriesLayer> ret = new SyncableObservableCollection__2<IgaSeriesLayer, SeriesLayer>(new TypeInfo(IgaSeriesLayer.class), new TypeInfo(SeriesLayer.class));
		
		ret.setCompare(new Func__3<IgaSeriesLayer, SeriesLayer, Boolean>(){

			@Override
			public Boolean invoke(IgaSeriesLayer arg1, SeriesLayer arg2)
			{
				// A wrapper matches an implementation when its _implementation equals it, and a
				// null wrapper is compared with the implementation directly.
				if (arg1 != null)
				{
					return ObjectUtil.equalsStatic(arg1._implementation, arg2);
				}
				else
				{
					return ObjectUtil.equalsStatic(arg1, arg2);
				}
			}});
		
		ret.setCreateTo(new Func__2<IgaSeriesLayer, SeriesLayer>(){

			@Override
			public SeriesLayer invoke(IgaSeriesLayer arg)
			{
				SeriesLayer ret = null;
				if (arg != null)
				{
					ret = arg._implementation;
				}
				return ret;
			}});
		
		ret.setCreateFrom(new Func__2<SeriesLayer, IgaSeriesLayer>(){

			@Override
			public IgaSeriesLayer invoke(SeriesLayer arg)
			{
				IgaSeriesLayer ret = null;
				if (arg != null)
				{
					// Reuses the wrapper already linked to this implementation. For example, a
					// SeriesLayer with no external object gets a new wrapper W and is linked to W,
					// so the next conversion returns W.
					ret = (IgaSeriesLayer)arg.getExternalObject();
					if (ret == null)
					{
						ret = new IgaSeriesLayer();
						ret._implementation = arg;
						arg.setExternalObject(ret);
					}
				}
				return ret;
			}});
		
		return ret;
	}
}
