/*
 * Pairs each IgaAxisAnnotation wrapper with its inner AxisAnnotation by giving the inherited
 * collection three callbacks: a match test, a wrapper-to-inner conversion and an inner-to-wrapper
 * lookup that builds missing wrappers.
 */
package com.lorvotor.mobile.controls;

/**
 * The owned collection of axis annotations.
 */




class IgaAxisAnnotationCollectionImpl extends IgaCollection< IgaAxisAnnotation, AxisAnnotation>
{
	
	
	/**
	 * A null array gives an empty collection; otherwise items are added in array order, so an
	 * array of a then b calls add(a) and then add(b).
	 */
	public IgaAxisAnnotationCollectionImpl(IgaAxisAnnotation[] items)
	{
		if (items != null)
		{
			for (int i = 0; i < items.length; i++)
			{
				this.add(items[i]);
			}
		}
	}
	
	public IgaAxisAnnotationCollectionImpl() { super(); }	
	
	@Override
	SyncableObservableCollection__2< IgaAxisAnnotation, AxisAnnotation> _createInnerColl()
	{
		SyncableObservableCollection__2< IgaAxisAnnotation, AxisAnnotation> coll = new SyncableObservableCollection__2< IgaAxisAnnotation, AxisAnnotation>									(new TypeInfo(IgaAxisAnnotation.class), new TypeInfo(AxisAnnotation.class));
			coll.setCompare(new Func__3< IgaAxisAnnotation, AxisAnnotation, Boolean>() {
			
			@Override
			public Boolean invoke(IgaAxisAnnotation x, AxisAnnotation y) 
			{
				if (x != null)
				{
					return ObjectUtil.equalsStatic(x._implementation, y);	
				}				
				
				// Reached only when x is null, so this compares null with y.
				return ObjectUtil.equalsStatic(x, y);
			}
			});
						
			coll.setCreateTo( new Func__2<IgaAxisAnnotation, AxisAnnotation>()
			{
				@Override
				public AxisAnnotation invoke(IgaAxisAnnotation x)
				{
					// A null wrapper maps to a null inner item instead of throwing.
					if ( x == null )
						return null;
					return x._implementation;
				}
			});						
			coll.setCreateFrom( new Func__2< AxisAnnotation, IgaAxisAnnotation>()
			{
				@Override
				public IgaAxisAnnotation invoke(AxisAnnotation y)
				{
					if ( y == null )
						return null;
					// Reuses the wrapper stored on the inner item so one inner annotation keeps
					// one wrapper; a new wrapper is made and linked both ways only when none is
					// stored.
					IgaAxisAnnotation x = (IgaAxisAnnotation)( y.getExternalObject());
					if (x == null)
					{		
						x = new IgaAxisAnnotation();	
						x._implementation = y;
						y.setExternalObject(x);
					}
					return x;
				}
			});
		return coll;
	}
}
