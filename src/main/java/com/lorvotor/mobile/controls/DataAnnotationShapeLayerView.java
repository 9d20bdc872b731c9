/*
 * Renders a chart layer's annotation lines, overlay rectangles and overlay text blocks, each taken
 * from a pool of shapes. Each of the three pools gets create, activate, disactivate and destroy
 * callbacks. The create callbacks add every new shape to the matching list, activation and
 * deactivation switch between VISIBLE and COLLAPSED, and destruction takes the shape out of its
 * list. renderOverride walks the three lists and draws only visible shapes with a usable size,
 * while exportViewShapes writes out the line list. The line list is made in the constructor, but
 * the overlay lists and all pools are made only in onInit, so onInit must run before the overlay
 * getters or the pools are used.
 */
package com.lorvotor.mobile.controls;

/**
 View for a data annotation shape layer. Keeps pools of the annotation lines, overlay text blocks
 and overlay rectangles it renders.
*/
class DataAnnotationShapeLayerView extends AnnotationLayerView
{
	/**
	 * Hands out Path objects for annotation lines; it is set in onInit, so it is null until then.
	 */
	private Pool__1<Path> _linePool;

	/**
	 * Each setter here stores the value and returns that same value, so a call can be used as an
	 * expression.
	 */
	protected DataAnnotationShapeLayer setDataAnnotationModel(DataAnnotationShapeLayer value)
	{
		this._dataAnnotationModel = value;

		return value;
	}

	protected DataAnnotationShapeLayer getDataAnnotationModel()
	{
		return this._dataAnnotationModel;
	}
	/**
	 * A typed reference to the same model that is passed to the superclass constructor.
	 */
	private DataAnnotationShapeLayer _dataAnnotationModel;

	public Pool__1<Path> setLinePool(Pool__1<Path> value)
	{
		this._linePool = value;

		return value;
	}

	public Pool__1<Path> getLinePool()
	{
		return this._linePool;
	}

	public List__1<Path> setVisibleLines(List__1<Path> value)
	{
		this._visibleLines = value;

		return value;
	}

	public List__1<Path> getVisibleLines()
	{
		return this._visibleLines;
	}
	/**
	 * Holds every line the line pool has created and not yet destroyed, whether visible or
	 * collapsed; rendering and export both iterate it.
	 */
	private List__1<Path> _visibleLines;

	public List__1<TextBlock> setOverlayTextList(List__1<TextBlock> value)
	{
		this._overlayTextList = value;

		return value;
	}

	public List__1<TextBlock> getOverlayTextList()
	{
		return this._overlayTextList;
	}
	private List__1<TextBlock> _overlayTextList;

	public Pool__1<TextBlock> setOverlayTextPool(Pool__1<TextBlock> value)
	{
		this._overlayTextPool = value;

		return value;
	}

	public Pool__1<TextBlock> getOverlayTextPool()
	{
		return this._overlayTextPool;
	}
	private Pool__1<TextBlock> _overlayTextPool;

	public List__1<Rectangle> setOverlayRectList(List__1<Rectangle> value)
	{
		this._overlayRectList = value;

		return value;
	}

	public List__1<Rectangle> getOverlayRectList()
	{
		return this._overlayRectList;
	}
	private List__1<Rectangle> _overlayRectList;

	public Pool__1<Rectangle> setOverlayRectPool(Pool__1<Rectangle> value)
	{
		this._overlayRectPool = value;

		return value;
	}

	public Pool__1<Rectangle> getOverlayRectPool()
	{
		return this._overlayRectPool;
	}
	private Pool__1<Rectangle> _overlayRectPool;

	public DataAnnotationShapeLayerView(DataAnnotationShapeLayer model)
	{

		super(model);
		this.setDataAnnotationModel(model);
		// This list is created here rather than in onInit because lineCreate appends to it; the
		// overlay lists are not created this early.
		this.setVisibleLines(new List__1<Path>(new TypeInfo(Path.class)));
	}

	/**
	 Creates the line, overlay text and overlay rectangle pools 
	*/
	public void onInit()
	{
		super.onInit();
		// Each pool is built inside an anonymous object's invoke, so the configured pool can be
		// passed straight into the setter as one expression.
		this.setLinePool(new Object()
		{
			public Pool__1<Path> invoke()
			{
				var pool = new Pool__1<Path>(new TypeInfo(Path.class));
				pool.setCreate(new Func__1<Path>(this, "Lorvotor.Controls.Charts.DataAnnotationShapeLayerView.LineCreate")
				{
					public Path invoke()
					{
						return DataAnnotationShapeLayerView.this.lineCreate();
					}
				});
				pool.setActivate(new Action__1<Path>(this, "Lorvotor.Controls.Charts.DataAnnotationShapeLayerView.LineActivate")
				{
					public void invoke(Path item)
					{
						DataAnnotationShapeLayerView.this.lineActivate(item);
					}
				});
				pool.setDisactivate(new Action__1<Path>(this, "Lorvotor.Controls.Charts.DataAnnotationShapeLayerView.LineDisactivate")
				{
					public void invoke(Path item)
					{
						DataAnnotationShapeLayerView.this.lineDisactivate(item);
					}
				});
				pool.setDestroy(new Action__1<Path>(this, "Lorvotor.Controls.Charts.DataAnnotationShapeLayerView.LineDestroy")
				{
					public void invoke(Path item)
					{
						DataAnnotationShapeLayerView.this.lineDestroy(item);
					}
				});
				return pool;
			}
		}.invoke());
		// The overlay text list must exist before the pool whose create callback appends to it is
		// used.
		this.setOverlayTextList(new List__1<TextBlock>(new TypeInfo(TextBlock.class)));
		this.setOverlayTextPool(new Object()
		{
			public Pool__1<TextBlock> invoke()
			{
				var pool = new Pool__1<TextBlock>(new TypeInfo(TextBlock.class));
				pool.setCreate(new Func__1<TextBlock>(this, "Lorvotor.Controls.Charts.DataAnnotationShapeLayerView.OverlayTextCreate")
				{
					public TextBlock invoke()
					{
						return DataAnnotationShapeLayerView.this.overlayTextCreate();
					}
				});
				pool.setActivate(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.DataAnnotationShapeLayerView.OverlayTextActivate")
				{
					public void invoke(TextBlock item)
					{
						DataAnnotationShapeLayerView.this.overlayTextActivate(item);
					}
				});
				pool.setDisactivate(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.DataAnnotationShapeLayerView.OverlayTextDisactivate")
				{
					public void invoke(TextBlock item)
					{
						DataAnnotationShapeLayerView.this.overlayTextDisactivate(item);
					}
				});
				pool.setDestroy(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.DataAnnotationShapeLayerView.OverlayTextDestroy")
				{
					public void invoke(TextBlock item)
					{
						DataAnnotationShapeLayerView.this.overlayTextDestroy(item);
					}
				});
				return pool;
			}
		}.invoke());
		this.setOverlayRectList(new List__1<Rectangle>(new TypeInfo(Rectangle.class)));
		this.setOverlayRectPool(new Object()
		{
			public Pool__1<Rectangle> invoke()
			{
				var pool = new Pool__1<Rectangle>(new TypeInfo(Rectangle.class));
				pool.setCreate(new Func__1<Rectangle>(this, "Lorvotor.Controls.Charts.DataAnnotationShapeLayerView.OverlayRectCreate")
				{
					public Rectangle invoke()
					{
						return DataAnnotationShapeLayerView.this.overlayRectCreate();
					}
				});
				pool.setActivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.DataAnnotationShapeLayerView.OverlayRectActivate")
				{
					public void invoke(Rectangle item)
					{
						DataAnnotationShapeLayerView.this.overlayRectActivate(item);
					}
				});
				pool.setDisactivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.DataAnnotationShapeLayerView.OverlayRectDisactivate")
				{
					public void invoke(Rectangle item)
					{
						DataAnnotationShapeLayerView.this.overlayRectDisactivate(item);
					}
				});
				pool.setDestroy(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.DataAnnotationShapeLayerView.OverlayRectDestroy")
				{
					public void invoke(Rectangle item)
					{
						DataAnnotationShapeLayerView.this.overlayRectDestroy(item);
					}
				});
				return pool;
			}
		}.invoke());
		// Model defaults are initialised last, after all pools and lists are in place.
		this.getDataAnnotationModel().onInitDefaults();
	}

	/**
	 Overlay Text pool create function 
	*/
	public TextBlock overlayTextCreate()
	{
		var textBlock = new TextBlock();
		// Every created block is tracked in the list so that renderOverride can reach it.
		this.getOverlayTextList().add(textBlock);
		return textBlock;
	}

	/**
	 Overlay Text Remove From List 
	*/
	public void overlayTextDestroy(TextBlock item)
	{
		// The contains check makes destroying a block that is already gone a no-op.
		if (this.getOverlayTextList().contains(item))
		{
			this.getOverlayTextList().remove(item);
		}
	}

	/**
	 Overlay Text Show 
	*/
	public void overlayTextActivate(TextBlock item)
	{
		item.setVisibility(Visibility.VISIBLE);
		// The Z index is reset to 0 on every activation.
		item.setCanvasZIndex(0);
	}

	/**
	 Overlay Text Hide 
	*/
	public void overlayTextDisactivate(TextBlock item)
	{
		item.setVisibility(Visibility.COLLAPSED);
	}

	/**
	 Overlay Rectangle pool create function 
	*/
	public Rectangle overlayRectCreate()
	{
		var rectangle = new Rectangle();
		this.getOverlayRectList().add(rectangle);
		return rectangle;
	}

	/**
	 Overlay Rectangle Remove From List 
	*/
	public void overlayRectDestroy(Rectangle item)
	{
		// The data context is cleared before removal, even when the rectangle is no longer in the
		// list.
		item.setDataContext(null);
		if (this.getOverlayRectList().contains(item))
		{
			this.getOverlayRectList().remove(item);
		}
	}

	/**
	 Overlay Rectangle Show 
	*/
	public void overlayRectActivate(Rectangle item)
	{
		item.setVisibility(Visibility.VISIBLE);
	}

	/**
	 Overlay Rectangle Hide 
	*/
	public void overlayRectDisactivate(Rectangle item)
	{
		item.setVisibility(Visibility.COLLAPSED);
	}

	/**
	 Annotation Line pool create function 
	*/
	private Path lineCreate()
	{
		Path path = new Path();
		// A TranslateTransform is attached at creation, so each line carries its own render
		// transform.
		path.setRenderTransform(new TranslateTransform());
		this.getVisibleLines().add(path);
		return path;
	}

	/**
	 Annotation Line Show 
	*/
	private void lineActivate(Path item)
	{
		item.setVisibility(Visibility.VISIBLE);
	}

	/**
	 Annotation Line Hide 
	*/
	private void lineDisactivate(Path item)
	{
		item.setVisibility(Visibility.COLLAPSED);
	}

	/**
	 Annotation Line remove from list 
	*/
	private void lineDestroy(Path item)
	{
		// Unlike the overlay destroy callbacks, this one has no contains check and only removes
		// the path from the list; the path's visibility is left as it was.
		this.getVisibleLines().remove(item);
	}

	/**
	 Sets the line to a horizontal segment at y from left to right, unless its end points already match left, right and y
	 @param line
	 @param y
	 @param left
	 @param right
	*/
	public void setLineHeight(Path line, double y, double left, double right)
	{
		// Holds the arguments for the anonymous geometry builder below.
		class SetLineHeightClosure
		{
			public double y;
			public double left;
			public double right;
		}
		var closure = new SetLineHeightClosure();
		closure.y = y;
		closure.left = left;
		closure.right = right;
		// The cast assumes Data holds a LineGeometry; any other geometry there throws
		// ClassCastException. When the existing start and end points already equal left, right
		// and y, the geometry is kept.
		if (line.getData() != null &&
			((LineGeometry) line.getData()).getEndPoint().getX() == closure.right &&
			((LineGeometry) line.getData()).getStartPoint().getX() == closure.left &&
			((LineGeometry) line.getData()).getStartPoint().getY() == closure.y &&
			((LineGeometry) line.getData()).getEndPoint().getY() == closure.y)
		{
			return;
		}

		// Otherwise a new horizontal LineGeometry replaces Data; for y = 10, left = 0 and right =
		// 50 it runs from (0, 10) to (50, 10).
		line.setData(new Object()
		{
			public LineGeometry invoke()
			{
				var geometry = new LineGeometry();
				geometry.setStartPoint(new Point(closure.left, closure.y));
				geometry.setEndPoint(new Point(closure.right, closure.y));
				return geometry;
			}
		}.invoke());
	}

	protected void renderOverride(RenderingContext ctx, boolean isHitTesting)
	{
		super.renderOverride(ctx, isHitTesting);
		// The base layer is rendered first; nothing more is drawn during hit testing or when the
		// context says not to render.
		if (ctx.getShouldRender() && isHitTesting == false)
		{
			// Reads the backing inner array directly, bounded by getCount, so only live entries
			// are visited.
			for (var i = 0; i < this.getVisibleLines().getCount(); i++)
			{
				var line = this.getVisibleLines().inner[i];
				if (line.getVisibility() == Visibility.VISIBLE)
				{
					ctx.renderPath(line);
				}
			}

			// Rectangles come after the lines and text comes after the rectangles, so draw calls
			// reach the context in that order.
			for (var i = 0; i < this.getOverlayRectList().getCount(); i++)
			{
				var rectangle = this.getOverlayRectList().inner[i];
				// The negated greater-than test also skips NaN sizes, since NaN > 0 is false; a
				// width or height of 0 is skipped as well.
				if (rectangle.getVisibility() != Visibility.VISIBLE || !(rectangle.getWidth() > 0) || !(rectangle.getHeight() > 0))
				{
					continue;
				}
				ctx.renderRectangle(rectangle);
			}

			for (var i = 0; i < this.getOverlayTextList().getCount(); i++)
			{
				var textBlock = this.getOverlayTextList().inner[i];
				// A text block also needs a non-null, non-empty string to be drawn.
				if (textBlock.getVisibility() != Visibility.VISIBLE ||
					!(textBlock.getWidth() > 0) ||
					!(textBlock.getHeight() > 0) ||
					StringHelper.isNullOrEmpty(textBlock.getText()))
				{
					continue;
				}
				// The block's data context is cast to FontInfo, so it must hold a FontInfo or
				// null, or the cast throws.
				ctx.setFontInfo((FontInfo) textBlock.getDataContext());
				ctx.renderTextBlock(textBlock);
			}
		}
	}

	/**
	 Exports the path data of the annotation lines 
	*/
	public void exportViewShapes(Object writer)
	{
		super.exportViewShapes(writer);
		// Every line in the list is exported, including collapsed ones, each named
		// DataAnnotationPath with the Main and DataAnnotation tags.
		for (var i = 0; i < this.getVisibleLines().getCount(); i++)
		{
			var line = this.getVisibleLines().inner[i];
			this.getModel().getSeriesVisualDataManager().exportPathData(
				writer,
				line,
				"DataAnnotationPath",
				new String[] {"Main", "DataAnnotation"});
		}
	}

	public void clearOverlayText()
	{
	}
}
