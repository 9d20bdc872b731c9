/*
 * Builds chart legend entries. It picks a badge template for a series from its badge shape and
 * draws that badge into the badge's rendering context: a rectangle, band, circle, line, marker or
 * transparent box. It then pushes the badge and the title into the legend item's custom content.
 * The item templates call defaultLegendItemRender or defaultDiscreteLegendItemRender, which
 * resolve the badge template, make sure a badge container is ready and hand off to
 * coreLegendItemRender. That method sizes the badge from the default shape size and defers the
 * badge template's render to the container. Most badge renderers first sync thickness, fill and
 * outline onto the shared DataContext through updateBrush, then map unit coordinates into the
 * fixed pixel box held in maxWidth and maxHeight.
 */
package com.lorvotor.mobile.controls;

/**
 * All members are static, and the template instances are shared by every series, so they keep no
 * per-item state and read everything from the info object passed to each call.
 */
class LegendTemplates {
	/**
	 * Maps the series' actual badge shape to one of the shared badge templates. The shape must not
	 * be null, because a Java switch on a null enum throws a NullPointerException.
	 */
	public static DataTemplate resolveLegendItemBadgeTemplate(Series series)
	{
		ActualLegendItemBadgeShape ls = series.getActualLegendItemBadgeShape();

		switch (ls)
		{
			case BAR_SHAPE:
				return barBadgeTemplate;
			case COLUMN_SHAPE:
				return columnBadgeTemplate;
			case CIRCLE_SHAPE:
				return circleBadgeTemplate;
			case MARKER_SHAPE:
				return markerBadgeTemplate;

			case HIDDEN_SHAPE:
				return hiddenBadgeTemplate;

			case SQUARE_SHAPE:
				return squareBadgeTemplate;

			// Both line shapes share one template; whether a marker is drawn over the line is
			// decided later, in renderLegendBadge_LineShape.
			case LINE_WITH_MARKER:
			case LINE_MARKERLESS:
				return lineBadgeTemplate;

			// Financial and indicator squares both get the split two-colour badge from
			// renderLegendBadge_SquareFinancial.
			case SQUARE_FINANCIAL:
			case SQUARE_INDICATOR:
				return financialBadgeTemplate;
		}

		// Any constant not listed above falls back to the plain square badge.
		return squareBadgeTemplate;
	}

	public static RenderingContext getRenderingContext(DataTemplateRenderInfo info)
	{
		// The context must actually be a RenderingContext, or the cast throws ClassCastException.
		return (RenderingContext)(info.context);
	}

	/**
	 * Every badge template pairs the no-op defaultLegendItemMeasure with one shape renderer, so
	 * the measure step never changes the size that coreLegendItemRender offers.
	 */
	private static DataTemplate circleBadgeTemplate = new DataTemplate()
	{

		{
			this.setMeasure(new DataTemplateMeasureHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.DefaultLegendItemMeasure")
			{
				public void invoke(DataTemplateMeasureInfo e)
				{
					LegendTemplates.defaultLegendItemMeasure(e);
				}
			});
			this.setRender(new DataTemplateRenderHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.RenderLegendBadge_CircleShape")
			{
				public void invoke(DataTemplateRenderInfo e)
				{
					LegendTemplates.renderLegendBadge_CircleShape(e);
				}
			});
		}
	};

	private static DataTemplate markerBadgeTemplate = new DataTemplate()
	{

		{
			this.setMeasure(new DataTemplateMeasureHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.DefaultLegendItemMeasure")
			{
				public void invoke(DataTemplateMeasureInfo e)
				{
					LegendTemplates.defaultLegendItemMeasure(e);
				}
			});
			this.setRender(new DataTemplateRenderHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.RenderLegendBadge_MarkerShape")
			{
				public void invoke(DataTemplateRenderInfo e)
				{
					LegendTemplates.renderLegendBadge_MarkerShape(e);
				}
			});
		}
	};

	private static DataTemplate lineBadgeTemplate = new DataTemplate()
	{

		{
			this.setMeasure(new DataTemplateMeasureHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.DefaultLegendItemMeasure")
			{
				public void invoke(DataTemplateMeasureInfo e)
				{
					LegendTemplates.defaultLegendItemMeasure(e);
				}
			});
			this.setRender(new DataTemplateRenderHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.RenderLegendBadge_LineShape")
			{
				public void invoke(DataTemplateRenderInfo e)
				{
					LegendTemplates.renderLegendBadge_LineShape(e);
				}
			});
		}
	};

	private static DataTemplate squareBadgeTemplate = new DataTemplate()
	{

		{
			this.setMeasure(new DataTemplateMeasureHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.DefaultLegendItemMeasure")
			{
				public void invoke(DataTemplateMeasureInfo e)
				{
					LegendTemplates.defaultLegendItemMeasure(e);
				}
			});
			this.setRender(new DataTemplateRenderHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.RenderLegendBadge_SquareShape")
			{
				public void invoke(DataTemplateRenderInfo e)
				{
					LegendTemplates.renderLegendBadge_SquareShape(e);
				}
			});
		}
	};

	private static DataTemplate financialBadgeTemplate = new DataTemplate()
	{

		{
			this.setMeasure(new DataTemplateMeasureHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.DefaultLegendItemMeasure")
			{
				public void invoke(DataTemplateMeasureInfo e)
				{
					LegendTemplates.defaultLegendItemMeasure(e);
				}
			});
			this.setRender(new DataTemplateRenderHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.RenderLegendBadge_SquareFinancial")
			{
				public void invoke(DataTemplateRenderInfo e)
				{
					LegendTemplates.renderLegendBadge_SquareFinancial(e);
				}
			});
		}
	};

	private static DataTemplate barBadgeTemplate = new DataTemplate()
	{

		{
			this.setMeasure(new DataTemplateMeasureHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.DefaultLegendItemMeasure")
			{
				public void invoke(DataTemplateMeasureInfo e)
				{
					LegendTemplates.defaultLegendItemMeasure(e);
				}
			});
			this.setRender(new DataTemplateRenderHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.RenderLegendBadge_BarShape")
			{
				public void invoke(DataTemplateRenderInfo e)
				{
					LegendTemplates.renderLegendBadge_BarShape(e);
				}
			});
		}
	};

	private static DataTemplate columnBadgeTemplate = new DataTemplate()
	{

		{
			this.setMeasure(new DataTemplateMeasureHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.DefaultLegendItemMeasure")
			{
				public void invoke(DataTemplateMeasureInfo e)
				{
					LegendTemplates.defaultLegendItemMeasure(e);
				}
			});
			this.setRender(new DataTemplateRenderHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.RenderLegendBadge_ColumnShape")
			{
				public void invoke(DataTemplateRenderInfo e)
				{
					LegendTemplates.renderLegendBadge_ColumnShape(e);
				}
			});
		}
	};

	private static DataTemplate hiddenBadgeTemplate = new DataTemplate()
	{

		{
			this.setMeasure(new DataTemplateMeasureHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.DefaultLegendItemMeasure")
			{
				public void invoke(DataTemplateMeasureInfo e)
				{
					LegendTemplates.defaultLegendItemMeasure(e);
				}
			});
			this.setRender(new DataTemplateRenderHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.RenderLegendBadge_HiddenShape")
			{
				public void invoke(DataTemplateRenderInfo e)
				{
					LegendTemplates.renderLegendBadge_HiddenShape(e);
				}
			});
		}
	};

	/**
	 * Writes the badge thickness, fill brush and outline brush onto the data context so the shape
	 * renderers can read them. When the series is missing, or the cast yields null, the context's
	 * own item brush is used for both fill and outline, together with the default thickness. A
	 * SIMPLIFIED badge also uses the default thickness instead of the series thickness.
	 */
	public static void updateBrush(DataContext dc)
	{
		Series s = (Series)Caster.dynamicCast(dc.getSeries(), Series.class);
		if(s == null || s.getLegendItemBadgeMode() == LegendItemBadgeMode.SIMPLIFIED)
		{
			dc.setThickness(Defaults.legendBadge_ShapeThickness);
		}
		else
		{
			dc.setThickness(s.getActualThickness());
		}

		if(s == null )
		{
			dc.setActualItemBrush(dc.getItemBrush());
		}
		else
		{
			dc.setActualItemBrush(s.getActualLegendItemBadgeBrush());
		}

		// This must run after the fill is set, because the null-series outline copies the actual
		// item brush assigned just above.
		if(s == null)
		{
			dc.setOutline(dc.getActualItemBrush());
		}
		else
		{
			dc.setOutline(s.getActualLegendItemBadgeOutline());
		}
	}

	/**
	 * Scales a unit coordinate into the pixel box: with width equal to the default shape width W,
	 * toX(W/2, W) gives maxWidth/2 and toX(W, W) gives maxWidth, whatever pixel density
	 * DeviceUtils applies.
	 */
	private static double toX(double xUnit, double width)
	{
		return xUnit / width * maxWidth;
	}
	private static double toY(double yUnit, double height)
	{
		return yUnit / height * maxHeight;
	}
	/**
	 * Draws a closed, filled axis-aligned rectangle whose corners are given in badge units (0 to
	 * the default shape width and height) and scaled to pixels through toX and toY.
	 */
	public static void renderShape_Rect(DataTemplateRenderInfo info, double strokeThickness, Brush stroke, Brush fill, double lowX, double lowY, double highX, double highY)
	{
		// translate the coordinates to the useful range
		Double value = Defaults.legendBadge_ShapeWidth;
		Double value3 = Defaults.legendBadge_ShapeHeight;
		double iHeight = value3;
		
		double lowYPixels = toY(lowY, iHeight);
		double highYPixels = toY(highY, iHeight);
		double iWidth = value;
		
		double lowXPixels = toX(lowX, iWidth);
		double highXPixels = toX(highX, iWidth);

		// create the figure
		PathFigure pf = new PathFigure()
		{

			{
				setIsClosed(true);
				setIsFilled(true);
			}
		};

		// The path starts at (low X, high Y) and repeats that point as its first segment. It then
		// goes to (high X, high Y), (high X, low Y) and (low X, low Y), and closing the figure
		// returns it to the start.
		pf.setStartPoint(new Point(lowXPixels, highYPixels));
		pf.getSegments().add(new LineSegment(new Point(lowXPixels, highYPixels)));
		pf.getSegments().add(new LineSegment(new Point(highXPixels, highYPixels)));
		pf.getSegments().add(new LineSegment(new Point(highXPixels, lowYPixels)));
		pf.getSegments().add(new LineSegment(new Point(lowXPixels, lowYPixels)));

		// now create the geometry
		PathGeometry pg = new PathGeometry();
		pg.getFigures().add(pf);

		Path p = new Path();
		
		p.setData(pg);
		p.setStrokeThickness(strokeThickness);
		p.setStroke(stroke);
		p.setFill(fill);
		// The path is drawn immediately into the rendering context carried by info, not deferred.
		getRenderingContext(info).renderPath(p);
	}

	/**
	 * Draws a horizontal line through the vertical middle of the available area, spanning its full
	 * width. For example, 24 by 12 gives a line from (0, 6) to (24, 6). The thickness follows the
	 * same SIMPLIFIED rule as updateBrush, but it is set directly on the line.
	 */
	public static void renderShape_Line(DataTemplateRenderInfo info)
	{
		DataContext dc = (DataContext)(info.data);
		Series s = (Series)(dc.getSeries());
		updateBrush(dc);
		Line l = new Line();
		l.setX1(0);
		l.setY1(info.availableHeight / 2.0);
		l.setX2(info.availableWidth);
		l.setY2(info.availableHeight / 2.0);
		l.setStroke(dc.getActualItemBrush());
		if(s.getLegendItemBadgeMode() == LegendItemBadgeMode.SIMPLIFIED)
		{
			l.setStrokeThickness(Defaults.legendBadge_ShapeThickness);
		}
		else
		{
			l.setStrokeThickness(s.getActualThickness());
		}
		getRenderingContext(info).renderLine(l);
	}
	/**
	 * Draws an ellipse filling the fixed pixel box, with the actual item brush as fill and the
	 * outline brush as stroke. The size comes from maxWidth and maxHeight, not from the two size
	 * arguments.
	 */
	public static void renderShape_Circle(DataTemplateRenderInfo info, double actualWidth, double actualHeight)
	{
		DataContext dc = (DataContext)(info.data);
		updateBrush(dc);

		// translate the coordinates to the useful range
		
		Double value3 = Defaults.legendBadge_ShapeWidth;
		
		Double value5 = Defaults.legendBadge_ShapeHeight;

		double iWidth = value3;
		
		double iHeight = value5;

		double x2Pixels = toX(iWidth, iWidth);
		double y2Pixels = toY(iHeight, iHeight);
		// The centre is the middle of the pixel box: with maxWidth 20 and maxHeight 20 it is (10,
		// 10).
		Point center = new Point(toX(iWidth / 2.0, iWidth), toY(iHeight / 2.0, iHeight));
		EllipseGeometry eg = new EllipseGeometry();
		eg.setCenter(center);
		// The radius starts one pixel inside the box edge. With maxWidth 20 and thickness 2 it
		// becomes 10 - 1 = 9, then 9 - 1 = 8 once the half-stroke is removed, so the stroke
		// reaches 9 and stays inside the box. Math.max keeps the radius at least 1 for thick
		// strokes.
		eg.setRadiusX(toX(iWidth / 2.0, iWidth) - 1);
		eg.setRadiusY(toY(iHeight / 2.0, iHeight) - 1);

		// this handles the centering of the stroke
		eg.setRadiusX( Math.max(eg.getRadiusX() - dc.getThickness() / 2.0, 1));
		eg.setRadiusY(Math.max(eg.getRadiusY() - dc.getThickness() / 2.0, 1));


		Path p = new Path();
		
		p.setData(eg);
		p.setStrokeThickness(dc.getThickness());
		p.setStroke(dc.getOutline());
		p.setFill(dc.getActualItemBrush());
		getRenderingContext(info).renderPath(p);
	}

	
	/**
	 * Draws the series' marker template centred in the badge. pad is subtracted, in badge units,
	 * from the default shape size before converting to pixels, so a larger pad gives a smaller
	 * marker.
	 */
	public static void renderShape_Marker(DataTemplateRenderInfo info, double pad)
	{
		DataContext data = (DataContext)(info.data);
		

		// For example, a default width of 12 with a pad of 2 gives toPixelUnits(10) as the
		// marker's available width.
		double actualWidth = DeviceUtils.toPixelUnits(Defaults.legendBadge_ShapeWidth - pad);
		double actualHeight = DeviceUtils.toPixelUnits(Defaults.legendBadge_ShapeHeight - pad);
		// This measure info only carries the padded size into the render info below; the marker
		// template's measure handler is never invoked here.
		DataTemplateMeasureInfo mesInfo = new DataTemplateMeasureInfo();

		mesInfo.passInfo = info.passInfo;
		mesInfo.width = actualWidth;
		mesInfo.height = actualHeight;
		mesInfo.data = info.data;
		mesInfo.context = info.context;
		mesInfo.renderContext = info.renderContext;

		// The data context is shared with the caller, so the brushes are saved here and restored
		// after the marker has drawn with its own colours.
		Brush originalItem = data.getActualItemBrush();
		Brush originalI = data.getItemBrush();
		Series series = (Series)(data.getSeries());
		DataTemplate template = series.fetchActualMarkerTemplate();
		data.setActualItemBrush(series.fetchActualMarkerBrush());
		data.setOutline(series.fetchActualMarkerOutlineBrush());
		// Only MATCH_SERIES uses the series marker thickness; every other badge mode uses the
		// default marker thickness.
		if(series.getLegendItemBadgeMode() == LegendItemBadgeMode.MATCH_SERIES)
		{
			data.setThickness(series.getActualMarkerThickness());
		}
		else
		{
			data.setThickness(Defaults.series_MarkerThickness);
		}

		// The marker is drawn only when the template has both handlers, and only its render
		// handler is called.
		if(template != null && template.getMeasure() != null && template.getRender() != null)
		{
			DataTemplateRenderInfo rendInfo = new DataTemplateRenderInfo();

			rendInfo.passInfo = info.passInfo;
			rendInfo.availableWidth = mesInfo.width;
			rendInfo.availableHeight = mesInfo.height;
			// Positions are the centre of the full badge area, while the available size is the
			// padded marker size.
			rendInfo.xPosition = info.availableWidth / 2;
			rendInfo.yPosition = info.availableHeight / 2;
			rendInfo.data = info.data;
			rendInfo.context = info.context;
			rendInfo.renderContext = info.renderContext;

			template.getRender().invoke(rendInfo);
		}

		// Only the two item brushes are restored; the outline and thickness keep the marker values
		// after this returns.
		data.setItemBrush(originalI);
		data.setActualItemBrush(originalItem);
	}

	/**
	 * Draws nothing.
	 */
	public static void renderLegendBadge_CollapsedShape(DataTemplateRenderInfo info)
	{
	}


	/**
	 * Passes the default shape size as the circle's size.
	 */
	public static void renderLegendBadge_CircleShape(DataTemplateRenderInfo info)
	{
		updateBrush((DataContext)(info.data));

		Double value = Defaults.legendBadge_ShapeWidth;

		Double value2 = Defaults.legendBadge_ShapeHeight;
		renderShape_Circle(info, value, value2);
	}

	


	/**
	 * The line is drawn first so that any marker lands on top of it.
	 */
	public static void renderLegendBadge_LineShape(DataTemplateRenderInfo info)
	{
		Series series = (Series)(((DataContext)(info.data)).getSeries());

		// draw the line first
		renderShape_Line(info);

		// if the series badge is showing markers, render a marker over it
		if(series.getLegendItemBadgeMode() == LegendItemBadgeMode.MATCH_SERIES && series.getActualLegendItemBadgeShape() != ActualLegendItemBadgeShape.LINE_MARKERLESS)
		{
			// A marker is overlaid only when the badge matches the series and the shape is not the
			// markerless line.
			renderShape_Marker(info, Defaults.legendBadge_OverlaidMarkerPadding);
		}
	}

	public static void renderLegendBadge_MarkerShape(DataTemplateRenderInfo info)
	{
		// Uses a fixed padding of 2 badge units around the marker.
		renderShape_Marker(info, 2);
	}



	public static void renderLegendBadge_SquareShape(DataTemplateRenderInfo info)
	{
		DataContext dc = (DataContext)(info.data);
		updateBrush(dc);
		// The rectangle covers the whole badge box, from (0, 0) to the default width and height.
		renderShape_Rect(info, dc.getThickness(), dc.getOutline(), dc.getActualItemBrush(), 0, 0, Defaults.legendBadge_ShapeWidth, Defaults.legendBadge_ShapeHeight);
	}



	/**
	 * Draws a financial or indicator badge: either one outlined square, or a square split into the
	 * positive brush on the left and the series' negative brush on the right.
	 */
	public static void renderLegendBadge_SquareFinancial(DataTemplateRenderInfo info)
	{
		DataContext dc = (DataContext)(info.data);
		Series series = (Series)(dc.getSeries());
		updateBrush(dc);

		// In SIMPLIFIED mode, the series' actual outline is used as the stroke instead of the
		// badge outline set by updateBrush.
		if(series.getLegendItemBadgeMode() == LegendItemBadgeMode.SIMPLIFIED)
		{
			double thickness = Defaults.legendBadge_ShapeThickness;
			Brush brush = dc.getActualItemBrush();
			
			renderShape_Rect(info, thickness,series.getActualOutline(), brush, 0, 0, Defaults.legendBadge_ShapeWidth, Defaults.legendBadge_ShapeHeight);
		}
		else
		{
			double thickness = Defaults.legendBadge_ShapeThickness;
			Brush brush = dc.getActualItemBrush();
			
			Brush negativeBrush = series.resolveNegativeBrush();

			// Each half uses one brush for both stroke and fill. With a default width W, the left
			// half spans 0 to W/2 and the right half spans W/2 to W, each at full height.
			renderShape_Rect(info, thickness, brush, brush, 0, 0, Defaults.legendBadge_ShapeWidth / 2.0, Defaults.legendBadge_ShapeHeight);
			renderShape_Rect(info, thickness, negativeBrush, negativeBrush, Defaults.legendBadge_ShapeWidth / 2.0, 0, Defaults.legendBadge_ShapeWidth, Defaults.legendBadge_ShapeHeight);
		}
	}


	public static void renderLegendBadge_BarShape(DataTemplateRenderInfo info)
	{
		DataContext dc = (DataContext)(info.data);
		updateBrush(dc);
		// A horizontal band covering the middle half of the height: with height H it spans from
		// 0.25H to 0.75H, at full width.
		renderShape_Rect(info, dc.getThickness(), dc.getOutline(), dc.getActualItemBrush(), 0, Defaults.legendBadge_ShapeHeight * 0.25, Defaults.legendBadge_ShapeWidth, Defaults.legendBadge_ShapeHeight * 0.75);
	}

	public static void renderLegendBadge_ColumnShape(DataTemplateRenderInfo info)
	{
		DataContext dc = (DataContext)(info.data);
		updateBrush(dc);
		// A vertical band covering the middle half of the width: with width W it spans from 0.25W
		// to 0.75W, at full height.
		renderShape_Rect(info, dc.getThickness(), dc.getOutline(), dc.getActualItemBrush(), Defaults.legendBadge_ShapeWidth * 0.25, 0, Defaults.legendBadge_ShapeWidth * 0.75, Defaults.legendBadge_ShapeHeight);
	}

	public static void renderLegendBadge_HiddenShape(DataTemplateRenderInfo info)
	{
		DataContext dc = (DataContext)(info.data);
		// Stroke and fill have zero in every ARGB channel, including alpha. The box keeps its
		// normal size but paints nothing visible.
		Brush brush = BrushUtil.fromArgb((byte)0,(byte)0,(byte)0,(byte)0);
		Brush brush2 = BrushUtil.fromArgb((byte)0,(byte)0,(byte)0,(byte)0);
		renderShape_Rect(info, Defaults.legendBadge_ShapeThickness, brush, brush2, 0, 0, Defaults.legendBadge_ShapeWidth, Defaults.legendBadge_ShapeHeight);
	}

	/**
	 * Leaves the measure info untouched, so the width and height set by the caller remain the
	 * offered size.
	 */
	public static void defaultLegendItemMeasure(DataTemplateMeasureInfo info)
	{
	}

	public static void legendItemBadgeMeasure(DataTemplateMeasureInfo info)
	{
	}

	/**
	 * Renders a whole-series legend item. The badge template set on the series wins; otherwise one
	 * is chosen from the badge shape. A title is always passed on, with a placeholder when the
	 * series has none.
	 */
	public static void defaultLegendItemRender(DataTemplateRenderInfo info)
	{
		DataContext data = (DataContext)(info.data);
		Series s = (Series)(data.getSeries());
		DataTemplate template = s.getLegendItemBadgeTemplate();
		if(template == null)
		{
			template = resolveLegendItemBadgeTemplate(s);
		}


		Object title = s.getTitle();
		if(title == null)
		{
			title = "Series Title";
		}

		
		// The badge container is created lazily and only once. This happens only when a series
		// viewer is attached and the shape is not HIDDEN. Without a badge, the item is rendered
		// with no badge entry.
		if(s.getCurrentLegendBadge() == null && s.getSeriesViewer() != null && s.getLegendItemBadgeShape() != LegendItemBadgeShape.HIDDEN)
		{
			s.setCurrentLegendBadge(s.createLegendBadgeContainer());
			if(s.getCurrentLegendBadge() != null)
			{
				s.setCurrentLegendBadgeRenderingContext(s.getCurrentLegendBadge().getRenderingContext());
			}
		}
		// The render context is readied on every render, whether the badge was just created or
		// created on an earlier pass.
		if(s.getCurrentLegendBadge() != null)
		{
			s.getCurrentLegendBadge().ensureRenderContextReady();
		}

		// The legend's external object is passed on as the item's "Owner" entry; it stays null
		// when the series has no legend.
		LegendBase lb = s.getActualLegend();
		Object action = null;
		if(lb != null)
		{
			action = lb.getExternalObject();
		}
		// The final flag is true only when a badge container exists, which tells
		// coreLegendItemRender whether it may touch the badge content.
		coreLegendItemRender(s.getCurrentLegendItemContent(), s.getCurrentLegendBadge(), s.getCurrentLegendBadgeRenderingContext(), info.context, info.xPosition, info.yPosition, info.availableWidth, info.availableHeight, info.data, title.toString(), template, info.passInfo, action, s.getCurrentLegendBadge() != null);
	}

	public static void defaultDiscreteLegendItemMeasure(DataTemplateMeasureInfo info)
	{
	}

	/**
	 * Renders one legend entry per data item. It uses the item label as the title and the series'
	 * per-item badge and context, so the badge flag passed on is always true.
	 */
	public static void defaultDiscreteLegendItemRender(DataTemplateRenderInfo info)
	{
		DataContext data = (DataContext)(info.data);
		Series s = (Series)(data.getSeries());
		DataTemplate template = s.getLegendItemBadgeTemplate();
		if(template == null)
		{
			template = resolveLegendItemBadgeTemplate(s);
		}


		Object title = data.getItemLabel();
		if(title == null)
		{
			title = "Series Item";
		}
		// The per-item badge information supplies both the container and its rendering context,
		// and the container is readied before rendering.
		DiscreteLegendBadgeInformation dlbi = s.getDiscreteLegendBadgeInfo(data);
		dlbi.getBadge().ensureRenderContextReady();
		Object action = s.getActualLegend().getExternalObject();

		coreLegendItemRender(s.getDiscreteLegendItem(data), dlbi.getBadge(), dlbi.getContext(), info.context, info.xPosition, info.yPosition, info.availableWidth, info.availableHeight, info.data, title.toString(), template, info.passInfo, action, true);
	}

	/**
	 * Holds the values read by the deferred render action. The anonymous Action can only capture a
	 * final local, so it captures this holder, whose renderInfo field is filled in after the
	 * holder is created.
	 */
	static class CoreItemRenderState
	{
		public RenderingContext badgeContext;
		public DataTemplate template;
		public DataTemplateRenderInfo renderInfo;
	}

	/**
	 * Lays out and schedules a legend badge, then updates the item's custom content. Every use of
	 * content is guarded by onClick, so content may be null when onClick is false. In that case no
	 * badge is measured, sized or drawn, and no "Badge" entry is sent.
	 */
	public static void coreLegendItemRender(CustomContent title, CustomRenderingContainer content, RenderingContext contentContext, Object context, double xPosition, double yPosition, double availableWidth, double availableHeight, Object data, String titleString, DataTemplate badgeTemplate, DataTemplatePassInfo passInfo, Object onTap, boolean onClick)
	{
		final CoreItemRenderState state = new CoreItemRenderState();
		state.badgeContext = contentContext;

		state.template = badgeTemplate;

		
		DataContext dc = (DataContext)(data);

		// With no data context or no series, neither the badge nor the title is updated.
		if(dc == null || dc.getSeries() == null)
		{
			return;
		}

		// Without a template or a badge context, the badge step is skipped, but the title content
		// is still updated below.
		if(state.template != null && state.badgeContext != null)
		{

				Double width = Defaults.legendBadge_ShapeWidth;
			Double height = Defaults.legendBadge_ShapeHeight;

			double actualWidth = DeviceUtils.toPixelUnits(width);
			double actualHeight = DeviceUtils.toPixelUnits(height);


			if (onClick)
			{


				
				content.updateRelativePosition( 0, 0);
			}


			// allocate the shape sizes
			DataTemplateMeasureInfo info = new DataTemplateMeasureInfo(); 
			info.passInfo = passInfo;

			 info.context = state.badgeContext;
			 info.renderContext = state.badgeContext;

			 info.width = actualWidth;
			 info.height = actualHeight;

			 info.data = dc;

				

			// With the default no-op measure, the width and height stay at the pixel defaults set
			// just above.
			if (onClick)
			{
				state.template.getMeasure().invoke(info);
			}


			// render the shapes
			 state.renderInfo = new DataTemplateRenderInfo(); 

			 // A measured size can only shrink the badge, never grow it. If the default converts
			 // to 24 pixels and the measure reports 30, 24 is kept. A NaN from the measure also
			 // falls back to 24.
			 state.renderInfo.availableWidth = !Double.isNaN(info.width) ? Math.min(info.width, actualWidth) : actualWidth;
			 state.renderInfo.availableHeight = !Double.isNaN(info.height) ? Math.min(info.height, actualHeight) : actualHeight;


			if (onClick)
			{
				// The cast truncates toward zero, so a width of 24.7 pixels becomes 24.
				content.setSize((int)state.renderInfo.availableWidth, (int)state.renderInfo.availableHeight);

			}


			 state.renderInfo.passInfo = passInfo;
			 state.renderInfo.context = state.badgeContext;
			 state.renderInfo.renderContext = state.badgeContext;
			 state.renderInfo.data = dc;

			 state.renderInfo.xPosition = 0;
			 state.renderInfo.yPosition = 0;

			// The clear and redraw run later, when the container executes the action with the
			// badge context. The whole badge rectangle is cleared first, so a redraw does not
			// stack on the previous drawing.
			if (onClick)
			{
				content.deferAction(new Action()
				{
					public void invoke()
					{
						state.badgeContext.clearRectangle(0, 0, state.renderInfo.availableWidth, state.renderInfo.availableHeight);
						state.template.getRender().invoke(state.renderInfo);
					}
				}, state.badgeContext);

				content.ensureRefreshed();
			}

		}

		// The title content always receives "Owner", and it receives "Badge" only when a badge
		// container was used.
		CustomContentUpdateInfo updateInfo = new CustomContentUpdateInfo();
		if(onClick)
			updateInfo.setItem("Badge", content.getNativeContent());
		updateInfo.setItem("Owner", onTap);
		title.updateContent(dc.toExternalContext(), updateInfo);
	}

	/**
	 * Picks the item-level template. Any unlisted value falls back to the default template, and a
	 * null value throws in the switch.
	 */
	public static DataTemplate resolveLegendItemTemplate(StandardLegendItems value)
	{
		switch (value)
		{

			case DEFAULT:
				return defaultTemplate;
			case DISCRETE:
				return discreteTemplate;
		}

		return defaultTemplate;
	}

	/**
	 * Does the same work as coreLegendItemRender, but always measures and schedules the badge, so
	 * content must be non-null whenever both a template and a context are supplied.
	 */
	public static void renderLegendItemCore(CustomContent title, CustomRenderingContainer content, RenderingContext contentContext, Object context, double xPosition, double yPosition, double availableWidth, double availableHeight, Object data, String titleString, DataTemplate badgeTemplate, DataTemplatePassInfo passInfo, Object onTap)
	{

		final RenderLegendItemCoreState state = new RenderLegendItemCoreState();


		state.badgeContext = contentContext;

		state.template = badgeTemplate;


		DataContext dc = (DataContext)(data);
		
		if(dc == null || dc.getSeries() == null)
		{
			return;
		}

		if(state.template != null && state.badgeContext != null)
		{

			double actualWidth = DeviceUtils.toPixelUnits(Defaults.legendBadge_ShapeWidth);
			double actualHeight = DeviceUtils.toPixelUnits(Defaults.legendBadge_ShapeHeight);

			content.updateRelativePosition(0,0);

			// allocate the shape sizes
			DataTemplateMeasureInfo info = new DataTemplateMeasureInfo();
			info.passInfo = passInfo;

			info.context = state.badgeContext;
			info.renderContext = state.badgeContext;
			info.width = actualWidth;
			info.height = actualHeight;
			info.data = dc;


			// The template's measure handler must be non-null here, because it is invoked without
			// a check.
			state.template.getMeasure().invoke(info);


			// render the shapes
			state.renderInfo = new DataTemplateRenderInfo();

			state.renderInfo.availableWidth = !Double.isNaN(info.width) ? Math.min(info.width, actualWidth) : actualWidth;
			state.renderInfo.availableHeight = !Double.isNaN(info.height) ? Math.min(info.height, actualHeight) : actualHeight;

			
			content.setSize((int)state.renderInfo.availableWidth, (int)state.renderInfo.availableHeight);

			state.renderInfo.passInfo = passInfo;
			state.renderInfo.context = state.badgeContext;
			state.renderInfo.renderContext = state.badgeContext;
			state.renderInfo.data = dc;

			state.renderInfo.xPosition = 0;
			state.renderInfo.yPosition = 0;



			// The clear-then-render order matches coreLegendItemRender; nothing is drawn until the
			// container runs the action.
			content.deferAction(new Action()
			{
				public void invoke()
				{
					state.badgeContext.clearRectangle(0, 0, state.renderInfo.availableWidth, state.renderInfo.availableHeight);
					state.template.getRender().invoke(state.renderInfo);
				}
			}, state.badgeContext);


			content.ensureRefreshed();

		}

		CustomContentUpdateInfo updateInfo = new CustomContentUpdateInfo();
		updateInfo.setItem("Badge", content.getNativeContent());
		updateInfo.setItem("Owner", onTap);
		title.updateContent(dc.toExternalContext(), updateInfo);
	}

	
	/**
	 * Same role as CoreItemRenderState: a final holder that the deferred action can capture.
	 */
	static class RenderLegendItemCoreState
	{
		public RenderingContext badgeContext;
		public DataTemplate template;
		public DataTemplateRenderInfo renderInfo;
	}


	/**
	 * The pixel size of the badge box, computed once when the class is initialised. The templates
	 * declared above only read it from toX and toY at render time, after initialisation has
	 * finished.
	 */
	private static double maxWidth = DeviceUtils.toPixelUnits(Defaults.legendBadge_ShapeWidth);
	private static double maxHeight = DeviceUtils.toPixelUnits(Defaults.legendBadge_ShapeHeight);



	/**
	 * The whole-series item template that resolveLegendItemTemplate returns for DEFAULT and for
	 * any unlisted value.
	 */
	private static DataTemplate defaultTemplate = new DataTemplate()
	{

		{
			this.setMeasure(new DataTemplateMeasureHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.DefaultLegendItemMeasure")
			{
				public void invoke(DataTemplateMeasureInfo e)
				{
					LegendTemplates.defaultLegendItemMeasure(e);
				}
			});
			this.setRender(new DataTemplateRenderHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.DefaultLegendItemRender")
			{
				public void invoke(DataTemplateRenderInfo e)
				{
					LegendTemplates.defaultLegendItemRender(e);
				}
			});
		}
	};
	/**
	 * The per-item template returned for DISCRETE; its render draws one entry for each data item,
	 * through defaultDiscreteLegendItemRender.
	 */
	private static DataTemplate discreteTemplate = new DataTemplate()
	{

		{
			this.setMeasure(new DataTemplateMeasureHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.DefaultDiscreteLegendItemMeasure")
			{
				public void invoke(DataTemplateMeasureInfo e)
				{
					LegendTemplates.defaultDiscreteLegendItemMeasure(e);
				}
			});
			this.setRender(new DataTemplateRenderHandler(null, "Lorvotor.Controls.Charts.LegendTemplates.DefaultDiscreteLegendItemRender")
			{
				public void invoke(DataTemplateRenderInfo e)
				{
					LegendTemplates.defaultDiscreteLegendItemRender(e);
				}
			});
		}
	};
}
