/*
 * A collection of IgaSeries backed by a SyncableObservableCollection__2 that pairs each IgaSeries
 * with an internal Series. Three functions drive the pairing: a compare step, a mapping from outer
 * to inner through _implementation, and a mapping from inner to outer that reuses or creates the
 * linked IgaSeries.
 */
package com.lorvotor.mobile.controls;

class IgaSeriesCollectionImpl extends IgaCollection<IgaSeries, Series> {
    public IgaSeriesCollectionImpl() {
    }

    /**
     * A null array leaves the collection empty; otherwise items are added in array order through
     * add.
     */
    public IgaSeriesCollectionImpl(IgaSeries[] values) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                add(values[i]);
            }
        }
    }

    @Override
    SyncableObservableCollection__2<IgaSeries, Series> _createInnerColl() {
        SyncableObservableCollection__2<IgaSeries, Series> coll = new SyncableObservableCollection__2<>(new TypeInfo(IgaSeries.class), new TypeInfo(Series.class));
        coll.setCompare(new Func__3<IgaSeries, Series, Boolean>() {
            @Override
            public Boolean invoke(IgaSeries outVal, Series inVal) {
                // A non-null outer item matches when its _implementation equals inVal, and a null
                // outer item is compared as null against inVal.
                if (outVal != null) {
                    return Boolean.valueOf(ObjectUtil.equalsStatic(outVal._implementation, inVal));
                }
                return Boolean.valueOf(ObjectUtil.equalsStatic(outVal, inVal));
            }
        });
        coll.setCreateTo(new Func__2<IgaSeries, Series>() {
            @Override
            public Series invoke(IgaSeries from) {
                if (from == null) {
                    return null;
                }
                return from._implementation;
            }
        });
        coll.setCreateFrom(new Func__2<Series, IgaSeries>() {
            @Override
            public IgaSeries invoke(Series from) {
                if (from == null) {
                    return null;
                }
                Object extObj = from.getExternalObject();
                // The cast throws ClassCastException if the stored external object is not an
                // IgaSeries.
                IgaSeries ret = (IgaSeries) extObj;
                if (ret == null) {
                    ret = IgaSeries._createFromInternal(from);
                    if (ret != null) {
                        // Linking in both directions makes the next lookup of this Series return
                        // the same wrapper instead of building another one.
                        ret._implementation = from;
                        from.setExternalObject(ret);
                    }
                }
                return ret;
            }
        });
        return coll;
    }
}
