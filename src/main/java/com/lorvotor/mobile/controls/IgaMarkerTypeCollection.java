/*
 * Keeps a list of MarkerType values in step with an inner synced list of the same type, so values
 * pass between the two sides unchanged.
 */
package com.lorvotor.mobile.controls;

public class IgaMarkerTypeCollection extends IgaCollection<MarkerType, MarkerType> {
    /**
     * Adds each array entry in order. A null array leaves the collection empty.
     */
    public IgaMarkerTypeCollection(MarkerType[] list) {
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                this.add(list[i]);
            }
        }
    }

    public IgaMarkerTypeCollection() {

    }

    @Override
    SyncableObservableCollection__2<MarkerType, MarkerType> _createInnerColl() {
        SyncableObservableCollection__2<MarkerType, MarkerType> newInnerColl = new SyncableObservableCollection__2<MarkerType, MarkerType>(
                new TypeInfo(MarkerType.class), new TypeInfo(MarkerType.class));
        newInnerColl.setCompare(new Func__3<MarkerType, MarkerType, Boolean>() {
            @Override
            public Boolean invoke(MarkerType arg1, MarkerType arg2) {
                // Matches by reference, not by equals.
                return (arg1 == arg2);
            }
        });
        newInnerColl.setCreateTo(new Func__2<MarkerType, MarkerType>() {
            @Override
            public MarkerType invoke(MarkerType arg) {
                // No wrapping is needed because both sides hold the same MarkerType values.
                return arg;
            }
        });
        newInnerColl.setCreateFrom(new Func__2<MarkerType, MarkerType>() {
            @Override
            public MarkerType invoke(MarkerType arg) {
                return arg;
            }
        });
        return newInnerColl;
    }

    
}
