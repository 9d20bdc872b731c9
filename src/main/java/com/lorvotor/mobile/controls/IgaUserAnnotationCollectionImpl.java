/*
 * Keeps IgaUserBaseAnnotation wrappers on the outer side and UserBaseAnnotation objects on the
 * inner side of a synced collection. _createInnerColl supplies three functions: a comparison that
 * matches a wrapper to an inner item through the wrapper's _implementation, a conversion that
 * unwraps outgoing items, and a conversion that finds or builds the wrapper for an inner item.
 */
package com.lorvotor.mobile.controls;

class IgaUserAnnotationCollectionImpl extends IgaCollection<IgaUserBaseAnnotation, UserBaseAnnotation>
{
    /* GENERAL */
    public IgaUserAnnotationCollectionImpl(IgaUserBaseAnnotation[] array)
    {
        // A null array yields an empty collection; each element is passed to add in order.
        if (array != null)
        {
            for (int i = 0; i < array.length; i++)
            {
                add(array[i]);
            }
        }
    }
    
    public IgaUserAnnotationCollectionImpl()
    {
        super();
    }
    
    @Override
    SyncableObservableCollection__2<IgaUserBaseAnnotation, UserBaseAnnotation> _createInnerColl()
    {
        SyncableObservableCollection__2<IgaUserBaseAnnotation, UserBaseAnnotation> newColl = new SyncableObservableCollection__2<IgaUserBaseAnnotation, UserBaseAnnotation>(new TypeInfo(IgaUserBaseAnnotation.class), new TypeInfo(UserBaseAnnotation.class));
        newColl.setCompare(new Func__3<IgaUserBaseAnnotation, UserBaseAnnotation, Boolean>()
        {
            @Override
            public Boolean invoke(IgaUserBaseAnnotation value, UserBaseAnnotation value1)
            {
                // For a non-null wrapper the inner object it wraps is compared, not the wrapper
                // itself, so a wrapper matches the inner annotation it stands for.
                if (value != null)
                {
                    return ObjectUtil.equalsStatic(value._implementation, value1);
                }
                // Reached only when value is null; the outcome then depends on value1 alone.
                return ObjectUtil.equalsStatic(value, value1);
            }
        });
        newColl.setCreateTo(new Func__2<IgaUserBaseAnnotation, UserBaseAnnotation>()
        {
            @Override
            public UserBaseAnnotation invoke(IgaUserBaseAnnotation value)
            {
                // A null wrapper maps to a null inner item rather than throwing.
                if (value == null)
                {
                    return null;
                }
                return value._implementation;
            }
        });
        newColl.setCreateFrom(new Func__2<UserBaseAnnotation, IgaUserBaseAnnotation>()
        {
            @Override
            public IgaUserBaseAnnotation invoke(UserBaseAnnotation value)
            {
                if (value == null)
                {
                    return null;
                }
                // Reuses the wrapper already linked to the inner annotation, so one annotation
                // keeps one wrapper. A wrapper made here by _createFromInternal is set as the
                // external object.
                IgaUserBaseAnnotation newObject = (IgaUserBaseAnnotation)value.getExternalObject();
                if (newObject == null)
                {
                    newObject = IgaUserBaseAnnotation._createFromInternal(value);
                    
                    // If _createFromInternal returns null, no link is stored and null is returned,
                    // so the next conversion of the same item calls it again.
                    if (newObject != null)
                    {
                        newObject._implementation = value;
                        value.setExternalObject(newObject);
                    }
                }
                return newObject;
            }
        });
        return newColl;
    }
}
