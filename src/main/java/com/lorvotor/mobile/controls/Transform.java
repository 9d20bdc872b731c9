/*
 * Serves as the common base type for the transforms that TransformMatrixHelpler turns into
 * matrices.
 */
package com.lorvotor.mobile.controls;

abstract class Transform extends DependencyObject
{
    
    
    public Transform()
    {
        super();
    }
}
