/*
 * Draws and exports category item highlight shapes, made of plain rectangles and template-driven
 * markers, for an annotation layer. onInit builds one pool for rectangles and one for markers.
 * Their create and destroy callbacks add or remove each element in the visibleRects or
 * visibleMarkers list, while activate and deactivate only switch its visibility. So the two lists
 * hold every live pooled element, hidden ones included, and renderOverride skips the collapsed
 * ones. Layout code places elements with positionRectangle and positionMarker, and renderOverride
 * draws them. For markers it runs each distinct data template's start and completion hooks around
 * the pass.
 */
package com.lorvotor.mobile.controls;

class CategoryItemHighlightLayerView extends AnnotationLayerView
{
	public CategoryItemHighlightLayerView(CategoryItemHighlightLayer model)
	{
		super(model);
		this.setItemModel(model);
		// The lists are created here, not in onInit, because the pool create callbacks add to them
		// as soon as the pools hand out elements.
		this.setVisibleMarkers(new List__1<ContentControl>(new TypeInfo(ContentControl.class)));
		this.setVisibleRects(new List__1<Rectangle>(new TypeInfo(Rectangle.class)));
	}


	private CategoryItemHighlightLayer privateItemModel;
	protected final CategoryItemHighlightLayer setItemModel(CategoryItemHighlightLayer value)
	{
		this.privateItemModel = value;
		return value;
	}
	protected final CategoryItemHighlightLayer getItemModel()
	{
		return this.privateItemModel;
	}

	private Pool__1<Rectangle> privateRectPool;
	public final Pool__1<Rectangle> setRectPool(Pool__1<Rectangle> value)
	{
		this.privateRectPool = value;
		return value;
	}
	public final Pool__1<Rectangle> getRectPool()
	{
		return this.privateRectPool;
	}

	private Pool__1<ContentControl> privateMarkerPool;
	public final Pool__1<ContentControl> setMarkerPool(Pool__1<ContentControl> value)
	{
		this.privateMarkerPool = value;
		return value;
	}
	public final Pool__1<ContentControl> getMarkerPool()
	{
		return this.privateMarkerPool;
	}

	/**
	 * Both pools are built here, so getRectPool and getMarkerPool return null until onInit has
	 * run.
	 */
	@Override
	public void onInit()
	{
		super.onInit();

		// The anonymous object with invoke() only builds and configures the pool inline before it
		// is stored.
		this.setRectPool(new Object()
		{
		public Pool__1<Rectangle> invoke()
		{
		Pool__1<Rectangle> rectPool = new Pool__1<Rectangle>(new TypeInfo(Rectangle.class));
		rectPool.setCreate(new Func__1<Rectangle>(this, "Lorvotor.Controls.Charts.CategoryItemHighlightLayerView.RectCreate")
		{
		public Rectangle invoke()
		{
			return CategoryItemHighlightLayerView.this.rectCreate();
		}
		}
		);
		rectPool.setActivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.CategoryItemHighlightLayerView.RectActivate")
		{
		public void invoke(Rectangle rect)
		{
			CategoryItemHighlightLayerView.this.rectActivate(rect);
		}
		}
		);
		rectPool.setDisactivate(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.CategoryItemHighlightLayerView.RectDisactivate")
		{
		public void invoke(Rectangle rect)
		{
			CategoryItemHighlightLayerView.this.rectDisactivate(rect);
		}
		}
		);
		rectPool.setDestroy(new Action__1<Rectangle>(this, "Lorvotor.Controls.Charts.CategoryItemHighlightLayerView.RectDestroy")
		{
		public void invoke(Rectangle rect)
		{
			CategoryItemHighlightLayerView.this.rectDestroy(rect);
		}
		}
		);
		return rectPool;
		}
		}.invoke());

		this.setMarkerPool(new Object()
		{
		public Pool__1<ContentControl> invoke()
		{
		Pool__1<ContentControl> markerPool = new Pool__1<ContentControl>(new TypeInfo(ContentControl.class));
		markerPool.setCreate(new Func__1<ContentControl>(this, "Lorvotor.Controls.Charts.CategoryItemHighlightLayerView.MarkerCreate")
		{
		public ContentControl invoke()
		{
			return CategoryItemHighlightLayerView.this.markerCreate();
		}
		}
		);
		markerPool.setActivate(new Action__1<ContentControl>(this, "Lorvotor.Controls.Charts.CategoryItemHighlightLayerView.MarkerActivate")
		{
		public void invoke(ContentControl marker)
		{
			CategoryItemHighlightLayerView.this.markerActivate(marker);
		}
		}
		);
		markerPool.setDisactivate(new Action__1<ContentControl>(this, "Lorvotor.Controls.Charts.CategoryItemHighlightLayerView.MarkerDisactivate")
		{
		public void invoke(ContentControl marker)
		{
			CategoryItemHighlightLayerView.this.markerDisactivate(marker);
		}
		}
		);
		markerPool.setDestroy(new Action__1<ContentControl>(this, "Lorvotor.Controls.Charts.CategoryItemHighlightLayerView.MarkerDestroy")
		{
		public void invoke(ContentControl marker)
		{
			CategoryItemHighlightLayerView.this.markerDestroy(marker);
		}
		}
		);
		return markerPool;
		}
		}.invoke());
	}

	private List__1<ContentControl> privateVisibleMarkers;
	protected final List__1<ContentControl> setVisibleMarkers(List__1<ContentControl> value)
	{
		this.privateVisibleMarkers = value;
		return value;
	}
	protected final List__1<ContentControl> getVisibleMarkers()
	{
		return this.privateVisibleMarkers;
	}

	private List__1<Rectangle> privateVisibleRects;
	protected final List__1<Rectangle> setVisibleRects(List__1<Rectangle> value)
	{
		this.privateVisibleRects = value;
		return value;
	}
	protected final List__1<Rectangle> getVisibleRects()
	{
		return this.privateVisibleRects;
	}

	// rectangle callback functions for pool
	private Rectangle rectCreate()
	{
		// Highlight rectangles are turned off for hit testing, and renderOverride also returns
		// early on hit-test passes.
		Rectangle rect = new Rectangle();
		rect.setIsHitTestVisible(false);
		// A new rectangle joins visibleRects at once, before the pool activates it, and stays
		// there until rectDestroy removes it.
		this.getVisibleRects().add(rect);
		return rect;
	}

	private void rectActivate(Rectangle rect)
	{
		rect.setVisibility(Visibility.VISIBLE);
	}

	/**
	 * Deactivating only collapses the rectangle. It stays in visibleRects, so renderOverride must
	 * check visibility, while exportViewShapes walks the list without that check.
	 */
	private void rectDisactivate(Rectangle rect)
	{
		rect.setVisibility(Visibility.COLLAPSED);
	}

	private void rectDestroy(Rectangle rect)
	{
		this.getVisibleRects().remove(rect);
	}

	private ContentControl markerCreate()
	{
		// A Marker is created and stored, but callers see it only as a ContentControl.
		Marker marker = new Marker();
		this.getVisibleMarkers().add(marker);
		return marker;
	}

	private void markerActivate(ContentControl marker)
	{
		marker.setVisibility(Visibility.VISIBLE);
	}

	private void markerDisactivate(ContentControl marker)
	{
		marker.setVisibility(Visibility.COLLAPSED);
	}

	private void markerDestroy(ContentControl marker)
	{
		this.getVisibleMarkers().remove(marker);
	}

	/**
	 * A null brush passes through unchanged. Otherwise BrushUtil lightens it by a factor of 0.3.
	 */
	public Brush getLightenedBrush(Brush brush)
	{
		if (brush == null)
		{
			return brush;
		}
		else
		{
			return BrushUtil.getLightened(brush, 0.3);
		}
	}

	/**
	 * Lightens the brush, then scales its alpha by 0.3 in place. The & 0xff reads the signed byte
	 * as 0 to 255, so an opaque 255 becomes round(76.5) = 77. For a gradient, each stop's alpha is
	 * scaled the same way.
	 */
	public Brush getLightenedTranslucentBrush(Brush brush)
	{
		if (brush != null)
		{
			Brush lightenedBrush = BrushUtil.getLightened(brush, 0.3);
			if (lightenedBrush.isGradient)
			{
				LinearGradientBrush gradBrush = (LinearGradientBrush)lightenedBrush;
				if (gradBrush.gradientStops != null)
				{
					for (int i = 0; i < gradBrush.gradientStops.length; i++)
					{
						GradientStop stop = gradBrush.gradientStops[i];
						stop.setColor (Color.fromArgb((byte)Math.round((stop.getColor().getA() & 0xff) * 0.3), stop.getColor().getR(), stop.getColor().getG(), stop.getColor().getB()));
						stop.setColor(stop.getColor());
					}
				}
			}
			else
			{
				lightenedBrush.setColor(Color.fromArgb((byte)Math.round((lightenedBrush.getColor().getA() & 0xff) * 0.3), lightenedBrush.getColor().getR(), lightenedBrush.getColor().getG(), lightenedBrush.getColor().getB()));

				lightenedBrush.setColor(lightenedBrush.getColor());
			}
			return lightenedBrush;
		}
		return null;
	}

	/**
	 * Makes the rectangle visible as well as placing it, so a rectangle collapsed by the pool
	 * shows again once it is positioned.
	 */
	public void positionRectangle(Rectangle rect, double left, double top, double width, double height)
	{
		rect.setVisibility(Visibility.VISIBLE);
		rect.setCanvasLeft(left);
		rect.setCanvasTop(top);
		rect.setWidth(width);
		rect.setHeight(height);
	}

	public void positionMarker(ContentControl marker, double x, double y)
	{
		marker.setCanvasLeft(x);
		marker.setCanvasTop(y);
	}

	/**
	 * Runs after the base setup, so these values replace whatever it set. The item brush is copied
	 * only when one is set. The outline changes only when the series has markers, but thickness is
	 * always taken from the series.
	 */
	protected void setupMarkerAppearanceOverride (Object element, int itemIndex)
	{
		super.setupMarkerAppearanceOverride(element, itemIndex);

		ContentControl marker = (ContentControl)element;
		DataContext dcontext = (DataContext)marker.getContent();
		if (dcontext != null)
		{
			if (dcontext.getItemBrush() != null)
			{
				dcontext.setActualItemBrush(dcontext.getItemBrush());
			}
			Series series = (Series)dcontext.getSeries();
			if (series.getHasMarkers())
			{
				dcontext.setOutline(series.fetchActualMarkerOutlineBrush());
			}

			dcontext.setThickness(series.getActualMarkerThickness());
		}
	}

	protected void renderOverride(RenderingContext ctx, boolean isHitTestRender)
	{
		super.renderOverride(ctx, isHitTestRender);

		// Hit-test passes draw nothing here, since the rectangles are not hit-test visible.
		if (!ctx.getShouldRender() || isHitTestRender)
		{
			return;
		}

		int i;
		Rectangle rect;
		// Rectangles draw in list order, which is creation order, before any marker.
		for (i = 0; i < this.getVisibleRects().getCount(); i++)
		{
			rect = this.getVisibleRects().inner[i];
			if (rect.getVisibility() == Visibility.VISIBLE)
			{
				ctx.renderRectangle(rect);
			}
		}

		if (this.getVisibleMarkers().getCount() > 0)
		{
			// A single pass info is shared by the measure info, the render info and every template
			// hook call, so each hook sees the same viewport and pass ID.
			DataTemplatePassInfo info = new DataTemplatePassInfo();
			info.isHitTestRender = isHitTestRender;
			info.context = ctx.getUnderlyingContext();
			info.viewportTop = super.getViewport()._top;
			info.viewportLeft = super.getViewport()._left;
			info.viewportWidth = super.getViewport()._width;
			info.viewportHeight = super.getViewport()._height;
			info.passID = "ItemMarkers";

			DataTemplateRenderInfo renderinfo = new DataTemplateRenderInfo();
			renderinfo.isHitTestRender = isHitTestRender;
			renderinfo.passInfo = info;

			DataTemplateMeasureInfo measure = new DataTemplateMeasureInfo();
			measure.passInfo = info;

			renderinfo.context = measure.context = ctx.getUnderlyingContext();

			// make sure the RenderingContext gets cached in DataTemplateMeasureInfo/DataTemplateRenderInfo
			measure.renderContext = ctx;
			renderinfo.renderContext = ctx;

			ContentControl marker;
			DataTemplate dt;
			Dictionary__2<DataTemplate, DataTemplate> set = new Dictionary__2<DataTemplate, DataTemplate>(new TypeInfo(DataTemplate.class), new TypeInfo(DataTemplate.class));
			double measure_width = 0;
			double measure_height = 0;
			boolean evaluated = false;
			for (i = 0; i < this.getVisibleMarkers().getCount(); i++)
			{
				marker = this.getVisibleMarkers().inner[i];
				dt = marker.getContentTemplate();

				// A template's pass-starting hook runs once, the first time the template is seen.
				// This check comes before the visibility check, so templates used only by
				// collapsed markers still get their start and completion hooks.
				if (!set.containsKey(dt))
				{
					set.add(dt, dt);
					if (dt != null && dt.getPassStarting() != null)
					{
						dt.getPassStarting().invoke(info);
					}
				}
				if (marker.getVisibility() == Visibility.COLLAPSED)
				{
					continue;
				}

				this.setupMarkerAppearance(marker, i, isHitTestRender);

				// Once a template's measure reports isConstant, its size is cached and reused for
				// every later marker, even one with a different template. Until then, each marker
				// is measured again. When the template has no measure callback, the marker's own
				// width and height are used.
				if (!evaluated)
				{
					// measure the generic marker size for this template - to be used if isConstant is true
					measure.data = marker.getContent();
					measure.width = marker.getWidth();
					measure.height = marker.getHeight();

					if (dt.getMeasure() != null)
					{
						measure.data = marker.getContent();

						dt.getMeasure().invoke(measure);
						evaluated = measure.isConstant;
						if (evaluated)
						{
							// remember out width and height to use as available width and height
							// (could be infinity for either or both values)
							measure_width = measure.width;
							measure_height = measure.height;
						}
					}

					renderinfo.availableWidth = measure.width;
					renderinfo.availableHeight = measure.height;
				}
				else
				{
					renderinfo.availableWidth = measure_width;
					renderinfo.availableHeight = measure_height;
				}

				// see if size was specified by control and if so override the measure size
				// w/h is infinite if size was not specified
				if (!(Double.isNaN(marker.getWidth()) || Double.isInfinite(marker.getWidth())))
				{
					renderinfo.availableWidth = marker.getWidth();
				}
				if (!(Double.isNaN(marker.getHeight()) || Double.isInfinite(marker.getHeight())))
				{
					renderinfo.availableHeight = marker.getHeight();
				}

				ctx.renderContentControl(renderinfo, marker);

				// The final available size is stored as the marker's actual size, so later readers
				// see what was really drawn.
				marker.setActualWidth(renderinfo.availableWidth);
				marker.setActualHeight(renderinfo.availableHeight);
			}


			{
			// The completion hook runs once per distinct template, after all markers are drawn,
			// matching the start hooks above.
			IEnumerator__1<DataTemplate> enumerator = set.getKeys().getEnumerator();
				while (true)
				{
					if (!enumerator.moveNext())
					{
						break;
					}

					dt = enumerator.getCurrent();
					if (dt != null && dt.getPassCompleted() != null)
					{
						dt.getPassCompleted().invoke(info);
					}
				}
			}
		}
	}

	public void exportViewShapes (Object exportPackage)
	{
		super.exportViewShapes(exportPackage);

		int i;
		Rectangle rect;

		// Every rectangle in the list is exported, collapsed ones included, tagged "catItemRect"
		// with the "Main" and "CategoryItem" categories.
		for (i = 0; i < this.getVisibleRects().getCount(); i++)
		{
			rect = this.getVisibleRects().inner[i];
			this.getModel().getSeriesVisualDataManager().exportRectangleData (exportPackage, rect, "catItemRect",
				new String[] {"Main", "CategoryItem"});
		}

		ContentControl m;
		for (i = 0; i < this.getVisibleMarkers().getCount(); i++)
		{
			m = this.getVisibleMarkers().inner[i];
			this.getModel().getSeriesVisualDataManager().exportMarkerVisualDataFromMarker(this.getModel(), exportPackage, m);
		}
	}

}
