/*
 * Draws a PathIcon's parts onto an Android Canvas, scaled to the view width and rotated about its
 * centre, with optional animated rotation and color shifts. resolveDrawingInfo copies the icon,
 * color, rotation, outline flag and desaturation into a PathIconRenderInfo; draw passes it to
 * drawIcon, which picks each part's color and calls drawPath to replay that part's commands. The
 * lighten/darken settings are read from the view's fields at draw time rather than from the
 * snapshot. Rotation animates through setRotation, tick and animationComplete, which share
 * _startDegrees, _targetDegrees and _animatingRotation.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import java.util.ArrayList;

public class PathIconView extends AnimatableDrawingView
{
	public PathIconView() { }

	public PathIconView(String contextId) { super(contextId); }

	
	public double desaturatePercent;
	
	public boolean outlineOnly;
	
	PathIcon _icon;
	
	int _color;
	
	float _startDegrees;
	
	float _targetDegrees;
	
	boolean _animatingRotation;
	
	public boolean hasIcon;
	
	/**
	 * Stores the converted value but returns the argument unchanged; getIconColor converts back,
	 * whereas setIntColor stores its value as given.
	 */
	public int setIconColor(int value)
	{
		_color = ColorUtility.convertToInt(value);
		return value;
	}
	
	public int getIconColor()
	{
		return ColorUtility.convertToNative(_color);
	}
	
	public void setRotation(float degrees, boolean animate)
	{
		if (animate)
		{
			// The start is the current angle, so a new animation begins from wherever a previous
			// one stopped.
			_startDegrees = _degrees;
			_targetDegrees = degrees;
			
			startWhereWeLeftOff();
			_animatingRotation = true;
		}
		else
		{
			_degrees = degrees;
			render(false);
		}
	}
	
	/**
	 * Sets the angle without redrawing; resolveDrawingInfo picks it up on the next render.
	 */
	protected void rotate(float degrees)
	{
		_degrees = degrees;
	}
	
	public void lightenOrDarkenIconColorByPercentage(boolean lighten, double percent)
	{
		_modifyColorPercentage = percent;
		_modifyColorByLighten = lighten;
		
		// A positive percentage keeps the stored color and drawing applies the shift. A
		// percentage of zero or less discards the current color and returns to the theme
		// foreground color.
		if (percent <= 0.0)
		{
			setIntColor((ThemeManager.theme().getForegroundColor().getColor()));
		}
	}
	
	private float _degrees;
	
	private boolean _modifyColorByLighten;
	
	/**
	 * Only positive values take effect, and drawIcon reads this field directly at draw time.
	 */
	private double _modifyColorPercentage;
	
	@Override
	public void tick(double interp)
	{
		if (_animatingRotation)
		{
			// Moves _degrees from the captured start toward the target by interp; when no rotation
			// is animating, the angle is left alone.
			_degrees = (float) CPMathUtility.transitionDouble(_startDegrees, _targetDegrees, interp);
		}
	}
	
	@Override
	public void animationComplete()
	{
		_animatingRotation = false;
	}
	
	public void setIntColor(int value)
	{
		_color = value;
	}

	private int _overrideStrokeWidth;

	/** The outline width in units; 0 keeps the default of 1. */
	public int setOverrideStrokeWidth(int value)
	{
		_overrideStrokeWidth = value;
		return value;
	}

	/**
	 * An override of 0 or less falls back to 1 unit before densifyDontScale is applied.
	 */
	private int resolveStrokeDensity()
	{
		return NativeUIUtility.utility().densifyDontScale(_overrideStrokeWidth > 0 ? _overrideStrokeWidth : 1);
	}

	private double _customDuration;

	/** The animation length in seconds; 0 keeps the theme's. */
	public double setCustomDuration(double value)
	{
		_customDuration = value;
		return value;
	}
	
	@Override
	public void setup()
	{
		super.setup();
		// Views start in outline mode with the theme foreground color until callers change them.
		outlineOnly = true;
		_color = ThemeManager.theme().getForegroundColor().getColor();
		
		this.setClipToBounds(false);
	}
	
	@Override
	public void draw(Canvas context, int width, int height, Object renderingInfo)
	{
		PathIconRenderInfo info = (PathIconRenderInfo) renderingInfo;
		
		if (info.icon != null)
		{
			drawIcon(context, info.icon, info.color, 0, 0, width, height, info.outlineOnly, info.rotationDegrees, info.desaturatePercent);
		}
	}

	protected void drawIcon(Canvas context, PathIcon icon, int color, float ox, float oy, float width, float height, boolean outlineOnly, float rotation, double desaturatePercent)
	{
		// Icon coordinates span divider units; with divider 24 and width 48 every coordinate
		// doubles. Height is not used, so the same scale applies vertically.
		float scale = width / icon.divider;
		// An info color of 0 falls back to the icon's own color.
		color = color == 0 ? icon.color : color;
		
		float cx = width / 2.0f;
		float cy = height / 2.0f;
		
		// Translating to the centre, rotating, then translating back pivots the rotation about the
		// view's centre instead of its top-left corner.
		this.translateCanvas(context, cx, cy);
		
		this.rotateCanvas(context, UIUtility.convertDegreesToRadians(rotation));
		
		this.translateCanvas(context, -cx, -cy);
		
		ArrayList parts = icon.parts;
		int pathCount = parts.size();
		int pathColor;
		
		for (int p = 0; p < pathCount; p++)
		{
			PathIconPart part = (PathIconPart) parts.get(p);
			
			// Fill-and-outline parts are drawn as a fill with fillColor then an outline with
			// color, without desaturation or the lighten/darken shift.
			if (part.fillAndOutline)
			{
				drawPath(context, ox, oy, width, height, scale, part, false, part.fillColor, part.gradient);
				drawPath(context, ox, oy, width, height, scale, part, true, part.color, part.gradient);
			}
			else
			{
				pathColor = part.color;
				// A part color of 0 means use the icon-level color.
				if (pathColor == 0)
				{
					pathColor = color;
				}
				
				if (desaturatePercent > 0.0)
				{
					pathColor = ColorUtility.desaturateColor(pathColor, desaturatePercent);
				}
				
				if (_modifyColorPercentage > 0.0)
				{
					if (_modifyColorByLighten)
					{
						pathColor = ColorUtility.lightenColor(pathColor, _modifyColorPercentage);
					}
					else
					{
						pathColor = ColorUtility.darkenColor(pathColor, _modifyColorPercentage);
					}
				}
				
				// A part marked outline-only is always stroked; otherwise the caller's outlineOnly
				// decides.
				drawPath(context, ox, oy, width, height, scale, part, part.outlineOnly ? true : outlineOnly, pathColor, part.gradient);
			}
		}
	}
	
	public void setIcon(PathIcon icon)
	{
		_icon = icon;
		hasIcon = _icon != null;
	}
	
	/**
	 * Replays one part's commands into the canvas path, scaling each coordinate and adding the
	 * origin, wrapped in saveCanvas and restoreCanvas.
	 */
	public void drawPath(Canvas context, float ox, float oy, float width, float height, float scale, PathIconPart part,
			boolean outlineOnly, int color, CPLinearGradientBrush gradient)
	{
		this.saveCanvas(context);
		
		this.resetPath(context);

		int length = part.commands.size();
		PathCommand pcommand;
		boolean skippedFilledDraw = false;
		
		for (int c = 0; c < length; c++)
		{
			pcommand = (PathCommand) part.commands.get(c);
			
			switch (pcommand.commandType)
			{
			case MOVE:
				this.moveTo(context, ox + pcommand.values[0] * scale, oy + pcommand.values[1] * scale);
				break;
			case LINE:
				this.lineTo(context, ox + pcommand.values[0] * scale, oy + pcommand.values[1] * scale);
				break;
			case CURVE:
				this.cubicTo(context, ox + pcommand.values[0] * scale, oy + pcommand.values[1] * scale,
						ox + pcommand.values[2] * scale, oy + pcommand.values[3] * scale,
						ox + pcommand.values[4] * scale, oy + pcommand.values[5] * scale);
				break;
			// Rectangles and circles are drawn at once as standalone shapes, using color as the
			// stroke when outlining and as the fill otherwise, and set skippedFilledDraw so the
			// path is not painted again at the end.
			case RECT:

				int strokeColor = 0;
				int fillColor = 0;
				int strokeDens = 0;

				if (outlineOnly)
				{
					strokeDens = resolveStrokeDensity();
					fillColor = 0;
					strokeColor = color;
				}
				else
				{
					fillColor = color;
					strokeColor = 0;
				}

				// values are x, y, width, height and two radii; the larger radius is passed as the
				// single corner radius, so 2 and 3 give 3 before scaling.
				float radius = Math.max(pcommand.values[4], pcommand.values[5]);
								
				this.drawRoundedRect(context, ox + pcommand.values[0] * scale, oy + pcommand.values[1] * scale, pcommand.values[2] * scale, pcommand.values[3] * scale, radius * scale, fillColor, strokeColor, strokeDens);
				
				skippedFilledDraw = true;
				break;
			case CIRCLE:
				
				int strokeColor2 = 0;
				int fillColor2 = 0;
				int strokeDens2 = 0;

				if (outlineOnly)
				{
					strokeDens2 = resolveStrokeDensity();
					fillColor2 = 0;
					strokeColor2 = color;
				}
				else
				{
					fillColor2 = color;
					strokeColor2 = 0;
				}
				
				this.drawCircle(context, ox + pcommand.values[0] * scale, oy + pcommand.values[1] * scale, pcommand.values[2] * scale, fillColor2, strokeColor2, strokeDens2);
				skippedFilledDraw = true;
				break;
			case END:
				this.closePath(context);
				break;
			// ARC and NONE commands are ignored when drawing.
			default:
				break;
			}
		}

		// Shadow, alpha and the final paint apply only when no rectangle or circle was drawn in
		// this part.
		if (!skippedFilledDraw)
		{
			if (part.hasShadow)
			{
				this.addShadow(context, part.shadowColor, ox + part.shadowX, oy + part.shadowY, part.blur);
			}
			
			if (part.colorAlpha != 0)
			{
				int alpha = (int) (part.colorAlpha * 255);
				color = ColorUtility.applyAlphaToColor(alpha, color);
			}
			
			// A gradient wins over both the outline and the fill color.
			if (gradient != null)
			{
				this.fillGradientShape(context, gradient, width, height);
			}
			else if (outlineOnly)
			{
				this.fillShape(context, 0, color, resolveStrokeDensity(), part.strokeCap, part.strokeJoin);
			}
			else
			{
				this.fillShape(context, color, 0, 0.0f);
			}
		}

		this.restoreCanvas(context);
	}
	
	@Override
	public Object resolveDrawingInfo()
	{
		PathIconRenderInfo info = new PathIconRenderInfo();
		
		info.icon = _icon;
		info.color = _color;
		info.rotationDegrees = _degrees;
		info.outlineOnly = outlineOnly;
		info.desaturatePercent = desaturatePercent;
		
		return info;
	}
	
	@Override
	public double animationDuration()
	{
		return (_customDuration > 0 ? _customDuration : ThemeManager.theme().getAnimationDuration()) * 1000.0;
	}

}
