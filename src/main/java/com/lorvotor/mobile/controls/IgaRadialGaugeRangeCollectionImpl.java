/*
 * Backs the gauge range collection with a SyncableObservableCollection__2 that maps between public
 * IgaRadialGaugeRange wrappers and inner XamRadialGaugeRange objects. _createInnerColl supplies
 * three mapping functions: an equality test, a wrapper-to-inner conversion, and an
 * inner-to-wrapper conversion.
 */
package com.lorvotor.mobile.controls;

class IgaRadialGaugeRangeCollectionImpl extends IgaCollection<IgaRadialGaugeRange, XamRadialGaugeRange>
{

    
    
    /**
     * A null array gives an empty collection. Otherwise each element, nulls included, is added in
     * array order.
     */
    public IgaRadialGaugeRangeCollectionImpl(IgaRadialGaugeRange[] ranges)
    {
        if(ranges != null)
            for(int i = 0; i < ranges.length; i++)
            {
                add(ranges[i]);
            }
    }


    public IgaRadialGaugeRangeCollectionImpl() //default ctor
    {
    }

    
    /**
     * The inner collection where the data will reside
     */
    @Override
    SyncableObservableCollection__2<IgaRadialGaugeRange, XamRadialGaugeRange> _createInnerColl()
    {
        SyncableObservableCollection__2<IgaRadialGaugeRange, XamRadialGaugeRange> collection = new SyncableObservableCollection__2<IgaRadialGaugeRange, XamRadialGaugeRange>(new TypeInfo(IgaRadialGaugeRange.class) , new TypeInfo(XamRadialGaugeRange.class));

        collection.setCompare(new Func__3<IgaRadialGaugeRange,XamRadialGaugeRange,Boolean>()
        {
                @Override
                public Boolean invoke(IgaRadialGaugeRange range, XamRadialGaugeRange xamrange)
                {
                    // A non-null wrapper matches an inner range when its _implementation equals
                    // that range. A null wrapper is compared as null against the inner value.
                    if (range != null)
                    {
                        return ObjectUtil.equalsStatic(range._implementation, xamrange);
                    }
                    else
                    {
                        return ObjectUtil.equalsStatic(range, xamrange);
                    }
                }
        });

        collection.setCreateTo(new Func__2<IgaRadialGaugeRange,XamRadialGaugeRange>()
        {
                @Override
                public XamRadialGaugeRange invoke(IgaRadialGaugeRange range)
                {
                    if (range == null)
                    {
                        return null;
                    }
                    
                    // Hands down the wrapper's existing inner object, so the wrapper and the inner
                    // collection share it.
                    return range._implementation;
                }
        });
        collection.setCreateFrom(new Func__2<XamRadialGaugeRange, IgaRadialGaugeRange>()
        {
                @Override
                public IgaRadialGaugeRange invoke(XamRadialGaugeRange range)
                {
                    if (range == null)
                    {
                        return null;
                    }

                    // Reuses the wrapper already linked to this inner range, so repeated
                    // conversions of the same range yield the same wrapper.
                    IgaRadialGaugeRange result = (IgaRadialGaugeRange)range.getExternalObject();

                    if (result == null)
                    {
                        // The constructor first builds and links a throwaway inner range. The next
                        // two lines replace it and link this wrapper to the given range instead.
                        result = new IgaRadialGaugeRange();
                        result._implementation = range;                       
                        range.setExternalObject(result);
                    }
                    return result;
                }
        });

        return collection;
    }
}
