/*
 * Manages the pointer tooltips of a data tooltip layer, each carrying an embedded data legend as
 * its on-demand content. onInit must run before the pool is used: it builds a container pool whose
 * create, deactivate and destroy callbacks make, collapse and tear down PointerTooltip containers,
 * and containerCreate records each new one in the visible-tooltips list. Callers position a
 * container with moveTooltip, size it with getTooltipSize and hide it with hideContainer or
 * hideTooltips. renderOverride draws every listed tooltip at its stored canvas position, and
 * exportViewShapes reports only the visible ones together with their legend data.
 */
package com.lorvotor.mobile.controls;

class DataToolTipLayerView extends AnnotationLayerView
{
	public DataToolTipLayerView (DataToolTipLayer model)
	{
		super(model);
		// The typed model and an empty tooltip list are set here, before onInit, so the list
		// already exists when the pool starts creating containers.
		this.setDataTooltipModel(model);
		this.setVisibleTooltips(new List__1<PointerTooltip>(new TypeInfo(PointerTooltip.class)));
	}
	
	public void onFlush()
	{
		// Only tooltips whose on-demand content is a XamDataLegend are flushed; null or other
		// content is skipped.
		for (int i = 0; i < this.getVisibleTooltips().getCount(); i++)
		{
			if (this.getVisibleTooltips().getItem(i).getOnDemandContent() != null)
			{
				if (Caster.dynamicCast(this.getVisibleTooltips().getItem(i).getOnDemandContent(), XamDataLegend.class) != null)
				{
					((XamDataLegend)this.getVisibleTooltips().getItem(i).getOnDemandContent()).flush();
				}
			}
		}
	}
	/**
	 * Factory for the legend placed in each new tooltip; when it is left null, containerCreate
	 * copies the view manager's factory into it on first use.
	 */
	private Func__1<IDataLegend> _createDataLegend;
	public Func__1<IDataLegend> setCreateDataLegend(Func__1<IDataLegend> value)
	{
		_createDataLegend = value;
		return value;
	}
	public Func__1<IDataLegend> getCreateDataLegend()
	{
		return _createDataLegend;
	}
	private DataToolTipLayer _dataTooltipModel;
	protected DataToolTipLayer setDataTooltipModel(DataToolTipLayer value)
	{
		_dataTooltipModel = value;
		return value;
	}
	protected DataToolTipLayer getDataTooltipModel()
	{
		return _dataTooltipModel;
	}
	/**
	 * Pool of tooltip containers, typed as Object and cast to PointerTooltip by the callbacks; it
	 * stays null until onInit runs.
	 */
	private Pool__1<Object> _containerPool;
	public Pool__1<Object> setContainerPool(Pool__1<Object> value)
	{
		_containerPool = value;
		return value;
	}
	public Pool__1<Object> getContainerPool()
	{
		return _containerPool;
	}
	@Override
	public void onInit()
	{
		// The base initialisation runs first; the anonymous object only exists to build and wire
		// the pool in one expression.
		super.onInit();
		this.setContainerPool((new Object()
		{
			public Pool__1<Object> invoke()
			{
				Pool__1<Object> result = new Pool__1<Object>(new TypeInfo(Object.class));
				result.setCreate(new Func__1<Object>(this, "Lorvotor.Controls.Charts.DataToolTipLayerView.ContainerCreate")
				{
					@Override
					public Object invoke()
					{
						return DataToolTipLayerView.this.containerCreate();
					}
				});
				// Activation only casts the container, so a reused tooltip stays collapsed until
				// moveTooltip makes it visible.
				result.setActivate(new Action__1<Object>(this, "Lorvotor.Controls.Charts.DataToolTipLayerView.ContainerActivate")
				{
					@Override
					public void invoke(Object s)
					{
						DataToolTipLayerView.this.containerActivate(s);
					}
				});
				// Deactivation collapses the tooltip but keeps it in the visible-tooltips list, so
				// an idle container is still walked by render and flush, just hidden.
				result.setDisactivate(new Action__1<Object>(this, "Lorvotor.Controls.Charts.DataToolTipLayerView.ContainerDisactivate")
				{
					@Override
					public void invoke(Object s)
					{
						DataToolTipLayerView.this.containerDisactivate(s);
					}
				});
				result.setDestroy(new Action__1<Object>(this, "Lorvotor.Controls.Charts.DataToolTipLayerView.ContainerDestroy")
				{
					@Override
					public void invoke(Object s)
					{
						DataToolTipLayerView.this.containerDestroy(s);
					}
				});
				return result;
			}
		}).invoke());
	}
	@Override
	public void destroy()
	{
		// The base view is torn down first. Then each active and each inactive container is
		// destroyed by walking the pool's backing arrays up to their counts, and finally the pool
		// is cleared.
		super.destroy();
		
		int i;
		for (i = 0; i < this.getContainerPool().getActive().getCount(); i++)
		{
			((PointerTooltip)this.getContainerPool().getActive().inner[i]).destroy();
		}
		// The index is reset so the inactive set is walked from its first entry.
		i = 0;
		for (; i < this.getContainerPool().getInactive().getCount(); i++)
		{
			((PointerTooltip)this.getContainerPool().getInactive().inner[i]).destroy();
		}
		this.getContainerPool().clear();
	}
	/**
	 * Holds every container created by containerCreate until containerDestroy removes it,
	 * collapsed ones included; rendering, flushing, hiding and export all walk this list.
	 */
	private List__1<PointerTooltip> _visibleTooltips;
	protected List__1<PointerTooltip> setVisibleTooltips(List__1<PointerTooltip> value)
	{
		_visibleTooltips = value;
		return value;
	}
	protected List__1<PointerTooltip> getVisibleTooltips()
	{
		return _visibleTooltips;
	}
	/**
	 * Builds a new collapsed tooltip wired to the series viewer's view manager and event proxy; it
	 * needs a series viewer and a legend factory, set here or supplied by the view manager.
	 */
	private Object containerCreate()
	{
		PointerTooltip result = new PointerTooltip();
		result.getView().setCreateCustomRenderingContainer(this.getModel().getSeriesViewer().getView().getViewManager().getCreateCustomRenderingContainer());
		result.getView().setCreateRelativeToolTipContainer(this.getModel().getSeriesViewer().getView().getViewManager().getCreateRelativeToolTipContainer());
		result.setVisibility(Visibility.COLLAPSED);
		result.setEventSink(this.getModel().getSeriesViewer().getView().getEventProxy());
		// The view manager's factory is copied only when none was set, so an explicitly assigned
		// factory takes precedence.
		if (this.getCreateDataLegend() == null && this.getModel().getSeriesViewer().getView().getViewManager().getCreateDataLegend() != null)
		{
			this.setCreateDataLegend(this.getModel().getSeriesViewer().getView().getViewManager().getCreateDataLegend());
		}
		IDataLegend dl = this.getCreateDataLegend().invoke();
		// The legend is drawn at a scaling ratio of 1 and flagged as embedded, then rendered on
		// demand inside the tooltip.
		dl.setPixelScalingRatio(1d);
		dl.setIsEmbeddedInDataTooltip(true);
		// The legend becomes the tooltip's on-demand content, which getDataLegend, onFlush and
		// exportViewShapes read back.
		result.setOnDemandContent((IOnDemandRender)Caster.dynamicCast(dl, IOnDemandRender.class));
		result.getOnDemandContent().setShouldOnDemandRender(true);
		// Registering here is what makes the new tooltip reachable by render, flush, hide and
		// export.
		this.getVisibleTooltips().add(result);
		
		return result;
	}
	private void containerActivate(Object s)
	{
		PointerTooltip t = (PointerTooltip)s;
	}
	private void containerDisactivate(Object s)
	{
		PointerTooltip t = (PointerTooltip)s;
		t.setVisibility(Visibility.COLLAPSED);
	}
	private void containerDestroy(Object s)
	{
		// Teardown detaches the rendering-container factory, unbinds, clears content and destroys
		// the tooltip before dropping it from the list, so render no longer reaches it.
		PointerTooltip t = (PointerTooltip)s;
		t.getView().setCreateCustomRenderingContainer(null);
		t.unbind();
		t.setContent(null);
		t.destroy();
		
		this.getVisibleTooltips().remove(t);
	}
	/**
	 * A null container yields null; otherwise the tooltip's on-demand content is returned as the
	 * legend created in containerCreate.
	 */
	public IDataLegend getDataLegend(Object container)
	{
		if (container != null)
		{
			PointerTooltip t = (PointerTooltip)container;
			return (IDataLegend)(t.getOnDemandContent());
		}
		return null;
	}
	public Size getTooltipSize(Object container)
	{
		// Measures against unbounded space with the pointer collapsed, so the size covers only the
		// body; afterwards the pointer is set visible whatever it was before.
		PointerTooltip t = (PointerTooltip)container;
		Size availableSize = new Size(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		t.setPointerVisibility(Visibility.COLLAPSED);
		Size sz = t.measureCore(new Size(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY));
		
		t.setPointerVisibility(Visibility.VISIBLE);
		return sz;
	}
	/**
	 * Returns a rectangle at 0,0 with the viewer's container width and height, or the empty
	 * rectangle when no series viewer is attached.
	 */
	public Rect getRelativeChartBounds()
	{
		if (this.getModel().getSeriesViewer() != null)
		{
			Point margins = this.getModel().getSeriesViewer().getContainerOffsets();
			double top = 0d + margins.getX();
			double left = 0d + margins.getY();
			double width = this.getModel().getSeriesViewer().getView().getContainerWidth();
			double height = this.getModel().getSeriesViewer().getView().getContainerHeight();
			return new Rect(0d, 0d, width, height);
		}
		return Rect.getEmpty();
	}
	/**
	 * Computes the same rectangle as getRelativeChartBounds.
	 */
	public Rect getRelativeApplicationBounds()
	{
		if (this.getModel().getSeriesViewer() != null)
		{
			Point margins = this.getModel().getSeriesViewer().getContainerOffsets();
			double top = 0d + margins.getX();
			double left = 0d + margins.getY();
			double width = this.getModel().getSeriesViewer().getView().getContainerWidth();
			double height = this.getModel().getSeriesViewer().getView().getContainerHeight();
			return new Rect(0d, 0d, width, height);
		}
		return Rect.getEmpty();
	}
	/**
	 * Like the relative bounds but placed at the container offsets, with the x offset passed
	 * first: offsets 10,20 and a 300 by 200 container give Rect(10, 20, 300, 200).
	 */
	public Rect getAbsoluteChartBounds()
	{
		if (this.getModel().getSeriesViewer() != null)
		{
			Point margins = this.getModel().getSeriesViewer().getContainerOffsets();
			double top = 0d + margins.getX();
			double left = 0d + margins.getY();
			double width = this.getModel().getSeriesViewer().getView().getContainerWidth();
			double height = this.getModel().getSeriesViewer().getView().getContainerHeight();
			return new Rect(top, left, width, height);
		}
		return Rect.getEmpty();
	}
	/**
	 * Shifts a point by the container offsets: p = (5, 7) with offsets (10, 20) gives (15, 27);
	 * with no series viewer a new point equal to p is returned.
	 */
	public Point relativeToAbsolute(Point p)
	{
		Point r = p;
		double top = 0d;
		double left = 0d;
		if (this.getModel().getSeriesViewer() != null)
		{
			Point margins = this.getModel().getSeriesViewer().getContainerOffsets();
			left = 0d + margins.getX();
			top = 0d + margins.getY();
		}
		r = new Point(left + p.getX(), top + p.getY());
		return r;
	}
	public void moveTooltip(Object container, double canvasLeft, double canvasTop, double offsetX, double offsetY)
	{
		PointerTooltip t = (PointerTooltip)container;
		// The pointer is collapsed only when both offsets are zero; offsets of (0, 4) keep it
		// visible.
		if (offsetX == 0d && offsetY == 0d)
		{
			t.setPointerVisibility(Visibility.COLLAPSED);
		}
		else
		{
			t.setPointerVisibility(Visibility.VISIBLE);
		}
		// Each move applies a fresh default style, then stores the offsets as the pointer position
		// and the canvas coordinates that renderOverride later reads.
		PointerTooltipStyle tooltipStyle = new PointerTooltipStyle();
		SeriesViewer sv = this.getModel().getSeriesViewer();
		t.setPointerTooltipStyle(tooltipStyle);
		t.setPointerPosition(new Point(offsetX, offsetY));
		t.setVisibility(Visibility.VISIBLE);
		t.setCanvasLeft(canvasLeft);
		t.setCanvasTop(canvasTop);
	}
	/**
	 * Reads straight through the series viewer, so one must be attached.
	 */
	public Size getValidAreaSize()
	{
		return this.getModel().getSeriesViewer().getView().getViewManager().getContainer().getValidAreaSize();
	}
	/**
	 * A null container is ignored.
	 */
	public void hideContainer(Object container)
	{
		if (container != null)
		{
			PointerTooltip t = (PointerTooltip)container;
			t.setVisibility(Visibility.COLLAPSED);
		}
	}
	/**
	 * Only the current content map is emptied; the previous content map keeps its entries.
	 */
	public void clearTooltipContent()
	{
		_currentContent.clear();
	}
	public void onSeriesViewerChanged()
	{
		// Tooltips are hidden only when the viewer is detached; a change to another viewer leaves
		// them as they are.
		if (this.getModel().getSeriesViewer() == null)
		{
			// Hide all the tooltips once the series viewer is gone.
			IEnumerator__1<PointerTooltip> enumerator = this.getVisibleTooltips().getEnumerator();
			while (enumerator.moveNext())
			{
				enumerator.getCurrent().hide();
			}
		}
	}
	CustomContentUpdateInfo _updateInfo = new CustomContentUpdateInfo();
	private Dictionary__2<Series, CustomContent> _previousContent = new Dictionary__2<Series, CustomContent>(new TypeInfo(Series.class), new TypeInfo(CustomContent.class));
	private Dictionary__2<Series, CustomContent> _currentContent = new Dictionary__2<Series, CustomContent>(new TypeInfo(Series.class), new TypeInfo(CustomContent.class));

	public void hideTooltips(boolean reset)
	{
		// Hides every tooltip in the list; the reset flag does not alter this.
		IEnumerator__1<PointerTooltip> enumerator = this.getVisibleTooltips().getEnumerator();
		while (enumerator.moveNext())
		{
			enumerator.getCurrent().hide();
		}
	}
	/**
	 * Accepts every container and series without changing the container.
	 */
	public boolean configureTooltip(Object container, Series series)
	{
		return true;
	}

	@Override
	protected void renderOverride(RenderingContext context, boolean measureOnly)
	{
		super.renderOverride(context, measureOnly);
		// A measure-only pass stops after the base layer, so tooltips are drawn only on a full
		// render.
		if (measureOnly)
		{
			return;
		}
		double left = 0d;
		double top = 0d;
		SeriesViewer sv = this.getModel().getSeriesViewer();
		if (sv != null)
		{
			// These offsets come from the view manager and are added after the canvas values are
			// converted to pixels; without a viewer the canvas values are used unconverted with
			// zero offsets.
			Point margins = sv.getView().getViewManager().getContainerOffsets();
			left = 0d + margins.getX();
			top = 0d + margins.getY();
		}
		for (int sIndex = 0; sIndex < this.getVisibleTooltips().getCount(); sIndex++)
		{
			double offsetX = this.getVisibleTooltips().getItem(sIndex).getCanvasLeft();
			double offsetY = this.getVisibleTooltips().getItem(sIndex).getCanvasTop();
			if (sv != null)
			{
				offsetX = sv.getView().getViewManager().getContainer().transformToPixels( offsetX);
				offsetY = sv.getView().getViewManager().getContainer().transformToPixels( offsetY);
			}
			this.getVisibleTooltips().getItem(sIndex).render(offsetX + left, offsetY + top);
		}
	}
	@Override
	public void exportViewShapes(Object viewShapes)
	{
		super.exportViewShapes(viewShapes);
		IEnumerator__1<PointerTooltip> enumerator = this.getVisibleTooltips().getEnumerator();
		while (enumerator.moveNext())
		{
			PointerTooltip tooltip = enumerator.getCurrent();
			if (tooltip != null)
			{
				// Tooltips that are not visible are left out of the export.
				if (tooltip.getVisibility() != Visibility.VISIBLE)
				{
					continue;
				}
				Object markerData = tooltip.exportVisualData();
				
				double canvasLeft = tooltip.getCanvasLeft();
				double canvasTop = tooltip.getCanvasTop();
				
				if (getModel().getSeriesViewer() != null)
				{
					// Export goes the other way from rendering: the series viewer's container
					// offsets are converted from pixels and added to the canvas coordinates,
					// keeping the reported position in canvas units.
					Point p = getModel().getSeriesViewer().getContainerOffsets();
					SeriesViewer sv = getModel().getSeriesViewer();
					if (sv != null)
					{
						p.setX(sv.getView().getViewManager().getContainer().transformFromPixels( p.getX()));
						p.setY(sv.getView().getViewManager().getContainer().transformFromPixels( p.getY()));
					}
					canvasLeft += p.getX();
					canvasTop += p.getY();
				}
				
				DataLegendVisualData legendData = null;
				
				// Tooltips without legend content export null legend data.
				XamDataLegend legend = (XamDataLegend)tooltip.getOnDemandContent();
				if (legend != null)
				{
					legendData = legend.exportVisualData();
				}
				// The marker data, the offset-adjusted position and the legend data go to the
				// model's visual data manager in one call.
				this.getModel().getSeriesVisualDataManager().addPointerTooltipWithDataLegend(viewShapes, markerData, canvasLeft, canvasTop, legendData);
			}
		}
	}

}
