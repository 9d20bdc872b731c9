/*
 * Holds the position, size, kind and fill colour of the small marker drawn beside an indicator's
 * variation label, and paints it through the ChartCanvasView it is given. Callers set the public
 * fields and then call draw; x and y are the top-left of a square box whose side is shapeSize.
 * CIRCLE, the four arrows and DASH are drawn, and any other shape value draws nothing.
 */
package com.lorvotor.mobilechart;

import android.graphics.Canvas;

public class RPIndicatorShapeInstruction {
    
    /**
     * @hide
     * 
     */ 
    public float x;

    /**
     * @hide
     * 
     */ 
    public float y;

    /**
     * @hide
     * 
     */ 
    public float shapeSize;

    /**
     * @hide
     * 
     */ 
    public GaugeShape shape;

    /**
     * @hide
     * 
     */ 
    public int fillColor;


    public void draw(ChartCanvasView provider, Canvas canvasRef)
    {   

        // draw shape, e.g circle etc
        if (this.shape == GaugeShape.CIRCLE)
        {     
            // The circle fills the box, with radius half the size and its centre offset by the
            // radius, e.g. x 10 and size 12 give centre x 16 and radius 6.
            float r = this.shapeSize / 2.0f;
            
            provider.drawCircle(canvasRef, this.x + r, this.y + r, r, fillColor, 0, 0f);
        }
        else if (this.shape == GaugeShape.ARROW_UP || this.shape == GaugeShape.ARROW_DOWN || this.shape == GaugeShape.ARROW_LEFT || this.shape == GaugeShape.ARROW_RIGHT)
        {  
            drawArrow(provider, canvasRef);
        }   
        else if (this.shape == GaugeShape.DASH)
        {
            float xx[] = new float[4];
            float yy[] = new float[4];
            
            float size = this.shapeSize;
            float x = this.x;
            float y = this.y;

            xx[0] = x;
            yy[0] = y;

            xx[1] = x + size;
            yy[1] = y;

            xx[2] = size + x;
            // The dash is a full-width bar whose height is 30% of the size truncated to a whole
            // number, e.g. size 10 gives 3 and size 3 gives 0.
            yy[2] = y + (int)(size * 0.3);

            xx[3] = x;
            yy[3] = yy[2];

            provider.drawCustomShape(canvasRef, xx, yy, true, fillColor, 0, 0f);
        }
    }

    private void drawArrow(ChartCanvasView provider, Canvas canvasRef)
    {
        float[] xxA = new float[3];
        float[] yyA = new float[3];
        
        // Each arrow is an equilateral triangle with side shapeSize, so its depth is √3/2 of that,
        // e.g. about 8.66 for size 10. Up and down arrows are shapeSize wide and that deep from y;
        // left and right arrows swap the two.
        float height = (float)(Math.sqrt(3) * this.shapeSize / 2.0);

        if (this.shape == GaugeShape.ARROW_UP)
        {
            float x = this.x;
            xxA[0] = x + this.shapeSize / 2.0f;
            yyA[0] = this.y;

            xxA[1] = x;
            yyA[1] = this.y + height;

            xxA[2] = x + this.shapeSize;
            yyA[2] = this.y + height;
        }
        else if (this.shape == GaugeShape.ARROW_DOWN)
        {
            float x = this.x;
            xxA[0] = x;
            yyA[0] = this.y;

            xxA[1] = x + this.shapeSize;
            yyA[1] = this.y;

            xxA[2] = x + this.shapeSize / 2.0f;
            yyA[2] = this.y + height;
        }
        else if (this.shape == GaugeShape.ARROW_LEFT)
        {
            float y = this.y;
            xxA[0] = this.x;
            yyA[0] = y + this.shapeSize / 2.0f;

            xxA[1] = this.x + height;
            yyA[1] = y;

            xxA[2] = this.x + height;
            yyA[2] = y + this.shapeSize;
        }
        else if (this.shape == GaugeShape.ARROW_RIGHT)
        {
            float y = this.y;
            xxA[0] = this.x;
            yyA[0] = y;

            xxA[1] = this.x;
            yyA[1] = y + this.shapeSize;

            xxA[2] = this.x + height;
            yyA[2] = y + this.shapeSize / 2.0f;
        }
        
        provider.drawCustomShape(canvasRef, xxA, yyA, true, fillColor, 0, 0f);
    }

}
