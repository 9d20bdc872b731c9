/*
 * Shows a list of calendar items as bars, building one view per item that falls in the
 * StartDate/EndDate window, and hands clicks, tooltips and drags of those bars to an external list
 * object when one is set. Property changes all pass through onPropertyChanged, which either
 * relayouts, discards the lazily built item views so they are rebuilt, or refreshes the control.
 * Its preferred height is the item count times the bar height plus spacing between bars. Drag
 * state is raised in startDrag only when the external list accepts the drag, and it then governs
 * pointer-move forwarding, pointer-up handling, the cursor and tooltip suppression.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.mobile.controls.TypeInfo;

/**
 * @hide
 */
 class CalendarItemListView extends CalendarItemViewBase 
{
	//--------------------------------------------------------------------------
	// ActivityAreaPaddingX
	public static final String ActivityAreaPaddingXPropertyName = "ActivityAreaPaddingX";
	
	/**
	 * Default of 5 gives a provisional width of 10 in initializeSpatialLayout.
	 */
	private double _activityAreaPaddingX = 5;
	public double setActivityAreaPaddingX(double value)
	{
		double oldValue = this._activityAreaPaddingX;
	    // A change is raised only when the value actually differs.
	    if (value != oldValue)
	    {
	        this._activityAreaPaddingX = value;
	        this.onPropertyChanged(CalendarItemListView.ActivityAreaPaddingXPropertyName, oldValue, value);
	    }
	
	    return value;
	}
	public double getActivityAreaPaddingX()
	{
		return this._activityAreaPaddingX;
	}
	
	// endregion
	
	public CalendarItemListVisualModel getCalendarItemListModel()
	{
		return (CalendarItemListVisualModel)this.getModel();
	}
	
	//--------------------------------------------------------------------------
	// ExternalList
	public static final String ExternalListPropertyName = "ExternalList";
	
	private IXPlatExternalCalendarItemListView _externalList;
	public IXPlatExternalCalendarItemListView setExternalList(IXPlatExternalCalendarItemListView value)
	{
		IXPlatExternalCalendarItemListView oldValue = this._externalList;
	    if (value != oldValue)
	    {
	        this._externalList = value;
	        this.onPropertyChanged("ExternalList", oldValue, value);
	    }
	
	    return value;
	}
	public IXPlatExternalCalendarItemListView getExternalList()
	{
		return this._externalList;
	}
	
	// endregion
	
	@Override
	public boolean getIsInDrag()
	{
		return this._isInDrag;
	}
	
	//--------------------------------------------------------------------------
	// Items
	public static final String ItemsPropertyName = "Items";
	
	private CalendarItem[] _items;
	public CalendarItem[] setItems(CalendarItem[] value)
	{
		CalendarItem[] oldValue = this._items;
		if (value != oldValue)
		{
			this._items = value;
			this.onPropertyChanged(CalendarItemListView.ItemsPropertyName, oldValue, value);
		}
		return value;
	}
	public CalendarItem[] getItems()
	{
		return this._items;
	}
	
	// endregion
	
	//--------------------------------------------------------------------------
	// EndDate
	public static final String EndDatePropertyName = "EndDate";
	
	private Calendar _endDate ;
	/**
	 * Unlike the other setters, this raises a change even for the same value, and each change
	 * discards the item views so they are rebuilt.
	 */
	public Calendar setEndDate(Calendar value)
	{
		Calendar oldValue = this._endDate;
		this._endDate = value;
	    this.onPropertyChanged(CalendarItemListView.EndDatePropertyName, oldValue, value);
	
	    return value;
	}
	public Calendar getEndDate()
	{
		return this._endDate;
	}
	
	// endregion
	
	//--------------------------------------------------------------------------
	// StartDate
	public static final String StartDatePropertyName = "StartDate";
	
	private Calendar _startDate;
	public Calendar setStartDate(Calendar value)
	{
		Calendar oldValue = this._startDate;
		this._startDate = value;
	    this.onPropertyChanged(CalendarItemListView.StartDatePropertyName, oldValue, value);
	
	    return value;
	}
	public Calendar getStartDate()
	{
		return this._startDate;
	}
	
	// endregion
	
	private CalendarItemListVisibilityEngine _visibilityEngine;
	public CalendarItemListVisibilityEngine createVisibilityEngine()
	{
		return new CalendarItemListVisibilityEngine();
	}
	/**
	 * Created lazily on first use through createVisibilityEngine, which a subclass can override to
	 * supply another engine.
	 */
	public CalendarItemListVisibilityEngine getVisibilityEngine()
	{
		if (this._visibilityEngine == null)
		{
			this._visibilityEngine = this.createVisibilityEngine();
		}
	
		return this._visibilityEngine;
	}
	
	
	public CalendarItemListView()
	{
	}
	
	/**
	 * Example: bar height 20, three items and spacing 4 give 60 + 2 × 4 = 68; null entries in the
	 * array count as items, and a null array gives 0.
	 */
	public double calculatePreferredHeight()
	{
		CalendarItem[] items = this.getItems();
		if (items != null)
		{
			double height = (CalendarItemViewModelHelper.calculateBarHeight(this) * items.length);
			height += 0.0;
			if (items.length > 1)
			{
				height += (items.length - 1) * this.getActivitySpacing();
			}
	
			return height;
		}
	
		return 0;
	}
	
	/**
	 * The own drag is ended as canceled first, so the external list hears the cancel before the
	 * base class handles it.
	 */
	public void cancelDrag()
	{
		this.endDrag(true);
	
		super.cancelDrag();
	}
	
	/**
	 * Both header lines use the "{w}" pattern; the first font falls back to the default text style
	 * and the second to the first font.
	 */
	protected CalendarHeaderCache createActivityHeaderCache()
	{
		XPlatFontInfo tempFont;

		XPlatFontInfo firstFont = this.getActivityTextStyle();
		if (firstFont == null)
		{
			firstFont = this.getDefaultTextStyle();
		}
	
		XPlatFontInfo secondFont = this.getActivityDescriptionTextStyle();
		secondFont = secondFont == null ? firstFont : secondFont;
	
		tempFont = secondFont;
		
		return new CalendarHeaderCache(new String[] { "{w}", "{w}" }, new XPlatFontInfo[] { firstFont, tempFont }, this.getTextMeasureEngine(), this.getTimescaleInfo());
	}
	
	/**
	 * Builds views for the current items, limited to a one-day window when a start or end date is
	 * set; with neither set every item is included at its full range.
	 */
	private XPlatList<CalendarItemView> createItemViews()
	{
		XPlatList<CalendarItemView> views = new XPlatList<CalendarItemView>(new TypeInfo(CalendarItemView.class));
		Calendar s, e;
		XPlatTickRange range = null;
	
		if (this._items == null || this._items.length == 0)
		{
			return views;
		}
	
		s = this.getStartDate();
		e = this.getEndDate();
	
		// The window always spans one local day: from the start date when it is set (a set end
		// date is then replaced), otherwise the day before the end date.
		if (s != null || e != null)
		{
			if (s == null)
			{
				s = GanttDateUtilities.addLocalDays(e, -1);
			}
			else
			{
				e = GanttDateUtilities.addLocalDays(s, 1);
			}
	
			range = GanttDateUtilities.tickRangeFromLocal(s, e);
			range.normalize();
		}
	
		for (int i = 0; i < this._items.length; i++)
		{
			CalendarItemView view = null;
			CalendarItem item = this._items[i];
	
			// A null item adds a null entry, whereas an item outside the window adds nothing, so
			// positions in the result do not always match _items.
			if (item == null)
			{
				views.add(null);
				continue;
			}
	
			if (range == null || item.getTickRange().intersectsWithExclusive(range))
			{
				view = new CalendarItemView(item, "");
				view.setItemRange(item.getTickRange().copy());
	
				// A fully contained item uses one range object for both view and item range;
				// otherwise the view range is the clipped copy, e.g. an item spanning two days
				// shows only the part inside the window.
				if (range == null || range.containsRange(view.getItemRange()))
				{
					view.setViewRange(view.getItemRange());
				}
				else
				{
					XPlatTickRange viewRange = view.getItemRange().copy();
					viewRange.intersect(range);
					view.setViewRange(viewRange);
				}
	
				views.add(view);
			}
		}
	
		return views;
	}
	
	@Override
	protected XPlatVisualModel createVisualModel()
	{
		return new CalendarItemListVisualModel();
	}
	
	/**
	 * Dropping the cache makes the next getItemViews call rebuild from the current items and dates
	 * before the layout is refreshed.
	 */
	private void dirtyItemViews()
	{
		this._itemViews = null;
	
		this.bumpModelVersion();
		this.refreshLayout(false);
	}
	
	/**
	 * isCheckViewport is not used; the returned block always runs the visibility engine against
	 * this control.
	 */
	protected ExecutionBlock getInvalidateVisibilityAction(boolean isCheckViewport)
	{
		final CalendarItemListView owner = this;
		return new ExecutionBlock()
			{
				@Override
				public void invoke() {
					owner.doDefaultInvalidateVisibility();
					
				}
				
			};
	}
	
	protected void doDefaultInvalidateVisibility()
	{
		CalendarItemListVisibilityEngine engine = this.getVisibilityEngine();
		engine.calculate(this);
	}
	
	private XPlatList<CalendarItemView> _itemViews;
	public XPlatList<CalendarItemView> getItemViews()
	{
		if (this._itemViews == null)
		{
			this._itemViews = this.createItemViews();
		}
	
		return this._itemViews;
	}
	
	/**
	 * Searches the bar layer for an activity model whose key matches viewKey and whose
	 * CalendarItemView tag has a view range intersecting viewRange, and returns that model's
	 * rectangle.
	 */
	public XPlatRect getRectForItem(final String viewKey, final XPlatTickRange viewRange)
	{
		XPlatModelLayer root = this.getCalendarItemListModel().getBarLayer();
	    XPlatModelBase childModel = root.findModel(new Func__2<XPlatModelBase, Boolean>(){
	    	 public Boolean invoke(XPlatModelBase candidateModel)
	         {
	            if (CalendarVisibilityEngine.isActivityModel(candidateModel))
	            {
	                if (GanttStringUtilities.areSame(candidateModel.getModelKey(), viewKey) && Caster.<CalendarItemView>dynamicCast(candidateModel.getTag(), CalendarItemView.class) != null)
	                {
	                    return ((CalendarItemView)candidateModel.getTag()).getViewRange().intersectsWithExclusive(viewRange);
	                }
	            }
	
	            return false;
	        }
	                     
	    });
	
	    return ModelVisibilityEngine.getModelRect(childModel);
	}
	
	@Override
	protected Object getToolTipObject(double x, double y, boolean isTouch)
	{
		// No tooltips are shown while a drag is in progress.
		if (this.getIsInDrag())
		{
			return null;
		}
	
		if (this.getExternalList() != null)
		{
	
			// Item tooltips are offered only when an external list is set, since it is the one
			// that shows them; otherwise the base class decides.
			XPlatModelBase calendarItem = CalendarVisibilityEngine.getItemModelFromPoint(this.getCalendarItemListModel().getBarLayer(), x, y, isTouch);
			if (calendarItem != null && Caster.<CalendarItemView>dynamicCast(calendarItem.getTag(), CalendarItemView.class) != null)
			{
				return calendarItem.getTag();
			}
		}
	
		return super.getToolTipObject(x, y, isTouch);
	}
	
	@Override
	protected boolean handleClickOverride(XPlatModelBase model, double x, double y, boolean isTouch)
	{
		// A click on an activity bar is consumed only when the external list reports that it
		// handled it; otherwise the base class handles the click.
		if (this.getExternalList() != null && model.getModelRole().equals(CalendarVisualModel.activityRole))
		{
			CalendarItemView itemMachineAsCalendarItemView = (CalendarItemView)model.getTag();
	
			if (itemMachineAsCalendarItemView != null)
			{
				if (this.getExternalList().clickCalendarItem(itemMachineAsCalendarItemView.getItem(), ModelVisibilityEngine.getModelRect(model)))
				{
					return true;
				}
			}
		}
	
		return super.handleClickOverride(model, x, y, isTouch);
	}
	
	@Override
	protected void handlePointerMoveOverride(double x, double y, boolean isTouch)
	{
		// Pointer moves are forwarded to the external list during a drag, and the base class still
		// sees every move.
		if (this._isInDrag)
		{
			if (this.getExternalList() != null)
			{
				this.getExternalList().handleDragMove(x, y);
			}
		}
	
		super.handlePointerMoveOverride(x, y, isTouch);
	}
	
	public boolean handlePointerUp(double x, double y, boolean isTouch)
	{
		// Releasing the pointer during a drag ends it as not canceled and consumes the event.
		if (this._isInDrag)
		{
			this.endDrag(false);
			return true;
		}
	
		return super.handlePointerUp(x, y, isTouch);
	}
	
	@Override
	protected void hideToolTip(Object tooltipObject)
	{
		// Item tooltips are hidden through the external list, which showed them, before the base
		// class hides its own.
		if (Caster.<CalendarItemView>dynamicCast(tooltipObject, CalendarItemView.class) != null)
		{
			this.getExternalList().hideToolTip();
		}
	
		super.hideToolTip(tooltipObject);
	}
	
	/**
	 * The width is provisional at twice the horizontal padding; the height comes from
	 * calculatePreferredHeight.
	 */
	protected void initializeSpatialLayout(double viewportWidth, double viewportHeight)
	{
		CalendarItemListVisualModel model = this.getCalendarItemListModel();
	
		// pick provisional width.
		double originWidth = (this.getActivityAreaPaddingX() * 2); // we don't know yet. 
	
		// calculate actual item size.
		CalendarItemViewModelHelper.calculateBarHeight(this);
	
		// update model size
		model.setAbsoluteWidth(originWidth);
		model.setAbsoluteHeight(this.calculatePreferredHeight());
	}
	
	@Override
	public void onPropertyChanged(String propName, Object oldValue, Object newValue)
	{
		// A null name is mapped to an empty string, which matches no case; the base class is
		// notified in every case.
		switch (propName == null ? "" : propName)
		{
			case "ShowActivityIcon":
			case "ShowActivityDescription":
			case "ActivityPaddingY":
			case "ActivityTextStyle":
			case "ActivityDescriptionTextStyle":
				this.refreshLayout(false);
				break;
			// Changes to dates or items rebuild the item views, text and padding changes only
			// relayout, and spacing, size and weekend changes refresh the control.
			case CalendarItemListView.StartDatePropertyName:
			case CalendarItemListView.EndDatePropertyName:
			case CalendarItemListView.ItemsPropertyName:
				this.dirtyItemViews();
				break;
			case "WeekendDays":
				this.refresh();
				break;
			case "HideWeekends":
				this.refresh();
				break;
			case "ActivitySpacing":
			case "ActivityPaddingX":
			case "ActivityMarginX":
			case "MaxActivityCornerRadius":
			case "MaxActivityIconHeight":
			case "MaxActivityIconWidth":
				this.refresh();
				break;
		}
	
		super.onPropertyChanged(propName, oldValue, newValue);
	}
	
	@Override
	protected void showToolTipOverride(Object tooltipObject, boolean isTouch)
	{
		if (Caster.<CalendarItemView>dynamicCast(tooltipObject, CalendarItemView.class) != null)
		{
			// Activity Item
			CalendarItemView itemVM = (CalendarItemView)tooltipObject;
	
			// The tooltip is shown only when a bar model exists for the view, and the external
			// list receives a copy of the view range.
			XPlatModelBase model = CalendarVisibilityEngine.getItemModelForView(this.getCalendarItemListModel().getBarLayer(), itemVM);
			if (model != null)
			{
				XPlatRect modelRect = ModelVisibilityEngine.getModelRect(model);
	
				XPlatTickRange tickRange = itemVM.getViewRange();
	
				tickRange = tickRange.copy();
	
				this.getExternalList().showItemToolTip(itemVM.getItem(), tickRange, modelRect, isTouch);
			}
		}
		else
		{
			super.showToolTipOverride(tooltipObject, isTouch);
		}
	}
	
	// region Drag
	
	private boolean _isInDrag;
	private boolean _isTouchDrag;
	
	public boolean startDrag(double x, double y, boolean isTouch)
	{
		// A second startDrag during a drag reports success without hit testing again.
		if (this._isInDrag)
		{
			return true;
		}
	
		// let's see if we are doing an item drag.
		XPlatModelBase model = this.getModel().hitTest(x, y, isTouch);
	
		if (CalendarVisibilityEngine.isActivityModel(model))
		{
			CalendarItemView itemVM = (CalendarItemView)model.getTag();
			XPlatRect rectangle = ModelVisibilityEngine.getModelRect(model);
			// Offset of the press inside the bar, e.g. a press at x 130 on a bar starting at x 100
			// gives offsetX 30.
			double offsetX = x - rectangle.getX();
			double offsetY = y - rectangle.getY();
	
			if (this.getExternalList() != null)
			{
				// this thing knows how to drag.
				if (this.getExternalList().handleStartDrag(itemVM.getItem(), x, y, offsetX, offsetY, isTouch))
				{
					// Drag state is set only when the external list accepts the drag; otherwise
					// the base class gets the chance to start one.
					this._isInDrag = true;
					this._isTouchDrag = isTouch;
					return true;
				}
			}
		}
	
		return super.startDrag(x, y, isTouch);
	}
	
	private void endDrag(boolean isCanceled)
	{
		// The guard makes repeated calls harmless, so handleDragEnd is called once per drag.
		if (this._isInDrag)
		{
			this._isInDrag = false;
	
			if (this.getExternalList() != null)
			{
				this.getExternalList().handleDragEnd(isCanceled);
			}
		}
	}
	
	/**
	 * Size changes are deliberately not handled here.
	 */
	@Override
	protected void onSizeChanged(double newWidth, double newHeight)
	{
	}
	
	@Override
	protected void verifyCursor()
	{
		this.getMouseOverModel();
	
		// A mouse drag or hovering over an item shows the move cursor; during a touch drag the
		// cursor depends only on what the mouse is over.
		if (this.getIsInDrag() && !this._isTouchDrag)
		{
			this.setCursor(ControlCursorType.MOVE);
			return;
		}
	
		if (this.getMouseOverCalendarItem() != null)
		{
			this.setCursor(ControlCursorType.MOVE);
			return;
		}
	
		this.setCursor(ControlCursorType.DEFAULT);
	}
}
