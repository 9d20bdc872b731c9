/*
 * Defines how IgaTimeAxisInterval wrappers correspond to internal TimeAxisInterval objects: a
 * match test, a wrapper-to-internal mapping and an internal-to-wrapper mapping, all set on the
 * inner collection returned by _createInnerColl.
 */
package com.lorvotor.mobile.controls;

class IgaTimeAxisIntervalCollectionImpl extends IgaCollection<IgaTimeAxisInterval, TimeAxisInterval>
{
	/**
	 * Adds the array's items in index order; a null array leaves the collection empty, and null
	 * elements go to add unchanged.
	 */
	public IgaTimeAxisIntervalCollectionImpl(IgaTimeAxisInterval[] source)
	{
		if (source != null)
		{
			int len = source.length;
			for (int i = 0; i < len; i++)
			{

				add(source[i]);
			}
		}
	}

	public IgaTimeAxisIntervalCollectionImpl()
	{

	}

	SyncableObservableCollection__2<IgaTimeAxisInterval, TimeAxisInterval> _createInnerColl()
	{
		SyncableObservableCollection__2<IgaTimeAxisInterval, TimeAxisInterval> inner = new SyncableObservableCollection__2<IgaTimeAxisInterval,TimeAxisInterval>(new TypeInfo(IgaTimeAxisInterval.class), new TypeInfo(TimeAxisInterval.class));
		inner.setCompare(new Func__3<IgaTimeAxisInterval, TimeAxisInterval, Boolean>()
		{

			@Override
			public Boolean invoke(IgaTimeAxisInterval e, TimeAxisInterval i)
			{
				// A non-null wrapper matches when its _implementation equals the internal object;
				// a null wrapper is passed to the same equality helper as is.
				if (e != null)
					return ObjectUtil.equalsStatic(e._implementation, i);
				else
					return ObjectUtil.equalsStatic(e, i);
			}

		});
		inner.setCreateTo(new Func__2<IgaTimeAxisInterval, TimeAxisInterval>()
		{

			@Override
			public TimeAxisInterval invoke(IgaTimeAxisInterval t)
			{
				if (t == null)
					return null;
				return t._implementation;
			}

		});
		inner.setCreateFrom(new Func__2<TimeAxisInterval, IgaTimeAxisInterval>()
		{

			@Override
			public IgaTimeAxisInterval invoke(TimeAxisInterval t)
			{
				if (t == null)
					return null;
				IgaTimeAxisInterval extObj = (IgaTimeAxisInterval)t.getExternalObject();
				// With no wrapper recorded, a new one is made, its freshly created implementation
				// is overwritten with t, and t records it, so each later conversion of t yields
				// this same wrapper.
				if (extObj == null)
				{
					extObj = new IgaTimeAxisInterval();
					extObj._implementation = t;
					t.setExternalObject(extObj);
				}
				return extObj;
			}
		});

		return inner;
	}
}
