/*
 * Typed list subclass that keeps its element TypeInfo and reports itself as Collection__1, with
 * whatever List__1 reports as its base type.
 */
package com.lorvotor.mobile.controls;

@SuppressWarnings("hiding")
class Collection__1<T> extends List__1<T> implements IHasTypeParameters {
	protected TypeInfo elementType;
	
	public Collection__1(TypeInfo elementType) {
		super(elementType);
		this.elementType = elementType;
	}

    /**
     * The collection serves as its own item list.
     */
    protected IList__1<T> getItems() { return this; }	
	
	@Override
	public TypeInfo getTypeInfo() {
		TypeInfo baseType = super.getTypeInfo();
		
		TypeInfo result = new TypeInfo(Collection__1.class);
		result.baseTypeInfos = new TypeInfo[1];
		result.baseTypeInfos[0] = baseType;
		result.typeParameters = new TypeInfo[] { this.elementType };
		return result;
	}
}
