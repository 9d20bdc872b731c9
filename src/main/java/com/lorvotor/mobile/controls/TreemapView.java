/*
 * Connects a Treemap model to a ComponentContainer: once a container is given, the view listens to
 * the container's size and invalidation events and forwards pointer contacts to the model's mouse
 * handlers. scheduleArrange queues one pending arrange, and arrange clears that flag and has the
 * model run renderTreeMap. completeRender keeps the visuals, and the invalidated handler runs any
 * layout still owed before drawing them into the container's rendering context. onInit must run
 * before getVisuals or any draw, since it creates the renderer, and setModel must run before a
 * container is given.
 */
package com.lorvotor.mobile.controls;

/**
 * View half of the treemap. It measures label text, supplies the default brushes, turns the
 * container's size into the treemap viewport and draws the visuals the treemap fills in through
 * a TreemapViewRenderer.
 */
class TreemapView
{
	private Treemap _model;
	private ComponentContainer _container;
	private RenderingContext _context;
	private EventProxy _eventProxy;
	private TreemapViewRenderer _renderer;
	private List__1<TreemapVisual> _renderedVisuals;
	private FontInfo _defaultTextStyle;
	private FontInfo _textStyle;
	private FontInfo _headerTextStyle;
	/**
	 * True from scheduleArrange until arrange runs; it merges repeated requests into one pending
	 * action and tells handleInvalidated and flush that a layout is still owed.
	 */
	private boolean _scheduled = false;
	/**
	 * The handler instances are kept so the same objects can be taken off the container's delegate
	 * chains.
	 */
	private ContainerSizeChangedEventHandler _sizeChangedHandler;
	private ContainerInvalidatedEventHandler _invalidatedHandler;

	private Brush _defaultHeaderBrush;
	private Brush _defaultHeaderHoverBrush;
	private Brush _defaultOverlayHeaderBrush;
	private Brush _defaultOverlayHeaderHoverBrush;
	private Brush _defaultOutlineBrush;
	private Brush _defaultHeaderFontBrush;
	private Brush _defaultHeaderDarkFontBrush;
	private Brush _defaultTextColor;
	private Brush _defaultDarkTextColor;

	public Treemap setModel(Treemap value)
	{
		_model = value;
		return value;
	}

	public Treemap getModel()
	{
		return _model;
	}

	private static Brush brush(String fill)
	{
		Brush b = new Brush();
		b.setFill(fill);
		return b;
	}

	/**
	 * Sets up the renderer and the default brushes and font before the view is shown.
	 */
	public void onInit()
	{
		_renderer = new TreemapViewRenderer();
		_renderedVisuals = new List__1<TreemapVisual>(new TypeInfo(TreemapVisual.class));
		// Verdana at 11, in device font pixel units; this font backs both text and header
		// measuring while no style has been set.
		_defaultTextStyle = FontUtil.toFontInfo(StringHelper.add("Verdana;", DeviceUtils.toFontPixelUnits(11.0)));
		_defaultHeaderBrush = brush("#3B3B3B");
		_defaultHeaderHoverBrush = brush("#5A5A5A");
		_defaultOverlayHeaderBrush = brush("rgba(0,0,0,0.3)");
		_defaultOverlayHeaderHoverBrush = brush("rgba(0,0,0,0.45)");
		_defaultOutlineBrush = brush("#FFFFFF");
		_defaultHeaderFontBrush = brush("#FFFFFF");
		_defaultHeaderDarkFontBrush = brush("#333333");
		_defaultTextColor = brush("#FFFFFF");
		_defaultDarkTextColor = brush("#333333");
	}

	public Pool__1<TreemapVisual> getVisuals()
	{
		return _renderer.getVisuals();
	}

	public Brush getDefaultHeaderBrush()
	{
		return _defaultHeaderBrush;
	}

	public Brush getDefaultHeaderHoverBrush()
	{
		return _defaultHeaderHoverBrush;
	}

	public Brush getDefaultOverlayHeaderBrush()
	{
		return _defaultOverlayHeaderBrush;
	}

	public Brush getDefaultOverlayHeaderHoverBrush()
	{
		return _defaultOverlayHeaderHoverBrush;
	}

	public Brush getDefaultOutlineBrush()
	{
		return _defaultOutlineBrush;
	}

	public Brush getDefaultHeaderFontBrush()
	{
		return _defaultHeaderFontBrush;
	}

	public Brush getDefaultHeaderDarkFontBrush()
	{
		return _defaultHeaderDarkFontBrush;
	}

	public Brush getDefaultTextColor()
	{
		return _defaultTextColor;
	}

	public Brush getDefaultDarkTextColor()
	{
		return _defaultDarkTextColor;
	}

	public FontInfo getDefaultTextStyle()
	{
		return _defaultTextStyle;
	}

	public void onTextStyleChanged(FontInfo value)
	{
		_textStyle = value;
	}

	public void onHeaderTextStyleChanged(FontInfo value)
	{
		_headerTextStyle = value;
	}

	private FontInfo textFont()
	{
		// While no style is set, or it is set back to null, the default font is used; headerFont
		// below does the same for headers.
		return _textStyle != null ? _textStyle : _defaultTextStyle;
	}

	private FontInfo headerFont()
	{
		return _headerTextStyle != null ? _headerTextStyle : _defaultTextStyle;
	}

	private double measureWidth(String text, FontInfo font)
	{
		// Without a rendering context, that is with no container attached, every width is 0, as is
		// the width of null text.
		if (_context == null || text == null)
		{
			return 0;
		}
		// The context is shared, so each measurement sets its own font first; otherwise a header
		// width could be measured in the text font.
		_context.setFontInfo(font);
		return _context.measureTextWidth(text);
	}

	public double getDesiredTextWidth(String text)
	{
		return measureWidth(text, textFont());
	}

	public double getDesiredHeaderTextWidth(String text)
	{
		return measureWidth(text, headerFont());
	}

	public double getDesiredTextHeight(String text)
	{
		// The height depends on the font alone; the text argument is not read.
		return FontUtil.getCurrentFontHeight(textFont());
	}

	public double getDesiredHeaderTextHeight(String text)
	{
		return FontUtil.getCurrentFontHeight(headerFont());
	}

	/**
	 * Text can be measured only once the container has given its rendering context.
	 */
	public boolean ready()
	{
		return _context != null;
	}

	/**
	 * A null container detaches the view.
	 */
	public void onContainerProvided(Object container)
	{
		// Old contact handlers and container listeners come off first, so a new container or a
		// detach never leaves the previous one calling in.
		if (_eventProxy != null)
		{
			_eventProxy.setOnContactStarted(null);
			_eventProxy.setOnContactMoved(null);
			_eventProxy.setOnContactCompleted(null);
			_eventProxy.setOnMouseLeave(null);
			_eventProxy = null;
		}
		if (_container != null)
		{
			_container.setSizeChanged(FunctionDelegate.remove(_container.getSizeChanged(), _sizeChangedHandler));
			_container.setInvalidated(FunctionDelegate.remove(_container.getInvalidated(), _invalidatedHandler));
			_sizeChangedHandler = null;
			_invalidatedHandler = null;
		}
		if (container == null)
		{
			_container = null;
			_context = null;
			return;
		}
		ComponentContainer cont = (ComponentContainer) container;
		cont.setPixelScalingRatio(getModel().getActualPixelScalingRatio());
		_container = cont;
		_context = _container.getRenderingContext(false);
		_sizeChangedHandler = new ContainerSizeChangedEventHandler(this, "Lorvotor.Controls.Charts.TreemapView.HandleSizeChanged")
		{
			@Override
			public void invoke(double width, double height)
			{
				TreemapView.this.onContainerResized();
			}
		};
		cont.setSizeChanged(FunctionDelegate.combine(cont.getSizeChanged(), _sizeChangedHandler));
		_invalidatedHandler = new ContainerInvalidatedEventHandler(this, "Lorvotor.Controls.Charts.TreemapView.HandleInvalidated")
		{
			@Override
			public void invoke(IRenderer renderer)
			{
				TreemapView.this.handleInvalidated();
			}
		};
		cont.setInvalidated(FunctionDelegate.combine(cont.getInvalidated(), _invalidatedHandler));
		_eventProxy = _container.getEventProxy();
		// Contacts map to the model as started to onMouseDown, moved to onMouseOver and completed
		// to onMouseUp; the isMouse flag is not passed on.
		_eventProxy.setOnContactStarted(new ContactHandler()
		{
			@Override
			public void invoke(Point p, boolean isMouse)
			{
				getModel().onMouseDown(p);
			}
		});
		_eventProxy.setOnContactMoved(new ContactHandler()
		{
			@Override
			public void invoke(Point p, boolean isMouse)
			{
				getModel().onMouseOver(p);
			}
		});
		_eventProxy.setOnContactCompleted(new ContactHandler()
		{
			@Override
			public void invoke(Point p, boolean isMouse)
			{
				getModel().onMouseUp(p);
			}
		});
		_eventProxy.setOnMouseLeave(new TouchHandler()
		{
			@Override
			public void invoke(Point p)
			{
				getModel().onMouseLeave(p);
			}
		});
		// The viewport is set from the new container's size before the first layout is queued.
		onContainerResized();
		scheduleArrange();
	}

	/**
	 * The treemap viewport is the container's size rounded to whole pixels.
	 */
	public void onContainerResized()
	{
		if (_container == null)
		{
			return;
		}
		double width = (double) Math.round(_container.getWidth());
		double height = (double) Math.round(_container.getHeight());
		// Sizes are rounded first: 200.4 by 99.6 gives a 200 by 100 viewport, while a width of 0.4
		// rounds to 0 and gives an empty one.
		getModel().setViewport(width > 0 && height > 0 ? new Rect(0.0, 0.0, width, height) : Rect.getEmpty());
		if (_eventProxy != null)
		{
			_eventProxy.setViewport(getModel().getViewport());
		}
	}

	public void notifySizeChanged()
	{
		onContainerResized();
	}

	private void handleInvalidated()
	{
		// A layout still owed runs before drawing so the frame shows it; arrange clears the flag,
		// so the queued pending action then does nothing.
		if (_scheduled)
		{
			arrange();
		}
		render();
	}

	/**
	 * Marks the treemap for a layout and draw at the container's next pass; repeated requests
	 * merge into one.
	 */
	public void scheduleArrange()
	{
		if (!_scheduled)
		{
			_scheduled = true;
			// With no container nothing is queued and the flag stays set; further calls return at
			// once, and the layout runs on flush or on an invalidation.
			if (_container != null)
			{
				_container.makePending(new Action(this, "Lorvotor.Controls.Charts.TreemapView.Arrange")
				{
					@Override
					public void invoke()
					{
						TreemapView.this.arrange();
					}
				}, null);
			}
		}
	}

	public void arrange()
	{
		// Only a pending request leads to renderTreeMap; a call with nothing scheduled does
		// nothing.
		if (_scheduled)
		{
			_scheduled = false;
			getModel().renderTreeMap();
		}
	}

	public void flush()
	{
		if (_scheduled)
		{
			arrange();
		}
	}

	/**
	 * Keeps the visuals the treemap filled in for the next draw.
	 */
	public void completeRender(List__1<TreemapVisual> visuals)
	{
		// The list is kept as given and is drawn on each later invalidation.
		_renderedVisuals = visuals;
	}

	public void renderComplete()
	{
		if (_container != null)
		{
			// Asks the container to redraw; with no container there is nothing to draw into.
			_container.invalidate();
		}
	}

	private void render()
	{
		if (_context == null || getModel().getViewport().getIsEmpty())
		{
			return;
		}
		// The height of "M" in the text font goes to the renderer with the visuals.
		_renderer.render(_context, getModel().getViewport(), _renderedVisuals, getDesiredTextHeight("M"));
	}

	public void onPixelScalingRatioChanged()
	{
		if (_container != null)
		{
			_container.setPixelScalingRatio(getModel().getActualPixelScalingRatio());
			scheduleArrange();
		}
	}

	public void onAttachedToUI()
	{
	}

	public void onDetachedFromUI()
	{
	}
}
