/*
 * Positions and styles an overlay label, a text element plus a backing rectangle, against a
 * shape's bounds. updateOverlayText drives the process: it checks that the label can be shown,
 * gets a position from getTextPosition, styles the rectangle and text, then places and rotates
 * both. getTextPosition calls resolve to pick a concrete location, anchors the text box to the
 * bounds, corrects the anchor for rotation, and then applies margins. validateEvent is a separate
 * pass over event arguments that fills defaults, clamps values and derives the text color. The two
 * public color fields and a lazily built default font are static state shared by every caller.
 */
package com.lorvotor.mobile.controls;

class OverlayTextUtil
{

	/**
	 * Opaque black (alpha 0xFF, RGB all zero). getContrasting returns it for backgrounds with low
	 * alpha and passes it as the light-background choice. The field is public and not final, so
	 * reassigning it changes every later result.
	 */
	public static Color textColorOnLightBackground = Color.fromArgb((byte)0xFF, (byte)0x0,
		(byte)0x0, (byte)0x0);
	/**
	 * Opaque white. getContrasting passes it to BrushUtil as the color to use on dark backgrounds.
	 */
	public static Color textColorOnDarkBackground = Color.fromArgb((byte)0xFF, (byte)0xFF,
		(byte)0xFF, (byte)0xFF);

	/**
	 * Does nothing unless the content is non-empty, the font is renderable, the visible flag is
	 * set, the location is not HIDDEN and the text size is positive. If any check fails, the
	 * elements are not touched and keep their previous position, text and visibility.
	 */
	public static void updateOverlayText(OverlayTextInfo textInfo)
	{
		boolean check = StringHelper.isNullOrEmpty(textInfo.getTextContent());
		boolean visible = isRenderable(textInfo.getTextFont(), textInfo.getTextVisible());
		// HIDDEN overrides the visible flag even when the font and content would allow drawing.
		if (textInfo.getTextLocation() == OverlayTextLocation.HIDDEN)
		{
			visible = false;
		}
		if (visible && !check && isPlottableSize(textInfo.getTextSize()))
		{
			// The computed position is stored on textInfo before it is checked, so an unplaceable
			// result is also written back. The vertical flag passed here is the negation of
			// getShapeIsHorizontal.
			textInfo.setTextPosition(getTextPosition(textInfo.getTextLocation(), textInfo.getTextSize(), textInfo.getTextAngle(), textInfo.getHorizontalMargin(), textInfo.getVerticalMargin(), textInfo.getHorizontalPadding(), textInfo.getVerticalPadding(), textInfo.getShapeBounds(), !textInfo.getShapeIsHorizontal()));
			// getTextPosition returns a (NaN, NaN) point when it cannot place the text. Styling
			// and rendering happen only after the point passes this check.
			if (Extensions.isPlottable(textInfo.getTextPosition()))
			{
				setBackground(textInfo.getRectElement(), textInfo.getBackground(), textInfo.getBorderStroke(), textInfo.getBorderThickness(), textInfo.getBorderRadius());
				setForeground(textInfo.getTextElement(), textInfo.getTextColor());
				// The rectangle is laid out from the same stored position, padding and border
				// thickness as the text.
				renderOverlayText(textInfo);
				renderOverlayRect(textInfo);
			}
		}
	}

	/**
	 * Returns a new opaque black brush for null, and black for any brush whose alpha is below 100,
	 * whatever its color. All other brushes are delegated to BrushUtil with white as the
	 * dark-background choice and black as the light-background choice.
	 */
	public static Brush getContrasting(Brush brush)
	{
		if (brush == null)
		{
			return BrushUtil.fromArgb((byte)0xFF, (byte)0x0, (byte)0x0, (byte)0x0);
		}
		// If the cast yields null, the alpha test is skipped and the brush goes straight to
		// BrushUtil.getContrasting.
		Brush sb = (Brush)Caster.dynamicCast(brush, Brush.class);
		if (sb != null && sb.getColor().getA() < 100)
		{
			Brush scb = new Brush();
			scb.setColor(textColorOnLightBackground);
			return scb;
		}
		return BrushUtil.getContrasting(brush, textColorOnDarkBackground, textColorOnLightBackground);
	}

	/**
	 * An explicit text color is adjusted by shift and mode. A missing one is replaced by a color
	 * contrasting with the background, and that derived color is not shifted.
	 */
	public static Brush getForeground(Brush background, Brush textForeground, double shift, AnnotationAppearanceMode mode)
	{
		if (textForeground == null)
		{
			return getContrasting(background);
		}
		return shift(textForeground, shift, mode);
	}

	/**
	 * Order matters here. NaN paddings are first replaced by defaults and only then clamped to
	 * zero. The background is resolved and shifted before the text color is derived, so the
	 * contrast test sees the final background.
	 */
	public static void validateEvent(OverlayTextUpdatingEventArgs args)
	{
		if (Double.isNaN(args.getVerticalPadding()))
		{
			args.setVerticalPadding(Defaults.dataAnnotationOverlayVerticalPadding);
		}
		if (Double.isNaN(args.getHorizontalPadding()))
		{
			args.setHorizontalPadding(Defaults.dataAnnotationOverlayHorizontalPadding);
		}
		if (args.getBorderRadius() < 0)
		{
			args.setBorderRadius(0d);
		}
		if (args.getVerticalPadding() < 0)
		{
			args.setVerticalPadding(0d);
		}
		if (args.getHorizontalPadding() < 0)
		{
			args.setHorizontalPadding(0d);
		}
		args.setBackground(resolveBrush(args.getBackground(), Defaults.dataAnnotationOverlayBackground));
		// The shift is applied to the resolved brush, so the default background is shifted as well
		// when none was supplied.
		args.setBackground(shift(args.getBackground(), args.getBackgroundShift(), args.getBackgroundMode()));
		args.setBorderStroke(resolveBrush(args.getBorderStroke(), Defaults.dataAnnotationOverlayBorderStroke));
		args.setBorderStroke(shift(args.getBorderStroke(), args.getBorderShift(), args.getBorderMode()));
		// Passes the already shifted background. A null text color therefore contrasts with what
		// will actually be drawn.
		args.setTextColor(getForeground(args.getBackground(), args.getTextColor(), args.getTextColorShift(), args.getTextColorMode()));
		args.setTextEmpty(StringHelper.isNullOrEmpty(args.getTextContent()));
		// The angle is normalised by resolveAngle, which hands it to
		// CoreGeometryUtil.simplifyAngle.
		args.setTextAngle(resolveAngle(args.getTextAngle(), !args.getShapeIsHorizontal()));
		args.setBorderRadius(resolveValue(args.getBorderRadius(), Defaults.dataAnnotationOverlayBorderCorner));
		args.setBorderThickness(resolveValue(args.getBorderThickness(), Defaults.dataAnnotationOverlayBorderThickness));
	}

	/**
	 * Returns b unchanged when b is null, when shift is NaN or zero, or when mode matches none of
	 * the branches. Brightness and opacity shifts are clamped to [-1, 1] and then made positive:
	 * -0.3 and 0.3 both give 0.3, and 1.5 gives 1.0. Saturation receives the raw value, with its
	 * sign and without clamping.
	 */
	public static Brush shift(Brush b, double shift, AnnotationAppearanceMode mode)
	{
		if (b != null && !Double.isNaN(shift) && shift != 0)
		{
			if (mode == AnnotationAppearanceMode.AUTO || mode == AnnotationAppearanceMode.BRIGHTNESS_SHIFT)
			{
				double simple = MathUtil.clamp(shift, -1, 1);
				return BrushUtil.getLightened(b, (simple < 0) ? simple * -1 : simple);
			}
			if (mode == AnnotationAppearanceMode.SATURATION_SHIFT)
			{
				return BrushUtil.getSaturated(b, shift);
			}
			// DASH_PATTERN is handled the same way as an opacity shift.
			if (mode == AnnotationAppearanceMode.OPACITY_SHIFT || mode == AnnotationAppearanceMode.DASH_PATTERN)
			{
				double simple = MathUtil.clamp(shift, -1, 1);
				return BrushUtil.modifyOpacity(b, (simple < 0) ? simple * -1 : simple);
			}
		}
		return b;
	}

	/**
	 * The rectangle is the text box grown by padding and border on every side. Example: text
	 * 40x12, horizontal padding 4, vertical padding 2, border 1 gives a 50x18 rectangle placed at
	 * (x-5, y-3). Its center, (x-5+25, y-3+9) = (x+20, y+6), matches the text center, so both
	 * elements rotate about the same point.
	 */
	public static void renderOverlayRect(OverlayTextInfo textInfo)
	{
		if (isPlottableSize(textInfo.getTextSize()) && Extensions.isPlottable(textInfo.getTextPosition()))
		{
			Size markerSize = new Size(textInfo.getTextSize().getWidth(), textInfo.getTextSize().getHeight());
			markerSize.setWidth(markerSize.getWidth() + textInfo.getHorizontalPadding() * 2);
			markerSize.setHeight(markerSize.getHeight() + textInfo.getVerticalPadding() * 2);
			markerSize.setWidth(markerSize.getWidth() + textInfo.getBorderThickness() * 2);
			markerSize.setHeight(markerSize.getHeight() + textInfo.getBorderThickness() * 2);
			Point p = new Point();
			p.setX(textInfo.getTextPosition().getX() - textInfo.getHorizontalPadding());
			p.setY(textInfo.getTextPosition().getY() - textInfo.getVerticalPadding());
			p.setX(p.getX() - textInfo.getBorderThickness());
			p.setY(p.getY() - textInfo.getBorderThickness());
			textInfo.getRectElement().setWidth(markerSize.getWidth());
			textInfo.getRectElement().setHeight(markerSize.getHeight());
			setPosition(textInfo.getRectElement(), p);
			// Rotates about half of the rectangle's own size, which matches the pivot the text
			// uses.
			setRotation(textInfo.getRectElement(), textInfo.getTextAngle(), markerSize);
		}
	}

	/**
	 * Safe to call with null. The text is drawn only when the stored size and position are usable.
	 */
	public static void renderOverlayText(OverlayTextInfo textInfo)
	{
		if (textInfo == null)
		{
			return;
		}
		if (isPlottableSize(textInfo.getTextSize()) && Extensions.isPlottable(textInfo.getTextPosition()))
		{
			setPosition(textInfo.getTextElement(), textInfo.getTextPosition());
			setRotation(textInfo.getTextElement(), textInfo.getTextAngle(), textInfo.getTextSize());
			textInfo.getTextElement().setText(textInfo.getTextContent());
		}
	}

	/**
	 * If the point fails the plottable check, the element keeps its previous canvas position.
	 */
	public static void setPosition(FrameworkElement element, Point point)
	{
		if (Extensions.isPlottable(point))
		{
			element.setCanvasLeft(point.getX());
			element.setCanvasTop(point.getY());
		}
	}

	/**
	 * NaN, 0 and exactly 360 remove any transform. Any other value, including -360 or 720,
	 * installs a rotation about the element's center, whose offset is half of elementSize.
	 */
	public static void setRotation(FrameworkElement element, double angle, Size elementSize)
	{
		double diff = Math.abs(angle - 0);
		if (Double.isNaN(angle) || angle == 0 || angle == 360)
		{
			element.setRenderTransform(null);
		}
		else
		{
			RotateTransform rt = new RotateTransform();
			rt.setAngle(angle);
			rt.setCenterX(elementSize.getWidth() * 0.5);
			rt.setCenterY(elementSize.getHeight() * 0.5);
			TransformGroup tg = new TransformGroup();
			tg.getChildren().add(rt);
			element.setRenderTransform(tg);
		}
	}

	/**
	 * The rectangle is shown when either the fill is renderable or the stroke is renderable with a
	 * positive thickness. When shown, all five properties are applied, so a transparent fill with
	 * a visible border still gets that fill. When collapsed, the old fill and stroke are left in
	 * place.
	 */
	public static void setBackground(Rectangle rectangle, Brush background, Brush stroke, double strokeThickness, double corner)
	{
		boolean renderBackground = isRenderableBrush(background);
		boolean renderBorder = isRenderableBrush(stroke) && strokeThickness > 0;
		if (renderBackground || renderBorder)
		{
			rectangle.setFill(background);
			rectangle.setStroke(stroke);
			rectangle.setStrokeThickness(strokeThickness);
			rectangle.setRadiusX(corner);
			rectangle.setRadiusY(corner);
			rectangle.setVisibility(Visibility.VISIBLE);
		}
		else
		{
			rectangle.setVisibility(Visibility.COLLAPSED);
		}
	}

	public static void setForeground(TextBlock textBlock, Brush brush)
	{
		textBlock.setFill(brush);
	}

	/**
	 * Null and fully transparent brushes count as not renderable.
	 */
	public static boolean isRenderableBrush(Brush brush)
	{
		if (brush == null)
		{
			return false;
		}
		return brush != null && !BrushUtilCore.isFullyTransparent(brush);
	}

	/**
	 * Only NaN is replaced by the default. Negative values and infinities pass through unchanged.
	 */
	public static double resolveValue(double val, double def)
	{
		return Double.isNaN(val) ? def : val;
	}

	/**
	 * Every input, NaN included, is returned through CoreGeometryUtil.simplifyAngle.
	 */
	public static double resolveAngle(double angle, boolean isVertical)
	{
		if (Double.isNaN(angle))
		{
		}
		return CoreGeometryUtil.simplifyAngle(angle);
	}

	/**
	 * A NaN opacity becomes 1, which means fully opaque. Other values are returned without range
	 * checks.
	 */
	public static double resolveOpacity(double opacity)
	{
		return Double.isNaN(opacity) ? 1 : opacity;
	}

	/**
	 * The visible flag is checked first. After that, a null font, a zero or negative size, or a
	 * NaN size (because NaN > 0 is false) each give false.
	 */
	public static boolean isRenderable(FontInfo font, boolean visible)
	{
		if (!visible)
		{
			return false;
		}
		return font != null && font.getFontSize() > 0;
	}

	/**
	 * Both dimensions must be non-NaN and strictly positive, so a 0-wide or 0-high size is
	 * rejected.
	 */
	private static boolean isPlottableSize(Size size)
	{
		return !Double.isNaN(size.getWidth()) && size.getWidth() > 0 && !Double.isNaN(size.getHeight()) && size.getHeight() > 0;
	}

	/**
	 * Tests only the origin coordinates for NaN.
	 */
	private static boolean isPlottableRect(Rect rect)
	{
		if (Double.isNaN(rect._x))
		{
			return false;
		}
		if (Double.isNaN(rect._y))
		{
			return false;
		}
		return true;
	}

	/**
	 * A null font counts as unset. A font with no family is unset only when its size is also NaN.
	 * Any font with a family is treated as set.
	 */
	public static boolean isUnset(FontInfo font)
	{
		if (font == null)
		{
			return true;
		}
		if (font.getFontFamily() == null)
		{
			return Double.isNaN(font.getFontSize());
		}
		return false;
	}

	/**
	 * Returns the top-left corner for a text box of the given size. It starts from (NaN, NaN) and
	 * returns that point early when bounds or size are unusable, or when the resolved location is
	 * HIDDEN. A location that no branch below matches also leaves both coordinates NaN.
	 */
	public static Point getTextPosition(OverlayTextLocation location, Size size, double angle, double horizontalMargin, double verticalMargin, double horizontalPadding, double verticalPadding, Rect bounds, boolean isVertical)
	{
		Point textPos = new Point(Double.NaN, Double.NaN);
		if (!isPlottableRect(bounds) || !isPlottableSize(size))
		{
			return textPos;
		}
		OverlayTextLocation res = resolve(location, bounds, isVertical);
		if (res == OverlayTextLocation.HIDDEN)
		{
			return textPos;
		}
		double right = bounds._x + bounds._width;
		double bottom = bounds._y + bounds._height;
		double left = bounds._x;
		double top = bounds._y;
		double width = bounds._width;
		double height = bounds._height;
		// Defaults apply only to NaN, so an explicit 0 is kept. Middle-aligned locations default
		// their vertical margin to 0 and center-aligned ones default their horizontal margin to 0.
		// Example: INSIDE_MIDDLE_LEFT gets a vertical margin of 0 and the default horizontal
		// margin.
		if (Double.isNaN(verticalMargin))
		{
			verticalMargin = isAlignMiddle(res) ? 0 : Defaults.dataAnnotationOverlayVerticalMargin;
		}
		if (Double.isNaN(horizontalMargin))
		{
			horizontalMargin = isAlignCenter(res) ? 0 : Defaults.dataAnnotationOverlayHorizontalMargin;
		}
		if (Double.isNaN(verticalPadding))
		{
			verticalPadding = Defaults.dataAnnotationOverlayVerticalPadding;
		}
		if (Double.isNaN(horizontalPadding))
		{
			horizontalPadding = Defaults.dataAnnotationOverlayHorizontalPadding;
		}
		// The padded text box starts at (-hp, -vp) and measures (w+2hp, h+2vp). Its center
		// therefore sits at (w/2, h/2), the same as the unpadded text, and it is the rectangle
		// that is rotated below.
		Rect sizeRect = new Rect(0, 0, size.getWidth(), size.getHeight());
		sizeRect.setWidth(sizeRect._width + horizontalPadding * 2);
		sizeRect.setHeight(sizeRect._height + verticalPadding * 2);
		sizeRect.setX(sizeRect._x - horizontalPadding);
		sizeRect.setY(sizeRect._y - verticalPadding);
		// Example: bounds (10, 20, 100, 40) with text 30x10 gives y = 20+20-5 = 35 and x =
		// 10+50-15 = 45. Both default margins are 0 for this location, so the result is (45, 35).
		if (res == OverlayTextLocation.INSIDE_MIDDLE_CENTER)
		{
			textPos.setY(top + height / 2 - size.getHeight() / 2);
			textPos.setX(left + width / 2 - size.getWidth() / 2);
		}
		else if (res == OverlayTextLocation.INSIDE_MIDDLE_LEFT)
		{
			textPos.setY(top + height / 2 - size.getHeight() / 2);
			textPos.setX(left);
		}
		else if (res == OverlayTextLocation.INSIDE_MIDDLE_RIGHT)
		{
			textPos.setY(top + height / 2 - size.getHeight() / 2);
			textPos.setX(right - size.getWidth());
		}
		else if (res == OverlayTextLocation.INSIDE_TOP_CENTER)
		{
			textPos.setY(top);
			textPos.setX(left + width / 2 - size.getWidth() / 2);
		}
		else if (res == OverlayTextLocation.INSIDE_TOP_LEFT)
		{
			textPos.setY(top);
			textPos.setX(left);
		}
		else if (res == OverlayTextLocation.INSIDE_TOP_RIGHT)
		{
			textPos.setY(top);
			textPos.setX(right - size.getWidth());
		}
		else if (res == OverlayTextLocation.INSIDE_BOTTOM_CENTER)
		{
			textPos.setY(bottom - size.getHeight());
			textPos.setX(left + width / 2 - size.getWidth() / 2);
		}
		else if (res == OverlayTextLocation.INSIDE_BOTTOM_LEFT)
		{
			textPos.setY(bottom - size.getHeight());
			textPos.setX(left);
		}
		else if (res == OverlayTextLocation.INSIDE_BOTTOM_RIGHT)
		{
			textPos.setY(bottom - size.getHeight());
			textPos.setX(right - size.getWidth());
		}
		else if (res == OverlayTextLocation.OUTSIDE_TOP_CENTER)
		{
			textPos.setY(top - size.getHeight());
			textPos.setX(left + width / 2 - size.getWidth() / 2);
		}
		else if (res == OverlayTextLocation.OUTSIDE_TOP_LEFT)
		{
			// For a vertical shape the text sits left of the shape with its top at the shape's
			// top. For a horizontal shape it sits above the shape, flush with its left edge.
			textPos.setY(isVertical ? top : top - size.getHeight());
			textPos.setX(isVertical ? left - size.getWidth() : left);
		}
		else if (res == OverlayTextLocation.OUTSIDE_TOP_RIGHT)
		{
			textPos.setY(isVertical ? top : top - size.getHeight());
			textPos.setX(isVertical ? right : right - size.getWidth());
		}
		else if (res == OverlayTextLocation.OUTSIDE_BOTTOM_CENTER)
		{
			textPos.setY(bottom);
			textPos.setX(left + width / 2 - size.getWidth() / 2);
		}
		else if (res == OverlayTextLocation.OUTSIDE_BOTTOM_LEFT)
		{
			// For a vertical shape the text's bottom lines up with the shape's bottom. For a
			// horizontal shape the text starts just below the shape.
			textPos.setY(isVertical ? bottom - size.getHeight() : bottom);
			textPos.setX(isVertical ? left - size.getWidth() : left);
		}
		else if (res == OverlayTextLocation.OUTSIDE_BOTTOM_RIGHT)
		{
			textPos.setY(isVertical ? bottom - size.getHeight() : bottom);
			textPos.setX(isVertical ? right : right - size.getWidth());
		}
		else if (res == OverlayTextLocation.OUTSIDE_MIDDLE_LEFT)
		{
			textPos.setY(top + height / 2 - size.getHeight() / 2);
			textPos.setX(left - size.getWidth());
		}
		else if (res == OverlayTextLocation.OUTSIDE_MIDDLE_RIGHT)
		{
			textPos.setY(top + height / 2 - size.getHeight() / 2);
			textPos.setX(right);
		}
		// Runs for any non-NaN, non-zero angle, including 360. Inside placements adjust toward the
		// anchored edge: left and top placements subtract _left or _top, while right and bottom
		// placements add them.
		if (!Double.isNaN(angle) && angle != 0)
		{
			Rect rotRect = RectUtil.rotateAboutCenter(sizeRect, angle);
			if (res == OverlayTextLocation.INSIDE_TOP_LEFT || res == OverlayTextLocation.INSIDE_MIDDLE_LEFT || res == OverlayTextLocation.INSIDE_BOTTOM_LEFT)
			{
				textPos.setX(textPos.getX() - rotRect._left);
			}
			else if (res == OverlayTextLocation.INSIDE_TOP_RIGHT || res == OverlayTextLocation.INSIDE_MIDDLE_RIGHT || res == OverlayTextLocation.INSIDE_BOTTOM_RIGHT)
			{
				textPos.setX(textPos.getX() + rotRect._left);
			}
			if (res == OverlayTextLocation.INSIDE_TOP_LEFT || res == OverlayTextLocation.INSIDE_TOP_CENTER || res == OverlayTextLocation.INSIDE_TOP_RIGHT)
			{
				textPos.setY(textPos.getY() - rotRect._top);
			}
			else if (res == OverlayTextLocation.INSIDE_BOTTOM_LEFT || res == OverlayTextLocation.INSIDE_BOTTOM_CENTER || res == OverlayTextLocation.INSIDE_BOTTOM_RIGHT)
			{
				textPos.setY(textPos.getY() + rotRect._top);
			}
			// The outside groups that get each sign differ by orientation. For example,
			// OUTSIDE_BOTTOM_CENTER subtracts _top in both orientations, but OUTSIDE_TOP_LEFT
			// subtracts it only when the shape is vertical.
			if (isVertical)
			{
				if (res == OverlayTextLocation.OUTSIDE_TOP_RIGHT || res == OverlayTextLocation.OUTSIDE_MIDDLE_RIGHT || res == OverlayTextLocation.OUTSIDE_BOTTOM_RIGHT)
				{
					textPos.setX(textPos.getX() - rotRect._left);
				}
				else if (res == OverlayTextLocation.OUTSIDE_TOP_LEFT || res == OverlayTextLocation.OUTSIDE_MIDDLE_LEFT || res == OverlayTextLocation.OUTSIDE_BOTTOM_LEFT)
				{
					textPos.setX(textPos.getX() + rotRect._left);
				}
				if (res == OverlayTextLocation.OUTSIDE_BOTTOM_CENTER || res == OverlayTextLocation.OUTSIDE_TOP_LEFT || res == OverlayTextLocation.OUTSIDE_TOP_RIGHT)
				{
					textPos.setY(textPos.getY() - rotRect._top);
				}
				else if (res == OverlayTextLocation.OUTSIDE_TOP_CENTER || res == OverlayTextLocation.OUTSIDE_BOTTOM_LEFT || res == OverlayTextLocation.OUTSIDE_BOTTOM_RIGHT)
				{
					textPos.setY(textPos.getY() + rotRect._top);
				}
			}
			else
			{
				if (res == OverlayTextLocation.OUTSIDE_MIDDLE_RIGHT || res == OverlayTextLocation.OUTSIDE_TOP_LEFT || res == OverlayTextLocation.OUTSIDE_BOTTOM_LEFT)
				{
					textPos.setX(textPos.getX() - rotRect._left);
				}
				else if (res == OverlayTextLocation.OUTSIDE_MIDDLE_LEFT || res == OverlayTextLocation.OUTSIDE_TOP_RIGHT || res == OverlayTextLocation.OUTSIDE_BOTTOM_RIGHT)
				{
					textPos.setX(textPos.getX() + rotRect._left);
				}
				if (res == OverlayTextLocation.OUTSIDE_BOTTOM_LEFT || res == OverlayTextLocation.OUTSIDE_BOTTOM_CENTER || res == OverlayTextLocation.OUTSIDE_BOTTOM_RIGHT)
				{
					textPos.setY(textPos.getY() - rotRect._top);
				}
				else if (res == OverlayTextLocation.OUTSIDE_TOP_LEFT || res == OverlayTextLocation.OUTSIDE_TOP_CENTER || res == OverlayTextLocation.OUTSIDE_TOP_RIGHT)
				{
					textPos.setY(textPos.getY() + rotRect._top);
				}
			}
		}
		// Inside placements are moved by the margins. Bottom-aligned positions move up and all
		// others move down; right-aligned positions move left and all others move right. An
		// explicit non-zero margin therefore shifts even middle or center placements.
		if (isInside(res))
		{
			if (isAlignBottom(res))
			{
				textPos.setY(textPos.getY() - verticalMargin);
			}
			else
			{
				textPos.setY(textPos.getY() + verticalMargin);
			}
			if (isAlignRight(res))
			{
				textPos.setX(textPos.getX() - horizontalMargin);
			}
			else
			{
				textPos.setX(textPos.getX() + horizontalMargin);
			}
		}
		else
		{
			// isAlignRight is true for the OUTSIDE_*_LEFT locations, so for a vertical shape text
			// on the left side moves further left and other outside text moves right.
			// OUTSIDE_TOP_CENTER subtracts the vertical margin while OUTSIDE_BOTTOM_CENTER adds
			// it.
			if (isVertical)
			{
				if (isAlignRight(res))
				{
					textPos.setX(textPos.getX() - horizontalMargin);
				}
				else
				{
					textPos.setX(textPos.getX() + horizontalMargin);
				}
				if (res == OverlayTextLocation.OUTSIDE_BOTTOM_LEFT || res == OverlayTextLocation.OUTSIDE_BOTTOM_RIGHT || res == OverlayTextLocation.OUTSIDE_TOP_CENTER)
				{
					textPos.setY(textPos.getY() - verticalMargin);
				}
				else if (res == OverlayTextLocation.OUTSIDE_TOP_LEFT || res == OverlayTextLocation.OUTSIDE_TOP_RIGHT || res == OverlayTextLocation.OUTSIDE_MIDDLE_LEFT || res == OverlayTextLocation.OUTSIDE_MIDDLE_RIGHT || res == OverlayTextLocation.OUTSIDE_BOTTOM_CENTER)
				{
					textPos.setY(textPos.getY() + verticalMargin);
				}
			}
			else
			{
				// For horizontal shapes the horizontal signs are reversed compared with the
				// vertical case. Top and middle outside locations move up by the vertical margin
				// and bottom ones move down. Middle locations default that margin to 0.
				if (isAlignRight(res))
				{
					textPos.setX(textPos.getX() + horizontalMargin);
				}
				else
				{
					textPos.setX(textPos.getX() - horizontalMargin);
				}
				if (res == OverlayTextLocation.OUTSIDE_TOP_LEFT || res == OverlayTextLocation.OUTSIDE_TOP_RIGHT || res == OverlayTextLocation.OUTSIDE_TOP_CENTER || res == OverlayTextLocation.OUTSIDE_MIDDLE_LEFT || res == OverlayTextLocation.OUTSIDE_MIDDLE_RIGHT)
				{
					textPos.setY(textPos.getY() - verticalMargin);
				}
				else if (res == OverlayTextLocation.OUTSIDE_BOTTOM_LEFT || res == OverlayTextLocation.OUTSIDE_BOTTOM_RIGHT || res == OverlayTextLocation.OUTSIDE_BOTTOM_CENTER)
				{
					textPos.setY(textPos.getY() + verticalMargin);
				}
			}
		}
		return textPos;
	}

	/**
	 * HIDDEN is returned as is. When the bounds are wider and taller than 1, only AUTO is
	 * remapped, to INSIDE_MIDDLE_CENTER. Otherwise (width or height at most 1), AUTO and many
	 * specific locations are remapped according to orientation, and any location not listed is
	 * returned unchanged.
	 */
	public static OverlayTextLocation resolve(OverlayTextLocation location, Rect bounds, boolean isVertical)
	{
		if (location == OverlayTextLocation.HIDDEN)
		{
			return location;
		}
		if (bounds._width > 1 && bounds._height > 1)
		{
			if (location == OverlayTextLocation.AUTO)
			{
				return OverlayTextLocation.INSIDE_MIDDLE_CENTER;
			}
		}
		else
		{
			// Vertical case: AUTO becomes OUTSIDE_MIDDLE_RIGHT, inside corners swap left and
			// right, inside middle left and right move outside, and outside corners become inside
			// corners on the opposite side. Example: INSIDE_TOP_LEFT becomes INSIDE_TOP_RIGHT.
			if (isVertical)
			{
				if (location == OverlayTextLocation.AUTO)
				{
					return OverlayTextLocation.OUTSIDE_MIDDLE_RIGHT;
				}
				else if (location == OverlayTextLocation.INSIDE_BOTTOM_RIGHT)
				{
					return OverlayTextLocation.INSIDE_BOTTOM_LEFT;
				}
				else if (location == OverlayTextLocation.INSIDE_BOTTOM_LEFT)
				{
					return OverlayTextLocation.INSIDE_BOTTOM_RIGHT;
				}
				else if (location == OverlayTextLocation.INSIDE_TOP_RIGHT)
				{
					return OverlayTextLocation.INSIDE_TOP_LEFT;
				}
				else if (location == OverlayTextLocation.INSIDE_TOP_LEFT)
				{
					return OverlayTextLocation.INSIDE_TOP_RIGHT;
				}
				else if (location == OverlayTextLocation.INSIDE_MIDDLE_RIGHT)
				{
					return OverlayTextLocation.OUTSIDE_MIDDLE_RIGHT;
				}
				else if (location == OverlayTextLocation.INSIDE_MIDDLE_LEFT)
				{
					return OverlayTextLocation.OUTSIDE_MIDDLE_LEFT;
				}
				else if (location == OverlayTextLocation.OUTSIDE_TOP_RIGHT)
				{
					return OverlayTextLocation.INSIDE_TOP_LEFT;
				}
				else if (location == OverlayTextLocation.OUTSIDE_TOP_LEFT)
				{
					return OverlayTextLocation.INSIDE_TOP_RIGHT;
				}
				else if (location == OverlayTextLocation.OUTSIDE_BOTTOM_RIGHT)
				{
					return OverlayTextLocation.INSIDE_BOTTOM_LEFT;
				}
				else if (location == OverlayTextLocation.OUTSIDE_BOTTOM_LEFT)
				{
					return OverlayTextLocation.INSIDE_BOTTOM_RIGHT;
				}
			}
			else
			{
				// Horizontal case: AUTO becomes OUTSIDE_BOTTOM_CENTER, inside corners and inside
				// centers swap top and bottom, and outside corners become inside corners on the
				// opposite vertical side. Example: OUTSIDE_TOP_RIGHT becomes INSIDE_BOTTOM_RIGHT.
				if (location == OverlayTextLocation.AUTO)
				{
					return OverlayTextLocation.OUTSIDE_BOTTOM_CENTER;
				}
				else if (location == OverlayTextLocation.INSIDE_BOTTOM_LEFT)
				{
					return OverlayTextLocation.INSIDE_TOP_LEFT;
				}
				else if (location == OverlayTextLocation.INSIDE_TOP_LEFT)
				{
					return OverlayTextLocation.INSIDE_BOTTOM_LEFT;
				}
				else if (location == OverlayTextLocation.INSIDE_BOTTOM_RIGHT)
				{
					return OverlayTextLocation.INSIDE_TOP_RIGHT;
				}
				else if (location == OverlayTextLocation.INSIDE_TOP_RIGHT)
				{
					return OverlayTextLocation.INSIDE_BOTTOM_RIGHT;
				}
				else if (location == OverlayTextLocation.OUTSIDE_TOP_RIGHT)
				{
					return OverlayTextLocation.INSIDE_BOTTOM_RIGHT;
				}
				else if (location == OverlayTextLocation.OUTSIDE_TOP_LEFT)
				{
					return OverlayTextLocation.INSIDE_BOTTOM_LEFT;
				}
				else if (location == OverlayTextLocation.OUTSIDE_BOTTOM_RIGHT)
				{
					return OverlayTextLocation.INSIDE_TOP_RIGHT;
				}
				else if (location == OverlayTextLocation.OUTSIDE_BOTTOM_LEFT)
				{
					return OverlayTextLocation.INSIDE_TOP_LEFT;
				}
				else if (location == OverlayTextLocation.INSIDE_TOP_CENTER)
				{
					return OverlayTextLocation.INSIDE_BOTTOM_CENTER;
				}
				else if (location == OverlayTextLocation.INSIDE_BOTTOM_CENTER)
				{
					return OverlayTextLocation.INSIDE_TOP_CENTER;
				}
			}
		}
		return location;
	}

	/**
	 * Groups the INSIDE_*_LEFT locations with the OUTSIDE_*_RIGHT ones.
	 */
	public static boolean isAlignLeft(OverlayTextLocation res)
	{
		return res == OverlayTextLocation.INSIDE_TOP_LEFT || res == OverlayTextLocation.INSIDE_MIDDLE_LEFT || res == OverlayTextLocation.INSIDE_BOTTOM_LEFT || res == OverlayTextLocation.OUTSIDE_TOP_RIGHT || res == OverlayTextLocation.OUTSIDE_MIDDLE_RIGHT || res == OverlayTextLocation.OUTSIDE_BOTTOM_RIGHT;
	}

	/**
	 * getTextPosition uses this grouping, the OUTSIDE_*_LEFT and INSIDE_*_RIGHT locations, to
	 * choose the sign of the horizontal margin.
	 */
	public static boolean isAlignRight(OverlayTextLocation res)
	{
		return res == OverlayTextLocation.OUTSIDE_TOP_LEFT || res == OverlayTextLocation.OUTSIDE_MIDDLE_LEFT || res == OverlayTextLocation.OUTSIDE_BOTTOM_LEFT || res == OverlayTextLocation.INSIDE_TOP_RIGHT || res == OverlayTextLocation.INSIDE_MIDDLE_RIGHT || res == OverlayTextLocation.INSIDE_BOTTOM_RIGHT;
	}

	public static boolean isAlignTop(OverlayTextLocation res)
	{
		return res == OverlayTextLocation.INSIDE_TOP_LEFT || res == OverlayTextLocation.INSIDE_TOP_CENTER || res == OverlayTextLocation.INSIDE_TOP_RIGHT || res == OverlayTextLocation.OUTSIDE_BOTTOM_LEFT || res == OverlayTextLocation.OUTSIDE_BOTTOM_CENTER || res == OverlayTextLocation.OUTSIDE_BOTTOM_RIGHT;
	}

	/**
	 * getTextPosition uses this grouping to choose the sign of the vertical margin for inside
	 * placements.
	 */
	public static boolean isAlignBottom(OverlayTextLocation res)
	{
		return res == OverlayTextLocation.OUTSIDE_TOP_LEFT || res == OverlayTextLocation.OUTSIDE_TOP_CENTER || res == OverlayTextLocation.OUTSIDE_TOP_RIGHT || res == OverlayTextLocation.INSIDE_BOTTOM_LEFT || res == OverlayTextLocation.INSIDE_BOTTOM_CENTER || res == OverlayTextLocation.INSIDE_BOTTOM_RIGHT;
	}

	/**
	 * getTextPosition uses this set to default the vertical margin to 0. INSIDE_MIDDLE_CENTER
	 * belongs both here and in isAlignCenter.
	 */
	public static boolean isAlignMiddle(OverlayTextLocation res)
	{
		return res == OverlayTextLocation.OUTSIDE_MIDDLE_LEFT || res == OverlayTextLocation.OUTSIDE_MIDDLE_RIGHT || res == OverlayTextLocation.INSIDE_MIDDLE_LEFT || res == OverlayTextLocation.INSIDE_MIDDLE_CENTER || res == OverlayTextLocation.INSIDE_MIDDLE_RIGHT;
	}

	/**
	 * getTextPosition uses this set to default the horizontal margin to 0.
	 */
	public static boolean isAlignCenter(OverlayTextLocation res)
	{
		return res == OverlayTextLocation.OUTSIDE_TOP_CENTER || res == OverlayTextLocation.OUTSIDE_BOTTOM_CENTER || res == OverlayTextLocation.INSIDE_TOP_CENTER || res == OverlayTextLocation.INSIDE_MIDDLE_CENTER || res == OverlayTextLocation.INSIDE_BOTTOM_CENTER;
	}

	/**
	 * Lists the nine INSIDE_* values. AUTO and HIDDEN are in neither this set nor isOutside, and
	 * getTextPosition treats anything that is not inside as outside.
	 */
	public static boolean isInside(OverlayTextLocation res)
	{
		return res == OverlayTextLocation.INSIDE_TOP_LEFT || res == OverlayTextLocation.INSIDE_TOP_CENTER || res == OverlayTextLocation.INSIDE_TOP_RIGHT || res == OverlayTextLocation.INSIDE_MIDDLE_LEFT || res == OverlayTextLocation.INSIDE_MIDDLE_CENTER || res == OverlayTextLocation.INSIDE_MIDDLE_RIGHT || res == OverlayTextLocation.INSIDE_BOTTOM_LEFT || res == OverlayTextLocation.INSIDE_BOTTOM_CENTER || res == OverlayTextLocation.INSIDE_BOTTOM_RIGHT;
	}

	/**
	 * Lists eight OUTSIDE_* values; there is no outside middle-center.
	 */
	public static boolean isOutside(OverlayTextLocation res)
	{
		return res == OverlayTextLocation.OUTSIDE_TOP_LEFT || res == OverlayTextLocation.OUTSIDE_TOP_CENTER || res == OverlayTextLocation.OUTSIDE_TOP_RIGHT || res == OverlayTextLocation.OUTSIDE_MIDDLE_LEFT || res == OverlayTextLocation.OUTSIDE_MIDDLE_RIGHT || res == OverlayTextLocation.OUTSIDE_BOTTOM_LEFT || res == OverlayTextLocation.OUTSIDE_BOTTOM_CENTER || res == OverlayTextLocation.OUTSIDE_BOTTOM_RIGHT;
	}

	/**
	 * Cache for getDefaultOverlayTextFont, which builds it on first use.
	 */
	private static FontInfo _defaultTextFont = null;

	/**
	 * Every call after the first returns the same instance, so a change made to it by one caller
	 * is seen by all later callers.
	 */
	public static FontInfo getDefaultOverlayTextFont()
	{
		if (_defaultTextFont == null)
		{
			_defaultTextFont = new FontInfo();
			_defaultTextFont.setFontFamily(Defaults.dataAnnotationOverlayFontFamily);
			_defaultTextFont.setFontSize(Defaults.dataAnnotationOverlayFontSize);
			_defaultTextFont.setFontStyle(Defaults.dataAnnotationOverlayFontStyle);
			_defaultTextFont.setFontWeight(Defaults.dataAnnotationOverlayFontWeight);
			_defaultTextFont.setFontStretch(Defaults.dataAnnotationOverlayFontStretch);
			_defaultTextFont.setFontVariant(Defaults.dataAnnotationOverlayFontVariant);
		}
		return _defaultTextFont;
	}

	/**
	 * Clears each pooled TextBlock's text before emptying the pool, so released elements no longer
	 * hold old strings.
	 */
	public static void clear(Pool__1<TextBlock> pool)
	{
		for (int i = 0; i < pool.getCount(); i++)
		{
			pool.getItem(i).setText(null);
		}
		pool.clear();
	}

	/**
	 * Reads the list's inner array directly. Indices run only up to getCount.
	 */
	public static void clear(List__1<TextBlock> pool)
	{
		for (int i = 0; i < pool.getCount(); i++)
		{
			pool.inner[i].setText(null);
		}
		pool.clear();
	}

	/**
	 * Returns the fallback only for null. A transparent brush is kept.
	 */
	public static Brush resolveBrush(Brush brush, Brush fallback)
	{
		return (brush != null) ? brush : fallback;
	}
}
