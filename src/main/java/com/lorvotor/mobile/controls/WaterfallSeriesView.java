/*
 * Draws a waterfall series as rectangles taken from a pool whose create, activate, deactivate and
 * destroy callbacks keep a shared list of every live rectangle in step. Creation adds a collapsed
 * rectangle to the list, activation shows it, deactivation collapses it and destruction removes
 * it. Rendering loops over the list's count, hit testing copies one entry into a reused hit
 * rectangle, and export sorts the pool's active rectangles by left edge and tags each one positive
 * or negative by its fill. The list is built in onInit, so onInit has to run before the pool
 * creates any rectangle.
 */
package com.lorvotor.mobile.controls;

class WaterfallSeriesView extends AnchoredCategorySeriesView
{










	@Override
	public void onInit()
	{
		super.onInit();
		this.setVisibleColumns(new List__1<Rectangle>(new TypeInfo(Rectangle.class)));
		// Thumbnail views keep the model's own marker type, thickness, negative brush and negative
		// outline; only full views overwrite them with the column and financial defaults.
		if (!this.getIsThumbnailView())
		{
			this.getWaterfallModel().setMarkerType(Defaults.columnSeries_MarkerType);
			this.getWaterfallModel().setThickness(Defaults.columnSeries_Thickness);
			this.getWaterfallModel().setNegativeBrush(Defaults.financialSeries_NegativeBrush);
			this.getWaterfallModel().setNegativeOutline(Defaults.financialSeries_NegativeOutline);
		}
	}

	private WaterfallSeries _waterfallModel;
	protected WaterfallSeries setWaterfallModel(WaterfallSeries value)
	{
		return this._waterfallModel = value;
	}
	protected WaterfallSeries getWaterfallModel()
	{
		return this._waterfallModel;
	}




	public WaterfallSeriesView(WaterfallSeries model)
	{
		super(model);
		this.setWaterfallModel(model);
		// The pool owns the rectangles' lifecycle, and each callback below forwards to the
		// matching column method on this view.
		Pool__1<Rectangle> pool = new Pool__1<Rectangle>(new TypeInfo(Rectangle.class));
pool.setCreate(new Func__1<Rectangle>(this, "Lorvotor.Controls.Charts.WaterfallSeriesView.ColumnCreate") {
	@Override
	public Rectangle invoke() {
		return columnCreate();
	}
});

		pool.setActivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.WaterfallSeriesView.ColumnActivate")
		{
			@Override
			public void invoke(Rectangle obj)
			{
				columnActivate(obj);
			}
		});
		pool.setDisactivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.WaterfallSeriesView.ColumnDisactivate")
		{
			@Override
			public void invoke(Rectangle obj)
			{
				columnDisactivate(obj);
			}
		});
		pool.setDestroy(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.WaterfallSeriesView.ColumnDestroy")
		{
			@Override
			public void invoke(Rectangle obj)
			{
				columnDestroy(obj);
			}
		});
		this.setColumns(pool);
	}



	/**
	 * Every created rectangle enters the shared list at once, even though it starts collapsed, so
	 * the list holds hidden and shown columns alike and rendering indexes into all of them.
	 */
	public Rectangle columnCreate()
	{
		final Rectangle column = new Rectangle();
		this.getVisibleColumns().add(column);
		column.setVisibility(Visibility.COLLAPSED);
	
		return column;
	}
	
	private List__1<Rectangle> _visibleColumns;
	protected List__1<Rectangle> setVisibleColumns(List__1<Rectangle> value)
	{
		return this._visibleColumns = value;
	}
	protected List__1<Rectangle> getVisibleColumns()
	{
		return this._visibleColumns;
	}



	public void columnActivate(Rectangle column)
	{
		column.setVisibility(Visibility.VISIBLE);
	}

	public void columnDisactivate(Rectangle column)
	{
		column.setVisibility(Visibility.COLLAPSED);
	}

	public void columnDestroy(Rectangle column)
	{
		{
			this.getVisibleColumns().remove(column);
		}
	}



	/**
	 * Each coordinate is written only when it differs, and the view is marked dirty only if
	 * something changed, so moving a column to where it already sits triggers no redraw.
	 */
	public void positionRectangle(Rectangle r, double x, double y)
	{
		boolean haveChanges = false;

		if (r.getCanvasTop() != y)
		{
			r.setCanvasTop(y);
			haveChanges = true;
		}
		if (r.getCanvasLeft() != x)
		{
			r.setCanvasLeft(x);
			haveChanges = true;
		}
		if (haveChanges)
		{
			this.makeDirty();
		}
	}

	@Override
	protected Object getItem(int index)
	{
		// The backing array is read with no check against the list's count, so the index is
		// expected to be below that count.
		return this.getVisibleColumns().inner[index];
	}

	/**
	 * One rectangle is reused for every hit-test query and each getHitItem call overwrites it, so
	 * a caller must finish with one result before asking for the next.
	 */
	private Rectangle _hitItem = new Rectangle();

	@Override
	protected Object getHitItem(int index)
	{
		Rectangle column = this.getVisibleColumns().inner[index];
		this._hitItem.setVisibility(column.getVisibility());
		this._hitItem.setCanvasLeft(column.getCanvasLeft());
		this._hitItem.setCanvasTop(column.getCanvasTop());
		this._hitItem.setWidth(column.getWidth());
		this._hitItem.setHeight(column.getHeight());
		Brush hitBrush = this.getHitBrush(index);
		this._hitItem.setFill(hitBrush);
		this._hitItem.setStroke(hitBrush);
		// The stroke is three units thicker than the drawn outline, so the hit area reaches
		// slightly beyond the visible column edge.
		this._hitItem.setStrokeThickness(this.getModel().getActualThickness() + 3);
		return this._hitItem;
	}

	@Override
	protected void renderOverride(RenderingContext ctx, boolean actual)
	{
		super.renderOverride(ctx, actual);
		if (ctx.getShouldRender())
		{
			for (int i = 0; i < this.getVisibleColumns().getCount(); i++)
			{
				Rectangle item = (Rectangle) this.getCurrentItem(i, actual);
				this.setupItemAppearance(item, i, actual);
				ctx.renderRectangle(item);
			}
		}
	}
	
	private Pool__1<Rectangle> _columns;
	private Pool__1<Rectangle> setColumns(Pool__1<Rectangle> value)
	{
		return this._columns = value;
	}
	public Pool__1<Rectangle> getColumns()
	{
		return this._columns;
	}
	
	@Override
	public void exportViewShapes(Object obj)
	{
		super.exportViewShapes(obj);
		List__1<Rectangle> list = new List__1<Rectangle>(new TypeInfo(Rectangle.class));
		IEnumerator__1<Rectangle> enumerator = this.getColumns().getActive().getEnumerator();
		while (enumerator.moveNext())
		{
			Rectangle i = enumerator.getCurrent();
			list.add(i);
		}
		// export columns ordered from left to right
		list.sort(new Func__3<Rectangle,Rectangle,Integer>()
		{
			@Override
			public Integer invoke(Rectangle a, Rectangle b)
			{
				if (a.getCanvasLeft() < b.getCanvasLeft())
					return -1;
				else if (a.getCanvasLeft() > b.getCanvasLeft())
					return 1;
				else
					return 0;
			}
		});
		IEnumerator__1 enumerator2 = list.getEnumerator();
		while (enumerator2.moveNext())
		{
			Rectangle r = (Rectangle)enumerator2.getCurrent();
			String type = "Negative";
			
			// This is a reference comparison: a column counts as positive only when its fill is
			// the very brush object the model reports as its actual brush, and any other fill,
			// even an equal-looking copy, is exported as negative.
			if (r.getFill() == this.getModel().getActualBrush())
				type = "Positive";
			
			getModel().getSeriesVisualDataManager().exportRectangleData(obj, r, StringHelper.add("column", 0), new String[] { "Main", type });
		}
	}
	
	public Rect getColumnBoundingBox(int index)
	{
		// The index refers to the pool, not to the shared list that getItem reads.
		Rectangle r = this.getColumns().getItem(index);
		return new Rect(r.getCanvasLeft(), r.getCanvasTop(), r.getWidth(), r.getHeight());
	}
	
	public Rect getColumnBoundingBoxFromColumn(Rectangle r)
	{
		return new Rect(r.getCanvasLeft(), r.getCanvasTop(), r.getWidth(), r.getHeight());
	}
	
}
