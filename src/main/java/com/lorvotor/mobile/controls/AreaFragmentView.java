/*
 * Holds the fill and outline paths of one stacked area fragment and draws them. Each of two bands
 * has a fill path and an outline path; setupHitAppearanceOverride copies their geometry into four
 * hit paths painted with the hit brush, and renderOverride draws either the hit set or the visible
 * set.
 */
package com.lorvotor.mobile.controls;

class AreaFragmentView extends AnchoredCategorySeriesView {

	//#region Members
	
	public Path polygon0 = new Path();
	public Path polyline0 = new Path();
	public Path polygon1 = new Path();
	public Path polyline1 = new Path();

	public Path hitPolygon0 = new Path();
	public Path hitPolyline0 = new Path();
	public Path hitPolygon1 = new Path();
	public Path hitPolyline1 = new Path();

	//#endregion

	//#region Internal Properties
	
	private AreaFragment _areaFragmentModel;
	private AreaFragment setAreaFragmentModel(AreaFragment value) { return _areaFragmentModel = value; }
	public AreaFragment getAreaFragmentModel() { return _areaFragmentModel; }

	//#endregion

	//#region Construction / Initialization
	
	@Override public void onInit()
	{
		super.onInit();
		boolean v = getIsThumbnailView();
	}
	
	public AreaFragmentView(AreaFragment model) 
	{
		super(model);
		setAreaFragmentModel(model);
	}
	
	/**
	 * Nulls visible and hit geometry alike, so a cleared fragment neither draws nor registers hits
	 * until it is rasterized again.
	 */
	public void clearRendering() {
		//clear rasterized data
		polygon0.setData(null);
		polygon1.setData(null);

		polyline0.setData(null);
		polyline1.setData(null);

		hitPolygon0.setData(null);
		hitPolygon1.setData(null);

		hitPolyline0.setData(null);
		hitPolyline1.setData(null);
	}
	
//#endregion

//#region Overrides / Event Handlers
	
	@Override public CategoryBucketCalculator createBucketCalculator() {
		return new AreaFragmentBucketCalculator(this);
	}

	@Override protected void setupAppearanceOverride() {
		super.setupAppearanceOverride();
	}
	
	@Override protected void setupHitAppearanceOverride()
	{
		super.setupHitAppearanceOverride();
		Brush hitBrush = getHitBrush();

		//apply paths to hit paths
		hitPolygon0.setData(polygon0.getData());
		hitPolygon1.setData(polygon1.getData());
		hitPolyline0.setData(polyline0.getData());
		hitPolyline1.setData(polyline1.getData());

		//apply some other properties to hit polys which need it
		hitPolygon0.setFill(hitBrush);
		hitPolygon1.setFill(hitBrush);
		// Hit fills use full opacity regardless of the visible fade.
		hitPolygon0.setOpacity(1.0);
		hitPolygon1.setOpacity(1.0);

		hitPolyline0.setStroke(hitBrush);
		// Outlines are widened by 3 beyond the series thickness so points near a thin line still
		// hit.
		hitPolyline0.setStrokeThickness(getModel().getActualThickness() + 3);
		hitPolyline1.setStroke(hitBrush);
		hitPolyline1.setStrokeThickness(getModel().getActualThickness() + 3);
	}
	
	@Override protected void renderOverride(com.lorvotor.mobile.controls.RenderingContext context, boolean isHitTestRender)
	{
		super.renderOverride(context, isHitTestRender);

		if (context.getShouldRender())
		{
			// Fills draw before outlines in both passes so the lines stay on top.
			if (isHitTestRender)
			{
				context.renderPath(hitPolygon0);
				context.renderPath(hitPolygon1);
				context.renderPath(hitPolyline0);
				context.renderPath(hitPolyline1);
			}
			else
			{
				context.renderPath(polygon0);
				context.renderPath(polygon1);
				context.renderPath(polyline0);
				context.renderPath(polyline1);
			}
		}
	}
	
	@Override public int getIndex() {
		AreaFragment f = getAreaFragmentModel();

		StackedSeriesBase ss = f.getParentSeries();
		// Fragments count from the end of the parent's series list: with 4 series and this
		// fragment at position 1, the offset is 4 - (1 + 1) = 2, added to the parent view's index.
		int index = ss.getSeries().getCount() - (1 + ss.getSeries().indexOf(f.getLogicalSeriesLink()));

		return ss.getView().getIndex() + index;
	}
	
	@Override public void exportViewShapes(Object renderTransformSource)
	{
		super.exportViewShapes(renderTransformSource);

		// Each path is exported under a shape name with role tags; polyline1 carries both "Upper"
		// and "Main".
		getModel().getSeriesVisualDataManager().exportPathData(renderTransformSource, polyline0, "lowerShape", new String[] {"Lower"});

		getModel().getSeriesVisualDataManager().exportPathData(renderTransformSource, polyline1, "upperShape", new String[] {"Upper", "Main"});

		getModel().getSeriesVisualDataManager().exportPathData(renderTransformSource, polygon1, "translucentShape", new String[] {"Translucent"});

		getModel().getSeriesVisualDataManager().exportPathData(renderTransformSource, polygon0, "fillShape", new String[] {"Fill"});
	}
	
	//#endregion

}
