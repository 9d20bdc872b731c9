/*
 * Builds a themed gantt chart view that shows tasks on a timeline and handles what the user does
 * with it: dragging bars to move or resize a task's dates, dragging from bar handles to create
 * dependencies, clicking bars or empty cells, and hovering to show tooltips. createTimescaleView
 * installs a SPEvoTasksTimelineItemManager on the chart and hands the chart a reference to this
 * object, and the private getItemManager later reads that manager back by cast. Drag handling is
 * centred in onBarDragInfoChanged, which branches on the bar drag info's state: STARTED sets date
 * limits or dependency rules, IN_PROGRESS snaps dates to whole days and updates a tooltip, and
 * ENDED writes dates or a new dependency to the task through EMTaskManager. Popup ids kept in
 * fields record which tooltip or task card is open, and close subscriptions reset them to null.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import com.lorvotor.mobile.controls.Func__3;

/**
 * Timescale view that also serves as the chart's IXPlatExternalGantt; its fields hold the drag
 * tooltip, the task provider key and the ids of popups it has opened.
 */
public class SPEvoTasksTimelineChartView extends CPTimescaleView implements IXPlatExternalGantt{
    /**
     Creates the default gantt chart view for displaying gantt chart textual data.
     */
    public TimescaleView createTimescaleView() {
    	// All brushes, fonts and sizes below are read from the theme once, at creation, and stored
    	// on this chart view.
    	GanttChartViewBase chartView = new GanttChartViewBase();
        CPTheme theme = ThemeManager.theme();
        CPButtonLayoutGuide guide = theme.resolveButtonGuide(CPTheme.buttonGuideStyleSmall);

        // Bar properties
        chartView.setBarTextStyle(
        		XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeSecondary(), theme.getDrawingRegularFont()));
        chartView.setBarTextColor(XPlatformUtility.createBrush(theme.getForegroundColor()));
        // Weekend columns reuse the theme's hover interaction colour as their background.
        chartView.setWeekendBackground(XPlatformUtility.createBrush(theme.getDefaultInteractionColorSet().getHover()));

        // Empty row properties
        chartView.setEmptyRowTextStyle(
        		XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeSecondary(), theme.getDrawingRegularFont()));
        chartView.setEmptyRowTextColor(XPlatformUtility.getForegroundDisabledBrush());
        // Transparent fill, so a hovered empty cell shows only its accent border drawn at 0.6
        // opacity.
        chartView.setEmptyCellHoverBackground(XPlatformUtility.createBrush(new CPThemeColor(ColorUtility.getTransparentColor())));
        chartView.setEmptyCellHoverBorder(XPlatformUtility.createBrush(theme.getAccentColor(), 0.6d));

        // Header properties
        chartView.setHeaderBackground(XPlatformUtility.getMainBackgroundBrush());
        chartView.setHeaderTextColor(XPlatformUtility.getForegroundBrush());
        chartView.setCurrentDateHeaderTextColor(XPlatformUtility.createBrush(theme.getAccentColor()));
        chartView.setWeekendHeaderTextColor(XPlatformUtility.getForegroundDisabledBrush());

        chartView.setHeaderSeparator(XPlatformUtility.createBrush(theme.getForegroundColor(), theme.getDividerOpacity()));
        chartView.setRowSeparator(XPlatformUtility.createBrush(theme.getForegroundColor(), 0.1d));


        // Out of View indicator properties
        chartView.setOutOfViewIndicatorSize(guide.getSize());
        chartView.setOutOfViewIndicatorColor(XPlatformUtility.createBrush(theme.getForegroundColor(), 0.6d));
        chartView.setOutOfViewIndicatorHoverColor(XPlatformUtility.getForegroundBrush());
        chartView.setOutOfViewIndicatorHoverBackground(XPlatformUtility.createBrush(theme.getDefaultInteractionColorSet().getHover()));
        // Padding centres the icon in the guide's square, e.g. a guide size of 32 with an icon
        // size of 20 gives (32 - 20) / 2 = 6 on each side.
        chartView.setOutOfViewIndicatorPadding((guide.getSize() - guide.getIconSize()) / 2);

        // Dependency line properties
        chartView.setDependencyTextStyle(XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeSecondary(), theme.getDrawingRegularFont()));
        chartView.setDependencyTextColor(XPlatformUtility.getForegroundDisabledBrush());
        chartView.setDependencyLineColor(XPlatformUtility.getForegroundDisabledBrush());
        chartView.setDependencyLineHoverColor(XPlatformUtility.createBrush(theme.getForegroundColor(), theme.getRestOpacity()));

        chartView.setDependencyTextBackground(XPlatformUtility.getMainBackgroundBrush());
        chartView.setDependencyTextHoverBackground(XPlatformUtility.getMainBackgroundBrush());
        // Reads back the line hover brush set a few lines above, so this call must stay after
        // setDependencyLineHoverColor.
        chartView.setDependencyTextHoverColor(chartView.getDependencyLineHoverColor());

        // Drag icon properties
        chartView.setDragIconHoverColor(XPlatformUtility.createBrush(new CPThemeColor(ColorUtility.createColor(255, 255, 255, 255))));
        // The rest and hover drag icon colours are built from the same components, except the
        // first.
        chartView.setDragIconColor(XPlatformUtility.createBrush(new CPThemeColor(ColorUtility.createColor(153, 255, 255, 255))));
        chartView.setDragIconSize(NativeUIUtility.utility().densify(16));

        // Auto-scroll properties
        chartView.setAutoScrollInterval((int) (theme.getAutoScrollTimerDuration() * 1000.0d));
        chartView.setAutoScrollOffset(theme.getAutScrollStepSize() * 2.0d);
        chartView.setAutoScrollThreshold(theme.getAutoScrollHitThreshold());
        
        // The model controller asks this delegate whether one model layer may be reused for
        // another; the anonymous class simply forwards to the private canRecycleModel below.
        chartView.getModelController().canRecycleModel = new Func__3<IXPlatModelLayer, IXPlatModelLayer, Boolean>() {
			@Override
			public Boolean invoke(IXPlatModelLayer p0, IXPlatModelLayer p1) {
				return SPEvoTasksTimelineChartView.this.canRecycleModel(p0, p1);
			}
		};

        // Sizes and offsets
        chartView.setMinBarExtent(NativeUIUtility.utility().densify(3));
        chartView.setDependencyArrowWidth(NativeUIUtility.utility().densify(4));
        chartView.setDependencyArrowHeight(NativeUIUtility.utility().densify(6));
        chartView.setDependencyHandleWidth(NativeUIUtility.utility().densify(8));
        chartView.setDependencyHandleHeight(NativeUIUtility.utility().densify(11));
        chartView.setDependencyHandleOffset(NativeUIUtility.utility().densify(7));
        chartView.setMinHandleExtent(NativeUIUtility.utility().densify(16));

        // Item manager
        chartView.setItemManager(new SPEvoTasksTimelineItemManager(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDatesAssigned)));

        // Date format & part settings
        chartView.setDateFormatInfo(new SPEvoTimelineDateFormatInfo());
        chartView.setDatePartProvider(new SPEvoTimelineDatePartProvider());

        // Passes this object to the chart through the IXPlatExternalGantt interface that this
        // class implements.
        chartView.setExternalGantt(this);

        return chartView;
                }
    
    /**
     * Allows reuse only when both layers agree on being drawing layers, e.g. two
     * "DependencyLineLayer" layers give true, while a drawing layer and a non-drawing one give
     * false. Both layer names must be non-null, because isDrawingLayer calls equals on them.
     */
    private boolean canRecycleModel(IXPlatModelLayer oldLayer, IXPlatModelLayer newLayer) {
        return this.isDrawingLayer(oldLayer.getName()) == this.isDrawingLayer(newLayer.getName());
                }
    
    // Protected and Public API
    
    /**
     Gets the gantt chart view used as the timescale view.
     */
    public GanttChartViewBase getChartView()
    {
        // The cast matches the GanttChartViewBase created in createTimescaleView.
        return (GanttChartViewBase)this.getTimescaleView();
    }

    // Members
    private SPEvoTasksTimelineResizeTooltip _dragToolTip;
    /**
     * Key resolved through EMLinkedDocumentProvider on each getTaskProvider call; it stays null
     * until setTaskProviderKey is called.
     */
    private String _taskProviderKey;

    // Grid view
    /**
     * Gets or sets the grid view to use with the timeline chart.
     */
    public CPGridView setGridView(CPGridView value) {
        this.getItemManager().setGridView(value);
        return value;
    }
    public CPGridView getGridView() {
        return this.getItemManager().getGridView();
    }

    /**
     * Gets or sets a value indicating whether the task names are displayed.
     */
    public boolean setIsTaskNameDisplayed(boolean value) {
        // This flag is likewise stored only in the item manager.
        this.getItemManager().setIsTaskNameDisplayed(value);
        return value;
    }
    public boolean getIsTaskNameDisplayed() {
        return this.getItemManager().getIsTaskNameDisplayed();
    }

    private SPEvoTasksTimelineItemManager getItemManager()
    {
        // Works only after createTimescaleView has installed a SPEvoTasksTimelineItemManager.
        return ((SPEvoTasksTimelineItemManager)this.getChartView().getItemManager());
    }

    /**
     * Gets the task provider referenced by this chart.
     */
    public SPEvoTasksProvider getTaskProvider()
    {
        // The key is resolved on every call, so a changed key takes effect at once; the result is
        // cast to SPEvoTasksProvider.
        return (SPEvoTasksProvider)EMLinkedDocumentProvider.resolveProvider(_taskProviderKey);
    }

    /**
     * Gets or sets the key to the task provider that this timeline resource displays.
     */
    public String setTaskProviderKey(String value) {
        this._taskProviderKey = value;
        return value;
    }
    public String getTaskProviderKey() {
        return this._taskProviderKey;
    }

    /**
     * Converts the drag start from UTC to local time, drops the time of day and rounds at noon: a
     * local 13:00 on the 9th becomes the 10th, while 11:59 stays on the 9th. With asUtc, the local
     * date is passed through createUtcDateUsingLocalTime and the CPDateTime is flagged as UTC.
     */
    private CPDateTime getDragBarStartDate(boolean asUtc)
    {
        Calendar localDate = GanttDateUtilities.convertUtcToLocal(this.getChartView().getBarDragInfo().getStart());
        Calendar date = GanttDateUtilities.getLocalDateWithoutTime(localDate);
        // Round to the nearest day.
        if (NativeDateUtility.getHourForDate(localDate, false) >= 12){
            date = GanttDateUtilities.addLocalDays(date, 1);
	}

        if (asUtc)
        {
            date = GanttDateUtilities.createUtcDateUsingLocalTime(date);
            return CPDateTime.createFromDateTime(date, true, false);
        }

        return CPDateTime.createFromDateTime(date, false, false);
    }

    /**
     * Rounds the drag end to the nearest local day the same way as the start; minusOneDay then
     * moves it back one day. Task due dates and the displayed range use that adjusted end, while
     * the duration text uses the end without it.
     */
    private CPDateTime getDragBarEndDate(boolean asUtc, boolean minusOneDay)
    {
        Calendar localDate = GanttDateUtilities.convertUtcToLocal(this.getChartView().getBarDragInfo().getEnd());
        Calendar date = GanttDateUtilities.getLocalDateWithoutTime(localDate);
        // Round to the nearest day.
        if (NativeDateUtility.getHourForDate(localDate, false)>= 12){
            date = GanttDateUtilities.addLocalDays(date, 1);
	}

        if (minusOneDay)
	{
            date = GanttDateUtilities.addLocalDays(date, -1);
	}

        if (asUtc)
        {
            date = GanttDateUtilities.createUtcDateUsingLocalTime(date);
            return CPDateTime.createFromDateTime(date, true, false);
        }

        return CPDateTime.createFromDateTime(date, false, false);
    }

    /**
     * Shows one date when the start and the adjusted end fall on the same local day, otherwise
     * "start - end". For example, a drag from the 9th to the 10th at midnight ends on the 9th
     * after minusOneDay, so only the 9th is shown; a drag from the 9th to the 12th shows the 9th
     * to the 11th.
     */
    private String getBarDragText()
    {
        CPDateTime start = this.getDragBarStartDate(false);
        CPDateTime end = this.getDragBarEndDate(false, true);

        String formatted = start.getShortMonthAndDateString();
        if (!GanttDateUtilities.areLocalDatesEqual(start.getRawDate(), end.getRawDate()))
        {
            formatted = formatted + " - " + end.getShortMonthAndDateString();
        }
        return formatted;
    }

    /**
     * Returns null while a bar is being moved, so the tooltip then carries only the date text. For
     * resizes it counts the days between the rounded start and the unadjusted rounded end, e.g.
     * the 9th to the 12th gives 3.0 and the xDays text with {0} replaced by that number, while
     * exactly 1.0 uses the oneDay text.
     */
    private String getBarDragDurationText()
    {
        GanttBarDragInfo dragInfo = this.getChartView().getBarDragInfo();
        if (dragInfo != null && dragInfo.getType() != GanttBarDragType.MOVE_BAR)
        {
            CPDateTime start = this.getDragBarStartDate(false);
            CPDateTime end = this.getDragBarEndDate(false, false);

            Calendar startDate = GanttDateUtilities.createUtcDateUsingLocalTime(start.getRawDate());
            Calendar endDate = GanttDateUtilities.createUtcDateUsingLocalTime(end.getRawDate());
            long startDateTicks = GanttDateUtilities.ticksFromUtcDate(startDate);
            long endDateTicks = GanttDateUtilities.ticksFromUtcDate(endDate);
            long diff = endDateTicks - startDateTicks;
            double numDays = GanttDateUtilities.getTotalDays(diff);
            if (numDays == 1.0d)
            {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.oneDay);
            }
            else
            {
                return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.xDays), "{0}", NativeStringUtility.convertNumberToString(numDays));
            }
        }

        return null;
    }

    /**
     Determines whether the specified layer is a drawing layer.
     @param layerId The id of the layer
     @return true if the layer is a drawing layer, false otherwise.
     */
    public boolean isDrawingLayer(String layerId)
    {
        // Adds the dependency line layer to the layers the base class already treats as drawing
        // layers.
        if (layerId.equals("DependencyLineLayer"))
	{
            return true;
	}

        return super.isDrawingLayer(layerId);
    }

    /**
     * The flag from the drag info is negated here. A drag that started from a start handle sets
     * that flag to false in the STARTED branch, so barIsPredecessor becomes true: the other task's
     * id comes from the target's predecessor row key and is added with addPredecessor. The name
     * and completion state are copied only when EMTaskManager finds that task; otherwise only the
     * identifier is set.
     */
    private void addDragDependency(final EMTask currentTask, GanttBarDragInfo dragInfo)
    {
        boolean barIsPredecessor = !dragInfo.getBarIsPredecessor();
        GanttDependencyItem targetDependency = dragInfo.getTargetDependency();
        EMTaskDependency newDependency = new EMTaskDependency();
        newDependency.setIdentifier(SPEvoTasksTimelineItemManager.getTaskIdFromRowKey(barIsPredecessor ? targetDependency.getPredecessorRowKey() : targetDependency.getSuccessorRowKey()));

        EMTask dependentTask = EMTaskManager.getTask(newDependency.getIdentifier());
        if (dependentTask != null)
        {
            newDependency.setName(dependentTask.getName());
            newDependency.setIsComplete(dependentTask.getIsComplete());
        }

        if (barIsPredecessor)
	{
            currentTask.addPredecessor(newDependency);
	}
        else
	{
            currentTask.addSuccessor(newDependency);
	}
    }

    /**
     * Runs as the callback of an asynchronous validation. A null result, or one with no errors,
     * counts as valid and changes nothing.
     */
    private void setTargetDependencyDragState(final EMValidationResult result, final GanttBarDragInfo dragInfo, final GanttDependencyItem tempDependency)
    {
        boolean invalid = false;
        if (result != null && (result.getErrors() != null && result.getErrors().size() > 0))
	{
            invalid = true;
	}

        // The error colour is applied only if the drag is still in progress and its target is
        // still the same object that was validated, so a late result cannot mark a target the user
        // has since left.
        if (invalid && dragInfo.getState() == GanttBarDragState.IN_PROGRESS && dragInfo.getTargetDependency() == tempDependency)
        {
            tempDependency.setBrush(XPlatformUtility.createCachedBrush("Error", ThemeManager.theme().getErrorColor()));
            this.getChartView().refresh();
        }

    }

    /**
     * Reads the chart's current bar drag info and acts on its STARTED, IN_PROGRESS or ENDED state;
     * the limits set at STARTED are used as clamps during IN_PROGRESS.
     */
    public void onBarDragInfoChanged()
    {
        final GanttBarDragInfo dragInfo = this.getChartView().getBarDragInfo();

        if (dragInfo.getState() == GanttBarDragState.ENDED)
        {
            // An open gantt bar popup is left in place; otherwise the panel tooltip, such as the
            // drag tooltip, is hidden.
            if (!this.getIsGanttBarPopupDisplayed())
            {
                this.getPanel().hideToolTip(false);
            }

            // Cleared so the next drag builds a new tooltip in the IN_PROGRESS branch.
            _dragToolTip = null;

            final EMTask currentTask = this.getTaskForBar(dragInfo.getBar());
            if (currentTask != null)
            {
                if (dragInfo.getIsCreateDependencyDrag())
                {
                    // A dependency drag dropped without a target changes nothing. The task id is
                    // copied into a final local so the update callback can refresh the task by id.
                    if (dragInfo.getTargetDependency() != null)
                    {
                        this.addDragDependency(currentTask, dragInfo);

                        final String taskId = currentTask.getIdentifier();
                        EMTaskManager.updateTask(currentTask, null, new CloudErrorBlock() { public void invoke(CloudError error) {
                            EMTaskManager.refreshTask(taskId);
                        }});
                    }
                }
                else
                {
                    // Whether each date was set is captured before the switch, because the switch
                    // overwrites them.
                    boolean currentDateSet = currentTask.getStartDate() != null;
                    boolean dueDateSet = currentTask.getDueDate() != null;

                    switch (dragInfo.getType())
                    {
                        case MOVE_BAR:
                            // A move only shifts dates that already exist, so a task with just a
                            // due date still has no start afterwards.
                            if (currentDateSet)
			    {
                                currentTask.setStartDate(this.getDragBarStartDate(true));
			    }
                            if (dueDateSet)
			    {
                                currentTask.setDueDate(this.getDragBarEndDate(true, true));
			    }
                            break;

                        case RESIZE_START:
                            // Resizing the start of a task with no due date also fills the due
                            // date from the bar's end, so the task ends up with both dates.
                            if (!dueDateSet)
			    {
                                currentTask.setDueDate(this.getDragBarEndDate(true, true));
			    }
                            currentTask.setStartDate(this.getDragBarStartDate(true));
                            break;

                        case RESIZE_END:
                            // Mirrors RESIZE_START: a task with no start date gets one from the
                            // bar's start.
                            if (!currentDateSet)
			    {
                                currentTask.setStartDate(this.getDragBarStartDate(true));
			    }
                            currentTask.setDueDate(this.getDragBarEndDate(true, true));
                            break;

                        default:
                            break;
                    }

                    // The bar keeps the dates it was dropped at before the layout is invalidated
                    // and the task is saved with no callbacks.
                    dragInfo.getBar().setStart(dragInfo.getStart());
                    dragInfo.getBar().setEnd(dragInfo.getEnd());
                    this.getItemManager().invalidateLayoutHelper();

                    EMTaskManager.updateTask(currentTask, null, null);
                }
            }

        }
        else if (dragInfo.getState() == GanttBarDragState.IN_PROGRESS)
        {
            if (dragInfo.getIsCreateDependencyDrag())
            {
                // Validation runs only when the target has just changed. A clone receives the
                // tentative dependency, so the real task is not altered before the drop.
                if (dragInfo.getHasTargetDependencyChanged() && dragInfo.getTargetDependency() != null)
                {
                	EMTask currentTask = this.getTaskForBar(dragInfo.getBar());
                    if (currentTask != null)
                    {
                        EMTask cloned = (EMTask)currentTask.cloneObject(false) ;
                        
                        this.addDragDependency(cloned, dragInfo);
                        final GanttDependencyItem tempDependency = dragInfo.getTargetDependency();
                        EMTaskManager.manager().validateDocument(cloned, new ObjectBlock() {

							public void invoke(Object result) {
								setTargetDependencyDragState((EMValidationResult)result, dragInfo, tempDependency);
								
							}
                        }, null);
                    }
                }

                // The chart is redrawn on every in-progress event of a dependency drag, whether or
                // not the target changed.
                this.getChartView().refresh();
            }
            else if (dragInfo.getHasPointerDateChanged())
            {
                if (_dragToolTip == null)
                {
                    // First date change of a drag: any open tooltip is hidden, and the drag
                    // tooltip is shown above the drag rect, grown by the offset at the top and
                    // bottom.
                    this.getPanel().hideToolTip(false);
                    XPlatRect dragRect = this.getChartView().getDragRect();
                    int offset = NativeUIUtility.utility().densify(2);

                    _dragToolTip = new SPEvoTasksTimelineResizeTooltip();
                    _dragToolTip.setText(this.getBarDragDurationText(), this.getBarDragText());
                    _dragToolTip.calculateSizeToFit();

                    this.getPanel().showPopup(_dragToolTip,
                                              dragRect.getX(),
                                              dragRect.getY() - offset,
                                              dragRect.getWidth(),
                                              dragRect.getHeight() + (offset * 2),
                                              CPPopupPosition.ABOVE,
                                              false,
                                              true);
                }

                boolean toolTipUpdated = false;
                // The pointer date is rounded to the nearest local day like the bar dates, then
                // converted back to UTC so it can be compared with the UTC drag start and end.
                Calendar localPointerDate = GanttDateUtilities.convertUtcToLocal(dragInfo.getPointerDate());
                Calendar pointerDate = GanttDateUtilities.getLocalDateWithoutTime(localPointerDate);
                // Round to the nearest day.
                if (NativeDateUtility.getHourForDate(localPointerDate, false) >= 12){
                    pointerDate = GanttDateUtilities.addLocalDays(pointerDate, 1);
			}

                pointerDate = GanttDateUtilities.convertLocalToUtc(pointerDate);
                switch (dragInfo.getType())
                {
                    case MOVE_BAR:
                        // Nothing changes when the rounded pointer is already the bar's start.
                        if (GanttDateUtilities.areUtcDatesEqual(dragInfo.getStart(), pointerDate))
                        {
                            break;
                        }

                        Calendar start = GanttDateUtilities.convertUtcToLocal(dragInfo.getStart());
                        Calendar end = GanttDateUtilities.convertUtcToLocal(dragInfo.getEnd());

                        start = GanttDateUtilities.createUtcDateUsingLocalTime(start);
                        end = GanttDateUtilities.createUtcDateUsingLocalTime(end);

                        Calendar adjustedStart = pointerDate;
                        Calendar fullStart = GanttDateUtilities.convertUtcToLocal(pointerDate);
						// The bar's length is taken in whole days (truncated by the int cast) and
						// added to the pointer's local day. For example, a bar from the 9th to the
						// 12th is 3 days long, so a pointer rounded to the 15th moves it to the
						// 15th to the 18th.
						Calendar actualEnd = GanttDateUtilities.addLocalDays(fullStart, (int) GanttDateUtilities.getTotalDays(GanttDateUtilities.ticksFromUtcDate(end)-GanttDateUtilities.ticksFromUtcDate(start)));
                        
						long startTicks = GanttDateUtilities.ticksFromUtcDate(start);
                        long endTicks = GanttDateUtilities.ticksFromUtcDate(end);
                        long currentOffset = endTicks-startTicks;
                        
                        startTicks =  GanttDateUtilities.ticksFromUtcDate(dragInfo.getStart());
                        endTicks =  GanttDateUtilities.ticksFromUtcDate(dragInfo.getEnd());

                        Calendar diff = GanttDateUtilities.convertLocalToUtc(actualEnd);
                        
                        double days = GanttDateUtilities.getTotalDays(currentOffset);

                        // The start becomes the pointer day, and the end becomes actualEnd
                        // converted back to UTC (held in diff).
                        dragInfo.setStart(adjustedStart);
                        dragInfo.setEnd(diff);
                        this.getChartView().refresh();
                        toolTipUpdated = true;
                    break;

                    case RESIZE_START:
                        // The pointer is clamped to maxStart, which was set at STARTED to one day
                        // before the end. For example, with an end of the 12th, a pointer on the
                        // 13th gives a start of the 11th, so the bar keeps at least one day.
                        if (GanttDateUtilities.compareUtcDates(pointerDate, dragInfo.getMaxStart()) > 0)
			{
                            pointerDate = dragInfo.getMaxStart();
			}

                        if (!GanttDateUtilities.areUtcDatesEqual(pointerDate, dragInfo.getStart()))
                        {
                            dragInfo.setStart(pointerDate);
                            this.getChartView().refresh();
                            toolTipUpdated = true;
                        }
                        break;

                    case RESIZE_END:
                        // The pointer is clamped to minEnd, one day after the start, so an end
                        // dragged before the start still leaves a one-day bar.
                        if (GanttDateUtilities.compareUtcDates(pointerDate, dragInfo.getMinEnd()) < 0)
			{
                            pointerDate = dragInfo.getMinEnd();
			}

                        if (!GanttDateUtilities.areUtcDatesEqual(pointerDate, dragInfo.getEnd()))
                        {
                            dragInfo.setEnd(pointerDate);
                            this.getChartView().refresh();
                            toolTipUpdated = true;
                        }
                        break;

                    default:
                        break;
                }

                // The text and position are refreshed only when a date actually changed in the
                // switch above.
                if (_dragToolTip != null && toolTipUpdated)
                {
                    int offset = NativeUIUtility.utility().densify(2);
                    _dragToolTip.setText(this.getBarDragDurationText(), this.getBarDragText());
                    _dragToolTip.calculateSizeToFit();

                    XPlatRect dragRect = this.getChartView().getDragRect();
                    this.getPanel().refreshToolTipPosition(dragRect.getX(),
                            dragRect.getY() - offset,
                            dragRect.getWidth(),
                            dragRect.getHeight() + (offset * 2));
                }
            }
        }
        else if (dragInfo.getState() == GanttBarDragState.STARTED)
        {
            if (dragInfo.getIsCreateDependencyDrag())
            {
                // For a dependency drag, the item manager supplies a map from row key to value for
                // bars that cannot be valid targets, and their grab handles on the side opposite
                // the dragged handle are suppressed.
                EMTask currentTask = this.getTaskForBar(dragInfo.getBar());

                boolean isStartDrag = dragInfo.getType() == GanttBarDragType.ADD_START_DEPENDENCY;
                HashMap<String, String> invalidRealIds = this.getItemManager().getInvalidDependencyKeys(currentTask, isStartDrag);

                ArrayList<String> invalidRowKeys = NativeDictionaryUtility.getKeys(invalidRealIds);
                for (int i = 0; i < invalidRowKeys.size(); i++)
                {
                    String currentBarKey = invalidRowKeys.get(i);
                    dragInfo.suppressGrabHandle(!isStartDrag, currentBarKey, invalidRealIds.get(currentBarKey));
                }

                // A drag from the start handle may end on another bar's finish; a drag from the
                // end handle may end on another bar's start. The predecessor flag set here is
                // negated later in addDragDependency.
                if (isStartDrag)
                {
                    dragInfo.setCanDragToFinish(true);
                    dragInfo.setBarIsPredecessor(false);
                }
                else
                {
                    dragInfo.setCanDragToStart(true);
                    dragInfo.setBarIsPredecessor(true);
                }
            }
            else
            {
                // Determine where the bar should end/start at.
                Calendar start = GanttDateUtilities.convertUtcToLocal(dragInfo.getStart());
                // The limits are one local day inside the current bar, e.g. a bar from the 9th to
                // the 12th gives a minEnd of the 10th and a maxStart of the 11th, both stored in
                // UTC.
                Calendar end = GanttDateUtilities.convertUtcToLocal(dragInfo.getEnd());

                end = GanttDateUtilities.addLocalDays(end, -1);
                start = GanttDateUtilities.addLocalDays(start, 1);

                dragInfo.setMaxStart(GanttDateUtilities.convertLocalToUtc(end));
                dragInfo.setMinEnd(GanttDateUtilities.convertLocalToUtc(start));
            }
        }
    }

    /**
     * Id returned by showPopup for the gantt bar tooltip; it is cleared when that popup closes.
     */
    private String _currentGanttBarToolTipId;
    /**
     * Bar the open tooltip belongs to; it lets showGanttBarToolTipImpl skip re-showing it and lets
     * refreshGanttBarToolTipPosition re-place it.
     */
    private GanttBarItem _currentGanttBarForToolTip;
    /**
     * Id of the open task card; while that popup is open, showTaskCard opens no second card.
     */
    private String _taskCardPopupId;
    /**
     * Id of the out-of-view dependency list, used as the parent when a task is opened from that
     * list.
     */
    private String _outOfViewPopupId;

    /**
     * True only when an id is held and the popup manager still reports that popup as open.
     */
    private boolean getIsGanttBarPopupDisplayed()
    {
        if (CPStringUtility.isNullOrEmpty(_currentGanttBarToolTipId))
        {
            return false;
        }

        return CPPopupManager.isPopupOpen(_currentGanttBarToolTipId);
    }

    /**
     * Returns false when the bar has no row, has no task, or ctrl is held. A section row toggles
     * its section, and a task row opens the task card when a provider resolves. True is returned
     * even when no card is opened because no provider resolves.
     */
    public boolean clickGanttBar(GanttBarItem bar, boolean ctrl)
    {
        GanttRowItem row = this.getItemManager().getRowForBar(bar);
        if (row == null)
        {
            return false;
        }

        int sectionIndex = SPEvoTasksTimelineItemManager.getSectionIndex(row);
        if (sectionIndex >= 0)
        {
            // If the row represents a section, then we want to collapse/expand it.
            boolean expanded = this.getGridView().getDataSource().isSectionCollapsed(sectionIndex);
            CPGridViewItemExpandableCell sectionHeaderRow = (CPGridViewItemExpandableCell)this.getGridView().cellAtPath(new CPCellPath(CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX(), sectionIndex, 0));
            if (sectionHeaderRow != null)
	    {
                sectionHeaderRow.updateExpansionStateQuietly(expanded, true);
	    }
            this.getGridView().getDataSource().updateSectionExpandedState(sectionIndex, expanded);

            // Update the expanded state for the section row.
            this.getGridView().expandCollapseSection(sectionIndex, expanded, true, -1, null);
	}
        else
	{
            // If the row represents a task, then we want to show the task card.
            EMTask task = this.getTaskForBar(bar);
            if (task == null)
            {
                return false;
            }

            if (ctrl)
	    {
                return false;
	    }

            SPEvoTasksProvider provider = this.getTaskProvider();
            if (task != null && provider != null)
	    {
                this.showTaskCard(task, provider, null);
	    }
        }

        return true;
    }

    /**
     Called when the user clicks a cell.
     */
    public boolean clickGanttCell(GanttCell cell, boolean ctrl)
    {
        // Looks up the task from the cell's row; a row with no known task returns false.
        final EMTask task = EMTaskManager.getTask(SPEvoTasksTimelineItemManager.getTaskIdFromRow(cell.getRow()));
        if (task == null)
        {
            return false;
        }

        // At DAYS zoom, a click sets the due date straight to the cell's start and saves it, with
        // no picker.
        if (this.getZoomLevel() == SPEvoTimelineZoomLevel.DAYS)
        {
            task.setDueDate(CPDateTime.createFromDateTime(cell.getStart(), false, true));
            EMTaskManager.updateTask(task, null, null);
        }
        else
        {
            // At other zoom levels, a placeholder view sized to the cell anchors the date range
            // picker. Opening calls onPopupOpening and measureView with 1.0, and the close
            // callback reverses them with 0.0 and onPopupClosed.
            this.getPanel().onPopupOpening();

            final CPView popupView = this.getPanel().getPopupPlaceholder();
            final XPlatRect cellRect = this.getChartView().getCellRect(cell);
            popupView.setBackgroundColor(XPlatformUtility.getNativeColor(this.getChartView().getEmptyCellHoverBackground()));
            popupView.setBorderColor(XPlatformUtility.getNativeColor(this.getChartView().getEmptyCellHoverBorder()));
            popupView.setBorderWidth(ThemeManager.theme().getBorderWidth1());
            this.getPanel().measureView(popupView, (int)cellRect.getX(), (int)cellRect.getY(), (int)cellRect.getWidth(), (int)cellRect.getHeight(), 1.0d);
            
            // The preset due date is the day before the cell's end, e.g. a cell ending on the 16th
            // proposes the 15th.
            CPDateTime dueDate = CPDateTime.createFromDateTime(GanttDateUtilities.addLocalDays(cell.getEnd(), -1), false, false);

            CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(SPEvoTasksPopupManager.showDateRangePicker(
            		popupView, 
            		popupView, 
            		task.getStartDate(), 
            		dueDate, 
            		CPPopupPosition.AUTO, 
            		new DoubleCPDateTimeBlock() {
						public void invoke(CPDateTime param1, CPDateTime param2) {
		                    // Both chosen dates replace the task's dates before a single save.
		                    task.setStartDate(param1);
		                    task.setDueDate(param2);
		                    EMTaskManager.updateTask(task, null, null);

							
						}}), new ExecutionBlock() {
							public void invoke() {
		                        SPEvoTasksTimelineChartView.this.getPanel().measureView(popupView, (int)cellRect.getX(), (int)cellRect.getY(), (int)cellRect.getWidth(), (int)cellRect.getHeight(), 0.0d);
		                        SPEvoTasksTimelineChartView.this.getPanel().onPopupClosed();
		                        
							}});
        }

        return true;
    }

    /**
     * Returns null for a bar without a row, for a section row, for a row without a task id, and
     * when EMTaskManager has no task with that id.
     */
    private EMTask getTaskForBar(GanttBarItem bar)
    {
        GanttRowItem row = this.getItemManager().getRowForBar(bar);
        if (row == null)
        {
            return null;
        }

        if (SPEvoTasksTimelineItemManager.getSectionIndex(row) >= 0)
        {
            return null;
        }

        String taskId = SPEvoTasksTimelineItemManager.getTaskIdFromRow(row);
        if (taskId == null)
        {
            return null;
        }
        EMTask task = EMTaskManager.getTask(taskId);
        return task;
    }

    /**
     Determines whether the dependency with the specified id is visible.
     */
    public boolean isDependencyVisible(String dependencyId)
    {
        return this.getChartView().isDependencyVisible(dependencyId);
    }

    private void showTaskCard(EMTask task, final SPEvoTasksProvider provider, String parentPopupId)
    {
        // Only one task card is opened from here at a time; a click while one is open is ignored.
        if (_taskCardPopupId != null && CPPopupManager.isPopupOpen(_taskCardPopupId))
        {
            return;
        }

        new EMTaskPath();
        // The id of the shown card is kept so the check above works, and the close subscription
        // below clears it.
        _taskCardPopupId = SPEvoTaskView.show(parentPopupId, task.getIdentifier());

        CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_taskCardPopupId, new ExecutionBlock() {
			public void invoke() {
				
				// Popup closed, resetting its id to null
				SPEvoTasksTimelineChartView.this._taskCardPopupId = null;
				
			}});
    }

    /**
     Called by the item manager layout logic when a grab handle on a gantt bar is hovered.
     */
    public void showResizeToolTip(boolean anchored, boolean show, XPlatRect bounds)
    {
        String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dragToSetDate);
        CPLabelTooltip tooltip = new CPLabelTooltip(text, null, null);

        int offset = NativeUIUtility.utility().densify(2);
        // The tooltip covers the given bounds grown by the offset at the top and bottom, and is
        // placed above them.
        this.getPanel().showPopup(tooltip, bounds.getX(), bounds.getY() - offset, bounds.getWidth(), bounds.getHeight() + (offset * 2), CPPopupPosition.ABOVE, show, true);
    }

    /**
     Called by the item manager layout logic when a flag rectangle is hovered, if dependencies are enabled.
     */
    public void showCreateDependencyToolTip(boolean waitingOn, boolean anchored, XPlatRect bounds)
    {
        // The text depends on whether the hovered flag is the waiting-on (predecessor) side or the
        // blocking side.
        String text = NativeEMLocalizeUtil.localize(waitingOn ? EMLocalizationKeys.dragToAddWaitingOnDependency : EMLocalizationKeys.dragToAddBlockingDependency);

        CPLabelTooltip tooltip = new CPLabelTooltip(text, null, null);
        int offset = NativeUIUtility.utility().densify(2);
        this.getPanel().showPopup(tooltip, bounds.getX(), bounds.getY() - offset, bounds.getWidth(), bounds.getHeight() + (offset * 2), CPPopupPosition.ABOVE, anchored, true);
    }

    /**
     Called by the item manager layout logic when a out of view indicator is hovered, if dependencies are enabled.
     */
    public void showOutOfViewDependencyToolTip(GanttBarItem bar, boolean waitingOn, boolean anchored, XPlatRect bounds)
    {
        // Hover passes no selection block, so list entries do nothing when chosen, and anchoring
        // comes only from the anchored argument.
        this.showOutOfViewDependencyToolTipImpl(null, bar, waitingOn, anchored, bounds);
    }

    /**
     Called by the item manager layout logic when a out of view indicator is clicked, if dependencies are enabled.
     */
    public void clickOutOfViewDependencyIndicator(final GanttBarItem bar, boolean waitingOn, boolean anchored, XPlatRect bounds)
    {
        this.getChartView().hideCurrentToolTip();
        // The selection block opens the chosen task with _outOfViewPopupId as its parent; it reads
        // that field when invoked, after it has been set below.
        String popupId = this.showOutOfViewDependencyToolTipImpl(new StringBlock() {
			public void invoke(String param1) {
                SPEvoTaskView.show(SPEvoTasksTimelineChartView.this._outOfViewPopupId, param1);
				
			}
		}, bar, waitingOn, anchored, bounds);

        GanttRowItem row = this.getItemManager().getRowForBar(bar);
        // The bar is selected and the popup id recorded only if a popup was shown, no bar is
        // selected already and the bar has a row; closing the popup clears both.
        if (popupId != null && this.getChartView().getSelectedBar() == null && row != null)
        {
            _outOfViewPopupId = popupId;
            this.getChartView().setSelectedBar(new GanttBarKey(row.getRowKey(), bar.getBarKey()));
            CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(popupId, new ExecutionBlock() {

				public void invoke() {
                    
					// Removing the popup, setting its id to null
					SPEvoTasksTimelineChartView.this._outOfViewPopupId = null;
                    SPEvoTasksTimelineChartView.this.getChartView().setSelectedBar(null);
					
				}});
        }
    }

    private String showOutOfViewDependencyToolTipImpl(StringBlock selectionBlock, GanttBarItem bar, boolean waitingOn, boolean anchored, XPlatRect bounds)
    {
        // Determine the task's dependencies out of view
        EMTask task = this.getTaskForBar(bar);
        // The bar must belong to a task row: waitingOn chooses its predecessors, otherwise its
        // successors, and the item manager keeps only those out of view.
        ArrayList<EMTaskDependency> allDependencies = waitingOn ? task.getPredecessors() : task.getSuccessors();
        ArrayList<EMTaskDependency> outOfViewDependencies = this.getItemManager().getOutOfViewDependencies(task.getIdentifier(), bar, allDependencies, waitingOn);

        String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notInView);
        SPEvoTasksDependencyToolTip tooltip = new SPEvoTasksDependencyToolTip(selectionBlock, outOfViewDependencies, null, title);
        int offset = 0;
        // With a zero offset the bounds are used unchanged; the popup is anchored whenever a
        // selection block is given.
        return this.getPanel().showPopup(tooltip, bounds.getX(), bounds.getY() - offset, bounds.getWidth(), bounds.getHeight() + (offset * 2), CPPopupPosition.ABOVE, selectionBlock != null || anchored, true);
    }

    /**
     Called by the item manager layout logic when a gantt bar is hovered, or is being manipulated.
     */
    public void showGanttBarToolTip(GanttBarItem bar, boolean show)
    {
        this.showGanttBarToolTipImpl(bar, show);
    }

    private void showGanttBarToolTipImpl(final GanttBarItem bar, boolean show)
    {
        // The same bar's open tooltip is left as it is; a different bar's tooltip is hidden before
        // the new one is built.
        if (this.getIsGanttBarPopupDisplayed())
        {
            if (_currentGanttBarForToolTip == bar)
            {
                // nothing to do
                return;
            }
            else
            {
                // close tooltip and re-show
                this.getPanel().hideToolTip(false);
            }
        }

        final EMTask task = this.getTaskForBar(bar);
        if (task == null)
        {
            return;
        }

        final SPEvoTasksProvider provider = this.getTaskProvider();
        // The click block exists only when show is set and a provider resolves; it opens the task
        // card with this tooltip's popup id as the parent.
        ObjectBlock clickBlock = (show && provider != null) ? new ObjectBlock() {
            public void invoke(Object param) {
                SPEvoTasksTimelineTooltip tooltip = (SPEvoTasksTimelineTooltip)param;
                String popupId = tooltip.toolTipId;
                SPEvoTasksTimelineChartView.this.showTaskCard(task, provider, popupId);
            }
        } : null;

        SPEvoTasksTimelineTooltip tooltip = new SPEvoTasksTimelineTooltip(CPTheme.itemGuideStyleLarge, clickBlock);
        tooltip.setProviderId(this.getTaskProviderKey(), null);
        tooltip.setData(task.getIdentifier());
        tooltip.calculateSizeToFit();

        XPlatRect bounds = getBarToolTipRect(bar);

        _currentGanttBarToolTipId = this.getPanel().showPopup(tooltip, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), CPPopupPosition.AUTO, show, false);

        // An empty id means no popup was shown, so no state is recorded. Otherwise the id is also
        // stored on the tooltip for the click block, and both fields are cleared on close.
        if (!CPStringUtility.isNullOrEmpty(_currentGanttBarToolTipId))
        {
            _currentGanttBarForToolTip = bar;
            tooltip.toolTipId = _currentGanttBarToolTipId;

            CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_currentGanttBarToolTipId, new ExecutionBlock() {
				public void invoke() {
                    
					SPEvoTasksTimelineChartView.this._currentGanttBarToolTipId = null;
                    SPEvoTasksTimelineChartView.this._currentGanttBarForToolTip = null;
					
				}
			});
        }
    }
    
    private XPlatRect getBarToolTipRect(GanttBarItem bar)
    {
        // Determine the default bounds of the tooltip
        int offset = NativeUIUtility.utility().densify(1);
        // The bar rect is grown by the offset at the top and bottom, and then clamped horizontally
        // to the visible span from getContentOffsetX to that plus getCurrentWidth.
        XPlatRect bounds = this.getChartView().getBarRect(bar);
        double left = bounds.getX();
        double top = bounds.getY() - offset;
        double width = bounds.getWidth();
        double height = bounds.getHeight() + (offset * 2);

        // Clamp between the current viewport so we can position it in view as best we can for the user.
        double right = left + width;

        // With a visible span of 100 to 500: a bar from 50 to 150 gives 100 to 150; a bar from 480
        // to 600 gives 480 to 500; a bar from 20 to 60 (fully left) and a bar from 600 to 700
        // (fully right) both collapse to zero width at the nearest edge.
        if (left < this.getContentOffsetX())
        {
            left = this.getContentOffsetX();
        }

        if (right < left)
        {
            right = left;
        }
        else if (right > this.getContentOffsetX() + this.getCurrentWidth())
        {
            right = this.getContentOffsetX() + this.getCurrentWidth();
            if (left > right)
            {
                left = right;
            }
        }

        return new XPlatRect(left, top, right - left, height);
    }

    private void refreshGanttBarToolTipPosition()
    {
        // Re-places the tooltip only when a bar tooltip is open and its bar is known.
        if (this.getIsGanttBarPopupDisplayed() && _currentGanttBarForToolTip != null)
        {
            XPlatRect bounds = this.getBarToolTipRect(_currentGanttBarForToolTip);
            this.getPanel().refreshToolTipPosition(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        }
    }

    /**
     Called when the chart view is resized.
     */
    public void sizeChanged(int width, int height)
    {
        // The base class handles the resize first, then the bar tooltip is moved to the bar's new
        // clamped rect.
        super.sizeChanged(width, height);
        this.refreshGanttBarToolTipPosition();
    }

    /**
     Called when the parent panel's content is scrolled.
     */
    public void onScrollChanged(int x, int y)
    {
        super.onScrollChanged(x, y);
        // Any chart tooltip is hidden on scroll instead of being moved.
        this.getChartView().hideCurrentToolTip();
    }

    /**
     Called by the item manager layout logic when a cell is hovered.
     */
    public void showGanttCellToolTip(GanttCell cell, boolean show)
    {
        XPlatRect bounds = this.getChartView().getCellRect(cell);
        String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.clickToSetDueDate);
        CPLabelTooltip tooltip = new CPLabelTooltip(text, null, null);
        // The cell tooltip is shown below the cell's rect, without the offset that other tooltips
        // add.
        this.getPanel().showPopup(tooltip, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), CPPopupPosition.BELOW, show, true);
    }

    /**
     Hides the current tooltip, if any.
     */
    public void hideToolTip()
    {
        this.getPanel().hideToolTip(false);
    }

    public void unload()
    {
        // The base class unloads first, then the item manager reached through the chart view.
        super.unload();
        this.getItemManager().unload();
    }

}
