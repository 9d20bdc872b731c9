/*
 * Keeps an observable list of CalloutPlacementPositions values, typed through a TypeInfo for the
 * enum, plus one external object slot. _createExternal returns a new
 * IgaCalloutPlacementPositionsCollection and does not store it.
 */
package com.lorvotor.mobile.controls;

class CalloutPlacementPositionsCollection extends ObservableCollection__1<CalloutPlacementPositions> {
    private Object _externalObject = null;

    public CalloutPlacementPositionsCollection() {
        super(new TypeInfo(CalloutPlacementPositions.class));
    }

    public Object setExternalObject(Object value) {
        this._externalObject = value;
        return value;
    }

    public Object getExternalObject() {
        return this._externalObject;
    }

    Object _createExternal() {
        return new IgaCalloutPlacementPositionsCollection();
    }
}
