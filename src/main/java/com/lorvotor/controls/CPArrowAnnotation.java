/*
 * Draws an arrow annotation: a line across the padded box from one corner to the opposite corner,
 * with a wedge-shaped head at its end. Which diagonal is used, and which way the head points,
 * depend on where endPoint lies relative to startPoint, so both must be set before draw runs.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

/**
 * Arrow annotation class
 */
public class CPArrowAnnotation extends CPAnnotationBase {

    public CPArrowAnnotation()
    {
        icon = EMIcons.icons().getArrowIcon();
        annotationType = AnnotationMode.ARROW;
        _descriptor = "Arrow Annotation";
        this.padding = 20;

    }

    @Override
    public CPSize getMinimumSize()
    {
        // Each side needs padding on both edges plus the widest stroke; with padding 20 that is 40
        // plus MAX_STROKE_THICKNESS.
        return new CPSize(padding * 2 + CPAnnotationView.MAX_STROKE_THICKNESS, padding * 2 + CPAnnotationView.MAX_STROKE_THICKNESS);
    }

    @Override
    public void draw(Canvas canvas, int width, int height, Object tag) {
        if (getIgnoreDraw())
            return;

        final float halfStroke = CPAnnotationView.MAX_STROKE_THICKNESS / 2;

        final float paddingMix = padding + halfStroke;

        // Insetting by padding plus half a stroke keeps the thickest stroke inside the view; the
        // rect's width and height fields are read below as the far corner's coordinates.
        CPRect drawRect = new CPRect(paddingMix, paddingMix, width - halfStroke - padding, height - halfStroke - padding);


        float x1 = drawRect.x;
        float y1 = drawRect.y;
        float x2 = drawRect.width;
        float y2 = drawRect.height;

        final int smallSize = strokeThickness + (int)(padding * 2);


        int a = width - smallSize;
        int b = height - smallSize;

        final double c = Math.sqrt((a * a) + (b * b));

        // Angle of the diagonal from the horizontal, between zero and a right angle; the default
        // direction is top-left to bottom-right, also used when the points are level on either
        // axis.
        _angle = Math.acos((width - smallSize) / c);

        if (endPoint.x > startPoint.x && endPoint.y < startPoint.y) {
            y1 = drawRect.height;
            x2 = drawRect.width;
            y2 = drawRect.y;
            _angle = 2 * Math.PI - _angle;
        } else if (endPoint.x < startPoint.x && endPoint.y > startPoint.y) {
            x1 = drawRect.width;
            x2 = drawRect.x;
            y2 = drawRect.height;
            _angle = Math.PI - _angle;
        } else if (endPoint.x < startPoint.x && endPoint.y < startPoint.y) {
            x1 = drawRect.width;
            y1 = drawRect.height;
            x2 = drawRect.x;
            y2 = drawRect.y;
            _angle = Math.PI + _angle;
        }


        float dx = x2 - x1;
        float dy = y2 - y1;
        float dOverD = (float) Math.sqrt((dx * dx) + (dy * dy));

        // Dividing dx and dy by the length gives a unit vector, so the line stops one unit short
        // of the tip.
        this.visual.drawLine(canvas, x1, y1, x2 - (dx / dOverD), y2- dy / dOverD, resolveLineColor(), strokeThickness);


        float thickness = strokeThickness * 5;
        double newAngle = _angle * 180/Math.PI;

        // Turning the angle 180 degrees aims the 45-degree wedge back along the line; a 45 degree
        // line gets a slice from 202.5 to 247.5 degrees.
        if (newAngle <= 180) {
            newAngle += 180;
        } else {
            newAngle -= 180;
        }
        // create the pie with the thickness and padding
        this.visual.drawSlice(canvas, x2 - thickness/2, y2 - thickness/2, thickness, thickness, (float)(newAngle - 22.5), (float)(newAngle + 22.5), 0 , 1, stroke, stroke, strokeThickness);

        super.draw(canvas, a, b, tag);
    }
}
