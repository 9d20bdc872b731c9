package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.mobile.controls.Func__3;
import com.lorvotor.mobile.controls.Action__2;
import com.lorvotor.mobile.controls.Action__3;

/**
 * {@link CPCalendarView} is a {@link CPScrollableMVPControlBase} for use with {@link Calendar} objects.
 */
public class CPCalendarView extends CPScrollableMVPControlBase implements IXPlatExternalCalendar, ICalendarItemDragManager, IXPlatChangeObserver {

	// Private Members


	private Func__2<CalendarItem, Boolean> _canDragCallback;

	private Func__3<CPDateTime, XPlatRect, Boolean> _clickAddButtonBlock;
	private Func__3<CalendarItem, Boolean, Boolean> _clickItemBlock;
	private Func__2<CalendarItem, CPViewBase> _createToolTipBlock;
	private String _currentItemTooltipId;
	private String _currentItemTooltipKey;
	private XPlatTickRange _currentItemTooltipViewRange;
	private String _currentListPopupId;
	/**
	 * Written only from onDatesInViewChanged, and null while the view reports no range.
	 */
	private CPDateTime _dateInViewEnd;
	private CPDateTime _dateInViewStart;
	private Action__3<CalendarItem, Calendar, Calendar> _dragCompleteBlock;
	private SPEvoCalendarDragHelper _dragHelper;
	private ExecutionBoolBlock _dragIsValidChanged;
	private double _dragStartX;
	private double _dragStartY;
	private CPShowMoreCalendarItemsView _dropDownList;
	private Func__3<CalendarItem, Boolean, Object> _getMinMaxDateBlock;
	private boolean _isAnimating;
	private boolean _isSmallScreen;
	private boolean _isTouchDrag;
	/**
	 * Item pressed in the item list whose drag has not yet become an external drag on the
	 * calendar. It is cleared once that drag starts or when the list drag ends.
	 */
	private CalendarItem _itemForPendingListDrag;
	private Action__2<CPDateTime, CPDateTime> _onBeforeScroll;
	private ExecutionBlock _onCurrentDateHeaderRangeChangedBlock;
	private ExecutionBlock _onDatesInViewChanged;
	private ExecutionBlock _onViewTypeChangedBlock;
	private CPCalendarViewType _viewType = com.lorvotor.controls.CPCalendarViewType.__DEFAULT;

	/**
	 * Gets a Boolean that specifies whether the panel should animate to the next scroll boundary at the next available opportunity.
	 */
	public boolean getHasPendingScrollBoundaryVerification() {
		return _animateToBoundaryOnNextScroll;
	}

	/**
	 * Gets or sets the calendar date for the {@link CPCalendarView}.
	 */
	public Calendar getCalendarDate() {
		return getCalendarView().getCalendarDate();
	}

	/**
	 * Gets or sets the calendar date for the {@link CPCalendarView}.
	 */
	public Calendar setCalendarDate(Calendar value) {
		getCalendarView().setCalendarDate(value);
		return value;
	}

	/**
	 * Gets the date part provider for the {@link CPCalendarView}.
	 */
	public IDatePartProvider getDatePartProvider() {
		return getCalendarView().getDatePartProvider();
	}

	/**
	 * Returns the current date range displayed in the header.
	 */
	public XPlatTickRange getCurrentDateHeaderRange() {
		return getCalendarView().getCurrentDateHeaderRange();
	}


	private CPDateTime setDateInViewEnd(CPDateTime value) {
		_dateInViewEnd = value;
		return value;
	}


	/**
	 * Gets the end-most date that is currently visible in the view.
	 */
	public CPDateTime getDateInViewEnd() {
		return _dateInViewEnd;
	}

	private CPDateTime setDateInViewStart(CPDateTime value) {
		_dateInViewStart = value;
		return value;
	}


	/**
	 * Gets the start-most date that is currently visible in the view.
	 */
	public CPDateTime getDateInViewStart() {
		return _dateInViewStart;
	}

	/**
	 * Gets or sets a value that specifies whether the weekends should be hidden.
	 */
	public boolean getHideWeekends() {
		return getCalendarView().getHideWeekends();
	}

	/**
	 * Gets or sets a value that specifies whether the weekends should be hidden.
	 */
	public boolean setHideWeekends(boolean value) {
		// Relayout happens only when the value changes. setShowIcons always relayouts.
		if (value != getCalendarView().getHideWeekends()) {
			getCalendarView().setHideWeekends(value);
			forceMeasureAndLayout();
		}

		return value;
	}

	/**
	 * Returns a value indicating whether {@link CPCalendarView} is in an external drag operation.
	 */
	public boolean getIsInExternalDrag() {
		// An external drag counts only while the calendar drag has not ended and no item list
		// popup is open. While the list is still up, the drag belongs to the list.
		return (getCalendarView().getIsInDrag() && !getCalendarView().getItemDragInfo().getHasEnded() && getCalendarView().getItemDragInfo().getIsExternalDrag()) && !getHasCurrentDropDownList();
	}


	/**
	 * Returns the item being dragged, if there is one. Otherwise, returns <c>null</c>.
	 */
	public CalendarItem getItemBeingDragged() {
		CalendarItemDragInfo info = getCalendarView().getItemDragInfo();
		CalendarItem result = null;

		if (info != null) {
			result = info.getItemBeingDragged();
		}

		return result;
	}

	/**
	 * Gets or sets the {@link CalendarItemManager} for the {@link CPCalendarView}.
	 */
	public CalendarItemManager getItemManager() {
		return getCalendarView().getItemManager();
	}

	/**
	 * Gets or sets the {@link CalendarItemManager} for the {@link CPCalendarView}.
	 */
	public CalendarItemManager setItemManager(CalendarItemManager value) {
		getCalendarView().setItemManager(value);
		return value;
	}

	/**
	 * Gets the current {@link XPlatModelController} used by the {@link CalendarView}.
	 */
	@Override
	public XPlatModelController getModelController() {
		return getCalendarView().getModelController();
	}

	/**
	 * Gets or sets whether the {@link CPCalendarView} should display the add new activity button.
	 */
	public boolean getShowAddButton() {
		return getCalendarView().getShowAddButton();
	}

	/**
	 * Gets or sets whether the {@link CPCalendarView} should display the add new activity button.
	 */
	public boolean setShowAddButton(boolean value) {
		getCalendarView().setShowAddButton(value);
		return value;
	}

	/**
	 * Gets or sets whether the {@link CPCalendarView} should display icons on the activities.
	 */
	public boolean getShowIcons() {
		return getCalendarView().getShowActivityIcon();
	}

	/**
	 * Gets or sets whether the {@link CPCalendarView} should display icons on the activities.
	 */
	public boolean setShowIcons(boolean value) {
		getCalendarView().setShowActivityIcon(value);
		forceMeasureAndLayout();
		return value;
	}

	/**
	 * Gets or sets whether the {@link CPCalendarView} should display the week numbers.
	 */
	public boolean getShowWeekNumbers() {
		return getCalendarView().getShowWeekNumbers();
	}

	/**
	 * Gets or sets whether the {@link CPCalendarView} should display the week numbers.
	 */
	public boolean setShowWeekNumbers(boolean value) {
		if (value != getCalendarView().getShowWeekNumbers()) {
			getCalendarView().setShowWeekNumbers(value);
			forceMeasureAndLayout();
		}

		return value;
	}

	/**
	 * Gets or sets the type of view in the {@link CPCalendarView}.
	 */
	public CPCalendarViewType getViewType() {
		return _viewType;
	}

	/**
	 * Gets or sets the type of view in the {@link CPCalendarView}.
	 */
	public CPCalendarViewType setViewType(CPCalendarViewType value) {
		// Setting the same view type skips reinitialisation and relayout.
		if (value != _viewType) {
			_viewType = value;
			initializeViewType();
			forceMeasureAndLayout();
		}

		return value;
	}

	// Construction/Destruction


	/**
	 * Creates an instance of {@link CPCalendarView}.
	 */
	public CPCalendarView(String contextId) {
		super(contextId);


		// Both scroll interceptors return the final scroll position nudged by the view's
		// adjustment, so flings come to rest on a boundary.
		setInterceptHorizontalScroll(new UpdateValueBlock() {
			@Override
			public double invoke(double outX) {
				return handleFinishedScrolling(true, outX, 0);
			}
		});
		setInterceptVerticalScroll(new UpdateValueBlock() {
			@Override
			public double invoke(double outY) {
				return handleFinishedScrolling(false, outY, 0);
			}
		});
	}

	// Final Methods


	private CPButtonLayoutGuide getButtonGuide() {
		return getCurrentTheme().resolveButtonGuide(com.lorvotor.controls.CPTheme.buttonGuideStyleExtraTinyMouseOnly);
	}


	private CalendarView getCalendarView() {
		return (CalendarView)this.getView();
	}

	/**
	 * Scrolls the view so that the specified day is visible.
	 */
	public void bringDayIntoView(Calendar date) {
		// Animated scrolling is enabled only for this call and turned off again, so other scroll
		// changes are not animated.
		changeAllowAnimatedScroll(true);
		getCalendarView().bringDateIntoView(date);
		changeAllowAnimatedScroll(false);
	}

	/**
	 * Creates a {@link CalendarItemViewSettings} initialized from the current calendar view.
	 */
	public CalendarItemViewSettings copyViewSetings() {
		CalendarItemViewSettings settings = new CalendarItemViewSettings();
		settings.initializeFrom(getCalendarView());
		return settings;
	}

	@Override
	public XPlatScrollableControlBase createView() {
		CalendarView view = new CalendarView();
		CPTheme theme = this.getCurrentTheme();
		CPButtonLayoutGuide buttonGuide = getButtonGuide();

		// header
		view.setHeaderAreaSeparatorThickness(NativeUIUtility.utility().densify(1));
		view.setHeaderTextStyle(XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeBody(), theme.getDrawingRegularFont()));
		view.setHeaderBackground(XPlatformUtility.getMainBackgroundBrush(getContextId()));
		view.setHeaderPaddingY(theme.getPadding10());
		view.setHeaderMarginX(NativeUIUtility.utility().densify(2));
		view.setHeaderTextColor(XPlatformUtility.getForegroundBrush(getContextId()));

		// week numbers and weekends
		view.setWeekNumberTextStyle(XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeSecondary(), theme.getDrawingRegularFont()));
		view.setWeekNumberPadding(theme.getPadding3());
		view.setWeekendBackground(XPlatformUtility.createBrush(theme.getDefaultInteractionColorSet().getHover()));

		// activities
		view.setActivityTextStyle(XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeBody(), theme.getDrawingRegularFont()));
		view.setActivityPaddingX(theme.getPadding5());
		view.setActivityPaddingY(theme.getPadding3());
		view.setActivityMarginX(theme.getPadding5());
		view.setMaxActivityIconHeight(theme.getMediumIconSize());
		view.setMaxActivityIconWidth(theme.getMediumIconSize());
		view.setMaxActivityCornerRadius(NativeUIUtility.utility().densify(6));
		view.setActivityDescriptionTextStyle(XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeSecondary(), theme.getDrawingRegularFont()));
		view.setMoreActivityTextStyle(XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeBody(), theme.getDrawingRegularFont()));
		view.setMoreActivityPaddingX(theme.getPadding5());
		view.setMoreActivityPaddingY(theme.getPadding3());
		view.setMoreActivityText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.plusMore));

		// add button
		view.setAddButtonSize(buttonGuide.getSize());
		view.setAddButtonSpacing(theme.getPadding15());
		view.setAddButtonColor(XPlatformUtility.createBrush(theme.getAccentColor().getForeground()));
		view.setAddButtonBackground(XPlatformUtility.createBrush(theme.getAccentColor()));
		view.setAddButtonHoverBackground(XPlatformUtility.createBrush(theme.getAccentColor().getActualHoverColor()));
		view.setAddButtonPadding(NativeUIUtility.utility().densify(2));

		// month day headers
		view.setMonthDayHeaderTextStyle(XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeBody(), theme.getDrawingRegularFont()));
		view.setMonthDayHeaderTextColor(XPlatformUtility.createCachedBrush(getContextId(), "MonthDayPrimary", theme.getForegroundColor(), theme.getRestOpacity()));
		view.setMonthDayHeaderOtherColor(XPlatformUtility.createCachedBrush(getContextId(), "MonthDaySecondary", theme.getForegroundColor(), theme.getDisabledOpacity()));
		view.setDisabledHeaderTextColor(XPlatformUtility.createCachedBrush(getContextId(), "MonthDayDisabled", theme.getForegroundColor(), 0.2));
		view.setCurrentDateHeaderTextColor(XPlatformUtility.createBrush(theme.getAccentColor().getForeground()));
		view.setCurrentDateHeaderBackground(XPlatformUtility.createBrush(theme.getAccentColor()));

		// separators
		view.setHeaderSeparator(XPlatformUtility.createBrush(theme.getForegroundColor(), theme.getDividerOpacity()));
		view.setDateSeparator(XPlatformUtility.createBrush(theme.getForegroundColor(), 0.1));
		// densify is rounded to the nearest whole value because the thickness is an int.
		view.setDateSeparatorThickness((int)Math.round((double)NativeUIUtility.utility().densify(1)));

		// auto scroll (the timer duration is in seconds, the interval in milliseconds)
		view.setAutoScrollInterval((int)(theme.getAutoScrollTimerDuration() * 1000.0));
		view.setAutoScrollOffset(theme.getAutScrollStepSize());
		view.setAutoScrollThreshold(theme.getAutoScrollHitThreshold());

		// Month view keeps at least two rows of days.
		view.setMinMonthDayRowCount(2);
		view.setMonthDayLongFormat(NativeEMLocalizeUtil.localize(EMLocalizationKeys.displayDateFormatNoYear));
		// The day-of-week header format is set only when a format provider exists. Otherwise the
		// view keeps its own.
		if (CPDateTime.getFormatProvider() != null) {
			view.setDayOfWeekHeaderFormat(CPDateTime.getFormatProvider().getDayAndDateFormatString());
		}

		view.setItemManager(new CalendarItemManager());
		view.setLimitDragScroll(true);
		view.setDateFormatInfo(new SPEvoTimelineDateFormatInfo());
		view.setDatePartProvider(new SPEvoTimelineDatePartProvider());
		// The view calls back into this control for clicks, drag rules and tooltips, and reports
		// changes through subscribe. unload undoes the subscription.
		view.setExternalCalendar(this);
		view.subscribe(this);

		return view;
	}

	/**
	 * Ends the current external drag operation, if there is one.
	 */
	public void endExternalDrag(boolean cancelled) {
		if (getIsInExternalDrag()) {
			getCalendarView().endBarDrag(cancelled);
		}
	}

	/**
	 * Gets a {@link CPDateTime} that represents the start-most date visible in the view if the <paramref name="fromStartSide"/>
	 * argument is <c>true</c>, or the end-most date otherwise.  If {@link CPCalendarView#getHideWeekends} is <c>true</c>,
	 * and there is no date visible in the view at the start-side of the view, the adjacent date will be returned, even if it
	 * is outside the view.  Similarly, if the <paramref name="fromStartSide"/> argument is <c>false</c>,
	 * and {@link CPCalendarView#getHideWeekends} is <c>true</c>, and there is no date visible in the view at the
	 * end-side of the view, the adjacent date will be returned, even if it is outside the view.  This
	 * is to allow scrolling behaviors to know the actual boundary or edge of the view when the view is
	 * scrolled to a boundary.
	 */
	public CPDateTime getResolvedDateInView(boolean fromStartSide) {
		return getResolvedDateInViewImpl(fromStartSide, fromStartSide ? getDateInViewStart() : getDateInViewEnd(), 0);
	}

	private CPDateTime getResolvedDateInViewImpl(boolean fromStartSide, CPDateTime dateTime, double offset) {
		if (getCalendarView().getHideWeekends() && dateTime != null) {
			Calendar date = GanttDateUtilities.adjustTimezoneNeutralUTCDate(NativeDateUtility.convertTimeInSecondsToUTCDate(dateTime.getTimeInSeconds()));

			int startDaysOffset = fromStartSide ? -1 : 0;
			int stepDays = fromStartSide ? -1 : 1;
			Calendar calc = GanttDateUtilities.addLocalDays(date, startDaysOffset);
			boolean changed = false;
			// With weekends hidden, walks day by day away from the view while each probed day's
			// bring-into-view offset equals the given offset, and stops at the first day whose
			// offset differs. On the start side the probe begins one day before the date and steps
			// backward; on the end side it begins at the date itself and steps forward. For
			// example, on the start side with a Monday and a given offset of 0: Sunday is probed,
			// then Saturday, and if Friday is the first differing day, Friday plus one day
			// (Saturday) is returned.
			while (offset == getCalendarView().getBringDateIntoViewOffset(calc)) {
				calc = GanttDateUtilities.addLocalDays(calc, stepDays);
				changed = true;
			}
			if (changed) {
				// Undoes the starting shift of the start side, so the start side returns the day
				// after the last matching day and the end side returns the first day whose offset
				// differs.
				return CPDateTime.createFromDateTime(GanttDateUtilities.createUtcDateUsingLocalTime(GanttDateUtilities.addLocalDays(calc, -startDaysOffset)), true, false);
			}


		}
		// When weekends are shown, the date is null, or the first probed day already differs, the
		// input date is returned unchanged.
		return dateTime;

	}

	/**
	 * Gets a tick range for the day that is at the specified point.
	 */
	public XPlatTickRange getTickRangeFromPoint(double x, double y) {
		return getCalendarView().getTickRangeFromPoint(x, y);
	}


	/**
	 * Adds the view's boundary adjustment on the axis that finished scrolling. A zero adjustment
	 * returns the position unchanged.
	 */
	private double handleFinishedScrolling(boolean horizontalScroll, double outParam, double outVelocity) {
		double offset;
		if (horizontalScroll) {
			offset = getCalendarView().getHorizontalScrollAdjustment(outParam);
		}
		else {
			offset = getCalendarView().getVerticalScrollAdjustment(outParam);
		}
		double val = 0.0D;
		if (offset != val) {
			outParam += offset;

		}

		return outParam;
	}

	private void initializeViewType() {
		// stop refreshing the surface
		this.getPanel().suspendRefresh();
		this.getView().suspendLayout();

		// see if we are on a small screen so that we can adjust font sizes
		CalendarViewType viewType = com.lorvotor.controls.CalendarViewType.__DEFAULT;
		CPTheme theme = this.getCurrentTheme();
		boolean isSmallScreen = theme.getIsSmallScreen();
		int fontSize = theme.getFontSizeBody();
		int secondaryFontSize = theme.getFontSizeSecondary();

		XPlatBrush primaryAccent = XPlatformUtility.createBrush(theme.getAccentColor());
		XPlatBrush secondaryAccent = null;
		// Header padding is reserved for the button only when a mouse is supported.
		int headerHorizontalPadding = PlatformInfo.getSupportsMouse() ? getButtonGuide().getSize() : 0;

		int activitySpacing = 2;
		int activityAreaSpacing = 4;
		int defaultActivityPaddingY;

		// WEEK becomes a three-day view on small screens. MONTH uses smaller fonts and tighter
		// spacing, has no header padding, and inverts the current-date colours: the accent
		// foreground is drawn on an accent background. Other views draw accent-coloured text with
		// no background.
		switch (_viewType) {
			case DAY:
				viewType = com.lorvotor.controls.CalendarViewType.DAY;
				activitySpacing = 5;
				defaultActivityPaddingY = 8;
				break;
			case WEEK:
				viewType = isSmallScreen ? com.lorvotor.controls.CalendarViewType.THREE_DAY : com.lorvotor.controls.CalendarViewType.WEEK;
				activitySpacing = 5;
				defaultActivityPaddingY = 5;
				break;
			case MONTH:
				primaryAccent = XPlatformUtility.createBrush(theme.getAccentColor().getForeground());
				secondaryAccent = XPlatformUtility.createBrush(theme.getAccentColor());
				viewType = CalendarViewType.MONTH;
				fontSize = theme.getFontSizeSecondary();
				secondaryFontSize = theme.getFontSizeSubSecondary();
				defaultActivityPaddingY = 3;
				activityAreaSpacing = 1;
				headerHorizontalPadding = 0;
				break;
			default:
				viewType = CalendarViewType.DAY;
				activitySpacing = 5;
				defaultActivityPaddingY = 8;
				break;
		}

		// The more-activity text changes only when the small-screen state flips. _isSmallScreen
		// starts false, so on a large screen the text set in createView stays.
		if (_isSmallScreen != isSmallScreen) {
			_isSmallScreen = isSmallScreen;
			if (isSmallScreen) {
				getCalendarView().setMoreActivityText("+ {0}");
			}
			else {
				getCalendarView().setMoreActivityText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.plusMore));
			}
		}

		getCalendarView().setViewType(viewType);

		getCalendarView().setActivityTextStyle(XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), fontSize, theme.getDrawingRegularFont()));

		int activityPaddingX = 5;

		getCalendarView().setActivityPaddingX(NativeUIUtility.utility().densify(activityPaddingX));

		getCalendarView().setActivityPaddingY(NativeUIUtility.utility().densify(defaultActivityPaddingY));
		getCalendarView().setMoreActivityTextStyle(XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), secondaryFontSize, theme.getDrawingRegularFont()));
		// Copies the densified padding just set above, so these must follow the activity padding
		// setters.
		getCalendarView().setMoreActivityPaddingX(getCalendarView().getActivityPaddingX());
		getCalendarView().setMoreActivityPaddingY(getCalendarView().getActivityPaddingY());
		getCalendarView().setActivitySpacing(NativeUIUtility.utility().densify(activitySpacing));

		getCalendarView().setActivityAreaSpacing(NativeUIUtility.utility().densify(activityAreaSpacing));

		getCalendarView().setCurrentDateHeaderTextColor(primaryAccent);
		getCalendarView().setCurrentDateHeaderBackground(secondaryAccent);

		getCalendarView().setHeaderPaddingX(headerHorizontalPadding);

		// start refreshing the surface again
		this.getView().resumeLayout();
		this.getPanel().resumeRefresh();

	}

	private boolean _animateToBoundaryOnNextScroll = false;

	/**
	 * Tells the view to bring the next date forward if possible.
	 */
	public void navigateForward() {
		changeAllowAnimatedScroll(true);
		getCalendarView().navigateForward();
		changeAllowAnimatedScroll(false);
	}

	/**
	 * Tells the view to bring the previous date backward if possible.
	 */
	public void navigateBackward() {
		changeAllowAnimatedScroll(true);
		getCalendarView().navigateBackward();
		changeAllowAnimatedScroll(false);
	}

	/**
	 * Registers a callback to call before the date range visible on the calendar changes
	 */
	public void registerOnBeforeScroll(Action__2<CPDateTime, CPDateTime> block) {
		_onBeforeScroll = block;
	}

	@Override
	protected void onBeforeScroll(double x, double y) {
		super.onBeforeScroll(x, y);

		if (_onBeforeScroll != null) {
			// The prediction uses the coordinate along the axis the dates scroll on: x when dates
			// scroll horizontally, y otherwise.
			double offset = x;
			if (!getCalendarView().getIsHorizontalDateScrolling()) {
				offset = y;
			}

			XPlatTickRange range = getCalendarView().predictCalendarRange(offset, true);
			// Listeners are told only when the predicted range differs from the one now in view.
			if (range != null && !range.hasSameValues(getCalendarView().getCalendarDateRangeInView())) {
				CPDateTime predictedStartDateMinusOffset = CPDateTime.createFromDateTime(GanttDateUtilities.createUtcDateUsingLocalTime(range.getStartDate()), true, true);
				CPDateTime predictedEndDateMinusOffset = CPDateTime.createFromDateTime(GanttDateUtilities.createUtcDateUsingLocalTime(range.getEndDate()), true, true);

				double currentOffset = (getCalendarView().getIsHorizontalDateScrolling() ? getCalendarView().getModel().getActualVisibleRegionX() : getCalendarView().getModel().getActualVisibleRegionY());
				// Distance between the target and the current visible region. It is passed as the
				// offset that hidden weekend days are compared against when the predicted edges
				// are resolved.
				double offsetDiff = offset - currentOffset;
				CPDateTime predictedStartDate = getResolvedDateInViewImpl(true, predictedStartDateMinusOffset, offsetDiff);
				CPDateTime predictedEndDate = getResolvedDateInViewImpl(false, predictedEndDateMinusOffset, offsetDiff);


				_onBeforeScroll.invoke(predictedStartDate, predictedEndDate);
			}
		}
	}

	@Override
	public void onScrollChanged(int scrollX, int scrollY) {
		super.onScrollChanged(scrollX, scrollY);
		getCalendarView().hideCurrentToolTip();
	}

	/**
	 * Forwards the drag move to the calendar view when in an external drag operation.
	 */
	public void processExternalDragMove(double x, double y) {
		if (getIsInExternalDrag()) {
			getCalendarView().processDragMove(x, y);
		}
	}

	/**
	 * Registers a callback to call when the add task button is clicked.
	 */
	public void registerClickAddButtonHandler(Func__3<CPDateTime, XPlatRect, Boolean> block) {
		_clickAddButtonBlock = block;
	}

	/**
	 * Registers a callback to call when an item is clicked.
	 */
	public void registerClickCalendarItemHandler(Func__3<CalendarItem, Boolean, Boolean> block) {
		_clickItemBlock = block;
	}

	/**
	 * Registers a callback to execute when the current date header range changes.
	 */
	public void registerCurrentDateHeaderRangeChanged(ExecutionBlock block) {
		_onCurrentDateHeaderRangeChangedBlock = block;
	}

	/**
	 * Registers a callback to execute when the type of view changes.
	 */
	public void registerViewTypeChanged(ExecutionBlock block) {
		_onViewTypeChangedBlock = block;
	}

	/**
	 * Registers a callback to execute when the dates represented in the view changes.
	 */
	public void registerOnDatesInViewChanged(ExecutionBlock block) {
		_onDatesInViewChanged = block;
	}

	/**
	 * Registers a callback to execute when the drag preview is first shown and when it is hidden/shown.
	 */
	public void registerOnDragIsValidChanged(ExecutionBoolBlock block) {
		_dragIsValidChanged = block;
	}

	/**
	 * Registers a callback to execute when a drag ends.
	 */
	public void registerOnDragComplete(Action__3<CalendarItem, Calendar, Calendar> block) {
		_dragCompleteBlock = block;
	}


	@Override
	public void setup() {
		// Set directly so setup does not go through setViewType. initializeViewType then runs once
		// after the text measure engine is attached, and a later setViewType(DAY) does nothing.
		_viewType = CPCalendarViewType.DAY;

		super.setup();

		getCalendarView().setTextMeasureEngine(getTextMeasureEngine());

		// Reads getCalendarView(), so it needs the view in place, which it is after super.setup().
		initializeViewType();
	}

	@Override
	public void sizeChanged(int width, int height) {
		CPTheme theme = getCurrentTheme();
		boolean isSmallScreen = theme.getIsSmallScreen();

		// An open item list popup is closed on every size change, since its anchor day rectangle
		// may move.
		if (!CPStringUtility.isNullOrEmpty(_currentListPopupId)) {
			CPPopupManager.manager(getContextId()).closePopup(_currentListPopupId, false);
		}

		// Fonts and paddings depend on the small-screen flag, so they are rebuilt before the base
		// layout runs.
		if (isSmallScreen != _isSmallScreen) {
			initializeViewType();
		}

		// now it is safe to call to base and continue with the layout
		super.sizeChanged(width, height);

		// Set before the attempt so that, if animateToScrollBoundary returns early,
		// getHasPendingScrollBoundaryVerification still reports the pending snap.
		_animateToBoundaryOnNextScroll = true;

		animateToScrollBoundary();

		refreshCurrentItemListPopupPosition();

		refreshItemToolTipPosition();

	}

	/**
	 * Forwards an external drag operation to the calendar view.
	 */
	public void startExternalDrag(CalendarItem item, Calendar date, double x, double y) {
		getCalendarView().startExternalDrag(item, date, x, y);
	}

	@Override
	public void unload() {
		super.unload();
		getCalendarView().unsubscribe(this);

		if (getDragHelper() != null) {
			getDragHelper().unload();
		}

	}

	/**
	 * Verifies that there is enough room on the screen to scroll in the paging dimension.
	 */
	public void verifyRoomForScrolling() {
		getCalendarView().verifyRoomForScrolling();
	}



	@Override
	public void onDatesInViewChanged() {
		// A null range clears both edges. Both callbacks still run afterwards.
		XPlatTickRange range = getCalendarView().getCalendarDateRangeInView();
		if (range != null) {
			setDateInViewStart(CPDateTime.createFromDateTime(GanttDateUtilities.createUtcDateUsingLocalTime(range.getStartDate()), true, true));
			setDateInViewEnd(CPDateTime.createFromDateTime(GanttDateUtilities.createUtcDateUsingLocalTime(range.getEndDate()), true, true));
		}
		else {
			setDateInViewStart(null);
			setDateInViewEnd(null);
		}

		if (_onDatesInViewChanged != null) {
			_onDatesInViewChanged.invoke();
		}

		if (_onCurrentDateHeaderRangeChangedBlock != null) {
			_onCurrentDateHeaderRangeChangedBlock.invoke();
		}

	}

	public void animateToScrollBoundary() {
		// Returns early while a boundary animation is already running or the user is dragging or
		// decelerating. In that case the pending-boundary flag stays set.
		if (_isAnimating || getIsDragging() | _scrollHelper.isScrollAnimationRunning()) {
			return;
		}

		// reset the flag
		_animateToBoundaryOnNextScroll = false;

		double xOffset = getCalendarView().getHorizontalScrollAdjustment(getContentOffsetX());
		double yOffset = getCalendarView().getVerticalScrollAdjustment(getContentOffsetY());
		// Adjustments under half a pixel are ignored because the target is truncated to int. For
		// example, an offset of 100.3 with an adjustment of 0.4 is left alone.
		if (Math.abs(xOffset) >= 0.5d || Math.abs(yOffset) >= 0.5d) {
			try {
				// Guards against a nested call while the scroll animation runs. The finally block
				// clears the flag even if the scroll throws.
				_isAnimating = true;
				animateScrollTo((int)(getContentOffsetX() + xOffset), (int)(getContentOffsetY() + yOffset));
			}
			finally {
				_isAnimating = false;
			}
		}
	}

	/**
	 * Registers a callback to create a tooltip for the calendar items.
	 */
	public void registerCreateTooltipBlock(Func__2<CalendarItem, CPViewBase> callback) {
		_createToolTipBlock = callback;
	}


	/**
	 * Gets or sets the {@link SPEvoCalendarDragHelper} to use for drag operations.
	 */
	public SPEvoCalendarDragHelper getDragHelper() {
		return _dragHelper;
	}

	/**
	 * Gets or sets the {@link SPEvoCalendarDragHelper} to use for drag operations.
	 */
	public SPEvoCalendarDragHelper setDragHelper(SPEvoCalendarDragHelper value) {
		_dragHelper = value;
		return value;
	}

	@Override
	public void onItemDragInfoChanged() {
		CalendarItemDragInfo item = getCalendarView().getItemDragInfo();
		float dragCurrentX = (float)item.getCurrentX();
		float dragCurrentY = (float)item.getCurrentY();
		CPPoint cp = getPanel().translatePoint(new CPPoint(dragCurrentX, dragCurrentY), this);
		double controlPointX = cp.x;
		double controlPointY = cp.y;

		if (item.getState() == CalendarItemDragState.STARTED) {
			CPKeyboardEventManager.manager(getContextId()).getCurrentFocusManager().setCurrentActiveElement(this, false);
			if (getDragHelper() != null) {
				// The drag helper is started only for item moves. Other drag types still get focus
				// and the validity callback.
				if (item.getType() == CalendarItemDragType.MOVE_ITEM) {
					getDragHelper().startDrag(this, item.getItemBeingDragged(), controlPointX, controlPointY, item.getRelativeOffsetX(), item.getRelativeOffsetY());
				}

			}

			if (_dragIsValidChanged != null) {
				_dragIsValidChanged.invoke(!item.getIsInvalidDropLocation());
			}

		}
		else if (item.getState() == CalendarItemDragState.IN_PROGRESS) {
			if (getDragHelper() != null) {
				getDragHelper().dragMove(this, controlPointX, controlPointY);
			}

			// While dragging, validity is reported only when it changes.
			if (item.getIsInvalidDropLocationChanged() && _dragIsValidChanged != null) {
				_dragIsValidChanged.invoke(!item.getIsInvalidDropLocation());
			}

			// The tooltip is hidden whenever the pointer moves to another date.
			if (item.getHasPointerDateChanged()) {
				getCalendarView().hideCurrentToolTip();
			}

		}
		else if (item.getState() == CalendarItemDragState.ENDED || item.getState() == CalendarItemDragState.CANCELLED) {
			// Prevention only accumulates here: the drag is prevented if it was cancelled, if the
			// drag helper's dragEnd returns true, or if the drop location is invalid.
			boolean prevented = item.getState() == CalendarItemDragState.CANCELLED;
			if (prevented) {
				// The panel is marked as cancelled before the drag helper is told the drag ended.
				getPanel().setIsDragCancelled(true);
			}


			if (getDragHelper() != null && getDragHelper().dragEnd(this, prevented)) {
				prevented = true;
			}

			if (item.getIsInvalidDropLocation()) {
				prevented = true;
			}


			if (item.getIsExternalDrag()) {
				if (_dropDownList != null && _dropDownList.getListView().getView().getIsInDrag()) {
					_dropDownList.getListView().cancelDrag();
				}

				if (!CPStringUtility.isNullOrEmpty(_currentListPopupId)) {
					CPPopupManager.manager(getContextId()).closePopup(_currentListPopupId, false);
				}

			}

			CPKeyboardEventManager.manager(getContextId()).getCurrentFocusManager().setCurrentActiveElement(null, false);
			// && binds tighter than ||, so the callback fires when nothing prevented the drop and
			// either the item's range actually changed or this is an external drag with no item
			// list popup still open. A move that lands on the original range reports nothing.
			if (!prevented && _dragCompleteBlock != null && (!item.getItemBeingDragged().getTickRange().hasSameValues(item.getNewItemRange()) || item.getIsExternalDrag() && !getHasCurrentDropDownList())) {
				Calendar newStart = item.getNewItemRange().getLocalStartDate();
				Calendar newEnd = item.getNewItemRange().getLocalEndDate();
				_dragCompleteBlock.invoke(item.getItemBeingDragged(), newStart, newEnd);
			}

			// Snaps to a scroll boundary after every finished or cancelled drag.
			animateToScrollBoundary();
		}
	}

	@Override
	public boolean clickCalendarItem(CalendarItem item, boolean wasDragged, XPlatRect startRect) {
		if (_clickItemBlock != null && !wasDragged) {
			boolean result = _clickItemBlock.invoke(item, getPanel().getIsAltClick());
			return result;
		}
		return false;
	}

	/**
	 * Gets a Boolean value indicating whether the user currently has an Item list popup open.
	 */
	public boolean getHasCurrentDropDownList() {
		return _dropDownList != null;
	}

	@Override
	public boolean clickAddButton(Calendar date, boolean wasDragged, XPlatRect startRect) {
		if (wasDragged) {
			return false;
		}

		return processClickAddButtonImpl(date, startRect);
	}

	private boolean processClickAddButtonImpl(Calendar date, XPlatRect startRect) {
		if (_clickAddButtonBlock != null) {
			CPDateTime cpDate = CPDateTime.createFromDateTime(GanttDateUtilities.createUtcDateUsingLocalTime(date), true, true);
			return _clickAddButtonBlock.invoke(cpDate, startRect);
		}

		return false;
	}

	@Override
	public boolean clickMoreActivityIndictor(Calendar intervalStart, boolean wasDragged, XPlatRect startRect) {
		if (wasDragged) {
			return false;
		}

		// show a popup with all of the items for the day
		showActivityPopup(getCalendarView().getItemsForDay(intervalStart, true, false), intervalStart, startRect, false, wasDragged);
		return true;
	}

	@Override
	public boolean clickDay(Calendar intervalStart, boolean wasDragged, XPlatRect startRect) {
		if (wasDragged) {
			// show popup of all day events or add activity button


			CalendarItem[] items = getCalendarView().getItemsForDay(intervalStart, true, true);
			if (items != null && items.length > 0) {
				// fill the popup list Control

				showActivityPopup(items, intervalStart, startRect, getShowAddButton(), wasDragged);
				return true;
			}

			// With no items for the day, falls back to the add button when it is shown.
			if (getShowAddButton()) {
				return processClickAddButtonImpl(intervalStart, startRect);
			}

		}
		return false;
	}

	/**
	 * Registers this control as the list's drag manager, so drags from the popup go through
	 * dragStart, dragMove and dragEnd below.
	 */
	private void showActivityPopup(CalendarItem[] items, final Calendar dayStart, final XPlatRect startRect, boolean showAddButton, boolean wasDragged) {
		CPTheme theme = this.getCurrentTheme();

		final XPlatRect r = getCalendarView().getRectForDay(dayStart);

		String buttonStyle = CPTheme.buttonGuideStyleSmall;
		CPShowMoreCalendarItemsView popupView = new CPShowMoreCalendarItemsView(getContextId(), buttonStyle);

		// set style properties
		CPCalendarItemListView listView = popupView.getListView();

		CalendarView view = getCalendarView();
		CalendarItemListView activityList = listView.getCalendarItemListView();

		activityList.setActivityDescriptionTextStyle(view.getActivityDescriptionTextStyle());

		activityList.setActivityPaddingX(theme.getPadding5());
		activityList.setActivityPaddingY(theme.getPadding5());
		activityList.setActivitySpacing(theme.getPadding10());
		XPlatFontInfo font = XPlatformUtility.createFont(theme.getRegularFont(), theme.getRegularFontName(), theme.getFontSizeBody(), theme.getDrawingRegularFont());
		activityList.setActivityTextStyle(font);
		activityList.setMaxActivityCornerRadius(view.getMaxActivityCornerRadius());
		activityList.setMaxActivityIconHeight(view.getMaxActivityIconHeight());
		activityList.setMaxActivityIconWidth(view.getMaxActivityIconWidth());
		activityList.setMinActivityHeight(view.getMinActivityHeight());
		activityList.setShowActivityIcon(view.getShowActivityIcon());

		listView.getCalendarItemListView().setItems(items);
		listView.registerClickCalendarItemHandler(_clickItemBlock);
		listView.registerCreateTooltipBlock(_createToolTipBlock);
		listView.getCalendarItemListView().setStartDate(dayStart);
		// The list covers one local day: from dayStart up to the same time on the next day.
		listView.getCalendarItemListView().setEndDate(GanttDateUtilities.addLocalDays(dayStart, 1));
		listView.setDragManager(this);
		final CPDateTime dayDate = CPDateTime.createFromDateTime(GanttDateUtilities.createUtcDateUsingLocalTime(dayStart), true, true);
		CPIconButton addButton = popupView.getAddButton();

		addButton.setIsHidden(!showAddButton || _clickAddButtonBlock == null);
		addButton.addClickHandler(new PointExecutionBlock() {
			@Override
			public void invoke(int x, int y) {
				// Uses the day's rectangle r, not the rectangle the popup was opened from.
				_clickAddButtonBlock.invoke(dayDate, r);
			}
		});

		popupView.setIsShownFromTouch(wasDragged);

		popupView.setPreferredListWidth(r.getWidth());
		// Stored before the popup is shown, so getHasCurrentDropDownList is already true while it
		// opens.
		_dropDownList = popupView;

		String id = getPanel().showPopup(popupView, startRect.getX(), startRect.getY(), startRect.getWidth(), startRect.getHeight(), CPPopupPosition.BELOW, true, false);

		_currentListPopupId = id;

		// Closing the popup, or failing to show it, clears the list state through onDragEnded.
		if (!CPStringUtility.isNullOrEmpty(id)) {
			CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(id, new ExecutionBlock() {
				@Override
				public void invoke() {
					onDragEnded();
				}
			});
		}
		else {
			// clean up the drop down list state if the popup could not be shown
			onDragEnded();
		}
	}

	public void refreshCurrentItemListPopup() {
		// when the item source changes and if we have an active item list we need to update its collection
		if (_dropDownList != null) {
			Calendar startDate = NativeNullableUtility.unwrapDateTime(_dropDownList.getListView().getCalendarItemListView().getStartDate());

			CalendarItem[] items = getCalendarView().getItemsForDay(startDate, true, _dropDownList.getIsShownFromTouch());

			_dropDownList.getListView().getCalendarItemListView().setItems(items);

			refreshCurrentItemListPopupPosition();
		}
	}

	public void refreshCurrentItemListPopupPosition() {
		if (_dropDownList != null) {
			Calendar startDate = NativeNullableUtility.unwrapDateTime(_dropDownList.getListView().getCalendarItemListView().getStartDate());

			XPlatRect dayRect = this.getCalendarView().getRectForDay(startDate);

			// Re-anchors the list popup to its day's current rectangle.
			this.getPanel().refreshToolTipPosition(dayRect.getX(), dayRect.getY(), dayRect.getWidth(), dayRect.getHeight());
		}

	}

	public void registerGetMinMaxDate(Func__3<CalendarItem, Boolean, Object> block) {
		_getMinMaxDateBlock = block;
	}

	@Override
	public Calendar getMinDateAllowed(CalendarItem item) {
		return getMinMaxDateForItem(item, true);
	}

	@Override
	public Calendar getMaxDateAllowed(CalendarItem item) {
		return getMinMaxDateForItem(item, false);
	}

	private Calendar getMinMaxDateForItem(CalendarItem item, boolean forStartDate) {
		// Returns null when no callback is registered. Otherwise the callback's result is cast to
		// Calendar.
		if (_getMinMaxDateBlock != null) {
			return (Calendar)_getMinMaxDateBlock.invoke(item, forStartDate);
		}

		return null;
	}

	private void onDragEnded() {
		_currentListPopupId = null;
		// The field is cleared before the list drag is cancelled, so code reached from cancelDrag
		// already sees no open list.
		CPShowMoreCalendarItemsView temp = _dropDownList;
		_dropDownList = null;
		if (temp != null) {
			temp.getListView().cancelDrag();
		}
	}

	@Override
	public boolean isDragAllowed(double x, double y, boolean showingAllActivities) {
		if (showingAllActivities) {
			XPlatTickRange range = getCalendarView().getTickRangeFromPoint(x, y);

			if (range != null) {
				XPlatRect r = getCalendarView().getRectForDay(range.getLocalStartDate());

				// Dragging is refused when the day cell is no taller than twice the small hit
				// size. For example, with a small hit size of 20, cells of 40 or less cannot start
				// a drag.
				if (r.getHeight() <= getCurrentTheme().getSmallHitSize() * 2) {
					return false;
				}

			}

		}
		return true;
	}

	public void registerCanDragCallback(Func__2<CalendarItem, Boolean> callback) {
		_canDragCallback = callback;
	}

	@Override
	public boolean isValidDropPosition(CalendarItem item, double x, double y) {
		// The position is ignored. The callback decides per item, and every item is valid when
		// none is registered.
		boolean result = true;

		if (_canDragCallback != null) {
			result = _canDragCallback.invoke(item);
		}

		return result;
	}

	@Override
	public void hideToolTip() {
		getPanel().hideToolTip(false);
	}


	@Override
	public void showItemToolTip(CalendarItem item, XPlatTickRange ticks, XPlatRect startRect, boolean animate) {
		if (_createToolTipBlock != null) {

			CPViewBase viewBase = _createToolTipBlock.invoke(item);

			if (viewBase != null) {
				onShowItemToolTip(item, ticks, startRect, animate, viewBase);
			}

		}
	}

	private void onShowItemToolTip(final CalendarItem item, final XPlatTickRange ticks, final XPlatRect startRect, boolean animate, CPViewBase viewBase) {

		if (CPPopupManager.manager(getContextId()).isPopupOpen(_currentItemTooltipId)) {
			// there is already a tool tip open
			if (GanttStringUtilities.areSame(_currentItemTooltipKey, item.getKey()) && ticks.intersectsWithExclusive(_currentItemTooltipViewRange)) {
				// don't create a new tool tip for the same item
				return;
			}

			getPanel().hideToolTip(false);

		}

		String id = getPanel().showPopup(viewBase, startRect.getX(), startRect.getY(), startRect.getWidth(), startRect.getHeight(), CPPopupPosition.AUTO, animate, false);

		_currentItemTooltipId = id;

		// Key and range are stored only when a popup was actually shown. The close handler clears
		// them together with the id.
		if (!CPStringUtility.isNullOrEmpty(id)) {
			_currentItemTooltipKey = item.getKey();
			_currentItemTooltipViewRange = ticks;
			CPPopupManager.manager(getContextId()).subscribeToBeNotifiedWhenPopupCloses(id, new ExecutionBlock() {
				@Override
				public void invoke() {
					_currentItemTooltipId = null;
					_currentItemTooltipKey = null;
					_currentItemTooltipViewRange = null;
					clearCurrentToolTipObject();
				}
			});
		}
	}

	private void refreshItemToolTipPosition() {
		if (!CPPopupManager.manager(getContextId()).isPopupOpen(_currentItemTooltipId)) {
			return;
		}

		// Repositions the open tooltip from the stored item key and range, because the item's
		// rectangle moves with scrolling and resizing.
		XPlatRect startRect = getCalendarView().getRectForItem(_currentItemTooltipKey, _currentItemTooltipViewRange);
		this.getPanel().refreshToolTipPosition(startRect.getX(), startRect.getY(), startRect.getWidth(), startRect.getHeight());
	}

	@Override
	public boolean dragStart(CalendarItem item, double x, double y, double relativeX, double relativeY, boolean isTouch) {

		_dragStartX = x;
		_dragStartY = y;
		_isTouchDrag = isTouch;
		_itemForPendingListDrag = item;

		// Processes the start point at once, so a mouse drag begins immediately. A touch drag
		// waits for the threshold.
		processListItemDragMove(x, y);
		return true;
	}

	private boolean processListItemDragMove(double x, double y) {
		// ignore small touch movements until the drag threshold has been exceeded
		if ((_isTouchDrag && _itemForPendingListDrag != null) && Math.abs(x - _dragStartX) < getCurrentTheme().getMediumHitSize() && Math.abs(y - _dragStartY) < getCurrentTheme().getMediumHitSize()) {
			return false;
		}

		// we had a large enough drag so we should initialize
		if (!getCalendarView().getIsInDrag() && (_dropDownList != null && _itemForPendingListDrag != null)) {
			CPPoint cp = new CPPoint((int)_dragStartX, (int)_dragStartY);
			cp = _dropDownList.translatePoint(cp, this.getPanel());
			Calendar intervalStart = NativeNullableUtility.unwrapDateTime(_dropDownList.getListView().getCalendarItemListView().getStartDate());


			getCalendarView().startExternalDrag(_itemForPendingListDrag, intervalStart, cp.x, cp.y);
			_itemForPendingListDrag = null;

			if (_dropDownList != null) {
				_dropDownList.getListView().getView().hideCurrentToolTip();
			}

			if (!CPStringUtility.isNullOrEmpty(_currentListPopupId)) {
				CPPopupManagerBase popupManager = CPPopupManager.manager(getContextId()).getPopupManagerById(_currentListPopupId);

				if (popupManager != null) {
					// The list popup is made fully transparent rather than closed, so the list
					// stays alive during the drag. It is closed when the external drag ends.
					popupManager.setPopupOpacity(0f);
				}
			}
		}

		CPPoint cp = new CPPoint((int)x, (int)y);
		cp = _dropDownList.translatePoint(cp, this.getPanel());

		// now that we have a drag then we will process the move
		getCalendarView().processDragMove(cp.x, cp.y);

		return true;
	}

	@Override
	public void dragMove(double x, double y) {
		processListItemDragMove(x, y);
	}

	@Override
	public void dragEnd(boolean cancelled) {

		// there isn't anything that has to be done in drag end except call to the model

		_itemForPendingListDrag = null;

		getCalendarView().endBarDrag(cancelled);

	}

	@Override
	public boolean pressAndHold(double x, double y, boolean isTouchInteraction) {
		// Press-and-hold is never handled here.
		boolean result = false;

		return result;
	}

	@Override
	public void onChange(Object source, String key, Object value) {
		// Only the ViewType key is forwarded. Other change notifications are ignored.
		if ("ViewType".equals(key)) {
			if (_onViewTypeChangedBlock != null) {
				_onViewTypeChangedBlock.invoke();
			}

		}

	}

}
