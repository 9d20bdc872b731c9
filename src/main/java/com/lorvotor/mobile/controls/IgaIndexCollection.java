package com.lorvotor.mobile.controls;

/**
 * Represents a default index collection.
 */
public class IgaIndexCollection
	extends IgaCollection<Integer, Integer>
{
	/**
	 * Initializes a new instance of the IgaIndexCollection class.
	 *
	 * @param items An existing array of items to initialize the collection with.
	 *
	 */
	public IgaIndexCollection(Integer[] items)
	{
		super();

		// A null array yields an empty collection. Otherwise every element is passed to add in
		// array order, duplicates and null elements included.
		if (items != null)
		{
			for (int i = 0; i < items.length; i++)
			{
				add(items[i]);
			}
		}
	}

	/**
	 * Initializes a new instance of the IgaIndexCollection class.
	 */
	public IgaIndexCollection()
	{
	}

	SyncableObservableCollection__2<Integer, Integer> _createInnerColl()
	{
		SyncableObservableCollection__2<Integer, Integer> coll = new SyncableObservableCollection__2<Integer, Integer>(new TypeInfo(Integer.class), new TypeInfo(Integer.class));
		coll.setCompare(new Func__3<Integer, Integer, Boolean>()
			{
				public Boolean invoke(Integer a, Integer b)
				{
					return a == null ? b == null : a.equals(b);
				}
			});
		// Identity conversions both ways, since the outer and inner element types are both
		// Integer.
		coll.setCreateTo(new Func__2<Integer, Integer>()
			{
				public Integer invoke(Integer v)
				{
					return v;
				}
			});
		coll.setCreateFrom(new Func__2<Integer, Integer>()
			{
				public Integer invoke(Integer v)
				{
					return v;
				}
			});
		return coll;
	}
}
