package com.lorvotor.mobile.controls;

/**
 * A tooltip box holding content (or on-demand content such as a data legend) with a pointer aimed
 * at a position given relative to the box's top-left corner. The tooltip's canvas position is the
 * top-left of the area covering both the box and the pointer tip, so a pointer above or to the left
 * of the box shifts the box inside that area. PointerTooltipView draws it.
 */
class PointerTooltip extends ContentControl
{
	public PointerTooltip()
	{
		// The view sets the pointer shapes on this model.
		this.setView(new PointerTooltipView(this));
	}

	private PointerTooltipView _view;
	protected PointerTooltipView setView(PointerTooltipView value)
	{
		this._view = value;
		return value;
	}
	public PointerTooltipView getView()
	{
		return this._view;
	}

	private EventProxy _eventSink;
	public EventProxy setEventSink(EventProxy value)
	{
		this._eventSink = value;
		return value;
	}
	public EventProxy getEventSink()
	{
		return this._eventSink;
	}

	private IOnDemandRender _onDemandContent;
	public IOnDemandRender setOnDemandContent(IOnDemandRender value)
	{
		this._onDemandContent = value;
		return value;
	}
	public IOnDemandRender getOnDemandContent()
	{
		return this._onDemandContent;
	}

	private PointerTooltipStyle _pointerTooltipStyle;
	public PointerTooltipStyle setPointerTooltipStyle(PointerTooltipStyle value)
	{
		this._pointerTooltipStyle = value;
		return value;
	}
	public PointerTooltipStyle getPointerTooltipStyle()
	{
		return this._pointerTooltipStyle;
	}

	private Polygon _pointerShape;
	public Polygon setPointerShape(Polygon value)
	{
		this._pointerShape = value;
		return value;
	}
	public Polygon getPointerShape()
	{
		return this._pointerShape;
	}

	private Polyline _pointerOutlineShape;
	public Polyline setPointerOutlineShape(Polyline value)
	{
		this._pointerOutlineShape = value;
		return value;
	}
	public Polyline getPointerOutlineShape()
	{
		return this._pointerOutlineShape;
	}

	/**
	 * The tip of the pointer, relative to the box's top-left corner.
	 */
	private Point _pointerPosition = new Point(0, 0);
	public Point setPointerPosition(Point value)
	{
		this._pointerPosition = value;
		return value;
	}
	public Point getPointerPosition()
	{
		return this._pointerPosition;
	}

	private Visibility _pointerVisibility = Visibility.VISIBLE;
	public Visibility setPointerVisibility(Visibility value)
	{
		this._pointerVisibility = value;
		return value;
	}
	public Visibility getPointerVisibility()
	{
		return this._pointerVisibility;
	}

	/**
	 * NaN until a ratio is given, which leaves the content unscaled.
	 */
	private double _pixelScalingRatio = Double.NaN;
	public double getPixelScalingRatio()
	{
		return this._pixelScalingRatio;
	}

	private ISeriesVisualDataManager _seriesVisualDataManager;
	public ISeriesVisualDataManager getSeriesVisualDataManager()
	{
		if (_seriesVisualDataManager == null)
		{
			_seriesVisualDataManager = (ISeriesVisualDataManager)DVContainer.getInstance().createInstance(ISeriesVisualDataManager.class, new Func__1<String>()
			{
				@Override
				public String invoke()
				{
					return new SRProvider().getDataChart_VisualDataNotLoaded();
				}
			});
		}
		return _seriesVisualDataManager;
	}

	private double _actualBoxWidth;
	public double getActualBoxWidth()
	{
		return this._actualBoxWidth;
	}

	private double _actualBoxHeight;
	public double getActualBoxHeight()
	{
		return this._actualBoxHeight;
	}

	private double _actualBoxFullWidth;
	public double getActualBoxFullWidth()
	{
		return this._actualBoxFullWidth;
	}

	private double _actualBoxFullHeight;
	public double getActualBoxFullHeight()
	{
		return this._actualBoxFullHeight;
	}

	private Point _actualBoxTopLeftPosition = new Point(0, 0);
	public Point getActualBoxTopLeftPosition()
	{
		return this._actualBoxTopLeftPosition;
	}

	public CompositeCustomContent getHoldingContainer()
	{
		return this.getView().getHoldingContainer();
	}

	/**
	 * The size of the box and, while the pointer is visible, of the pointer tip beyond it. The box
	 * takes the desired size of the content.
	 */
	public Size measureCore(Size availableSize)
	{
		this.arrange(this.getView().getDesiredContentSize(availableSize));
		return new Size(this._actualBoxFullWidth, this._actualBoxFullHeight);
	}

	/**
	 * Lays the box and pointer out for the current content, pointer position and pointer
	 * visibility; the view calls this before drawing.
	 */
	public void bind()
	{
		this.arrange(this.getView().getDesiredContentSize(new Size(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY)));
	}

	/**
	 * Drops the pointer geometry; a later bind lays it out again.
	 */
	public void unbind()
	{
		this.getPointerShape().setPoints(new PointCollection());
		this.getPointerOutlineShape().setPoints(new PointCollection());
	}

	private void arrange(Size contentSize)
	{
		double boxWidth = contentSize.getWidth();
		double boxHeight = contentSize.getHeight();
		Point tip = this.getPointerPosition();
		boolean hasPointer = this.getPointerVisibility() == Visibility.VISIBLE && tip != null
			&& !Double.isNaN(tip.getX()) && !Double.isNaN(tip.getY())
			&& (tip.getX() < 0 || tip.getX() > boxWidth || tip.getY() < 0 || tip.getY() > boxHeight);

		double boxLeft = hasPointer ? Math.max(0, -tip.getX()) : 0;
		double boxTop = hasPointer ? Math.max(0, -tip.getY()) : 0;
		this._actualBoxWidth = boxWidth;
		this._actualBoxHeight = boxHeight;
		this._actualBoxTopLeftPosition = new Point(boxLeft, boxTop);
		this._actualBoxFullWidth = hasPointer ? boxLeft + Math.max(boxWidth, tip.getX()) : boxWidth;
		this._actualBoxFullHeight = hasPointer ? boxTop + Math.max(boxHeight, tip.getY()) : boxHeight;

		PointCollection fill = new PointCollection();
		PointCollection outline = new PointCollection();
		if (hasPointer)
		{
			double tipX = boxLeft + tip.getX();
			double tipY = boxTop + tip.getY();
			// The pointer leaves the edge that the tip lies furthest beyond.
			double beyondX = tip.getX() < 0 ? -tip.getX() : Math.max(0, tip.getX() - boxWidth);
			double beyondY = tip.getY() < 0 ? -tip.getY() : Math.max(0, tip.getY() - boxHeight);
			Point baseStart;
			Point baseEnd;
			if (beyondY >= beyondX)
			{
				double edgeY = tip.getY() < 0 ? boxTop : boxTop + boxHeight;
				double half = Math.min(DeviceUtils.toPixelUnits(5), boxWidth / 2);
				double center = Math.min(Math.max(tipX, boxLeft + half), boxLeft + boxWidth - half);
				baseStart = new Point(center - half, edgeY);
				baseEnd = new Point(center + half, edgeY);
			}
			else
			{
				double edgeX = tip.getX() < 0 ? boxLeft : boxLeft + boxWidth;
				double half = Math.min(DeviceUtils.toPixelUnits(5), boxHeight / 2);
				double center = Math.min(Math.max(tipY, boxTop + half), boxTop + boxHeight - half);
				baseStart = new Point(edgeX, center - half);
				baseEnd = new Point(edgeX, center + half);
			}
			fill.add(baseStart);
			fill.add(new Point(tipX, tipY));
			fill.add(baseEnd);
			outline.add(new Point(baseStart.getX(), baseStart.getY()));
			outline.add(new Point(tipX, tipY));
			outline.add(new Point(baseEnd.getX(), baseEnd.getY()));
		}
		this.getPointerShape().setPoints(fill);
		this.getPointerOutlineShape().setPoints(outline);
	}

	public void render(double x, double y)
	{
		this.getView().render(x, y);
	}

	public Object exportVisualData()
	{
		return this.getView().exportVisualData();
	}

	public void hide()
	{
		this.getView().hide();
	}

	public void destroy()
	{
		this.getView().destroy();
	}
}
