/*
 * Draws a funnel chart's slices and their inner and outer labels onto rendering contexts taken
 * from a component container, driven entirely by incoming messages. The constructor maps each
 * message class to a handler method in messageHandler, and onServiceProviderChanged subscribes
 * messageReceived to the provider's "RenderingMessages" channel while linking interactionMessages
 * to its "InteractionMessages" channel, so drawing requests flow in and mouse, viewport and
 * property messages flow out. A "Container" property message supplies the container, from which
 * the contexts and event proxy are taken, and each resize rebuilds the viewport and announces it.
 * Every drawing step is wrapped in prepareContextForRendering and restoreContextAfterRendering,
 * which scale by the chart's pixel ratio. The same object also measures label text for the
 * controller through the two decider interfaces.
 */
package com.lorvotor.mobile.controls;

class XamFunnelView implements IOuterLabelWidthDecider, IFunnelLabelSizeDecider {

	private static String[] defFills = { "#7000ff", "#70ff00", "#00f0f0",
			"#ff0070", "#ff00ff" };
	private static String[] defLines = { "#7000dd", "#70dd00", "#00d0d0",
			"#dd0070", "#dd00dd" };
	/**
	 * Lazily filled by getDefBrushes; a non-null fillBrushes is the only sign that both caches
	 * have been built.
	 */
	private BrushCollection fillBrushes;
	private BrushCollection lineBrushes;

	/**
	 * fontSliceBrush colours inner slice labels and fontBrush outer labels; each stays null until
	 * a colour property arrives or the first render of that label kind creates a black default.
	 */
	Brush fontSliceBrush, fontBrush;
	/**
	 * When null, getFont(true) falls back to _font.
	 */
	FontInfo fontSlice;
	FontInfo _font;
	/**
	 * -1 means not yet measured; a TextStyle property change sets both back to -1 so the next
	 * getFontHeight call measures again.
	 */
	double fontHeight = -1, fontSliceHeight = -1;

	/**
	 * Swaps the provider before rewiring so onServiceProviderChanged can detach from the old
	 * channels and attach to the new ones; returns the argument.
	 */
	public ServiceProvider setServiceProvider(ServiceProvider value) {
		ServiceProvider oldValue = _serviceProvider;
		_serviceProvider = value;
		onServiceProviderChanged(oldValue, _serviceProvider);
		return value;
	}

	public ServiceProvider getServiceProvider() {
		return _serviceProvider;
	}

	/**
	 * Only the message type is forwarded; the position argument does not go into the message.
	 */
	private void canvasMouseLeave(Point pt) {
		MouseLeaveMessage messageToSend;
		messageToSend = new MouseLeaveMessage();
		interactionMessages.sendMessage(messageToSend);
	}

	/**
	 * Only the position is put in the message; the two flags are not forwarded.
	 */
	private void canvasMouseMove(Point pt, boolean isInside, boolean isDragging) {
		MouseMoveMessage messageToSend;
		messageToSend = new MouseMoveMessage();
		messageToSend.setPosition(pt);
		interactionMessages.sendMessage(messageToSend);
	}

	/**
	 * The button side and modifiers are read from eventProxy at the time of the event, not from
	 * the arguments, so eventProxy must be set; it is, because this is only registered after
	 * onContainerProvided assigns it.
	 */
	private void canvasMouseDown(Point pt) {
		MouseButtonMessage messageToSend;
		messageToSend = new MouseButtonMessage();
		messageToSend.setPosition(pt);
		messageToSend.setAction(MouseButtonAction.DOWN);
		messageToSend
				.setType(eventProxy.getRightButton() ? MouseButtonType.RIGHT
						: MouseButtonType.LEFT);
		messageToSend.setModifiers(eventProxy.getCurrentModifiers());
		interactionMessages.sendMessage(messageToSend);
	}

	/**
	 * Same as canvasMouseDown but with the UP action, reading button side and modifiers from
	 * eventProxy.
	 */
	private void canvasMouseUp(Point pt) {
		MouseButtonMessage messageToSend;
		messageToSend = new MouseButtonMessage();
		messageToSend.setPosition(pt);
		messageToSend.setAction(MouseButtonAction.UP);
		messageToSend
				.setType(eventProxy.getRightButton() ? MouseButtonType.RIGHT
						: MouseButtonType.LEFT);
		messageToSend.setModifiers(eventProxy.getCurrentModifiers());
		interactionMessages.sendMessage(messageToSend);
	}

	private CreateCustomRenderingContainerHandler _createCustomRenderingContainer;

	public CreateCustomRenderingContainerHandler setCreateCustomRenderingContainer(
			CreateCustomRenderingContainerHandler value) {
		_createCustomRenderingContainer = value;
		return value;
	}

	public CreateCustomRenderingContainerHandler getCreateCustomRenderingContainer() {
		return _createCustomRenderingContainer;
	}

	private CreateCustomRenderingContainerHandler _createLegendBadgeContainer;

	public CreateCustomRenderingContainerHandler setCreateLegendBadgeContainer(
			CreateCustomRenderingContainerHandler value) {
		_createLegendBadgeContainer = value;
		return value;
	}

	public CreateCustomRenderingContainerHandler getCreateLegendBadgeContainer() {
		return _createLegendBadgeContainer;
	}

	private ComponentContainer _container;

	/**
	 * Plain assignment only; subscribing to size changes and taking contexts happens in
	 * onContainerProvided.
	 */
	public ComponentContainer setContainer(ComponentContainer value) {
		_container = value;
		return value;
	}

	public ComponentContainer getContainer() {
		return _container;
	}

	/**
	 * interactionMessages is created by its field initializer before this body runs, so the two
	 * decider announcements can be sent here.
	 */
	public XamFunnelView() {
		sendWidthDecider();
		sendSizeDecider();
		messageHandler = new MessageHandler();
		// Each registration maps one message class to the private method that handles it;
		// messageReceived relies on this table for dispatch.
		messageHandler.addHandler(ClearMessage.class,
				new MessageHandlerEventHandler(this,
						"Lorvotor.Controls.Charts.XamFunnelView.ClearMessageReceived") {
					public void invoke(Message message){
						ClearMessageReceived(message);
					}
					});
		messageHandler.addHandler(RenderSliceMessage.class,
				new MessageHandlerEventHandler(this,
						"Lorvotor.Controls.Charts.XamFunnelView.RenderSliceMessageReceived") {
					public void invoke(Message message){
						RenderSliceMessageReceived(message);
					}
					});
		messageHandler.addHandler(RenderOuterLabelMessage.class,
				new MessageHandlerEventHandler(
						this,
						"Lorvotor.Controls.Charts.XamFunnelView.RenderOuterLabelMessageReceived") {
					public void invoke(Message message){
						RenderOuterLabelMessageReceived(message);
					}
					});
		messageHandler.addHandler(SetAreaSizeMessage.class,
				new MessageHandlerEventHandler(this,
						"Lorvotor.Controls.Charts.XamFunnelView.SetAreaSizeMessageReceived") {
					public void invoke(Message message){
						SetAreaSizeMessageReceived(message);
					}
					});
		messageHandler.addHandler(TooltipValueChangedMessage.class,
				new MessageHandlerEventHandler(
						this,
						"Lorvotor.Controls.Charts.XamFunnelView.TooltipValueChangedMessageReceived") {
					public void invoke(Message message){
						TooltipValueChangedMessageReceived(message);
					}
					});
		messageHandler.addHandler(TooltipUpdateMessage.class,
				new MessageHandlerEventHandler(this,
						"Lorvotor.Controls.Charts.XamFunnelView.TooltipUpdateMessageReceived") {
					public void invoke(Message message){
						TooltipUpdateMessageReceived(message);
					}
					});
		messageHandler.addHandler(ClearTooltipMessage.class,
				new MessageHandlerEventHandler(this,
						"Lorvotor.Controls.Charts.XamFunnelView.ClearTooltipMessageReceived") {
					public void invoke(Message message){
						ClearTooltipMessageReceived(message);
					}
					});
		messageHandler.addHandler(PropertyChangedMessage.class,
				new MessageHandlerEventHandler(this,
						"Lorvotor.Controls.Charts.XamFunnelView.PropertyChangedMessageReceived") {
					public void invoke(Message message){
						PropertyChangedMessageReceived(message);
					}
					});
		// Unlike the other registrations, this handler is created with no owner or name and
		// recomputes the viewport.
		messageHandler.addHandler(ContainerSizeChangedMessage.class,
				new MessageHandlerEventHandler() {
					public void invoke(Message message){
						containerResized();
					}
					});

		// No container has been supplied yet at construction, so this call returns at once; the
		// real first viewport is built in onContainerProvided.
		containerResized();
	}

	private XamFunnelChart _xamFunnelChart;

	public XamFunnelChart setXamFunnelChart(XamFunnelChart value) {
		_xamFunnelChart = value;
		return value;
	}

	public XamFunnelChart getXamFunnelChart() {
		return _xamFunnelChart;
	}

	public void exportViewShapes() {

	}

	/**
	 * mainContext receives slice polygons, labelContext outer labels and text measurement; in
	 * MINIMAL surface usage all three fields point at one context.
	 */
	public RenderingContext mainContext;

	private ViewerSurfaceUsage _surfaceUsage;

	public ViewerSurfaceUsage setSurfaceUsage(ViewerSurfaceUsage value) {
		_surfaceUsage = value;
		return value;
	}

	public ViewerSurfaceUsage getSurfaceUsage() {
		return _surfaceUsage;
	}

	/**
	 * Always anchored at (0, 0) with the container's width and height; null until containerResized
	 * has run with a container.
	 */
	private Rect viewport;
	RenderingContext backgroundContext;
	RenderingContext labelContext;

	/**
	 * Returns without clearing anything when mainContext or viewport is missing; the background
	 * and label contexts are cleared only if present, and in MINIMAL mode the same surface is
	 * cleared three times.
	 */
	private void ClearMessageReceived(Message msg) {
		Rect vp = viewport;

		RenderingContext ctx;
		ctx = this.mainContext;

		if (ctx == null) {
			return;
		}
		if (vp == null) {
			return;
		}
		double l = vp._left;
		double t = vp._top;
		double w = vp._width;
		double h = vp._height;

		if (ctx.getShouldRender()) {
			prepareContextForRendering(ctx);

			ctx.clearRectangle(l, t, w, h);

			restoreContextAfterRendering(ctx);
		}

		ctx = this.backgroundContext;
		if (ctx != null) {
			if (ctx.getShouldRender()) {
				prepareContextForRendering(ctx);

				ctx.clearRectangle(l, t, w, h);

				restoreContextAfterRendering(ctx);
			}
		}

 		ctx = this.labelContext;
		if (ctx != null) {
			if (ctx.getShouldRender()) {
				prepareContextForRendering(ctx);

				ctx.clearRectangle(l, t, w, h);

				restoreContextAfterRendering(ctx);
			}
		}

		// Asks the container to repaint after the clears.
		if (getContainer() != null)getContainer().invalidate();
	}

	/**
	 * _leftWidth shifts slices and inner labels right; _rightWidth places outer labels. Both stay
	 * 0 until a SetAreaSizeMessage names their panel.
	 */
	private double _leftWidth = 0, _rightWidth = 0;

	/**
	 * Area IDs other than "LeftPanel" and "RightPanel" are ignored, and any width, including 0, is
	 * stored as given.
	 */
	private void SetAreaSizeMessageReceived(Message msg) {
		SetAreaSizeMessage setAreaSizeMsg = (SetAreaSizeMessage) msg;
		double w = setAreaSizeMsg.getWidth();

		String id = setAreaSizeMsg.getAreaID();
		if (StringHelper.areEqual(id, "LeftPanel"))
			_leftWidth = w;

		if (StringHelper.areEqual(id, "RightPanel"))
			_rightWidth = w;
	}

	/**
	 * mainContext is read without a null check, so this needs a container to have been provided.
	 * The early return comes before prepareContextForRendering, so no save is left unpaired.
	 */
	private void RenderSliceMessageReceived(Message msg) {
		RenderSliceMessage rsMsg = (RenderSliceMessage) msg;
		SliceAppearance sli = rsMsg.getSlice();
		RenderingContext ctx = mainContext;
		if (!ctx.getShouldRender())
			return;

		prepareContextForRendering(ctx);

		Polygon polygon = new Polygon();
		PointCollection pts = new PointCollection();

		for (int i = 0; i < sli.getPoints().getCount(); i++) {
			Point pt = sli.getPoints().inner[i];
			// Each point is shifted by the left panel width plus the slice offset: a point (10,
			// 20) with _leftWidth 50 and offset (2, 3) becomes (62, 23).
			pt = new Point(pt.getX() + _leftWidth + sli.getOffset().getX(), pt
					.getY()
					+ sli.getOffset().getY());
			pts.add(pt);
		}

		polygon.setPoints(pts);
		polygon.setStrokeThickness(rsMsg.outlineThickness);
		polygon.setOpacity(sli.getOpacity());

		polygon.setFill(sli.getFill());
		// An outline thinner than 1 is stroked with the fill brush, so a 0.5 outline is drawn in
		// the fill colour instead of the outline colour.
		polygon.setStroke(rsMsg.outlineThickness < 1.0 ? sli.getFill()
				: sli.getOutline());

		// The style is applied after the defaults so it can override them, then the resulting
		// fill, stroke, thickness and opacity are copied back so the slice records what was
		// actually drawn.
		if (sli.getStyle() != null) {
			ctx.applyStyle(polygon, sli.getStyle());

			sli.setFill(polygon.getFill());
			sli.setOutline(polygon.getStroke());
			sli.setOutlineThickness(polygon.getStrokeThickness());
			sli.setOpacity(polygon.getOpacity());
		}

		ctx.renderPolygon(polygon);

		sli.setOutlineThickness(polygon.getStrokeThickness());
		if (sli.getHasInnerLabel()) {
			TextBlock tb = new TextBlock();
			// Created once as black and then reused until a LabelTextColor property replaces it.
			if (fontSliceBrush == null) {
				fontSliceBrush = new Brush();
				fontSliceBrush.setFill("#000000");
			}

			tb.setFill(fontSliceBrush);
			// The slice font must be set on the context before measureTextWidth, because the
			// measurement uses the context's current font.
			ctx.setFontInfo(getFont(true));

			String str = sli.getInnerLabel().toString();

			double lw = ctx.measureTextWidth(str);
			double fh = getFontHeight(true);
			tb.setText(str);
			// The label is centred on its position: with position (100, 40), font height 12, width
			// 30, _leftWidth 50 and zero offset, top is 34 and left is 135.
			tb.setCanvasTop(sli.getInnerLabelPosition().getY()
					+ sli.getOffset().getY() - fh / 2);
			tb.setCanvasLeft(sli.getInnerLabelPosition().getX() + _leftWidth
					+ sli.getOffset().getX() - lw / 2);
			// Records where the inner label was drawn, in the same shifted coordinates as the
			// polygon.
			sli.setInnerLabelBounds(new Rect(tb.getCanvasLeft(), tb
					.getCanvasTop(), lw, fh));
			sli.setVisibility(tb.getVisibility());
			ctx.renderTextBlock(tb);
			if (getContainer() != null)
				getContainer().invalidate();
		}

		if (getContainer() != null)
			getContainer().invalidate();

		restoreContextAfterRendering(ctx);
	}

	private void RenderOuterLabelMessageReceived(Message msg) {
		// Outer labels start where the right panel begins: a 400-wide viewport with a 120-wide
		// right panel gives x = 280; with no right panel the x is 0. viewport and labelContext are
		// dereferenced unchecked, so both must exist.
		double rightMargin = _rightWidth > 0 ? viewport._width
				- _rightWidth : 0;
		RenderOuterLabelMessage ms = (RenderOuterLabelMessage) msg;
		RenderingContext ctx = labelContext;
		if (!ctx.getShouldRender()) return;
		prepareContextForRendering(ctx);

		TextBlock tb = new TextBlock();
		tb.setText(ms.getLabel().toString());
		// The outer-label font is set before measureTextBlockWidth below so the width reflects
		// this font.
		ctx.setFontInfo(getFont(false));

		if (fontBrush == null) {
			fontBrush = new Brush();
			fontBrush.setFill("#000000");
		}
		tb.setFill(fontBrush);

		double fh = getFontHeight(false);
		// Centres the text vertically on the message's y position.
		double top = ms.getPosition().getY() - fh / 2;
		double lw = ctx.measureTextBlockWidth(tb);
		double left = (rightMargin);
		tb.setCanvasLeft(left);
		tb.setCanvasTop(top);
		// Stores the drawn bounds on the slice the label belongs to.
		ms.getSliceInfo().getSlice().setOuterLabelBounds(
				new Rect(left, top, lw, fh));

		ctx.renderTextBlock(tb);

		restoreContextAfterRendering(ctx);
	}

	private void TooltipValueChangedMessageReceived(Message msg) {
		TooltipValueChangedMessage mess = (TooltipValueChangedMessage) msg;
		// The cast throws if the value is not a String; a null value is stored as null.
		String str = (String) mess.getValue();
		_tooltip = str;
	}

	private void TooltipUpdateMessageReceived(Message msg) {
		TooltipUpdateMessage msg2 = (TooltipUpdateMessage) msg;
		doTooltip(msg2);
	}

	private void ClearTooltipMessageReceived(Message msg) {
		// A null message is how doTooltip is told to clear rather than update.
		doTooltip(null);
	}

	/**
	 * Only the first matching property name is acted on and unknown names are ignored.
	 * ActualPixelScalingRatio needs a container and a Double value, since the result is unboxed.
	 */
	private void PropertyChangedMessageReceived(Message msg) {
		PropertyChangedMessage mess = (PropertyChangedMessage) msg;
		String propName = mess.getPropertyName();

		if (StringHelper.areEqual(propName,
				"Container"))
			onContainerProvided(mess.getNewValue());
		else if (StringHelper
				.areEqual(propName, "TextStyle")) {
			_font = (FontInfo) mess.getNewValue();
			fontHeight = fontSliceHeight = -1;
		}
		else if (StringHelper.areEqual(propName,
				"OuterLabelTextColor"))
			fontBrush = (Brush) mess.getNewValue();
		else if (StringHelper.areEqual(propName, "LabelTextColor"))
			fontSliceBrush = (Brush) mess.getNewValue();
		else if (StringHelper.areEqual(propName,
				"SurfaceUsage"))
			setSurfaceUsage((ViewerSurfaceUsage) mess.getNewValue());
		else if (StringHelper.areEqual(propName,
				"ActualPixelScalingRatio"))
			getContainer().setPixelScalingRatio(
					(Double) mess.getNewValue());
	}

	/**
	 * A null value tears down: the event proxy is destroyed and all contexts are dropped so later
	 * render messages skip or fail early. Otherwise the new container is wired in and sized.
	 */
	private void onContainerProvided(Object newValue) {
		if (newValue == null) {
			if (eventProxy != null)
				eventProxy.destroy();
			setContainer(null);
			backgroundContext = mainContext = labelContext = null;
			eventProxy = null;

			return;
		} else
			_container = (ComponentContainer) newValue;

		// combine adds this handler to any already registered, so earlier size listeners keep
		// firing.
		_container.setSizeChanged(FunctionDelegate.combine(_container.getSizeChanged(), new ContainerSizeChangedEventHandler(this, "Lorvotor.Controls.Charts.XamFunnelView._container_SizeChanged") {
			public void invoke(double paramWidth, double paramHeight){
				_container_SizeChanged(paramWidth, paramHeight);
			}
			}));

		// MINIMAL asks the container for one context and shares it; otherwise three separate
		// contexts are requested.
		if (getSurfaceUsage() == ViewerSurfaceUsage.MINIMAL) {
			backgroundContext = _container.getRenderingContext(false);
			mainContext = labelContext = backgroundContext;
		} else {
			backgroundContext = _container.getRenderingContext(false);
			mainContext = _container.getRenderingContext(false);
			labelContext = _container.getRenderingContext(false);
		}

		eventProxy = _container.getEventProxy();

		// Each mouse callback is combined with existing ones and routed to the matching canvas
		// method.
		eventProxy.setOnMouseOver(FunctionDelegate.combine(eventProxy.getOnMouseOver(), new MouseOverHandler(this, "Lorvotor.Controls.Charts.XamFunnelView.CanvasMouseMove") {
			public void invoke(Point paramPosition, boolean paramIsOn, boolean paramIsPrimaryContact){
				canvasMouseMove(paramPosition, paramIsOn, paramIsPrimaryContact);
			}
			}));

		eventProxy.setOnMouseLeave(FunctionDelegate.combine(eventProxy.getOnMouseLeave(), new TouchHandler(this, "Lorvotor.Controls.Charts.XamFunnelView.CanvasMouseLeave") {
			public void invoke(Point paramPosition){
				canvasMouseLeave(paramPosition);
			}
			}));

		eventProxy.setOnMouseDown(FunctionDelegate.combine(eventProxy.getOnMouseDown(), new MouseHandler(this, "Lorvotor.Controls.Charts.XamFunnelView.CanvasMouseDown") {
			public void invoke(Point paramPosition){
				canvasMouseDown(paramPosition);
			}
			}));

		eventProxy.setOnMouseUp(FunctionDelegate.combine(eventProxy.getOnMouseUp(), new MouseHandler(this, "Lorvotor.Controls.Charts.XamFunnelView.CanvasMouseUp") {
			public void invoke(Point paramPosition){
				canvasMouseUp(paramPosition);
			}
			}));

		// Run last so the viewport is computed and handed to the newly obtained event proxy.
		containerResized();
	}

	/**
	 * The reported size is ignored; containerResized reads width and height from the container
	 * again.
	 */
	void _container_SizeChanged(double paramWidth, double paramHeight) {
		containerResized();
	}

	public double getDefOutline() {
		return 1;
	}

	public void initializeScalingRatio(XamFunnelChart value) {

	}

	EventProxy eventProxy;

	public void onAttachedToUI(XamFunnelChart view) {

	}

	public void onDetachedFromUI() {

	}

	public void preRender() {

	}

	/**
	 * The slice font falls back to _font when it is unset. If _font is unset, it starts from the
	 * container's font.
	 */
	public FontInfo getFont(boolean forLabels) {
		FontInfo existingFont = forLabels ? fontSlice : _font;

		if (existingFont == null) {
			if (_font == null) {
				_font = FontUtil.getFont(getContainer());
			}

			return _font;
		}

		return existingFont;
	}

	/**
	 * A negative height means not yet measured. Each kind is measured once and then reused,
	 * including a measured 0, until the text style changes.
	 */
	public double getFontHeight(boolean forLabels) {
		double fh = forLabels ? fontSliceHeight : fontHeight;

		if (fh < 0) {
			fh = FontUtil.getCurrentFontHeight(getFont(forLabels));
			if (forLabels)
				fontSliceHeight = fh;
			else
				fontHeight = fh;
		}

		return fh;
	}

	/**
	 * The first call builds both collections whatever forFill asks for; later calls return the
	 * cached ones, so each view keeps a single pair.
	 */
	public BrushCollection getDefBrushes(boolean forFill) {
		if (fillBrushes != null)
			return !forFill ? lineBrushes : fillBrushes;

		fillBrushes = getDefaultBrushes();
		lineBrushes = getDefaultOutlines();

		return forFill ? fillBrushes : lineBrushes;
	}

	/**
	 * Builds a fresh collection of ten solid brushes in a fixed order on every call; the anonymous
	 * object only wraps creating one brush with one fill colour.
	 */
	public static BrushCollection getDefaultBrushes() {

		BrushCollection col = new BrushCollection();
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#8BDC5C");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#8961A9");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#6DB1FF");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#82E9D9");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#EA3C63");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#735656");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#F8CE4F");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#A8A8B7");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#E051A9");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#FF903B");
				return brush;
			}
		}.invoke());
		return col;
	}

	/**
	 * Holds the same ten colours in the same order as getDefaultBrushes, as separate Brush
	 * objects.
	 */
	public static BrushCollection getDefaultOutlines() {
		BrushCollection col = new BrushCollection();
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#8BDC5C");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#8961A9");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#6DB1FF");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#82E9D9");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#EA3C63");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#735656");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#F8CE4F");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#A8A8B7");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#E051A9");
				return brush;
			}
		}.invoke());
		col.add(new Object() {
			public Brush invoke() {
				Brush brush = new Brush();
				brush.setFill("#FF903B");
				return brush;
			}
		}.invoke());

		return col;
	}

	private String _tooltip = null;

	private void doTooltip(TooltipUpdateMessage msg) {
	}

	/**
	 * Builds a PropertyChangedMessage carrying old and new values and sends it outward on
	 * interactionMessages.
	 */
	private void sendPropertyMessageToController(String propName,
			Object oldValue, Object newValue) {
		PropertyChangedMessage mssg = new PropertyChangedMessage();
		mssg.setPropertyName(propName);
		mssg.setOldValue(oldValue);
		mssg.setNewValue(newValue);
		interactionMessages.sendMessage(mssg);
	}

	/**
	 * Outgoing channel; onServiceProviderChanged connects it to the provider's interaction channel
	 * and detaches it when the provider is replaced.
	 */
	public MessageChannel interactionMessages = new MessageChannel();

	public MessageHandler messageHandler;

	/**
	 * Entry point for rendering messages; dispatch goes through the class-to-handler table built
	 * in the constructor.
	 */
	private void messageReceived(Message message) {
		messageHandler.messageReceived(message);
	}

	private ServiceProvider _serviceProvider;

	/**
	 * The old provider is unhooked before the new one is hooked, so the view never listens to two
	 * rendering channels. A missing rendering channel is skipped, but the interaction channel is
	 * connected as returned.
	 */
	private void onServiceProviderChanged(ServiceProvider oldValue,
			ServiceProvider newValue) {
		if (oldValue != null) {
			MessageChannel messages = (MessageChannel) Caster.dynamicCast(
					oldValue.getService("RenderingMessages"),
					MessageChannel.class);
			if (messages != null) {
				messages.detachTarget(new MessageEventHandler(this,
						"Lorvotor.Controls.Charts.XamFunnelView.MessageReceived") {
					public void invoke(Message message){
						messageReceived(message);
					}
					});
			}

			interactionMessages.detachFromNext();
		}

		if (newValue != null) {
			MessageChannel messages = (MessageChannel) Caster.dynamicCast(
					newValue.getService("RenderingMessages"),
					MessageChannel.class);
			if (messages != null) {
				messages.attachTarget(new MessageEventHandler(this,
						"Lorvotor.Controls.Charts.XamFunnelView.MessageReceived") {
					public void invoke(Message message){
						messageReceived(message);
					}
					});
			}

			MessageChannel interactionMessages = (MessageChannel) Caster
					.dynamicCast(newValue.getService("InteractionMessages"),
							MessageChannel.class);

			this.interactionMessages.connectTo(interactionMessages);
		}
	}

	/**
	 * Does nothing until a container exists. The viewport is rebuilt at the origin, passed to the
	 * event proxy if present, and announced with the new width and height.
	 */
	private void containerResized() {
		ComponentContainer container = getContainer();
		if (container == null) {
			return;
		}

		double w = container.getWidth();
		double h = container.getHeight();
		viewport = new Rect(0, 0, w, h);

		if (eventProxy != null)
			eventProxy.setViewport(viewport);

		ViewportChangedMessage vpc = new ViewportChangedMessage();
		vpc.setNewWidth(w);
		vpc.setNewHeight(h);
		interactionMessages.sendMessage(vpc);
	}

	public void onResize() {
		containerResized();
	}

	/**
	 * Announces this view as the outer-label width decider with a null old value.
	 */
	private void sendWidthDecider() {
		ViewPropertyChangedMessage vp = new ViewPropertyChangedMessage();
		vp.setPropertyName("OuterLabelWidthDecider");
		vp.setOldValue(null);
		vp.setNewValue(Caster.dynamicCast(this, IOuterLabelWidthDecider.class));
		interactionMessages.sendMessage(vp);
	}

	/**
	 * Announces this view as the funnel-label size decider in the same way.
	 */
	private void sendSizeDecider() {
		ViewPropertyChangedMessage vp = new ViewPropertyChangedMessage();
		vp.setPropertyName("FunnelLabelSizeDecider");
		vp.setOldValue(null);
		vp.setNewValue(Caster
				.dynamicCast(this, IFunnelLabelSizeDecider.class));
		interactionMessages.sendMessage(vp);
	}

	/**
	 * Returns the widest text among non-null values, measured in the outer-label font: "Apples" at
	 * 40 and "Kiwi" at 28 give 40. A null column or null values give 0. labelContext must already
	 * exist.
	 */
	public double decideWidth(ObjectColumn column) {
		IList__1<Object> values = column == null ? null : column.getValues();
		if (values == null)
			return 0;

		IEnumerator__1<Object> enm;
		double w, w2;

		w = 0;
		labelContext.setFontInfo(getFont(false));

		for (enm=values.getEnumerator(); enm.moveNext(); ) {
			Object o = enm.getCurrent();
			if(o==null)continue;
			w2 = labelContext.measureTextWidth(o.toString());
			w = Math.max(w2, w);
		}

		return w;
	}

	/**
	 * The width is measured only when the slice has an inner label, always in the slice font, and
	 * is 0 otherwise. The height's font follows isSlice.
	 */
	public Size decideLabelSize(SliceInfo info, boolean isSlice) {
		double w = 0;

		if (info.getSlice().getHasInnerLabel()) {
			labelContext.setFontInfo(getFont(true));
			w = labelContext.measureTextWidth(info.getSlice().getInnerLabel()
					.toString());
		}

		return new Size(w, getFontHeight(isSlice));
	}

	/**
	 * Returns false when column is null or value cannot be cast to a Func__4 of the listed types,
	 * and true otherwise.
	 */
	public boolean formatLabels(ObjectColumn column, Object value) {
		Func__4 func = (Func__4) Caster
				.genericDynamicCast(
						value,
						new TypeInfo(Func__4.class, new TypeInfo[] {
								new TypeInfo(Object.class),
								new TypeInfo(Integer.class),
								new TypeInfo(Object.class),
								new TypeInfo(String.class) }));
		if (column == null || func == null)
			return false;

		for (int ct = 0; ct < column.getValues().getCount(); ct++) {
		}

		return true;
	}

	/**
	 * Saves and scales only when the pixel ratio is not 1. The restore step checks the ratio
	 * again, so the ratio must not change between the two calls or save and restore fall out of
	 * step.
	 */
	private void prepareContextForRendering(RenderingContext ctx) {
		double ratio = getXamFunnelChart().getActualPixelScalingRatio();
		if (ratio != 1.0) {
			ctx.save();
			ctx.scale(ratio, ratio);
		}
	}

	private void restoreContextAfterRendering(RenderingContext ctx) {
		if (getXamFunnelChart().getActualPixelScalingRatio() != 1.0) {
			ctx.restore();
		}
	}

	/**
	 * Defers the action through the container against mainContext, so a container must be set.
	 */
	public void queueDisplay(Action a) {
		_container.makePending(a, this.mainContext);
	}
}
