/*
 * Wraps an IgaCollection whose outer and inner element types are both ToolCommandArgument, so
 * items pass between the two sides unchanged. The array constructor adds each element in order,
 * and _createInnerColl supplies the synced collection with reference equality and identity
 * conversions in both directions.
 */
package com.lorvotor.mobile.controls;

public class IgaToolCommandArgumentCollection extends IgaCollection<ToolCommandArgument, ToolCommandArgument>
{
    /* GENERAL */
    public IgaToolCommandArgumentCollection(ToolCommandArgument[] array)
    {
        // A null array leaves the collection empty instead of failing; null elements inside a
        // non-null array are still passed to add as they are.
        if (array != null)
        {
            for (int i = 0; i < array.length; i++)
            {
                add(array[i]);
            }
        }
    }
    
    public IgaToolCommandArgumentCollection()
    {
        super();
    }
    
    @Override
    SyncableObservableCollection__2<ToolCommandArgument, ToolCommandArgument> _createInnerColl()
    {
        SyncableObservableCollection__2<ToolCommandArgument, ToolCommandArgument> newColl = new SyncableObservableCollection__2<ToolCommandArgument, ToolCommandArgument>(new TypeInfo(ToolCommandArgument.class), new TypeInfo(ToolCommandArgument.class));
        newColl.setCompare(new Func__3<ToolCommandArgument, ToolCommandArgument, Boolean>()
        {
            @Override
            public Boolean invoke(ToolCommandArgument value, ToolCommandArgument value1)
            {
                // Matching is by reference, so two distinct arguments with equal contents count as
                // different items.
                return value == value1;
            }
        });
        newColl.setCreateTo(new Func__2<ToolCommandArgument, ToolCommandArgument>()
        {
            @Override
            public ToolCommandArgument invoke(ToolCommandArgument value)
            {
                return value;
            }
        });
        newColl.setCreateFrom(new Func__2<ToolCommandArgument, ToolCommandArgument>()
        {
            @Override
            public ToolCommandArgument invoke(ToolCommandArgument value)
            {
                return value;
            }
        });
        return newColl;
    }
}
