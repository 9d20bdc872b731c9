/*
 * Shows one shared pointer tooltip for a category tooltip layer. The tooltip holds a composite
 * content whose children are the tooltip contents of individual series. During a pass,
 * configureTooltip reuses or inserts each series' child at the next slot. getTooltipSize then
 * removes the children of series that dropped out, makes the current map the previous one, and
 * measures the container. _previousContent and _currentContent carry state between these calls,
 * and clearTooltipContent empties the current map so slot numbering restarts at zero.
 */
package com.lorvotor.mobile.controls;

class CategoryToolTipLayerView extends AnnotationLayerView
{
	public CategoryToolTipLayerView(CategoryToolTipLayer model)
	{
		super(model);
		this.setCategoryToolTipModel(model);
	}

	protected CategoryToolTipLayer setCategoryToolTipModel(CategoryToolTipLayer value)
	{
		_categoryToolTipModel = value;
		return value;
	}

	private CategoryToolTipLayer _categoryToolTipModel;
	protected CategoryToolTipLayer getCategoryToolTipModel()
	{
		return _categoryToolTipModel;
	}

	private PointerTooltip _container = null;

	/**
	 * Builds the tooltip once, on first request, taking its container factories, event sink and
	 * composite content from the series viewer's view; later calls return the same instance until
	 * destroy clears it, so the viewer must be set on that first call.
	 */
	public Object getContainer()
	{
		if (_container == null)
		{
			_container = new PointerTooltip();
			_container.getView().setCreateCustomRenderingContainer(getModel().getSeriesViewer().getView().getViewManager().getCreateCustomRenderingContainer());
			_container.getView().setCreateRelativeToolTipContainer(getModel().getSeriesViewer().getView().getViewManager().getCreateRelativeToolTipContainer());
			_container.setVisibility(Visibility.COLLAPSED);
			_container.setEventSink(getModel().getSeriesViewer().getView().getEventProxy());
			_tooltips = getModel().getSeriesViewer().getView().getViewManager().getCreateCompositeToolTipContent().invoke();
			_container.setContent(_tooltips);
			_container.setVisibility(Visibility.VISIBLE);
		}
		return _container;
	}

	private CompositeCustomContent _tooltips = null;
	

	@Override
	public void onInit()
	{
		super.onInit();
		if (_container != null)
		{
			_container.setVisibility(Visibility.COLLAPSED);
		}
	}

	@Override
	public void destroy()
	{
		super.destroy();
		if (_container != null)
		{
			_container.destroy();
			_container = null;
		}
	}


	CustomContentUpdateInfo _updateInfo = new CustomContentUpdateInfo();
	/**
	 * Series-to-content map from the last pass that reached getTooltipSize; _currentContent below
	 * collects the current pass.
	 */
	private Dictionary__2<Series, CustomContent> _previousContent = new Dictionary__2<Series, CustomContent>(new TypeInfo(Series.class), new TypeInfo(CustomContent.class));
	private Dictionary__2<Series, CustomContent> _currentContent = new Dictionary__2<Series, CustomContent>(new TypeInfo(Series.class), new TypeInfo(CustomContent.class));
	
	public boolean configureTooltip(Series series, Object tooltipContent, DataContext dataContext)
	{

		// Slot for this series is the count already configured this pass, e.g. the third series
		// gets slot 2.
		int index = _currentContent.getCount();
		CustomContent cc = null;
		
		CustomContent previous = null;
		if (_previousContent.containsKey(series))
		{
			previous = _previousContent.getItem(series);
		}

		// Detaches the series' tooltip if it currently belongs to a different composite.
		if (series.getCurrentToolTipParent() != _tooltips) {
			series.removeToolTipFromCurrentParent();
		}

		boolean recycling = true;
		// Removes children at this slot until the series' previous content is found or none
		// remain; e.g. children [A,B,C], slot 1, previous C: B is removed, C shifts to slot 1 and
		// is reused.
		while (recycling && index < _tooltips.getChildContentCount())
		{
			// Note: Currently we actually don't set a max cache size at all. So this will
			// effectively remove all cached tooltips when the previous refresh is complete
			CustomContent child = (CustomContent)_tooltips.getChildContentAtIndex(index);
			if (child == previous)
			{
				recycling = false;
				cc = child;
			}
			else
				_tooltips.removeChildContentAtIndex(index);
		}

		// A found previous child is updated in place; otherwise the supplied content is updated
		// and inserted at the slot.
		if (cc != null && cc == previous)
		{
			cc.updateContent(dataContext.toExternalContext(), _updateInfo);
		}
		else {
			cc = (CustomContent)tooltipContent;
			cc.updateContent(dataContext.toExternalContext(), _updateInfo);
			_tooltips.insertChildContentAtIndex(cc, index);
		}
		_currentContent.add(series, cc);
		series.setCurrentToolTipParent(_tooltips);

		return true;
	}

	public Size getTooltipSize(Object container)
	{
		IEnumerator__1<Series> previousSeries;
		// Drops the children of series not configured this pass, then copies the current map into
		// the previous one for the next pass's reuse checks.
		for (previousSeries = _previousContent.getKeys().getEnumerator(); previousSeries.moveNext(); )
		{
			Series s = previousSeries.getCurrent();
			if (!_currentContent.containsKey(s))
				_tooltips.removeChildContent(_previousContent.getItem(s));
		}
		_previousContent.clear();
		IEnumerator__1<Series> currentSeries;
		for (currentSeries = _currentContent.getKeys().getEnumerator(); currentSeries.moveNext(); )
		{
			Series s = currentSeries.getCurrent();
			_previousContent.add(s, _currentContent.getItem(s));
		}
		PointerTooltip ptt = (PointerTooltip)container;
		ptt.setContent(_tooltips);
		Size dummyConstraint = new Size(java.lang.Double.POSITIVE_INFINITY, java.lang.Double.POSITIVE_INFINITY);
		// Measures with the pointer collapsed and an unbounded constraint, then shows the pointer
		// again, so the returned size comes from the collapsed-pointer measurement.
		ptt.setPointerVisibility(Visibility.COLLAPSED);
		Size ret = ptt.measureCore(new Size(java.lang.Double.POSITIVE_INFINITY, java.lang.Double.POSITIVE_INFINITY));
		ptt.setPointerVisibility(Visibility.VISIBLE);

		return ret;
	}

	public Point relativeToAbsolute(Point position)
	{
		double absLeft, absTop;
		absLeft = 0;
		absTop = 0;
		// Adds the viewer's container offsets when a viewer exists, e.g. offsets (10,20) and
		// position (5,5) give (15,25).
		if (getModel().getSeriesViewer() != null)
		{
			Point containerOffsets = getModel().getSeriesViewer().getContainerOffsets();
			absLeft += containerOffsets.getX();
			absTop += containerOffsets.getY();
		}
		absLeft += position.getX();
		absTop += position.getY();

		return new Point(absLeft, absTop);
	}

	public void moveTooltip(Object container, double left, double top, double pointDisplayLeft, double pointDisplayTop)
	{
		PointerTooltip ptt = (PointerTooltip)container;
		// Points the pointer at the data point, then shows the tooltip and places its top-left
		// corner at the given canvas coordinates.
		ptt.setPointerPosition(new Point(pointDisplayLeft, pointDisplayTop));
		ptt.setVisibility(Visibility.VISIBLE);
		ptt.setCanvasLeft(left);
		ptt.setCanvasTop(top);
	}

	public Size getValidAreaSize()
	{
		return getModel().getSeriesViewer().getView().getViewManager().getContainer().getValidAreaSize();
	}

	public void hideContainer(Object container)
	{
		_container.setVisibility(Visibility.COLLAPSED);
	}

	public void clearTooltipContent()
	{
		this._currentContent.clear();
	}

	public void onSeriesViewerChanged()
	{
		// Hides the tooltip only when the viewer has been removed and a tooltip was already built.
		if (getModel().getSeriesViewer() == null && _container != null)
		{
			this._container.hide();
		}
	}

	@Override 
	protected void renderOverride(RenderingContext info, boolean isHitTestRender)
	{
		super.renderOverride(info, isHitTestRender);
		// Hit-test renders skip the tooltip; otherwise it is drawn at its canvas position shifted
		// by the view manager's container offsets.
		if (!isHitTestRender)
		{
			double renderLeft, renderTop;
			renderLeft = 0;
			renderTop = 0;
			if (getModel().getSeriesViewer() != null)
			{
				Point containerOffsets = getModel().getSeriesViewer().getView().getViewManager().getContainerOffsets();
				renderLeft += containerOffsets.getX();
				renderTop += containerOffsets.getY();
			}
			if (null != _container)
				_container.render(renderLeft + _container.getCanvasLeft(), renderTop + _container.getCanvasTop());
		}
	}

	@Override
	public void exportViewShapes(Object visualExporter)
	{
		super.exportViewShapes(visualExporter);
		PointerTooltip ttip = _container;
		if (ttip == null)
			return;
		Object svd = ttip.exportVisualData();
		double dleft = ttip.getCanvasLeft();
		double dtop = ttip.getCanvasTop();
		List__1<String> values = new List__1<String>(new TypeInfo(String.class));
		int ccount = _tooltips.getChildContentCount();
		// Exports the tooltip's visual data and position with the text of each child content, in
		// slot order.
		for (int i = 0; i < ccount; i++)
		{
			String idx = NumberUtil.intToString(i);
			values.add(_tooltips.getChildContentAtIndex(i).toString());
		}
		this.getModel().getSeriesVisualDataManager().addPointerTooltipData(visualExporter, svd, dleft, dtop, values);

	}

}
