/*
 * Creates a new DataAnnotationRectLayer in createImplementation, which the inherited accessors
 * then reach by casting _implementation.
 */
package com.lorvotor.mobile.controls;

public class IgaDataAnnotationRectLayer extends IgaDataAnnotationPointLayer 
{
    @Override
    protected DataAnnotationRectLayer createImplementation()
    {
        return new DataAnnotationRectLayer();
    }

    protected DataAnnotationRectLayer getDataAnnotationRectLayer_i()
    {
        return (DataAnnotationRectLayer)_implementation;
    }
}
