/*
 * Shows a single CalendarItem as one bar in this control's visual model. setItem stores the item
 * and calls refresh. The visibility action returned to the base class runs
 * doDefaultInvalidateVisibility, which reuses or rebuilds the cached view and positions it through
 * a CalendarItemViewModelHelper over the bar and bar-text layers. Cleaning of both layers is
 * suspended around that rebuild. initializeSpatialLayout sets the starting model size: zero width
 * and a height taken from the view settings.
 */
package com.lorvotor.controls;

class CalendarItemControl extends XPlatControlBase
{
	/**
	 * _view caches the view built for _item; it is dropped and rebuilt once its item no longer
	 * matches _item.
	 */
	private CalendarItem _item;
	private CalendarItemView _view;
	private XPlatModelController _modelController;
	
	private ICalendarItemViewSettings _viewSettings;

	public CalendarItemControl()
	{
		_modelController = new XPlatModelController();
	}

	/**
	 * Calls refresh right after storing the item, so the bar is redrawn for the new item.
	 */
	public CalendarItem setItem(CalendarItem value)
	{
		_item = value;
		this.refresh();
		return value;
	}
	public CalendarItem getItem()
	{
		return _item;
	}
	public XPlatModelController getModelController()
	{
		return _modelController;
	}

	/**
	 * Unlike setItem this does not refresh; the new settings are read only by the next
	 * doDefaultInvalidateVisibility or initializeSpatialLayout.
	 */
	public ICalendarItemViewSettings setViewSettings(ICalendarItemViewSettings value)
	{
		_viewSettings = value;
		return value;
	}
	public ICalendarItemViewSettings getViewSettings()
	{
		return _viewSettings;
	}

	@Override
	protected XPlatVisualModel createVisualModel()
	{
		return new CalendarItemVisualModel();
	}

	@Override
	protected ExecutionBlock getInvalidateVisibilityAction(final boolean includeDefaultImplementation)
	{
		return new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				CalendarItemControl.this.doDefaultInvalidateVisibility();
			}
		};
	}

	protected void doDefaultInvalidateVisibility()
	{
		// The cast holds because createVisualModel always returns a CalendarItemVisualModel.
		CalendarItemVisualModel calendarItemModel = (CalendarItemVisualModel)(this.getModel());
		if (calendarItemModel.getIsActualVisibleRegionEmpty())
			return;

		// Taking the larger value makes the bar at least as large as the visible region; absolute
		// width 0, as set by initializeSpatialLayout, with a visible width of 300 gives 300.
		double width = Math.max(calendarItemModel.getAbsoluteWidth(), calendarItemModel.getActualVisibleRegionWidth());
		double height = Math.max(calendarItemModel.getAbsoluteHeight(), calendarItemModel.getActualVisibleRegionHeight());

		XPlatModelLayer viewportLayer = calendarItemModel.getBarLayer();
		XPlatModelLayer scrollableLayer = calendarItemModel.getBarTextLayer();

		CalendarItemViewModelHelper helper = new CalendarItemViewModelHelper(
			this.getModel(), 
			this.getModelController(), 
			this.getViewSettings(), 
			viewportLayer, 
			scrollableLayer, 
			null, 
			0.0);

		// These suspends must stay paired with the resume calls at the end of this method.
		viewportLayer.suspendCleaning();
		scrollableLayer.suspendCleaning();

		// Reference comparison: a view built for another item has its models removed from the
		// layers before it is discarded.
		if (_view != null && _view.getItem() != _item)
		{
			helper.removeItemModels(_view);
			_view = null;
		}

		if (_view == null && _item != null)
		{
			// A new view uses the item's full tick range as both its item range and its view
			// range.
			_view = new CalendarItemView(_item, "");
			_view.setItemRange(_item.getTickRange());
			_view.setViewRange(_item.getTickRange());
		}

		if (_view != null)
		{
			_view.setStartOffset(0);
			_view.setEndOffset(width);

			helper.barHeight = height;

			boolean didRowChange = false;
			helper.positionItem(
				_view, 
				0, 
				0, 
				0, 
				1, 
				didRowChange);
		}

		viewportLayer.resumeCleaning();
		scrollableLayer.resumeCleaning();
	}

	@Override
	protected void onSizeChanged(double widthDelta, double heightDelta)
	{
	}

	@Override
	protected void initializeSpatialLayout(double width, double height)
	{
		XPlatVisualModel calendarItemModel = this.getModel();

		// Width starts at 0, so doDefaultInvalidateVisibility falls back to the visible region's
		// width.
		double heightTemp = CalendarItemViewModelHelper.calculateBarHeight(this.getViewSettings());

		calendarItemModel.setAbsoluteWidth(0);
		calendarItemModel.setAbsoluteHeight(heightTemp);
	}
}
