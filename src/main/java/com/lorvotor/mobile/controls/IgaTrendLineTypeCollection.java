/*
 * Holds TrendLineType values in an IgaCollection whose outer and inner types are the same, so
 * items cross to the synced inner collection unchanged. The array constructor adds elements in
 * array order, and _createInnerColl sets up reference comparison and identity conversions.
 */
package com.lorvotor.mobile.controls;

public class IgaTrendLineTypeCollection extends IgaCollection<TrendLineType, TrendLineType>
{
    /* GENERAL */
    public IgaTrendLineTypeCollection(TrendLineType[] array)
    {
        // A null array gives an empty collection instead of an exception.
        if (array != null)
        {
            for (int i = 0; i < array.length; i++)
            {
                add(array[i]);
            }
        }
    }
    
    
    public IgaTrendLineTypeCollection()
    {
        super();
    }
    
    
    @Override
    SyncableObservableCollection__2<TrendLineType, TrendLineType> _createInnerColl()
    {
        SyncableObservableCollection__2<TrendLineType, TrendLineType> newColl = new SyncableObservableCollection__2<TrendLineType, TrendLineType>(new TypeInfo(TrendLineType.class), new TypeInfo(TrendLineType.class));
        newColl.setCompare(new Func__3<TrendLineType, TrendLineType, Boolean>()
        {
            @Override
            public Boolean invoke(TrendLineType value, TrendLineType value1)
            {
                // Comparison uses == rather than equals, so a match needs both references to be
                // the same object.
                return value == value1;
            }
        });
        newColl.setCreateTo(new Func__2<TrendLineType, TrendLineType>()
        {
            @Override
            public TrendLineType invoke(TrendLineType value)
            {
                return value;
            }
        });
        newColl.setCreateFrom(new Func__2<TrendLineType, TrendLineType>()
        {
            @Override
            public TrendLineType invoke(TrendLineType value)
            {
                return value;
            }
        });
        return newColl;
    }
}
