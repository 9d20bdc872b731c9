/*
 * Keeps a list of arbitrary objects in step with an inner synced list that holds the very same
 * objects, with no conversion in either direction.
 */
package com.lorvotor.mobile.controls;

public class IgaObjectCollection extends IgaCollection<Object, Object> {
    /**
     * Adds each entry in order, passing null entries to add as they are. A null array leaves the
     * collection empty.
     */
    public IgaObjectCollection(Object[] list) {
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                this.add(list[i]);
            }
        }
    }

    public IgaObjectCollection() {

    }

    @Override
    SyncableObservableCollection__2<Object, Object> _createInnerColl() {
        SyncableObservableCollection__2<Object, Object> newInnerColl = new SyncableObservableCollection__2<Object, Object>(
                new TypeInfo(Object.class), new TypeInfo(Object.class));
        newInnerColl.setCompare(new Func__3<Object, Object, Boolean>() {
            @Override
            public Boolean invoke(Object arg1, Object arg2) {
                // Matches by reference, so two equal but distinct objects count as different
                // items.
                return (arg1 == arg2);
            }
        });
        newInnerColl.setCreateTo(new Func__2<Object, Object>() {
            @Override
            public Object invoke(Object arg) {
                // Identity mapping: items are neither wrapped nor copied when they cross to the
                // inner list.
                return arg;
            }
        });
        newInnerColl.setCreateFrom(new Func__2<Object, Object>() {
            @Override
            public Object invoke(Object arg) {
                return arg;
            }
        });
        return newInnerColl;
    }

    
}
