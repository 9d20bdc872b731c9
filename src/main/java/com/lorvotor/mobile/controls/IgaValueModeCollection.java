/*
 * Holds an ordered list of value modes; the array constructor adds each item in turn, and the
 * inner synced collection uses the same type on both sides, so items pass through unchanged and
 * match by reference.
 */
package com.lorvotor.mobile.controls;

public class IgaValueModeCollection extends IgaCollection<ValueLayerValueMode, ValueLayerValueMode> {
	public IgaValueModeCollection(ValueLayerValueMode[] items)
	{
		// A null array leaves the collection empty rather than failing.
		if (items != null)
		{
			int count = items.length;
			for (int i = 0; i < count; i++)
			{
				ValueLayerValueMode item = items[i];
				add(item);
			}
		}
	}

	public IgaValueModeCollection(){
		super();
	}

	@Override
	SyncableObservableCollection__2<ValueLayerValueMode, ValueLayerValueMode> _createInnerColl() {
		SyncableObservableCollection__2<ValueLayerValueMode, ValueLayerValueMode> coll = new SyncableObservableCollection__2<ValueLayerValueMode, ValueLayerValueMode>(new TypeInfo(ValueLayerValueMode.class), new TypeInfo(ValueLayerValueMode.class));
		coll.setCompare(new Func__3<ValueLayerValueMode, ValueLayerValueMode, Boolean>() {
			@Override
			public Boolean invoke(ValueLayerValueMode prop1, ValueLayerValueMode prop2) {
				// Entries match only when they are the same reference.
				return prop1 == prop2;
			}
		});

		// Both conversions return the value itself, since the two element types are identical.
		coll.setCreateTo(new Func__2<ValueLayerValueMode, ValueLayerValueMode>() {
			@Override
			public ValueLayerValueMode invoke(ValueLayerValueMode value) {
				return value;
			}
		});
		coll.setCreateFrom(new Func__2<ValueLayerValueMode, ValueLayerValueMode>() {
			@Override
			public ValueLayerValueMode invoke(ValueLayerValueMode value) {
				return value;
			}
		});

		return coll;
	}
}
