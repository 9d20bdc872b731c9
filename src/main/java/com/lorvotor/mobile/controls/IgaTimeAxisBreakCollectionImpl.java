/*
 * Defines how IgaTimeAxisBreak wrappers map to their internal TimeAxisBreak objects: a match test,
 * a wrapper-to-internal mapping and an internal-to-wrapper mapping, all registered on the inner
 * collection that _createInnerColl builds.
 */
package com.lorvotor.mobile.controls;

class IgaTimeAxisBreakCollectionImpl extends IgaCollection<IgaTimeAxisBreak, TimeAxisBreak>
{
	/**
	 * Adds the array's items in index order; a null array leaves the collection empty, and null
	 * elements are passed to add unchanged.
	 */
	public IgaTimeAxisBreakCollectionImpl(IgaTimeAxisBreak[] source)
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

	public IgaTimeAxisBreakCollectionImpl()
	{

	}

	SyncableObservableCollection__2<IgaTimeAxisBreak, TimeAxisBreak> _createInnerColl()
	{
		SyncableObservableCollection__2<IgaTimeAxisBreak, TimeAxisBreak> inner = new SyncableObservableCollection__2<IgaTimeAxisBreak,TimeAxisBreak>(new TypeInfo(IgaTimeAxisBreak.class), new TypeInfo(TimeAxisBreak.class));
		inner.setCompare(new Func__3<IgaTimeAxisBreak, TimeAxisBreak, Boolean>()
		{

			@Override
			public Boolean invoke(IgaTimeAxisBreak e, TimeAxisBreak i)
			{
				// A non-null wrapper matches an internal object when its _implementation equals
				// it; a null wrapper is handed to the same equality helper as is.
				if (e != null)
					return ObjectUtil.equalsStatic(e._implementation, i);
				else
					return ObjectUtil.equalsStatic(e, i);
			}

		});
		inner.setCreateTo(new Func__2<IgaTimeAxisBreak, TimeAxisBreak>()
		{

			@Override
			public TimeAxisBreak invoke(IgaTimeAxisBreak t)
			{
				if (t == null)
					return null;
				return t._implementation;
			}

		});
		inner.setCreateFrom(new Func__2<TimeAxisBreak, IgaTimeAxisBreak>()
		{

			@Override
			public IgaTimeAxisBreak invoke(TimeAxisBreak t)
			{
				if (t == null)
					return null;
				IgaTimeAxisBreak extObj = (IgaTimeAxisBreak)t.getExternalObject();
				// Without a recorded wrapper, a new one is built, its own fresh implementation is
				// replaced by t, and t is pointed back at it, so later lookups of t return this
				// same wrapper.
				if (extObj == null)
				{
					extObj = new IgaTimeAxisBreak();
					extObj._implementation = t;
					t.setExternalObject(extObj);
				}
				return extObj;
			}
		});

		return inner;
	}
}
