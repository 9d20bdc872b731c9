/*
 * Shows documents of one doc type as bars on a Gantt-style timeline and turns interaction with
 * those bars and empty cells into document edits. createTimescaleView builds and themes the chart
 * view and gives it an item manager that maps rows and bars to document ids, and this object is
 * handed to the chart as its external Gantt handler. onBarDragInfoChanged is the central state
 * machine. It prepares a drag on STARTED, previews it with day snapping and clamping while
 * IN_PROGRESS, and on ENDED writes it to the document through the item adapter and document
 * manager; on CANCELLED it rolls the bar back. Popup ids are kept in fields and cleared from
 * popup-close callbacks, so tooltips and document popups do not stack.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Besides the Gantt callbacks, it implements the dynamic focus container interface, with empty
 * callbacks and no focusable children reported.
 */
public class SPEvoDocumentsTimelineChartView extends CPTimescaleView implements IXPlatExternalGantt, DynamicFocusableContainer {

	public EMLinkedDocumentManager getManager() {
		// Looked up on every call from the context id and the doc type given to the constructor,
		// so nothing is cached here.
		return EMManager.managerForDocType(getContextId(), _docType);
	}

	public GanttChartViewBase getChartView() {
		// The cast relies on the timescale view being the GanttChartViewBase that
		// createTimescaleView returns.
		return (GanttChartViewBase) getTimescaleView();
	}

	public TimescaleView createTimescaleView() {
		GanttChartViewBase result = new GanttChartViewBase();

		CPTheme theme = getCurrentTheme();
		CPButtonLayoutGuide layoutGuide = theme.resolveButtonGuide(CPTheme.buttonGuideStyleSmall);
		result.setBarTextStyle(XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeSecondary(), theme.getDrawingRegularFont()));
		result.setBarTextColor(XPlatformUtility.createBrush(theme.getForegroundColor()));
		result.setWeekendBackground(XPlatformUtility.createBrush(theme.getDefaultInteractionColorSet().getHover()));
		result.setEmptyRowTextStyle(XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeSecondary(), theme.getDrawingRegularFont()));
		result.setEmptyRowTextColor(XPlatformUtility.getForegroundDisabledBrush(getContextId()));
		// The hover fill is transparent, so only the accent border at 0.6 opacity marks a hovered
		// empty cell.
		result.setEmptyCellHoverBackground(XPlatformUtility.createBrush(new CPThemeColor(ColorUtility.getTransparentColor())));
		result.setEmptyCellHoverBorder(XPlatformUtility.createBrush(theme.getAccentColor(), 0.6d));
		result.setHeaderBackground(XPlatformUtility.getMainBackgroundBrush(getContextId()));
		result.setHeaderTextColor(XPlatformUtility.getForegroundBrush(getContextId()));
		result.setCurrentDateHeaderTextColor(XPlatformUtility.createBrush(theme.getAccentColor()));
		result.setWeekendHeaderTextColor(XPlatformUtility.getForegroundDisabledBrush(getContextId()));
		result.setHeaderSeparator(XPlatformUtility.createBrush(theme.getForegroundColor(), theme.getDividerOpacity()));
		result.setRowSeparator(XPlatformUtility.createBrush(theme.getForegroundColor(), 0.1d));
		result.setOutOfViewIndicatorSize(layoutGuide.getSize());
		result.setOutOfViewIndicatorColor(XPlatformUtility.createBrush(theme.getForegroundColor(), 0.6d));
		result.setOutOfViewIndicatorHoverColor(XPlatformUtility.getForegroundBrush(getContextId()));
		result.setOutOfViewIndicatorHoverBackground(XPlatformUtility.createBrush(theme.getDefaultInteractionColorSet().getHover()));
		// The padding centers the icon inside the small button guide: a guide size of 32 with an
		// icon size of 16 gives (32 - 16) / 2 = 8 on each side.
		result.setOutOfViewIndicatorPadding((layoutGuide.getSize() - layoutGuide.getIconSize()) / 2);
		result.setDependencyTextStyle(XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeSecondary(), theme.getDrawingRegularFont()));
		result.setDependencyTextColor(XPlatformUtility.getForegroundDisabledBrush(getContextId()));
		result.setDependencyLineColor(XPlatformUtility.getForegroundDisabledBrush(getContextId()));
		result.setDependencyLineHoverColor(XPlatformUtility.createBrush(theme.getForegroundColor(), theme.getRestOpacity()));
		result.setDependencyTextBackground(XPlatformUtility.getMainBackgroundBrush(getContextId()));
		result.setDependencyTextHoverBackground(XPlatformUtility.getMainBackgroundBrush(getContextId()));
		// Reuses the line hover brush so hovered dependency text matches its hovered line.
		result.setDependencyTextHoverColor(result.getDependencyLineHoverColor());
		result.setDragIconHoverColor(XPlatformUtility.createBrush(new CPThemeColor(ColorUtility.createColor(0xff, 0xff, 0xff, 0xff))));
		result.setDragIconColor(XPlatformUtility.createBrush(new CPThemeColor(ColorUtility.createColor(0x99, 0xff, 0xff, 0xff))));
		result.setDragIconSize(NativeUIUtility.utility().densify(16));

		// The theme value is scaled by 1000 and truncated to an int, e.g. 0.05 gives 50.
		result.setAutoScrollInterval((int) (theme.getAutoScrollTimerDuration() * 1000));
		result.setAutoScrollOffset(theme.getAutScrollStepSize());
		result.setAutoScrollThreshold(theme.getAutoScrollHitThreshold());

		result.setMinBarExtent(NativeUIUtility.utility().densify(3));

		// arrow and handle dimensions
		result.setDependencyArrowWidth(NativeUIUtility.utility().densify(4));
		result.setDependencyArrowHeight(NativeUIUtility.utility().densify(6));
		result.setDependencyHandleWidth(NativeUIUtility.utility().densify(8));
		result.setDependencyHandleHeight(NativeUIUtility.utility().densify(11));
		result.setDependencyHandleOffset(NativeUIUtility.utility().densify(7));
		result.setMinHandleExtent(NativeUIUtility.utility().densify(16));

		LinkedDocumentDateItemAdapter itemAdapter = new LinkedDocumentDateItemAdapter(getContextId());
		// The adapter created here only knows the context id. The constructor fills in its doc
		// type and date fields after the base constructor returns.
		SPEvoTimelineItemManager itemManager = new SPEvoTimelineItemManager(getContextId(), this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDatesAssigned), NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDatesSupported), itemAdapter);
		result.setItemManager(itemManager);
		result.setDateFormatInfo(new SPEvoTimelineDateFormatInfo());
		result.setDatePartProvider(new SPEvoTimelineDatePartProvider());

		// Hands this object to the chart as its external Gantt handler, the interface whose
		// methods this class implements.
		result.setExternalGantt(this);

		return result;
	}

	public SPEvoDocumentsTimelineChartView(String contextId, String forDocType, String startDateKey, String endDateKey) {
		// The base constructor must leave a chart view with an item manager in place, because the
		// lines below reach the adapter through getItemManager's casts right after it returns.
		super(contextId);
		this.setIsFocusable(true);
		_docType = forDocType;
		_defaultToDateKey = endDateKey;
		_defaultFromDateKey = startDateKey;

		// setup the initial item adapter
		LinkedDocumentDateItemAdapter itemAdapter = this.getItemManager().getItemAdapter();
		// The date keys are also kept in fields; the end key is later used to find the date range
		// field for the cell popup.
		itemAdapter.setDocType(_docType);
		itemAdapter.setDateField(_defaultFromDateKey, _defaultToDateKey);
	}

	public CPGridView setGridView(CPGridView value) {
		// Setters here return the value they were given; the state itself lives in the item
		// manager, not in this view.
		this.getItemManager().setGridView(value);
		return value;
	}

	public CPGridView getGridView() {
		return this.getItemManager().getGridView();
	}

	public boolean setIsNameDisplayed(boolean value) {
		this.getItemManager().setIsNameDisplayed(value);
		return value;
	}

	public boolean getIsNameDisplayed() {
		return this.getItemManager().getIsNameDisplayed();
	}

	private SPEvoTimelineItemManager getItemManager() {
		// Valid only because createTimescaleView installs an SPEvoTimelineItemManager as the
		// chart's item manager.
		return (SPEvoTimelineItemManager) getChartView().getItemManager();
	}

	/**
	 * Provider used to open documents.
	 */
	public com.lorvotor.controls.EMLinkedDocumentProvider getProvider() {
		// Resolved from _providerKey on every call. Callers such as clickGanttBar and getSpecs
		// check the result for null before using it.
		return com.lorvotor.controls.EMLinkedDocumentProvider.resolveProvider(_providerKey);
	}

	public String setProviderKey(String value) {
		// Only stored; the provider is not resolved until getProvider is called.
		_providerKey = value;
		return value;
	}

	public String getProviderKey() {
		return _providerKey;
	}

	private CPDateTime getDragBarStartDate(boolean getUtcDate) {
		// Converts the dragged start from UTC to local time and snaps it to the nearest local
		// midnight. A start at 11:00 keeps its day, while a start at 15:00 on day 3 becomes day 4.
		Calendar localDate = GanttDateUtilities.convertUtcToLocal(getChartView().getBarDragInfo().getStart());
		Calendar date = GanttDateUtilities.getLocalDateWithoutTime(localDate);

		// we'll assume everything 12 or after gets rounded up.
		boolean round = (com.lorvotor.controls.NativeDateUtility.getHourForDate(localDate, false) >= 12);
		if (round) {
			date = GanttDateUtilities.addLocalDays(date, 1);
		}

		// With getUtcDate, the local calendar date is rebuilt as midnight UTC, which is the form
		// saved into documents in onBarDragInfoChanged. Otherwise a local date-only value is
		// returned for display.
		if (getUtcDate) {
			// construct the same calendar date at 0 utc
			return CPDateTime.createFromDateTime(GanttDateUtilities.createUtcDateUsingLocalTime(date), true,
					false);
		}

		// create a new date time from only the date
		return CPDateTime.createFromDateTime(date, false, false);
	}

	private CPDateTime getDragBarEndDate(boolean getUtcDate, boolean alwaysRoundDown) {
		// Uses the same nearest-midnight snapping as the start. The snapped value is the bar's
		// exclusive end, the first day after the bar.
		Calendar localDate = GanttDateUtilities.convertUtcToLocal(getChartView().getBarDragInfo().getEnd());
		Calendar date = GanttDateUtilities.getLocalDateWithoutTime(localDate);

		// we'll assume everything 12 or after gets rounded up.
		boolean roundUp = (com.lorvotor.controls.NativeDateUtility.getHourForDate(localDate, false) >= 12);
		if (roundUp) {
			date = GanttDateUtilities.addLocalDays(date, 1);
		}

		// The bar end is exclusive, so taking one day off gives the last day covered. For a bar on
		// days 3 to 5, the end snaps to day 6 and is reported as day 5. Display text and saved
		// dates use this form; duration text does not.
		if (alwaysRoundDown) {
			// take the previous day
			date = GanttDateUtilities.addLocalDays(date, -1);
		}

		if (getUtcDate) {
			// construct the same calendar date at 0 utc
			return CPDateTime.createFromDateTime(GanttDateUtilities.createUtcDateUsingLocalTime(date), true,
					false);
		}

		// create a new date time from only the date
		return CPDateTime.createFromDateTime(date, false, false);
	}

	private String getBarDragText() {
		// Start and inclusive end give "start - end", or a single date when the bar covers one
		// day.
		CPDateTime start = getDragBarStartDate(false);
		CPDateTime end = getDragBarEndDate(false, true);

		String sStart = start.getShortMonthAndDateString();
		if (!GanttDateUtilities.areLocalDatesEqual(start.getRawDate(), end.getRawDate())) {
			return sStart + " - " + end.getShortMonthAndDateString();
		} else {
			return sStart;
		}
	}

	// return null if it's just a Move_bar type
	private String getBarDragDurationText() {
		GanttBarDragInfo dragInfo = getChartView().getBarDragInfo();

		// Only resize drags get a duration line, since a move keeps the bar's length. Null is
		// returned for moves and for missing drag info.
		if (dragInfo != null && dragInfo.getType() != GanttBarDragType.MOVE_BAR) {
			// round up if necessary	
			CPDateTime start = getDragBarStartDate(false);
			CPDateTime end = getDragBarEndDate(false, false);

			// Both dates are rebuilt at UTC midnight before subtracting, so the tick gap is a
			// whole number of 24-hour days even across a local clock change. Start day 3 with
			// exclusive end day 6 gives 3 days.
			Calendar startUtc = GanttDateUtilities.createUtcDateUsingLocalTime(start.getRawDate());
			Calendar endUtc = GanttDateUtilities.createUtcDateUsingLocalTime(end.getRawDate());

			long startTicks = GanttDateUtilities.ticksFromUtcDate(startUtc);
			double days = GanttDateUtilities.getTotalDays((GanttDateUtilities.ticksFromUtcDate(endUtc) - startTicks));
			// Exactly one day uses its own singular string. Any other count is written into the
			// {0} slot of the plural string.
			if (days == 1) {
				return com.lorvotor.controls.NativeEMLocalizeUtil.localize(EMLocalizationKeys.oneDay);
			}

			return com.lorvotor.controls.NativeStringUtility.replace(com.lorvotor.controls.NativeEMLocalizeUtil.localize(EMLocalizationKeys.xDays), "{0}", NativeStringUtility.convertNumberToString(days));
		}

		return null;
	}

	public boolean isDrawingLayer(String layer) {
		// Adds the dependency-line layer to the layers drawn by this view; every other layer name
		// is left to the base class.
		if (layer.equals("DependencyLineLayer"))
			return true;
		return super.isDrawingLayer(layer);
	}

	private void addDragDependency(com.lorvotor.controls.EMLinkedDocument doc, GanttBarDragInfo dragInfo) {
		com.lorvotor.controls.EMDocumentDependency predecessor;

		// isTarget holds whether the dragged bar is the predecessor. The new dependency points at
		// the row on the other end of the dragged line.
		boolean isTarget = dragInfo.getBarIsPredecessor();
		GanttDependencyItem targetDependency = dragInfo.getTargetDependency();

		predecessor = new EMDocumentDependency(getContextId());
		// When the dragged bar is not the predecessor, the other row is the predecessor row;
		// otherwise it is the successor row. So the local named predecessor may describe either
		// side.
		predecessor.setIdentifier(SPEvoTimelineItemManager.getDocIdFromRowKey(!isTarget ? targetDependency.getPredecessorRowKey() : targetDependency.getSuccessorRowKey()));

		com.lorvotor.controls.EMLinkedDocument doc2 = this.resolveDoc(predecessor.getIdentifier());
		// Name and completion are copied only when the other document resolves; otherwise the
		// dependency carries just its identifier.
		if (doc2 != null) {
			predecessor.setName(doc2.getName());
			predecessor.setIsComplete(doc2.getIsComplete());
		}


		SPEvoTaskDependencyField dependencyField = SPEvoTaskDependencyField.resolveForDocument(doc);
		// If no dependency field resolves for the document, nothing is added, and the caller's
		// save or validation runs on an unchanged document.
		if (dependencyField != null) {
			// A bar that is not the predecessor receives the other document as a predecessor;
			// otherwise it receives it as a successor.
			if (!isTarget) {
				dependencyField.addPredecessor(doc, predecessor);
			} else {
				dependencyField.addSuccessor(doc, predecessor);
			}
		}

	}

	private void setTargetDependencyDragState(final EMValidationResult result, final GanttBarDragInfo dragInfo, final GanttDependencyItem tempDependency) {
		// Validation reports back through a callback, so the result is applied only while the same
		// drag is still in progress and its target is the same dependency object that was
		// validated. Results that arrive later are dropped. A result without errors changes
		// nothing.
		if (result != null && result.getErrors() != null && result.getErrors().size() > 0) {
			if (dragInfo.getState() == GanttBarDragState.IN_PROGRESS && dragInfo.getTargetDependency() == tempDependency) {
				tempDependency.setBrush(XPlatformUtility.createCachedBrush(getContextId(), "Error", getCurrentTheme().getErrorColor()));
				this.refresh();
			}
		}

	}

	public java.util.ArrayList getSupportedKeyCommands() {

		java.util.ArrayList commands = super.getSupportedKeyCommands();
		// Adds a Cancel key command on top of the base commands that calls cancelDrag. A cancelled
		// drag is treated as keyboard-originated in onBarDragInfoChanged.
		commands.add(new CPKeyCommand(new CPKeyCombo("Cancel", 111, false, false, false), new CPKeyboardCommandBlock() {
			public void invoke(CPKeyCombo keys) {
				cancelDrag();
			}
		}));

		return commands;
	}

	private void refreshDocument(String docId) {
		EMLinkedDocumentManager manager = getManager();
		// Used when saving a new dependency fails, so the document is reloaded without the
		// dependency that was added locally.
		manager.refreshDocument(docId);
	}

	public void onBarDragInfoChanged() {

		// Branches on drag state: ended or cancelled, in-progress dependency drag, in-progress
		// date drag with a changed pointer date, and started.
		final GanttBarDragInfo dragInfo = getChartView().getBarDragInfo();
		if (dragInfo.getState() == GanttBarDragState.ENDED || dragInfo.getState() == GanttBarDragState.CANCELLED) {
			// Only a cancelled drag counts as coming from the keyboard, and only that case rolls a
			// date drag back.
			boolean fromKeyboard = (dragInfo.getState() == GanttBarDragState.CANCELLED);

			// Clears the active element that was set to this view when the drag started.
			CPKeyboardEventManager.manager(getContextId()).getCurrentFocusManager().setCurrentActiveElement(null, false);

			// if the bar tooltip isn't displayed...
			if (!getIsGanttBarPopupDisplayed()) {
				// clear it
				getPanel().hideToolTip(false);
			}
			// Dropping the reference makes the next drag build a fresh resize tooltip.
			_dragToolTip = null;
			// update the document and datafield
			final EMLinkedDocument doc = this.getDocumentForBar(dragInfo.getBar());
			if (doc != null) {
				// For date drags, the saved start is the snapped start and the saved end is the
				// inclusive last day, both as UTC midnight. A bar dropped on days 3 to 6 exclusive
				// is stored as days 3 to 5.
				if (!dragInfo.getIsCreateDependencyDrag()) {
					// The bar is put back to the start and end ticks captured when the drag began,
					// and nothing is saved.
					if (fromKeyboard) {
						// undo the change if applied
						dragInfo.getBar().setStart(GanttDateUtilities.utcDateFromTicks(dragInfo.getInitialStartTicks()));
						dragInfo.getBar().setEnd(GanttDateUtilities.utcDateFromTicks(dragInfo.getInitialEndTicks()));
						// refresh the chart
						getItemManager().invalidateLayoutHelper();
					} else {

						// update the date in the doc
						getItemManager().getItemAdapter().setDate(doc, getDragBarStartDate(true).getRawDate(), getDragBarEndDate(true, true).getRawDate());

						// reapply the updated date
						dragInfo.getBar().setStart(dragInfo.getStart());
						// The bar takes the drag's UTC start and exclusive end before the layout
						// is invalidated so it is redrawn.
						dragInfo.getBar().setEnd(dragInfo.getEnd());

						// apply it
						getItemManager().invalidateLayoutHelper();

						// This save passes no error block, so nothing in this view reacts if the
						// update fails, unlike the dependency save below.
						EMLinkedDocumentManager manager = getManager();

						manager.updateDocument(doc, doc.getUpdatedTitle(), true, null, null);
					}
				} else {

					// A dependency is saved only when the drag ended on a target. A cancelled
					// dependency drag, or one dropped on nothing, changes no document.
					if (dragInfo.getTargetDependency() != null && !fromKeyboard) {
						// get the list item
						com.lorvotor.controls.EMLinkedDocument listItem = doc;

						// find the predecessor or successor and update it
						addDragDependency(listItem, dragInfo);

						// Captured for the error block, which reloads the document to discard the
						// dependency added locally.
						final String docId = listItem.getIdentifier();

						getManager().updateDocument(listItem, listItem.getUpdatedTitle(), true, null, new CloudErrorBlock() {
							public void invoke(CloudError error) {
								// if we didn't succeed, refresh the doc to remove the dependency
								refreshDocument(docId);
							}
						});
					}
				}
			}

		} else if (dragInfo.getState() == GanttBarDragState.IN_PROGRESS && dragInfo.getIsCreateDependencyDrag()) {
			// Validation runs only when the target changes, not on every pointer move.
			if (dragInfo.getHasTargetDependencyChanged()) {
				if (dragInfo.getTargetDependency() != null) {
					com.lorvotor.controls.EMLinkedDocument item = this.getDocumentForBar(dragInfo.getBar());
					if (item != null) {
						// The dependency is added to a clone, so the real document stays untouched
						// until the drag ends; the clone is only validated.
						com.lorvotor.controls.EMLinkedDocument cloneItem = (EMLinkedDocument) item.cloneObject(false);

						addDragDependency(cloneItem, dragInfo);

						// Kept so the callback can tell whether the drag has since moved to
						// another target.
						final GanttDependencyItem tempDependency = dragInfo.getTargetDependency();
						// validate the document for errors, if there are any color the line to show
						// the error
						getManager().validateDocument(cloneItem, new ObjectBlock() {
							public void invoke(Object tag) {
								setTargetDependencyDragState((EMValidationResult) tag, dragInfo, tempDependency);
							}
						}, null);
					}
				}
			}

			// Redraws on every in-progress dependency drag event, whether or not the target
			// changed.
			this.refresh();
		} else if (dragInfo.getState() == GanttBarDragState.IN_PROGRESS && dragInfo.getHasPointerDateChanged()) {
			// The resize tooltip is built once per drag, on the first pointer change. It is
			// anchored above the drag rect, which is grown by 2 density units above and below.
			if (_dragToolTip == null) {
				getPanel().hideToolTip(false);

				XPlatRect rect = getChartView().getDragRect();
				int extraPadding = NativeUIUtility.utility().densify(2);
				_dragToolTip = new SPEvoDocumentsTimelineResizeTooltip(getContextId());
				_dragToolTip.setText(getBarDragDurationText(), getBarDragText());
				_dragToolTip.calculateSizeToFit();

				getPanel().showPopup(_dragToolTip, rect.getX(), rect.getY() - extraPadding, rect.getWidth(), rect.getHeight() + extraPadding * 2, CPPopupPosition.ABOVE, false, true);
			}

			// drag can be resize start/end or moving the bar
			boolean changed = false;
			// The pointer is snapped to the nearest local midnight like the drag dates and
			// converted back to UTC. A pointer at 14:00 on day 8 gives midnight of day 9.
			Calendar localDate = GanttDateUtilities.convertUtcToLocal(dragInfo.getPointerDate());
			Calendar dateOnly = GanttDateUtilities.getLocalDateWithoutTime(localDate);

			// we'll assume everything 12 or after gets rounded up.
			boolean roundUp = (com.lorvotor.controls.NativeDateUtility.getHourForDate(localDate, false) >= 12);
			Calendar pointerDate;
			if (roundUp) {
				dateOnly = GanttDateUtilities.addLocalDays(dateOnly, 1);
			}

			pointerDate = GanttDateUtilities.convertLocalToUtc(dateOnly);

			switch (dragInfo.getType()) {
			// maxStart was set at drag start to one day before the exclusive end, so the start
			// cannot pass the bar's last day and the bar keeps at least one day.
			case RESIZE_START: {

				// make sure the new start is not after maxStart
				if (GanttDateUtilities.compareUtcDates(pointerDate, dragInfo.getMaxStart()) > 0) {
					// clamp to the max start
					pointerDate = dragInfo.getMaxStart();
				}

				// update the start time based on the pointer date
				if (!GanttDateUtilities.areUtcDatesEqual(pointerDate, dragInfo.getStart())) {
					dragInfo.setStart(pointerDate);
					refresh();
					changed = true;
				}
			}
			break;
			// minEnd was set to the start plus one day, so a bar starting on day 3 cannot get an
			// exclusive end before day 4.
			case RESIZE_END: {
				// make sure the new end is not before minEnd
				if (GanttDateUtilities.compareUtcDates(pointerDate, dragInfo.getMinEnd()) < 0) {
					// apply the old min end
					pointerDate = dragInfo.getMinEnd();
				}

				// update the end date based on the pointer date
				if (!GanttDateUtilities.areUtcDatesEqual(pointerDate, dragInfo.getEnd())) {
					dragInfo.setEnd(pointerDate);
					refresh();
					changed = true;
				}
			}
			break;
			case MOVE_BAR: {

				// The bar keeps its length in whole days. Start and end are rebuilt at UTC
				// midnight, their tick gap is turned into days (any fraction is truncated by the
				// int cast), and that many local days are added to the new start. A 3-day bar with
				// the pointer at day 10 becomes days 10 to 13 exclusive.
				if (!GanttDateUtilities.areUtcDatesEqual(dragInfo.getStart(), pointerDate)) {

					// update the bar by setting the new Start date == pointer Date and just adding
					// the same days to the end date
					Calendar s = GanttDateUtilities.convertUtcToLocal(dragInfo.getStart());
					Calendar e = GanttDateUtilities.convertUtcToLocal(dragInfo.getEnd());
					s = GanttDateUtilities.createUtcDateUsingLocalTime(s);
					e = GanttDateUtilities.createUtcDateUsingLocalTime(e);

					long deltaMillisX = 0;
					deltaMillisX += (GanttDateUtilities.ticksFromUtcDate(e) - GanttDateUtilities.ticksFromUtcDate(s));

					long currentStart = GanttDateUtilities.ticksFromUtcDate(dragInfo.getStart());
					long currentEnd = GanttDateUtilities.ticksFromUtcDate(dragInfo.getEnd());
					// the new end is the pointer date plus the bar's length in days
					Calendar endDate = GanttDateUtilities.convertLocalToUtc(
							GanttDateUtilities.addLocalDays(GanttDateUtilities.convertUtcToLocal(pointerDate), (int) GanttDateUtilities.getTotalDays(deltaMillisX)));

					dragInfo.setStart(pointerDate);
					dragInfo.setEnd(endDate);

					// apply the new bar times
					refresh();

					changed = true;
				}
			}
			break;
			}

			// if the tooltip is showing and the drag bar values changes (due to a change in pointer
			// date)
			// update the labels on the tool tip
			if (_dragToolTip != null && changed) {
				// Text and size are rebuilt only when a date actually changed, so pointer moves
				// that snap to the same day leave the tooltip alone.
				int extraPadding = NativeUIUtility.utility().densify(2);
				_dragToolTip.setText(getBarDragDurationText(), getBarDragText());
				_dragToolTip.calculateSizeToFit();

				XPlatRect rect = getChartView().getDragRect();
				// since the screen might have moved, update the location with the new rect
				getPanel().refreshToolTipPosition(rect.getX(), rect.getY() - extraPadding, rect.getWidth(), rect.getHeight() + extraPadding * 2);
			}

		} else if (dragInfo.getState() == GanttBarDragState.STARTED) {

			// Makes this view the active element for the duration of the drag; the end branch
			// clears it again.
			CPKeyboardEventManager.manager(getContextId()).getCurrentFocusManager().setCurrentActiveElement(this, false);

			if (dragInfo.getIsCreateDependencyDrag()) {
				// crop the bar drag info based on any existing dependencies
				com.lorvotor.controls.EMLinkedDocument bar = this.getDocumentForBar(dragInfo.getBar());
				// ADD_START_DEPENDENCY sets isEndBar, which marks the bar as not the predecessor
				// and allows dragging to a finish. The other dependency type marks it as the
				// predecessor and allows dragging to a start.
				boolean isEndBar = (dragInfo.getType() == GanttBarDragType.ADD_START_DEPENDENCY);

				// For each key the item manager reports as invalid for this bar, the grab handle
				// on the side matching the bar's role is suppressed, and the map's value for that
				// key is passed along.
				HashMap delinquents = this.getItemManager().getInvalidDependencyKeys(bar, isEndBar);
				ArrayList keys = NativeDictionaryUtility.getKeys(delinquents);

				// crop handles as needed
				boolean isPrecessor = !isEndBar;

				for (int i = 0; i < keys.size(); i++) {
					String id = (String) keys.get(i);
					dragInfo.suppressGrabHandle(isPrecessor, id, (String) delinquents.get(id));
				}

				if (isEndBar) {
					dragInfo.setCanDragToFinish(true);
					dragInfo.setBarIsPredecessor(false);
				} else {
					dragInfo.setCanDragToStart(true);
					dragInfo.setBarIsPredecessor(true);
				}
			} else {
				// For date drags the limits are set once. maxStart is the exclusive end less one
				// day, and minEnd is the start plus one day. A bar on days 3 to 6 exclusive gets
				// maxStart day 5 and minEnd day 4.
				Calendar c1 = GanttDateUtilities.convertUtcToLocal(dragInfo.getStart());
				Calendar c2 = GanttDateUtilities.addLocalDays(GanttDateUtilities.convertUtcToLocal(dragInfo.getEnd()), -1);
				// enforce a minimum 1 day span
				Calendar c3 = GanttDateUtilities.addLocalDays(c1, 1);

				dragInfo.setMaxStart(GanttDateUtilities.convertLocalToUtc(c2));
				dragInfo.setMinEnd(GanttDateUtilities.convertLocalToUtc(c3));
			}
		}
	}

	/**
	 * Popup opened by openDocument. Its close callback resets it to null so another document can
	 * be opened.
	 */
	private String _openDocumentPopupId;
	/**
	 * Out-of-view list popup, read by that list's open callback. It is set only when the popup
	 * also selected the bar.
	 */
	private String _outOfViewPopupId;
	/**
	 * Resize tooltip of the current drag; it is null between drags.
	 */
	private SPEvoDocumentsTimelineResizeTooltip _dragToolTip;

	/**
	 * Bar whose tooltip is showing, compared by reference to avoid reshowing it. It is cleared
	 * together with the id when the popup closes.
	 */
	private GanttBarItem _currentGanttBarForToolTip;
	private String _currentGanttBarToolTipId;

	private boolean getIsGanttBarPopupDisplayed() {
		// A null or empty id means no bar tooltip was shown, or the one shown has since closed.
		if (CPStringUtility.isNullOrEmpty(_currentGanttBarToolTipId)) {
			return false;
		}
		return CPPopupManager.manager(getContextId()).isPopupOpen(_currentGanttBarToolTipId);
	}

	public boolean clickGanttBar(com.lorvotor.controls.GanttBarItem tag, boolean isLinkCard) {
		// get the doc, if necessary, and raise an action event

		EMLinkedDocument doc;

		// A bar with no row is ignored and reported as unhandled.
		GanttRowItem row = getItemManager().getRowForBar(tag);
		if (row == null) {
			return false;
		}

		// see if it's a section row
		int sectionIndex = SPEvoTimelineItemManager.getSectionIndex(row);

		// Section rows toggle their group. isSectionCollapsed gives the new expanded state
		// directly, so a collapsed section expands and an expanded one collapses.
		if (sectionIndex >= 0) {

			boolean newexpanded = getGridView().getDataSource().isSectionCollapsed(sectionIndex); // invert
			// it
			// to
			// update
			// the
			// UI
			// if
			// need
			// be
			CPGridViewItemExpandableCell header = (CPGridViewItemExpandableCell) getGridView().cellAtPath(
					new CPCellPath(CPGridView.getCPGRIDVIEWCELL_SECTION_HEADER_ROW_INDEX(), sectionIndex, 0));
			// The header cell may be null. It is updated quietly, then the data source and the
			// grid are given the same state.
			if (header != null) {
				// call it quietly because we already updated the state
				header.updateExpansionStateQuietly(newexpanded, true);
			}

			getGridView().getDataSource().updateSectionExpandedState(sectionIndex, newexpanded);
			getGridView().expandCollapseSection(sectionIndex, newexpanded, true, -1, null);
			return true;
		} else {

			doc = getDocumentForBar(tag);
			if (doc == null) {
				return false;
			}
		}

		// Link cards stop here and report unhandled without opening anything.
		if (isLinkCard) {
			return false;
		}

		EMLinkedDocumentProvider provider = this.getProvider();
		if (doc != null && provider != null) {
			// An alt-click opens the document in a new window when the child manager allows it.
			// Otherwise openDocument is used, which does nothing while an earlier document popup
			// is still open.
			if (getPanel().getIsAltClick() && provider.getChildManager().canOpenDocInNewWindow(doc.getIdentifier())) {
				provider.getChildManager().openInNewWindow(doc.getIdentifier());
			} else {
				this.openDocument(doc, provider, null);
			}
		}

		// Reached whether or not a provider exists, so a document row with no provider still
		// reports handled.
		return true;
	}

	/**
	 * User clicked an empty date cell
	 */
	public boolean clickGanttCell(final com.lorvotor.controls.GanttCell cell, boolean isKeyboard) {
		// The cell's row gives the document; a row without a resolvable document reports
		// unhandled.
		final EMLinkedDocument doc = this.resolveDoc(SPEvoTimelineItemManager.getDocIdFromRow(cell.getRow()));
		if (doc != null) {

			// At day zoom, the clicked day becomes both start and end, built as UTC midnight and
			// saved without waiting. Other zoom levels open a range picker instead.
			if (this.getZoomLevel() == SPEvoTimelineZoomLevel.DAYS) {
				CPDateTime datex = CPDateTime.createFromDateTime(GanttDateUtilities.createUtcDateUsingLocalTime(cell.getStart()), true, true);

				// set the clicked day as both start and end
				this.getItemManager().getItemAdapter().setDate(doc, datex.getRawDate(), datex.getRawDate());

				// raise a change event and don't wait
				getManager().updateDocument(doc, doc.getUpdatedTitle(), true, null, null);
				return true;
			}

			XPlatRect rect = getChartView().getCellRect(cell);
			// The popup is anchored on the cell and styled like a hovered empty cell. The block
			// returns the picker's result, or null when no date range field supports the end date
			// key.
			getPanel().showCustomPopup(rect, 1, new StringForObjectBlock() {

				public String invoke(Object tag) {
					CPView container = (CPView) tag;

					container.setBackgroundColor(XPlatformUtility.getNativeColor(getChartView().getEmptyCellHoverBackground()));
					container.setBorderColor(XPlatformUtility.getNativeColor(getChartView().getEmptyCellHoverBorder()));
					container.setBorderWidth(getCurrentTheme().getBorderWidth1());

					CPDateTime dateValue = null;
					dateValue = CPDateTime.createFromDateTime(GanttDateUtilities.addLocalDays(cell.getEnd(), -1), false, false);

					// find the date range field for the end date key
					com.lorvotor.controls.EMDocumentDateRangeField startendDatefield = (com.lorvotor.controls.EMDocumentDateRangeField) doc.getSchema().getFieldThatSupportsFieldKey(_defaultToDateKey);

					if (startendDatefield != null) {
						// The picker's chosen range is stored through setDateExact and saved at
						// once, without waiting for the update.
						return startendDatefield.showDateRangePicker(container, container, doc, CPPopupPosition.AUTO, new DoubleCPDateTimeBlock() {

							public void invoke(CPDateTime start, CPDateTime end) {
								// add any changes
								getItemManager().getItemAdapter().setDateExact(doc, start, end);
								// save the doc changes without waiting for the user
								getManager().updateDocument(doc, doc.getUpdatedTitle(), true, null, null);
							}
						});
					}

					return null;
				}
			});
			return true;
		}
		return false;
	}

	/** The Document that the bar item represents */

	private com.lorvotor.controls.EMLinkedDocument getDocumentForBar(com.lorvotor.controls.GanttBarItem bar) {
		// Section rows, and rows without a doc id, map to no document.
		GanttRowItem row = getItemManager().getRowForBar(bar);
		if (row == null) {
			return null;
		}

		// is it a section row?
		int sectionIndex = SPEvoTimelineItemManager.getSectionIndex(row);

		if (sectionIndex >= 0) {
			return null;
		} else {
			String docid = SPEvoTimelineItemManager.getDocIdFromRow(row);
			if (docid == null) {
				return null;
			}
			return resolveDoc(docid);
		}
	}

	private com.lorvotor.controls.EMLinkedDocument resolveDoc(String docid) {
		EMLinkedDocumentManager manager = getManager();
		// The manager is tried first; if it finds nothing, the id is looked up again with
		// EMManager.getDocumentByIdWithSuffix.
		com.lorvotor.controls.EMLinkedDocument doc = (com.lorvotor.controls.EMLinkedDocument) manager.resolveDocumentById(docid);
		if (doc == null) {
			// fall back to looking it up by id with suffix
			return (com.lorvotor.controls.EMLinkedDocument) EMManager.getDocumentByIdWithSuffix(getContextId(), docid);
		}

		return doc;
	}

	public boolean isDependencyVisible(String key) {
		return getChartView().isDependencyVisible(key);
	}

	private String _providerKey;
	String _docType;
	String _defaultToDateKey;
	String _defaultFromDateKey;

	private SPEvoTimelineSpecs getSpecs() {
		com.lorvotor.controls.EMLinkedDocumentProvider provider = this.getProvider();

		if (provider != null) {

			// The cast requires the provider's view-type specs to be timeline specs.
			return (SPEvoTimelineSpecs) provider.getViewTypeSpecs();
		}

		return null;
	}

	/**
	 * Only one document popup at a time: while the stored popup is open, further requests are
	 * ignored. The stored id is cleared when that popup closes.
	 */
	private void openDocument(EMLinkedDocument doc, EMLinkedDocumentProvider provider, String tip) {
		// if there is no popup open, open the doc and capture the popup for future use
		if (_openDocumentPopupId == null || !CPPopupManager.manager(getContextId()).isPopupOpen(_openDocumentPopupId)) {
			SPEvoTimelineSpecs specs = getSpecs();
			if (specs != null) {
				_openDocumentPopupId = specs.openDocument(doc.getIdentifier(), tip);
				if (_openDocumentPopupId != null) {
					CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(_openDocumentPopupId, new ExecutionBlock() {
						public void invoke() {
							_openDocumentPopupId = null;
						}
					});
				}
			}
		}
	}

	public void showResizeToolTip(boolean isBefore, boolean animate, XPlatRect rect) {
		// The anchor rect is grown by extraPadding above and below. A rect 20 high at y 40 with
		// padding 2 becomes 24 high at y 38.
		String text = com.lorvotor.controls.NativeEMLocalizeUtil.localize(EMLocalizationKeys.dragToSetDate);
		CPLabelTooltip tt = new CPLabelTooltip(getContextId(), text, null, null);
		int extraPadding = NativeUIUtility.utility().densify(2);
		getPanel().showPopup(tt, rect.getX(), rect.getY() - extraPadding, rect.getWidth(), rect.getHeight() + extraPadding * 2, CPPopupPosition.ABOVE, animate, true);
	}

	public void showCreateDependencyToolTip(boolean isBefore, boolean animate, XPlatRect rect) {
		String text;
		// isBefore picks the waiting-on text; otherwise the blocking text is shown.
		text = com.lorvotor.controls.NativeEMLocalizeUtil.localize((isBefore) ? EMLocalizationKeys.dragToAddWaitingOnDependency : EMLocalizationKeys.dragToAddBlockingDependency);

		CPLabelTooltip tt = new CPLabelTooltip(getContextId(), text, null, null);
		int extraPadding = NativeUIUtility.utility().densify(2);
		getPanel().showPopup(tt, rect.getX(), rect.getY() - extraPadding, rect.getWidth(), rect.getHeight() + extraPadding * 2, CPPopupPosition.ABOVE, animate, true);

	}

	public void showOutOfViewDependencyToolTip(GanttBarItem bar, boolean isStart, boolean animate, XPlatRect rect) {
		showOutOfViewDependencyToolTipImpl(null, bar, isStart, animate, rect);
	}

	public void clickOutOfViewDependencyIndicator(GanttBarItem bar, boolean isStart, boolean animate, XPlatRect rect) {
		// Any hover tooltip is hidden first so the clickable list replaces it.
		this.getChartView().hideCurrentToolTip();

		String popupId = showOutOfViewDependencyToolTipImpl(new StringBlock() {

			public void invoke(String id) {
				// Reads _outOfViewPopupId when an item is clicked, not when the block is created.
				openDoc(id, _outOfViewPopupId);
			}
		}, bar, isStart, animate, rect);

		GanttRowItem row = getItemManager().getRowForBar(bar);
		// if the popup opened and nothing else is selected
		if (popupId != null && this.getChartView().getSelectedBar() == null && row != null) {
			// Reached only if the popup opened, no bar was selected before, and the bar has a row.
			// The close callback below undoes both the id and the selection.
			_outOfViewPopupId = popupId;
			this.getChartView().setSelectedBar(new GanttBarKey(row.getRowKey(), bar.getBarKey()));
			// clear the selection when the popup closes
			CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(popupId, new ExecutionBlock() {
				public void invoke() {
					_outOfViewPopupId = null;
					getChartView().setSelectedBar(null);
				}
			});
		}
	}

	private void openDoc(String id, String popupId) {
		SPEvoTimelineSpecs specs = getSpecs();
		if (specs != null) {
			specs.openDocument(id, popupId);
		}
	}

	/**
	 * @return Will return null if the tooltip is not displaying.
	 */
	private String showOutOfViewDependencyToolTipImpl(StringBlock onOpenDoc, GanttBarItem bar, boolean isStart, boolean animate, XPlatRect rect) {
		com.lorvotor.controls.EMLinkedDocument doc = this.getDocumentForBar(bar);
		SPEvoTaskDependencyField field = SPEvoTaskDependencyField.resolveForDocument(doc);

		if (field != null) {
			// Start-side indicators list predecessors and end-side ones list successors. The item
			// manager narrows them to those not drawn in view.
			java.util.ArrayList dependencies = (isStart) ? field.getPredecessors(doc) : field.getSuccessors(doc);
			java.util.ArrayList undrawnDependencies = this.getItemManager().getOutOfViewDependencies(doc.getIdentifier(), bar, dependencies, isStart);
			String title = com.lorvotor.controls.NativeEMLocalizeUtil.localize(EMLocalizationKeys.notInView);

			SPEvoTasksDependencyToolTip tt = new SPEvoTasksDependencyToolTip(getContextId(), onOpenDoc, undrawnDependencies, null, title);
			// The flag passed to showPopup is set when the list has an open callback or when
			// animate was requested.
			boolean retain = (onOpenDoc != null || animate);

			int extraPadding = 0;
			String popupId = getPanel().showPopup(tt, rect.getX(), rect.getY() - extraPadding, rect.getWidth(), rect.getHeight() + extraPadding * 2, CPPopupPosition.ABOVE, retain, true);
			return popupId; // may be null if the popup didn't display
		}

		return null;
	}

	public void showGanttBarToolTip(GanttBarItem itemid, boolean isLink) {
		showGanttBarToolTipImpl(itemid, isLink);
	}

	/**
	 * Hovering the same bar while its tooltip is open does nothing. A tooltip for a different bar
	 * is hidden first.
	 */
	private void showGanttBarToolTipImpl(GanttBarItem itemid, boolean isLink) {
		// if the tooltip is displaying for another item, clear it
		if (this.getIsGanttBarPopupDisplayed()) {
			// don't reshow it
			if (_currentGanttBarForToolTip == itemid) {
				return;
			}

			getPanel().hideToolTip(false);
		}

		// create the control
		final com.lorvotor.controls.EMLinkedDocument doc = this.getDocumentForBar(itemid);

		if (doc != null) {
			// create the control and show it
			final com.lorvotor.controls.EMLinkedDocumentProvider provider = this.getProvider();
			// The open block exists only for link tooltips when a provider is set. It passes the
			// tooltip's popup id to openDocument.
			ObjectBlock openDoc = (isLink && provider != null) ? new ObjectBlock() {

				public void invoke(Object tag) {
					SPEvoDocumentsTimelineTooltip tip = (SPEvoDocumentsTimelineTooltip) tag;
					String popupId = tip.getPopupId();
					openDocument(doc, provider, popupId);
				}
			} : null;

			SPEvoDocumentsTimelineTooltip tt = new SPEvoDocumentsTimelineTooltip(getContextId(), CPTheme.itemGuideStyleLarge, openDoc);
			tt.setProviderId(this.getProviderKey(), null);
			tt.setData(doc.getIdentifier());
			tt.calculateSizeToFit();

			// display it
			XPlatRect rect = getBarToolTipRect(itemid);
			_currentGanttBarToolTipId = getPanel().showPopup(tt, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), CPPopupPosition.AUTO, isLink, false);

			// An empty id means nothing was shown, so no tooltip state is recorded.
			if (!CPStringUtility.isNullOrEmpty(_currentGanttBarToolTipId)) {
				_currentGanttBarForToolTip = itemid;
				CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(_currentGanttBarToolTipId, new ExecutionBlock() {

					public void invoke() {
						_currentGanttBarToolTipId = null;
						_currentGanttBarForToolTip = null;
					}
				});
			}
		}
	}

	// get the rect of the item taking it's actual width and not constrained by the view width
	private XPlatRect getBarToolTipRect(GanttBarItem itemid) {
		// will use the same padding we use for showing the label popups

		int extraPadding = NativeUIUtility.utility().densify(1);
		// The bar rect is grown by one density unit above and below, then clipped horizontally to
		// the visible part of the chart.
		XPlatRect theRect = getChartView().getBarRect(itemid);

		double x = theRect.getX();
		double y = theRect.getY() - extraPadding;
		double w = theRect.getWidth();
		double h = theRect.getHeight() + extraPadding * 2;

		// make sure the X and Width are constrained by the drawn width of the chart view and
		// otherwise use the theRect with.

		// get the right side of the item
		double right = x + w;

		// get the left side of the scrolled view (visible area)
		double view = getContentOffsetX();
		// Example: a bar at x 50 with width 300, in a view with offset 100 and width 200. x
		// becomes 100, right 350 is cut to 300, and the width is 200.
		if (x < view) {
			x = view;
		}

		// constrain the width by the right of hte current view versus the bar rect
		if (right < x) {
			// just set the with to x
			right = x;
		} else if (right > view + getCurrentWidth()) {
			// A bar wholly to the right, such as x 400 width 50 in the same view, ends with x and
			// right both at 300 and width 0. A bar wholly to the left gets width 0 at the view's
			// left edge.
			right = view + getCurrentWidth();
			// but if x is > than right set it to right
			if (x > right) {
				x = right;
			}
		}

		w = right - x;

		return new XPlatRect(x, y, w, h);
	}

	private void refreshGanttBarToolTipPosition() {
		// Repositions the open bar tooltip after a resize; scrolling instead hides it in
		// onScrollChanged.
		if (this.getIsGanttBarPopupDisplayed() && _currentGanttBarForToolTip != null) {
			XPlatRect rect = this.getBarToolTipRect(_currentGanttBarForToolTip);
			getPanel().refreshToolTipPosition(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		}
	}

	public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);
		refreshGanttBarToolTipPosition();
	}

	public void onScrollChanged(int left, int top) {
		super.onScrollChanged(left, top);

		// clear the tooltip
		getChartView().hideCurrentToolTip();
	}

	public void showGanttCellToolTip(GanttCell cell, boolean animate) {
		XPlatRect rect = getChartView().getCellRect(cell);
		String text = com.lorvotor.controls.NativeEMLocalizeUtil.localize(EMLocalizationKeys.clickToSetDueDate);
		CPLabelTooltip tt = new CPLabelTooltip(getContextId(), text, null, null);
		// Cell tooltips sit below the cell, unlike the drag and dependency tooltips, which are
		// placed above.
		getPanel().showPopup(tt, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), CPPopupPosition.BELOW, animate, true);
	}

	public void hideToolTip() {
		getPanel().hideToolTip(false);
	}

	public void unload() {
		super.unload();

		// The item manager is unloaded after the base view.
		getItemManager().unload();
	}

	public void setColorField(String value) {
		this.getItemManager().setColorField(value);
	}

	public void setDateField(String startField, String endField) {
		LinkedDocumentDateItemAdapter adapter = this.getItemManager().getItemAdapter();
		// Only a real change to either field key resets the adapter and refreshes the rows;
		// repeating the same keys does nothing.
		if (!CPStringUtility.areStringsEqual(startField, adapter.getStartDateField()) || !CPStringUtility.areStringsEqual(endField, adapter.getEndDateField())) {
			adapter.setDateField(startField, endField);
			getItemManager().refresh();
		}
	}

	/**
	 * These container callbacks are empty, and the view reports no focusable children.
	 */
	public void containerGotBackwardFocus() {
	}

	public void containerGotForwardFocus() {
	}

	public boolean containerHasFocusableElements() {
		return false;
	}

	public void elementInContainerGotManualFocus(CPViewBase element) {
	}

}
