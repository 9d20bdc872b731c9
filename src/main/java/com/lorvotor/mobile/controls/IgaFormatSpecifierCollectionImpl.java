/*
 * Builds the inner synchronized collection behind IgaFormatSpecifierCollection and gives it three
 * functions: one compares items, one converts out to FormatSpecifier, and one converts back to
 * IgaFormatSpecifier. The outward conversion unwraps _implementation, and the inward conversion
 * reuses or creates a linked wrapper.
 */
package com.lorvotor.mobile.controls;

class IgaFormatSpecifierCollectionImpl extends IgaCollection<IgaFormatSpecifier, FormatSpecifier>
{
	/**
	 * Each entry is added in array order. A null array leaves the collection empty, and null
	 * entries are passed to add as they are.
	 */
	public IgaFormatSpecifierCollectionImpl(IgaFormatSpecifier[] items)
	{
		this();
		if (items != null)
		{
			int len = items.length;
			for(int i = 0; i < len; i++)
			{
				this.add(items[i]);
			}
		}
	}

	public IgaFormatSpecifierCollectionImpl()
	{
		super();
	}

	@Override
	SyncableObservableCollection__2<IgaFormatSpecifier, FormatSpecifier> _createInnerColl()
	{
		SyncableObservableCollection__2<IgaFormatSpecifier, FormatSpecifier> coll = new SyncableObservableCollection__2<IgaFormatSpecifier, FormatSpecifier>(new TypeInfo(IgaFormatSpecifier.class), new TypeInfo(FormatSpecifier.class));

		// An outer item matches an inner one when its _implementation equals it, as decided by
		// ObjectUtil.equalsStatic.
		coll.setCompare(
			new Func__3<IgaFormatSpecifier, FormatSpecifier, Boolean>(){

				public Boolean invoke(IgaFormatSpecifier a, FormatSpecifier b)
				{
					if (a != null) {
						return ObjectUtil.equalsStatic(a._implementation, b);
					}
					else {
						return ObjectUtil.equalsStatic(a, b);
					}
				}
			}

		);

		coll.setCreateTo(
			new Func__2<IgaFormatSpecifier, FormatSpecifier>(){

				public FormatSpecifier invoke(IgaFormatSpecifier oi)
				{
					// Null maps to null, so null items pass through in both directions.
					if (oi == null) {
						return null;
					}
					return oi._implementation;
				}
			}

		);

		coll.setCreateFrom(
			new Func__2<FormatSpecifier, IgaFormatSpecifier>(){

				public IgaFormatSpecifier invoke(FormatSpecifier ii)
				{
					if (ii == null) {
						return null;
					}

					// Reuses the wrapper already linked to ii. A new wrapper is linked back too,
					// so a later call for the same ii returns it. Its constructor also
					// creates and links a separate FormatSpecifier before _implementation is
					// replaced.
					IgaFormatSpecifier returnValue = (IgaFormatSpecifier)ii.getExternalObject();
					if (returnValue == null)
					{
						returnValue = new IgaFormatSpecifier();
						returnValue._implementation = ii;
						ii.setExternalObject(returnValue);
					}
					return returnValue;
				}
			}

		);

		return coll;
	}
}
