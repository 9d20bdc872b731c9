package com.lorvotor.mobile.controls;

/** The summary tooltip layer view. */
class SummaryToolTipLayerView extends AnnotationLayerView {
	private IDataLegend _tooltipLegend = null;
	private PointerTooltip _container = null;

	CustomContentUpdateInfo _updateInfo;
	private Func__1<IDataLegend> _createDataLegend;

	/** Gets or sets the delegate used to create a data legend with none present. */
	public Func__1<IDataLegend> setCreateDataLegend(Func__1<IDataLegend> value) {
		_createDataLegend = value;
		return value;
	}

	/** Gets or sets the delegate used to create a data legend with none present. */
	public Func__1<IDataLegend> getCreateDataLegend() {
		return _createDataLegend;
	}

	private Dictionary__2<Series, CustomContent> _previousContent;
	private Dictionary__2<Series, CustomContent> _currentContent;

	/** Gets the tooltip legend. */
	public IDataLegend getTooltipLegend() {
		// The legend is created once, on first use. If no delegate is set here, the view manager's
		// delegate is copied in, and one of the two must exist by the first call.
		if (_tooltipLegend == null) {
			// If no delegate was set here, fall back to the one on the view
			// manager.
			if (getCreateDataLegend() == null) {
				if (getModel().getSeriesViewer().getView().getViewManager().getCreateDataLegend() != null) {
					setCreateDataLegend(getModel().getSeriesViewer().getView().getViewManager().getCreateDataLegend());
				}
			}

			_tooltipLegend = getCreateDataLegend().invoke();
		}
		return _tooltipLegend;
	}

	private SummaryToolTipLayer _summaryToolTipModel;

	/** Initializes a new instance of the <see cref="SummaryToolTipLayerView"/> class. */
	public SummaryToolTipLayerView(SummaryToolTipLayer model) {
		super(model);
		_updateInfo = new CustomContentUpdateInfo();
		_previousContent = new Dictionary__2<Series, CustomContent>(new TypeInfo(Series.class),
				new TypeInfo(CustomContent.class));
		_currentContent = new Dictionary__2<Series, CustomContent>(new TypeInfo(Series.class),
				new TypeInfo(CustomContent.class));
		setSummaryToolTipModel(model);
	}

	/** Gets or sets the code-behind model for this element. */
	protected SummaryToolTipLayer setSummaryToolTipModel(SummaryToolTipLayer value) {
		_summaryToolTipModel = value;
		return value;
	}

	protected SummaryToolTipLayer getSummaryToolTipModel() {
		return _summaryToolTipModel;
	}

	/** Gets the container to use to host the visual. */
	public Object getContainer() {
		// The container is created on first request and wired to the view manager's container
		// factories and the viewer's event proxy. It ends up VISIBLE.
		if (_container == null) {
			_container = new PointerTooltip();
			_container.getView().setCreateCustomRenderingContainer(
					getModel().getSeriesViewer().getView().getViewManager().getCreateCustomRenderingContainer());
			_container.getView().setCreateRelativeToolTipContainer(
					getModel().getSeriesViewer().getView().getViewManager().getCreateRelativeToolTipContainer());
			_container.setVisibility(Visibility.COLLAPSED);
			_container.setEventSink(getModel().getSeriesViewer().getView().getEventProxy());
			_container.setVisibility(Visibility.VISIBLE);
		}

		return _container;
	}

	/** Used to indicate that initialization has occurred. */
	@Override
	public void onInit() {
		super.onInit();

		// Only an existing container is collapsed; one created later starts visible.
		if (_container != null) {
			_container.setVisibility(Visibility.COLLAPSED);
		}
	}

	/** Used to indicate that destruction has occurred. */
	@Override
	public void destroy() {
		super.destroy();

		// Dropping the reference lets a later getContainer build a fresh container.
		if (_container != null) {
			_container.destroy();
			_container = null;
		}
	}

	/** Configures the tooltip content. */
	public boolean configureTooltip() {

		// Uses the tooltip legend as the on-demand content of the container.
		_container.setOnDemandContent((IOnDemandRender) Caster.dynamicCast(getTooltipLegend(), IOnDemandRender.class));
		_container.getOnDemandContent().setShouldOnDemandRender(true);

		return true;
	}

	/**
	 * Gets the size of the tooltip being displayed by measuring it for a given container.
	 * 
	 * @param container
	 *            The container of the tooltip.
	 */
	public Size getTooltipSize(Object container) {
		PointerTooltip tooltip = (PointerTooltip) container;
		// The tooltip is measured with unbounded space to get its natural size. The pointer is
		// collapsed while measuring, so the size excludes it, and then it is restored.
		Size size = new Size(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		tooltip.setPointerVisibility(Visibility.COLLAPSED);
		size = tooltip.measureCore(new Size(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY));
		tooltip.setPointerVisibility(Visibility.VISIBLE);
		return size;
	}

	/**
	 * Converts a relative coordinate into an absolute one.
	 * 
	 * @param coord
	 *            The relative coordinate.
	 */
	public Point relativeToAbsolute(Point coord) {
		// Example: offsets (10, 20) and coordinate (100, 50) give (110, 70). With no viewer, the
		// coordinate is returned unchanged.
		double x = 0;
		double y = 0;

		SeriesViewer viewer = getModel().getSeriesViewer();
		if (viewer != null) {
			Point offsetCoord = getModel().getSeriesViewer().getContainerOffsets();
			x += offsetCoord.getX();
			y += offsetCoord.getY();
		}

		x = x + coord.getX();
		y = y + coord.getY();

		return new Point(x, y);
	}

	/**
	 * Moves the tooltip to a specefied location.
	 * 
	 * @param container
	 *            The container to which the tooltip will be moved.
	 * @param left
	 *            The left position of the tooltip.
	 * @param top
	 *            The top position of the tooltip.
	 * @param pointerPositionX
	 *            The left position of the pointer.
	 * @param pointerPositionY
	 *            The top position of the pointer.
	 */
	public void moveTooltip(Object container, double left, double top, double pointerPositionX, double pointerPositionY) {
		PointerTooltip tooltip = (PointerTooltip) container;
		tooltip.setPointerPosition(new Point(pointerPositionX, pointerPositionY));
		tooltip.setVisibility(Visibility.VISIBLE);
		tooltip.setCanvasLeft(left);
		tooltip.setCanvasTop(top);
	}

	/**
	 * Returns the valid area size of the container from the viewer.
	 */
	public Size getValidAreaSize() {
		return getModel().getSeriesViewer().getView().getViewManager().getContainer().getValidAreaSize();
	}

	/**
	 * Hides the specefied container.
	 * 
	 * @param container
	 *            The specified container to be hidden.
	 */
	public void hideContainer(Object container) {
		// The argument is ignored; this always collapses this view's own container, which must
		// already exist.
		_container.setVisibility(Visibility.COLLAPSED);
	}

	/** Clears tooltip content. */
	public void clearTooltipContent() {
		_currentContent.clear();
	}

	/** Called when the series viewer has been changed. */
	public void onSeriesViewerChanged() {
		// Only removal of the viewer is handled here.
		if (getModel().getSeriesViewer() == null) {
			if (_container != null) {
				_container.hide();
			}
		}
	}

	/**
	 * Renders the view.
	 * 
	 * @param context
	 *            The rendering context onto which the view provides its visual appearance.
	 * @param emptyRender
	 *            true to render an empty view; otherwise false.
	 */
	@Override
	protected void renderOverride(RenderingContext context, boolean emptyRender) {
		super.renderOverride(context, emptyRender);

		if (emptyRender) {
			return;
		}

		double left = 0;
		double top = 0;

		// The view manager's offsets are added only at render time; the canvas position stored on
		// the container stays without them.
		SeriesViewer viewer = getModel().getSeriesViewer();
		if (viewer != null) {
			Point offsetCoord = viewer.getView().getViewManager().getContainerOffsets();
			left += offsetCoord.getX();
			top += offsetCoord.getY();
		}

		if (_container != null) {
			_container.render(_container.getCanvasLeft() + left, _container.getCanvasTop() + top);
		}
	}

	/**
	 * Exports all shapes of the view using the specified export target.
	 * 
	 * @param exportTarget
	 *            The export target.
	 */
	@Override
	public void exportViewShapes(Object exportTarget) {
		super.exportViewShapes(exportTarget);

		PointerTooltip tooltip = _container;
		if (tooltip == null)
			return;
		tooltip.exportVisualData();

		tooltip.getCanvasLeft();
		tooltip.getCanvasTop();

		new List__1<String>(new TypeInfo(String.class));
	}

}
