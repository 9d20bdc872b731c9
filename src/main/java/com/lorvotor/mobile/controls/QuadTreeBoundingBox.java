package com.lorvotor.mobile.controls;

/**
 * Axis-aligned box stored as a center and half extents.
 */
class QuadTreeBoundingBox
{
    public double centerX;
    
    public double centerY;
    
    public double halfWidth;
    
    public double halfHeight;
    
    /** 
     
     @param bbox  the bounding box to compare the current box to.
     @return true if the two bounding boxes overlap (taking edges into account)
    */
    public boolean intersect(QuadTreeBoundingBox bbox)
    {
        // Strict comparisons, so boxes that only share an edge or corner still count as
        // intersecting.
        if (centerX + halfWidth < bbox.centerX - bbox.halfWidth) return false;
        if (centerY + halfHeight < bbox.centerY - bbox.halfHeight) return false;
        if (centerX - halfWidth > bbox.centerX + bbox.halfWidth) return false;
        if (centerY - halfHeight > bbox.centerY + bbox.halfHeight) return false;
        return true;
    }
    
    /** 
     figure out how much overlap this bbox has with another
     
     @param bbox 
     @return 
    */
    public double insersectionArea(QuadTreeBoundingBox bbox)
    {
        double l1 = centerX - halfWidth;
        double r1 = centerX + halfWidth;
        double b1 = centerY - halfHeight;
        double t1 = centerY + halfHeight;
        double l2 = bbox.centerX - bbox.halfWidth;
        double r2 = bbox.centerX + bbox.halfWidth;
        double b2 = bbox.centerY - bbox.halfHeight;
        double t2 = bbox.centerY + bbox.halfHeight;
        
        // Example: a box centered at (0, 0) and one at (1, 1), both with half extents 1, overlap
        // from 0 to 1 on each axis, giving 1.
        double left   = Math.max(l1 , l2);
         double right  = Math.min(r1 , r2);   
   double bottom = Math.max(b1, b2);
   double top    = Math.min(t1, t2);
        double intersection = Math.max(0.0, right-left)*Math.max(0.0, top-bottom);	
        
        return intersection;
    }
    
    /** 
     arbitrary data associated with this bounding box.
    */
    public Object data;
}
