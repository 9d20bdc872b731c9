/*
 * Adds an annotation-breadth member path on top of the point annotation layer wrapper. It
 * overrides the implementation factory to build a DataAnnotationBandLayer and casts the inherited
 * implementation back to that type for access.
 */
package com.lorvotor.mobile.controls;

public class IgaDataAnnotationBandLayer extends IgaDataAnnotationPointLayer {
    
    public IgaDataAnnotationBandLayer()	
    {
    	super();
    }
    protected DataAnnotationBandLayer createImplementation()
    {
        return new DataAnnotationBandLayer();
    }
    protected DataAnnotationBandLayer getDataAnnotationBandLayer_i()
    {
        // Throws ClassCastException if _implementation was replaced with an object that is not a
        // DataAnnotationBandLayer.
        return (DataAnnotationBandLayer)_implementation;
    }
    
    public String getAnnotationBreadthMemberPath()
    {
        return getDataAnnotationBandLayer_i().getAnnotationBreadthMemberPath();
        
		
    }
    public void setAnnotationBreadthMemberPath(String value)
    {
        getDataAnnotationBandLayer_i().setAnnotationBreadthMemberPath(value);
    }
    
}
