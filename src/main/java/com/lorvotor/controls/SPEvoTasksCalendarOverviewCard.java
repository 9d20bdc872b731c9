package com.lorvotor.controls;

// overview card shown as a calendar item, used when dragging
// a card in the calendar view

public class SPEvoTasksCalendarOverviewCard extends SPEvoTasksViewCellBase
{
    /**
     * The view settings go straight to the item control. The factory may be null.
     */
    public SPEvoTasksCalendarOverviewCard(
        String contextId,
        String nibName,
        String secondaryNibName,
        ICalendarItemViewSettings settings,
        LinkedDocumentCalendarItemFactory itemFactory)
    {
        super(contextId, nibName, secondaryNibName);

        _itemFactory = itemFactory;

        _itemView = new CPCalendarItemViewControl(getContextId());

        CalendarItemControl control = _itemView.getCalendarItemControl();
        control.setViewSettings(settings);

        addView(_itemView);
    }

    @Override protected int getCellContentType()
    {
        return CELL_CONTENT_TYPE_CUSTOM;
    }

    @Override protected void updateTaskUI(EMTask task, boolean layoutDidChange)
    {
        super.updateTaskUI(task, layoutDidChange);

        // A new CalendarItem keyed by the task identifier is built on every update.
        CalendarItem item = new CalendarItem(task.getIdentifier());

        if (_itemFactory != null)
        {
            _itemFactory.updateItem(task, item, true);
        }
        else
        {
            // Without a factory, only the name and description are copied.
            item.setText(task.getName());
            item.setDescription(task.getDescription());
        }

        CalendarItemControl control = _itemView.getCalendarItemControl();
        control.setItem(item);
    }

    private ICalendarItemViewSettings setViewSettings(ICalendarItemViewSettings value)
    {
        CalendarItemControl control = _itemView.getCalendarItemControl();
        control.setViewSettings(value);

        return value;
    }

    public ICalendarItemViewSettings getViewSettings()
    {
        CalendarItemControl control = _itemView.getCalendarItemControl();
        return control.getViewSettings();
    }

    // we don't want a drag image so we will return the duplicate cell

    @Override public CPView resolveDraggingView()
    {
        // The copy reuses the same view settings and factory and gets the same provider, group and
        // data.
        SPEvoTasksCalendarOverviewCard dragImage = new SPEvoTasksCalendarOverviewCard(getContextId(), getSizingGuide().getName(), "x", getViewSettings(), _itemFactory);

        dragImage.setProviderId(getProviderId(), getGroupId());
        dragImage.setData(getData());

        // Resetting to 0 makes the next height request recompute for this new drag view.
        _draggingHeight = 0;
        
        return dragImage;
    }

    @Override public int resolveDraggingViewHeight(CPView view)
    {
    	// when we resize the view, it might cause the height to be invalid
    	// so we will want to recalculate the height based on the new width of the dragging view
    	// then make sure we always use the height in the overview card, then the dragging view cell will always inherit this calculation

    	if (_draggingHeight == 0)
    	{
	        // The cast assumes the view came from resolveDraggingView.
	        SPEvoTasksCalendarOverviewCard card = (SPEvoTasksCalendarOverviewCard)view;
	        _draggingHeight = card.calculateCellHeight(resolveDraggingViewWidth(view));
    	}
    	
    	return _draggingHeight;
    }

    /**
     * 0 means not yet computed. It is cleared each time a drag view is created.
     */
    int _draggingHeight;
    
    @Override public int calculateCellHeight(int width)
    {
        // Width is ignored. The height is the settings' bar height truncated to an int.
        return (int)CalendarItemViewModelHelper.calculateBarHeight(getViewSettings());
    }

    @Override public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // The item view is laid over the full card bounds.
        measureView(_itemView, 0, 0, width, height, 1.0);
    }

    @Override public int resolveOverflowButtonYLocation()
    {
        // overflow button sits at the top of the card

        return 0;
    }

    CPCalendarItemViewControl _itemView;
    LinkedDocumentCalendarItemFactory _itemFactory;
}
