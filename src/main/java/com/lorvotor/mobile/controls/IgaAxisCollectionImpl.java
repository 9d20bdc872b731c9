/*
 * Supplies the inherited collection with callbacks that match, convert and rebuild IgaAxis
 * wrappers for inner Axis items, reusing a wrapper already stored on an inner axis.
 */
package com.lorvotor.mobile.controls;

/**
 * Represents a collection of Axis objects.
 */




class IgaAxisCollectionImpl extends IgaCollection< IgaAxis, Axis>
{
	
	
	public IgaAxisCollectionImpl(IgaAxis[] items)
	{
		if (items != null)
		{
			for (int i = 0; i < items.length; i++)
			{
				this.add(items[i]);
			}
		}
	}
	
	public IgaAxisCollectionImpl() { super(); }	
	
	@Override
	SyncableObservableCollection__2< IgaAxis, Axis> _createInnerColl()
	{
		SyncableObservableCollection__2< IgaAxis, Axis> coll = new SyncableObservableCollection__2< IgaAxis, Axis>									(new TypeInfo(IgaAxis.class), new TypeInfo(Axis.class));
			coll.setCompare(new Func__3< IgaAxis, Axis, Boolean>() {
			
			@Override
			public Boolean invoke(IgaAxis x, Axis y) 
			{
				if (x != null)
				{
					// A wrapper matches an inner axis when its _implementation equals that axis.
					return ObjectUtil.equalsStatic(x._implementation, y);	
				}				
				// Reached only when x is null, so this compares null with y.
				return ObjectUtil.equalsStatic(x, y);
			}
			});
						
			coll.setCreateTo( new Func__2<IgaAxis, Axis>()
			{
				@Override
				public Axis invoke(IgaAxis x)
				{
					if ( x == null )
						return null;
					return x._implementation;
				}
			});						
			coll.setCreateFrom( new Func__2< Axis, IgaAxis>()
			{
				@Override
				public IgaAxis invoke(Axis y)
				{
					if ( y == null )
						return null;
					// A stored wrapper is returned as is, keeping one wrapper per inner axis.
					IgaAxis x = (IgaAxis)( y.getExternalObject());
					if (x == null)
					{		
						// The factory chooses the wrapper type; when it returns null no link is
						// made and null is returned for this inner axis.
						x = IgaAxis._createFromInternal( y );		
						if (x != null)
						{
							x._implementation = y;
							y.setExternalObject(x);
						}
					}
					return x;
				}
			});
		return coll;
	}
}
