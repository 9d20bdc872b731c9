/*
 * Draws the framework's shapes, text, images and content templates onto an Android Canvas, and
 * measures text in the current font. Each shape renderer builds an android.graphics.Path in the
 * shape's own coordinates, then drawShape moves the canvas to the shape's position and draws with
 * paints reused across calls. Opacity, font, a pending style and shadow settings are state that
 * lasts across calls until changed. Every drawing method returns without drawing while no canvas
 * is set.
 */
package com.lorvotor.mobile.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * The IRenderer over an android.graphics.Canvas: the canvas is handed in through setData, the
 * bitmap behind it (if any) through setBitmap. Shapes are drawn at their canvas position, first
 * filled, then stroked, each with the shape's and the renderer's opacity.
 */
class DroidCanvasRenderer implements IRenderer
{
	private Canvas _canvas;
	private Bitmap _bitmap;
	/**
	 * The font string as given; setFontInfo replaces only _fontInfo, so after it getFont may no
	 * longer describe the font in use.
	 */
	private String _font;
	private FontInfo _fontInfo;
	/**
	 * Multiplier applied to every shape, text and image alpha; renderContentControl narrows it
	 * while a template runs and then puts it back.
	 */
	private double _opacity = 1.0;
	/**
	 * Set by applyStyle when it has no shape, and read only by renderGeometry; nothing here clears
	 * it, so it applies to each later renderGeometry call until replaced.
	 */
	private Style _pendingStyle;
	/**
	 * Only a carrier for the shadow radius, offset and color, which applyShadow copies onto each
	 * drawing paint; null means no shadow.
	 */
	private Paint _shadowPaintSettings;
	/**
	 * The three paints are reused for every element, so each draw must reset what the previous one
	 * left on them, such as shader, dash effect and shadow.
	 */
	private final Paint _fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint _strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint _textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	public DroidCanvasRenderer()
	{
		_fillPaint.setStyle(Paint.Style.FILL);
		_strokePaint.setStyle(Paint.Style.STROKE);
	}

	public Bitmap setBitmap(Bitmap value)
	{
		_bitmap = value;
		return value;
	}

	public Bitmap getBitmap()
	{
		return _bitmap;
	}

	public Object setData(Object value)
	{
		// A value that is not a Canvas makes this cast throw ClassCastException; null is accepted
		// and turns drawing off.
		_canvas = (Canvas)value;
		return value;
	}

	public Object getData()
	{
		return _canvas;
	}

	public Object getUnderlyingContext()
	{
		return _canvas;
	}

	public void save()
	{
		if (_canvas != null)
			_canvas.save();
	}

	public void restore()
	{
		if (_canvas != null)
			_canvas.restore();
	}

	public void setRectangleClip(Rect value)
	{
		// A null or empty rectangle is ignored, leaving the clip as it was; clipRect only
		// intersects with the current clip, so widening it again needs a restore.
		if (_canvas == null || value == null || value.getIsEmpty())
			return;
		_canvas.clipRect((float)value.getLeft(), (float)value.getTop(), (float)value.getRight(), (float)value.getBottom());
	}

	public String getFont()
	{
		return _font;
	}

	/**
	 * A font string is "family;size" as ComponentProxy writes it.
	 */
	public void setFont(String value)
	{
		_font = value;
		_fontInfo = value == null ? null : FontUtil.toFontInfo(value);
	}

	public void setFontInfo(FontInfo value)
	{
		_fontInfo = value;
	}

	public FontInfo getFontInfo()
	{
		return _fontInfo;
	}

	/**
	 * The pixel as {r, g, b, a}; outside the bitmap or without one, null.
	 */
	public int[] getPixelAt(int x, int y)
	{
		// Checked first because Bitmap.getPixel throws for coordinates outside the bitmap; for a
		// 100 by 50 bitmap x must be 0 to 99 and y 0 to 49.
		if (_bitmap == null || _bitmap.isRecycled() || x < 0 || y < 0 || x >= _bitmap.getWidth() || y >= _bitmap.getHeight())
			return null;
		int c = _bitmap.getPixel(x, y);
		return new int[] { android.graphics.Color.red(c), android.graphics.Color.green(c), android.graphics.Color.blue(c), android.graphics.Color.alpha(c) };
	}

	public void setOpacity(double opacity)
	{
		_opacity = opacity;
	}

	public void translate(double x, double y)
	{
		if (_canvas != null)
			_canvas.translate((float)x, (float)y);
	}

	public void scale(double scaleX, double scaleY)
	{
		if (_canvas != null)
			_canvas.scale((float)scaleX, (float)scaleY);
	}

	public void applyTransform(Transform transformMatrix)
	{
		// Each transform is concatenated onto the canvas matrix and stays until the matching
		// restore; transform types not tested below are ignored.
		if (_canvas == null || transformMatrix == null)
			return;
		if (transformMatrix instanceof TransformGroup)
		{
			TransformCollection children = ((TransformGroup)transformMatrix).getChildren();
			if (children == null)
				return;
			// The first child acts first on a point, so it is the last one concatenated.
			for (int i = children.getCount() - 1; i >= 0; i--)
				applyTransform(children.getItem(i));
		}
		else if (transformMatrix instanceof TranslateTransform)
		{
			TranslateTransform t = (TranslateTransform)transformMatrix;
			_canvas.translate((float)t.getX(), (float)t.getY());
		}
		else if (transformMatrix instanceof RotateTransform)
		{
			RotateTransform t = (RotateTransform)transformMatrix;
			_canvas.rotate((float)t.getAngle(), (float)t.getCenterX(), (float)t.getCenterY());
		}
		else if (transformMatrix instanceof ScaleTransform)
		{
			ScaleTransform t = (ScaleTransform)transformMatrix;
			_canvas.scale((float)t.getScaleX(), (float)t.getScaleY(), (float)t.getCenterX(), (float)t.getCenterY());
		}
		else if (transformMatrix instanceof MatrixTransform)
		{
			Matrix m = ((MatrixTransform)transformMatrix).getMatrix();
			if (m == null)
				return;
			android.graphics.Matrix am = new android.graphics.Matrix();
			// The framework matrix gives x' = M11 x + M21 y + OffsetX and y' = M12 x + M22 y +
			// OffsetY, and Android stores that product row by row, so M21 is second in the first
			// row and M12 first in the second.
			am.setValues(new float[] { (float)m.getM11(), (float)m.getM21(), (float)m.getOffsetX(), (float)m.getM12(), (float)m.getM22(), (float)m.getOffsetY(), 0f, 0f, 1f });
			_canvas.concat(am);
		}
	}

	/**
	 * Puts the style's set fields (a brush that is not null, a thickness or opacity that is not
	 * NaN) on the shape drawn next.
	 */
	public void applyStyle(Shape el, Style style)
	{
		if (style == null)
			return;
		if (el == null)
		{
			_pendingStyle = style;
			return;
		}
		// The style writes into the shape itself, so the change outlasts this draw.
		if (style.getFill() != null)
			el.setFill(style.getFill());
		if (style.getStroke() != null)
			el.setStroke(style.getStroke());
		if (!Double.isNaN(style.getStrokeThickness()))
			el.setStrokeThickness(style.getStrokeThickness());
		if (!Double.isNaN(style.getOpacity()))
			el.setOpacity(style.getOpacity());
	}

	public void renderPath(Path e)
	{
		if (!canDraw(e) || e.getData() == null)
			return;
		android.graphics.Path p = new android.graphics.Path();
		addGeometry(p, e.getData());
		drawShape(e, p, e.getCanvasLeft(), e.getCanvasTop());
	}

	public void renderGeometry(Geometry e)
	{
		if (_canvas == null || e == null)
			return;
		android.graphics.Path p = new android.graphics.Path();
		addGeometry(p, e);
		// A fresh Path shape only carries the pending style's brushes to drawShape; the geometry
		// is drawn at offset 0,0, so its coordinates are taken in the canvas's current space.
		Path shape = new Path();
		if (_pendingStyle != null)
			applyStyle(shape, _pendingStyle);
		drawShape(shape, p, 0, 0);
	}

	public void renderPolyline(Polyline e)
	{
		if (!canDraw(e))
			return;
		android.graphics.Path p = new android.graphics.Path();
		addPoints(p, e.getPoints(), false);
		drawShape(e, p, e.getCanvasLeft(), e.getCanvasTop());
	}

	public void renderPolygon(Polygon e)
	{
		if (!canDraw(e))
			return;
		android.graphics.Path p = new android.graphics.Path();
		addPoints(p, e.getPoints(), true);
		drawShape(e, p, e.getCanvasLeft(), e.getCanvasTop());
	}

	public void renderLine(Line e)
	{
		if (!canDraw(e))
			return;
		android.graphics.Path p = new android.graphics.Path();
		p.moveTo((float)e.getX1(), (float)e.getY1());
		p.lineTo((float)e.getX2(), (float)e.getY2());
		drawShape(e, p, e.getCanvasLeft(), e.getCanvasTop());
	}

	public void renderRectangle(Rectangle e)
	{
		if (!canDraw(e))
			return;
		double w = e.getWidth();
		double h = e.getHeight();
		// NaN, zero or negative sizes draw nothing; the rectangle is built at local 0,0 and moved
		// into place by drawShape.
		if (Double.isNaN(w) || Double.isNaN(h) || w <= 0 || h <= 0)
			return;
		android.graphics.Path p = new android.graphics.Path();
		RectF r = new RectF(0f, 0f, (float)w, (float)h);
		if (e.getRadiusX() > 0 || e.getRadiusY() > 0)
			p.addRoundRect(r, (float)e.getRadiusX(), (float)e.getRadiusY(), android.graphics.Path.Direction.CW);
		else
			p.addRect(r, android.graphics.Path.Direction.CW);
		drawShape(e, p, e.getCanvasLeft(), e.getCanvasTop());
	}

	public void renderTextBlock(TextBlock tb)
	{
		if (!canDraw(tb) || tb.getText() == null)
			return;
		preparePaint(tb);
		Paint.FontMetrics fm = _textPaint.getFontMetrics();
		float x = (float)finite(tb.getCanvasLeft());
		// drawText takes the baseline as y, and ascent is negative, so subtracting it puts the top
		// of the text at the element's top: top 20 with ascent -12 gives a baseline of 32.
		float y = (float)finite(tb.getCanvasTop()) - fm.ascent;
		// The element's own render transform is the view's to apply before it calls the renderer.
		_canvas.drawText(tb.getText(), x, y, _textPaint);
	}

	/**
	 * Wraps the text to the rectangle's width and draws it from the rectangle's top left.
	 */
	public void renderTextBlockInRect(TextBlock tb, Rect rectToFitWithin)
	{
		if (!canDraw(tb) || tb.getText() == null || rectToFitWithin == null)
			return;
		preparePaint(tb);
		// Rounded up and kept at least 1 pixel: a width of 10.2 becomes 11 and 0 becomes 1.
		int width = (int)Math.max(1, Math.ceil(rectToFitWithin.getWidth()));
		StaticLayout layout = new StaticLayout(tb.getText(), _textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
		_canvas.save();
		_canvas.clipRect((float)rectToFitWithin.getLeft(), (float)rectToFitWithin.getTop(), (float)rectToFitWithin.getRight(), (float)rectToFitWithin.getBottom());
		_canvas.translate((float)rectToFitWithin.getLeft(), (float)rectToFitWithin.getTop());
		layout.draw(_canvas);
		_canvas.restore();
	}

	public double measureTextWidth(String txt)
	{
		if (txt == null)
			return 0;
		// Uses the renderer's current font, not any text block's, and measures a single line.
		setTextFont(_textPaint);
		return _textPaint.measureText(txt);
	}

	/**
	 * Size of the text in the current font, on one line as renderTextBlock draws it (the callers
	 * hand in the font's height, no width to wrap at).
	 */
	public TextFontMetrics measureTextSize(String txt, double fontSize, boolean useWidth)
	{
		TextFontMetrics result = new TextFontMetrics();
		setTextFont(_textPaint);
		Paint.FontMetrics fm = _textPaint.getFontMetrics();
		// Ascent is negated to a positive distance; with ascent -12 and descent 3 the result has
		// ascent 12 and height 15.
		result.setActualAscent(-fm.ascent);
		// Null text measures as empty: width 0 but still the font's full height.
		if (txt == null)
			txt = "";
		result.setWidth(_textPaint.measureText(txt));
		result.setHeight(fm.descent - fm.ascent);
		return result;
	}

	public void drawImage(Object img, double x, double y, double drawWidth, double drawHeight, double opacity)
	{
		if (_canvas == null || !(img instanceof Bitmap))
			return;
		// Images other than Bitmap are ignored; bitmap filtering smooths scaled drawing, and the
		// alpha combines this call's opacity with the renderer's.
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(alpha(opacity * _opacity));
		_canvas.drawBitmap((Bitmap)img, null, new RectF((float)x, (float)y, (float)(x + drawWidth), (float)(y + drawHeight)), paint);
	}

	public void drawImage(Object img, double sx, double sy, double sWidth, double sHeight, double dx, double dy, double dWidth, double dHeight, double opacity)
	{
		if (_canvas == null || !(img instanceof Bitmap))
			return;
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAlpha(alpha(opacity * _opacity));
		// Source edges are truncated to whole pixels: sx 1.7 with sWidth 10 gives left 1 and right
		// 11.
		android.graphics.Rect src = new android.graphics.Rect((int)sx, (int)sy, (int)(sx + sWidth), (int)(sy + sHeight));
		_canvas.drawBitmap((Bitmap)img, src, new RectF((float)dx, (float)dy, (float)(dx + dWidth), (float)(dy + dHeight)), paint);
	}

	public void clearRectangle(double x, double y, double width, double height)
	{
		if (_canvas == null)
			return;
		_canvas.save();
		_canvas.clipRect((float)x, (float)y, (float)(x + width), (float)(y + height));
		// CLEAR mode sets the pixels inside the clip to fully transparent instead of blending over
		// them; restore then lifts the temporary clip.
		_canvas.drawColor(android.graphics.Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
		_canvas.restore();
	}

	public void enableDropShadow(String color, double blur, double offsetX, double offsetY)
	{
		Color c = new Color();
		c.setColorString(color);
		_shadowPaintSettings = new Paint();
		// The blur is kept at least 0.01 because setShadowLayer with radius 0 removes the shadow
		// layer; the shadow reaches later shapes and text, but not images, which use their own
		// paint.
		_shadowPaintSettings.setShadowLayer((float)Math.max(blur, 0.01), (float)offsetX, (float)offsetY, toDroidColor(c, 1.0));
	}

	public void disableDropShadow()
	{
		_shadowPaintSettings = null;
	}

	/**
	 * Runs the control's template with the control's canvas position plus the template's render
	 * offset as its position: the template draws centered there (as markers stand on their point).
	 */
	public void renderContentControl(DataTemplateRenderInfo templateInfo, ContentControl ce)
	{
		if (_canvas == null || ce == null || ce.getVisibility() == Visibility.COLLAPSED)
			return;
		DataTemplate template = ce.getContentTemplate();
		if (template == null || template.getRender() == null)
			return;
		// Non-finite positions and offsets count as 0: canvas left 40 with render offset -5 gives
		// an x of 35.
		templateInfo.xPosition = finite(ce.getCanvasLeft()) + finite(templateInfo.renderOffsetX);
		templateInfo.yPosition = finite(ce.getCanvasTop()) + finite(templateInfo.renderOffsetY);
		templateInfo.data = ce.getContent();
		double oldOpacity = _opacity;
		// The control's opacity multiplies the current one only while the template runs: 0.5 and
		// 0.4 give 0.2 during the call, then 0.5 again.
		_opacity = oldOpacity * finite1(ce.getOpacity());
		template.getRender().invoke(templateInfo);
		_opacity = oldOpacity;
	}

	private boolean canDraw(FrameworkElement e)
	{
		return _canvas != null && e != null && e.getVisibility() != Visibility.COLLAPSED;
	}

	private void drawShape(Shape e, android.graphics.Path p, double left, double top)
	{
		// A NaN or infinite shape opacity counts as 1, so renderer opacity 0.5 with shape opacity
		// 0.8 gives 0.4, and with NaN gives 0.5.
		double opacity = _opacity * finite1(e.getOpacity());
		_canvas.save();
		// The path is in shape-local coordinates; translating here, inside save and restore,
		// places it without touching later draws.
		_canvas.translate((float)finite(left), (float)finite(top));
		if (e.getFill() != null)
		{
			setBrush(_fillPaint, e.getFill(), opacity, p);
			applyShadow(_fillPaint);
			_canvas.drawPath(p, _fillPaint);
		}
		// A NaN thickness fails the > 0 test, so such a shape is only filled.
		if (e.getStroke() != null && e.getStrokeThickness() > 0)
		{
			setBrush(_strokePaint, e.getStroke(), opacity, p);
			_strokePaint.setStrokeWidth((float)e.getStrokeThickness());
			// A dashed stroke has the dash cap on every dash; a solid one the end cap.
			PenLineCap cap = e.getStrokeDashArray() != null && e.getStrokeDashArray().getCount() > 0 ? PenLineCap.valueOf(e.getStrokeDashCap()) : e.getStrokeEndLineCap();
			_strokePaint.setStrokeCap(cap == PenLineCap.ROUND ? Paint.Cap.ROUND : cap == PenLineCap.SQUARE ? Paint.Cap.SQUARE : Paint.Cap.BUTT);
			PenLineJoin join = e.getStrokeLineJoin();
			_strokePaint.setStrokeJoin(join == PenLineJoin.ROUND ? Paint.Join.ROUND : join == PenLineJoin.BEVEL ? Paint.Join.BEVEL : Paint.Join.MITER);
			_strokePaint.setStrokeMiter((float)Math.max(1, e.getStrokeMiterLimit()));
			// A null effect clears a dash that an earlier shape left on the shared stroke paint.
			_strokePaint.setPathEffect(dashEffect(e.getStrokeDashArray(), e.getStrokeThickness()));
			applyShadow(_strokePaint);
			_canvas.drawPath(p, _strokePaint);
		}
		_canvas.restore();
	}

	private void applyShadow(Paint paint)
	{
		// Cleared first so a shadow set by an earlier draw does not stay on the paint after
		// disableDropShadow.
		paint.clearShadowLayer();
		if (_shadowPaintSettings != null)
			paint.setShadowLayer(_shadowPaintSettings.getShadowLayerRadius(), _shadowPaintSettings.getShadowLayerDx(), _shadowPaintSettings.getShadowLayerDy(), _shadowPaintSettings.getShadowLayerColor());
	}

	/**
	 * Dash lengths are in stroke thicknesses, as the dash arrays are given.
	 */
	private static DashPathEffect dashEffect(DoubleCollection dashes, double thickness)
	{
		if (dashes == null || dashes.getCount() == 0)
			return null;
		int n = dashes.getCount();
		// DashPathEffect needs an even number of intervals, so an odd list is repeated once: {2,
		// 1, 3} with thickness 2 becomes {4, 2, 6, 4, 2, 6}. Thicknesses below 1 count as 1.
		float[] intervals = new float[n % 2 == 0 ? n : n * 2];
		for (int i = 0; i < intervals.length; i++)
			intervals[i] = (float)Math.max(dashes.getItem(i % n) * Math.max(thickness, 1), 0.1);
		return new DashPathEffect(intervals, 0f);
	}

	/**
	 * The path's bounds are computed only for a relative gradient, which is laid over them.
	 */
	private void setBrush(Paint paint, Brush brush, double opacity, android.graphics.Path p)
	{
		paint.setShader(null);
		// Only a linear gradient with at least two stops is drawn as a gradient; anything else,
		// including a gradient with fewer stops, takes the solid-color branch through
		// brush.getColor().
		if (brush instanceof LinearGradientBrush && ((LinearGradientBrush)brush).gradientStops != null && ((LinearGradientBrush)brush).gradientStops.length > 1)
		{
			LinearGradientBrush lb = (LinearGradientBrush)brush;
			float x0 = (float)lb.startX, y0 = (float)lb.startY, x1 = (float)lb.endX, y1 = (float)lb.endY;
			if (!lb.isAbsolute)
			{
				RectF bounds = new RectF();
				p.computeBounds(bounds, true);
				// Relative coordinates are fractions of the path bounds: left 10, width 100 and
				// startX 0.5 give x0 = 60.
				x0 = bounds.left + x0 * bounds.width();
				x1 = bounds.left + x1 * bounds.width();
				y0 = bounds.top + y0 * bounds.height();
				y1 = bounds.top + y1 * bounds.height();
			}
			int[] colors = new int[lb.gradientStops.length];
			float[] offsets = new float[lb.gradientStops.length];
			for (int i = 0; i < colors.length; i++)
			{
				colors[i] = toDroidColor(lb.gradientStops[i].getColor(), opacity);
				offsets[i] = (float)lb.gradientStops[i].offset;
			}
			// The paint's color is made opaque black because the paint's alpha also scales the
			// shader's colors, which already carry the opacity in each stop.
			paint.setColor(android.graphics.Color.BLACK);
			paint.setShader(new android.graphics.LinearGradient(x0, y0, x1, y1, colors, offsets, Shader.TileMode.CLAMP));
			return;
		}
		paint.setColor(toDroidColor(brush.getColor(), opacity));
	}

	private static int toDroidColor(Color c, double opacity)
	{
		if (c == null)
			return android.graphics.Color.TRANSPARENT;
		// The color's alpha is scaled by the opacity clamped to 0..1: alpha 200 with opacity 0.5
		// gives 100, and opacity 1.5 keeps 200. Each channel is masked to its low 8 bits.
		int a = (int)Math.round((c.getA() & 0xff) * Math.max(0, Math.min(1, opacity)));
		return android.graphics.Color.argb(a, c.getR() & 0xff, c.getG() & 0xff, c.getB() & 0xff);
	}

	private static int alpha(double opacity)
	{
		// Opacity 0.5 gives 128 (127.5 rounded), and NaN counts as 1, so 255.
		return (int)Math.round(255 * Math.max(0, Math.min(1, finite1(opacity))));
	}

	private static double finite(double value)
	{
		return Double.isNaN(value) || Double.isInfinite(value) ? 0 : value;
	}

	private static double finite1(double value)
	{
		return Double.isNaN(value) || Double.isInfinite(value) ? 1 : value;
	}

	private void setTextFont(Paint paint)
	{
		// Without a font info the default font is used; if that is null too, or the size is 0 or
		// less, the paint keeps what it had before.
		FontInfo fi = _fontInfo;
		if (fi == null)
			fi = FontUtil.getDefaultFont();
		if (fi != null)
		{
			paint.setTypeface(fi.getFontFamily() == null ? Typeface.create(Typeface.DEFAULT, AndroidAPIConverter.getFontStyle(fi)) : AndroidAPIConverter.getTypeface(fi));
			if (fi.getFontSize() > 0)
				paint.setTextSize((float)fi.getFontSize());
		}
	}

	private void preparePaint(TextBlock tb)
	{
		setTextFont(_textPaint);
		Brush fill = tb.getFill();
		_textPaint.setShader(null);
		// Text reads only the brush's getColor(), even for a gradient brush; with no fill it is
		// transparent.
		_textPaint.setColor(fill == null ? toDroidColor(null, 1) : toDroidColor(fill.getColor(), _opacity * finite1(tb.getOpacity())));
		applyShadow(_textPaint);
	}

	private static void addPoints(android.graphics.Path p, PointCollection points, boolean close)
	{
		if (points == null || points.getCount() == 0)
			return;
		for (int i = 0; i < points.getCount(); i++)
		{
			Point pt = points.getItem(i);
			if (i == 0)
				p.moveTo((float)pt.getX(), (float)pt.getY());
			else
				p.lineTo((float)pt.getX(), (float)pt.getY());
		}
		if (close)
			p.close();
	}

	private static void addGeometry(android.graphics.Path p, Geometry g)
	{
		if (g == null)
			return;
		// Group children are appended to the same path, so they fill and stroke as one shape;
		// geometry types not tested here add nothing.
		if (g instanceof PathGeometry)
		{
			PathFigureCollection figures = ((PathGeometry)g).getFigures();
			if (figures == null)
				return;
			for (int i = 0; i < figures.getCount(); i++)
				addFigure(p, figures.getItem(i));
		}
		else if (g instanceof GeometryGroup)
		{
			GeometryCollection children = ((GeometryGroup)g).getChildren();
			if (children == null)
				return;
			for (int i = 0; i < children.getCount(); i++)
				addGeometry(p, children.getItem(i));
		}
		else if (g instanceof LineGeometry)
		{
			LineGeometry lg = (LineGeometry)g;
			if (lg.getStartPoint() == null || lg.getEndPoint() == null)
				return;
			p.moveTo((float)lg.getStartPoint().getX(), (float)lg.getStartPoint().getY());
			p.lineTo((float)lg.getEndPoint().getX(), (float)lg.getEndPoint().getY());
		}
		else if (g instanceof RectangleGeometry)
		{
			Rect r = ((RectangleGeometry)g).getRect();
			if (r == null || r.getIsEmpty())
				return;
			p.addRect((float)r.getLeft(), (float)r.getTop(), (float)r.getRight(), (float)r.getBottom(), android.graphics.Path.Direction.CW);
		}
		else if (g instanceof EllipseGeometry)
		{
			EllipseGeometry eg = (EllipseGeometry)g;
			Point c = eg.getCenter();
			if (c == null)
				return;
			p.addOval(new RectF((float)(c.getX() - eg.getRadiusX()), (float)(c.getY() - eg.getRadiusY()), (float)(c.getX() + eg.getRadiusX()), (float)(c.getY() + eg.getRadiusY())), android.graphics.Path.Direction.CW);
		}
	}

	private static void addFigure(android.graphics.Path p, PathFigure figure)
	{
		if (figure == null || figure.getStartPoint() == null)
			return;
		// current tracks the end of the last segment, which an arc needs as its start point.
		Point current = figure.getStartPoint();
		p.moveTo((float)current.getX(), (float)current.getY());
		PathSegmentCollection segments = figure.getSegments();
		if (segments != null)
		{
			for (int i = 0; i < segments.getCount(); i++)
			{
				PathSegment s = segments.getItem(i);
				if (s instanceof LineSegment)
				{
					current = ((LineSegment)s).getPoint();
					p.lineTo((float)current.getX(), (float)current.getY());
				}
				else if (s instanceof PolyLineSegment)
				{
					PointCollection pts = ((PolyLineSegment)s).getPoints();
					for (int j = 0; pts != null && j < pts.getCount(); j++)
					{
						current = pts.getItem(j);
						p.lineTo((float)current.getX(), (float)current.getY());
					}
				}
				else if (s instanceof BezierSegment)
				{
					BezierSegment b = (BezierSegment)s;
					current = b.getPoint3();
					p.cubicTo((float)b.getPoint1().getX(), (float)b.getPoint1().getY(), (float)b.getPoint2().getX(), (float)b.getPoint2().getY(), (float)current.getX(), (float)current.getY());
				}
				else if (s instanceof PolyBezierSegment)
				{
					PointCollection pts = ((PolyBezierSegment)s).getPoints();
					// Points are read in threes (two control points, then the end); one or two
					// left over are skipped, so 7 points draw two curves.
					for (int j = 0; pts != null && j + 2 < pts.getCount(); j += 3)
					{
						current = pts.getItem(j + 2);
						p.cubicTo((float)pts.getItem(j).getX(), (float)pts.getItem(j).getY(), (float)pts.getItem(j + 1).getX(), (float)pts.getItem(j + 1).getY(), (float)current.getX(), (float)current.getY());
					}
				}
				else if (s instanceof ArcSegment)
				{
					ArcSegment a = (ArcSegment)s;
					addArc(p, current, a);
					current = a.getPoint();
				}
			}
		}
		if (figure.getIsClosed())
			p.close();
	}

	/**
	 * An elliptical arc from the current point to the segment's point (endpoint form), turned into
	 * its center form and drawn with arcTo.
	 */
	private static void addArc(android.graphics.Path p, Point from, ArcSegment a)
	{
		Point to = a.getPoint();
		double rx = a.getSize() == null ? 0 : Math.abs(a.getSize().getWidth());
		double ry = a.getSize() == null ? 0 : Math.abs(a.getSize().getHeight());
		// A zero radius or an arc that ends where it starts becomes a straight line to the end
		// point.
		if (rx == 0 || ry == 0 || (from.getX() == to.getX() && from.getY() == to.getY()))
		{
			p.lineTo((float)to.getX(), (float)to.getY());
			return;
		}
		double phi = Math.toRadians(a.getRotationAngle());
		double cos = Math.cos(phi), sin = Math.sin(phi);
		double dx = (from.getX() - to.getX()) / 2, dy = (from.getY() - to.getY()) / 2;
		// Half the chord, rotated by minus the arc's angle into the ellipse's own axes.
		double x1 = cos * dx + sin * dy, y1 = -sin * dx + cos * dy;
		double lambda = (x1 * x1) / (rx * rx) + (y1 * y1) / (ry * ry);
		// Radii too small to reach the end point are scaled up just enough: rx = ry = 1 with
		// points 4 apart horizontally gives x1 = 2, lambda 4, and radii 2.
		if (lambda > 1)
		{
			rx *= Math.sqrt(lambda);
			ry *= Math.sqrt(lambda);
		}
		boolean sweep = a.getSweepDirection() == SweepDirection.CLOCKWISE;
		double num = rx * rx * ry * ry - rx * rx * y1 * y1 - ry * ry * x1 * x1;
		double den = rx * rx * y1 * y1 + ry * ry * x1 * x1;
		// Of the two possible centers, the sign picks the one that matches the large-arc and sweep
		// flags; max(0, ...) keeps rounding from taking the root of a tiny negative number.
		double coef = Math.sqrt(Math.max(0, num / den)) * (a.getIsLargeArc() == sweep ? -1 : 1);
		double cx1 = coef * rx * y1 / ry, cy1 = -coef * ry * x1 / rx;
		double cx = cos * cx1 - sin * cy1 + (from.getX() + to.getX()) / 2;
		double cy = sin * cx1 + cos * cy1 + (from.getY() + to.getY()) / 2;
		// Start and end angles are measured on the unit circle after dividing out the radii.
		double start = Math.atan2((y1 - cy1) / ry, (x1 - cx1) / rx);
		double end = Math.atan2((-y1 - cy1) / ry, (-x1 - cx1) / rx);
		double sweepAngle = end - start;
		// The raw difference is moved by a full turn when it runs against the sweep direction, so
		// a clockwise arc always has a positive sweep.
		if (sweep && sweepAngle < 0)
			sweepAngle += 2 * Math.PI;
		else if (!sweep && sweepAngle > 0)
			sweepAngle -= 2 * Math.PI;
		// Drawn as short lines on the same contour, so a closed figure still fills as one.
		int steps = Math.max(4, (int)Math.ceil(Math.abs(sweepAngle) / (Math.PI / 90)));
		// The loop stops one step short and the exact end point is added last, so rounding in the
		// angles cannot leave a gap; 180 degrees gives 90 steps.
		for (int i = 1; i < steps; i++)
		{
			double t = start + sweepAngle * i / steps;
			double ex = rx * Math.cos(t), ey = ry * Math.sin(t);
			p.lineTo((float)(cos * ex - sin * ey + cx), (float)(sin * ex + cos * ey + cy));
		}
		p.lineTo((float)to.getX(), (float)to.getY());
	}
}
