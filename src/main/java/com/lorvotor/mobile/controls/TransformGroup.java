/*
 * Groups transforms into one list; coerceToMatrix composes the children in list order.
 */
package com.lorvotor.mobile.controls;

class TransformGroup extends Transform
{
    public TransformGroup()
    {
        super();
        // A new group starts with an empty collection, which coerceToMatrix treats as the identity
        // matrix.
        setChildren(new TransformCollection());
    }
    
    private TransformCollection _children;
    public TransformCollection setChildren(TransformCollection value)
    {
        _children = value;
        return value;
    }
    
    public TransformCollection getChildren()
    {
        return _children;
    }
}
