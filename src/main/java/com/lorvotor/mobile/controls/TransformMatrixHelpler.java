/*
 * Converts transform objects into 2D affine matrices and works on them. Points are treated as row
 * vectors (x' = M11·x + M21·y + OffsetX), so affineMultiply(a, b) means "apply a, then b".
 * coerceToMatrix sends each transform type to getAffineTransformation and composes groups
 * recursively. The extract and interpolate methods break a matrix into rotation, scale and
 * translation parts and rebuild it from them.
 */
package com.lorvotor.mobile.controls;

class TransformMatrixHelpler
{
    
    /**
     * Checks the item type in a fixed order: MatrixTransform, ScaleTransform, RotateTransform,
     * TranslateTransform, TransformGroup. Any other item is cast directly to Matrix and throws
     * ClassCastException if it is not one.
     */
    public static Matrix coerceToMatrix(Object item)
    {
        Matrix m;
        
        if (Caster.dynamicCast(item, MatrixTransform.class) != null)
        {
            MatrixTransform t = (MatrixTransform)item;
            
            m = t.getMatrix();
            return m;
        }
        else
        {
            if (Caster.dynamicCast(item, ScaleTransform.class) != null)
            {
                ScaleTransform t = (ScaleTransform)item;
                
                // Scale is applied about the origin, with no rotation and no offset.
                m = getAffineTransformation(0, t.getScaleX(), t.getScaleY(),new Point(0,0));
                return m;
            }
            else
            {
                if (Caster.dynamicCast(item, RotateTransform.class) != null)
                {
                    RotateTransform t = (RotateTransform)item;
                    double ox, oy;
                    // A NaN center falls back to 0 on that axis, so the rotation then turns about
                    // the origin.
                    if (!Double.isNaN(t.getCenterX()))
                    {
                        ox = t.getCenterX();
                    }
                    else
                    {
                        ox = 0;
                    }
                    
                    if (!Double.isNaN(t.getCenterY()))
                    {
                        oy = t.getCenterY();
                    }
                    else
                    {
                        oy = 0;
                    }
                    
                    // Rotate about the center: move it to the origin, rotate, then move it back
                    m = getAffineTransformation(0, 1,1, new Point(-ox,-oy));
                    Matrix rot = getAffineTransformation(t.getAngle(),1,1, new Point(0,0));
                    
                    Matrix counter2 = getAffineTransformation(0, 1,1, new Point(ox, oy));
                    
                    // The order matters because of the apply-first-then convention. With center
                    // (10, 0) and angle 90, the point (10, 0) moves to (0, 0), stays there when
                    // rotated, and moves back to (10, 0), so the center stays fixed.
                    m = affineMultiply(m, rot);
                    m = affineMultiply(m, counter2);
                    return m;
                }
                else
                {
                    if (Caster.dynamicCast(item, TranslateTransform.class) != null)
                    {
                        TranslateTransform t = (TranslateTransform)item;
                        
                        m = getAffineTransformation(0, 1,1, new Point(t.getX(),t.getY()));
                        return m;
                    }
                    else
                    {
                        if (Caster.dynamicCast(item, TransformGroup.class) != null)
                        {
                            TransformGroup g = (TransformGroup)item;
                            
                            // Starts as the identity (M11 = M22 = 1, the rest left at their
                            // defaults) and is kept as is when the group has no children.
                            m = new Matrix();
                            m.setM11(1);
                            m.setM22(1);
                            
                            int i;
                            
                            if (g.getChildren().getCount() > 0)
                            {
                                // The recursive call lets groups nest; child 0 is applied first
                                // and each later child after it.
                                m = TransformMatrixHelpler.coerceToMatrix(g.getChildren().inner[0]);
                                for(i = 1; i < g.getChildren().getCount(); i++)
                                {
                                    m = affineMultiply(m, TransformMatrixHelpler.coerceToMatrix(g.getChildren().inner[i]));
                                }
                            }
                            return m;
                        }
                        else
                        {
                            m = (Matrix)item;
                            return m;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns the angle in degrees from atan2(M12, M11), in the range -180 to 180. For a matrix
     * built with a positive sx, this gives back the r passed to getAffineTransformation.
     */
    public static double affineExtractRotation(Matrix m)
    {
        return java.lang.Math.atan2(m.getM12(),m.getM11())*180/java.lang.Math.PI;
    }
    
    /**
     * Returns the length of the first row, so the sign is lost: sx = -1 with r = 0 reads back as
     * scale 1 and rotation 180.
     */
    public static double affineExtractScaleX(Matrix m)
    {
        return java.lang.Math.sqrt((m.getM11()*m.getM11())+(m.getM12()*m.getM12()));
    }
    
    public static double affineExtractScaleY(Matrix m)
    {
        return java.lang.Math.sqrt((m.getM21()*m.getM21())+(m.getM22()*m.getM22()));
    }
    
    /**
     * Treats the point as a row vector and adds the offsets last.
     */
    public static Point transformByMatrix(Matrix m, Point p)
    {
        double x = m.getM11()*p.getX() + m.getM21() *p.getY()+ m.getOffsetX();
        double y = m.getM12()*p.getX() + m.getM22() *p.getY()+ m.getOffsetY();
        return new Point(x,y);
    }
    
    public static Point affineExtractTranslation(Matrix m)
    {
        return new Point(m.getOffsetX(), m.getOffsetY());
    }
    
    public static Matrix affineMultiply(Matrix m0,Matrix m1)
    {
        Matrix newM = new Matrix();
        newM.setM11((m0.getM11()*m1.getM11())+(m0.getM12()*m1.getM21()));
        newM.setM12((m0.getM11()*m1.getM12())+(m0.getM12()*m1.getM22()));
        // The first matrix's offset is transformed by the second matrix's linear part before the
        // second offset is added; this is what makes m0 take effect before m1.
        newM.setOffsetX((m0.getOffsetX()*m1.getM11())+(m0.getOffsetY()*m1.getM21())+m1.getOffsetX());
        newM.setM21((m0.getM21()*m1.getM11())+(m0.getM22()*m1.getM21()));
        newM.setM22((m0.getM21()*m1.getM12())+(m0.getM22()*m1.getM22()));
        newM.setOffsetY((m0.getOffsetX()*m1.getM12())+(m0.getOffsetY()*m1.getM22())+m1.getOffsetY());
        return newM;
    }
    
    /**
     * Blends each component linearly, where p = 0 gives m0's parts and p = 1 gives m1's. For
     * example, p = 0.5 between rotations 0 and 90 gives 45. The result is always rebuilt from
     * rotation, two scales and an offset, so any shear in the inputs is not kept.
     */
    public static Matrix affineInterpolate(double p, Matrix m0, Matrix m1)
    {
        double r0,r1,sx0,sx1,sy0,sy1;
        r0 = affineExtractRotation(m0);
        r1 = affineExtractRotation(m1);
        sx0 = affineExtractScaleX(m0);
        sx1 = affineExtractScaleX(m1);
        sy0 = affineExtractScaleY(m0);
        sy1 = affineExtractScaleY(m1);
        Point p0,p1;
        p0 = affineExtractTranslation(m0);
        p1 = affineExtractTranslation(m1);
        double r = (r0 + (p * (r1 - r0)));
        double sx = (sx0 + (p * (sx1 - sx0)));
        double sy = (sy0 + (p * (sy1 - sy0)));
        double ox = (p0.getX() + (p * (p1.getX() - p0.getX())));
        double oy = (p0.getY() + (p * (p1.getY() - p0.getY())));
        Matrix m = getAffineTransformation(r,sx,sy, new Point(ox,oy));
        return m;        
    }
    
    public static Matrix getAffineTransformation(double r, double sx, double sy, Point p)
    {
        // The % keeps the sign of r, so -450 becomes -90; the degrees are then turned into
        // radians.
        double rot = (r%360);
        rot = rot*3.141592653589793/180;
        
        
        Matrix rm = new Matrix();
        double cos = java.lang.Math.cos(rot);
        double sin = java.lang.Math.sin(rot);
        // For example, r = 90, sx = 2, sy = 1 gives M11 ≈ 0, M12 = 2, M21 = -1, M22 ≈ 0. The
        // offset is set directly and is not rotated or scaled.
        rm.setM11(sx*cos);
        rm.setM12(sx*sin);
        rm.setM21(-sy*sin);
        rm.setM22(sy*cos);        
        rm.setOffsetX(p.getX());
        rm.setOffsetY(p.getY());        
        return rm;
        
    }
}
