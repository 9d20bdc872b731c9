/*
 * Provides a canvas drawing toolkit for a view: subclasses override resolveDrawingInfo to build
 * per-render data and draw to paint it, while the helpers here turn coordinates and colors into
 * Android Canvas calls. A size change seen in onMeasure triggers render, which stores the size and
 * the resolved info and invalidates the view; dispatchDraw then passes that info to draw after the
 * children are drawn. render(width, height, info) runs the same draw into an offscreen bitmap
 * instead. All helpers share one Paint and one Path, so settings such as antialiasing, stroke cap,
 * typeface and text size carry over from one call to the next. Free-form shapes are built with
 * resetPath, moveTo, lineTo, cubicTo and closePath and then painted with fillShape or
 * fillGradientShape; the draw* shape methods rebuild the shared path themselves.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;

public class DrawingViewBase extends CPViewBase {

    public DrawingViewBase() { this((String)null); }

    public DrawingViewBase(String contextId) {
        super(contextId);
    }

    
    /**
     * Snapshot made by the last render(boolean); while it is null, dispatchDraw draws nothing.
     */
    RenderInfo _ri = null;
    
    /**
     * Holds the view size at render time plus whatever resolveDrawingInfo returned, so draw
     * receives the same info on every redraw until the next render.
     */
    public class RenderInfo
    {
       int width, height;
       Object info;
    }
    
    /**
     * Shared by every helper; each one sets only the properties it needs, so anything it leaves
     * alone keeps the value from the previous call.
     */
    protected Paint _paint = new Paint();
    private Path _path = new Path();
    /**
     * Scratch bounds reused for arc and oval building, so no RectF is allocated per shape.
     */
    private RectF _pathRect = new RectF();
    boolean _isHidden = false;
    
    
    @Override
    public void setup()
    {
        super.setup();
        
        // Clearing the will-not-draw flag lets the framework run this view's draw pass, which is
        // what reaches dispatchDraw below.
        this.setWillNotDraw(false);    
    }
    
    /**
     * Hook for subclasses; the returned object is stored in RenderInfo and handed back to draw.
     * The default of null means draw gets null info.
     */
    public Object resolveDrawingInfo() {
        return null;        
    }
    /**
     * Rebuilds the snapshot from the current size and fresh drawing info on every call, then
     * invalidate schedules a redraw that picks it up in dispatchDraw.
     */
    public void render(boolean force) {
        int w = this.getWidth();
        int h = this.getHeight();
        
        // resolve all of the elements to drawing info.
        _ri = new RenderInfo();
        _ri.width = w;
        _ri.height = h;
        _ri.info = resolveDrawingInfo();
        invalidate();
    }
    
    /**
     * Draws off screen at the given size; the float sizes are truncated, so 99.9 gives a 99-pixel
     * bitmap. A size that truncates to 0 makes Bitmap.createBitmap throw.
     */
    public Bitmap render(float width, float height, Object info)
    {
        int ww = (int)width;
        int hh = (int)height;
        Bitmap bitmap = Bitmap.createBitmap(ww, hh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas, ww, hh, info);
        return bitmap;
    }
    
    /**
     * Last width and height from the measure specs; dispatchDraw uses them as the draw size and
     * clip.
     */
    int _prevW;
    int _prevH;
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {       
       int widthSize = MeasureSpec.getSize(widthMeasureSpec);
       int heightSize = MeasureSpec.getSize(heightMeasureSpec);
       // Re-renders only when the spec size changes, so repeated layout passes at the same size do
       // not rebuild the drawing info.
       if (_prevW != widthSize || _prevH != heightSize)
        {
           _prevW = widthSize;
           _prevH = heightSize;
           render(true);
        }
       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the custom drawing lands on top of them.
        super.dispatchDraw(canvas);        
        // Skips drawing until render has run and both sizes are positive, for example before the
        // first measure.
        if (_ri != null && _prevW > 0 && _prevH > 0)
        {            
            canvas.setDensity(1);
            canvas.clipRect(0, 0, _prevW, _prevH);
            // scale just above 1 before drawing
            canvas.scale(1.00001f, 1.00001f);
            draw(canvas, _prevW, _prevH, _ri.info);
        }
    }
    
    /**
     * Defaults to butt caps and miter joins.
     */
    public void fillShape(Canvas canvas, int fillColor, int strokeColor, float thickness)
    {
        fillShape(canvas, fillColor, strokeColor, thickness, CPStrokeCap.BUTT, CPStrokeJoin.MITER);
    }
    
    /**
     * Paints whatever is currently in the shared path. A color of 0 acts as "none": fill is
     * skipped when fillColor is 0, and stroke is skipped when strokeColor is 0 or thickness is not
     * positive. The stroke is drawn after the fill, so it covers the fill along the edge.
     */
    public void fillShape(Canvas canvas, int fillColor, int strokeColor, float thickness, CPStrokeCap strokeCap, CPStrokeJoin strokeJoin)
    {
        
        //fill the shape
        _paint.setAntiAlias(true);
        
        if(fillColor != 0){
            _paint.setColor(fillColor);
            _paint.setStyle(Paint.Style.FILL);

            canvas.drawPath(_path, _paint);
        }

        //stroke the shape
        if(strokeColor != 0 && thickness > 0){
        	// A cap or join value not matched here leaves the Paint's previous setting in place.
        	if(strokeCap == CPStrokeCap.BUTT)
        		_paint.setStrokeCap(Paint.Cap.BUTT);
        	else if(strokeCap == CPStrokeCap.ROUND)
        		_paint.setStrokeCap(Paint.Cap.ROUND);
        	else if(strokeCap == CPStrokeCap.SQUARE)
        		_paint.setStrokeCap(Paint.Cap.SQUARE);
        	
        	if(strokeJoin == CPStrokeJoin.BEVEL)
        		_paint.setStrokeJoin(Paint.Join.BEVEL);
        	else if(strokeJoin == CPStrokeJoin.MITER)
        		_paint.setStrokeJoin(Paint.Join.MITER);
        	else if(strokeJoin == CPStrokeJoin.ROUND)
        		_paint.setStrokeJoin(Paint.Join.ROUND);
        	
            _paint.setColor(strokeColor);
            _paint.setStrokeWidth(thickness);
            _paint.setStyle(Paint.Style.STROKE);

            canvas.drawPath(_path, _paint);
        }
    }

    /**
     * Fills the shared path with a linear gradient whose start and end points are percentages of
     * the given size; for width 200, start.x 0 and end.x 100 give x1 = 0 and x2 = 200.
     */
    public void fillGradientShape(Canvas canvas, CPLinearGradientBrush brush, float width, float height){
        _paint.setAntiAlias(true);
        _paint.setStyle(Paint.Style.FILL);

        float x1 = brush.start.x / 100f * width;
        float y1 = brush.start.y / 100f * height;
        float x2 = brush.end.x / 100f * width;
        float y2 = brush.end.y / 100f * height;

        // The stops list must have at least as many entries as the colors list, since each index
        // reads both.
        int size = brush.getColors().size();
        int[] colors = new int[size];
        float[] stops = new float[size];

        for(int i = 0; i < size; i++){
            colors[i] = (int)brush.getColors().get(i);
            // Stops are stored as percentages and converted to the 0 to 1 range Android expects,
            // so 50 becomes 0.5.
            stops[i] = (float)brush.getStops().get(i) / 100;
        }

        LinearGradient gradient = new LinearGradient(x1, y1, x2, y2, colors, stops, Shader.TileMode.CLAMP);
        _paint.setShader(gradient); 
        canvas.drawPath(_path, _paint);
        // Clearing the shader stops later solid fills on the shared Paint from reusing this
        // gradient.
        _paint.setShader(null);
    }
    
    /**
     * Scales the whole bitmap into a rectangle at the canvas origin with the given size.
     */
    public void drawImage(Canvas canvas, Bitmap image, float x, float y, float width, float height){
        canvas.drawBitmap(image, null, new Rect(0, 0, (int)width, (int)height), null);
    }

    /**
     * Builds a single segment in the shared path and strokes it with no fill.
     */
    public void drawLine(Canvas canvas, float x1, float y1, float x2, float y2, int drawColor, float lineThickness){
        saveCanvas(canvas);

        _path.reset();
        _path.moveTo(x1, y1);
        _path.lineTo(x2, y2);

        fillShape(canvas, 0, drawColor, lineThickness);

        restoreCanvas(canvas);
    }
    
    public void drawComplexLine(Canvas canvas, float x1, float y1, float x2, float y2, float x3, float y3, int drawColor, float lineThickness){
        saveCanvas(canvas);

        _path.reset();
        _path.moveTo(x1, y1);
        _path.lineTo(x2, y2);
        _path.lineTo(x3, y3);

        fillShape(canvas, 0, drawColor, lineThickness);

        restoreCanvas(canvas);
    }
    
    /**
     * Draws directly with the canvas rather than the shared path, so the path built by earlier
     * calls is left untouched.
     */
    public void drawRect(Canvas canvas, float x, float y, float width, float height, int color, int strokeColor, float lineThickness){
        saveCanvas(canvas);
        _paint.setAntiAlias(true);
    
        //fill rect
        if(color != 0){
            _paint.setColor(color);
            _paint.setStyle(Paint.Style.FILL);

            canvas.drawRect(x, y, x + width, y + height, _paint);
        }
    
        //stroke rect
        if(strokeColor != 0 && lineThickness > 0){
            _paint.setColor(strokeColor);
            _paint.setStrokeWidth(lineThickness);
            _paint.setStyle(Paint.Style.STROKE);

            // The stroke rectangle is inset by half the thickness so the stroke stays inside the
            // box; with thickness 4 it is drawn from x + 2, covering x to x + 4.
            float offset = lineThickness / 2;
            canvas.drawRect(x + offset, y + offset, x + width - offset, y + height - offset, _paint);
        }

        restoreCanvas(canvas);
    }

    /**
     * Unlike drawRect, the stroke here is not inset, so half of it extends outside the box.
     */
    public void drawRoundedRect(Canvas canvas, float x, float y, float width, float height, float cornerRad, int color, int strokeColor, float lineThickness){
        saveCanvas(canvas);

        _paint.setAntiAlias(true);

        if(color != 0){
            _paint.setColor(color);
            _paint.setStyle(Paint.Style.FILL);

            // The float overload of drawRoundRect exists only from API 21, so older devices get
            // the RectF form.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
                canvas.drawRoundRect(new RectF(x,y,x+width,y+height), cornerRad, cornerRad, _paint);
            else
                canvas.drawRoundRect(x,y,x+width,y+height,cornerRad,cornerRad, _paint);
        }

        if(strokeColor != 0 && lineThickness > 0){
            _paint.setColor(strokeColor);
            _paint.setStrokeWidth(lineThickness);
            _paint.setStyle(Paint.Style.STROKE);

            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
                canvas.drawRoundRect(new RectF(x,y,x+width,y+height), cornerRad, cornerRad, _paint);
            else
                canvas.drawRoundRect(x,y,x+width,y+height,cornerRad,cornerRad, _paint);
    }

    restoreCanvas(canvas);
}

/**
 * Does not set antialiasing itself; it keeps whatever the shared Paint was last set to.
 */
public void drawCircle(Canvas canvas, float x, float y, float radius, int fillColor, int strokeColor, float lineThickness){
    saveCanvas(canvas);
    
    if(fillColor != 0){
        _paint.setColor(fillColor);
        _paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, radius, _paint);
    }

    if(strokeColor != 0 && lineThickness > 0){
        _paint.setColor(strokeColor);
        _paint.setStrokeWidth(lineThickness);
        _paint.setStyle(Paint.Style.STROKE);

        canvas.drawCircle(x, y, radius, _paint);
    }

    restoreCanvas(canvas);
}

/**
 * The oval is inset by half the stroke width so the stroke stays inside the x1..x2 and y1..y2 box.
 */
public void drawEllipse(Canvas canvas, float x1, float y1, float x2, float y2, int fillColor, int strokeColor, float lineThickness){
    saveCanvas(canvas);

    _path.reset();

    float offset = lineThickness/2;
    _pathRect.left = x1 + offset;
    _pathRect.top = y1 + offset;
    _pathRect.right = x2 - offset;
    _pathRect.bottom = y2 - offset;
    // Sweeps just under a full turn and then closes the path to join the small gap.
    _path.arcTo(_pathRect, 0, 359.99f);
    _path.close();

    fillShape(canvas, fillColor, strokeColor, lineThickness);

    restoreCanvas(canvas);
}

/**
 * Builds a ring or pie segment: an outer arc from startAngle to endAngle, a line inward, and an
 * inner arc back. For a 200 by 100 box, radius is 50, so radiusRatio 1 gives an outer radius of 50
 * and innerRatio 0.5 an inner radius of 25; an innerRatio of 0 gives a plain wedge.
 */
public void drawSlice(Canvas canvas, float x, float y, float width, float height, float startAngle, float endAngle, float innerRatio, float radiusRatio, int fillColor, int strokeColor, float lineThickness){
     
    saveCanvas(canvas);

    float radius = Math.min(width, height)/2;
    float centerX = x + width/2;
    float centerY = y + height/2;

    float endRadians = CPMathUtility.convertDegreesToRadians(endAngle);
    // The remainder keeps the sweep within plus or minus 360 degrees, for example 30 to 400 gives
    // 10.
    float arcSweep = (endAngle - startAngle) % 360;
    float arcRadius = radius * innerRatio;
    float outerRadius = radius * radiusRatio;

    _path.reset();

    // outer arc from the start angle to the end angle
    _pathRect.left = centerX - outerRadius;
    _pathRect.right = centerX + outerRadius;
    _pathRect.top = centerY - outerRadius;
    _pathRect.bottom = centerY + outerRadius; 
    _path.arcTo(_pathRect, startAngle, arcSweep);

    _path.lineTo(CPMathUtility.translateX(centerX, arcRadius, endRadians),
         CPMathUtility.translateY(centerY, arcRadius, endRadians));
    
    // inner arc back to the start angle
    _pathRect.left = centerX - arcRadius;
    _pathRect.right = centerX + arcRadius;
    _pathRect.top = centerY - arcRadius;
    _pathRect.bottom = centerY + arcRadius;
     // Negating the sweep walks the inner arc back from the end angle to the start angle, so close
     // meets the outer arc's start.
     _path.arcTo(_pathRect, endAngle, -arcSweep);
     
     _path.close();

    fillShape(canvas, fillColor, strokeColor, lineThickness);

    restoreCanvas(canvas);
}

/**
 * Traces a five-pointed star starting at the top point (x, y minus radius): each pass adds an
 * outer point at radius and an inner point at length, half a step further round.
 */
public void drawPentagram(Canvas canvas, float x, float y, float radius, float length, int fillColor, int strokeColor, float lineThickness){
    saveCanvas(canvas);

    float starX = x;
    float starY = y - radius;

    _path.reset();
    _path.moveTo(starX, starY);

    // Angles are measured clockwise from straight up, since x uses sine and y uses minus cosine.
    double theta = 0;
    double thetaIncrement = 2 * Math.PI / 5;
    double alpha = thetaIncrement / 2;

    // Five passes give ten vertices; the first outer point lands on the start point, so it adds a
    // zero-length segment.
    for(int i = 0; i < 5; i++){
        float xPrime = (float)((x + radius * Math.sin(theta)));
        float yPrime = (float)((y - radius * Math.cos(theta)));

        float xDoublePrime = (float)((x + length * Math.sin(theta + alpha)));
        float yDoublePrime = (float)((y - length * Math.cos(theta + alpha)));

        _path.lineTo(xPrime, yPrime);
        _path.lineTo(xDoublePrime, yDoublePrime);

        theta += thetaIncrement;
    }

    _path.close();

    fillShape(canvas, fillColor, strokeColor, lineThickness);
    
    restoreCanvas(canvas);
}

/**
 * Measures the text with the given size and typeface, then places it so its horizontal middle
 * falls at x / 2, with the baseline at y / 2 plus a quarter of the font size.
 */
public void drawText(Canvas canvas, String text, float x, float y, int color, Typeface font, float fontSize){
    _paint.setSubpixelText(true);
    _paint.setColor(color);
	_paint.setStyle(Paint.Style.FILL);
	_paint.setTextSize(fontSize);
    _paint.setTypeface(font);
	
	float width = _paint.measureText(text);
	
	_paint.setAntiAlias(true);
	canvas.drawText(text, x / 2 - width / 2, y / 2 + fontSize / 4, _paint);
}

/**
 * Draws with its left edge at xPercent and its baseline three quarters of the way down a box of
 * the given height starting at yPercent.
 */
public void drawText(Canvas canvas, String text, float xPercent, float yPercent, float width, float height, int color, Typeface font, float fontSize){
    _paint.setSubpixelText(true);
    _paint.setColor(color);
	_paint.setStyle(Paint.Style.FILL);
	

    int fontSizeInt = (int)fontSize;
	// The font size is truncated to an int before being scaled, so 12.7 is treated as 12.
	float densifiedFontSize = NativeUIUtility.utility().densify(fontSizeInt);
	
	_paint.setTextSize(densifiedFontSize);
    _paint.setTypeface(font);
	
	_paint.setAntiAlias(true);
	canvas.drawText(text, xPercent, yPercent + 0.75f * height, _paint);   
}

float _measuredTextWidth;
float _measuredTextHeight;
/**
 * Stores the results in fields instead of returning them; call this and then read
 * getMeasuredTextWidth and getMeasuredTextHeight. The text must not be null, and this call changes
 * the shared Paint's size and typeface.
 */
public void measureText(String text, Typeface font, float fontSize){
    
	// a lone space is measured as a '|' so that it gets a width;
	// the '|' itself is never drawn.
	String measureStr = text;
	if (text.length() > 0)
	{
		if (" ".equals(text))
			measureStr = "|";
	}
	
    // The reported height is the scaled font size itself, not a value from font metrics.
    float densifiedFontSize = NativeUIUtility.utility().densify((int)fontSize);
	_paint.setTextSize(densifiedFontSize);
	_paint.setTypeface(font);

	_measuredTextWidth = _paint.measureText(measureStr);
	_measuredTextHeight = densifiedFontSize;

}

public float getMeasuredTextWidth(){
    return _measuredTextWidth;
}

public float getMeasuredTextHeight(){
    return _measuredTextHeight;
}

/**
 * Always returns 0.
 */
public float getTextBaseline(String text, Typeface font, float fontSize){
	return 0;    
}

public boolean getSupportsGlyphs(){return false;}
private float translateX(float x, float radius, float theta){
    return x + radius * (float)Math.cos(theta);
}

private float translateY(float y, float radius, float theta){
    return y + radius * (float)Math.sin(theta);
}

public void addShadow(Canvas canvas, int shadowColor, float depth, float blur, float spread){
	
}

/**
 * Each save must be matched by a restoreCanvas so rotations, translations and clips do not leak
 * into later drawing.
 */
public void saveCanvas(Canvas canvas){
    canvas.save();
}

public void restoreCanvas(Canvas canvas){
    canvas.restore();
}

/**
 * The canvas parameter is unused by this and the other path builders below; they all edit the
 * shared path that fillShape later paints.
 */
public void resetPath(Canvas canvas){
    _path.reset();
}

public void moveTo(Canvas canvas, float x, float y){
    _path.moveTo(x, y);
}

/**
 * Takes radians, because Canvas.rotate expects degrees; for example pi / 2 becomes 90.
 */
public void rotateCanvas(Canvas canvas, float rotation){
    canvas.rotate(convertRadiansToDegrees(rotation));
}

public void translateCanvas(Canvas canvas, float dx, float dy){
    canvas.translate(dx, dy);
}

public void lineTo(Canvas canvas, float x, float y){
    _path.lineTo(x, y);
}

public void cubicTo(Canvas canvas, float controlX1, float controlY1, float controlX2, float controlY2, float x, float y){
    _path.cubicTo(controlX1, controlY1, controlX2, controlY2, x, y);
}

public void closePath(Canvas canvas){
    _path.close();
}


/**
 * The clip stays in effect until the matching restoreCanvas.
 */
public void clipCanvas(Canvas canvas, float x, float y, float width, float height){
    canvas.clipRect(x, y ,x + width, y + height);
}

private float convertDegreesToRadians(float degrees){
    return degrees * ((float)Math.PI / 180f);
}

private float convertRadiansToDegrees(float radians){
    return radians / ((float)Math.PI / 180f);
}

/**
 * INVISIBLE keeps the view's layout space while hiding it.
 */
@Override
public void setIsHidden(boolean value)
{
    _isHidden = value;
    this.setVisibility(value ? View.INVISIBLE : View.VISIBLE);
}
@Override
public boolean getIsHidden() { return _isHidden; }

/**
 * Override point where subclasses paint; both dispatchDraw and the bitmap render call it with the
 * stored or supplied info.
 */
public void draw(Canvas canvas, int width, int height, Object info){

}

public void lock(){
}

public void unlock(){
}


/**
 * Closed four-sided shape through the given corners in order.
 */
public void drawCustomShape(Canvas canvas, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, int fillColor, int strokeColor, float lineThickness){
    canvas.save();

    _path.reset();

    _path.moveTo(x1, y1);
    _path.lineTo(x2, y2);
    _path.lineTo(x3, y3);
    _path.lineTo(x4, y4);
    _path.close();

    fillShape(canvas, fillColor, strokeColor, lineThickness);

    canvas.restore();
}

/**
 * The stroke pass runs first and the fill is drawn over it, so the fill covers the inner half of
 * the outline. The baseline is raised by the descent so descenders end at the bottom of the box.
 */
public void drawText(Canvas canvas, String text, float x, float y, float width, float height, int fillColor, int strokeColor, int strokeWidth, Typeface font, float fontSize){
    _paint.setSubpixelText(true);
    _paint.setTextSize(fontSize);
    _paint.setTypeface(font);
    _paint.setAntiAlias(true);

    Paint.FontMetrics fm = _paint.getFontMetrics();

    if(strokeWidth > 0){
        _paint.setColor(strokeColor);
        _paint.setStrokeWidth(strokeWidth);
        _paint.setStyle(Paint.Style.STROKE);
        canvas.drawText(text, x, y + height - fm.descent, _paint);
    }
        // The stroke width goes back to 0 so the width set for the outline does not stay on the
        // shared Paint.
        _paint.setColor(fillColor);
        _paint.setStrokeWidth(0);
        _paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, x, y + height - fm.descent, _paint);
}

/**
 * Here rotateAngle is passed straight to Canvas.rotate, so it is in degrees, unlike rotateCanvas,
 * which takes radians.
 */
public void drawText(Canvas canvas, float x, float y, float rotateAngle, String text, int color, float fontSize, Typeface font, float baseline){
    _paint.setSubpixelText(true);
    _paint.setColor(color);
    _paint.setStyle(Paint.Style.FILL);
    _paint.setTextSize(fontSize);
    _paint.setTypeface(font);

    _paint.setAntiAlias(true);
    Paint.FontMetrics fm = _paint.getFontMetrics();

    // The canvas is moved to (x, y) before rotating, so the text turns about that point rather
    // than the canvas origin.
    if(rotateAngle != 0){
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(rotateAngle);
        canvas.drawText(text, 0, baseline + 0 - fm.descent, _paint);
        canvas.restore();
    }
    else
        canvas.drawText(text, x, y + baseline - fm.descent, _paint);
}

/**
 * Both arrays need at least one entry, and yPoints must be at least as long as xPoints; an empty
 * array throws on the first index.
 */
public void drawCustomShape(Canvas canvas, float[] xPoints, float[] yPoints, boolean closeShape, int fillColor, int strokeColor, float strokeWidth){
    canvas.save();

    _path.reset();

    int length = xPoints.length;

    // The loop starts at index 0, so the first lineTo repeats the start point.
    _path.moveTo(xPoints[0], yPoints[0]);
    
    for(int i = 0; i < length; i++)
        _path.lineTo(xPoints[i], yPoints[i]);

    if(closeShape)
        _path.close();

    fillShape(canvas, fillColor, strokeColor, strokeWidth);

    canvas.restore();
}

/**
 * Builds a triangle from three vertices and then appends an arc of the circle around the center;
 * arcTo joins the last vertex to the arc's start with a straight line, and close returns to the
 * first vertex.
 */
public void drawCustomPolarShape(Canvas canvas, float centerX, float centerY, float verLeft, float verLeftY, float verRight, float verRightY, float verTop, float verTopY, float startPointX, float startPointY, float radius, float startAngle, float endAngle, int fillColor, int strokeColor, float strokeWidth){
    canvas.save();

    _pathRect.left = centerX - radius;
    _pathRect.top = centerY - radius;
    _pathRect.right = centerX + radius;
    _pathRect.bottom = centerY + radius;

    _path.reset();
    _path.moveTo(verLeft, verLeftY);
    _path.lineTo(verRight, verRightY);
    _path.lineTo(verTop, verTopY);

    // The sweep is endAngle minus startAngle in degrees, so 30 to 120 sweeps 90 clockwise.
    _path.arcTo(_pathRect, startAngle, endAngle - startAngle);
    _path.close();

    fillShape(canvas, fillColor, strokeColor, strokeWidth);

    canvas.restore();
}

/**
 * Like drawCustomPolarShape, but the first edge is a cubic curve from the first left vertex to the
 * right vertex before the line and the arc.
 */
public void drawSplineAreaWithCurvedBase(Canvas canvas, float centerX, float centerY, float verLeftX1, float verLeftY1, float verRightX, float verRightY, float controlX1, float controlY1, float controlX2, float controlY2, float verLeftX2, float verLeftY2, float startPointX, float startPointY, float radius, float startAngle, float endAngle, int fillColor, int strokeColor, float strokeWidth){
    canvas.save();

    _pathRect.left = centerX - radius;
    _pathRect.top = centerY - radius;
    _pathRect.right = centerX + radius;
    _pathRect.bottom = centerY + radius;
    
    _path.reset();
    _path.moveTo(verLeftX1, verLeftY1);
    _path.cubicTo(controlX1, controlY1, controlX2, controlY2, verRightX, verRightY);
    _path.lineTo(verLeftX2, verLeftY2);

    _path.arcTo(_pathRect, startAngle, endAngle - startAngle);
    _path.close();

    fillShape(canvas, fillColor, strokeColor, strokeWidth);

    canvas.restore();
}

/**
 * Strokes a single cubic curve with no fill.
 */
public void drawCurve(Canvas canvas, float verLeftX, float verLeftY, float verRightX, float verRightY, float control1X, float control1Y, float control2X, float control2Y, int strokeColor, float strokeWidth){
    saveCanvas(canvas);

    _path.reset();
    _path.moveTo(verLeftX, verLeftY);
    _path.cubicTo(control1X, control1Y, control2X, control2Y, verRightX, verRightY);

    fillShape(canvas, 0, strokeColor, strokeWidth);

    restoreCanvas(canvas);
}

/**
 * Two cubic edges linked by straight lines, ending back at the first left vertex before closing.
 */
public void drawCustomCurvedShape(Canvas canvas, float verLeftX1, float verLeftY1, float verRightX1, float verRightY1, float control1X1, float control1Y1, float control2X1, float control2Y1, float verLeftX2, float verLeftY2, float verRightX2, float verRightY2, float control1X2, float control1Y2, float control2X2, float control2Y2, int fillColor, int strokeColor, float strokeWidth){
    saveCanvas(canvas);

    _path.reset();
    _path.moveTo(verLeftX1, verLeftY1);
    _path.cubicTo(control1X1, control1Y1, control2X1, control2Y1, verRightX1, verRightY1);
    _path.lineTo(verLeftX2, verLeftY2);
    _path.cubicTo(control1X2, control1Y2, control2X2, control2Y2, verRightX2, verRightY2);
    _path.lineTo(verLeftX1, verLeftY1);

    _path.close();

    fillShape(canvas, fillColor, strokeColor, strokeWidth);

    restoreCanvas(canvas);
}

/**
 * Closed six-vertex outline visiting the left and right points of each pair in turn.
 */
public void drawCustomShape(Canvas canvas, float verLeftX1, float verLeftY1, float verRightX1, float verRightY1,  float verLeftX2, float verLeftY2, float verRightX2, float verRightY2,  float verLeftX3, float verLeftY3, float verRightX3, float verRightY3, int fillColor, int strokeColor, float strokeWidth){
    canvas.save();

    _path.reset();
    _path.moveTo(verLeftX1, verLeftY1);
    _path.lineTo(verRightX1, verRightY1);
    _path.lineTo(verLeftX2, verLeftY2);
    _path.lineTo(verRightX2, verRightY2);
    _path.lineTo(verLeftX3, verLeftY3);
    _path.lineTo(verRightX3, verRightY3);

    _path.close();

    fillShape(canvas, fillColor, strokeColor, strokeWidth);

    canvas.restore();
}

/**
 * Lays the characters along a circle, centered on rotateAngle in radians. Each character takes the
 * angle of a chord as long as its width, 2 * asin(width / (2 * radius)); a 10-pixel character on
 * radius 10 takes asin(0.5) * 2, about 1.047. A character wider than the diameter gives NaN.
 * flipText reverses the direction of travel and the glyph rotation.
 */
public void drawCenteredArcText(Canvas canvas, float centerX, float centerY, String text, float radius, float rotateAngle, int color, Typeface font, float fontSize, boolean flipText){
    int length = text.length();
    ArrayList<Float> characterAngles = new ArrayList<Float>();
    float inversionFactor = 1;

    if(flipText)
        inversionFactor = -1;

    // A quarter turn in radians, so each glyph is turned to lie along the circle rather than point
    // outward.
    float angleOffset = 1.5707963267948965579989817342720f * inversionFactor;
    float sweepAngle = 0f;

    // First pass measures every character to learn the total sweep before anything is drawn.
    for(int i = 0; i < length; i++){
        String pChar = String.valueOf(text.charAt(i));
    
        // Measure character
        measureText(pChar, font, fontSize);
    
        // Create relative angle for current character
        float currentRelativeAngle = (float)(2f * Math.asin(_measuredTextWidth / (2f * radius)));
    
        // Add angle
        characterAngles.add(currentRelativeAngle);
        sweepAngle += currentRelativeAngle;
    }
    // This dictates where the arc should start and half of total angle
    float arcStartAngle = rotateAngle - ((sweepAngle * inversionFactor) / 2);

    // Each character is drawn at the middle of its own slice, then the start moves to that slice's
    // far edge.
    float renderAngle;
    for(int j = 0; j < length; j++){
        String pChar = String.valueOf(text.charAt(j));
            
        // Correct for the inversion of the text
        renderAngle = arcStartAngle + (characterAngles.get(j) * inversionFactor) / 2;

        drawCenteredCharacter(canvas, centerX, centerY, pChar, radius, renderAngle,  color, font, fontSize, renderAngle + angleOffset);

        // Update start angle for next character
        arcStartAngle = renderAngle + (characterAngles.get(j) * inversionFactor) / 2;
    }
}

/**
 * Angles run counterclockwise from the right, because y is subtracted on a y-down canvas.
 * measureText is called first, so the glyph is drawn at the scaled font size.
 */
public void drawCenteredCharacter(Canvas canvas, float centerX, float centerY, String character, float radius, float relativeAngle, int color, Typeface font, float fontSize, float rotateAngle){
    // Build dial point
    float perimeterX = centerX + (float)Math.cos(relativeAngle) * radius;
    float perimeterY = centerY - radius * (float)Math.sin(relativeAngle);

    measureText(character, font, fontSize);

    // A separate Paint keeps the shared one from taking this color.
    Paint arcTextPaint = new Paint();
    arcTextPaint.setAntiAlias(true);
    arcTextPaint.setTextSize(_measuredTextHeight);
    arcTextPaint.setColor(color);
    arcTextPaint.setTypeface(font);

    canvas.save();
    canvas.translate(perimeterX, perimeterY);
    // rotateCanvas converts from radians, and the sign is flipped to match the counterclockwise
    // angle used above.
    rotateCanvas(canvas,-rotateAngle);
        // Moves the glyph left by half its width and down by half its height so it sits roughly
        // centered on the circle point.
        canvas.translate(-_measuredTextWidth/2, _measuredTextHeight/2);
    canvas.drawText(character, 0, 0, arcTextPaint);
    canvas.restore();
}

/**
 * innerRadius and outerRadius are ratios of radius; radius 50 with ratios 0.6 and 1 gives a ring
 * between 30 and 50.
 */
public void drawHollowCircle(Canvas canvas, float centerX, float centerY, float radius, float innerRadius, float outerRadius, int fillColor, int strokeColor, float strokeWidth){
    saveCanvas(canvas);

    _path.reset();
    // The two circles are wound in opposite directions, so under the default winding fill rule the
    // inner circle becomes a hole.
    _path.addCircle(centerX, centerY, radius * outerRadius, Path.Direction.CW);
    _path.addCircle(centerX, centerY, radius * innerRadius, Path.Direction.CCW);

    fillShape(canvas, fillColor, strokeColor, strokeWidth);

    restoreCanvas(canvas);
}
}
