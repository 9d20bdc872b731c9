/*
 * Holds the callout placement positions for a layer, wiring an inner synchronized collection in
 * which each element converts to itself in both directions, so the outer and inner sides always
 * hold the same values.
 */
package com.lorvotor.mobile.controls;

public class IgaCalloutPlacementPositionsCollection extends IgaCollection<CalloutPlacementPositions, CalloutPlacementPositions>
{
    @Override
    SyncableObservableCollection__2<CalloutPlacementPositions, CalloutPlacementPositions> _createInnerColl()
    {
        // Both type arguments describe the same element type, because no wrapper type sits between
        // the two sides.
        SyncableObservableCollection__2<CalloutPlacementPositions, CalloutPlacementPositions> ret = new SyncableObservableCollection__2<CalloutPlacementPositions, CalloutPlacementPositions>(new TypeInfo(CalloutPlacementPositions.class), new TypeInfo(CalloutPlacementPositions.class));
        // Matches elements by reference equality, so two items count as equal only when they are
        // the same object.
        ret.setCompare(new Func__3<CalloutPlacementPositions, CalloutPlacementPositions, Boolean>() {
            @Override
            public Boolean invoke(CalloutPlacementPositions a, CalloutPlacementPositions b) {
                return a == b;
            }
        });
        // Passes each element through unchanged.
        ret.setCreateTo(new Func__2<CalloutPlacementPositions, CalloutPlacementPositions>() {
            @Override
            public CalloutPlacementPositions invoke(CalloutPlacementPositions projection) {
                return projection;
            }
        });
        ret.setCreateFrom(new Func__2<CalloutPlacementPositions, CalloutPlacementPositions>() {
            @Override
            public CalloutPlacementPositions invoke(CalloutPlacementPositions value) {
                return value;
            }
        });
        return ret;
    }

    public IgaCalloutPlacementPositionsCollection(CalloutPlacementPositions[] source)
    {
        // A null array leaves the collection empty; otherwise elements are added in array order.
        if (source != null)
        {
            for (int i = 0; i < source.length; i++)
            {
                this.add(source[i]);
            }
        }
    }

    public IgaCalloutPlacementPositionsCollection()
    {
    }
}
