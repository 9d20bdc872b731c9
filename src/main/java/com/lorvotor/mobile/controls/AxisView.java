/*
 * Holds the drawing side of a chart axis: four Path objects whose GeometryGroups hold axis lines,
 * strips, major gridlines and minor gridlines, plus pooled label TextBlocks and annotation
 * backings placed in the model's label panel. onInit must run before any geometry, clearing or
 * rendering method, because those cast each path's data to GeometryGroup. Changes to marks or the
 * label panel call makeDirty, which schedules at most one pass on the chart's canvas render
 * scheduler until undirty clears the flag and renders into the context and hit context given by
 * onContextProvided. getLabelValue turns a data item into label text through a format event, a
 * binding formatter, a map key or a named property.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;
import java.util.Map;

class AxisView implements ISchedulableRender
{
	/**
	 * Main drawing context; while it is null, render returns at once, makeDirty schedules nothing
	 * and isDisabled reports true.
	 */
	private RenderingContext _context;
	/**
	 * Hit-test context supplied together with the main context; render only clears it and never
	 * draws paths into it.
	 */
	private RenderingContext _hitContext;
	/**
	 * One shared instance, refilled with the current four paths on every getAxisComponentsFromView
	 * call.
	 */
	private AxisComponentsFromView _axisComponentsFromView = new AxisComponentsFromView();
	/**
	 * Reused property reader; getLabelValue resets its property name on each call before reading.
	 */
	private FastReflectionHelper _helper = new FastReflectionHelper();
	private Path _axisLines;
	public Path getAxisLines()
	{
		return _axisLines;
	}
	private Path setAxisLines(Path value)
	{
		_axisLines = value;
		return value;
	}

	private Path _majorLines;
	public Path getMajorLines()
	{
		return _majorLines;
	}
	private Path setMajorLines(Path value)
	{
		_majorLines = value;
		return value;
	}
	private Path _strips;
	public Path getStrips()
	{
		return _strips;
	}
	private Path setStrips(Path value)
	{
		_strips = value;
		return value;
	}
	private Path _minorLines;
	public Path getMinorLines()
	{
		return _minorLines;
	}
	private Path setMinorLines(Path value)
	{
		_minorLines = value;
		return value;
	}

	private Axis _model;
	protected Axis setModel(Axis value)
	{
		_model = value;
		return value;
	}
	protected Axis getModel()
	{
		return _model;
	}

	
	public FontInfo getSmartAxisDefaultFont() {
		return FontUtil.getDefaultFont();
	}
	
	/**
	 * Only stores the model and creates the background rectangle; the four paths stay null until
	 * onInit runs.
	 */
	public AxisView(Axis model)
	{
		
		setModel(model);
		_backgroundRect = new Rectangle();
		
	}
	
	
	/**
	 * Each path gets its own empty GeometryGroup. Strips get no stroke because renderOverride
	 * gives them only a fill. Strips, major lines and minor lines are excluded from hit testing,
	 * while the axis lines keep the default. The model's tick and stroke values are then
	 * overwritten with AxisDefaults, so values set on the model before this call are lost.
	 */
	public void onInit()
	{
		Path newPath = new Path();
		newPath.setData(new GeometryGroup());
		setAxisLines (newPath);

		newPath = new Path();
		newPath.setData(new GeometryGroup());
		newPath.setIsHitTestVisible(false);
		newPath.setStroke(null);
		setStrips(newPath);

		newPath = new Path();
		newPath.setData(new GeometryGroup());
		newPath.setIsHitTestVisible(false);
		setMajorLines(newPath);

		newPath = new Path();
		newPath.setData(new GeometryGroup());
		newPath.setIsHitTestVisible(false);
		setMinorLines(newPath);

		getModel().setTickStroke(AxisDefaults.axis_TickBrush);
		getModel().setTickLength(AxisDefaults.axis_TickLength);
		getModel().setTickStrokeThickness(AxisDefaults.axis_TickStroke);
		getModel().setMajorStrokeThickness(AxisDefaults.axis_MajorStroke);
		getModel().setMinorStrokeThickness(AxisDefaults.axis_MinorStroke);
		getModel().setStrokeThickness(AxisDefaults.axis_LineStroke);
	}

	public TextBlock textBlockCreate()
	{
		return new TextBlock();
	}	
	
	/**
	 * Pooled blocks are reused, so the block is added to the panel only when it has no parent;
	 * activating it again only makes it visible and does not add a duplicate.
	 */
	public void textBlockActivate(TextBlock item)
	{
		item.setVisibility(Visibility.VISIBLE);
		item.setCanvasZIndex(0);
		if (item.getParent() == null)
			getModel().getLabelPanel().getChildren().add(item);
	}
	
	
	/**
	 * Hides the block but leaves it in the panel so a later activate can show it again without
	 * re-adding it; only textBlockDestroy removes it.
	 */
	public void textBlockDisactivate(TextBlock item)
	{
		item.setVisibility(Visibility.COLLAPSED);
	}
	

	/**
	 * The contains check makes destroying a block that is not in the panel a no-op.
	 */
	public void textBlockDestroy(TextBlock item)
	{
		if (getModel().getLabelPanel().getChildren().contains(item))
			getModel().getLabelPanel().getChildren().remove(item);
	}

	public Rectangle annotationBackingCreate()
	{
		return new Rectangle();
	}	

	/**
	 * The backing is added to the panel when it has no parent and is then made visible, the same
	 * pooling pattern as the label blocks.
	 */
	public void annotationBackingActivate(Rectangle annotationBacking)
	{
		if(annotationBacking.getParent() == null)
			getLabelPanel().getChildren().add(annotationBacking);
		annotationBacking.setVisibility(Visibility.VISIBLE);
	}
	
	public void annotationBackingDisactivate(Rectangle annotationBacking)
	{
		annotationBacking.setVisibility(Visibility.COLLAPSED);
	}

	public void annotationBackingDestroy(Rectangle annotationBacking)
	{
		if(getModel().getLabelPanel().getChildren().contains(annotationBacking))
		{
			getModel().getLabelPanel().getChildren().remove(annotationBacking);
		}
	}
	

	/**
	 * Chooses the drawing order for the axis. In a map it sits above every series (series count
	 * plus one). If the chart is not a XamDataChart the result is 0. With GridMode.BEFORE_SERIES,
	 * each stacked series adds its sub-series count and each other series adds one. Example: one
	 * stacked series with 3 sub-series, one plain series, and the axis at position 1 in the
	 * chart's axes gives 3 + 1 + 1 = 5.
	 */
	public int getIndex()
	{
		if(getModel().getSeriesViewer() != null && getModel().getSeriesViewer().getIsMap())
		{
			return getModel().getSeriesViewer().getSeries().getCount() + 1;
		}
		XamDataChart chart = (XamDataChart)Caster.dynamicCast(getModel().getChart(), XamDataChart.class);
		if(chart == null) 
		{
			return 0;
		}

		int multiplier = 0;
			
		// When the grid is drawn before the series, the axis index is offset by the number of rendered series
		if (chart != null && chart.getGridMode() == GridMode.BEFORE_SERIES)
		{
			for (int i = 0; i < getModel().getSeriesViewer().getSeries().getCount(); i++)
			{
				if (getModel().getSeriesViewer().getSeries().inner[i].getIsStacked())
				{
					multiplier += getModel().getSeriesViewer().getSeries().inner[i].getSubSeriesCount();
				}
				else
				{
					multiplier += 1;
				}
			}					
		}
			
		return (multiplier + chart.getAxes().indexOf(getModel()));
	}
		
	/**
	 * Measure must come before arrange so the arrange step works from the sizes just measured.
	 */
	public void labelNeedRearrange()
	{
		getLabelPanel().measure();
		getLabelPanel().arrange();
	}
	
	public void ensureAutoExtent()
	{
		getLabelPanel().ensureExtentSet();
	}
	
	/**
	 * Empties the label panel if one exists, then all four geometry collections, and schedules a
	 * redraw so the cleared marks disappear from the canvas.
	 */
	public void clearAllMarks()
	{
		if(getLabelPanel() != null)
		{
			getLabelPanel().getChildren().clear();
		}
		clearMarks(((GeometryGroup)getAxisLines().getData()).getChildren());
		clearMarks(((GeometryGroup)getStrips().getData()).getChildren());
		clearMarks(((GeometryGroup)getMajorLines().getData()).getChildren());
		clearMarks(((GeometryGroup)getMinorLines().getData()).getChildren());
		makeDirty();
	}
	
	public void updateLineVisibility(Visibility visibility)
	{
		getAxisLines().setVisibility(visibility);
		getMajorLines().setVisibility(visibility);
		getStrips().setVisibility(visibility);
		getMinorLines().setVisibility(visibility);
	}
	
	/**
	 * Marks labels invalid, invalidates the viewer's panels when there is a viewer, then asks the
	 * model to render the axis again.
	 */
	public void changeLabelSettings(AxisLabelSettings settings)
	{
		getModel().setMustInvalidateLabels(true);
		if(getModel().getSeriesViewer() != null)
		{
			getModel().getSeriesViewer().invalidatePanels();
		}
		getModel().renderAxis();
	}
	/**
	 * Returns the same shared object each time, so a caller that kept an earlier result sees the
	 * paths set by the latest call.
	 */
	public AxisComponentsFromView getAxisComponentsFromView()
	{
		_axisComponentsFromView.setAxisLines(getAxisLines());
		_axisComponentsFromView.setMajorLines(getMajorLines());
		_axisComponentsFromView.setMinorLines(getMinorLines());
		_axisComponentsFromView.setStrips(getStrips());
		return _axisComponentsFromView;
	}
	
	public void bindLabelPanelStyle()
	{
	}
	
	
	public void onLabelPanelStyleChanged(Object newStyle)
	{
	}
	
	
	public void onLabelChanged()
	{
	}
	
	public String getValueLabel(double value)
	{
		return null;
	}
	
	/**
	 * A null collection is ignored rather than failing.
	 */
	public void clearMarks(GeometryCollection geometry)
	{
		if(geometry != null)
		{
			geometry.clear();
		}
	}

	public GeometryCollection getAxisLinesGeometry()
	{
		return ((GeometryGroup)getAxisLines().getData()).getChildren();
	}

	/**
	 * Builds a new info object from the model's axis stroke, thickness and dash array. Pixel
	 * alignment is turned on only when the chart is a XamDataChart that aligns gridlines to pixels
	 * and is not in drag-pan or drag-zoom.
	 */
	public PathRenderingInfo getAxisLinesPathInfo()
	{
		PathRenderingInfo pathInfo = new PathRenderingInfo();
		pathInfo.setStroke(getModel().getStroke());
		pathInfo.setStrokeThickness(getModel().getStrokeThickness());
		pathInfo.setDashArray(getModel().getStrokeDashArray());
		if(Caster.dynamicCast(getModel().getChart(), XamDataChart.class) != null)
		{
			XamDataChart zoomAxis = getModel().getChart();
			if(zoomAxis.getAlignsGridLinesToPixels() 
				&& zoomAxis.getState() != InteractionState.DRAG_PAN 
				&& zoomAxis.getState() != InteractionState.DRAG_ZOOM)
			{
				pathInfo.setAlignToPixels(true);
			}
		}
		return pathInfo;
	}

	public GeometryCollection getStripsGeometry()
	{


		return ((GeometryGroup)getStrips().getData()).getChildren();
	}
	
	
	public GeometryCollection getMajorLinesGeometry()
	{
		return ((GeometryGroup)getMajorLines().getData()).getChildren();
	}

	/**
	 * Same pixel-alignment rule as the axis lines, using the model's major stroke settings.
	 */
	public PathRenderingInfo getMajorLinesPathInfo()
	{
		PathRenderingInfo pathInfo = new PathRenderingInfo();
		pathInfo.setStroke(getModel().getMajorStroke());
		pathInfo.setStrokeThickness(getModel().getMajorStrokeThickness());
		pathInfo.setDashArray(getModel().getMajorStrokeDashArray());
		if(Caster.dynamicCast(getModel().getChart(), XamDataChart.class) != null)
		{
			XamDataChart zoomAxis = getModel().getChart();
			if(zoomAxis.getAlignsGridLinesToPixels() 
				&& zoomAxis.getState() != InteractionState.DRAG_PAN 
				&& zoomAxis.getState() != InteractionState.DRAG_ZOOM)
			{
				pathInfo.setAlignToPixels(true);
			}
		}
		return pathInfo;
	}


	public GeometryCollection getMinorLinesGeometry()
	{
		return ((GeometryGroup)getMinorLines().getData()).getChildren();
	}
	
	
	/**
	 * Same pixel-alignment rule as the axis lines, using the model's minor stroke settings.
	 */
	public PathRenderingInfo getMinorLinesPathInfo()
	{
		PathRenderingInfo pathInfo = new PathRenderingInfo();
		pathInfo.setStroke(getModel().getMinorStroke());
		pathInfo.setStrokeThickness(getModel().getMinorStrokeThickness());
		pathInfo.setDashArray(getModel().getMinorStrokeDashArray());
		if(Caster.dynamicCast(getModel().getChart(), XamDataChart.class) != null)
		{
			XamDataChart zoomAxis = getModel().getChart();
			if(zoomAxis.getAlignsGridLinesToPixels() 
				&& zoomAxis.getState() != InteractionState.DRAG_PAN 
				&& zoomAxis.getState() != InteractionState.DRAG_ZOOM)
			{
				pathInfo.setAlignToPixels(true);
			}
		}
		return pathInfo;
	}

	protected AxisLabelPanelBase getLabelPanel()
	{
		return getModel().getAxisComponentsForView().getLabelPanel();
	}
	
	/**
	 * Each setter here changes what the panel lays out, so a redraw is scheduled afterwards.
	 */
	public void updateLabelPanel(Axis axis, Rect windowRect, Rect viewportRect)
	{
		getLabelPanel().setAxis(axis);
		getLabelPanel().setWindowRect(windowRect);
		getLabelPanel().setViewportRect(viewportRect);
		makeDirty();
	}
	
	
	public void resetLabelPanel()
	{
		
	}
	
	public void clearLabelPanel()
	{
		getLabelPanel().getChildren().clear();
		makeDirty();
	}
	
	
	public void setLabelPanelInterval(double interval)
	{
		getLabelPanel().setInterval(interval);
		makeDirty();
	}
	
	
	/**
	 * Resets the truncated flag for the new labels; unlike the other panel setters here, this one
	 * does not call makeDirty.
	 */
	public void updateLabelPanelContent(List__1<Object> list, List__1<LabelPosition> positions)
	{
		getLabelPanel().setLabelDataContext(list);
		getLabelPanel().setLabelPositions(positions);
		getLabelPanel().setLabelsTruncated(false);
	}
	
	
	public void setLabelPanelCrossingValue(double value)
	{
		getLabelPanel().setCrossingValue(value);
	}
	
	public boolean ready()
	{
		return true; 
	}

	/**
	 * Precedence is: a format-label handler, then the binding formatter, then the model's label.
	 * For a Map, the label is used as the key, and a missing or null entry falls through to
	 * property reading by the label's string. A Calendar returns its toString. A null property
	 * value, item or label yields "". Example: label "Name" on a map holding Name to "A" gives
	 * "A".
	 */
	public Object getLabelValue(Object obj)
	{
		if(getModel().hasFormatLabel())
		{
			return getModel().raiseFormatLabel(obj);
		}
		else if (getModel().getBindingFormatter() != null)
		{
			return getModel().getBindingFormatter().format(obj);
		}
		else
		{
			Object label = getModel().getLabel();
			if (obj != null && label != null)
			{	
				if(obj instanceof Map)
				{
					Object value = ((Map)obj).get(label);
					if(value != null)
					{
						return value.toString();
					}
				}
				String labelProperty = label.toString();
				_helper.setPropertyName(labelProperty);
				if(obj instanceof Calendar)
				{
					return obj.toString();
				}
				Object labelObj = _helper.getPropertyValue(obj);
				if (labelObj == null)
				{
					return "";
				}
				else
				{
					return StringHelper.format("{0}", labelObj);
				}				
			}
			else
			{
				return "";
			}
		}
	}


	protected RenderingContext setHitContext(RenderingContext value)
	{
		_hitContext = value;
		return value;
	}
	protected RenderingContext getHitContext()
	{
		return _hitContext;
	}
	public RenderingContext setContext(RenderingContext value)
	{
		_context = value;
		return value;
	}
	public RenderingContext getContext()
	{
		return _context;
	}

	public void onContextProvided(RenderingContext context, RenderingContext hitContext)
	{
		setContext(context);
		setHitContext(hitContext);
	}

	/**
	 * Guards scheduling: while true, further makeDirty calls add nothing to the scheduler.
	 */
	private boolean _isDirty;
	public boolean setIsDirty(boolean value)
	{
		_isDirty = value;
		return value;
	}
	public boolean getIsDirty()
	{
		return _isDirty;
	}

	/**
	 * Does nothing without a chart or a context, or when a pass is already pending; ten calls
	 * between two renders schedule one pass. The flag is cleared only through undirty or
	 * setIsDirty.
	 */
	protected void makeDirty()
	{
		if (getModel().getChart() != null && getContext() != null && !getIsDirty())
		{
			setIsDirty ( true );
			getModel().getChart().getCanvasRenderScheduler().schedule(getContext(), getHitContext());
		}
	}

	/**
	 * The flag is cleared before rendering, so a makeDirty call after this point schedules a new
	 * pass.
	 */
	public void undirty(boolean softClear)
	{
		setIsDirty ( false );
		render(softClear);
	}
	
	/**
	 * Viewport drawn by the last renderOverride; it stays empty until the first draw, and the hit
	 * context is not cleared while it is empty.
	 */
	private Rect _renderedRect = Rect.getEmpty();
	/**
	 * With softClear, the whole container rectangle is cleared and the plot-area background is
	 * painted into the viewport before the paths, so the paths draw on top of it. The paths are
	 * clipped to the viewport. A pixel scaling ratio other than 1 wraps each context in save,
	 * scale and restore; for example, a ratio of 2 doubles every drawn coordinate.
	 */
	protected void render(boolean softClear)
	{
		if (getContext() == null)
			return;
		if (getContext().getShouldRender())
		{
			// This save is matched by the restore below only under the same test, so the ratio
			// must not change during the pass or the context stack falls out of balance.
			if(getModel().getSeriesViewer() != null && getModel().getSeriesViewer().getActualPixelScalingRatio() != 1) 
			{
				getContext().save();
				getContext().scale(getModel().getSeriesViewer().getActualPixelScalingRatio(), 
					getModel().getSeriesViewer().getActualPixelScalingRatio());
			}
			
			Rect containerRect = getModel().getChart().getContainerRect();
			
			if (softClear)
				getContext().clearRectangle(containerRect.getLeft(), 
					containerRect.getTop(), 
					containerRect.getWidth(), 
					containerRect.getHeight());
			

			if(softClear && (getModel().getSeriesViewer().getPlotAreaBackground() != null) && 
				!(getModel().getViewportRect().getIsEmpty())) 
			{
				_backgroundRect.setCanvasTop(getModel().getViewportRect().getTop());
				_backgroundRect.setCanvasLeft(getModel().getViewportRect().getLeft());
				_backgroundRect.setWidth(getModel().getViewportRect().getWidth());
				_backgroundRect.setHeight(getModel().getViewportRect().getHeight());
				_backgroundRect.setFill(getModel().getSeriesViewer().getPlotAreaBackground());
				getContext().renderRectangle(_backgroundRect);
			}
			
			// The clip is pushed with its own save so that restore removes it before the scaling
			// restore that follows.
			getContext().save();
			getContext().setRectangleClip(getModel().getViewportRect());
			renderOverride();
			getContext().restore();
			
			if(getModel().getSeriesViewer() != null && getModel().getSeriesViewer().getActualPixelScalingRatio() != 1) 
			{
				getContext().restore();
			}
		}

		// The hit context only gets cleared here; nothing is drawn into it.
		if (getHitContext().getShouldRender())
		{
			if(getModel().getSeriesViewer() != null && getModel().getSeriesViewer().getActualPixelScalingRatio() != 1) 
			{
				getHitContext().save();
				getHitContext().scale(getModel().getSeriesViewer().getActualPixelScalingRatio(), 
					getModel().getSeriesViewer().getActualPixelScalingRatio());
			}
			// Clear the hit context
			Rect rectangle = _renderedRect;
			Rect containerRect = getModel().getChart().getContainerRect();
			if(!rectangle.getIsEmpty() && softClear)
			{
				getHitContext().clearRectangle(containerRect.getLeft(), 
					containerRect.getTop(), 
					containerRect.getWidth(), 
					containerRect.getHeight());
			}
			if(getModel().getSeriesViewer() != null && getModel().getSeriesViewer().getActualPixelScalingRatio() != 1) 
			{
				getHitContext().restore();
			}
		}
	}

	public void preRender()
	{
		if(getModel().getSeriesViewer() != null)
		{
			getModel().getSeriesViewer().ensureCorrectSize();
		}
	}

	/**
	 * A render pass is worthwhile only with a model and a non-empty viewport.
	 */
	public boolean isValid()
	{
		return (getModel() != null && !getModel().getViewportRect().getIsEmpty());
	}

	/**
	 * Labels render after the path drawing, through the panel's own render.
	 */
	public void postRender()
	{
		getLabelPanel().render();
	}
	
	/**
	 * Copies the model's current strokes, fill, thicknesses and dash arrays onto the paths on
	 * every pass, so style changes show without rebuilding geometry. Paths are drawn in the order
	 * axis lines, strips, major lines, minor lines, so later ones paint over earlier ones, such as
	 * minor lines over strips.
	 */
	protected void renderOverride()
	{
		if(getContext().getShouldRender())
		{
			getAxisLines().setStroke(getModel().getActualStroke());
			getStrips().setFill(getModel().getStrip());
			getMinorLines().setStroke(getModel().getActualMinorStroke());
			getMajorLines().setStroke(getModel().getActualMajorStroke());
			getMinorLines().setStrokeThickness(getModel().getMinorStrokeThickness());
			getMajorLines().setStrokeThickness(getModel().getMajorStrokeThickness());
			getAxisLines().setStrokeThickness(getModel().getStrokeThickness());
			getMinorLines().setStrokeDashArray(getModel().getMinorStrokeDashArray());
			getMajorLines().setStrokeDashArray(getModel().getMajorStrokeDashArray());
			getAxisLines().setStrokeDashArray(getModel().getStrokeDashArray());
			_renderedRect = getModel().getViewportRect();
			getContext().renderPath(getAxisLines());
			getContext().renderPath(getStrips());
			getContext().renderPath(getMajorLines());
			getContext().renderPath(getMinorLines());
		}
	}

	public void ensureRender()
	{
		makeDirty();
	}
	

	/**
	 * Unregisters from the old owner's scheduler and dirties its view so it redraws without this
	 * axis.
	 */
	public void detachFromChart(SeriesViewer oldOwner)
	{
		if (oldOwner != null)
		{
			oldOwner.getCanvasRenderScheduler().unRegister(this);
			oldOwner.getView().makeDirty();
		}
	}
	

	/**
	 * Registers with the new owner's scheduler and schedules a first render; a null owner does
	 * nothing.
	 */
	public void attachToChart(SeriesViewer newOwner)
	{
		if (newOwner != null)
		{
			newOwner.getCanvasRenderScheduler().register(this);
			makeDirty();
		}
	}
	
	public boolean isDisabled()
	{
		return getContext() == null;
	}
	
	/**
	 * Angular and radial axes ignore titles. A null title removes the title block. Otherwise the
	 * existing block is updated or a new one is created with the title settings as its data
	 * context. Both paths invalidate labels and re-render the axis so the layout makes room for
	 * the title, or reclaims it.
	 */
	public void onTitleChange()
	{
		if (getModel().getIsAngular() || getModel().getIsRadial()) {
			return;
		}
		if ( getModel().getTitle() == null )
		{
			getModel().setTitleTextBlock(null);
			
			getModel().setMustInvalidateLabels(true);
			getModel().renderAxis();
	
			return;
		}
		if (getModel().getTitleTextBlock() == null)
		{
			TextBlock newTB = new TextBlock();
			newTB.setText(getModel().getTitle());
			newTB.setDataContext(getModel().getTitleSettings());
			getModel().setTitleTextBlock(newTB);
		}
		else
		{
			getModel().getTitleTextBlock().setText(getModel().getTitle());
			getModel().getTitleTextBlock().setDataContext(getModel().getTitleSettings());
		}
		
		getModel().setMustInvalidateLabels(true);
		getModel().renderAxis();
	}
	/**
	 * The location is chosen in order: angular gets margin 0 and no location, vertical gets
	 * OUTSIDE_LEFT, radial orientation gets INSIDE_BOTTOM, and anything else gets OUTSIDE_BOTTOM.
	 * Vertical axes then get left and right margins of 5 converted by DeviceUtils.toPixelUnits and
	 * right alignment. Any axis that is neither vertical nor angular, radial included, gets the
	 * same converted top and bottom margins and centered alignment.
	 */
	public void applyDefaultSettings()
	{
		AxisLabelSettings settings = new AxisLabelSettings();

		if (getModel().getIsAngular())
		{
			settings.setMargin(0);
		}
		else if (getModel().getIsVertical())
		{
			settings.setLocation(AxisLabelsLocation.OUTSIDE_LEFT);
		}
		else if (getModel().getOrientation() == AxisOrientation.RADIAL)
		{
			settings.setLocation(AxisLabelsLocation.INSIDE_BOTTOM);
		}
		else
		{
			settings.setLocation(AxisLabelsLocation.OUTSIDE_BOTTOM);
		}
		
		if(getModel().getIsVertical())
		{
			settings.setLeftMargin(DeviceUtils.toPixelUnits(5));
			settings.setRightMargin(DeviceUtils.toPixelUnits(5));
			settings.setTopMargin(0);
			settings.setBottomMargin(0);		
	
			settings.setHorizontalAlignment(HorizontalAlignment.RIGHT);
		}

		if (!getModel().getIsVertical() && !getModel().getIsAngular())
		{
			settings.setLeftMargin(0);
			settings.setRightMargin(0);
			settings.setTopMargin(DeviceUtils.toPixelUnits(5));
			settings.setBottomMargin(DeviceUtils.toPixelUnits(5));		

			settings.setVerticalAlignment(VerticalAlignment.CENTER);
		}
	
		getModel().setLabelSettings(settings);
	}
	public void onTemplateProvided()
	{
	}

	/**
	 * Reads the block's canvas position as it was last laid out.
	 */
	public Point exportLabelPosition(TextBlock tb)
	{
		return new Point(tb.getCanvasLeft(), tb.getCanvasTop());
	}

	/**
	 * Top-left corner of the label panel's label viewport.
	 */
	public Point exportLabelsPanelPosition()
	{
		return new Point(getModel().getLabelPanel().getLabelViewport().getLeft(), getModel().getLabelPanel().getLabelViewport().getTop());
	}

	public Rect exportLabelsPanelViewport()
	{
		return getModel().getLabelPanel().getLabelViewport();
	}

	public Point exportTitlePosition(TextBlock tb)
	{
		return new Point(tb.getCanvasLeft(), tb.getCanvasTop());
	}

	/**
	 * Margins come from the label panel's view, not from the text block passed in.
	 */
	public Thickness exportTitleMargin(TextBlock tb)
	{
		double left = getModel().getLabelPanel().getView().getTitleLeftMargin();
		double top = getModel().getLabelPanel().getView().getTitleTopMargin();
		double right = getModel().getLabelPanel().getView().getTitleRightMargin();
		double bottom = getModel().getLabelPanel().getView().getTitleBottomMargin();
				
		return new Thickness(left, top, right, bottom);
	}

	/**
	 * Created in the constructor and reused for the plot-area background on every soft-clearing
	 * render.
	 */
	private Rectangle _backgroundRect;
}
