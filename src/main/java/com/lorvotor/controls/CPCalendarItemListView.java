/*
 * Wraps a CalendarItemListView as a scrollable control and acts as its external list, so the view
 * calls back here for clicks, drags and tooltips. createView styles the list view from the current
 * theme and registers this object with it. Clicks go to a registered block, together with the
 * panel's alt-click flag. Drag touches are translated into this control's coordinates before they
 * reach the optional drag manager. Tooltips are shown as panel popups, and the item key, view
 * range and popup id of the open one are tracked so it can be reused or repositioned.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.mobile.controls.Func__3;

public class CPCalendarItemListView  extends CPScrollableMVPControlBase implements IXPlatExternalCalendarItemListView
{	
    /**
     * When this stays null, handleStartDrag returns false and move and end events are ignored.
     */
    private ICalendarItemDragManager _dragManager;
    /**
     * The key, id and range below describe the tooltip popup that is currently open; the close
     * subscription resets all three.
     */
    private String _currentItemTooltipKey;
    private String _currentItemTooltipId;
    private XPlatTickRange _currentItemTooltipViewRange;

    public CPCalendarItemListView(String contextId)
    {
        super(contextId);
    }

    public CalendarItemListView getCalendarItemListView(){ 
    
    	// The cast holds because createView always builds a CalendarItemListView.
    	return (CalendarItemListView)super.getView();
    }
    
    public ICalendarItemDragManager getDragManager() {
		return _dragManager;
	}


	/**
	 * Returns the manager it was given, which may be null to turn dragging off.
	 */
	public ICalendarItemDragManager setDragManager(ICalendarItemDragManager dragManager) {
		this._dragManager = dragManager;
		return dragManager;
	}


	
	
    @Override
	public XPlatModelController getModelController()
    {
        return getCalendarItemListView().getModelController();
    }

    @Override
	public XPlatScrollableControlBase createView()
    {
        CalendarItemListView listView = new CalendarItemListView();
        CPTheme theme = getCurrentTheme();
        
        listView.setActivityTextStyle(XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeBody(), theme.getDrawingRegularFont() ));
        
        listView.setActivityAreaPaddingX(theme.getScrollbarPadding());
        listView.setActivityPaddingX(theme.getPadding5());
        listView.setActivityPaddingY(theme.getPadding3());
        listView.setActivityMarginX(theme.getPadding3());
        listView.setMaxActivityIconHeight(theme.getMediumIconSize());
        listView.setMaxActivityIconWidth(theme.getMediumIconSize());
        
        // The radius is scaled by densify, so the corner looks the same on screens of different
        // density.
        listView.setMaxActivityCornerRadius(NativeUIUtility.utility().densify(6));
        listView.setActivityDescriptionTextStyle(XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeSecondary(), theme.getDrawingRegularFont()));
        listView.setDateFormatInfo(new SPEvoTimelineDateFormatInfo());
        listView.setDatePartProvider(new SPEvoTimelineDatePartProvider());
        
        // Registers this object as the list view's callback target for the interface methods in
        // the section below.
        listView.setExternalList(this);

        return listView;
    }


    @Override
	public int getCalculatedHeight()
    {
        // Rounds the preferred height up, so 120.2 becomes 121 and content is never cut by a
        // fraction of a pixel.
        return (int)Math.ceil(getCalendarItemListView().calculatePreferredHeight());
    }

    @Override
	public void onScrollChanged(int dx, int dy)
    {
        super.onScrollChanged(dx, dy);

        // A visible tooltip would no longer line up with its item after scrolling, so it is
        // hidden.
        getCalendarItemListView().hideCurrentToolTip();
    }

    // ----------------------- Click Activity -----------------------
    private Func__3<CalendarItem, Boolean, Boolean> _clickItemBlock;
    
    /**
     * The block gets the clicked item and the panel's alt-click flag, and its result becomes the
     * result of clickCalendarItem.
     */
    public void registerClickCalendarItemHandler(Func__3<CalendarItem, Boolean, Boolean> clickItemBlock)
    {
        _clickItemBlock = clickItemBlock;
    }


    @Override
	public void setup()
    {
        super.setup();

        // The text measure engine is set only after the base setup has run.
        getCalendarItemListView().setTextMeasureEngine(getTextMeasureEngine());
    }

    @Override
	public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // Moves an open tooltip to the item's new rectangle after a resize.
        refreshItemToolTipPosition();
    }


    @Override
	public void unload() {
        super.unload();
        cancelDrag();
    }

    //--------------------- IXPlatExternalCalendarItemListView -----------------------
    @Override
	public boolean clickCalendarItem(CalendarItem item, XPlatRect rect)
    {
        // Copies the block into a local before the null check, so the check and the call use the
        // same reference.
        Func__3<CalendarItem, Boolean, Boolean> clickItemBlock = _clickItemBlock;
        if (clickItemBlock != null)
            return clickItemBlock.invoke(item, getPanel().getIsAltClick());
        else
            return false;
    }

    @Override
	public boolean handleStartDrag(CalendarItem dragItem, double touchX, double touchY,  double touchOffsetX, double touchOffsetY, boolean isAltClick) {
        if (getDragManager() == null)
            return false;

        // Touch coordinates are truncated to int and translated from the panel into this control's
        // space; the touch offsets are passed on unchanged.
        CPPoint point = getPanel().translatePoint(new CPPoint( (int)touchX, (int)touchY ), this);
        return getDragManager().dragStart(dragItem, point.x, point.y, touchOffsetX, touchOffsetY, isAltClick);
    }
    
    @Override
	public void handleDragMove(double touchX, double touchY) {
        if (getDragManager() != null) {
        	CPPoint point = getPanel().translatePoint(new CPPoint( (int)touchX, (int)touchY ), this);
            getDragManager().dragMove(point.x, point.y);
        }
    }

    @Override
	public void handleDragEnd(boolean cancelled) {
        if (getDragManager() != null) {
            getDragManager().dragEnd(cancelled);
        }
    }
    // ----------------------- Tooltip Support -----------------------
    @Override
	public void hideToolTip() {
        // Hides whichever tooltip the panel is showing, with false passed as the panel's flag.
        getPanel().hideToolTip(false);
    }

	private Func__2<CalendarItem, CPViewBase> _createToolTipBlock;
	
    /**
     * The block builds the tooltip content for an item; when it returns null, no tooltip is shown.
     */
    public void registerCreateTooltipBlock (Func__2<CalendarItem, CPViewBase> createToolTipBlock)
    {
        _createToolTipBlock = createToolTipBlock;
    }

    @Override
	public void showItemToolTip(CalendarItem ci, XPlatTickRange viewRange, XPlatRect rect, boolean fromSingleTimelineBar) {

        Func__2<CalendarItem, CPViewBase> createTooltipBlock = _createToolTipBlock;
        if (createTooltipBlock != null)
        {
            CPViewBase viewToShow = createTooltipBlock.invoke(ci);
            if (viewToShow != null)
                onShowItemToolTip(ci, viewRange, rect, fromSingleTimelineBar, viewToShow);
        }
	}
    
    private void onShowItemToolTip(CalendarItem ci, XPlatTickRange viewRange, XPlatRect rect, boolean fromSingleTimelineBar, CPViewBase viewToShow) {
        // On the first call the stored id is null, so the result depends on how the popup manager
        // treats a null id.
        if (CPPopupManager.manager(getContextId()).isPopupOpen(_currentItemTooltipId))
        {
            if (GanttStringUtilities.areSame(_currentItemTooltipKey, ci.getKey()))
            {
                // If the same item is requested again with a view range that overlaps the stored
                // one, the open tooltip is kept and nothing is redrawn. Any other request closes
                // it and opens a new one.
                if (viewRange.intersectsWithExclusive(_currentItemTooltipViewRange))
                {
                    return;
                }
            }

            getPanel().hideToolTip(false);
        }

        // Anchors the popup to the item's rectangle and lets the panel choose the side with AUTO.
        String popId = getPanel().showPopup(viewToShow, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), CPPopupPosition.AUTO, fromSingleTimelineBar, false);
        _currentItemTooltipId = popId;
        // The id is stored even when it is empty, but key and range are recorded, and the close
        // handler subscribed, only when a popup actually opened.
        if (!CPStringUtility.isNullOrEmpty(popId))
        {
            _currentItemTooltipKey = ci.getKey();
            _currentItemTooltipViewRange = viewRange;

            CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(_currentItemTooltipId, new ExecutionBlock() {@Override public void invoke() { 
                    // Clearing the state on close makes the next showItemToolTip open a fresh
                    // popup instead of reusing a stale one.
                    _currentItemTooltipId = null;
                    _currentItemTooltipKey = null;
                    _currentItemTooltipViewRange = null;
                    clearCurrentToolTipObject(); }} );
        }
    }

    private void refreshItemToolTipPosition() {
        if (!CPPopupManager.manager(getContextId()).isPopupOpen(_currentItemTooltipId))
        {
            return;
        }

        // Recomputes the rectangle from the stored key and range, because the item may have moved
        // since the tooltip opened.
        XPlatRect rect = getCalendarItemListView().getRectForItem(_currentItemTooltipKey, _currentItemTooltipViewRange);
        getPanel().refreshToolTipPosition(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

}
