/*
 * Gives a public list API for user annotation wrappers by delegating every call to an
 * IgaUserAnnotationCollectionImpl, which keeps the wrappers in sync with the inner
 * UserBaseAnnotation list. The package-private constructor lets two facades share one inner
 * collection, so changes made through either are seen by both.
 */
package com.lorvotor.mobile.controls;

public class IgaUserAnnotationCollection
{
    /* OBJECTS DECLARATION */
    
    IgaUserAnnotationCollectionImpl _inner;
    
    /* GENERAL */
    public IgaUserAnnotationCollection()
    {
        _inner = new IgaUserAnnotationCollectionImpl();
    }
    
    /**
     * The given collection is stored without copying, so this facade and any other holder of it
     * see the same items.
     */
    IgaUserAnnotationCollection(IgaUserAnnotationCollectionImpl inner)
    {
        _inner = inner;
    }
    
    public IgaUserBaseAnnotation getItem(int index)
    {
        return _inner.getItem(index);
    }
    public void setItem(int index, IgaUserBaseAnnotation value)
    {
        _inner.setItem(index, value);
    }
    public int indexOf(IgaUserBaseAnnotation item)
    {
        return _inner.indexOf(item);
    }
    public void insert(int index, IgaUserBaseAnnotation item)
    {
        _inner.insert(index, item);
    }
    public void removeAt(int index)
    {
        _inner.removeAt(index);
    }
    public int getCount()
    {
        return _inner.getCount();
    }
    public void add(IgaUserBaseAnnotation item)
    {
        _inner.add(item);
    }
    public void clear()
    {
        _inner.clear();
    }
    public boolean contains(IgaUserBaseAnnotation item)
    {
        return _inner.contains(item);
    }
    public boolean remove(IgaUserBaseAnnotation item)
    {
        return _inner.remove(item);
    }
    
    IgaCollection<IgaUserBaseAnnotation, UserBaseAnnotation> _fromInner(IList__1<UserBaseAnnotation> coll)
    {
        return _inner._fromInner(coll);
    }
    void _setSyncTarget(SyncableObservableCollection__1<UserBaseAnnotation> value)
    {
        _inner._setSyncTarget(value);
    }
    /**
     * Returns the argument itself and ignores this instance.
     */
    IgaUserAnnotationCollection _fromOuter(IgaUserAnnotationCollection _self)
    {
        return _self;
    }
}
