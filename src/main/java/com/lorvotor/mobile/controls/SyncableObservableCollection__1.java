/*
 * Specializes the two-type syncable collection for one element type on both sides. Items match
 * when equals returns true, and both conversion functions return their argument unchanged.
 */
package com.lorvotor.mobile.controls;

class SyncableObservableCollection__1<T> extends SyncableObservableCollection__2<T, T> implements IHasTypeParameters {
	@Override
	public TypeInfo getTypeInfo() {
		// Nests the base class's TypeInfo under this type's info and records elementType as the
		// single type argument.
		TypeInfo baseType = super.getTypeInfo();
		TypeInfo type = new TypeInfo(SyncableObservableCollection__1.class);
		type.baseTypeInfos = new TypeInfo[1];
		type.baseTypeInfos[0] = baseType;
		type.typeParameters = new TypeInfo[] {  this.elementType };
		return type; 
	}
	
	public SyncableObservableCollection__1(TypeInfo t)
	{
		// The same TypeInfo is passed for both sides, so source and target element types are
		// identical.
		super(t, t); this.elementType = t;
        setCompare(new Func__3<T, T, Boolean>() { @Override public Boolean invoke(T o1, T o2) { return o1.equals(o2); }});
        // Identity conversions work only because both sides share type T.
        setCreateFrom(new Func__2<T, T>() { @Override public T invoke(T o1) { return o1; }});
        setCreateTo(new Func__2<T, T>() { @Override public T invoke(T o) { return o; }});

	}
	protected TypeInfo elementType;
}
