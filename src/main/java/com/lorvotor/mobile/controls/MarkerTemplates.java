package com.lorvotor.mobile.controls;

/**
 * The marker shapes that the series viewer's default marker templates draw. Each render method
 * draws its shape centered at the render info's position, within its available size, filled with
 * the data context's actual item brush and stroked with its outline and thickness.
 */
class MarkerTemplates
{
	/**
	 * Markers measure a constant 8 by 8 (device independent) whatever they show.
	 */
	public static void measureAsEightByEightConstantMarkerTemplate(DataTemplateMeasureInfo measureInfo)
	{
		measureInfo.width = DeviceUtils.toPixelUnits(8);
		measureInfo.height = DeviceUtils.toPixelUnits(8);
		measureInfo.isConstant = true;
	}

	public static void renderCircleMarkerTemplate(DataTemplateRenderInfo renderInfo)
	{
		DataContext data = getData(renderInfo);
		RenderingContext context = getContext(renderInfo);
		if (data == null || context == null)
			return;
		double thickness = thickness(data);
		double rx = Math.max(renderInfo.availableWidth / 2.0 - thickness / 2.0, 0.5);
		double ry = Math.max(renderInfo.availableHeight / 2.0 - thickness / 2.0, 0.5);
		EllipseGeometry eg = new EllipseGeometry();
		eg.setCenter(new Point(renderInfo.xPosition, renderInfo.yPosition));
		eg.setRadiusX(rx);
		eg.setRadiusY(ry);
		render(context, data, eg);
	}

	public static void renderSquareMarkerTemplate(DataTemplateRenderInfo renderInfo)
	{
		renderPolygon(renderInfo, new double[] { -1, -1, 1, -1, 1, 1, -1, 1 }, false);
	}

	/**
	 * A square whose edges fall on whole pixels, as drawn for a marker hit test.
	 */
	public static void renderAlignedSquareMarkerTemplate(DataTemplateRenderInfo renderInfo)
	{
		renderPolygon(renderInfo, new double[] { -1, -1, 1, -1, 1, 1, -1, 1 }, true);
	}

	public static void renderTriangleMarkerTemplate(DataTemplateRenderInfo renderInfo)
	{
		renderPolygon(renderInfo, new double[] { 0, -1, 1, 1, -1, 1 }, false);
	}

	public static void renderPyramidMarkerTemplate(DataTemplateRenderInfo renderInfo)
	{
		renderPolygon(renderInfo, new double[] { -1, -1, 1, -1, 0, 1 }, false);
	}

	public static void renderDiamondMarkerTemplate(DataTemplateRenderInfo renderInfo)
	{
		renderPolygon(renderInfo, new double[] { 0, -1, 1, 0, 0, 1, -1, 0 }, false);
	}

	public static void renderPentagonMarkerTemplate(DataTemplateRenderInfo renderInfo)
	{
		renderPolygon(renderInfo, star(5, 1), false);
	}

	public static void renderHexagonMarkerTemplate(DataTemplateRenderInfo renderInfo)
	{
		renderPolygon(renderInfo, star(6, 1), false);
	}

	public static void renderTetragramMarkerTemplate(DataTemplateRenderInfo renderInfo)
	{
		renderPolygon(renderInfo, star(4, 0.4), false);
	}

	public static void renderPentagramMarkerTemplate(DataTemplateRenderInfo renderInfo)
	{
		renderPolygon(renderInfo, star(5, 0.4), false);
	}

	public static void renderHexagramMarkerTemplate(DataTemplateRenderInfo renderInfo)
	{
		renderPolygon(renderInfo, star(6, 0.5), false);
	}

	/**
	 * The corners of a regular polygon (innerRatio 1) or of a star whose inner corners lie at
	 * innerRatio of the radius, the first corner on top, as unit coordinates x0, y0, x1, y1, ...
	 */
	private static double[] star(int points, double innerRatio)
	{
		boolean isStar = innerRatio < 1;
		int corners = isStar ? points * 2 : points;
		double[] result = new double[corners * 2];
		for (int i = 0; i < corners; i++)
		{
			double angle = -Math.PI / 2.0 + i * 2.0 * Math.PI / corners;
			double r = isStar && i % 2 == 1 ? innerRatio : 1;
			result[i * 2] = r * Math.cos(angle);
			result[i * 2 + 1] = r * Math.sin(angle);
		}
		return result;
	}

	private static void renderPolygon(DataTemplateRenderInfo renderInfo, double[] unitPoints, boolean aligned)
	{
		DataContext data = getData(renderInfo);
		RenderingContext context = getContext(renderInfo);
		if (data == null || context == null)
			return;
		double thickness = thickness(data);
		double halfWidth = Math.max(renderInfo.availableWidth / 2.0 - thickness / 2.0, 0.5);
		double halfHeight = Math.max(renderInfo.availableHeight / 2.0 - thickness / 2.0, 0.5);
		double cx = renderInfo.xPosition;
		double cy = renderInfo.yPosition;
		if (aligned)
		{
			cx = Math.round(cx);
			cy = Math.round(cy);
			halfWidth = Math.round(halfWidth);
			halfHeight = Math.round(halfHeight);
		}
		PathFigure pf = new PathFigure();
		pf.setIsClosed(true);
		pf.setIsFilled(true);
		pf.setStartPoint(new Point(cx + unitPoints[0] * halfWidth, cy + unitPoints[1] * halfHeight));
		for (int i = 2; i < unitPoints.length; i += 2)
			pf.getSegments().add(new LineSegment(new Point(cx + unitPoints[i] * halfWidth, cy + unitPoints[i + 1] * halfHeight)));
		PathGeometry pg = new PathGeometry();
		pg.getFigures().add(pf);
		render(context, data, pg);
	}

	private static void render(RenderingContext context, DataContext data, Geometry geometry)
	{
		Path p = new Path();
		p.setData(geometry);
		p.setFill(data.getActualItemBrush());
		p.setStroke(data.getOutline());
		p.setStrokeThickness(thickness(data));
		context.renderPath(p);
	}

	private static double thickness(DataContext data)
	{
		double t = data.getThickness();
		return Double.isNaN(t) || t < 0 ? 0 : t;
	}

	private static DataContext getData(DataTemplateRenderInfo renderInfo)
	{
		return renderInfo.data instanceof DataContext ? (DataContext)renderInfo.data : null;
	}

	/**
	 * A marker pass hands the rendering context as the render context (its context is the canvas);
	 * a legend badge may hand it as the context.
	 */
	private static RenderingContext getContext(DataTemplateRenderInfo renderInfo)
	{
		if (renderInfo.renderContext instanceof RenderingContext)
			return (RenderingContext)renderInfo.renderContext;
		if (renderInfo.context instanceof RenderingContext)
			return (RenderingContext)renderInfo.context;
		return null;
	}
}
