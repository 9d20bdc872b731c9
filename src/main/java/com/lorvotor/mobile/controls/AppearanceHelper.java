/*
 * Converts live drawing objects into plain appearance data and writes that data out as text.
 * Brushes become ColorData and, where the brush kind is handled, an extended brush record.
 * Geometries become a flat list of GeometryData, with groups unwrapped recursively, and shapes and
 * text blocks are read into PrimitiveAppearanceData and LabelAppearanceData. The serialize methods
 * append named entries to a string builder and report whether they wrote anything, so a caller
 * chaining several of them can track whether a leading comma is needed. No state is kept between
 * calls.
 */
package com.lorvotor.mobile.controls;

class AppearanceHelper {

	/**
	 * Always yields a ColorData: a null brush, or a brush with no color, becomes an ARGB color
	 * with every channel 0, so callers never receive null.
	 */
	public static ColorData fromBrush(Brush brush) {
		if (brush == null) {
			return ColorData.fromColor(Color.fromArgb((byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00));
		}

		if (brush.getColor() == null) {
			return ColorData.fromColor(Color.fromArgb((byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00));
		}

		return ColorData.fromColor(brush.getColor());
	}


	/**
	 * Unlike fromBrush, this can return null, both for a null brush and for a radial gradient.
	 */
	public static BrushAppearanceData fromBrushExtended(Brush brush) {
		if (brush == null) { 
			return null;
		}

		// isGradient is tested before isRadialGradient, and the brush is then cast to
		// LinearGradientBrush, so this branch relies on a brush with that flag being a
		// LinearGradientBrush.
		if (brush.isGradient) {
			LinearGradientBrushAppearanceData ut = new LinearGradientBrushAppearanceData();
			LinearGradientBrush linearB = (LinearGradientBrush)brush;
			ut.setStartX(linearB.startX);
			ut.setStartY(linearB.startY);
			ut.setEndX(linearB.endX);
			ut.setEndY(linearB.endY);

			// Stops are copied in array order with their color and offset, so the record keeps the
			// brush's stop order.
			for (int i = 0; i < linearB.gradientStops.length; i++) {
				GradientStop gstop = linearB.gradientStops[i];
				GradientStopAppearanceData gstopE = new GradientStopAppearanceData();

				gstopE.setColorValue(ColorData.fromColor(gstop.getColor()));
				gstopE.setOffset(gstop.offset);

				ut.getStops().add(gstopE);
			}

			return ut;
		} else if (brush.isRadialGradient) {
			return null;
		} else {
			// solid
			SolidBrushAppearanceData ut = new SolidBrushAppearanceData();
			// The solid branch converts the color directly rather than through fromBrush, so the
			// zero-color fallback there does not apply here.
			ut.setColorValue(ColorData.fromColor(brush.getColor()));
			return ut;
		}
	}

	public static double getCanvasLeft(FrameworkElement shape) {
		return shape.getCanvasLeft();
	}

	public static double getCanvasTop(FrameworkElement shape) {
		return shape.getCanvasTop();
	}

	public static int getCanvasZIndex(FrameworkElement shape) {
		return shape.getCanvasZIndex();
	}


	public static List__1<GeometryData> fromPathData(Path data) {
		return fromGeometry(data.getData());
	}

	/**
	 * Builds a LineGeometry from the Line's end coordinates, so a Line shape goes through the same
	 * conversion as a line geometry and yields one LineGeometryData.
	 */
	public static List__1<GeometryData> fromLineData(Line line) {
		LineGeometry linData = new LineGeometry();
		linData.setEndPoint(new Point(line.getX2(), line.getY2()));
		linData.setStartPoint(new Point(line.getX1(), line.getY1()));

		return AppearanceHelper.fromGeometry(linData);
	}

	/**
	 * Returns an empty list for null and throws UnsupportedOperationException for any geometry
	 * kind not tested below. Each leaf kind yields a one-item list, and a GeometryGroup is
	 * flattened depth-first. For example, a group holding a line and an inner group of a rectangle
	 * and an ellipse returns [LineGeometryData, RectangleGeometryData, EllipseGeometryData].
	 */
	public static List__1<GeometryData> fromGeometry(Geometry geometry) {

		List__1<GeometryData> result = null;


		if (geometry == null) {
			return new List__1<GeometryData>(new TypeInfo( GeometryData.class) );
		} else if (Caster.dynamicCast(geometry, GeometryGroup.class) != null) {
			result = new List__1<GeometryData>(new TypeInfo( GeometryData.class) );

			GeometryGroup geometryGroup = (GeometryGroup)geometry;

			for (int iGroup = 0; iGroup < geometryGroup.getChildren().getCount(); iGroup++) {
				// The recursion handles nested groups; each child's items are appended in the
				// child's order.
				List__1<GeometryData> childRet = AppearanceHelper.fromGeometry(geometryGroup.getChildren().inner[iGroup]);

				for (int iRet = 0; iRet < childRet.getCount(); iRet++) {
					GeometryData geo = childRet.inner[iRet];
					result.add(geo);
				}
			}
		} else if (Caster.dynamicCast(geometry, PathGeometry.class) != null) {
			PathGeometry path = (PathGeometry)geometry;

			result = AppearanceHelper.fromPathGeometry(path);
		} else if (Caster.dynamicCast(geometry, LineGeometry.class) != null) {
			LineGeometry line = (LineGeometry)geometry;

			result = AppearanceHelper.fromLineGeometry(line);
		} else if (Caster.dynamicCast(geometry, RectangleGeometry.class) != null) {
			RectangleGeometry rect = (RectangleGeometry)geometry;

			result = AppearanceHelper.fromRectangleGeometry(rect);
		} else if (Caster.dynamicCast(geometry, EllipseGeometry.class) != null) {
			EllipseGeometry ellipse = (EllipseGeometry)geometry;

			result = fromEllipseGeometry(ellipse);
		} else {
			throw new UnsupportedOperationException("not supported");
		}

		return result;
	}

	private static List__1<GeometryData> fromEllipseGeometry(EllipseGeometry ellipse) {
		List__1<GeometryData> ret = new List__1<GeometryData>(new TypeInfo( GeometryData.class ) );

		EllipseGeometryData ellipseData = new EllipseGeometryData();
		// The item is added before its fields are set, and the list holds that same object, so the
		// later setters still show up in the result.
		ret.add(ellipseData);

		ellipseData.setCenterX(ellipse.getCenter().getX());
		ellipseData.setCenterY(ellipse.getCenter().getY());
		ellipseData.setRadiusX(ellipse.getRadiusX());
		ellipseData.setRadiusY(ellipse.getRadiusY());

		return ret;
	}

	private static List__1<GeometryData> fromRectangleGeometry(RectangleGeometry rect) {
		List__1<GeometryData> ret = new List__1<GeometryData>(new TypeInfo( GeometryData.class ) );

		RectangleGeometryData rectData = new RectangleGeometryData();
		ret.add(rectData);

		rectData.setX(rect.getRect()._x);
		rectData.setY(rect.getRect()._y);
		rectData.setWidth(rect.getRect()._width);
		rectData.setHeight(rect.getRect()._height);

		return ret;
	}

	private static List__1<GeometryData> fromLineGeometry(LineGeometry line) {
		List__1<GeometryData> ret = new List__1<GeometryData>(new TypeInfo(GeometryData.class)) ;

		LineGeometryData lineData = new LineGeometryData();
		ret.add(lineData);

		lineData.setX1(line.getStartPoint().getX());
		lineData.setY1(line.getStartPoint().getY());

		lineData.setX2(line.getEndPoint().getX());
		lineData.setY2(line.getEndPoint().getY());

		return ret;
	}

	private static List__1<GeometryData> fromPathGeometry(PathGeometry path) {

		// Generate a PathGeometryData from current PathGeometry
		List__1<GeometryData> ret = new List__1<GeometryData>(new TypeInfo( GeometryData.class ) ) ;

		// All figures go into a single PathGeometryData, one PathFigureData per figure in order;
		// each figure is converted inside the PathFigureData constructor.
		PathGeometryData pathData = new PathGeometryData();
		ret.add(pathData);

		for (int iFigure = 0; iFigure < path.getFigures().getCount(); iFigure++) {
			PathFigure figure = path.getFigures().inner[iFigure];

			PathFigureData figData = new PathFigureData(figure);

			pathData.getFigures().add(figData);
		}

		return ret;
	}

	/**
	 * Fills the caller's data object in place. Stroke and fill are stored twice: as flat ColorData
	 * that is never null, and as the extended brush record, which may be null.
	 */
	public static void getShapeAppearance(PrimitiveAppearanceData data, Shape shape) {

		data.setStroke(fromBrush(shape.getStroke()));
		data.setFill(fromBrush(shape.getFill()));

		data.setStrokeExtended(fromBrushExtended(shape.getStroke()));
		data.setFillExtended(fromBrushExtended(shape.getFill()));

		data.setStrokeThickness(shape.getStrokeThickness());

		// Reset to null first so that a data object reused for a shape without a dash array does
		// not keep an earlier one.
		data.setDashArray(null);

		if (shape.getStrokeDashArray() != null) {
			data.setDashArray(shape.getStrokeDashArray().asArray());
		}

		data.setDashCap(shape.getStrokeDashCap());
		// Only VISIBLE counts as visible; any other Visibility value gives false.
		data.setIsVisible(shape.getVisibility() == Visibility.VISIBLE);
		data.setOpacity(shape.getOpacity());

		data.setCanvasLeft(AppearanceHelper.getCanvasLeft(shape));
		data.setCanvasTop(AppearanceHelper.getCanvasTop(shape));

		data.setCanvaZIndex(AppearanceHelper.getCanvasZIndex(shape));
	}

	public static LabelAppearanceData fromTextElement(FrameworkElement label, FontInfo fontInfo) {
		LabelAppearanceData data = new LabelAppearanceData();

		// Casts the element to TextBlock, so any other element raises ClassCastException.
		TextBlock textBlock = (TextBlock) label;
		data.setText(textBlock.getText());

		data.setLabelBrush(fromBrush(textBlock.getFill()));

		data.setLabelBrushExtended(AppearanceHelper.fromBrushExtended(textBlock.getFill()));

		data.setVisibility(textBlock.getVisibility() == Visibility.VISIBLE);
		data.setOpacity(textBlock.getOpacity());

		// A null fontInfo is replaced by one derived from the text block itself.
		if (fontInfo == null) {
			fontInfo = FontUtil.getFontInfo(textBlock, null);
		}


		// Only font fields that are set (non-null, or a size that is not NaN) are copied; unset
		// ones keep whatever the new data object starts with.
		if (fontInfo != null) {

			if (fontInfo.getFontFamily() != null) {
				data.setFontFamily(fontInfo.getFontFamily());
			}



			if (!Double.isNaN(fontInfo.getFontSize())) {
				data.setFontSize(fontInfo.getFontSize());
			}

			if (fontInfo.getFontWeight() != null) {
				data.setFontWeight(fontInfo.getFontWeight());
			}

			if (fontInfo.getFontStyle() != null) {
				data.setFontStyle(fontInfo.getFontStyle());
			}

			if (fontInfo.getFontStretch() != null) {
				data.setFontStretch(fontInfo.getFontStretch());
			} 
		}


		// The angle comes from the render transform when that is a RotateTransform, or from the
		// first RotateTransform inside a TransformGroup. For example, a group of a scale, a 30
		// rotation and a 45 rotation gives 30; anything else leaves 0.
		Transform transform = textBlock.getRenderTransform();
		double rotateAngle = 0;
		if (Caster.dynamicCast(transform, RotateTransform.class) != null) {
			rotateAngle = ((RotateTransform)Caster.dynamicCast(transform, RotateTransform.class)).getAngle();
		} else if (Caster.dynamicCast(transform, TransformGroup.class) != null) {
			IEnumerator__1<Transform> transFormCollectionE = ((TransformGroup)Caster.dynamicCast(transform, TransformGroup.class)).getChildren().getEnumerator();

			whileloop:
				while (transFormCollectionE.moveNext()) {
					Transform tempT = transFormCollectionE.getCurrent();
					if (Caster.dynamicCast(tempT, RotateTransform.class) != null) {
						rotateAngle = ((RotateTransform)Caster.dynamicCast(tempT, RotateTransform.class)).getAngle();
						break whileloop;
					}
				}

		}


		data.setAngle(rotateAngle);
		return data;
	}


	/**
	 * Writes nothing and returns false when data is null. Otherwise it prefixes ", " unless
	 * isFirst, writes the name and ": [", the serialized items separated by appendLine(", "), and
	 * appendLine("]"). It then returns true, even for an empty sequence.
	 */
	public static boolean serializeItems(IGStringBuilder builder, String name, IEnumerable__1<IVisualData> data, boolean isFirst) {
		boolean ret = false;
		boolean writeComma = false;
		if (data != null) {

			if (!isFirst) {
				builder.append(", ");
			}

			ret = true;
			builder.append(name);
			builder.append(": [");


			IEnumerator__1<IVisualData> enumer = data.getEnumerator();
			while (enumer.moveNext()) {
				IVisualData item = enumer.getCurrent();
				if (writeComma) {
					builder.appendLine(", ");
				} else {
					writeComma = true;
				}
				builder.append(item.serialize());
			}


			builder.appendLine("]");
		}

		return ret;
	}

	/**
	 * Follows the same contract for a single item: null writes nothing and returns false;
	 * otherwise it writes the optional comma, the name, ": " and the serialized item.
	 */
	public static boolean serializeItem(IGStringBuilder builder, String name, IVisualData data, boolean isFirst) {
		boolean ret = false;
		if (data != null) {

			if (!isFirst) {
				builder.append(", ");
			}

			ret = true;
			builder.append(name);
			builder.append(": ");
			String item = data.serialize();
			builder.appendLine(item);
		}

		return ret;
	}
}
