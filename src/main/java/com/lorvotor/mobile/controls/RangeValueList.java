/*
 * Presents two Double columns, high and low, as one read-only list of per-index midpoints. getItem
 * reads both columns at an index, treating a null column or an out-of-range index as NaN. It
 * returns the average, the single available value, or NaN. getCount is the longer column's length.
 * Most mutating and search operations throw UnsupportedOperationException, while setItem just
 * returns the value passed.
 */
package com.lorvotor.mobile.controls;

class RangeValueList implements IList__1 <Double>
{
    /**
     * Describes the type as implementing IList, ICollection and IEnumerable of Double, with no
     * type parameters of its own.
     */
    public TypeInfo getTypeInfo()
    {
        TypeInfo ilist =
            new TypeInfo(IList__1.class, new TypeInfo [] { new TypeInfo(Double.class)
            });
        
        TypeInfo icollection =
            new TypeInfo(ICollection__1.class, new TypeInfo [] { new TypeInfo(Double.class)
            });
        
        TypeInfo ienumerable =
            new TypeInfo(IEnumerable__1.class, new TypeInfo [] { new TypeInfo(Double.class)
            });
        TypeInfo typeInfo = new TypeInfo(RangeValueList.class);
        typeInfo.baseTypeInfos = new TypeInfo [] {
            ilist, icollection, ienumerable
        };
        typeInfo.typeParameters = new TypeInfo [] { };
        return typeInfo;
    }
    
    private IList__1 <Double>_highColumn;
    private IList__1 <Double>_lowColumn;
    
    /**
     * Either column may be null; a null column then contributes no values and a count of 0.
     */
    public RangeValueList(IList__1 <Double>highColumn, IList__1 <Double>lowColumn)
    {
        _highColumn = highColumn;
        _lowColumn = lowColumn;
    }
    
    public int indexOf(Double item)
    {
        throw new UnsupportedOperationException ();
    }
    
    public void insert(int index, Double item)
    {
        throw new UnsupportedOperationException ();
    }
    
    public void removeAt(int index)
    {
        throw new UnsupportedOperationException ();
    }
    
    /**
     * Example: high 10 and low 4 give 7; high 10 with low out of range or NaN gives 10.
     */
    public Double getItem(int index)
    {
        double high, low;
        // Bounds are checked per column because the two columns can differ in length.
        high = _highColumn != null && index >= 0 && index < _highColumn .getCount() ? (double)(_highColumn .getItem(index)) :
            Double .NaN;
        low = _lowColumn != null && index >= 0 && index < _lowColumn .getCount() ? (double)(_lowColumn .getItem(index)) :
            Double .NaN;
        boolean highHasVal = !(Double .isNaN(high));
        boolean lowHasVal = !(Double .isNaN(low));
        
        if (highHasVal && lowHasVal)
        {
            return (high + low) / 2;
        }
        else if (highHasVal)
        {
            return high;
        }
        else if (lowHasVal)
        {
            return low;
        }
        else
        {
            // neither column has a value at this index
            return Double .NaN;
        }
    }
    
    public void add(Double item)
    {
        throw new UnsupportedOperationException ();
    }
    
    public void clear()
    {
        throw new UnsupportedOperationException ();
    }
    
    public boolean contains(Double item)
    {
        throw new UnsupportedOperationException ();
    }
    
    public void copyTo(Double [] array, int arrayIndex)
    {
        throw new UnsupportedOperationException ();
    }
    
    /**
     * Example: high has 5 items and low is null, giving a count of 5. Past the end of the shorter
     * column, getItem returns the longer column's value alone.
     */
    public int getCount()
    {
        int highCount = _highColumn != null ? (_highColumn .getCount()) : 0;
        int lowCount = _lowColumn != null ? (_lowColumn .getCount()) : 0;
        int maxCount = Math .max(highCount, Math .max(0, lowCount));
        return maxCount;
    }
    
    public boolean getIsReadOnly()
    {
        return true;
    }
    
    public boolean remove(Double item)
    {
        throw new UnsupportedOperationException ();
    }
    
    public IEnumerator__1 <Double> getEnumerator()
    {
        throw new UnsupportedOperationException ();
    }
    
    public IEnumerator getEnumeratorObject()
    {
        throw new UnsupportedOperationException ();
    }
    
    public Double setItem(int index, Double value)
    {
        return value;
    }
}
