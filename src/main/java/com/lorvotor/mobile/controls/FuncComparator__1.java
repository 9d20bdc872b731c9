/*
 * Adapts a two-argument function delegate to java.util.Comparator, so compare returns whatever the
 * stored delegate returns for the pair.
 */
package com.lorvotor.mobile.controls;

import java.util.Comparator;

class FuncComparator__1<T> implements Comparator<T>, IHasTypeParameters
{
    protected TypeInfo elementType;
    
    @Override
    public TypeInfo getTypeInfo()
    {
        // Builds a new description on each call: this class, with Comparator of the element type
        // as its base and the element type as its type parameter.
        TypeInfo interfaceType = new TypeInfo(Comparator.class, new TypeInfo[]{ elementType });
        TypeInfo selfType = new TypeInfo(FuncComparator__1.class);
        selfType.baseTypeInfos = new TypeInfo[]{ interfaceType };
        selfType.typeParameters = new TypeInfo[]{ elementType };
        return selfType;
    }
    
    public FuncComparator__1(TypeInfo t, Func__3<T, T, Integer> comparer)
    {
        this.elementType = t;
        _comparisonMethod = comparer;
    }
    
    private Func__3<T,T,Integer> _comparisonMethod;
    
    @Override
    public int compare(T x, T y)
    {
        return _comparisonMethod.invoke(x, y);
    }
}
