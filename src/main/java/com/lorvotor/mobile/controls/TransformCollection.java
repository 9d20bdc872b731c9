/*
 * Holds an ordered list of Transform items for a TransformGroup.
 */
package com.lorvotor.mobile.controls;

class TransformCollection extends List__1<Transform>
{
    public TransformCollection()
    {
        super(new TypeInfo(Transform.class));
        setSpecialCase(true);
    }
}
