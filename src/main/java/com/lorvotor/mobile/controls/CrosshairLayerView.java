/*
 * Renders crosshair lines as Path objects managed by a pool. onInit wires the pool so that
 * creating a path also records it in the visible-lines list, activating shows it, deactivating
 * collapses it, and destroying takes it out of the list. renderOverride and exportViewShapes both
 * walk that list and act only on paths whose visibility is VISIBLE, so deactivated paths stay
 * allocated but are skipped. The constructor must run before onInit, because the pool's create
 * callback adds to the list the constructor makes.
 */
package com.lorvotor.mobile.controls;

/**
 * The view of the crosshair layer: a pool of line paths, one horizontal and one vertical line per
 * series, drawn over the plot area.
 */
class CrosshairLayerView extends AnnotationLayerView
{
	private CrosshairLayer _crosshairModel;
	protected CrosshairLayer setCrosshairModel(CrosshairLayer value)
	{
		this._crosshairModel = value;
		return value;
	}
	protected CrosshairLayer getCrosshairModel()
	{
		return this._crosshairModel;
	}

	private Pool__1<Path> _linePool;
	public Pool__1<Path> setLinePool(Pool__1<Path> value)
	{
		this._linePool = value;
		return value;
	}
	public Pool__1<Path> getLinePool()
	{
		return this._linePool;
	}

	/**
	 * Every path the pool has made, active or not; collapsed ones are not drawn.
	 */
	private List__1<Path> _visibleLines;
	protected List__1<Path> setVisibleLines(List__1<Path> value)
	{
		this._visibleLines = value;
		return value;
	}
	protected List__1<Path> getVisibleLines()
	{
		return this._visibleLines;
	}

	public CrosshairLayerView(CrosshairLayer model)
	{
		super(model);
		this.setCrosshairModel(model);
		this.setVisibleLines(new List__1<Path>(new TypeInfo(Path.class)));
	}

	@Override
	public void onInit()
	{
		super.onInit();
		Pool__1<Path> linePool = new Pool__1<Path>(new TypeInfo(Path.class));
		linePool.setCreate(new Func__1<Path>(this, "Lorvotor.Controls.Charts.CrosshairLayerView.LineCreate") {
			@Override
			public Path invoke() {
				return lineCreate();
			}
		});
		linePool.setActivate(new Action__1<Path>(this, "Lorvotor.Controls.Charts.CrosshairLayerView.LineActivate") {
			@Override
			public void invoke(Path in0) {
				in0.setVisibility(Visibility.VISIBLE);
			}
		});
		linePool.setDisactivate(new Action__1<Path>(this, "Lorvotor.Controls.Charts.CrosshairLayerView.LineDisactivate") {
			@Override
			public void invoke(Path in0) {
				in0.setVisibility(Visibility.COLLAPSED);
			}
		});
		linePool.setDestroy(new Action__1<Path>(this, "Lorvotor.Controls.Charts.CrosshairLayerView.LineDestroy") {
			@Override
			public void invoke(Path in0) {
				// Destroy is the only place a path leaves the list, so the list keeps every pooled
				// path, shown or collapsed, until the pool destroys it.
				getVisibleLines().remove(in0);
			}
		});
		this.setLinePool(linePool);
		// Each time onInit runs, this overwrites the model's thickness with the default.
		this.getCrosshairModel().setThickness(Defaults.crosshairLineThickness);
	}

	private Path lineCreate()
	{
		Path newPath = new Path();
		this.getVisibleLines().add(newPath);
		return newPath;
	}

	/**
	 * The line brush made from a series brush; a null brush stays null.
	 */
	public Brush getLightenedBrush(Brush brush)
	{
		if (brush == null)
		{
			return brush;
		}
		// Passes 0.1 as the lightening amount to BrushUtil.getLightened, which returns the brush
		// used for the lines.
		return BrushUtil.getLightened(brush, 0.1);
	}

	@Override
	protected void renderOverride(RenderingContext context, boolean forHitTesting)
	{
		super.renderOverride(context, forHitTesting);
		// The base layer renders first. The lines are then drawn only when the context should
		// render, and never during hit-testing passes, so hit tests never see the crosshair lines.
		if (!context.getShouldRender() || forHitTesting)
		{
			return;
		}
		for (int i = 0; i < this.getVisibleLines().getCount(); i++)
		{
			// Indexes the backing array inner directly, bounded by getCount rather than by the
			// array's length.
			Path line = this.getVisibleLines().inner[i];
			if (line.getVisibility() == Visibility.VISIBLE)
			{
				context.renderPath(line);
			}
		}
	}

	@Override
	public void exportViewShapes(Object callback)
	{
		super.exportViewShapes(callback);
		for (int index = 0; index < this.getVisibleLines().getCount(); index++)
		{
			Path line = this.getVisibleLines().inner[index];
			if (line.getVisibility() == Visibility.VISIBLE)
			{
				// Each visible line is exported after the base layer's shapes, with the shape name
				// crosshairLine and the tags Main and Crosshair.
				this.getModel().getSeriesVisualDataManager().exportPathData(callback, line, "crosshairLine",
					new String[] { "Main", "Crosshair" });
			}
		}
	}
}
