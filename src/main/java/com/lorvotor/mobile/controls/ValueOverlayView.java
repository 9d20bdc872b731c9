package com.lorvotor.mobile.controls;

/**
 * The view for the value overlay.
 */
class ValueOverlayView extends SeriesView {
	/**
	 * The path that represents the overlay info.
	 */
	private Path _path;

	private Path setPath(Path value) {
		this._path = value;
		return value;
	}

	private Path getPath() {
		return this._path;
	}

	/**
	 * The list of item info in the current view.
	 */
	private List__1<TextBlock> _overlayTextList;

	public List__1<TextBlock> setOverlayTextList(List__1<TextBlock> value) {
		this._overlayTextList = value;
		return value;
	}

	public List__1<TextBlock> getOverlayTextList() {
		return this._overlayTextList;
	}

	/**
	 * Gets or sets the pool of OverlayText`1 objects. The Pool~`1 class enables
	 * caching of objects that can be reused for rendering and hit testing
	 * operations.
	 */
	private Pool__1<TextBlock> _overlayTextPool;

	public Pool__1<TextBlock> setOverlayTextPool(Pool__1<TextBlock> value) {
		this._overlayTextPool = value;
		return value;
	}

	public Pool__1<TextBlock> getOverlayTextPool() {
		return this._overlayTextPool;
	}

	/**
	 * The list of rect info in the current view.
	 */
	private List__1<Rectangle> _overlayRectList;

	public List__1<Rectangle> setOverlayRectList(List__1<Rectangle> value) {
		this._overlayRectList = value;
		return value;
	}

	public List__1<Rectangle> getOverlayRectList() {
		return this._overlayRectList;
	}

	/**
	 * Gets or sets the pool of Rectangle~`1 objects. The Pool~`1 class enables
	 * caching of objects that can be reused for rendering and hit testing
	 * operations.
	 */
	private Pool__1<Rectangle> _overlayRectPool;

	public Pool__1<Rectangle> setOverlayRectPool(Pool__1<Rectangle> value) {
		this._overlayRectPool = value;
		return value;
	}

	public Pool__1<Rectangle> getOverlayRectPool() {
		return this._overlayRectPool;
	}

	/**
	 * Initializes a new instance of the ValueOverlayView class.
	 * 
	 * @param model
	 *            The model.
	 */
	public ValueOverlayView(ValueOverlay model) {
		super(model);

		// Create path
		this.setPath(new Path());
	}

	/**
	 * Derived classes can override this to setup appearance properties.
	 */
	protected void setupAppearanceOverride() {
		super.setupAppearanceOverride();
		
		// Stroke, thickness, dash array and dash cap all come from the model each time appearance
		// is set up.
		this.getPath().setStroke(this.getModel().getActualBrush());
		this.getPath().setStrokeThickness(this.getModel().getActualThickness());
		this.getPath().setStrokeDashArray(this.getModel().getDashArray());
		this.getPath().setStrokeDashCap(this.getModel().getDashCap());
	}

	/**
	 * Derived classes can override this to setup appearance properties for hit
	 * testing.
	 */
	protected void setupHitAppearanceOverride() {
		super.setupHitAppearanceOverride();
		// For hit testing the path uses the hit brush and is 3 units thicker than drawn, so a thin
		// line is easier to hit. For example, an actual thickness of 2 gives a hit stroke of 5.
		Brush sharedBrush = this.getHitBrush();
		
		// Apply hit info
		this.getPath().setStroke(sharedBrush);
		this.getPath().setStrokeThickness(this.getModel().getActualThickness() + 3.0);
		this.getPath().setStroke(sharedBrush);
		this.getPath().setStrokeThickness(this.getModel().getActualThickness() + 3.0);
	}

	/**
	 * Sets the geometry to be used for the path.
	 * 
	 * @param pathData
	 *            the geometry.
	 */
	public void setPathData(Geometry pathData) {
		// makeDirty marks the view for redrawing so the new geometry is shown. clearRendering does
		// the same after setting the data to null.
		this.getPath().setData(pathData);
		this.makeDirty();
	}

	/**
	 * Clears the rendering.
	 */
	public void clearRendering() {
		this.getPath().setData(null);
		this.makeDirty();
	}

	/**
	 * Renders the component. Derived classes can override this to customize the
	 * rendering behavior. The rendering parameters are derived from the model.
	 * 
	 * @param context
	 *            The rendering context to use.
	 * @param forHitTesting
	 *            Whether the rendering is for hit testing or not.
	 */
	protected void renderOverride(RenderingContext context, boolean forHitTesting) {
		// Call super
		super.renderOverride(context, forHitTesting);

		// Exit if hidden
		if (!context.getShouldRender()) {
			return;
		}

		// Render line
		context.renderPath(this.getPath());
		
		// The pools are created only in onInit, so rendering needs onInit to have run first.
		for (int i = 0; i < this.getOverlayRectPool().getCount(); i++) {
			Rectangle textOverlay = this.getOverlayRectPool().getItem(i);

			// Save and restore wrap the rectangle's own transform so it does not carry over to the
			// next rectangle. The transform is applied even for a hidden rectangle, and the
			// restore call keeps save and restore balanced.
			if (textOverlay.getRenderTransform() != null) {
				context.save();
				context.applyTransform(textOverlay.getRenderTransform());
			}
			if (textOverlay.getVisibility() == Visibility.VISIBLE) {
				context.renderRectangle(textOverlay);
			}
			if (textOverlay.getRenderTransform() != null) {
				context.restore();
			}
		}

		for (int i = 0; i < this.getOverlayTextPool().getCount(); i++) {
			TextBlock tb = this.getOverlayTextPool().getItem(i);
			if (tb.getRenderTransform() != null) {
				context.save();
				context.applyTransform(tb.getRenderTransform());
			}
			// The data context must be a FontInfo or null; any other type throws
			// ClassCastException.
			context.setFontInfo((FontInfo)tb.getDataContext());
			context.renderTextBlock(tb);
			if (tb.getRenderTransform() != null) {
				context.restore();
			}
			
			
		}
	}

	/** 
	 * Facilitates connecting shape data from the visual to the series view for export.
	 * @param callback
	 */
	public void exportViewShapes(Object callback) {
		super.exportViewShapes(callback);
		
		// Add path
		this.getModel().getSeriesVisualDataManager().exportPathData(callback, this.getPath(), "ValueOverlayPath", new String[0]);
	}

	/** 
	 * Creates the overlay text and overlay rectangle pools.
	 *  */
	public void onInit()
	{
		super.onInit();
		
		// Create overlay list
		this.setOverlayTextList(new List__1<TextBlock>(new TypeInfo(TextBlock.class)));
		this.setOverlayTextPool((new Object()
		{
				public Pool__1<TextBlock> invoke()
				{
					Pool__1<TextBlock> _overlayTextPool = new Pool__1<TextBlock>(new TypeInfo(TextBlock.class));
					
					// Set delegates
					_overlayTextPool.setCreate(new Func__1<TextBlock>(this, "Lorvotor.Controls.Charts.ValueOverlayView.OverlayTextCreate") {
						@Override
						public TextBlock invoke() {
							return overlayTextCreate();
						}
					});
					_overlayTextPool.setActivate(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.ValueOverlayView.OverlayTextActivate") {
						@Override
						public void invoke(TextBlock in0) {
							overlayTextActivate(in0);
						}
					});
					_overlayTextPool.setDisactivate(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.ValueOverlayView.OverlayTextDisactivate") {
						@Override
						public void invoke(TextBlock in0) {
							overlayTextDisactivate(in0);
						}
					});
					_overlayTextPool.setDestroy(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.ValueOverlayView.OverlayTextDestroy") {
						@Override
						public void invoke(TextBlock in0) {
							overlayTextDestroy(in0);
						}
					});
					
					return _overlayTextPool;
				}
		}).invoke());
		
		
		// Create overlay list
		this.setOverlayRectList(new List__1<Rectangle>(new TypeInfo(Rectangle.class)));
		this.setOverlayRectPool((new Object()
		{
				public Pool__1<Rectangle> invoke()
				{
					Pool__1<Rectangle> _overlayRectPool = new Pool__1<Rectangle>(new TypeInfo(Rectangle.class));
					
					// Set delegates
					_overlayRectPool.setCreate(new Func__1<Rectangle>(this, "Lorvotor.Controls.Charts.ValueOverlayView.OverlayRectCreate") {
						@Override
						public Rectangle invoke() {
							return overlayRectCreate();
						}
					});
					_overlayRectPool.setActivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.ValueOverlayView.OverlayRectActivate") {
						@Override
						public void invoke(Rectangle in0) {
							overlayRectActivate(in0);
						}
					});
					_overlayRectPool.setDisactivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.ValueOverlayView.OverlayRectDisactivate") {
						@Override
						public void invoke(Rectangle in0) {
							overlayRectDisactivate(in0);
						}
					});
					_overlayRectPool.setDestroy(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.ValueOverlayView.OverlayRectDestroy") {
						@Override
						public void invoke(Rectangle in0) {
							overlayRectDestroy(in0);
						}
					});
					
					return _overlayRectPool;
				}
		}).invoke());
	}
	
	/** 
	 * The callback called when creating a new overlay object.
	 * @return 
	 */
	public TextBlock overlayTextCreate()
	{
		TextBlock newTextBlock = new TextBlock();
		this.getOverlayTextList().add(newTextBlock);
		return newTextBlock;
	}
	
	/** 
	 * The callback called when destroying an overlay object.
	 * @param item
	 */
	public void overlayTextDestroy(TextBlock item)
	{
		// The contains check means destroying a block that is not in the list changes nothing.
		if (this.getOverlayTextList().contains(item))
		{
			this.getOverlayTextList().remove(item);
		}
	}
	
	/** 
	 * The callback called when activating an overlay object.
	 * @param item
	 */
	public void overlayTextActivate(TextBlock item)
	{
		item.setVisibility(Visibility.VISIBLE);
		item.setCanvasZIndex(0);
	}
	
	/** 
	 * The callback called when disactivating an overlay object.
	 * @param item
	 */
	public void overlayTextDisactivate(TextBlock item)
	{
		item.setVisibility(Visibility.COLLAPSED);
	}
	
	/** 
	 * Has no effect for this view.
	 *  */
	public void clearOverlayText()
	{
	}
	
	
	/** 
	 * The callback called when creating a new overlay object.
	 * @return 
	 */
	public Rectangle overlayRectCreate()
	{
		Rectangle newTextBlock = new Rectangle();
		this.getOverlayRectList().add(newTextBlock);
		return newTextBlock;
	}
	
	/** 
	 * The callback called when destroying an overlay object.
	 * @param item
	 */
	public void overlayRectDestroy(Rectangle item)
	{
		// The data context is cleared even when the rectangle is not in the list.
		item.setDataContext(null);
		if (this.getOverlayRectList().contains(item))
		{
			this.getOverlayRectList().remove(item);
		}
	}
	
	/** 
	 * The callback called when activating an overlay object.
	 * @param item
	 */
	public void overlayRectActivate(Rectangle item)
	{
		item.setVisibility(Visibility.VISIBLE);
	}
	
	/** 
	 * The callback called when disactivating an overlay object.
	 * @param item
	 */
	public void overlayRectDisactivate(Rectangle item)
	{
		item.setVisibility(Visibility.COLLAPSED);
	}
}
