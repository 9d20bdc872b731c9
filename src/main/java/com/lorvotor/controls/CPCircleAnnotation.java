/*
 * Sets up the annotation with the oval icon and CIRCLE mode. draw fills the shape with the fill
 * colour at the fill opacity, strokes it, and then lets the base class draw.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

/**
 * Annotation that draws an ellipse filling its bounds.
 */
public class CPCircleAnnotation extends CPAnnotationBase
{
    public CPCircleAnnotation()
    {
        this.icon = EMIcons.icons().getOvalIcon();
        this.annotationType = AnnotationMode.CIRCLE;
        this._descriptor = "Circle Annotation";
    }
    
    @Override
    public void draw(Canvas context, int width, int height, Object debugInfoDelegate)
    {
        // When drawing is ignored, the base class's drawing is skipped as well.
        if (this.getIgnoreDraw())
            return;
        this.visual.drawEllipse(context, 0.0f, 0.0f, width, height, ColorUtility.applyAlphaToColor(this.getFillOpacity(), this.fill), this.stroke, this.strokeThickness);
        super.draw(context, width, height, debugInfoDelegate);
    }
}
