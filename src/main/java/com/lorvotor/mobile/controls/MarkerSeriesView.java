/*
 * Keeps a list of chart markers for a series, draws each one through its data template, and
 * answers hit tests against the sizes and offsets recorded while drawing. Pools drive the list
 * through initMarkers: create adds a marker carrying the model's cached template, activate and
 * deactivate toggle its visibility, and destroy removes it. renderMarkersOverride fills each
 * visible marker's data context, measures once when the template reports a constant size, renders,
 * and writes the size and offsets back onto the marker for getHitMarker to read. onInit must run
 * before any marker is created, because it builds the list.
 */
package com.lorvotor.mobile.controls;

/*
* The view of the data series used in a marker chart.
*/
abstract class MarkerSeriesView extends SeriesView {
	/**
	 * Built in onInit with a template that renders an aligned square and measures as a constant
	 * eight-by-eight size.
	 */
	private DataTemplate _hitTemplate;
	/**
	 * When true, setupMarkerAppearanceOverride leaves each marker's brush, outline and thickness
	 * as they are instead of copying them from the model.
	 */
	private boolean _markerAppearanceHandled;
	private MarkerSeries _markerModel;
	protected MarkerSeries setMarkerModel(MarkerSeries value) {
		_markerModel = value;
		return value;
	}
	protected MarkerSeries getMarkerModel() {
		return _markerModel;
	}

	/**
	 * The initial values of these three fields are replaced in the constructor by pixel-unit
	 * conversions of 1, 2 and 3.
	 */
	private double _markerHitOutlineThickness = 1.0;
	private double _markerNormalOutlineThickness = Defaults.series_MarkerThickness;
	/**
	 * Added to the hit outline thickness so hit-test markers draw wider than they look, for
	 * example 1 + 3 = 4 units before conversion to pixels.
	 */
	private double _markerHitThicknessAugment = 3.0;
	/**
	 * List order matters: getHitMarkerWithBuffer scans from the end, so where markers overlap, the
	 * one added later is the one returned.
	 */
	private List__1<Marker> _visibleMarkers;
	/*
	* When hit testing, we only need to update this model's properties
	* to take advantage of it already being in the list, and avoid
	* having to allocate copies for every single data point.
	* Obviously, this implies that each marker must be hit tested one
	* at a time.
	*/
	private Marker _hitMarker = new Marker();
	/**
	 * The hit marker gets its own DataContext here so that setupMarkerHitAppearanceOverride can
	 * cast its content and fill it for each hit-tested marker.
	 */
	public MarkerSeriesView(MarkerSeries model) {
		super(model);
		_hitMarker = new Marker();
		_hitMarker.setContent(new DataContext());
		_markerHitOutlineThickness = DeviceUtils.toPixelUnits(1.0);
		_markerNormalOutlineThickness = DeviceUtils.toPixelUnits(2.0);
		_markerHitThicknessAugment = DeviceUtils.toPixelUnits(3.0);
		setMarkerModel(model);
	}

	@Override
	public void onInit() {
		super.onInit();
		// Must exist before markerCreate, doUpdateMarkerTemplates or getFullMarkerSize run, since
		// they all read this list.
		setVisibleMarkers(new List__1<Marker>(new TypeInfo(Marker.class)));
		_hitTemplate = new Object() {
			 public DataTemplate invoke() {
				DataTemplate temp = new DataTemplate();
				temp.setRender(new DataTemplateRenderHandler(null, "Lorvotor.Controls.Charts.MarkerTemplates.RenderAlignedSquareMarkerTemplate") {
					@Override
					public void invoke(DataTemplateRenderInfo renderInfo) {
						MarkerTemplates.renderAlignedSquareMarkerTemplate(renderInfo);
					}
				});
				temp.setMeasure(new DataTemplateMeasureHandler(null, "Lorvotor.Controls.Charts.MarkerTemplates.MeasureAsEightByEightConstantMarkerTemplate") {
					@Override
					public void invoke(DataTemplateMeasureInfo measureInfo) {
						MarkerTemplates.measureAsEightByEightConstantMarkerTemplate(measureInfo);
					}
				});
				return temp;
			}
		}
		.invoke();
	}

	/**
	 * Reassigns the model's current cached template to every marker in the list, then marks the
	 * view dirty so the next render uses it.
	 */
	public void doUpdateMarkerTemplates() {
		IEnumerator__1<Marker> en = getVisibleMarkers().getEnumerator();
		while (en.moveNext()) {
			en.getCurrent().setContentTemplate(getMarkerModel().cachedActualMarkerTemplate);
		}
		this.makeDirty();
	}

	/**
	 * Measures one marker without drawing it, bracketed by the cached template's pass-start and
	 * pass-complete handlers. Returns 0 by 0 with no rendering context, or when no template with a
	 * measure handler is found.
	 */
	public Size getFullMarkerSize() {
		RenderingContext context = this.getContext();
		if (context == null) {
			return new Size(0d, 0d);
		}
		double markerWidth = 0d;
		double markerHeight = 0d;
		DataTemplatePassInfo passInfo = new DataTemplatePassInfo();
		passInfo.isHitTestRender = false;
			passInfo.context = this.getContext().getUnderlyingContext();
		passInfo.viewportTop = getViewport()._top;
		passInfo.viewportLeft = getViewport()._left;
		passInfo.viewportWidth = getViewport()._width;
		passInfo.viewportHeight = getViewport()._height;
		passInfo.passID = "TestMeasure";
		DataTemplateRenderInfo renderInfo = new DataTemplateRenderInfo();
		renderInfo.isHitTestRender = false;
		renderInfo.passInfo = passInfo;
		DataTemplateMeasureInfo measureInfo = new DataTemplateMeasureInfo();
		measureInfo.passInfo = passInfo;
			renderInfo.context = measureInfo.context = this.getContext().getUnderlyingContext();
		if (getMarkerModel().cachedActualMarkerTemplate != null && getMarkerModel().cachedActualMarkerTemplate.getPassStarting() != null) {
			getMarkerModel().cachedActualMarkerTemplate.getPassStarting().invoke(passInfo);
		}
		DataTemplate template = getMarkerModel().cachedActualMarkerTemplate;
		// With at least one marker, the first marker's data, size and template drive the measure;
		// with none, the cached template measures default-valued info.
		if (this.getVisibleMarkers().getCount() > 0) {
			Marker marker = this.getVisibleMarkers().inner[0];
			measureInfo.data = marker.getContent();
			measureInfo.width = marker.getWidth();
			measureInfo.height = marker.getHeight();
			measureInfo.renderOffsetX = 0.0d;
			measureInfo.renderOffsetY = 0.0d;
			measureInfo.renderContext = this.getContext();
			template = marker.getContentTemplate();
		}
		if (template != null && template.getMeasure() != null) {
			template.getMeasure().invoke(measureInfo);
				// The measure handler writes its result back into measureInfo, so these read the
				// measured size rather than the marker's own size.
				markerWidth = measureInfo.width;
				markerHeight = measureInfo.height;
		}
		if (getMarkerModel().cachedActualMarkerTemplate != null && getMarkerModel().cachedActualMarkerTemplate.getPassCompleted() != null) {
			getMarkerModel().cachedActualMarkerTemplate.getPassCompleted().invoke(passInfo);
		}
		return new Size(markerWidth, markerHeight);
	}

	protected List__1<Marker> setVisibleMarkers(List__1<Marker> value) {
		_visibleMarkers = value;
		return value;
	}
	protected List__1<Marker> getVisibleMarkers() {
		return _visibleMarkers;
	}

	/**
	 * Each marker gets its own DataContext pointing at the series, so appearance setup can write
	 * per-marker brushes without touching other markers.
	 */
	public Marker markerCreate() {
		Marker marker = new Marker();
		marker.setContent(new Object() {
			 public DataContext invoke() {
				DataContext newContext = new DataContext();
				newContext.setSeries(getModel());
				return newContext;
			}
		}
		.invoke());
		marker.setContentTemplate(getMarkerModel().cachedActualMarkerTemplate);
		getVisibleMarkers().add(marker);
		return marker;
	}

	public void markerActivate(Marker marker) {
		marker.setVisibility(Visibility.VISIBLE);
	}

	public void markerDisactivate(Marker marker) {
		marker.setVisibility(Visibility.COLLAPSED);
	}

	/**
	 * Only removes the marker from the list; its visibility and content are left unchanged.
	 */
	public void markerDestroy(Marker marker) {
		getVisibleMarkers().remove(marker);
	}

	public boolean hasCustomMarkerTemplate() {
		return getMarkerModel().getMarkerTemplate() != null;
	}

	public void clearActualMarkerTemplate() {
		getMarkerModel().setActualMarkerTemplate(null);
	}

	public void bindActualToCustomMarkerTemplate() {
		getMarkerModel().setActualMarkerTemplate(getMarkerModel().getMarkerTemplate());
	}

	/**
	 * Treats the canvas position as the marker's centre. For example, left 10, top 20 and an
	 * actual size of 8 by 6 give the rectangle (6, 17, 8, 6).
	 */
	public Rect getBoundingBoxForMarker(Marker marker) {
		/*
		* This code assumes that the markers are all centered rectangular
		* shapes (a common case).
		*/
		double mL = marker.getCanvasLeft();
		double mT = marker.getCanvasTop();
		double mW = marker.getActualWidth();
		double mH = marker.getActualHeight();
		return new Rect(mL - (mW / 2), mT - (mH / 2), mW, mH);
	}
	/*
	* The derived class calls this function to bind the proper
	* ActualMarkerTemplate by looking up the derived property name against
	* the templates of the series viewer. Unknown names are ignored.
	*/
	public void bindActualToMarkerTemplate( String derivedPropertyName) {

		final String CircleMarkerTemplate = "CircleMarkerTemplate";
		final String TriangleMarkerTemplate = "TriangleMarkerTemplate";
		final String PyramidMarkerTemplate = "PyramidMarkerTemplate";
		final String SquareMarkerTemplate = "SquareMarkerTemplate";
		final String DiamondMarkerTemplate = "DiamondMarkerTemplate";
		final String PentagonMarkerTemplate = "PentagonMarkerTemplate";
		final String HexagonMarkerTemplate = "HexagonMarkerTemplate";
		final String TetragramMarkerTemplate = "TetragramMarkerTemplate";
		final String PentagramMarkerTemplate = "PentagramMarkerTemplate";
		final String HexagramMarkerTemplate = "HexagramMarkerTemplate";
		// Returns early because a switch on a null String throws NullPointerException; names
		// matching no case also leave the actual template unchanged, since there is no default
		// branch.
		if (derivedPropertyName == null) {
			return;
		}
		switch(derivedPropertyName) {
			case CircleMarkerTemplate:
				getMarkerModel().setActualMarkerTemplate(getMarkerModel().getSeriesViewer().getCircleMarkerTemplate());
				break;
			case TriangleMarkerTemplate:
				getMarkerModel().setActualMarkerTemplate(getMarkerModel().getSeriesViewer().getTriangleMarkerTemplate());
				break;
			case PyramidMarkerTemplate:
				getMarkerModel().setActualMarkerTemplate(getMarkerModel().getSeriesViewer().getPyramidMarkerTemplate());
				break;
			case SquareMarkerTemplate:
				getMarkerModel().setActualMarkerTemplate(getMarkerModel().getSeriesViewer().getSquareMarkerTemplate());
				break;
			case DiamondMarkerTemplate:
				getMarkerModel().setActualMarkerTemplate(getMarkerModel().getSeriesViewer().getDiamondMarkerTemplate());
				break;
			case PentagonMarkerTemplate:
				getMarkerModel().setActualMarkerTemplate(getMarkerModel().getSeriesViewer().getPentagonMarkerTemplate());
				break;
			case HexagonMarkerTemplate:
				getMarkerModel().setActualMarkerTemplate(getMarkerModel().getSeriesViewer().getHexagonMarkerTemplate());
				break;
			case TetragramMarkerTemplate:
				getMarkerModel().setActualMarkerTemplate(getMarkerModel().getSeriesViewer().getTetragramMarkerTemplate());
				break;
			case PentagramMarkerTemplate:
				getMarkerModel().setActualMarkerTemplate(getMarkerModel().getSeriesViewer().getPentagramMarkerTemplate());
				break;
			case HexagramMarkerTemplate:
				getMarkerModel().setActualMarkerTemplate(getMarkerModel().getSeriesViewer().getHexagramMarkerTemplate());
				break;
		}
	}

	public void clearActualMarkerBrush() {
		getMarkerModel().setActualMarkerBrush(null);
	}

	public void bindActualToMarkerBrush() {
		// A NaN opacity or an opacity of exactly 1 keeps the marker brush as it is; any other
		// value, such as 0.5, uses the brush returned by BrushUtil.modifyOpacity for that opacity.
		if (!Double.isNaN(getModel().getActualMarkerFillOpacity()) && getModel().getActualMarkerFillOpacity() != 1d) {
			Brush trans = BrushUtil.modifyOpacity(getMarkerModel().getMarkerBrush(), getModel().getActualMarkerFillOpacity());
			getMarkerModel().setActualMarkerBrush(trans);
		}
		else {
			getMarkerModel().setActualMarkerBrush(getMarkerModel().getMarkerBrush());
		}
	}

	public void clearActualMarkerOutline() {
		getMarkerModel().setActualMarkerOutline(null);
	}

	public void bindActualToMarkerOutline() {
		getMarkerModel().setActualMarkerOutline(getMarkerModel().getMarkerOutline());
	}

	public void renderMarkers() {
		this.makeDirty();
	}

	public void setUseLightweightMode(boolean value) {
	}

	public boolean setMarkerAppearanceHandled(boolean value) {
		_markerAppearanceHandled = value;
		return value;
	}
	public boolean getMarkerAppearanceHandled() {
		return _markerAppearanceHandled;
	}

	@Override
	protected void setupMarkerAppearanceOverride( Object marker, int index) {
		super.setupMarkerAppearanceOverride(marker, index);
		// The item's own brush takes precedence: the series brush is set first, then replaced when
		// the item has a brush of its own.
		if (!this.getMarkerAppearanceHandled()) {
			DataContext c = (DataContext)((com.lorvotor.mobile.controls.Marker)marker).getContent();
			if (c != null) {
				c.setActualItemBrush(this.getMarkerModel().getActualMarkerBrush());
				if (c.getItemBrush() != null) {
					c.setActualItemBrush(c.getItemBrush());
				}
				c.setOutline(this.getMarkerModel().getActualMarkerOutline());
				c.setThickness(this.getMarkerModel().getMarkerThickness());
			}
		}
	}

	/**
	 * Fills the single shared hit marker with the real marker's template, size and position, then
	 * paints both fill and outline with the hit brush for this index and thickens the outline.
	 * Because the marker is shared, it must be drawn before the next marker's setup overwrites it.
	 */
	@Override
	protected void setupMarkerHitAppearanceOverride( Object marker, int index) {
		super.setupMarkerHitAppearanceOverride(marker, index);
		Marker m = (Marker)marker;
		_hitMarker.setVisibility(m.getVisibility());
		_hitMarker.setContentTemplate(m.getContentTemplate());
		_hitMarker.setWidth(m.getWidth());
		_hitMarker.setHeight(m.getHeight());
		_hitMarker.setActualWidth(m.getActualWidth());
		_hitMarker.setActualHeight(m.getActualHeight());
		_hitMarker.setCanvasLeft(m.getCanvasLeft());
		_hitMarker.setCanvasTop(m.getCanvasTop());
		// The index picks the brush, so each marker draws in its own hit colour.
		Brush specialBrush = getHitBrush(index);
		DataContext dc = (DataContext)_hitMarker.getContent();
		DataContext item = (DataContext)m.getContent();
		dc.setItem(item.getItem());
		dc.setSeries(item.getSeries());
		dc.setThickness(item.getThickness());
		if (dc != null) {
			dc.setActualItemBrush(specialBrush);
			dc.setOutline(specialBrush);
			dc.setThickness(_markerHitOutlineThickness + _markerHitThicknessAugment);
		}
	}

	@Override
	public DataContext getDataContextByIndex( int value) {
		// Indexes inside the visible list return that marker's context; any other index, negative
		// ones included, falls back to the base lookup.
		if (value >= 0 && value < this.getVisibleMarkers().getCount()) {
			return (DataContext)(this.getVisibleMarkers().inner)[value].getContent();
		}
		return super.getDataContextByIndex(value);
	}

	@Override
	protected void renderMarkersOverride(RenderingContext context, boolean isHitTestRender) {
		super.renderMarkersOverride(context, isHitTestRender);
		// The whole pass, including the template's pass start and completion handlers, is skipped
		// when the context says not to render.
		if (context.getShouldRender()) {
			DataTemplatePassInfo passInfo = new DataTemplatePassInfo();
			passInfo.isHitTestRender = isHitTestRender;
			passInfo.context = context.getUnderlyingContext();
			passInfo.viewportTop = getViewport()._top;
			passInfo.viewportLeft = getViewport()._left;
			passInfo.viewportWidth = getViewport()._width;
			passInfo.viewportHeight = getViewport()._height;
			passInfo.passID = "Markers";
			DataTemplateRenderInfo renderInfo = new DataTemplateRenderInfo();
			renderInfo.isHitTestRender = isHitTestRender;
			renderInfo.passInfo = passInfo;
			DataTemplateMeasureInfo measureInfo = new DataTemplateMeasureInfo();
			measureInfo.passInfo = passInfo;
			renderInfo.context = measureInfo.context = context.getUnderlyingContext();

			if (getMarkerModel().cachedActualMarkerTemplate != null) {
				if (getMarkerModel().cachedActualMarkerTemplate.getPassStarting() != null) {
					getMarkerModel().cachedActualMarkerTemplate.getPassStarting().invoke(passInfo);
				}
			}

			double actualWidth = 0d;
			double actualHeight = 0d;
			boolean measured = false;
			for (int i = 0; i < getVisibleMarkers().getCount(); i++) {
				Marker marker = getVisibleMarkers().inner[i];
				// Collapsed markers, which pools hide through markerDisactivate, are neither set
				// up nor drawn.
				if (marker.getVisibility() != Visibility.COLLAPSED) {
					setupMarkerAppearance(marker, i, isHitTestRender);
					if (isHitTestRender) {
						// In a hit-test render the shared hit marker is drawn instead, so the size
						// and offsets written below land on it rather than on the list's marker.
						marker = _hitMarker;
					}

					// Once a measure reports isConstant, later markers reuse the stored width and
					// height without measuring again; otherwise every marker is measured. A
					// constant eight-by-eight template is therefore measured only for the first
					// visible marker.
					if (!measured) {
						measureInfo.data = marker.getContent();
						measureInfo.width = marker.getWidth();
						measureInfo.height = marker.getHeight();
						measureInfo.renderOffsetX = 0.0d;
						measureInfo.renderOffsetY = 0.0d;
						measureInfo.renderContext = context;
						DataTemplate template = marker.getContentTemplate();
						if (template.getMeasure() != null) {
							measureInfo.data = marker.getContent();
							template.getMeasure().invoke(measureInfo);
							// We don't necessarily get a measured height/width back per element
							measured = measureInfo.isConstant;
							if (measured) {
									actualWidth = measureInfo.width;
									actualHeight = measureInfo.height;
							}
						};
						// Without a measure handler, measureInfo still holds the marker's own
						// width and height, and those become the space available for rendering.
						renderInfo.availableWidth = measureInfo.width;
						renderInfo.availableHeight = measureInfo.height;
						renderInfo.renderOffsetX = measureInfo.renderOffsetX;
						renderInfo.renderOffsetY = measureInfo.renderOffsetY;
						renderInfo.renderContext = context;
					}
					else {
						renderInfo.availableWidth = actualWidth;
						renderInfo.availableHeight = actualHeight;
					}

					// An explicit finite width or height on the marker overrides the measured
					// size; NaN means the marker has no fixed size.
					if (!Double.isNaN(marker.getWidth()) && !Double.isInfinite(marker.getWidth())) {
						renderInfo.availableWidth = marker.getWidth();
					}

					if (!Double.isNaN(marker.getHeight()) && !Double.isInfinite(marker.getHeight())) {
						renderInfo.availableHeight = marker.getHeight();
					}
					// Render the marker content
					context.renderContentControl(renderInfo, marker);

					// We get these properties back for free if we want them
					marker.setActualWidth(renderInfo.availableWidth);
					// getHitMarkerWithBuffer reads these stored sizes and offsets, so hit testing
					// reflects the most recent render.
					marker.setActualHeight(renderInfo.availableHeight);
					marker.renderOffsetX = renderInfo.renderOffsetX;
					marker.renderOffsetY = renderInfo.renderOffsetY;
				}
			}

			if (getMarkerModel().cachedActualMarkerTemplate != null && getMarkerModel().cachedActualMarkerTemplate.getPassCompleted() != null) {
				getMarkerModel().cachedActualMarkerTemplate.getPassCompleted().invoke(passInfo);
			}
		}
	}

	/**
	 * Both overloads wire the same four callbacks, so markers behave the same whether they are
	 * pooled by key or by plain pool.
	 */
	public void initMarkers(HashPool__2<Object, Marker> pool) {
		pool.setCreate(new Func__1<Marker>(this, "Lorvotor.Controls.Charts.MarkerSeriesView.MarkerCreate") {
			 public Marker invoke() {
				return markerCreate();
			}
		});
		pool.setDestroy(new Action__1<Marker>(this, "Lorvotor.Controls.Charts.MarkerSeriesView.MarkerDestroy") {
			 public void invoke(Marker item) {
				markerDestroy(item);
			}
		});
		pool.setActivate(new Action__1<Marker>(this, "Lorvotor.Controls.Charts.MarkerSeriesView.MarkerActivate") {
			 public void invoke(Marker item) {
				markerActivate(item);
			}
		});
		pool.setDisactivate(new Action__1<Marker>(this, "Lorvotor.Controls.Charts.MarkerSeriesView.MarkerDisactivate") {
			 public void invoke(Marker item) {
				markerDisactivate(item);
			}
		});
	}

	public void initMarkers(Pool__1<Marker> pool) {
		pool.setCreate(new Func__1<Marker>(this, "Lorvotor.Controls.Charts.MarkerSeriesView.MarkerCreate") {
			 public Marker invoke() {
				return markerCreate();
			}
		});
		pool.setDestroy(new Action__1<Marker>(this, "Lorvotor.Controls.Charts.MarkerSeriesView.MarkerDestroy") {
			 public void invoke(Marker item) {
				markerDestroy(item);
			}
		});
		pool.setActivate(new Action__1<Marker>(this, "Lorvotor.Controls.Charts.MarkerSeriesView.MarkerActivate") {
			 public void invoke(Marker item) {
				markerActivate(item);
			}
		});
		pool.setDisactivate(new Action__1<Marker>(this, "Lorvotor.Controls.Charts.MarkerSeriesView.MarkerDisactivate") {
			 public void invoke(Marker item) {
				markerDisactivate(item);
			}
		});
	}

	public abstract void doToAllMarkers( Action__1<Marker> action);
	/**
	 * Tries an exact hit first, so a marker under the point wins over one that is only nearby.
	 */
	public Marker getHitMarker(Point point) {
		// check without a buffer first
		Marker m = getHitMarkerWithBuffer(point, 0.0d);
		if (m != null) {
			return m;
		}
		// retry with a small buffer around each marker
		return getHitMarkerWithBuffer(point, 3.0d);
	}

	/**
	 * Scans from the last marker to the first and skips collapsed or fully transparent markers.
	 * The box is centred on the canvas position plus the render offset and widened by the buffer
	 * on each side. For example, a marker at (50, 40) with no offset and an actual size of 8 by 8
	 * spans 46 to 54 across, so the point (55, 40) misses it; with a buffer of 3 the span becomes
	 * 43 to 57 and it hits.
	 */
	private Marker getHitMarkerWithBuffer(Point point, double buffer) {
		for (int i = getVisibleMarkers().getCount() - 1; i >= 0; i--) {
			Marker m = getVisibleMarkers().inner[i];
			if (m.getVisibility() != Visibility.COLLAPSED && m.getOpacity() != 0.0d) {
				double halfWidth = (m.getActualWidth() / 2) + buffer;
				double halfHeight = (m.getActualHeight() / 2) + buffer;
				double offX = m.renderOffsetX;
				double offY = m.renderOffsetY;
				if (m.getCanvasLeft() + offX - halfWidth <= point.getX() && m.getCanvasLeft() + offX + halfWidth >= point.getX() && m.getCanvasTop() + offY - halfHeight <= point.getY() && m.getCanvasTop() + offY + halfHeight >= point.getY()) {
					return m;
				}
			}
		}
		return null;
	}
}
