/*
 * Generic pair that keeps runtime TypeInfo for both type arguments, which erasure would otherwise
 * lose, so getTypeInfo can report the full generic type.
 */
package com.lorvotor.mobile.controls;

class Tuple__2<T1, T2> implements IHasTypeParameters
{
	protected TypeInfo __t1, __t2;
    public T1 setItem1(T1 value)
    {
        this._item1 = value;
        return value;
    }
    public T1 getItem1()
    {
        return this._item1;
    }
    private T1 _item1;
    public T2 setItem2(T2 value)
    {
        this._item2 = value;
        return value;
    }
    public T2 getItem2()
    {
        return this._item2;
    }
    private T2 _item2;
    public TypeInfo getTypeInfo()
	{
		TypeInfo ti = new TypeInfo(Tuple__2.class);
		ti.typeParameters = new TypeInfo[] { this.__t1, this.__t2 };
		return ti;
	}
    
    /**
     * Type infos are stored before the items; setters return the value they store.
     */
    public Tuple__2(TypeInfo typeInfo1, TypeInfo typeInfo2, T1 item1, T2 item2)
    {
    	this.__t1 = typeInfo1;
    	this.__t2 = typeInfo2;
        this.setItem1(item1);
        this.setItem2(item2);
    }
}
