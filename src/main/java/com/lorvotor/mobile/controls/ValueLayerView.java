package com.lorvotor.mobile.controls;

/** 
 * The view for the ValueLayer.
 *  */
class ValueLayerView extends AnnotationLayerView
{
	/** 
	 * Gets or sets the model.
	 *  */
	private ValueLayer _crosshairModel;
	protected ValueLayer setCrosshairModel(ValueLayer value)
	{
		this._crosshairModel = value;
		return value;
	}
	protected ValueLayer getCrosshairModel()
	{
		return this._crosshairModel;
	}
	
	/** 
	 * Gets or sets the pool of line objects. The Pool~`1 class enables caching of objects that can be reused for rendering and hit testing operations.
	 *  */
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
	 * Gets or sets the objects used to draw visible horizontal crosshair lines. 
	 *  */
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
	
	
	/** 
	 * The list of item info in the current view.
	 *  */
	private List__1<TextBlock> _overlayTextList;
	public List__1<TextBlock> setOverlayTextList(List__1<TextBlock> value)
	{
		this._overlayTextList = value;
		return value;
	}
	public List__1<TextBlock> getOverlayTextList()
	{
		return this._overlayTextList;
	}
	
	/** 
	 * Gets or sets the pool of OverlayText`1 objects. The Pool~`1 class enables caching of objects that can be reused for rendering and hit testing operations.
	 *  */
	private Pool__1<TextBlock> _overlayTextPool;
	public Pool__1<TextBlock> setOverlayTextPool(Pool__1<TextBlock> value)
	{
		this._overlayTextPool = value;
		return value;
	}
	public Pool__1<TextBlock> getOverlayTextPool()
	{
		return this._overlayTextPool;
	}
	
	/** 
	 * The list of rect info in the current view.
	 *  */
	private List__1<Rectangle> _overlayRectList;
	public List__1<Rectangle> setOverlayRectList(List__1<Rectangle> value)
	{
		this._overlayRectList = value;
		return value;
	}
	public List__1<Rectangle> getOverlayRectList()
	{
		return this._overlayRectList;
	}
	
	/** 
	 * Gets or sets the pool of Rectangle~`1 objects. The Pool~`1 class enables caching of objects that can be reused for rendering and hit testing operations.
	 *  */
	private Pool__1<Rectangle> _overlayRectPool;
	public Pool__1<Rectangle> setOverlayRectPool(Pool__1<Rectangle> value)
	{
		this._overlayRectPool = value;
		return value;
	}
	public Pool__1<Rectangle> getOverlayRectPool()
	{
		return this._overlayRectPool;
	}
	
	/** 
	 * Initializes a new instance of the ValueLayerView~`1 class.
	 * @param model The model, an instance of ValueLayer~`1.
	 */
	public ValueLayerView(ValueLayer model)
	{
		super(model);
		
		// Assign the model
		this.setCrosshairModel(model);
		
		// Create list
		this.setVisibleLines(new List__1<Path>(new TypeInfo(Path.class)));
	}
	
	/** 
	 * Clears the overlay text and rectangle objects.
	 *  */
	public void clearOverlayText()
	{
		// Both pools and both lists are emptied, then the pool counts are set to zero.
		// renderOverride loops only up to each pool's count, so after this nothing from the old
		// overlays is drawn.
		OverlayTextUtil.clear(getOverlayTextPool());
		OverlayTextUtil.clear(getOverlayTextList());
		getOverlayRectPool().clear();
		getOverlayRectList().clear();
		getOverlayTextPool().setCount(0);
		getOverlayRectPool().setCount(0);
	}
	
	/** 
	 * Creates the line, overlay text and overlay rectangle pools.
	 *  */
	public void onInit()
	{
		super.onInit();
		
		// Create line pool
		this.setLinePool((new Object()
		{
				// The create callback adds each new path to the visible lines list, so that list
				// holds every path the pool has made, active or not. Activate and disactivate only
				// switch visibility, and only destroy takes a path out of the list.
				public Pool__1<Path> invoke()
				{
					Pool__1<Path> linePool = new Pool__1<Path>(new TypeInfo(Path.class));
					
					// Set callbacks
					linePool.setCreate(new Func__1<Path>(this, "Lorvotor.Controls.Charts.ValueLayerView.LineCreate") {
						@Override
						public Path invoke() {
							return lineCreate();
						}
					});
					linePool.setActivate(new Action__1<Path>(this, "Lorvotor.Controls.Charts.ValueLayerView.LineActivate") {
						@Override
						public void invoke(Path in0) {
							lineActivate(in0);
						}
					});
					linePool.setDisactivate(new Action__1<Path>(this, "Lorvotor.Controls.Charts.ValueLayerView.LineDisactivate") {
						@Override
						public void invoke(Path in0) {
							lineDisactivate(in0);
						}
					});
					linePool.setDestroy(new Action__1<Path>(this, "Lorvotor.Controls.Charts.ValueLayerView.LineDestroy") {
						@Override
						public void invoke(Path in0) {
							lineDestroy(in0);
						}
					});
					return linePool;
				}
		}).invoke());
		
		// Create overlay list
		this.setOverlayTextList(new List__1<TextBlock>(new TypeInfo(TextBlock.class)));
		// The text list is set before the pool because the pool's create callback appends each new
		// text block to it.
		this.setOverlayTextPool((new Object()
		{
				public Pool__1<TextBlock> invoke()
				{
					Pool__1<TextBlock> _overlayTextPool = new Pool__1<TextBlock>(new TypeInfo(TextBlock.class));
					
					// Set delegates
					_overlayTextPool.setCreate(new Func__1<TextBlock>(this, "Lorvotor.Controls.Charts.ValueLayerView.OverlayTextCreate") {
						@Override
						public TextBlock invoke() {
							return overlayTextCreate();
						}
					});
					_overlayTextPool.setActivate(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.ValueLayerView.OverlayTextActivate") {
						@Override
						public void invoke(TextBlock in0) {
							overlayTextActivate(in0);
						}
					});
					_overlayTextPool.setDisactivate(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.ValueLayerView.OverlayTextDisactivate") {
						@Override
						public void invoke(TextBlock in0) {
							overlayTextDisactivate(in0);
						}
					});
					_overlayTextPool.setDestroy(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.ValueLayerView.OverlayTextDestroy") {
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
		// The rectangle pool follows the same pattern: its list is set first because
		// overlayRectCreate appends to it. renderOverride reads both pools, so it needs onInit to
		// have run first.
		this.setOverlayRectPool((new Object()
		{
				public Pool__1<Rectangle> invoke()
				{
					Pool__1<Rectangle> _overlayRectPool = new Pool__1<Rectangle>(new TypeInfo(Rectangle.class));
					
					// Set delegates
					_overlayRectPool.setCreate(new Func__1<Rectangle>(this, "Lorvotor.Controls.Charts.ValueLayerView.OverlayRectCreate") {
						@Override
						public Rectangle invoke() {
							return overlayRectCreate();
						}
					});
					_overlayRectPool.setActivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.ValueLayerView.OverlayRectActivate") {
						@Override
						public void invoke(Rectangle in0) {
							overlayRectActivate(in0);
						}
					});
					_overlayRectPool.setDisactivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.ValueLayerView.OverlayRectDisactivate") {
						@Override
						public void invoke(Rectangle in0) {
							overlayRectDisactivate(in0);
						}
					});
					_overlayRectPool.setDestroy(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.ValueLayerView.OverlayRectDestroy") {
						@Override
						public void invoke(Rectangle in0) {
							overlayRectDestroy(in0);
						}
					});
					
					return _overlayRectPool;
				}
		}).invoke());
		
		// Adjust styles
		this.getCrosshairModel().setThickness(Defaults.crosshairLineThickness);
	}
	
	
	/** 
	 * The callback called when creating a new overlay object.
	 * @return 
	 */
	public TextBlock overlayTextCreate()
	{
		TextBlock newTextBlock = new TextBlock();
		// The block is recorded so that overlayTextDestroy can find it and take it out of the
		// list.
		this.getOverlayTextList().add(newTextBlock);
		return newTextBlock;
	}
	
	/** 
	 * The callback called when destroying an overlay object.
	 * @param item
	 */
	public void overlayTextDestroy(TextBlock item)
	{
		// The contains check means destroying a block that is not in the list, or destroying it
		// twice, changes nothing.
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
		// The data context is cleared before the list check, so a destroyed rectangle drops its
		// data even when it was never in the list.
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
	
	/** 
	 * The callback called when creating an object.
	 * @return 
	 */
	private Path lineCreate()
	{
		Path newPath = new Path();
		// Every pooled path gets its own translate transform when it is created, and keeps it each
		// time the pool reuses it.
		TranslateTransform transform = new TranslateTransform();
		
		newPath.setRenderTransform(transform);
		this.getVisibleLines().add(newPath);
		return newPath;
	}
	
	/**
	 * This holds the arguments of setLineHeight for the anonymous factory that builds the
	 * geometry.
	 */
	class LineHeightClosure
	{
		public double y;
		public double left;
		public double right;
	}
	
	/** 
	 * The callback called when activating an object.
	 * @param path  The object.
	 */
	private void lineActivate(Path path)
	{
		path.setVisibility(Visibility.VISIBLE);
	}
	
	/** 
	 * The callback called when disactivating an object.
	 * @param path  The object.
	 */
	private void lineDisactivate(Path path)
	{
		path.setVisibility(Visibility.COLLAPSED);
	}
	
	/** 
	 * The callback called when destroying an object.
	 * @param path  The object.
	 */
	private void lineDestroy(Path path)
	{
		this.getVisibleLines().remove(path);
	}
	
	/** 
	 * Adjusts the path object with the specified data.
	 * @param path
	 * @param y
	 * @param left
	 * @param right
	 */
	public void setLineHeight(final Path path, double y, double left, double right)
	{
		LineHeightClosure closure = new LineHeightClosure();
		closure.y = y;
		closure.left = left;
		closure.right = right;
		final LineHeightClosure closure2 = closure;
		
		
		
		// The geometry is rebuilt only when the left or right x or the y changes. The cast assumes
		// any existing data is a LineGeometry; other geometry throws ClassCastException.
		if (path.getData() != null && ((LineGeometry)path.getData()).getEndPoint().getX() == closure.right && ((LineGeometry)path.getData()).getStartPoint().getX() == closure.left
			&& ((LineGeometry)path.getData()).getStartPoint().getY() == closure.y && ((LineGeometry)path.getData()).getEndPoint().getY() == closure.y)
		{
			return;
		}
		
		// This builds a horizontal line at height y. For example, y 40, left 0 and right 300 give
		// a line from (0,40) to (300,40).
		path.setData((new Object()
		{
			public LineGeometry invoke()
			{
			
				// Make a line for the data
				LineGeometry lineData = new LineGeometry();
				lineData.setStartPoint(new Point(closure2.left, closure2.y));
				lineData.setEndPoint(new Point(closure2.right, closure2.y));
				
				return lineData;
			}
		}).invoke());
	}
	
	/** 
	 * Renders the visible lines, overlay rectangles and overlay text.
	 * @param context
	 * @param forHitTesting
	 */
	protected void renderOverride(RenderingContext context, boolean forHitTesting)
	{
		super.renderOverride(context, forHitTesting);
		
		// Exit if hidden
		if (!context.getShouldRender())
		{
			return;
		}
		
		// Render each line
		if (!forHitTesting)
		{
			
			// Add marker lines
			for (int i = 0; i < this.getVisibleLines().getCount(); i++)
			{
				// The backing array is read directly. Only indices below getCount are valid,
				// because entries past the count are not list items.
				Path line = this.getVisibleLines().inner[i];
				if (line.getVisibility() == Visibility.VISIBLE)
				{
					context.renderPath(line);
				}
			}
			
			// Rectangles are drawn after the lines and before the text, so text appears on top of
			// them. The text loop below draws every pooled block without checking its visibility.
			for (int i = 0; i < this.getOverlayRectPool().getCount(); i++)
			{
				Rectangle textOverlay = this.getOverlayRectPool().getItem(i);
				if (textOverlay.getVisibility() == Visibility.VISIBLE)
				{
					context.renderRectangle(textOverlay);
				}
			}
			
			for (int i = 0; i < this.getOverlayTextPool().getCount(); i++)
			{
				TextBlock tb = this.getOverlayTextPool().getItem(i);
				// Each text block's data context is cast to FontInfo, so it must be a FontInfo or
				// null. Any other type throws ClassCastException.
				context.setFontInfo((FontInfo)tb.getDataContext());
				context.renderTextBlock(tb);
			}
		}
	}
	
	/** 
	 * Facilitates connecting shape data from the visual to the series view for export.
	 * @param callback
	 */
	public void exportViewShapes(Object callback )
	{
		super.exportViewShapes(callback);
		
		// Every path in the visible lines list is exported, including collapsed ones, each under
		// the name crosshairLine with the Main and Crosshair tags.
		for (int index = 0; index < this.getVisibleLines().getCount(); index++)
		{
			this.getModel().getSeriesVisualDataManager().exportPathData(callback, this.getVisibleLines().inner[index], "crosshairLine", 
				new String[] { "Main", "Crosshair" });
		}
	}

}
