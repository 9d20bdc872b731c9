/*
 * Draws a chart tooltip, a box with a pointer, on a rendering container that is created on first
 * use, and places the model's custom content in a grouped container that holds it. render binds
 * the model, updates the grouped container's children to match the current content, moves the
 * group to (x, y), shows it, and invalidates the rendering container. The container's Invalidated
 * handler, container_Invalidated, then paints the rectangle, the pointer polygon, the pointer
 * outline and any on-demand content. Both factory handlers must be set before the first render or
 * getHoldingContainer, because ensureContainers invokes them. hide and destroy reset _shown, so
 * the next visible render shows the group again.
 */
package com.lorvotor.mobile.controls;

class PointerTooltipView {
	/**
	 * Gives the model new pointer shapes, which container_Invalidated later fills and strokes. The
	 * container starts as null, so ensureContainers builds the containers on first use.
	 */
	public PointerTooltipView(PointerTooltip model)
	{
		this.setModel(model);
		this.getModel().setPointerShape(new Polygon());
		this.getModel().setPointerOutlineShape(new Polyline());
		this.setContainer(null);
	}

	private PointerTooltip _model;
	PointerTooltip setModel(PointerTooltip value)
	{
		this._model = value;
		return value;
	}
	PointerTooltip getModel()
	{
		return this._model;
	}

	/**
	 * The constraints are ignored. Returns the desired size of the model's content, otherwise that
	 * of the on-demand content, otherwise 0 by 0.
	 */
	public Size getDesiredContentSize(Size constraints)
	{
		BaseCustomContent content = (BaseCustomContent)this.getModel().getContent();
		Size desiredContentSize = new Size(0.0, 0.0);
		if (content == null)
		{
			if (this.getModel().getOnDemandContent() != null)
			{
				return this.getModel().getOnDemandContent().getDesiredSize();
			}
			return desiredContentSize;
		}
		return content.getDesiredSize();
	}

	private RenderingContext _mainContext;
	protected RenderingContext setMainContext(RenderingContext value)
	{
		this._mainContext = value;
		return value;
	}
	protected RenderingContext getMainContext()
	{
		return this._mainContext;
	}

	private CustomRenderingContainer _container;
	public CustomRenderingContainer setContainer(CustomRenderingContainer value)
	{
		this._container = value;
		return value;
	}
	public CustomRenderingContainer getContainer()
	{
		return this._container;
	}

	private CompositeCustomContent _groupedContainer;
	public CompositeCustomContent setGroupedContainer(CompositeCustomContent value)
	{
		this._groupedContainer = value;
		return value;
	}
	public CompositeCustomContent getGroupedContainer()
	{
		return this._groupedContainer;
	}

	/**
	 * Builds the containers on the first call, so callers can get the grouped container before any
	 * render.
	 */
	public CompositeCustomContent getHoldingContainer()
	{
		this.ensureContainers();
		return this.getGroupedContainer();
	}

	/**
	 * Does its work only while the container is null, so it runs once per lifetime of the
	 * containers; destroy sets the container to null, and the next call builds a new pair. The
	 * main context is read from the newly made container, so the assignment order matters.
	 */
	private void ensureContainers()
	{
		if (this.getContainer() == null)
		{
			this.setContainer(this.getCreateCustomRenderingContainer().invoke());
			this.setMainContext(this.getContainer().getRenderingContext());
			this.setGroupedContainer(this.getCreateRelativeToolTipContainer().invoke());

			// listen to this event for rendering basic elements like rectangle,
			// pointer, etc.
			this.getMainContext().getContainer().setInvalidated(FunctionDelegate.combine(this.getMainContext().getContainer().getInvalidated(), new ContainerInvalidatedEventHandler(this, "Lorvotor.Controls.Charts.PointerTooltipView.Container_Invalidated") {
				public void invoke(IRenderer e)  {
					 PointerTooltipView.this.container_Invalidated(e) ;
				}
			}));
			// The group starts hidden; render shows it only when the model is VISIBLE.
			this.getGroupedContainer().ensureHidden();
			// The rendering container stays a child of the group, because the cleanup loop in
			// render keeps any CustomRenderingContainer.
			this.getGroupedContainer().addChildContent(this.getContainer());
		}
	}
	public void render(double x, double y)
	{
		BaseCustomContent content = (BaseCustomContent)this.getModel().getContent();
		this.ensureContainers();
		this.getModel().bind();
		// For COLLAPSED the group is hidden once and nothing is repainted; _shown keeps
		// ensureHidden from being called again on later renders.
		if ((this.getModel().getVisibility() == Visibility.COLLAPSED))
		{
			if (this._shown)
			{
				this.getGroupedContainer().ensureHidden();
				this._shown = false;
			}
			return;
		}
		/* use grouped container to format the content of tooltip */
		boolean skip = false;
		// Walks the children backwards, so removing the child at i does not shift children not yet
		// visited. Any child that is neither the current content nor a CustomRenderingContainer is
		// removed. If the current content is already present, skip prevents adding it twice,
		// unless it reports new native content; then it is removed and added again below. Example:
		// with children [container, oldContent] and content newContent, oldContent is removed,
		// container is kept, skip stays false, and newContent is appended.
		for (int i = this.getGroupedContainer().getChildContentCount() - 1; i >= 0; i--)
		{
			BaseCustomContent childContent = this.getGroupedContainer().getChildContentAtIndex(i);
			if (childContent == content)
			{
				// if we are changing the content of the custom
				// tooltip and it's not only the
				// position - which initiates the rerender -, this child will be removed
				CustomContent customContent = (CustomContent)Caster.dynamicCast(content, CustomContent.class);
				if (customContent != null && customContent.getIsNewNativeContent())
				{
					if ((Caster.dynamicCast(childContent, CustomRenderingContainer.class)) == null)
					{
						this.getGroupedContainer().removeChildContentAtIndex(i);
					}
					continue;
				}


				skip = true;
			}
			else if ((Caster.dynamicCast(childContent, CustomRenderingContainer.class)) == null)
			{
				this.getGroupedContainer().removeChildContentAtIndex(i);
			}
		}
		if (!skip && content != null)
		{
			this.getGroupedContainer().addChildContent(content);
		}
		if (content != null)
		{
			content.ensureShown();
			// The content is placed at the box's top-left within the group, and then the whole
			// group is moved to (x, y).
			content.updateRelativePosition(this.getModel().getActualBoxTopLeftPosition().getX() , this.getModel().getActualBoxTopLeftPosition().getY());
		}
		// change position of container holding the CustomContent
		this.getGroupedContainer().updatePosition(x, y);
		// show the container if it's not shown for the first time
		if ((this.getModel().getVisibility() == Visibility.VISIBLE) && !this._shown)
		{
			// Shows the group only on the change from hidden to shown; later renders only
			// reposition it.
			this.getGroupedContainer().ensureShown();
			this._shown = true;
		}

		// container may need update, to help canvas show any changes
		this.getMainContext().getContainer().invalidate();
	}
	/**
	 * Records whether the grouped container is currently shown, so ensureShown and ensureHidden
	 * are called only when the state changes.
	 */
	boolean _shown = false;
	/**
	 * The canvas size last applied to the container. Starting at 0 means the first nonzero desired
	 * size triggers a resize.
	 */
	private int _lastCanvasWidth = 0;
	private int _lastCanvasHeight = 0;
	private int _lastRenderWidth = -1;
	private int _lastRenderHeight = -1;


	/**
	 * The rectangle from the most recent paint, handed to exportVisualData. Until the first paint
	 * it is an empty rectangle.
	 */
	private Rectangle _lastRectangle = new Rectangle();
	/**
	 * Runs whenever the rendering container is invalidated, which render triggers at its end. Does
	 * nothing once destroy has cleared the container.
	 */
	void container_Invalidated(IRenderer sender)
	{
		if (!(this.getContainer() == null))
		{
			// Get specifications.
			Point containerPosition = this.getContainer().getCurrentPosition();
			double x = containerPosition.getX();
			double y = containerPosition.getY();

			Rectangle rc = new Rectangle();
			PointerTooltipStyle pointerStyle = this.getModel().getPointerTooltipStyle();
			// The stroke is the style's thickness. It is DeviceUtils.toPixelUnits(1) when a style
			// exists but its thickness is NaN, and 1 when there is no style.
			double strokeThickness = pointerStyle != null ? !Double.isNaN(pointerStyle.getStrokeThickness()) ? pointerStyle.getStrokeThickness() : DeviceUtils.toPixelUnits(1) : 1;
			// The canvas adds one stroke width on each side, then rounds up. Example: full width
			// 100.2 with stroke 1.5 gives 103.2, so the canvas is 104 wide.
			double boxWidth = this.getModel().getActualBoxFullWidth() + 2 * strokeThickness;
			double boxHeight = this.getModel().getActualBoxFullHeight() + 2 * strokeThickness;
			int desiredCanvasWidth = (int)Math.ceil(boxWidth);
			int desiredCanvasHeight = (int)Math.ceil(boxHeight);

			// The container is resized only when the rounded size changes. When the size is the
			// same, the previous drawing is cleared explicitly before repainting.
			if (desiredCanvasWidth != this._lastCanvasWidth || desiredCanvasHeight != this._lastCanvasHeight)
			{
				this.getContainer().setSize(desiredCanvasWidth, desiredCanvasHeight);
				this._lastCanvasWidth = desiredCanvasWidth;
				this._lastCanvasHeight = desiredCanvasHeight;
			}
			else
			{
				this._lastRenderWidth = this._lastCanvasWidth;
				this._lastRenderHeight = this._lastCanvasHeight;
				// Same canvas size: clear the previous rendering.
				this.getMainContext().clearRectangle(0, 0, this._lastCanvasWidth, this._lastCanvasHeight);
			}

			// rectangle rendering
			rc.setWidth(this.getModel().getActualBoxWidth());
			// The rectangle uses the box size and its top-left position, while the canvas was
			// sized from the full box size plus strokes.
			rc.setHeight(this.getModel().getActualBoxHeight());
			rc.setCanvasLeft(this.getModel().getActualBoxTopLeftPosition().getX());
			rc.setCanvasTop(this.getModel().getActualBoxTopLeftPosition().getY());

			// Style colours fall back to a white fill and a black stroke, and a NaN thickness or
			// corner radius falls back to 1 or 0. Without a style, no corner radius is set.
			if (pointerStyle != null)
			{

				rc.setFill(pointerStyle.getFillColor() != null ? pointerStyle.getFillColor() : new Object(){
	public Brush invoke()  {
		Brush temp = new  Brush();
						temp.setFill("white");
						return temp;
					}
				}.invoke());
				rc.setStroke(pointerStyle.getStrokeColor() != null ? pointerStyle.getStrokeColor() : new Object(){public Brush invoke()  {Brush temp = new  Brush();temp.setFill("black");return temp;}}.invoke());
				rc.setStrokeThickness(!Double.isNaN(pointerStyle.getStrokeThickness()) ? pointerStyle.getStrokeThickness() : 1);
				rc.setRadiusX(!Double.isNaN(pointerStyle.getCornerRadius()) ? pointerStyle.getCornerRadius() : 0);
				rc.setRadiusY(!Double.isNaN(pointerStyle.getCornerRadius()) ? pointerStyle.getCornerRadius() : 0);

			}
			else
			{
				rc.setFill(new Object(){public Brush invoke()  {Brush temp = new  Brush();temp.setFill("white");return temp;}}.invoke());
				rc.setStroke(new Object(){public Brush invoke()  {Brush temp = new  Brush();temp.setFill("black");return temp;}}.invoke());
				rc.setStrokeThickness(1);
			}
			Polygon pointerShape = this.getModel().getPointerShape();
			Polyline pointerOutlineShape = this.getModel().getPointerOutlineShape();
			// The pointer shares the box's fill and stroke.
			pointerShape.setFill(rc.getFill());
			pointerOutlineShape.setStroke(rc.getStroke());

			// Drawing order is rectangle, then pointer polygon, then outline, then on-demand
			// content, so each later shape is painted over the earlier ones.
			this.getMainContext().renderRectangle(rc);
			this.getMainContext().renderPolygon(pointerShape);
			this.getMainContext().renderPolyline(pointerOutlineShape);

			// this is the actual content, created for on demand purposes
			if (this.getModel().getOnDemandContent() != null)
			{
				// The on-demand content is updated before it is drawn into the same context.
				this.getModel().getOnDemandContent().ensureUpdated();
				this.getModel().getOnDemandContent().doRender(this.getMainContext(), 1);
			}
			// Kept for exportVisualData.
			this._lastRectangle = rc;

		}
	}

	/**
	 * Exports the pointer shapes, the last painted rectangle, and bounds at the origin sized to
	 * the box's full size, without the stroke margin used for the canvas.
	 */
	public Object exportVisualData()
	{
		return this.getModel().getSeriesVisualDataManager().exportPointerTooltipData(this.getModel().getPointerShape(), this.getModel().getPointerOutlineShape(), this._lastRectangle, new Rect(0, 0, this.getModel().getActualBoxFullWidth(), this.getModel().getActualBoxFullHeight()));
	}

	private double _currentWidth = -1;
	private double _currentHeight = -1;
	/**
	 * The argument is not used; the check measures the model's own content with unbounded
	 * constraints and compares it with _currentWidth and _currentHeight. Example: stored -1 by -1
	 * against a desired 120 by 40 returns true.
	 */
	public boolean contentSizeChanged(Object content)
	{
		double currentWidth = this._currentWidth;
		double currentHeight = this._currentHeight;
		Size desiredSize = this.getDesiredContentSize(new Size(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY));
		return desiredSize.getWidth() != currentWidth || desiredSize.getHeight() != currentHeight;
	}

	/**
	 * Destroys both containers and sets them to null, so a later render or getHoldingContainer
	 * builds new ones through the factories. The content is only hidden, not destroyed.
	 */
	public void destroy()
	{
		if (this.getContainer() != null)
		{
			this.getContainer().ensureHidden();
			this.getContainer().destroy();
			this.setContainer(null);
		}

		if (this.getGroupedContainer() != null)
		{
			this.getGroupedContainer().ensureHidden();
			this.getGroupedContainer().destroy();
			this.setGroupedContainer(null);
			this._shown = false;
		}

		if (this.getModel().getContent() != null)
		{
			((BaseCustomContent)this.getModel().getContent()).ensureHidden();
		}
	}

	/**
	 * Hides everything but keeps the containers, so the next render reuses them. Resetting _shown
	 * lets render call ensureShown again.
	 */
	public void hide()
	{
		if (this.getContainer() != null)
		{
			this.getContainer().ensureHidden();
		}

		if (this.getGroupedContainer() != null)
		{
			this.getGroupedContainer().ensureHidden();
			this._shown = false;
		}

		if (this.getModel().getContent() != null)
		{
			((BaseCustomContent)this.getModel().getContent()).ensureHidden();
		}
	}

	/**
	 * Invoked by ensureContainers to create the rendering container whose context draws the
	 * tooltip shapes.
	 */
	private CreateCustomRenderingContainerHandler _createCustomRenderingContainer;
	public CreateCustomRenderingContainerHandler setCreateCustomRenderingContainer(CreateCustomRenderingContainerHandler value)
	{
		this._createCustomRenderingContainer = value;
		return value;
	}
	public CreateCustomRenderingContainerHandler getCreateCustomRenderingContainer()
	{
		return this._createCustomRenderingContainer;
	}

	/**
	 * Invoked by ensureContainers to create the grouped container that holds the rendering
	 * container and the content.
	 */
	private CreateCompositeContentHandler _createRelativeToolTipContainer;
	public CreateCompositeContentHandler setCreateRelativeToolTipContainer(CreateCompositeContentHandler value)
	{
		this._createRelativeToolTipContainer = value;
		return value;
	}
	public CreateCompositeContentHandler getCreateRelativeToolTipContainer()
	{
		return this._createRelativeToolTipContainer;
	}
}
