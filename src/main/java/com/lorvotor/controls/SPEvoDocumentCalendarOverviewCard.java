/*
 * Shows a linked document as one calendar item bar inside a provider cell. updateUI builds a
 * CalendarItem keyed by the document's identifier, fills it from the item factory or, when there
 * is no factory, with just the name, and hands it to the item view. The cell height depends only
 * on the view settings. A drag uses a fresh clone carrying the same provider, group and data, and
 * the clone's height is computed once and cached.
 */
package com.lorvotor.controls;

public class SPEvoDocumentCalendarOverviewCard extends EMLinkedDocumentProviderCellBase
{
	CPCalendarItemViewControl _itemView;
	LinkedDocumentCalendarItemFactory _itemFactory;
	/**
	 * Cached height of the current dragging clone. 0 means not yet computed, and
	 * resolveDraggingView resets it so each new drag recomputes it.
	 */
	int _draggingHeight;

	public SPEvoDocumentCalendarOverviewCard(String contextId, String accessibilityName, String identifier, ICalendarItemViewSettings viewSettings, LinkedDocumentCalendarItemFactory itemFactory)
	{
		super(contextId, accessibilityName, identifier);
		_itemFactory = itemFactory;
		_itemView = new CPCalendarItemViewControl(getContextId());
		_itemView.getCalendarItemControl().setViewSettings(viewSettings);
		addView(_itemView);
	}
	
	private ICalendarItemViewSettings setViewSettings(ICalendarItemViewSettings value)
	{
		_itemView.getCalendarItemControl().setViewSettings(value);
		return value;
	}
	
	@Override
	protected int getCellContentType()
	{
		return CELL_CONTENT_TYPE_CUSTOM;
	}

	public ICalendarItemViewSettings getViewSettings()
	{
		return _itemView.getCalendarItemControl().getViewSettings();
	}
	
	@Override
	public CPView resolveDraggingView()
	{
		// The clone uses the sizing guide's name as its accessibility name and a fixed identifier.
		SPEvoDocumentCalendarOverviewCard clone = new SPEvoDocumentCalendarOverviewCard(getContextId(), getSizingGuide().getName(), "x", getViewSettings(), _itemFactory);
		clone.setProviderId(getProviderId(), getGroupId());
		clone.setData(getData());
		_draggingHeight = 0;
		return clone;
	}

	@Override
	public int resolveDraggingViewHeight(CPView draggingView)
	{
		// The height is computed only on the first call after resolveDraggingView. If the computed
		// height is 0, it is recomputed on every call.
		if (_draggingHeight == 0)
		{
			SPEvoDocumentCalendarOverviewCard clone = (SPEvoDocumentCalendarOverviewCard)draggingView;
			_draggingHeight = clone.calculateCellHeight(resolveDraggingViewWidth(draggingView));
		}
		return _draggingHeight;
	}

	@Override
	public int calculateCellHeight(int width)
	{
		// The width is ignored, so cards with the same view settings all get the same height.
		return (int)CalendarItemViewModelHelper.calculateBarHeight(getViewSettings());
	}

	@Override
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);

		// size and layout content view
		int x = 0;
		int y = 0;
		// The item view fills the whole cell from origin 0,0.
		measureView(_itemView, x, y, w, h, 1.0);
	}

	@Override
	protected void updateUI(LinkedDocument item, boolean isFilterHit)
	{
		super.updateUI(item, isFilterHit);
		
		CalendarItem calItem = new CalendarItem(item.getIdentifier());
		if (_itemFactory != null)
		{
			_itemFactory.updateItem(item, calItem, true);
		}
		else
		{
			calItem.setText(item.getName());
		}
		_itemView.getCalendarItemControl().setItem(calItem);
	}
	
}
