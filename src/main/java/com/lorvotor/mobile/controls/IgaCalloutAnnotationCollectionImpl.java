/*
 * Collection of IgaCalloutAnnotation wrappers backed by a syncable collection that pairs each
 * wrapper with its inner CalloutAnnotation, using three functions to compare, unwrap and rewrap
 * items.
 */
package com.lorvotor.mobile.controls;

class IgaCalloutAnnotationCollectionImpl extends IgaCollection<IgaCalloutAnnotation,CalloutAnnotation> {

    public IgaCalloutAnnotationCollectionImpl(IgaCalloutAnnotation[] values)
    {
		// A null array yields an empty collection; otherwise items are added in array order.
		if (values != null)
		{
			for (int i = 0; i < values.length; i++)
            {
                this.add(values[i]);
            }
		}
	}

    public IgaCalloutAnnotationCollectionImpl()
    {
	}

    @Override
    SyncableObservableCollection__2<IgaCalloutAnnotation, CalloutAnnotation> _createInnerColl() {

        final SyncableObservableCollection__2<IgaCalloutAnnotation, CalloutAnnotation> coll = new SyncableObservableCollection__2<IgaCalloutAnnotation, CalloutAnnotation>(
            new TypeInfo(IgaCalloutAnnotation.class), new TypeInfo(CalloutAnnotation.class));
        coll.setCompare(new Func__3<IgaCalloutAnnotation, CalloutAnnotation, Boolean>() {
            public Boolean invoke(IgaCalloutAnnotation x, CalloutAnnotation y) {
                // A wrapper matches an inner item when its _implementation equals it; a null
                // wrapper is compared to the inner item directly.
                if (x != null) {
                    return ObjectUtil.equalsStatic(x._implementation, y);
                } else {
                    return ObjectUtil.equalsStatic(x, y);
                }
            }
        });
        // Unwraps to the inner object and maps null to null.
        coll.setCreateTo(new Func__2<IgaCalloutAnnotation, CalloutAnnotation>() {
            public CalloutAnnotation invoke(IgaCalloutAnnotation x) {
                if (x == null) {
                    return null;
                } else {
                    return x._implementation;
                }
            }
        });
        coll.setCreateFrom(new Func__2<CalloutAnnotation, IgaCalloutAnnotation>() {
            public IgaCalloutAnnotation invoke(CalloutAnnotation x) {
                if (x == null) {
                    return null;
                } else {
                    IgaCalloutAnnotation y = (IgaCalloutAnnotation) x.getExternalObject();
                    // Reuses the wrapper stored as the inner object's external object, so the same
                    // CalloutAnnotation yields the same wrapper; otherwise a new wrapper is built.
                    if (y == null) {
                        y = new IgaCalloutAnnotation();
                        // The constructor made its own implementation, so it is replaced by x and
                        // x is linked back to this wrapper.
                        y._implementation = x;
                        x.setExternalObject(y);
                    }
                    return y;
                }
            }
        });
        return coll;
    }
}
