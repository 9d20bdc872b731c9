/*
 * Exposes a list of doubles through IList__1, replacing infinite and NaN values with a substitute
 * on the way out. The given list is wrapped in a ReadOnlyCollection__1, and every member forwards
 * to that wrapper. Only getItem, copyTo and enumeration clean the values: getItem and copyTo use
 * this class's substitute, which is 0 unless given to the constructor, while enumeration goes
 * through SafeEnumerable. Searches (indexOf, contains, remove) compare against the raw stored
 * values.
 */
package com.lorvotor.mobile.controls;

class SafeReadOnlyDoubleCollection implements IList__1<Double> 
{
    /**
     * The value returned by getItem in place of an infinite or NaN element; it is 0 unless the
     * two-argument constructor sets it.
     */
    private double _safeValue = 0;
    
    /**
     * Lists the base types in the order list, collection, enumerable, all over Double.
     */
    public TypeInfo getTypeInfo()
    {
	     TypeInfo listType = new TypeInfo(IList__1.class, 
	        	new TypeInfo[]{
	        		new TypeInfo(Double.class)	
	        });
	     TypeInfo collectionType = new TypeInfo(ICollection__1.class, 
	        	new TypeInfo[]{
           		new TypeInfo(Double.class)
	        });
        TypeInfo enumerableType = new TypeInfo(IEnumerable__1.class, 
	        	new TypeInfo[]{
        		new TypeInfo(Double.class)
   	        });
        TypeInfo ty = new TypeInfo(SafeReadOnlyDoubleCollection.class);
	    ty.baseTypeInfos = new TypeInfo[3];
	    ty.baseTypeInfos[0] =  listType;
	    ty.baseTypeInfos[1] = collectionType;
	    ty.baseTypeInfos[2] =  enumerableType;
	    ty.typeParameters = new TypeInfo[0];
	    return ty;

    }
	
    /**
     * Wraps the caller's list, so any changes the caller makes to that list are seen through this
     * object.
     */
    private ReadOnlyCollection__1<Double> _target; 

    public SafeReadOnlyDoubleCollection(IList__1<Double> target)
    {
    	_target = new ReadOnlyCollection__1<Double>(
    					new TypeInfo(Double.class), target);
    }
    
	public SafeReadOnlyDoubleCollection(IList__1<Double> target,
			double safeValue) {
        _target = new ReadOnlyCollection__1<Double>(
    					new TypeInfo(Double.class), target);
        _safeValue = safeValue;
	}
	
    /**
     * With a substitute of -1, NaN reads as -1 and 3.0 stays 3.0.
     */
    public double makeSafe(double value)
    {
        if (Double.isInfinite(value) || Double.isNaN(value))
            return _safeValue;
        else
            return value;
    }
	
	@Override
	public int indexOf(Double item) 
	{
		// Searches raw values, so an element stored as NaN and read back through getItem as 0 is
		// not found by indexOf(0.0).
		return _target.indexOf(item);
	}

	@Override
	public void insert(int index, Double item)
	{
		_target.insert(index, item);
	}

	@Override
	public void removeAt(int index)
	{
		_target.removeAt(index);
	}

	/**
	 * Returns the argument it was given rather than reading the element back; a NaN passed in
	 * comes back as NaN.
	 */
	@Override
	public Double setItem(int index, Double value) 
	{
		_target.setItem(index, value);
		return value;
	}

	@Override
	public Double getItem(int index) 
	{
		return makeSafe(_target.getItem(index));
	}

	@Override
	public void add(Double item) 
	{
		_target.add(item);
	}

	@Override
	public void clear() 
	{
		_target.clear();
	}

	@Override
	public boolean contains(Double item) 
	{
		// Raw comparison like indexOf: a cleaned value returned by getItem may not be reported as
		// contained.
		return _target.contains(item);
	}

	@Override
	public void copyTo(Double[] array, int arrayIndex) 
	{
		// Copies until the list or the array runs out, whichever comes first. With 5 items, an
		// array of length 4 and arrayIndex 2, it copies items 0 and 1 into slots 2 and 3. A
		// negative arrayIndex throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < getCount() && arrayIndex + i < array.length; i++)
        {
            array[arrayIndex + i] = this.getItem(i);
        }
	}

	@Override
	public int getCount() 
	{
		return _target.getCount();
	}

	@Override
	public boolean getIsReadOnly() 
	{
		return _target.getIsReadOnly();
	}

	@Override
	public boolean remove(Double item) 
	{
		return _target.remove(item);
	}

	@Override
	public IEnumerator__1<Double> getEnumerator() 
	{
		// Enumeration uses SafeEnumerable, whose makeSafe substitutes 0, so enumerated values
		// match getItem only while _safeValue is 0.
		return new SafeEnumerable(_target).getEnumerator();
	}

	@Override
	public IEnumerator getEnumeratorObject() {
		return (IEnumerator)getEnumerator();
	}
}
