/*
 * Collection of arbitrary objects whose inner synchronized collection stores the very same
 * instances, since both conversion functions return their argument.
 */
package com.lorvotor.mobile.controls;

public class IgaContentChildCollection extends IgaCollection<Object, Object>  {

	/**
	 * A null array yields an empty collection; otherwise each element is added through add in
	 * array order.
	 */
	public IgaContentChildCollection(Object[] items){
		super();
		if (items != null)
		{
			for (int i = 0; i < items.length; i++)
			{
				this.add(items[i]);
			}
		}
	}
/**
 * Creates an empty collection of objects.
 *
 * Usage - 
 *	 	 >IgaContentChildCollection childs = new IgaContentChildCollection();
 * 		 childs.add(item);
 */

public IgaContentChildCollection()
{
}

@Override SyncableObservableCollection__2<Object, Object> _createInnerColl ()
{
    SyncableObservableCollection__2<Object, Object> coll = new SyncableObservableCollection__2<Object, Object>(new TypeInfo(Object.class), 
        new TypeInfo(Object.class));
    
        coll.setCompare(new Func__3<Object, Object, Boolean> ()
        {
            @Override
            public Boolean invoke (Object inFrom, Object inTo)
            {
                // Matching is by reference, so two distinct objects that are equal by equals()
                // still count as different items.
                return inFrom == inTo;
            }
        });
    
        // Identity conversion; together with createFrom below, an item added on one side appears
        // as the same instance on the other.
        coll.setCreateTo(new Func__2<Object, Object> ()
        {
            @Override
            public Object invoke (Object inFrom)
            {
                return inFrom;
            }
        });
    
        coll.setCreateFrom(new Func__2<Object, Object> ()
        {
            @Override
            public Object invoke (Object inTo)
            {
                return inTo;
            }
        });
    return coll;
    
}
}
