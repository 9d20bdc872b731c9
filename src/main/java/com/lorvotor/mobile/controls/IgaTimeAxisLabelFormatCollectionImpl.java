/*
 * Defines how IgaTimeAxisLabelFormat wrappers correspond to internal TimeAxisLabelFormat objects:
 * a match test, a wrapper-to-internal mapping and an internal-to-wrapper mapping, all registered
 * on the inner collection that _createInnerColl returns.
 */
package com.lorvotor.mobile.controls;

class IgaTimeAxisLabelFormatCollectionImpl extends IgaCollection<IgaTimeAxisLabelFormat, TimeAxisLabelFormat>
{
	/**
	 * Adds the array's items in index order; a null array leaves the collection empty, and null
	 * elements are passed to add unchanged.
	 */
	public IgaTimeAxisLabelFormatCollectionImpl(IgaTimeAxisLabelFormat[] source)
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

	public IgaTimeAxisLabelFormatCollectionImpl()
	{

	}

	SyncableObservableCollection__2<IgaTimeAxisLabelFormat, TimeAxisLabelFormat> _createInnerColl()
	{
		SyncableObservableCollection__2<IgaTimeAxisLabelFormat, TimeAxisLabelFormat> inner = new SyncableObservableCollection__2<IgaTimeAxisLabelFormat,TimeAxisLabelFormat>(new TypeInfo(IgaTimeAxisLabelFormat.class), new TypeInfo(TimeAxisLabelFormat.class));
		inner.setCompare(new Func__3<IgaTimeAxisLabelFormat, TimeAxisLabelFormat, Boolean>()
		{

			@Override
			public Boolean invoke(IgaTimeAxisLabelFormat e, TimeAxisLabelFormat i)
			{
				// A non-null wrapper matches an internal object when its _implementation equals
				// it; a null wrapper is handed to the same equality helper as is.
				if (e != null)
					return ObjectUtil.equalsStatic(e._implementation, i);
				else
					return ObjectUtil.equalsStatic(e, i);
			}

		});
		inner.setCreateTo(new Func__2<IgaTimeAxisLabelFormat, TimeAxisLabelFormat>()
		{

			@Override
			public TimeAxisLabelFormat invoke(IgaTimeAxisLabelFormat t)
			{
				if (t == null)
					return null;
				return t._implementation;
			}

		});
		inner.setCreateFrom(new Func__2<TimeAxisLabelFormat, IgaTimeAxisLabelFormat>()
		{

			@Override
			public IgaTimeAxisLabelFormat invoke(TimeAxisLabelFormat t)
			{
				if (t == null)
					return null;
				IgaTimeAxisLabelFormat extObj = (IgaTimeAxisLabelFormat)t.getExternalObject();
				// Without a recorded wrapper, a new one is built, the implementation its
				// constructor made is replaced by t, and t stores the wrapper, so converting t
				// again returns this same object instead of another one.
				if (extObj == null)
				{
					extObj = new IgaTimeAxisLabelFormat();
					extObj._implementation = t;
					t.setExternalObject(extObj);
				}
				return extObj;
			}
		});

		return inner;
	}
}
