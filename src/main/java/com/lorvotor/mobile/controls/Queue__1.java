package com.lorvotor.mobile.controls;

class Queue__1<T> extends Collection__1<T> implements IHasTypeParameters
{
    protected TypeInfo elementType;
    
    @Override
    public TypeInfo getTypeInfo()
    {
        TypeInfo coreType = super.getTypeInfo();
        TypeInfo typeInfo = new TypeInfo(Queue__1.class);
        typeInfo.baseTypeInfos = new TypeInfo[1];
        typeInfo.baseTypeInfos[0] = coreType;
        typeInfo.typeParameters = new TypeInfo[] { elementType };
        return typeInfo;
    }
    
    public Queue__1(TypeInfo elementType)
    {
        super(elementType);
        this.elementType = elementType;
    }
    
    /**
     * Reads and removes the element at index 0, the oldest one, the same one peek reads. On an
     * empty collection the index is -1 and the array access throws.
     */
    public T dequeue()
    {
        int index = getCount() > 0 ? 0 : -1;
        T result = inner[index];
        doRemoveItem(index);
        return result;
    }
    
    public void enqueue(T value)
    {
        doAddItem(value);
    }
    
    public T peek()
    {
        int index = getCount() > 0 ? 0 : -1;
        return inner[index];
    }
}
