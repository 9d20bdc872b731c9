/*
 * Draws a vector icon built from path commands onto an Android canvas, inside the model's bounds
 * minus padding, scaled, optionally clipped and rotated, then filled and/or stroked.
 * onModelUpdated copies the padding, rotation, colors and drawing from an XPlatDrawingModel, but
 * only for properties the model marks dirty. draw then reads that cached state each frame. Icons
 * are looked up in a dictionary passed in from outside, so several presenters given the same map
 * reuse one PathIcon per drawing and variant.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.HashMap;

class IconDrawingViewModelPresenter extends DrawingViewModelPresenter
{
	/**
	 * Padding is cached from the model and shrinks the drawing area on every side before scaling.
	 */
	private double paddingLeft;
	private double paddingRight;
	private double paddingTop;
	private double paddingBottom;
	/**
	 * Null until a drawing is set; draw returns early while it is null.
	 */
	public PathIcon icon;
	public int stroke;
	public boolean hasStroke;
	public int fill;
	public boolean hasFill;
	private float rotation;
	
	/**
	 * The dictionary is kept by reference and written to by getOrCreateIcon, so every presenter
	 * built with the same map shares its cached icons.
	 */
	public IconDrawingViewModelPresenter(HashMap drawingDictionary)
	{
		_sharedDrawingDictionary = drawingDictionary;
	}
	
	private HashMap  _sharedDrawingDictionary;
	
	@Override
	public void draw(DrawingViewBase vb, Canvas canvas, float horizontalOffset, float verticalOffset, float zoomFactorX, float zoomFactorY)
	{
		// Converts model coordinates into canvas coordinates by adding padding and subtracting the
		// scroll offset, e.g. x=100, paddingLeft=4, horizontalOffset=30 gives 74.
		float x = (float)(this.x + this.paddingLeft - horizontalOffset);
		float y = (float)(this.y + this.paddingTop - verticalOffset);
		float w = (float)(this.width - (this.paddingLeft + this.paddingRight));
		float h = (float)(this.height - (this.paddingTop + this.paddingBottom));
		
		if (icon == null)
			return;
		// Scales path coordinates by the width left after padding, e.g. w=48 and divider=24 give
		// scale 2, so a path point (12, 6) lands at (x+24, y+12).
		float scale = w / icon.divider;
		// Clipping and rotation both change canvas state, so the canvas is saved only when either
		// applies and restored at the end, keeping later drawing unaffected.
		boolean needToSave = this.rotation != 0 || this.hasClip;
		
		if (needToSave)
            vb.saveCanvas(canvas);
		
		if (this.hasClip)
            vb.clipCanvas(canvas, x + this.clipLeft, y + this.clipTop,
            		(w - (this.clipLeft + this.clipRight)), h - (this.clipTop + this.clipBottom));
		
		// Rotates about the icon's centre: move the origin to the centre, rotate, then move it
		// back.
		if (this.rotation != 0)
        {
            float centerX = (float)(x + w / 2d);
            float centerY = (float)(y + h / 2d);
            
            vb.translateCanvas(canvas, centerX, centerY);
            vb.rotateCanvas(canvas, this.rotation);
            vb.translateCanvas(canvas, -centerX, -centerY);
        }
		
		ArrayList<PathIconPart> parts = icon.parts;
        PathIconPart part;
        ArrayList<PathCommand> commands;
        PathCommand t;
        for(int j =0; j < parts.size(); j++)
        {
            part = parts.get(j);

            commands = part.commands;
            // The path is reset for each part, so each part is filled or stroked on its own and
            // does not carry over commands from earlier parts.
            vb.resetPath(canvas);
            for (int k = 0; k < commands.size(); k++)
            {
                t = commands.get(k);
                switch (t.commandType)
                {
                    case MOVE:
                    vb.moveTo(canvas, t.values[0] * scale + x, t.values[1] * scale + y);
                    break;
                    case LINE:
                    vb.lineTo(canvas, t.values[0] * scale + x, t.values[1] * scale + y);
                    break;
                    case CURVE:
                    vb.cubicTo(canvas,
                            x + t.values[0] * scale, 
                            y + t.values[1] * scale, 
                            x + t.values[2] * scale,
                            y + t.values[3] * scale, 
                            x + t.values[4] * scale, 
                            y + t.values[5] * scale);
                    break;
                    case END:
                    vb.closePath(canvas);
                    break;
                }
            }
            // The fill is drawn before the stroke, so the outline sits on top of the filled area.
            if (this.hasFill)
            {
                vb.fillShape(canvas, fill, 0, 0);
            }
            if (this.hasStroke)
            {
                // The stroke width is one unit passed through densifyDontScale, and the cap and
                // join come from the part.
                vb.fillShape(canvas, 0, stroke, NativeUIUtility.utility().densifyDontScale(1), part.strokeCap, part.strokeJoin);
            }
        }
        
        // Matches the conditional save above, so the save and restore calls stay paired.
        if (needToSave) 
        	vb.restoreCanvas(canvas);
		
	}
	
	/**
	 * Runs the base update first, then ORs in its own changes, so the result is true if either
	 * level applied anything.
	 */
	@Override
    protected boolean onModelUpdated(XPlatModelBase model)
    {
        boolean updated = false;
        updated = super.onModelUpdated(model);

        XPlatDrawingModel m = (XPlatDrawingModel)model;

        // Any one dirty padding side refreshes all four, which keeps them consistent.
        if (model.isDirtyById(XPlatDrawingModel.paddingLeftPropertyId) || model.isDirtyById(XPlatDrawingModel.paddingRightPropertyId)
            || model.isDirtyById(XPlatDrawingModel.paddingTopPropertyId) || model.isDirtyById(XPlatDrawingModel.paddingBottomPropertyId))
        {
            this.paddingLeft = m.getPaddingLeft();
            this.paddingRight = m.getPaddingRight();
            this.paddingTop = m.getPaddingTop();
            this.paddingBottom = m.getPaddingBottom();
            updated = true;
        }

        if (model.isDirtyById(XPlatDrawingModel.rotationPropertyId))
        {
        	this.rotation = (float)m.getRotation();
            updated = true;
        }

        // The icon is rebuilt whenever the stroke, fill or drawing changes, because whether a
        // stroke exists decides which cached variant (outline or filled) is used.
        if (model.isDirtyById(XPlatDrawingModel.strokePropertyId) || model.isDirtyById(XPlatDrawingModel.fillPropertyId) ||
            m.isDirtyById(XPlatDrawingModel.drawingPropertyId))
        {

            this.hasStroke = m.getStroke() != null;
            this.hasFill = m.getFill() != null;
            // Colors are converted only when present. When one is removed, its old int stays in
            // place but is ignored because its has-flag is false.
            if (this.hasFill) this.fill = XPlatformUtility.getColor(m.getFill());
            if (this.hasStroke) this.stroke = XPlatformUtility.getColor(m.getStroke());
            this.icon = getOrCreateIcon(m.getDrawing(), this.hasStroke);
            updated = true;
        }
        return updated;
    }
	
    /**
     * Returns null for a null drawing. Otherwise it returns the cached icon for this path data and
     * variant, creating and storing one on first use.
     */
    private PathIcon getOrCreateIcon(XPlatDrawingData d, boolean outline)
    {
        if(d == null)
        {
            return null;
        }
        // Outline and filled variants of the same path are cached separately
        String key = d.getData() + (outline ? "o" : "f");
        PathIcon icon;
        if(NativeDictionaryUtility.containsKey(_sharedDrawingDictionary, key))
        {
            icon = (PathIcon)_sharedDrawingDictionary.get(key);
        }
        else
        {
            ArrayList<PathIconPart> parts = new ArrayList<PathIconPart>();
            // Each icon has exactly one part, using the whole path data with round caps and joins
            // and the outline flag of the variant.
            parts.add(new PathIconPart(0, outline, CPStrokeCap.ROUND, CPStrokeJoin.ROUND, d.getData()));
            // The icon is sized from the drawing's width, truncated to an int.
            icon = new PathIcon(0, (int)d.getWidth(), parts);
            _sharedDrawingDictionary.put(key, icon);
        }
        return icon;
    }
	
}
