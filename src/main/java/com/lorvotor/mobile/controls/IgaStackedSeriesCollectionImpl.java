/*
 * Supplies the element mapping for a collection of IgaStackedFragmentSeries wrappers that is
 * synced with a list of StackedFragmentSeries implementation objects. IgaCollection calls
 * _createInnerColl, and the returned collection uses the compare, createTo and createFrom
 * functions set here to match and convert items in each direction.
 */
package com.lorvotor.mobile.controls;

class IgaStackedSeriesCollectionImpl extends IgaCollection<IgaStackedFragmentSeries, StackedFragmentSeries>
{
    public IgaStackedSeriesCollectionImpl()
    {
    }


    public IgaStackedSeriesCollectionImpl(IgaStackedFragmentSeries[] collections)
    {
        // A null array yields an empty collection; otherwise elements are added in array order,
        // null ones included.
        if (collections != null)
        {
	        for(int i = 0; i < collections.length; i++)
	    	{
	    		add( (collections[ i ]));
	    	}
        }
    }


    @Override
    SyncableObservableCollection__2<IgaStackedFragmentSeries, StackedFragmentSeries> _createInnerColl()
    
    {
        SyncableObservableCollection__2<IgaStackedFragmentSeries, StackedFragmentSeries> ret = new SyncableObservableCollection__2<IgaStackedFragmentSeries, StackedFragmentSeries>(new TypeInfo(IgaStackedFragmentSeries.class), new TypeInfo(StackedFragmentSeries.class));

        ret.setCompare(new Func__3<IgaStackedFragmentSeries, StackedFragmentSeries, Boolean>( 
        		) { 
	        	@Override
	        	public Boolean invoke(IgaStackedFragmentSeries c_outer, StackedFragmentSeries c_inner) { 
	        	    // A wrapper matches an inner item when its _implementation is that item; a
	        	    // null wrapper is compared with the inner item directly.
	        	    if (c_outer != null) return ObjectUtil.equalsStatic(c_outer._implementation, c_inner); 
	        	    else return ObjectUtil.equalsStatic(c_outer, c_inner);
	        	}});
        
        
        ret.setCreateTo(new Func__2<IgaStackedFragmentSeries, StackedFragmentSeries>() { 
        	@Override
        	public StackedFragmentSeries invoke(IgaStackedFragmentSeries c_outer) {
        	
	            if (c_outer == null)
	                return null;
	
	            return ((c_outer))._implementation;}

        });

        
        
        ret.setCreateFrom(new Func__2<StackedFragmentSeries, IgaStackedFragmentSeries>() { 
        	@Override
        	public IgaStackedFragmentSeries invoke(StackedFragmentSeries c_inner) {
        	
	            if (c_inner == null)
	                return null;
	
	             IgaStackedFragmentSeries obj = (IgaStackedFragmentSeries)c_inner.getExternalObject();
	
	            // The inner object caches its wrapper, so converting the same inner item twice
	            // returns the same wrapper; a wrapper is created and stored back only the first
	            // time.
	            if (obj == null)
	            {
	                obj = new IgaStackedFragmentSeries();

	                obj._implementation = c_inner;
	                c_inner.setExternalObject(obj);
	            }
	
	            return obj;}

        });
        
        return ret;
    }


}
