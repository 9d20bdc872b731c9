/*
 * Converts between a plain family of geometry and styling types and a matching Iga-prefixed
 * family, with from* methods going to the Iga side and to* methods coming back. Rects, points and
 * sizes copy their fields one to one, and styles reuse the brush converters for their fill and
 * stroke. Colors are four signed byte channels on the plain side and one packed Android ARGB int
 * on the Iga side. So every channel is masked with 0xFF before packing and cast back to byte after
 * unpacking. Every single-value converter returns null for null input.
 */
package com.lorvotor.mobile.controls;

class ComponentUtil {
	public static IgaRect fromRect(Rect value)	{
		if (value == null)
			return null;
		IgaRect rect = new IgaRect();
		rect.setLeft(value.getLeft());
		rect.setTop(value.getTop());
		rect.setWidth(value.getWidth());
		rect.setHeight(value.getHeight());
		return rect;
	}
	
	public static Rect toRect(IgaRect value)	{
		if (value == null)
			return null;
		Rect rect = new Rect();
		rect.setLeft(value.getLeft());
		rect.setTop(value.getTop());
		rect.setWidth(value.getWidth());
		rect.setHeight(value.getHeight());
		return rect;
	}
	
	public static IgaPoint fromPoint(Point value)	{
		if (value == null)
			return null;
		IgaPoint point = new IgaPoint();
		point.setX(value.getX());
		point.setY(value.getY());
		return point;
	}
	
	public static Point toPoint(IgaPoint value)	{
		if (value == null)
			return null;
		Point point = new Point();
		point.setX(value.getX());
		point.setY(value.getY());
		return point;
	}
	
	public static IgaStyle fromStyle(Style value)	{
		if (value == null)
			return null;
		IgaStyle style = new IgaStyle();
		style.setFill(fromBrush(value.getFill()));
		style.setStroke(fromBrush(value.getStroke()));
		style.setOpacity(value.getOpacity());
		style.setStrokeThickness(0, value.getStrokeThickness());
		return style;
	}
	
	public static Style toStyle(IgaStyle value)	{
		if (value == null)
			return null;
		Style style = new Style();
		style.setFill(toBrush(value.getFill()));
		style.setStroke(toBrush(value.getStroke()));
		style.setOpacity(value.getOpacity());
		style.setStrokeThickness(value.getStrokeThickness());
		return style;
	}
	
	/**
	 * Picks the Iga brush kind from the source's flags, testing isRadialGradient before
	 * isGradient, so a brush with both flags set becomes radial and one with neither becomes
	 * solid; the flag must match the runtime class because the value is then cast to that
	 * subclass.
	 */
	public static IgaBrush fromBrush(Brush value)	{
		if (value == null)
			return null;
		
		IgaBrush brush;
		if (value.isRadialGradient)	{
			brush = new IgaRadialGradientBrush();
			
			RadialGradientBrush gBrush = (RadialGradientBrush)value;
			
			// Center and radii are copied only when a custom direction is set; otherwise the new
			// brush keeps its own defaults.
			if (gBrush.useCustomDirection)	{
				((IgaRadialGradientBrush)brush).setCenterY(gBrush.centerY);
				((IgaRadialGradientBrush)brush).setCenterX(gBrush.centerX);
				((IgaRadialGradientBrush)brush).setRadiusX(gBrush.radiusX);
				((IgaRadialGradientBrush)brush).setRadiusY(gBrush.radiusY);
				((IgaRadialGradientBrush)brush).setUseCustomDirection(gBrush.useCustomDirection);
			}
			
			// Stops are appended in source order, each with its offset and a color packed from its
			// byte channels.
			for (int i = 0; i < gBrush.gradientStops.length; i++)	{
				GradientStop gStop = gBrush.gradientStops[i];
				IgaGradientStop gs = new IgaGradientStop();
				gs.setColor(
						android.graphics.Color.argb(gStop.getColor().getA() & 0xFF, gStop.getColor().getR() & 0xFF, gStop.getColor().getG() & 0xFF, gStop.getColor().getB() & 0xFF));
				gs.setOffset(gStop.offset);
				((IgaRadialGradientBrush)brush).getGradientStops().add(gs);
			}
		}
		else if (value.isGradient)	{
			brush = new IgaLinearGradientBrush();
			
			LinearGradientBrush gBrush = (LinearGradientBrush)value;
			
			// Same rule as the radial case: start and end points are copied only for a custom
			// direction.
			if (gBrush.useCustomDirection)	{
				((IgaLinearGradientBrush)brush).setStartY(gBrush.startY);
				((IgaLinearGradientBrush)brush).setStartX(gBrush.startX);
				((IgaLinearGradientBrush)brush).setEndX(gBrush.endX);
				((IgaLinearGradientBrush)brush).setEndY(gBrush.endY);
				((IgaLinearGradientBrush)brush).setUseCustomDirection(gBrush.useCustomDirection);
			}
			
			for (int i = 0; i < gBrush.gradientStops.length; i++)	{
				GradientStop gStop = gBrush.gradientStops[i];
				IgaGradientStop gs = new IgaGradientStop();
				gs.setColor(
						android.graphics.Color.argb(gStop.getColor().getA() & 0xFF, gStop.getColor().getR() & 0xFF, gStop.getColor().getG() & 0xFF, gStop.getColor().getB() & 0xFF));
				gs.setOffset(gStop.offset);
				((IgaLinearGradientBrush)brush).getGradientStops().add(gs);
			}
		}
		else	{
			// Solid case: the brush's single color is packed the same way as gradient stop colors.
			brush = new IgaSolidColorBrush();
			((IgaSolidColorBrush)brush).setColor(
					android.graphics.Color.argb(value.getColor().getA() & 0xFF, value.getColor().getR() & 0xFF, value.getColor().getG() & 0xFF, value.getColor().getB() & 0xFF));
		}
		
		return brush;
	}
	
	/**
	 * Dispatches on getBrushType; any type other than the two gradients is cast to
	 * IgaSolidColorBrush, so the value must be that class or the cast throws ClassCastException.
	 */
	public static Brush toBrush(IgaBrush value)	{
		if (value == null)
			return null;
		
		Brush brush;
		if (value.getBrushType().equals(IgaBrushType.RADIAL_GRADIENT))	{
			brush = new RadialGradientBrush();
			
			IgaRadialGradientBrush gBrush = (IgaRadialGradientBrush)value;
			
			if (gBrush.getUseCustomDirection())	{
				((RadialGradientBrush)brush).centerY = gBrush.getCenterY();
				((RadialGradientBrush)brush).centerX = gBrush.getCenterX();
				((RadialGradientBrush)brush).isAbsolute = false;
				((RadialGradientBrush)brush).radiusX = gBrush.getRadiusX();
				((RadialGradientBrush)brush).radiusY = gBrush.getRadiusY();
				((RadialGradientBrush)brush).useCustomDirection = gBrush.getUseCustomDirection();
			}
			
			// With no stops the gradient is dropped and a plain Brush with a transparent fill is
			// returned instead, so any direction set above is lost.
			if (gBrush.getGradientStops() == null || gBrush.getGradientStops().size() < 1)
				{
					Brush br = new Brush();
					br.setFill("transparent");
					return br; 
				}
			// Exactly one stop also degrades the gradient, to a solid Brush of that stop's color;
			// the list is non-null here because the previous test already returned on null.
			if (gBrush.getGradientStops() == null || gBrush.getGradientStops().size() < 2)
			{
				Brush br = new Brush();
				IgaGradientStop gs = gBrush.getGradientStops().get(0);
				Color c = new Color();
				// Each channel in 0..255 is narrowed to a signed byte, e.g. 200 becomes -56;
				// fromBrush's 0xFF mask turns it back into 200, so a round trip keeps the color.
				c.setA((byte)android.graphics.Color.alpha(gs.getColor()));
				c.setR((byte)android.graphics.Color.red(gs.getColor()));
				c.setG((byte)android.graphics.Color.green(gs.getColor()));
				c.setB((byte)android.graphics.Color.blue(gs.getColor()));
				br.setColor(c);
				return br;
			}
			
			// Two or more stops: the array is sized to the list and filled in list order, each
			// stop keeping its offset.
			GradientStop[] gS = new GradientStop[gBrush.getGradientStops().size()];
			
			for (int i = 0; i < gBrush.getGradientStops().size(); i++)	{
				IgaGradientStop gStop = gBrush.getGradientStops().get(i);
				GradientStop gs = new GradientStop();
				Color c = new Color();
				c.setA((byte)android.graphics.Color.alpha(gStop.getColor()));
				c.setR((byte)android.graphics.Color.red(gStop.getColor()));
				c.setG((byte)android.graphics.Color.green(gStop.getColor()));
				c.setB((byte)android.graphics.Color.blue(gStop.getColor()));
				gs.offset = gStop.getOffset();
				gs.setColor(c);
				gS[i] = gs;
			}
			((RadialGradientBrush)brush).gradientStops = gS;
		}
		else if (value.getBrushType().equals(IgaBrushType.LINEAR_GRADIENT))	{
			brush = new LinearGradientBrush();
			
			IgaLinearGradientBrush gBrush = (IgaLinearGradientBrush)value;
			
			// The linear branch mirrors the radial one: custom start and end points with
			// isAbsolute false, then the same zero-stop and one-stop fallbacks.
			if (gBrush.getUseCustomDirection())	{
				((LinearGradientBrush)brush).startX = gBrush.getStartX();
				((LinearGradientBrush)brush).startY = gBrush.getStartY();
				((LinearGradientBrush)brush).isAbsolute = false;
				((LinearGradientBrush)brush).endX = gBrush.getEndX();
				((LinearGradientBrush)brush).endY = gBrush.getEndY();
				((LinearGradientBrush)brush).useCustomDirection = gBrush.getUseCustomDirection();
			}
			
			if (gBrush.getGradientStops() == null || gBrush.getGradientStops().size() < 1)
			{
				Brush br = new Brush();
				br.setFill("transparent");
				return br; 
			}
			if (gBrush.getGradientStops() == null || gBrush.getGradientStops().size() < 2)
			{
				Brush br = new Brush();
				IgaGradientStop gs = gBrush.getGradientStops().get(0);
				Color c = new Color();
				c.setA((byte)android.graphics.Color.alpha(gs.getColor()));
				c.setR((byte)android.graphics.Color.red(gs.getColor()));
				c.setG((byte)android.graphics.Color.green(gs.getColor()));
				c.setB((byte)android.graphics.Color.blue(gs.getColor()));
				br.setColor(c);
				return br;
			}
			
			GradientStop[] gS = new GradientStop[gBrush.getGradientStops().size()];
			
			for (int i = 0; i < gBrush.getGradientStops().size(); i++)	{
				IgaGradientStop gStop = gBrush.getGradientStops().get(i);
				GradientStop gs = new GradientStop();
				Color c = new Color();
				c.setA((byte)android.graphics.Color.alpha(gStop.getColor()));
				c.setR((byte)android.graphics.Color.red(gStop.getColor()));
				c.setG((byte)android.graphics.Color.green(gStop.getColor()));
				c.setB((byte)android.graphics.Color.blue(gStop.getColor()));
				gs.offset = gStop.getOffset();
				gs.setColor(c);
				gS[i] = gs;
			}
			((LinearGradientBrush)brush).gradientStops = gS;
		}
		else	{
			// Solid color: the packed int is split into byte channels on a new plain Brush.
			IgaSolidColorBrush gBrush = (IgaSolidColorBrush)value;
			brush = new Brush();
			Color c = new Color();
			c.setA((byte)android.graphics.Color.alpha(gBrush.getColor()));
			c.setR((byte)android.graphics.Color.red(gBrush.getColor()));
			c.setG((byte)android.graphics.Color.green(gBrush.getColor()));
			c.setB((byte)android.graphics.Color.blue(gBrush.getColor()));
			brush.setColor(c);
		}
		
		return brush;
	}
	
	public static IgaBrush[] fromBrushCollection(BrushCollection value)	{
		// Needs a non-null collection; the array has one slot per item, each converted by
		// fromBrush, so a null item stays null.
		IgaBrush[] brushes = new IgaBrush[value.getCount()];
		
		for (int i = 0; i < value.getCount(); i++)	{
			brushes[i] = ComponentUtil.fromBrush(value.getItem(i));
		}
		
		return brushes;
	}
	
	public static BrushCollection toBrushCollection(IgaBrush[] value)	{
		// Needs a non-null array; items are added in array order after toBrush, which may turn a
		// gradient into a plain Brush as described there.
		BrushCollection brushes = new BrushCollection();
		
		for (int i = 0; i < value.length; i++)	{
			brushes.add(ComponentUtil.toBrush(value[i]));
		}
		
		return brushes;
	}

	/**
	 * A color as the platform's ARGB int.
	 */
	public static IgaColor fromColor(Color value)	{
		if (value == null)
			return null;
		return new IgaColor(android.graphics.Color.argb(value.getA() & 0xff, value.getR() & 0xff, value.getG() & 0xff, value.getB() & 0xff));
	}
	
	public static Color toColor(IgaColor value)	{
		if (value == null)
			return null;
		int c = value.getColor();
		// Each channel is extracted from the packed int and narrowed to byte before the plain
		// Color is built.
		return Color.fromArgb((byte)android.graphics.Color.alpha(c), (byte)android.graphics.Color.red(c), (byte)android.graphics.Color.green(c), (byte)android.graphics.Color.blue(c));
	}
	
	public static IgaSize fromSize(Size value)	{
		if (value == null)
			return null;
		return new IgaSize(value.getWidth(), value.getHeight());
	}
	
	public static Size toSize(IgaSize value)	{
		if (value == null)
			return null;
		return new Size(value.getWidth(), value.getHeight());
	}
	
	/**
	 * Copies each item by index into an array of the same length; an empty collection gives an
	 * empty array.
	 */
	public static double[] fromDoubleCollection(DoubleCollection value)	{
		if (value == null)
			return null;
		double[] result = new double[value.getCount()];
		for (int i = 0; i < result.length; i++)
			result[i] = value.getItem(i);
		return result;
	}
	
	/**
	 * Adds each value to a fresh collection in array order.
	 */
	public static DoubleCollection toDoubleCollection(double[] value)	{
		if (value == null)
			return null;
		DoubleCollection result = new DoubleCollection();
		for (int i = 0; i < value.length; i++)
			result.add(value[i]);
		return result;
	}
}
