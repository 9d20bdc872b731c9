/*
 * Draws a chart's data legend onto a container's rendering context. It keeps pooled text labels
 * and badge controls for the legend. The constructor gives each of four pools callbacks: create
 * adds the new element to a matching list, activate and deactivate switch visibility, and destroy
 * removes title, value and units labels from their lists. renderWithContext draws whatever those
 * lists hold, so the lists decide what is painted. onContainerProvided must supply a container
 * before render or measureText, because both use its rendering context. Size changes go through
 * handleSizeChanged and onContainerResized into the model's viewport, and the pixel ratio set
 * there or by onPixelScalingRatioChanged scales each later render.
 */
package com.lorvotor.mobile.controls;

class DataLegendViewImplementation {
  /**
   * Null until onContainerProvided receives a non-null container, and set back to null when it
   * receives null.
   */
  private ComponentContainer _container;
  /**
   * Taken from the container and cleared together with it, so it is null whenever the container
   * is.
   */
  private RenderingContext _context;
  /**
   * Assigned only through setEventProxy; every use checks for null first.
   */
  private EventProxy _eventProxy;
  /**
   * Supplies badges; the matching list holds every badge the pool creates, because
   * legendBadgeDestroy leaves that list unchanged.
   */
  private Pool__1<ContentControl> _legendBadges;
  private List__1<ContentControl> _legendBadgesList;
  private XamDataLegend _model;
  /**
   * Invoked by desiredSizeChanged with width and height, when it is set.
   */
  private Action__2<Double, Double> _onDesiredSizeChanged;
  private Pool__1<TextBlock> _titleTextLabels;
  private List__1<TextBlock> _titleTextLabelsList;
  private Pool__1<TextBlock> _unitsTextLabels;
  private List__1<TextBlock> _unitsTextLabelsList;
  private Pool__1<TextBlock> _valueTextLabels;
  private List__1<TextBlock> _valueTextLabelsList;

  /**
   * Multiplies the viewport size in render and is the scale passed to renderWithContext; at 1.0 no
   * scale transform is applied.
   */
  private double _currentPixelRatio = 1.0;
  /**
   * Last computed canvas size in device pixels; -1 differs from any rounded size, so the first
   * render always records one.
   */
  private int _canvasWidth = -1;
  private int _canvasHeight = -1;
  /**
   * Filled on first use by the matching getter, which then returns the same instance.
   */
  private FontInfo _defaultTitleTextFont = null;
  private FontInfo _defaultValueTextFont = null;
  private FontInfo _defaultUnitsTextFont = null;
  
  public DataLegendViewImplementation(XamDataLegend model) {
	  setModel(model);
	// Each pool gets four callbacks bound to this instance; the value, units and badge pools below
	// repeat the pattern with their own methods.
	Pool__1<TextBlock> pool7 = new Pool__1<TextBlock>(new TypeInfo(TextBlock.class));
	pool7.setCreate(new Func__1<TextBlock>(this, "Lorvotor.Controls.Charts.DataLegendView.TitleTextCreate") {
			public TextBlock invoke() {
				return 	DataLegendViewImplementation.this.titleTextCreate();
			}
		});
	pool7.setActivate(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.DataLegendView.TitleTextActivate") {
			public void invoke(TextBlock owner) {
				DataLegendViewImplementation.this.titleTextActivate(owner);
			}
		});
	pool7.setDisactivate(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.DataLegendView.TitleTextDisactivate") {
			public void invoke(TextBlock i) {
				DataLegendViewImplementation.this.titleTextDisactivate(i);
			}
		});
	pool7.setDestroy(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.DataLegendView.TitleTextDestroy") {
			public void invoke(TextBlock owner) {
				DataLegendViewImplementation.this.titleTextDestroy(owner);
			}
		});
	setTitleTextLabels(pool7);
	
	Pool__1<TextBlock> pool8 = new Pool__1<TextBlock>(new TypeInfo(TextBlock.class));
	pool8.setCreate(new Func__1<TextBlock>(this, "Lorvotor.Controls.Charts.DataLegendView.ValueTextCreate") {
			public TextBlock invoke() {
				return 	DataLegendViewImplementation.this.valueTextCreate();
			}});
	pool8.setActivate(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.DataLegendView.ValueTextActivate") {
			public void invoke(TextBlock owner) {
				DataLegendViewImplementation.this.valueTextActivate(owner);
			}});
	pool8.setDisactivate(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.DataLegendView.ValueTextDisactivate") {
			public void invoke(TextBlock i) {
				DataLegendViewImplementation.this.valueTextDisactivate(i);
			}});
	pool8.setDestroy(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.DataLegendView.ValueTextDestroy") {
			public void invoke(TextBlock owner) {
				DataLegendViewImplementation.this.valueTextDestroy(owner);
			}});
	setValueTextLabels(pool8);
	
	Pool__1<TextBlock> pool9 = new Pool__1<TextBlock>(new TypeInfo(TextBlock.class));
	pool9.setCreate(new Func__1<TextBlock>(this, "Lorvotor.Controls.Charts.DataLegendView.UnitsTextCreate") {
			public TextBlock invoke() {
				return 	DataLegendViewImplementation.this.unitsTextCreate();
			}});
	pool9.setActivate(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.DataLegendView.UnitsTextActivate") {
			public void invoke(TextBlock owner) {
				DataLegendViewImplementation.this.unitsTextActivate(owner);
			}});
	pool9.setDisactivate(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.DataLegendView.UnitsTextDisactivate") {
			public void invoke(TextBlock i) {
				DataLegendViewImplementation.this.unitsTextDisactivate(i);
			}});
	pool9.setDestroy(new Action__1<TextBlock>(this, "Lorvotor.Controls.Charts.DataLegendView.UnitsTextDestroy") {
			public void invoke(TextBlock owner) {
				DataLegendViewImplementation.this.unitsTextDestroy(owner);
			}});
	setUnitsTextLabels(pool9);
	
	Pool__1<ContentControl> pool10 = new Pool__1<ContentControl>(new TypeInfo(ContentControl.class));
	pool10.setCreate(new Func__1<ContentControl>(this, "Lorvotor.Controls.Charts.DataLegendView.LegendBadgeCreate") {
			public ContentControl invoke() {
				return 	DataLegendViewImplementation.this.legendBadgeCreate();
			}});
	pool10.setActivate(new Action__1<ContentControl>(this, "Lorvotor.Controls.Charts.DataLegendView.LegendBadgeActivate") {
			public void invoke(ContentControl owner) {
				DataLegendViewImplementation.this.legendBadgeActivate(owner);
			}});
	pool10.setDisactivate(new Action__1<ContentControl>(this, "Lorvotor.Controls.Charts.DataLegendView.LegendBadgeDisactivate") {
			public void invoke(ContentControl i) {
				DataLegendViewImplementation.this.legendBadgeDisactivate(i);
			}});
	pool10.setDestroy(new Action__1<ContentControl>(this, "Lorvotor.Controls.Charts.DataLegendView.LegendBadgeDestroy") {
			public void invoke(ContentControl owner) {
				DataLegendViewImplementation.this.legendBadgeDestroy(owner);
			}});
	setLegendBadges(pool10);

	// Each create callback adds to one of these lists, so they must exist before any pool creates
	// an element.
	this.setTitleTextLabelsList(new List__1<TextBlock>(new TypeInfo(TextBlock.class)));
	this.setValueTextLabelsList(new List__1<TextBlock>(new TypeInfo(TextBlock.class)));
	this.setUnitsTextLabelsList(new List__1<TextBlock>(new TypeInfo(TextBlock.class)));
	this.setLegendBadgesList(new List__1<ContentControl>(new TypeInfo(ContentControl.class)));

  
  
}

  /**
   * Refreshes the model at once, while queueRefresh defers the same refresh through the container.
   */
  public void flush() {
	    this.getModel().doRefresh();
	  }

	/**
	 * Like the other setters here, returns the value it stored.
	 */
	public List__1<TextBlock> setTitleTextLabelsList(List__1<TextBlock> value) {
		this._titleTextLabelsList = value;
		return value;
	}
	
	public List__1<TextBlock> getTitleTextLabelsList() {
		return this._titleTextLabelsList;
	}
	
	public List__1<TextBlock> setValueTextLabelsList(List__1<TextBlock> value) {
		this._valueTextLabelsList = value;
		return value;
	}
	
	public List__1<TextBlock> getValueTextLabelsList() {
		return this._valueTextLabelsList;
	}
	
	public List__1<TextBlock> setUnitsTextLabelsList(List__1<TextBlock> value) {
		this._unitsTextLabelsList = value;
		return value;
	}
	
	public List__1<TextBlock> getUnitsTextLabelsList() {
		return this._unitsTextLabelsList;
	}
	
	public List__1<ContentControl> setLegendBadgesList(List__1<ContentControl> value) {
		this._legendBadgesList = value;
		return value;
	}
	
	public List__1<ContentControl> getLegendBadgesList() {
		return this._legendBadgesList;
	}
	public Pool__1<TextBlock> setTitleTextLabels(Pool__1<TextBlock> value) {
		this._titleTextLabels = value;
		return value;
	}
	
	public Pool__1<TextBlock> getTitleTextLabels() {
		return this._titleTextLabels;
	}
	
	public Pool__1<TextBlock> setValueTextLabels(Pool__1<TextBlock> value) {
		this._valueTextLabels = value;
		return value;
	}
	
	public Pool__1<TextBlock> getValueTextLabels() {
		return this._valueTextLabels;
	}
	
	public Pool__1<TextBlock> setUnitsTextLabels(Pool__1<TextBlock> value) {
		this._unitsTextLabels = value;
		return value;
	}
	
	public Pool__1<TextBlock> getUnitsTextLabels() {
		return this._unitsTextLabels;
	}
	public Pool__1<ContentControl> setLegendBadges(Pool__1<ContentControl> value) {
		this._legendBadges = value;
		return value;
	}

	public Pool__1<ContentControl> getLegendBadges() {
		return this._legendBadges;
	}
	/**
	 * Adding the block to the list is what lets renderWithContext draw it; the pool hands the
	 * block out.
	 */
	public TextBlock titleTextCreate() {
		TextBlock block = new TextBlock();

		this.getTitleTextLabelsList().add(block);

		return block;
	}

	public void titleTextActivate(TextBlock i) {
		i.setVisibility(Visibility.VISIBLE);
	}

	/**
	 * Collapses the block but keeps it in the list, so the pool can reuse it without creating
	 * another.
	 */
	public void titleTextDisactivate(TextBlock i) {
		i.setVisibility(Visibility.COLLAPSED);
	}

	/**
	 * Removing the block from the list takes it out of every later render pass.
	 */
	public void titleTextDestroy(TextBlock i) {
		this.getTitleTextLabelsList().remove(i);
	}
	public TextBlock valueTextCreate() {
		TextBlock block = new TextBlock();

		this.getValueTextLabelsList().add(block);

		return block;
	}

	public void valueTextActivate(TextBlock i) {
		i.setVisibility(Visibility.VISIBLE);
	}

	public void valueTextDisactivate(TextBlock i) {
		i.setVisibility(Visibility.COLLAPSED);
	}

	public void valueTextDestroy(TextBlock i) {
		this.getValueTextLabelsList().remove(i);
	}
	public TextBlock unitsTextCreate() {
		TextBlock block = new TextBlock();

		this.getUnitsTextLabelsList().add(block);

		return block;
	}

	public void unitsTextActivate(TextBlock i) {
		i.setVisibility(Visibility.VISIBLE);
	}

	public void unitsTextDisactivate(TextBlock i) {
		i.setVisibility(Visibility.COLLAPSED);
	}

	public void unitsTextDestroy(TextBlock i) {
		this.getUnitsTextLabelsList().remove(i);
	}
	/**
	 * Badges follow the label pattern: each created control joins the list that renderWithContext
	 * walks.
	 */
	public ContentControl legendBadgeCreate() {
		ContentControl block = new ContentControl();

		this.getLegendBadgesList().add(block);

		return block;
	}

	public void legendBadgeActivate(ContentControl i) {
		i.setVisibility(Visibility.VISIBLE);
	}

	public void legendBadgeDisactivate(ContentControl i) {
		i.setVisibility(Visibility.COLLAPSED);
	}

	/**
	 * Has no body, so a destroyed badge stays in the badge list.
	 */
	public void legendBadgeDestroy(ContentControl i) {

	}
	/**
	 * Private; the model is set only by the constructor.
	 */
	private XamDataLegend setModel(XamDataLegend value) {
		this._model = value;
		return value;
	}

	public XamDataLegend getModel() {
		return this._model;
	}
	


	

	public void initializeScalingRatio() {
	
		double r = getModel().getPixelScalingRatio();

		double rActual = getModel().getActualPixelScalingRatio();
		
		if (Double.isNaN(r) || r == 0)
		{
				
		}
	}
	
	/**
	 * Rounds the container size to whole pixels; for example 200.6 by 99.4 becomes a viewport at
	 * 0,0 sized 201 by 99. Math.round gives a long, which widens back to double.
	 */
	public void onContainerResized() {
		 this.initializeScalingRatio();
		double d = Math.round(this.getContainer().getWidth()); 
		double d2 = Math.round(this.getContainer().getHeight()); 
	
		this.getModel().setViewport(new Rect(0, 0, d, d2));
		// The event proxy is optional, and when present it gets the same viewport object the model
		// now holds.
		if (getEventProxy() != null)
		{
			getEventProxy().setViewport(this.getModel().getViewport());
		}
		this.getModel().queueRefresh();
	}

	public ComponentContainer setContainer(ComponentContainer value) {
		this._container = value;
		return value;
	}

	public ComponentContainer getContainer() {
		return this._container;
	}

	public RenderingContext setContext(RenderingContext value) {
		this._context = value;
		return value;
	}

	public RenderingContext getContext() {
		return this._context;
	}

	EventProxy setEventProxy(EventProxy value) {
		this._eventProxy = value;
		return value;
	}

	EventProxy getEventProxy() {
		return this._eventProxy;
	}

	/**
	 * Clears the interaction callback before destroying the proxy; the field still refers to the
	 * destroyed proxy afterwards.
	 */
	void cleanUpEventProxy() {
		if (getEventProxy() != null) {
			getEventProxy().setShouldInteract(null);
			getEventProxy().destroy();
			return;
		}
	}

	/**
	 * A null argument detaches the view by clearing container and context. Otherwise the view
	 * adopts the new container and registers its size and invalidation handlers.
	 */
	public void onContainerProvided(Object containerAsObject) {
		if (containerAsObject == null) {
			this.setContainer(null);
			this.setContext(null);
			this.cleanUpEventProxy();
		} else {
			 // A NaN requested ratio falls back to the actual one. With NaN requested and 2.0
			 // actual the view uses 2.0; with 1.5 requested it uses 1.5 whatever the actual ratio
			 // is.
			 _currentPixelRatio = Double.isNaN(this.getModel().getPixelScalingRatio()) ? 
		                this.getModel().getActualPixelScalingRatio() : this.getModel().getPixelScalingRatio();
			// Any proxy tied to the previous container is torn down before the new container is
			// taken.
			this.cleanUpEventProxy();
			ComponentContainer container = (ComponentContainer)containerAsObject;

			// The container gets the model's actual ratio, which can differ from
			// _currentPixelRatio when a ratio was requested.
			container.setPixelScalingRatio(this.getModel().getActualPixelScalingRatio());

			this.setContainer(container);
			this.setContext(this.getContainer().getRenderingContext(false));
			
			// Handlers are combined with those already on the container instead of replacing them,
			// so earlier listeners keep firing.
			container.setSizeChanged(FunctionDelegate.combine(container.getSizeChanged(), new ContainerSizeChangedEventHandler(this, "Lorvotor.Controls.Charts.DataLegendView.HandleSizeChanged") {
						public void invoke(double width, double height) {
							DataLegendViewImplementation.this.handleSizeChanged(width, height);
						}}));
			container.setInvalidated(FunctionDelegate.combine(container.getInvalidated(), new ContainerInvalidatedEventHandler(this, "Lorvotor.Controls.Charts.DataLegendView.HandleInvalidated") {
						public void invoke(IRenderer r) {
							DataLegendViewImplementation.this.handleInvalidated(r);
						}}));
			// With a container present, queueRefresh on the model can now schedule work.
			this.getModel().queueRefresh();
			this.getEventProxy();
		}
	}

	void handleSizeChanged(double width, double height) {
		this.onContainerResized();
	}

	/**
	 * The canvas size is the viewport size times the pixel ratio. For a 201 by 99 viewport at
	 * ratio 1.5, 301.5 and 148.5 round to 302 and 149.
	 */
	private void render() {
		double displayWidth = this.getModel().getViewport()._width;
		double displayHeight = this.getModel().getViewport()._height;
		double renderWidth = Math.round(displayWidth * _currentPixelRatio);
		double renderHeight = Math.round(displayHeight * _currentPixelRatio);

		// The stored canvas size changes only when the rounded render size differs from it.
		if (this._canvasWidth != renderWidth || this._canvasHeight != renderHeight) {
			 this._canvasWidth = (int)Math.round(renderWidth);
             this._canvasHeight = (int)Math.round(renderHeight);
		}

		this.renderWithContext(this.getContext(), this._currentPixelRatio);
	}
	public void onAttachedToUI() {
		
	}
	public void onDetachedFromUI() {
		
	}
	
	/**
	 * Scaling is applied only when the context should render and the ratio isn't 1.0. The closing
	 * restore tests the same condition, so save and restore stay paired.
	 */
	public void renderWithContext(RenderingContext rc, double ratio) {
		if (rc.getShouldRender() && ratio != 1.0) {
			rc.save();
			rc.scale(ratio, ratio);
		}
		// Only this view's own context is cleared, so a context passed in from elsewhere keeps
		// what is already on it.
		if (rc == this.getContext()) {
			    rc.clearRectangle(this.getModel().getViewport()._left, this.getModel().getViewport()._top,  this.getModel().getViewport()._width, this.getModel().getViewport()._height);
			
		}
		// One pass object with the id "LegendItem" is shared by every badge's measure and render
		// calls.
		DataTemplatePassInfo pass = new DataTemplatePassInfo();
		pass.passID = "LegendItem";
		int i = 0;
		// Badges are painted first, then titles, values and units, so text lands on top of badges.
		// Each loop reads the list's inner array up to getCount.
		while (i < this.getLegendBadgesList().getCount()) {
            ContentControl c = this.getLegendBadgesList().inner[i];
			DataTemplate templ = c.getContentTemplate();

			// Measuring uses this view's own context even when rendering goes to rc; each badge is
			// measured before it is drawn.
			DataTemplateMeasureInfo mi = new DataTemplateMeasureInfo();
			mi.passInfo = pass;
			mi.context = getContext();
			mi.width = c.getWidth();
			mi.height = c.getHeight();
			mi.data = c.getContent();

			templ.getMeasure().invoke(mi);

			DataTemplateRenderInfo ri = new DataTemplateRenderInfo();
			ri.availableWidth = c.getWidth();
			ri.availableHeight = c.getHeight();
			ri.passInfo = pass;
			ri.context = rc;
			ri.data = c.getContent();
			ri.xPosition = c.getCanvasLeft();
			ri.yPosition = c.getCanvasTop();
			// The translation moves the origin to the badge's canvas position, and save and
			// restore keep it from carrying over to the next badge.
			rc.save();
			rc.translate(c.getCanvasLeft(), c.getCanvasTop());
			 templ.getRender().invoke(ri);
			rc.restore();
			i++;
        }
		i = 0;
		while (i < this.getTitleTextLabelsList().getCount()) {
			TextBlock t = this.getTitleTextLabelsList().inner[i];
			// The font comes from the label's data context, which ensureFont sets; a label whose
			// data context holds something other than a FontInfo fails this cast.
			FontInfo f = (FontInfo)t.getDataContext();
			rc.setFontInfo(f);
			rc.renderTextBlock(t);
			i++;
		}
		i = 0;
		while (i < this.getValueTextLabelsList().getCount()) {
			TextBlock t = this.getValueTextLabelsList().inner[i];
			FontInfo f = (FontInfo)t.getDataContext();
			rc.setFontInfo(f);
			rc.renderTextBlock(t);
			i++;
		}
		i = 0;
		while (i < this.getUnitsTextLabelsList().getCount()) {
			TextBlock t = this.getUnitsTextLabelsList().inner[i];
			FontInfo f = (FontInfo)t.getDataContext();
			rc.setFontInfo(f);
			rc.renderTextBlock(t);
			i++;
		}
		  if (rc.getShouldRender() && ratio != 1.0)
		    {
		        rc.restore();
		    }
	}

	/**
	 * Returns false and schedules nothing when no container is present; otherwise it queues a
	 * model refresh against the current context.
	 */
	public boolean queueRefresh() {
		if (this.getContainer() != null) {
			this.getContainer().makePending(new Action(this.getModel(), "Lorvotor.Controls.Charts.XamDataLegend.DoRefresh") {
						public void invoke() {
							DataLegendViewImplementation.this.getModel().doRefresh();
						}}, this.getContext());
			return true;
		}
		return false;
	}

	/**
	 * Stores the font where renderWithContext reads it for this label.
	 */
	public void ensureFont(TextBlock t, FontInfo f) {
		t.setDataContext(f);
		
	}

	public void finishRender(DataLegendContent content) {
		
		render();
	}

	/**
	 * Height comes from the version-checked cache and width from the context. The context's font
	 * is left set to the given font afterwards.
	 */
	public Size measureText(String text, FontInfo font) {
		

		double h = this.fetchHeight(font);
		
		getContext().setFontInfo(font);
		double w = getContext().measureTextWidth(text);
		Size s = new Size(w, h);
		return s;
	}
	
	/**
	 * Keyed by font; each value pairs the measured height with the font version it was measured
	 * at.
	 */
	private Dictionary__2<FontInfo, Tuple__2<Double, Object>> _heightCache = new Dictionary__2<FontInfo, Tuple__2<Double, Object>>(new TypeInfo(FontInfo.class), new TypeInfo(Tuple__2.class,new TypeInfo[] {}));

	private double fetchHeight(FontInfo fi) {
		// A cached height is reused only while the stored version number matches the given
		// font's. Otherwise the height is recomputed and the entry replaced.
		Object version = fi.getVersionNumber();
		if (this._heightCache.containsKey(fi) && version.equals(this._heightCache.getItem(fi).getItem2())) {
			return this._heightCache.getItem(fi).getItem1();
		}
		double h = FontUtil.getCurrentFontHeight(fi);
		Tuple__2<Double, Object> t = new Tuple__2<Double, Object>(new TypeInfo(Double.class),new TypeInfo(Object.class),h,version);
		this._heightCache.setItem(fi, t);
		return h;
	}

	/**
	 * The badge loop in renderWithContext translates to these canvas coordinates.
	 */
	public void setPosition(FrameworkElement uiElement, double x, double y) {
		uiElement.setCanvasLeft(x);
		uiElement.setCanvasTop(y);
		
	}

	/**
	 * Bold 11-point; built once and then shared by every caller.
	 */
	public FontInfo getDefaultTitleTextFont() {
		if (this._defaultTitleTextFont == null) {
			FontInfo fi = new FontInfo();
			fi.setFontFamily("Verdana");
			fi.setFontSize(11);
			fi.setFontWeight("Bold");
			fi.setFontStyle("Normal");
			fi.setFontStretch("Normal");
			fi.setFontVariant("Normal");

			_defaultTitleTextFont = fi;
		}
		return _defaultTitleTextFont;
	}

	/**
	 * Normal weight, otherwise matching the title font.
	 */
	public FontInfo getDefaultValueTextFont() {
		if (this._defaultValueTextFont == null) {
			FontInfo fi = new FontInfo();
			fi.setFontFamily("Verdana");
			fi.setFontSize(11);
			fi.setFontWeight("Normal");
			fi.setFontStyle("Normal");
			fi.setFontStretch("Normal");
			fi.setFontVariant("Normal");

			_defaultValueTextFont = fi;
		}
		return _defaultValueTextFont;
	}

	/**
	 * Each call returns a new opaque black brush, so callers can change it without affecting other
	 * labels.
	 */
	public Brush getDefaultValueTextBrush() {
		Brush b = new Brush();
		Color c = Color.fromArgb((byte)255, (byte)0, (byte)0, (byte)0);
		b.setColor(c);
		return b;
	}

	public Brush getDefaultTitleTextBrush() {
		Brush b = new Brush();
		Color c = Color.fromArgb((byte)255, (byte)0, (byte)0, (byte)0);
		b.setColor(c);
		return b;
	}

	public Brush getDefaultUnitsTextBrush() {
		Brush b = new Brush();
		Color c = Color.fromArgb((byte)255, (byte)0, (byte)0, (byte)0);
		b.setColor(c);
		return b;
	}

	/**
	 * Same settings as the value font, cached in its own field.
	 */
	public FontInfo getDefaultUnitsTextFont() {
		if (_defaultUnitsTextFont == null) {
			FontInfo fi = new FontInfo();
			fi.setFontFamily("Verdana");
			fi.setFontSize(11);
			fi.setFontWeight("Normal");
			fi.setFontStyle("Normal");
			fi.setFontStretch("Normal");
			fi.setFontVariant("Normal");

			_defaultUnitsTextFont = fi;
		}
		return _defaultUnitsTextFont;
	}

	/**
	 * A new opaque black brush on each call.
	 */
	public Brush getDefaultSummaryTextBrush() {
		Brush b = new Brush();
		Color c = Color.fromArgb((byte)255, (byte)0, (byte)0, (byte)0);
		b.setColor(c);
		return b;
	}

	private FontInfo _defaultSummaryTextFont = null;

	/**
	 * Bold, like the title font, cached separately.
	 */
	public FontInfo getDefaultSummaryTextFont() {
		if (_defaultSummaryTextFont == null) {
			FontInfo fi = new FontInfo();
			fi.setFontFamily("Verdana");
			fi.setFontSize(11);
			fi.setFontWeight("Bold");
			fi.setFontStyle("Normal");
			fi.setFontStretch("Normal");
			fi.setFontVariant("Normal");

			_defaultSummaryTextFont = fi;
		}
		return _defaultSummaryTextFont;
	}

	/**
	 * A new opaque black brush on each call.
	 */
	public Brush getDefaultHeaderTextBrush() {
		Brush b = new Brush();
		Color c = Color.fromArgb((byte)255, (byte)0, (byte)0, (byte)0);
		b.setColor(c);
		return b;
	}

	private FontInfo _defaultHeaderTextFont = null;

	/**
	 * Bold, with the same settings as the summary font.
	 */
	public FontInfo getDefaultHeaderTextFont() {
		if (_defaultHeaderTextFont == null) {
			FontInfo fi = new FontInfo();
			fi.setFontFamily("Verdana");
			fi.setFontSize(11);
			fi.setFontWeight("Bold");
			fi.setFontStyle("Normal");
			fi.setFontStretch("Normal");
			fi.setFontVariant("Normal");

			_defaultHeaderTextFont = fi;
		}
		return _defaultHeaderTextFont;
	}

	/**
	 * A new opaque black brush on each call.
	 */
	public Brush getDefaultGroupTextBrush() {
		Brush b = new Brush();
		Color c = Color.fromArgb((byte)255, (byte)0, (byte)0, (byte)0);
		b.setColor(c);
		return b;
	}

	private FontInfo _defaultGroupTextFont = null;

	/**
	 * Group rows head their series like the header does, in the same bold font.
	 */
	public FontInfo getDefaultGroupTextFont() {
		if (_defaultGroupTextFont == null) {
			FontInfo fi = new FontInfo();
			fi.setFontFamily("Verdana");
			fi.setFontSize(11);
			fi.setFontWeight("Bold");
			fi.setFontStyle("Normal");
			fi.setFontStretch("Normal");
			fi.setFontVariant("Normal");

			_defaultGroupTextFont = fi;
		}
		return _defaultGroupTextFont;
	}

	public Action__2<Double, Double> setOnDesiredSizeChanged(Action__2<Double, Double> value) {
		this._onDesiredSizeChanged = value;
		return value;
	}

	public Action__2<Double, Double> getOnDesiredSizeChanged() {
		return this._onDesiredSizeChanged;
	}

	/**
	 * Does nothing when no callback is set.
	 */
	public void desiredSizeChanged(double width, double height) {
		if (this.getOnDesiredSizeChanged() != null) {
			this.getOnDesiredSizeChanged().invoke(width, height);
		}
	}

	/**
	 * Takes effect at the next render; it neither updates the container's ratio nor queues a
	 * refresh.
	 */
	public void onPixelScalingRatioChanged(double newValue) {
		this._currentPixelRatio = newValue;
	}

	/**
	 * Registered in onContainerProvided; its body is empty, so invalidation alone causes no redraw
	 * here.
	 */
	void handleInvalidated(IRenderer r) {}
	
}
