/*
 * Maps integer indexes to values of one type and keeps that type's TypeInfo. The TypeInfo lets
 * getTypeInfo report this generic type and lets toArray build a typed array. populate inserts or
 * overwrites, and toArray pulls values out in a caller-given order.
 */
package com.lorvotor.mobile.controls;

class DataLegendIndexDictionary__1<TValue> extends Dictionary__2<Integer, TValue> implements IHasTypeParameters
{
    protected TypeInfo __tValue;
    
    @Override
    public TypeInfo getTypeInfo()
    {
        // The report chains the parent dictionary's TypeInfo as the base type and the stored value
        // TypeInfo as the single type parameter.
        TypeInfo ti = super.getTypeInfo();
        TypeInfo typeInfo = new TypeInfo(DataLegendIndexDictionary__1.class);
        typeInfo.baseTypeInfos = new TypeInfo[] { ti };
        typeInfo.typeParameters = new TypeInfo[] { __tValue };
        return typeInfo;
    }
    
    public DataLegendIndexDictionary__1(TypeInfo classType)
    {
        super(new TypeInfo(Integer.class), classType);
        this.__tValue = classType;
    }
    
    /**
     * Inserts or overwrites. With populate(2, "a") then populate(2, "b"), key 2 ends up holding
     * "b" and no duplicate-key add occurs.
     */
    public void populate(int index, TValue value)
    {
        if (this.containsKey(index))
        {
            this.setItem(index, value);
        }
        else
        {
            this.add(index, value);
        }
    }
    
    /**
     * Output order follows indexes, not key order. For indexes [3, 1, 3], the result is [item3,
     * item1, item3], so a repeated index repeats its value. An empty list yields an empty array.
     */
    public TValue[] toArray(IntList indexes)
    {
        List__1<TValue> values = new List__1<TValue>(__tValue);
        IEnumerator__1<Integer> IndexesEnumerator = indexes.getEnumerator();
        while (IndexesEnumerator.moveNext())
        {
            values.add(this.getItem(IndexesEnumerator.getCurrent()));
        }
        return values.toArray();
    }
    
}
