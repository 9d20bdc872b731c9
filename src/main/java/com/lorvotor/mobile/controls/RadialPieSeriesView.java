/*
 * Backs a radial pie series with a pool of Path slices that the series reshapes each frame and
 * then resizes to the bucket count. Each new path is collapsed, bound through a data context to
 * the series model and appended to a list of created slices. Activation shows a path, deactivation
 * collapses it, and destruction drops it from that list. Rendering, item lookup and hit-testing
 * index that list, while shape export walks only the pool's active paths. onInit must run before
 * the pool creates a path, because pieCreate appends to the list it sets.
 */
package com.lorvotor.mobile.controls;

class RadialPieSeriesView extends AnchoredRadialSeriesView
{

	private RadialPieSeries _radialPieModel;
	
	protected RadialPieSeries setRadialPieModel(RadialPieSeries value) 
	{ 
		this._radialPieModel = value;		
		return value;
	}
	protected RadialPieSeries getRadialPieModel() { return this._radialPieModel; }
	
	public RadialPieSeriesView(RadialPieSeries model)
	{
		super(model);
		this.setRadialPieModel( model );

		// pools to re-use geometries for rendering
		{
			Pool__1<Path> __temp1;
			__temp1 = new Pool__1<Path>(new TypeInfo(Path.class));
			__temp1.setCreate(new Func__1<Path>(this, "Lorvotor.Controls.Charts.RadialPieSeriesView.PieCreate" )
			{
				public Path invoke()
				{
					 return RadialPieSeriesView.this.pieCreate();
				}
			});
			__temp1.setActivate(new Action__1<Path>(this, "Lorvotor.Controls.Charts.RadialPieSeriesView.PieActivate" )
			{
				public void invoke( Path s )
				{
					RadialPieSeriesView.this.pieActivate( s );
				}
			});
			__temp1.setDisactivate(new Action__1<Path>(this, "Lorvotor.Controls.Charts.RadialPieSeriesView.PieDisactivate" )
			{
				public void invoke( Path s )
				{
					RadialPieSeriesView.this.pieDisactivate( s );
				}
			});
			__temp1.setDestroy(new Action__1<Path>(this, "Lorvotor.Controls.Charts.RadialPieSeriesView.PieDestroy" )
			{
				public void invoke( Path s )
				{
					RadialPieSeriesView.this.pieDestroy( s );
				}
			});
			this.slices = __temp1;
		}
	}

	
	public void onInit()
	{
		super.onInit();
		// Init the list of visible slices
		this.setVisibleSlices(new List__1<Path>(new TypeInfo(Path.class)));

		if ( this.getIsThumbnailView() == false )
		{
			getRadialModel().setMarkerType( Defaults.columnSeries_MarkerType );
			getRadialModel().setThickness( Defaults.columnSeries_Thickness );
		}
	}

	/**
	 * The series sets this pool's count to its bucket count after each frame and to 0 on a full
	 * clear, which activates or deactivates paths.
	 */
	public Pool__1<Path> slices;

	/**
	 * Holds every created path not yet destroyed, including collapsed ones, in creation order.
	 */
	private List__1<Path> _visibleSlices;
	
	protected List__1<Path> setVisibleSlices(List__1<Path> value) 
	{ 
		this._visibleSlices = value;		
		return value;
	}
	protected List__1<Path> getVisibleSlices() { return this._visibleSlices; }
	

	public Path pieCreate()
	{
		Path s = new Path();
		DataContext dc = new DataContext();
		dc.setSeries(this.getModel());
		s.setDataContext(dc);
		this.getVisibleSlices().add(s);

		// A new path stays hidden until the pool activates it.
		s.setVisibility(Visibility.COLLAPSED);

		return s;
	}

	
	public void pieActivate( Path s)
	{
		s.setVisibility(Visibility.VISIBLE);
	}

	
	public void pieDisactivate( Path s )
	{
		s.setVisibility(Visibility.COLLAPSED);
	}

	
	public void pieDestroy( Path s)
	{
		this.getVisibleSlices().remove(s);
	}

	@Override
	protected void setupItemAppearanceOverride( Object item, int index)
	{
		super.setupItemAppearanceOverride(item, index);
		Path slice = (Path)item;
	}

	@Override
	protected Object getItem( int index )
	{
		// The index counts into the creation-ordered list, not into the pool's active paths.
		return getVisibleSlices().inner[index];
	}

	/**
	 * Shared by every getHitItem call, so each call overwrites the path returned by the one
	 * before.
	 */
	private Path _hitItem = new Path();

	@Override
	protected Object getHitItem( int index )
	{
		Path slice = this.getVisibleSlices().inner[index];

		_hitItem.setVisibility( slice.getVisibility());
		_hitItem.setData(slice.getData());

		Brush hitBrush = this.getHitBrush(index);
		_hitItem.setFill(hitBrush);
		_hitItem.setStroke(hitBrush);
		// Uses the model's thickness so the hit shape covers the drawn outline as well as the
		// fill.
		_hitItem.setStrokeThickness(getModel().getActualThickness());

		return _hitItem;
	}

	@Override
	protected void renderOverride( RenderingContext context, boolean hitTestMode )
	{
		super.renderOverride(context, hitTestMode);
		if (context.getShouldRender())
		{
			// Walks collapsed paths too, leaving visibility to each rendered path.
			for (int i = 0; i < this.getVisibleSlices().getCount(); i++) {
				Path slice = (Path)this.getCurrentItem(i, hitTestMode);
				context.renderPath(slice);
			}
		}
	}

	public void slicesUpdated()
	{
		// Marks the view dirty so the next render pass redraws the slices the series just
		// reshaped.
		this.makeDirty();
	}

	@Override
	public void exportViewShapes(Object visualPropertiesBuilder)
	{
		super.exportViewShapes(visualPropertiesBuilder);

		IEnumerator__1<Path> sliceEnumerator = this.slices.getActive().getEnumerator();
		// Names run from "slice0" in pool enumeration order, covering active paths only.
		int index = 0;

		while( sliceEnumerator.moveNext() )
		{
			Path slice = sliceEnumerator.getCurrent();
			
			this.getModel().getSeriesVisualDataManager().exportPathData( 
				visualPropertiesBuilder, 
				slice, 
				StringHelper.add( "slice", index ), 
				new String[] { "Main", "Fill" }
			);

			index++;
		}
	}
}
