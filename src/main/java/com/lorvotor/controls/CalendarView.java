/*
 * Implements a calendar control that shows items either as week rows in the month view or as day
 * columns in the other view types, and keeps a current calendar date, a computed date range and a
 * visible sub-range in step with the scroll position. Styling setters all report through
 * onPropertyChanged, which refreshes, refreshes layout, or calls dirty with bit flags that drop
 * cached header measurements and all-day ranges. Scrolling runs along a single date axis picked by
 * the view type. doDefaultInvalidateVisibility and verifyRoomForScrolling re-center the viewport
 * near either end of the scrollable extent, and verifyCalendarDateRange rebuilds the anchor date
 * and the date range from the scroll offset through one shared CalendarDayRangeHelper. An item
 * drag lives in one CalendarItemDragInfo from startDrag or startExternalDrag, through
 * processDragMove, to endBarDrag; an optional external calendar receives clicks, drag updates,
 * tooltips and changes to the dates in view.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.mobile.controls.Func__3;
import com.lorvotor.mobile.controls.Action__1;
import com.lorvotor.mobile.controls.TypeInfo;

/**
 * The per-instance helpers (layout manager, two extent caches, two scroll infos, day range helper)
 * are all created with the object, so most getters below can read them without null checks; only
 * the spatial engine, the visibility engine and the header caches are built lazily on first use.
 */
class CalendarView extends CalendarItemViewBase
{
    // the scrollable extent is divided into TotalScrollableRangeCount ranges; the
    // position is re-centered once it comes within MinScrollableRangeBoundaryCount
    // viewports of either end.
    public static final int MinScrollableRangeBoundaryCount = 10;
    /**
     * verifyRoomForScrolling puts the re-centered position at max / 101 * 50, which is the start
     * of range 50 among ranges 0 through 100, so fifty ranges lie on each side of it.
     */
    public static final int TotalScrollableRangeCount = 101;

    
    /**
     * The order of the steps matters: the layout manager hook and both extent caches must exist
     * before the calendar date is set, because setting it can reach dirty, which calls
     * verifyDayRangeHelper and reads rowCache.getCount().
     */
    public CalendarView()
    {
        // Field initializers run before the constructor body, so _itemLayoutManager is already
        // built here; every item view it removes is passed to the visibility engine through
        // onCalendarItemViewRemoved so the matching visual models can be dropped.
        this._itemLayoutManager.onViewRemoved = new Action__1<CalendarItemView>() {

            @Override
            public void invoke(CalendarItemView itemView) {
                
                onCalendarItemViewRemoved( itemView);
                
            }
            
        };
    
        // Created before setCalendarDate below, since that path reads rowCache through
        // verifyDayRangeHelper and would fail on a null cache.
        this.columnCache = new CalendarItemExtentCache();
        this.rowCache = new CalendarItemExtentCache();
        // _viewType has already been set to MONTH by its field initializer, so the first formatter
        // uses the month format; a later view type change rebuilds it from onPropertyChanged.
        this.initializeViewFormatter();
        // setAnchorDate is private and is called nowhere else in this class, so the anchor date
        // stays at the day the control was built; the header caches pass it along when measuring.
        this.setAnchorDate( GanttDateUtilities.today());
        // Goes through setCalendarDateImpl with range verification and dirtying both on, so when
        // the new date differs from the unset one the date range is cleared, the all-day ranges
        // and day-of-week header are dirtied, and a CalendarDate change is raised.
        this.setCalendarDate( GanttDateUtilities.today());
        // Syncs the helper even when setCalendarDateImpl judged the dates equal and skipped dirty,
        // which is the other place that calls verifyDayRangeHelper.
        this.verifyDayRangeHelper();
        
        
    }
    
    /**
     * NaN marks the week number column width as not yet measured; getWeekNumberWidth fills it on
     * demand and invalidateWeekNumberCache puts NaN back.
     */
    private double _weekHeaderWidth = Double.NaN;
    
    private TimescaleUnitFormatter _viewFormatter;
    /**
     * The part of _calendarDateRange that the day range helper reports as visible;
     * verifyCalendarDateRange sets both together and compares both to decide whether anything
     * changed.
     */
    private XPlatTickRange _calendarDateRangeInView;
    /**
     * Null means the range must be rebuilt; setCalendarDateImpl, a view type change and some
     * weekend changes clear it, and verifyCalendarDateRange then builds a default range around the
     * calendar date.
     */
    private XPlatTickRange _calendarDateRange;
    private CalendarSpatialEngine _spatialEngine;
    private CalendarVisibilityEngine _visibilityEngine;
    private CalendarItemLayoutManager _itemLayoutManager = new CalendarItemLayoutManager();
    /**
     * Row and column extent caches. rowCache's count feeds the helper's week count and the month
     * days-per-range, and the leading item space of both is subtracted in every point-to-date and
     * date-to-rectangle calculation.
     */
    public CalendarItemExtentCache rowCache;
    public CalendarItemExtentCache columnCache;
    /**
     * The available width and height from the previous doDefaultInvalidateVisibility pass; a
     * difference from the current size forces the re-centering check there.
     */
    private double _previousAvailableWidth;
    /**
     * Set when doDefaultInvalidateVisibility sees the scroll position past its maximum or a size
     * change; while set, verifyCalendarDateRange keeps the anchor date and only recomputes its
     * scroll offset, then clears the flag.
     */
    private boolean _shouldMoveAnchorDate;
    private double _previousAvailableHeight;
    /**
     * Non-null while a deferred re-center is pending; verifyCalendarDateRange takes the
     * anchor-preserving path as long as it exists, and onDeferedScrollProcessing stops and clears
     * it.
     */
    private IXPlatTimer _adjustScrollTimer;
    /**
     * Exists only during a drag: startDragAutoScroll creates it and endBarDrag stops its timer and
     * drops it.
     */
    private XPlatAutoScrollHelper _barAutoScrollHelper;
    /**
     * Non-null exactly while an item drag is active; getIsInDrag, the pointer handlers and
     * verifyCursor all test it.
     */
    private CalendarItemDragInfo _calendarItemDragInfo;
   
    private boolean _isNavByItem;
    /**
     * One-shot navigation-by-item setting used for the next default range calculation in
     * verifyCalendarDateRange, which then resets it to the IsNavigationByItem property;
     * navigateImpl sets it to true before a refresh.
     */
    private boolean _tempNavByItem = false;
    private Calendar _anchorDate;
    private IXPlatExternalCalendar _externalCalendar;
    private boolean _showWeekNumbers;
    private double _weekNumberPadding;
    private boolean _showAddButton;
    private CalendarHeaderCache _headerAreaCache;
    private XPlatTickRange _mouseOverTickRange;
    private CalendarHeaderCache _weekHeaderCache;
    private CalendarItemManager _itemManager;
    private Calendar _calendarDate;
    /**
     * Shared by every date calculation in this class; verifyDayRangeHelper copies the current
     * settings into its public fields, and navigateImpl, verifyCalendarDateRange and
     * calculateDayPixelOffset overwrite some of them briefly and put them back afterwards.
     */
    private CalendarDayRangeHelper _dayRangeHelper = new CalendarDayRangeHelper();
    /**
     * Read when the auto-scroll helper is built; processDragMove also stops auto-scroll timers
     * over invalid drop positions while it is true.
     */
    private boolean _limitDragScroll;
    /**
     * Each name is passed as the propertyName argument of onPropertyChanged, and the switch there
     * matches on these constants to decide how much to rebuild.
     */
    public static final String ActivityAreaSpacingPropertyName = "ActivityAreaSpacing";
    public static final String AddButtonBackgroundPropertyName = "AddButtonBackground";
    public static final String AddButtonColorPropertyName = "AddButtonColor";
    public static final String AddButtonHoverBackgroundPropertyName = "AddButtonHoverBackground";
    public static final String AddButtonHoverColorPropertyName = "AddButtonHoverColor";
    public static final String AddButtonPaddingPropertyName = "AddButtonPadding";
    public static final String AddButtonSizePropertyName = "AddButtonSize";
    public static final String AddButtonSpacingPropertyName = "AddButtonSpacing";
    public static final String CalendarDatePropertyName = "CalendarDate";
    public static final String CurrentDateHeaderBackgroundPropertyName = "CurrentDateHeaderBackground";
    public static final String CurrentDateHeaderTextColorPropertyName = "CurrentDateHeaderTextColor";
    public static final String DateSeparatorPropertyName = "DateSeparator";
    public static final String DateSeparatorThicknessPropertyName = "DateSeparatorThickness";
    public static final String DayOfWeekHeaderFormatPropertyName = "DayOfWeekHeaderFormat";
    public static final String DisabledHeaderTextColorPropertyName = "DisabledHeaderTextColor";
    public static final String ExternalCalendarPropertyName = "ExternalCalendar";
    public static final String HeaderAreaSeparatorThicknessPropertyName = "HeaderAreaSeparatorThickness";
    public static final String HeaderBackgroundPropertyName = "HeaderBackground";
    public static final String HeaderMarginXPropertyName = "HeaderMarginX";
    public static final String HeaderMarginYPropertyName = "HeaderMarginY";
    public static final String HeaderPaddingXPropertyName = "HeaderPaddingX";
    public static final String HeaderPaddingYPropertyName = "HeaderPaddingY";
    public static final String HeaderSeparatorPropertyName = "HeaderSeparator";
    public static final String HeaderTextColorPropertyName = "HeaderTextColor";
    public static final String HeaderTextStylePropertyName = "HeaderTextStyle";
    public static final String IsNavigationByItemPropertyName = "IsNavigationByItem";
    public static final String ItemDragOpacityPropertyName = "ItemDragOpacity";
    public static final String ItemManagerPropertyName = "ItemManager";
    public static final String MinMonthDayRowCountPropertyName = "MinMonthDayRowCount";
    public static final String MonthDayHeaderMarginXPropertyName = "MonthDayHeaderMarginX";
    public static final String MonthDayHeaderMarginYPropertyName = "MonthDayHeaderMarginY";
    public static final String MonthDayHeaderOtherColorPropertyName = "MonthDayHeaderOtherColor";
    public static final String MonthDayHeaderTextColorPropertyName = "MonthDayHeaderTextColor";
    public static final String MonthDayHeaderTextStylePropertyName = "MonthDayHeaderTextStyle";
    public static final String MonthDayLongFormatPropertyName = "MonthDayLongFormat";
    public static final String MonthDayShortFormatPropertyName = "MonthDayShortFormat";
    public static final String MoreActivityBackgroundPropertyName = "MoreActivityBackground";
    public static final String MoreActivityPaddingXPropertyName = "MoreActivityPaddingX";
    public static final String MoreActivityPaddingYPropertyName = "MoreActivityPaddingY";
    public static final String MoreActivityTextColorPropertyName = "MoreActivityTextColor";
    public static final String MoreActivityTextPropertyName = "MoreActivityText";
    public static final String MoreActivityTextStylePropertyName = "MoreActivityTextStyle";
    public static final String MouseOverTickRangePropertyName = "MouseOverTickRange";
    public static final String ShowAddButtonPropertyName = "ShowAddButton";
    public static final String ShowWeekNumbersPropertyName = "ShowWeekNumbers";
    public static final String ViewTypePropertyName = "ViewType";
    public static final String WeekNumberBackgroundPropertyName = "WeekNumberBackground";
    public static final String WeekNumberFormatPropertyName = "WeekNumberFormat";
    public static final String WeekNumberPaddingPropertyName = "WeekNumberPadding";
    public static final String WeekNumberTextColorPropertyName = "WeekNumberTextColor";
    public static final String WeekNumberTextStylePropertyName = "WeekNumberTextStyle";
    public static final String WeekendBackgroundPropertyName = "WeekendBackground";
    public static final String WeekendHeaderTextColorPropertyName = "WeekendHeaderTextColor";
    private double _activityAreaSpacing = 1.0D;
    private XPlatBrush _addButtonBackground = null;
    private XPlatBrush _addButtonColor = null;
    private XPlatBrush _addButtonHoverColor = null;
    private XPlatBrush _addButtonHoverBackground = null;
    private double _addButtonSize = 16.0D;
    private int _addButtonPadding = 2;
    private int _addButtonSpacing = 10;
    private XPlatBrush _currentDateHeaderTextColor = null;
    private XPlatBrush _currentDateHeaderBackground = null;
    /**
     * A null separator brush makes getDateSeparatorWidthResolved report zero width, so the
     * thickness below has no effect on layout until a brush is set.
     */
    private XPlatBrush _dateSeparator = null;
    private double _dateSeparatorThickness = 1.0D;
    private XPlatBrush _disabledHeaderTextColor = null;
    private double _headerAreaSeparatorThickness = 1.0D;
    private XPlatBrush _headerBackground = null;
    /**
     * Bit flags for dirty; callers combine them with |, and each set bit either drops one cache,
     * clears the all-day ranges or bumps the model version.
     */
    private static final int InternalFlags_BumpVersion = 0x1;
    private static final int InternalFlags_DowHeader = 0x2;
    private static final int InternalFlags_WeekHeader = 0x4;
    private static final int InternalFlags_DayHeader = 0x8;
    private static final int InternalFlags_Columns = 0x10;
    private static final int InternalFlags_AllDayRanges = 0x20;
    private static final int InternalFlags_ActivityHeader = 0x40;
    /**
     * Equals 0x40 | 0x08 | 0x04 | 0x02, the activity, day, week and day-of-week header bits
     * together.
     */
    private static final int InternalFlags_HeaderCaches = 0x4E;
    private double _headerHeaderPaddingX = 3.0D;
    private double _headerHeaderPaddingY = 3.0D;
    private double _headerHeaderMarginX = 3.0D;
    private double _headerHeaderMarginY = 3.0D;
    /**
     * getHeaderAreaCache also derives a shorter variant by replacing "dddd" with "ddd", so this
     * default yields "ddd d" as a second candidate.
     */
    private String _dayOfWeekHeaderFormat = "dddd d";
    private double _itemDragOpacity = 0.4D;
    /**
     * Always null; getMinDateResolved and getMaxDateResolved return it when no drag is active, so
     * both give null outside a drag.
     */
    private Calendar noDate = null;
    /**
     * Zero makes createAllDayRanges reserve at least six month rows; any other value makes it use
     * the vertical scroll info's item count as the floor instead.
     */
    private int _minMonthDayRowCount = 0;
    private String _monthDayLongFormat = "MMM d";
    private String _monthDayShortFormat = "%d";
    private XPlatBrush _headerSeparator = null;
    private XPlatBrush _headerTextColor = null;
    private XPlatFontInfo _headerTextStyle = null;
    private CalendarHeaderCache _monthDayHeaderCache;
    private double _monthDayHeaderMarginX = 3.0D;
    private double _monthDayHeaderMarginY = 3.0D;
    private XPlatBrush _weekMonthDayHeaderOtherColor = null;
    private XPlatBrush _weekMonthDayHeaderTextColor = null;
    private XPlatFontInfo _monthDayHeaderTextStyle = null;
    private XPlatBrush _moreActivityBackground = null;
    private double _moreMoreActivityPaddingX = 5.0D;
    private double _moreMoreActivityPaddingY = 3.0D;
    private String _moreActivityText = "{0} more...";
    private XPlatBrush _moreActivityTextColor = null;
    private XPlatFontInfo _moreActivityTextStyle = null;
    /**
     * The default month view scrolls vertically by week rows, as getIsHorizontalDateScrolling is
     * false for MONTH only.
     */
    private CalendarViewType _viewType = CalendarViewType.MONTH;
    private XPlatBrush _weekendBackground = null;
    private XPlatBrush _weekendWeekendHeaderTextColor = null;
    private XPlatBrush _weekNumberBackground = null;
    private String _weekNumberFormat = "{w}";
    private XPlatBrush _weekWeekNumberTextColor = null;
    private XPlatFontInfo _weekNumberTextStyle = null;
    /**
     * Built by verifyCalendarDateRange through createAllDayRanges and cleared by dirty;
     * getAllDayRanges hands out an empty array while it is null.
     */
    private XPlatTimeslotRange[] _allDayRanges;
    private XPlatDrawingData _addButtonIconData = new XPlatDrawingData("M4,12 L20,12 M12,20 L12,4", 24.0D, 24.0D);

    /**
     * One scroll info per axis; the date axis is picked by getIsHorizontalDateScrolling, and the
     * horizontal one also drives column lookups in the month view.
     */
    private CalendarDayScrollInfo _vertScrollInfo = new CalendarDayScrollInfo();

    private CalendarDayScrollInfo _horzScrollInfo = new CalendarDayScrollInfo();

    
    
    /**
     * Doubles are compared with !=, so setting the same number raises no event, while NaN never
     * equals itself and raises one on every call; ActivityAreaSpacing leads to a plain refresh.
     */
    public double setActivityAreaSpacing(double value) {
        double oldValue = this._activityAreaSpacing;
        if (value != oldValue) {
            this._activityAreaSpacing = value;
           this.onPropertyChanged(ActivityAreaSpacingPropertyName, oldValue, value);
        }
        return value;
    }

    public double getActivityAreaSpacing() {
        return this._activityAreaSpacing;
    }
    public XPlatDrawingData getAddButtonIcon() {
      return this._addButtonIconData;
  }
    
  /**
   * Brush setters store the value before comparing, compare by reference, and raise a change only
   * for a different object; an equal-looking new brush still counts as a change.
   */
  public XPlatBrush setAddButtonBackground(XPlatBrush value) {
      XPlatBrush oldValue = this._addButtonBackground;
      this._addButtonBackground = value;
      if (oldValue != value) {
         this.onPropertyChanged(AddButtonBackgroundPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getAddButtonBackground() {
      return this._addButtonBackground;
  }

  public XPlatBrush setAddButtonColor(XPlatBrush value) {
      XPlatBrush oldValue = this._addButtonColor;
      this._addButtonColor = value;
      if (oldValue != value) {
         this.onPropertyChanged(AddButtonColorPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getAddButtonColor() {
      return this._addButtonColor;
  }

  public XPlatBrush setAddButtonHoverColor(XPlatBrush value) {
      XPlatBrush oldValue = this._addButtonHoverColor;
      this._addButtonHoverColor = value;
      if (oldValue != value) {
         this.onPropertyChanged(AddButtonHoverColorPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getAddButtonHoverColor() {
      return this._addButtonHoverColor;
  }

  public XPlatBrush setAddButtonHoverBackground(XPlatBrush value) {
      XPlatBrush oldValue = this._addButtonHoverBackground;
      this._addButtonHoverBackground = value;
      if (oldValue != value) {
         this.onPropertyChanged(AddButtonHoverBackgroundPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getAddButtonHoverBackground() {
      return this._addButtonHoverBackground;
  }

  /**
   * AddButtonSize, AddButtonPadding and AddButtonSpacing all lead to refreshLayout(false) in
   * onPropertyChanged rather than a plain refresh.
   */
  public double setAddButtonSize(double value) {
      double oldValue = this._addButtonSize;
      if (value != oldValue) {
          this._addButtonSize = value;
         this.onPropertyChanged(AddButtonSizePropertyName, oldValue, value);
      }
      return value;
  }

  public double getAddButtonSize() {
      return this._addButtonSize;
  }

  public int setAddButtonPadding(int value) {
      int oldValue = this._addButtonPadding;
      if (value != oldValue) {
          this._addButtonPadding = value;
         this.onPropertyChanged(AddButtonPaddingPropertyName, oldValue, value);
      }
      return value;
  }

  public int getAddButtonPadding() {
      return this._addButtonPadding;
  }

  public int setAddButtonSpacing(int value) {
      int oldValue = this._addButtonSpacing;
      if (value != oldValue) {
          this._addButtonSpacing = value;
         this.onPropertyChanged(AddButtonSpacingPropertyName, oldValue, value);
      }
      return value;
  }

  public int getAddButtonSpacing() {
      return this._addButtonSpacing;
  }

  /**
   * Raises no property change; its only caller is the constructor.
   */
  private Calendar setAnchorDate(Calendar value) {
      this._anchorDate = value;
      return value;
  }

  public Calendar getAnchorDate() {
      return this._anchorDate;
  }

  /**
   * Returns an empty array rather than null while the ranges have not been built, caching that
   * empty array until dirty or verifyCalendarDateRange replaces it.
   */
  public XPlatTimeslotRange[] getAllDayRanges() {
      if (this._allDayRanges == null) {
          this._allDayRanges = new XPlatTimeslotRange[0];
      }
      return this._allDayRanges;
  }

  /**
   * Public path that always verifies the range and dirties caches; the value is returned unchanged
   * even when it matched the current date and nothing happened.
   */
  public Calendar setCalendarDate(Calendar value) {
      this.setCalendarDateImpl(value, true, true);
      return value;
  }

  public Calendar getCalendarDate() {
      return this._calendarDate;
  }

  /**
   * verifyRange clears the date range so the next verifyCalendarDateRange rebuilds it around the
   * new date; internal callers pass false for both flags when they are moving the date to fit a
   * range they have just computed, which would otherwise be thrown away.
   */
  private void setCalendarDateImpl(Calendar value, boolean verifyRange,
          boolean dirty) {
      // Compares local dates, so a value that differs only in its time of day leaves the field,
      // the range and the caches untouched and raises no event.
      if (!(GanttDateUtilities.areLocalDatesEqual(value, this._calendarDate))) {
          Calendar oldValue = this._calendarDate;
          this._calendarDate = value;
          if (verifyRange) {
              this.setCalendarDateRange(null);
          }
          if (dirty) {
              // Drops the all-day ranges and the day-of-week header cache, and through dirty also
              // syncs the day range helper and refreshes layout.
              this.dirty(InternalFlags_AllDayRanges | InternalFlags_DowHeader);
          }
         this.onPropertyChanged(CalendarDatePropertyName, oldValue, value);
      }
  }

  /**
   * Raises no property change; the range is internal state read by navigation, scrolling and
   * header code.
   */
  private XPlatTickRange setCalendarDateRange(XPlatTickRange value) {
      this._calendarDateRange = value;
      return value;
  }

  public XPlatTickRange getCalendarDateRange() {
      return this._calendarDateRange;
  }

  private XPlatTickRange setCalendarDateRangeInView(XPlatTickRange value) {
      this._calendarDateRangeInView = value;
      return value;
  }

  public XPlatTickRange getCalendarDateRangeInView() {
      return this._calendarDateRangeInView;
  }

  /**
   * Relies on createVisualModel returning a CalendarVisualModel.
   */
  public CalendarVisualModel getCalendarModel() {
      return (CalendarVisualModel) this.getModel();
  }

  /**
   * The number of day columns the helper works out from its view type and weekend settings, as
   * last copied in by verifyDayRangeHelper.
   */
  public int getColumnDayCount() {
      return this._dayRangeHelper.getColumnDayCount();
  }

  public XPlatBrush setCurrentDateHeaderTextColor(XPlatBrush value) {
      XPlatBrush oldValue = this._currentDateHeaderTextColor;
      this._currentDateHeaderTextColor = value;
      if (oldValue != value) {
         this.onPropertyChanged(CurrentDateHeaderTextColorPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getCurrentDateHeaderTextColor() {
      return this._currentDateHeaderTextColor;
  }

  public XPlatBrush setCurrentDateHeaderBackground(XPlatBrush value) {
      XPlatBrush oldValue = this._currentDateHeaderBackground;
      this._currentDateHeaderBackground = value;
      if (oldValue != value) {
         this.onPropertyChanged(CurrentDateHeaderBackgroundPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getCurrentDateHeaderBackground() {
      return this._currentDateHeaderBackground;
  }

  /**
   * Written by initializeDateHeaderRange only; it raises no property change.
   */
  private XPlatTickRange setCurrentDateHeaderRange(XPlatTickRange value) {
      this._currentDateHeaderRange = value;
      return value;
  }

  private XPlatTickRange _currentDateHeaderRange;

  public XPlatTickRange getCurrentDateHeaderRange() {
      return this._currentDateHeaderRange;
  }

  public XPlatBrush setDateSeparator(XPlatBrush value) {
      XPlatBrush oldValue = this._dateSeparator;
      this._dateSeparator = value;
      if (oldValue != value) {
         this.onPropertyChanged(DateSeparatorPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getDateSeparator() {
      return this._dateSeparator;
  }

  public double setDateSeparatorThickness(double value) {
      double oldValue = this._dateSeparatorThickness;
      if (value != oldValue) {
          this._dateSeparatorThickness = value;
         this.onPropertyChanged(DateSeparatorThicknessPropertyName, oldValue, value);
      }
      return value;
  }

  public double getDateSeparatorThickness() {
      return this._dateSeparatorThickness;
  }

  /**
   * Lets layout code ignore the thickness when no separator brush is set; for example thickness 2
   * with a brush gives 2, without one 0.
   */
  public double getDateSeparatorWidthResolved() {
      if (this.getDateSeparator() == null)
          return 0.0D;

      return this.getDateSeparatorThickness();
  }

  /**
   * In the month view each scroll item is a week row holding a column's worth of days; in every
   * other view each item is a single day column.
   */
  public int getDaysPerItem() {
      switch (this.getViewType()) {
          case MONTH:
              return this.getColumnDayCount();
          default:
              return 1;
      }
  }

  /**
   * For the month view, 7 columns and 6 rows give 42 days; with no rows cached Math.max keeps it
   * at 7. Week and three-day views cover one column set, and any other view type one day.
   */
  public int getDaysPerRange() {
      switch (this.getViewType()) {
          case MONTH:
              return this.getColumnDayCount() * Math.max(1, this.rowCache.getCount());
          case WEEK:
              return this.getColumnDayCount();
          case THREE_DAY:
              return this.getColumnDayCount();
          default:
              return 1;
      }
  }

  public XPlatBrush setDisabledHeaderTextColor(XPlatBrush value) {
      XPlatBrush oldValue = this._disabledHeaderTextColor;
      this._disabledHeaderTextColor = value;
      if (oldValue != value) {
         this.onPropertyChanged(DisabledHeaderTextColorPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getDisabledHeaderTextColor() {
      return this._disabledHeaderTextColor;
  }

  /**
   * ExternalCalendar has no case in this class's onPropertyChanged switch, so only the base class
   * reacts to the change.
   */
  public IXPlatExternalCalendar setExternalCalendar(IXPlatExternalCalendar calendar) {
      IXPlatExternalCalendar oldCalendar = this._externalCalendar;
      if (calendar != oldCalendar) {
          this._externalCalendar= calendar;
         this.onPropertyChanged(ExternalCalendarPropertyName, oldCalendar, calendar);
      }
      return calendar;
  }

  public IXPlatExternalCalendar getExternalCalendar() {
      return this._externalCalendar;
  }

  public double setHeaderAreaSeparatorThickness(double value) {
      double oldValue = this._headerAreaSeparatorThickness;
      if (value != oldValue) {
          this._headerAreaSeparatorThickness = value;
         this.onPropertyChanged(HeaderAreaSeparatorThicknessPropertyName, oldValue, value);
      }
      return value;
  }

  public double getHeaderAreaSeparatorThickness() {
      return this._headerAreaSeparatorThickness;
  }

  public XPlatBrush setHeaderBackground(XPlatBrush value) {
      XPlatBrush oldValue = this._headerBackground;
      this._headerBackground = value;
      if (oldValue != value) {
         this.onPropertyChanged(HeaderBackgroundPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getHeaderBackground() {
      return this._headerBackground;
  }

  /**
   * HeaderPaddingX, HeaderMarginX and HeaderMarginY have no case in the switch, while
   * HeaderPaddingY leads to refreshLayout(false).
   */
  public double setHeaderPaddingX(double value) {
      double oldValue = this._headerHeaderPaddingX;
      if (value != oldValue) {
          this._headerHeaderPaddingX = value;
         this.onPropertyChanged(HeaderPaddingXPropertyName, oldValue, value);
      }
      return value;
  }

  public double getHeaderPaddingX() {
      return this._headerHeaderPaddingX;
  }

  public double setHeaderPaddingY(double value) {
      double oldValue = this._headerHeaderPaddingY;
      if (value != oldValue) {
          this._headerHeaderPaddingY = value;
         this.onPropertyChanged(HeaderPaddingYPropertyName, oldValue, value);
      }
      return value;
  }

  public double getHeaderPaddingY() {
      return this._headerHeaderPaddingY;
  }

  public double setHeaderMarginX(double value) {
      double oldValue = this._headerHeaderMarginX;
      if (value != oldValue) {
          this._headerHeaderMarginX = value;
         this.onPropertyChanged(HeaderMarginXPropertyName, oldValue, value);
      }
      return value;
  }

  public double getHeaderMarginX() {
      return this._headerHeaderMarginX;
  }

  public double setHeaderMarginY(double value) {
      double oldValue = this._headerHeaderMarginY;
      if (value != oldValue) {
          this._headerHeaderMarginY = value;
         this.onPropertyChanged(HeaderMarginYPropertyName, oldValue, value);
      }
      return value;
  }

  public double getHeaderMarginY() {
      return this._headerHeaderMarginY;
  }

  /**
   * value.equals is called first, so a null format throws NullPointerException; a real change
   * leads to dirty(InternalFlags_DowHeader), which drops the header area cache so it is rebuilt
   * with the new format.
   */
  public String setDayOfWeekHeaderFormat(String value) {
      if (!value.equals(this._dayOfWeekHeaderFormat)) {
          String oldValue = this._dayOfWeekHeaderFormat;
          this._dayOfWeekHeaderFormat = value;
         this.onPropertyChanged(CalendarView.DayOfWeekHeaderFormatPropertyName,
                  oldValue, value);
      }
      return value;
  }

  public String getDayOfWeekHeaderFormat() {
      return this._dayOfWeekHeaderFormat;
  }

  /**
   * Built lazily and kept until dirty clears it for a day-of-week header change, a header text
   * style change, a calendar date change, a view type change or a weekend change.
   */
  public CalendarHeaderCache getHeaderAreaCache() {
      if (this._headerAreaCache == null) {
          // Falls back to the default text style when no header text style is set.
          XPlatFontInfo headerFont = this.getHeaderTextStyle() == null ? this
                  .getDefaultTextStyle() : this.getHeaderTextStyle();
          XPlatFontInfo[] fonts = new XPlatFontInfo[] { headerFont };
          XPlatList<String> formats = new XPlatList<String>(new TypeInfo(String.class));
          formats.add(this.getDayOfWeekHeaderFormat());

          // Adds a shorter candidate by swapping the long day name for the short one; for "dddd d"
          // the list so far becomes "dddd d", "ddd d".
          if (GanttStringUtilities.indexOf(this.getDayOfWeekHeaderFormat(),
                  "dddd") >= 0) {
              formats.add(this.getDayOfWeekHeaderFormat().replace("dddd", "ddd"));
          }

          // Fixed fallback formats follow, from longer to shorter day texts, so the cache has
          // narrower choices when a column is too small for the configured format.
          formats.add("dddd");
          formats.add("ddd");
          formats.add("{d:2}");
          formats.add("{d:1}");
          formats.add("%d");
          // CalendarHeaderCache takes a plain array, so the list is copied item by item in the
          // same order.
          String[] formatsArray = new String[formats.getCount()];
          for (int i = 0; i < formats.getCount(); i++) {
              formatsArray[i] = formats.getItem(i);
          }

          this._headerAreaCache = new CalendarHeaderCache(formatsArray, fonts,
                  this.getTextMeasureEngine(), this.getTimescaleInfo());
          // Seven consecutive days from a fixed date cover each day of the week once, so the row
          // width is measured for every weekday name; the anchor date is passed along to each
          // measurement.
          Calendar d = GanttDateUtilities.createLocalDateTime(2023, 11, 15, 0, 0,
                  0);
          for (int i = 0; i < 7; i++) {
              Calendar d2 = GanttDateUtilities.addLocalDays(d, i);
              this._headerAreaCache.cacheRowWidth(d2, this.getAnchorDate());
          }

      }
      return this._headerAreaCache;
  }

  /**
   * Only the month view with week numbers on is indented; for a measured width of 14 and padding 3
   * the indent is 14 + 3 * 2 = 20.
   */
  public double getHeaderAreaIndentResolved() {
      if (this.getViewType() == CalendarViewType.MONTH && this.getShowWeekNumbers())
          return this.getWeekNumberWidth() + this.getWeekNumberPadding() * 2.0D;

      return 0.0D;
  }

  public XPlatBrush setHeaderSeparator(XPlatBrush value) {
      XPlatBrush oldValue = this._headerSeparator;
      this._headerSeparator = value;
      if (oldValue != value) {
         this.onPropertyChanged(HeaderSeparatorPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getHeaderSeparator() {
      return this._headerSeparator;
  }

  public XPlatBrush setHeaderTextColor(XPlatBrush value) {
      XPlatBrush oldValue = this._headerTextColor;
      this._headerTextColor = value;
      if (oldValue != value) {
         this.onPropertyChanged(HeaderTextColorPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getHeaderTextColor() {
      return this._headerTextColor;
  }

  /**
   * HeaderTextStyle leads to dirty with the activity, week, day and day-of-week header bits, since
   * each of those caches falls back to this style.
   */
  public XPlatFontInfo setHeaderTextStyle(XPlatFontInfo value) {
      XPlatFontInfo oldValue = this._headerTextStyle;
      this._headerTextStyle = value;
      if (oldValue != value) {
         this.onPropertyChanged(HeaderTextStylePropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatFontInfo getHeaderTextStyle() {
      return this._headerTextStyle;
  }

  public CalendarDayScrollInfo getHorzScrollInfo() {
      return this._horzScrollInfo;
  }

  /**
   * Only the month view scrolls vertically through week rows; every other view type scrolls
   * horizontally through day columns.
   */
  public boolean getIsHorizontalDateScrolling() {
      return getViewType() != CalendarViewType.MONTH;
  }

  /**
   * A drag counts as active exactly while drag info exists, from startDrag or startExternalDrag
   * until endBarDrag.
   */
  @Override
  public boolean getIsInDrag() {
      return this._calendarItemDragInfo != null;
  }

  /**
   * A change also copies the new value into _tempNavByItem and the day range helper through
   * onPropertyChanged.
   */
  public boolean setIsNavigationByItem(boolean value) {
      boolean oldValue = this._isNavByItem;
      if (value != oldValue) {
          this._isNavByItem = value;
         this.onPropertyChanged(IsNavigationByItemPropertyName, oldValue, value);
      }
      return value;
  }

  public boolean getIsNavigationByItem() {
      return this._isNavByItem;
  }

  public double setItemDragOpacity(double value) {
      double oldValue = this._itemDragOpacity;
      if (value != oldValue) {
          this._itemDragOpacity = value;
         this.onPropertyChanged(ItemDragOpacityPropertyName, oldValue, value);
      }
      return value;
  }

  public double getItemDragOpacity() {
      return this._itemDragOpacity;
  }

  public CalendarItemDragInfo getItemDragInfo() {
      return this._calendarItemDragInfo;
  }

  public CalendarItemLayoutManager getItemLayoutManager() {
      return this._itemLayoutManager;
  }

  /**
   * The layout manager is given the new manager before the drag check, so it already works with
   * the new items when cancelDrag runs.
   */
  public CalendarItemManager setItemManager(CalendarItemManager value) {
      CalendarItemManager oldValue = this._itemManager;
      if (value != oldValue) {
          this._itemManager = value;
          this.getItemLayoutManager().setItemManager(value);

          // An active drag is cancelled when the new manager is null, lacks the dragged item's
          // key, or holds that item with a tick range that no longer equals the one recorded when
          // the drag began.
          if (this.getIsInDrag()
                  && (value == null || value.getItem(
                          this.getItemDragInfo().getItemBeingDragged().getKey()) == null || !value.getItem(
                                  this.getItemDragInfo().getItemBeingDragged()
                                          .getKey()).getTickRange().hasSameValues(
                          this.getItemDragInfo().getOriginalItemRange())))
              this.cancelDrag();

         this.onPropertyChanged(ItemManagerPropertyName, oldValue, value);
      }
      return value;
  }

  public CalendarItemManager getItemManager() {
      return this._itemManager;
  }

  /**
   * A leading separator is counted only in the month view with week numbers shown, where a
   * separator sits between the week number column and the first day.
   */
  public double getLeadingDateSeparatorWidthResolved() {
      if (this.getShowWeekNumbers() && this.getViewType() == CalendarViewType.MONTH)
          return this.getDateSeparatorWidthResolved();

      return 0.0D;
  }

  /**
   * Raises no event; the value is read when the next drag builds its auto-scroll helper.
   */
  public boolean setLimitDragScroll(boolean value) {
      this._limitDragScroll = value;
      return value;
  }

  public boolean getLimitDragScroll() {
      return this._limitDragScroll;
  }

  /**
   * Outside a drag this returns noDate, which is null; during a drag it returns the maximum date
   * the drag info was created with.
   */
  public Calendar getMaxDateResolved() {
      return this._calendarItemDragInfo == null ? this.noDate
              : this._calendarItemDragInfo.getMaxDate();
  }

  public Calendar getMinDateResolved() {
      return this._calendarItemDragInfo == null ? this.noDate
              : this._calendarItemDragInfo.getMinDate();
  }

  /**
   * MinMonthDayRowCount has no case in the switch; createAllDayRanges reads it the next time the
   * ranges are rebuilt.
   */
  public int setMinMonthDayRowCount(int value) {
      int oldValue = this._minMonthDayRowCount;
      if (value != oldValue) {
          this._minMonthDayRowCount = value;
         this.onPropertyChanged(MinMonthDayRowCountPropertyName, oldValue, value);
      }
      return value;
  }

  public int getMinMonthDayRowCount() {
      return this._minMonthDayRowCount;
  }

  /**
   * Like the other string setters, a null value throws on equals; MonthDayLongFormat and
   * MonthDayShortFormat both lead to dirty(InternalFlags_DayHeader).
   */
  public String setMonthDayLongFormat(String value) {
      if (!value.equals(this._monthDayLongFormat)) {
          String oldValue = this._monthDayLongFormat;
          this._monthDayLongFormat = value;
         this.onPropertyChanged(MonthDayLongFormatPropertyName, oldValue, value);
      }
      return value;
  }

  public String getMonthDayLongFormat() {
      return this._monthDayLongFormat;
  }

  public String setMonthDayShortFormat(String value) {
      if (!value.equals(this._monthDayShortFormat)) {
          String oldValue = this._monthDayShortFormat;
          this._monthDayShortFormat = value;
         this.onPropertyChanged(MonthDayShortFormatPropertyName, oldValue, value);
      }
      return value;
  }

  public String getMonthDayShortFormat() {
      return this._monthDayShortFormat;
  }

  /**
   * Font choice falls through month day text style, then header text style, then the default
   * style.
   */
  public CalendarHeaderCache getMonthDayHeaderCache() {
      if (this._monthDayHeaderCache == null) {
          XPlatFontInfo headerFont = this.getMonthDayHeaderTextStyle();
          if (headerFont == null) {
              headerFont = this.getHeaderTextStyle() != null ? this
                      .getHeaderTextStyle() : this.getDefaultTextStyle();
          }

          // The same font is given twice so each of the two formats, short then long, has a font
          // at the same index.
          XPlatFontInfo[] fonts = new XPlatFontInfo[] { headerFont, headerFont };

          String[] formats = new String[] { this.getMonthDayShortFormat(),
                  this.getMonthDayLongFormat() };
          this._monthDayHeaderCache = new CalendarHeaderCache(formats, fonts,
                  this.getTextMeasureEngine(), this.getTimescaleInfo());
      }
      return this._monthDayHeaderCache;
  }

  public double setMonthDayHeaderMarginX(double value) {
      double oldValue = this._monthDayHeaderMarginX;
      if (value != oldValue) {
          this._monthDayHeaderMarginX = value;
         this.onPropertyChanged(MonthDayHeaderMarginXPropertyName, oldValue, value);
      }
      return value;
  }

  public double getMonthDayHeaderMarginX() {
      return this._monthDayHeaderMarginX;
  }

  public double setMonthDayHeaderMarginY(double value) {
      double oldValue = this._monthDayHeaderMarginY;
      if (value != oldValue) {
          this._monthDayHeaderMarginY = value;
         this.onPropertyChanged(MonthDayHeaderMarginYPropertyName, oldValue, value);
      }
      return value;
  }

  public double getMonthDayHeaderMarginY() {
      return this._monthDayHeaderMarginY;
  }

  public XPlatBrush setMonthDayHeaderOtherColor(XPlatBrush value) {
      XPlatBrush oldValue = this._weekMonthDayHeaderOtherColor;
      this._weekMonthDayHeaderOtherColor = value;
      if (oldValue != value) {
         this.onPropertyChanged(MonthDayHeaderOtherColorPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getMonthDayHeaderOtherColor() {
      return this._weekMonthDayHeaderOtherColor;
  }

  public XPlatBrush setMonthDayHeaderTextColor(XPlatBrush value) {
      XPlatBrush oldValue = this._weekMonthDayHeaderTextColor;
      this._weekMonthDayHeaderTextColor = value;
      if (oldValue != value) {
         this.onPropertyChanged(MonthDayHeaderTextColorPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getMonthDayHeaderTextColor() {
      return this._weekMonthDayHeaderTextColor;
  }

  public XPlatFontInfo setMonthDayHeaderTextStyle(XPlatFontInfo value) {
      XPlatFontInfo oldValue = this._monthDayHeaderTextStyle;
      this._monthDayHeaderTextStyle = value;
      if (oldValue != value) {
         this.onPropertyChanged(MonthDayHeaderTextStylePropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatFontInfo getMonthDayHeaderTextStyle() {
      return this._monthDayHeaderTextStyle;
  }

  public XPlatBrush setMoreActivityBackground(XPlatBrush value) {
      XPlatBrush oldValue = this._moreActivityBackground;
      this._moreActivityBackground = value;
      if (oldValue != value) {
         this.onPropertyChanged(MoreActivityBackgroundPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getMoreActivityBackground() {
      return this._moreActivityBackground;
  }

  public double setMoreActivityPaddingX(double value) {
      double oldValue = this._moreMoreActivityPaddingX;
      if (value != oldValue) {
          this._moreMoreActivityPaddingX = value;
         this.onPropertyChanged(MoreActivityPaddingXPropertyName, oldValue, value);
      }
      return value;
  }

  public double getMoreActivityPaddingX() {
      return this._moreMoreActivityPaddingX;
  }

  public double setMoreActivityPaddingY(double value) {
      double oldValue = this._moreMoreActivityPaddingY;
      if (value != oldValue) {
          this._moreMoreActivityPaddingY = value;
         this.onPropertyChanged(MoreActivityPaddingYPropertyName, oldValue, value);
      }
      return value;
  }

  public double getMoreActivityPaddingY() {
      return this._moreMoreActivityPaddingY;
  }

  /**
   * A null text throws on equals; a changed text leads to a plain refresh.
   */
  public String setMoreActivityText(String value) {
      if (!value.equals(this._moreActivityText)) {
          String oldValue = this._moreActivityText;
          this._moreActivityText = value;
         this.onPropertyChanged(MoreActivityTextPropertyName, oldValue, value);
      }
      return value;
  }

  public String getMoreActivityText() {
      return this._moreActivityText;
  }

  public XPlatBrush setMoreActivityTextColor(XPlatBrush value) {
      XPlatBrush oldValue = this._moreActivityTextColor;
      this._moreActivityTextColor = value;
      if (oldValue != value) {
         this.onPropertyChanged(MoreActivityTextColorPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getMoreActivityTextColor() {
      return this._moreActivityTextColor;
  }

  public XPlatFontInfo setMoreActivityTextStyle(XPlatFontInfo value) {
      XPlatFontInfo oldValue = this._moreActivityTextStyle;
      this._moreActivityTextStyle = value;
      if (oldValue != value) {
         this.onPropertyChanged(MoreActivityTextStylePropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatFontInfo getMoreActivityTextStyle() {
      return this._moreActivityTextStyle;
  }

  /**
   * Compared by reference, so each new range object from getTickRangeFromPoint raises a change
   * even for the same day; MouseOverTickRange refreshes only when the add button is shown.
   */
  private XPlatTickRange setMouseOverTickRange(XPlatTickRange value) {
      XPlatTickRange oldValue = this._mouseOverTickRange;
      if (value != oldValue) {
          this._mouseOverTickRange = value;
         this.onPropertyChanged(MouseOverTickRangePropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatTickRange getMouseOverTickRange() {
      return this._mouseOverTickRange;
  }

  /**
   * ShowAddButton and ShowWeekNumbers lead to refreshLayout(false) in onPropertyChanged.
   */
  public boolean setShowAddButton(boolean value) {
      boolean oldValue = this._showAddButton;
      if (value != oldValue) {
          this._showAddButton = value;
         this.onPropertyChanged(ShowAddButtonPropertyName, oldValue, value);
      }
      return value;
  }

  public boolean getShowAddButton() {
      return this._showAddButton;
  }

  public boolean setShowWeekNumbers(boolean value) {
      boolean oldValue = this._showWeekNumbers;
      if (value != oldValue) {
          this._showWeekNumbers = value;
         this.onPropertyChanged(ShowWeekNumbersPropertyName, oldValue, value);
      }
      return value;
  }

  public boolean getShowWeekNumbers() {
      return this._showWeekNumbers;
  }

  /**
   * Public and not final, so a subclass can supply its own engine; getSpatialEngine calls it once
   * and keeps the result.
   */
  public CalendarSpatialEngine createSpatialEngine() {
      return new CalendarSpatialEngine();
  }

  public CalendarSpatialEngine getSpatialEngine() {
      if (this._spatialEngine == null)
          this._spatialEngine = this.createSpatialEngine();

      return this._spatialEngine;
  }

  public CalendarDayScrollInfo getVertScrollInfo() {
      return this._vertScrollInfo;
  }

  /**
   * A view type change rebuilds the formatter, clears the date range, dirties every item layout
   * and drops the day-of-week header and all-day ranges through onPropertyChanged.
   */
  public CalendarViewType setViewType(CalendarViewType value) {
      CalendarViewType oldValue = this._viewType;
      if (value != oldValue) {
          this._viewType = value;
         this.onPropertyChanged(ViewTypePropertyName, oldValue, value);
      }
      return value;
  }

  public CalendarViewType getViewType() {
      return this._viewType;
  }

  public CalendarVisibilityEngine createVisibilityEngine() {
      return new CalendarVisibilityEngine();
  }

  public CalendarVisibilityEngine getVisibilityEngine() {
      if (this._visibilityEngine == null)
          this._visibilityEngine = this.createVisibilityEngine();

      return this._visibilityEngine;
  }

  public XPlatBrush setWeekendBackground(XPlatBrush value) {
      XPlatBrush oldValue = this._weekendBackground;
      this._weekendBackground = value;
      if (oldValue != value) {
         this.onPropertyChanged(WeekendBackgroundPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getWeekendBackground() {
      return this._weekendBackground;
  }

  public XPlatBrush setWeekendHeaderTextColor(XPlatBrush value) {
      XPlatBrush oldValue = this._weekendWeekendHeaderTextColor;
      this._weekendWeekendHeaderTextColor = value;
      if (oldValue != value) {
         this.onPropertyChanged(WeekendHeaderTextColorPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getWeekendHeaderTextColor() {
      return this._weekendWeekendHeaderTextColor;
  }

  public XPlatBrush setWeekNumberBackground(XPlatBrush value) {
      XPlatBrush oldValue = this._weekNumberBackground;
      this._weekNumberBackground = value;
      if (oldValue != value) {
         this.onPropertyChanged(WeekNumberBackgroundPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getWeekNumberBackground() {
      return this._weekNumberBackground;
  }

  /**
   * A null format throws on equals; WeekNumberFormat and WeekNumberTextStyle lead to
   * dirty(InternalFlags_WeekHeader), which also resets the measured week number width.
   */
  public String setWeekNumberFormat(String value) {
      if (!value.equals(this._weekNumberFormat)) {
          String oldValue = this._weekNumberFormat;
          this._weekNumberFormat = value;
         this.onPropertyChanged(WeekNumberFormatPropertyName, oldValue, value);
      }
      return value;
  }

  public String getWeekNumberFormat() {
      return this._weekNumberFormat;
  }

  /**
   * Font choice falls through week number text style, header text style, then the default style;
   * the single format is the week number format.
   */
  public CalendarHeaderCache getWeekNumberHeaderCache() {
      if (this._weekHeaderCache == null) {
          XPlatFontInfo headerFont = this.getWeekNumberTextStyle();
          if (headerFont == null) {
              headerFont = this.getHeaderTextStyle() != null ? this
                      .getHeaderTextStyle() : this.getDefaultTextStyle();
          }

          XPlatFontInfo[] fonts = new XPlatFontInfo[] { headerFont };

          String[] formats = new String[] { this.getWeekNumberFormat() };

          this._weekHeaderCache = new CalendarHeaderCache(formats, fonts,
                  this.getTextMeasureEngine(), this.getTimescaleInfo());
      }
      return this._weekHeaderCache;
  }

  public XPlatBrush setWeekNumberTextColor(XPlatBrush value) {
      XPlatBrush oldValue = this._weekWeekNumberTextColor;
      this._weekWeekNumberTextColor = value;
      if (oldValue != value) {
         this.onPropertyChanged(WeekNumberTextColorPropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatBrush getWeekNumberTextColor() {
      return this._weekWeekNumberTextColor;
  }

  public XPlatFontInfo setWeekNumberTextStyle(XPlatFontInfo value) {
      XPlatFontInfo oldValue = this._weekNumberTextStyle;
      this._weekNumberTextStyle = value;
      if (oldValue != value) {
         this.onPropertyChanged(WeekNumberTextStylePropertyName, oldValue, value);
      }
      return value;
  }

  public XPlatFontInfo getWeekNumberTextStyle() {
      return this._weekNumberTextStyle;
  }

  /**
   * WeekNumberPadding leads to refreshLayout(false); the padding is counted twice in
   * getHeaderAreaIndentResolved.
   */
  public double setWeekNumberPadding(double value) {
      double oldValue = this._weekNumberPadding;
      if (value != oldValue) {
          this._weekNumberPadding = value;
         this.onPropertyChanged(WeekNumberPaddingPropertyName, oldValue, value);
      }
      return value;
  }

  public double getWeekNumberPadding() {
      return this._weekNumberPadding;
  }

  /**
   * Measures the two-digit sample "99" in the week number font and rounds up, so a measured 13.2
   * becomes 14. With no text measurer getTextWidth returns 0, and that 0 stays cached until
   * invalidateWeekNumberCache resets the field.
   */
  public double getWeekNumberWidth() {
      if (Double.isNaN(this._weekHeaderWidth)) {
          this._weekHeaderWidth = Math.ceil(CalendarView
                  .getTextWidth(
                          "99",
                          this.getWeekNumberHeaderCache().getFont(0),
                          this.getTextMeasureEngine()));
      }
      return this._weekHeaderWidth;
  }

  /**
   * Three fonts for activity text, description and the "more" indicator; the description and
   * "more" fonts fall back to the activity font, which itself falls back to the header and then
   * the default style, and each font is paired with the same "{w}" format.
   */
  @Override
  protected CalendarHeaderCache createActivityHeaderCache() {
      XPlatFontInfo activityFont = this.getActivityTextStyle();
      if (activityFont == null) {
          activityFont = this.getHeaderTextStyle() != null ? this
                  .getHeaderTextStyle() : this.getDefaultTextStyle();
      }
      XPlatFontInfo descriptionFont = this
              .getActivityDescriptionTextStyle() == null ? activityFont
              : this.getActivityDescriptionTextStyle();
      XPlatFontInfo moreFont = this.getMoreActivityTextStyle() == null ? activityFont
              : this.getMoreActivityTextStyle();
      XPlatFontInfo[] fonts = new XPlatFontInfo[] { activityFont,
              descriptionFont, moreFont };
      String[] formats = new String[] { "{w}", "{w}", "{w}" };
      return new CalendarHeaderCache(formats, fonts,
              this.getTextMeasureEngine(), this.getTimescaleInfo());
  }

  /**
   * Builds one timeslot range per row; each row lists the runs of consecutive shown days as
   * sub-ranges, and the start date moves forward seven days per row.
   */
  private XPlatTimeslotRange[] createAllDayRanges() {
      XPlatTickRange tickRange = this.getCalendarDateRange();
      Calendar start = tickRange.getLocalStartDate();
      Calendar end = tickRange.getLocalEndDate();
      CalendarViewType viewType = this.getViewType();
      IDateFormatInfo dateFormatInfo = this.getDateFormatInfo();
      IDatePartProvider dp = this.getDatePartProvider();
      // The day count comes from the horizontal scroll info, that is the number of day columns.
      int count = this.getHorzScrollInfo().getItemCount();

      if (tickRange == null || count == 0)
          return new XPlatTimeslotRange[0];

      // Converts a day difference into a week count. For a difference of 35 days, (35 - 1) / 7.0
      // is 4.86, truncated to 4, plus 1 gives 5 weeks; 36 days gives 35 / 7.0 = 5, plus 1, so 6
      // weeks.
      int weeks = (int) ((TimescaleUnitCalculator.getDiff(end, start,
              dateFormatInfo.getFirstDayOfWeek(), TimescaleUnit.DAYS, dp) - 1L) / 7.0) + 1;

      // Views other than the month view always get a single row.
      int rowCount = 1;
      if (this.getViewType() == CalendarViewType.MONTH) {
          if (this.getMinMonthDayRowCount() == 0)
              rowCount = Math.max(weeks, 6);
          else
              rowCount = Math.max(weeks, this.getVertScrollInfo().getItemCount());

      }

      // One entry per row, each covering a day's worth of ticks as its timeslot length.
      XPlatTimeslotRange[] ranges = new XPlatTimeslotRange[rowCount];
      int[] dayIndexes;
      long totalTicks = GanttDateUtilities.ticksPerDay;

      // Day offsets from start for the shown columns, with weekends left out when HideWeekends is
      // on.
      dayIndexes = this.getWeekendCalculator().getDayOffsets(start, count,
              this.getHideWeekends());

      // Counts breaks in the offsets; for example [0, 1, 4, 5] has one gap between 1 and 4, giving
      // two sub-ranges, while [0, 1, 2, 3, 4] gives one.
      int subRangeCount = 1;
      for (int d = 1; d < dayIndexes.length; d++) {
          if (dayIndexes[d - 1] != dayIndexes[d] - 1) {
              subRangeCount++;
          }
      }

      // a holds the first offset of the current run and b its last; when the run breaks, b is
      // bumped to an exclusive end before the sub-range is built. For [0, 1, 4, 5] this emits
      // offsets 0 to 2, then after the loop 4 to 6.
      for (int r = 0; r < rowCount; r++) {
          XPlatTickRange[] subRanges = new XPlatTickRange[subRangeCount];
          int a = dayIndexes[0];
          int b = dayIndexes[0];
          int subIndex = 0;
          for (int s = 1; s < dayIndexes.length; s++) {
              int c = dayIndexes[s];
              if (c - 1 == b) {
                  b++;
                  continue;
              }

              b++;
              subRanges[subIndex] = GanttDateUtilities.tickRangeFromLocalOffset(start, a,
                      b);
              subIndex++;

              a = c;
              b = c;
          }

          // Closes the last run the same way, turning its last offset into an exclusive end.
          b++;
          subRanges[subIndex] = GanttDateUtilities.tickRangeFromLocalOffset(start, a, b);

          // The next row starts one week later, matching the weekly layout of month rows.
          start = GanttDateUtilities.addLocalDays(start, 7);

          ranges[r] = new XPlatTimeslotRange(subRanges, totalTicks);
      }

      return ranges;
  }

  @Override
  protected XPlatVisualModel createVisualModel() {
      return new CalendarVisualModel();
  }

  /**
   * The day range helper is synced first so later steps see the current settings; each flag then
   * clears its cache, and layout is refreshed in every case, even when no flag is set.
   */
  private void dirty(int flags) {
      this.verifyDayRangeHelper();

      if ((flags & InternalFlags_DowHeader) == InternalFlags_DowHeader) {
          this._headerAreaCache = null;
      }
      if ((flags & InternalFlags_DayHeader) == InternalFlags_DayHeader) {
          this._monthDayHeaderCache = null;
      }
      if ((flags & InternalFlags_WeekHeader) == InternalFlags_WeekHeader) {
          this.invalidateWeekNumberCache();
      }
      if ((flags & InternalFlags_ActivityHeader) == InternalFlags_ActivityHeader) {
          this.invalidateActivityHeaderCache();
      }
      if ((flags & InternalFlags_BumpVersion) == InternalFlags_BumpVersion) {
          this.bumpModelVersion();
      }
      if ((flags & InternalFlags_AllDayRanges) == InternalFlags_AllDayRanges) {
          this._allDayRanges = null;
      }
      this.refreshLayout(false);
  }

  /**
   * Without a measurer the font size is converted from points to pixels at 96 per inch, so a size
   * of 12 gives 12 * 96 / 72 = 16.
   */
  public static double getFontHeight(XPlatFontInfo font,
          IXPlatTextMeasureEngine textMeasurer) {
      if (textMeasurer == null)
          return font.getFontSize() * 96.0D / 72.0D;

      return textMeasurer.getFontHeight(font);
  }

  /**
   * The showTool argument is not passed on; every invalidation runs doDefaultInvalidateVisibility.
   */
  @Override
  protected ExecutionBlock getInvalidateVisibilityAction(boolean showTool) {
      return new ExecutionBlock() {

          @Override
          public void invoke() {
              CalendarView.this.doDefaultInvalidateVisibility();
          }

      };
  }

  /**
   * Clearing the timer field first means verifyCalendarDateRange can leave its anchor-preserving
   * path and doDefaultInvalidateVisibility can create a new timer the next time a re-center is
   * needed.
   */
  private void onDeferedScrollProcessing() {
      if (this._adjustScrollTimer != null) {
          this._adjustScrollTimer.stop();
          this._adjustScrollTimer = null;
      }

      this.refreshPosition(true);
  }

  /**
   * Decides whether the viewport should be moved back toward the middle of the scroll extent
   * before the visibility engine recalculates.
   */
  protected void doDefaultInvalidateVisibility() {
      double viewStart;
      double viewTop;
      double viewSize;
      double extentSize;
      double availableSize;
      double prevAvailableSize;

      // All six values below are read along the date axis: the horizontal position and sizes in
      // day-column views, the vertical ones in the month view, with viewTop being the position on
      // the other axis.
      boolean horzDateScrolling = this.getIsHorizontalDateScrolling();
      CalendarVisualModel model = this.getCalendarModel();

      // first we have to determine if the scroll offset has moved such
      // that we need to move the calendar date. This is important because
      // when we recalculate our position data, the actual scroll offset will be
      // reset based on our new anchor.

      if (horzDateScrolling)
          viewStart = model.getActualVisibleRegionX();
      else
          viewStart = model.getActualVisibleRegionY();

      if (horzDateScrolling)
          viewTop = model.getActualVisibleRegionY();
      else
          viewTop = model.getActualVisibleRegionX();

      if (horzDateScrolling)
          viewSize = model.getActualVisibleRegionWidth();
      else
          viewSize = model.getActualVisibleRegionHeight();

      if (horzDateScrolling)
          extentSize = model.getAbsoluteWidth();
      else
          extentSize = model.getAbsoluteHeight();

      if (horzDateScrolling)
          availableSize = this.getAvailableWidth();
      else
          availableSize = this.getAvailableHeight();

      if (horzDateScrolling)
          prevAvailableSize = this._previousAvailableWidth;
      else
          prevAvailableSize = this._previousAvailableHeight;

      // Clamped at 0 so a view larger than its extent does not yield a negative maximum.
      double maxScroll = Math.max(0, extentSize - viewSize);
      // A position past the maximum or a change in available size marks the anchor date for
      // moving; the re-center below only happens when the position is also in the outer fifth of
      // the range at either end.
      if (viewStart > maxScroll || availableSize != prevAvailableSize) {

          this._shouldMoveAnchorDate = true;
          CalendarDayScrollInfo info;

          if (horzDateScrolling)
              info = this.getHorzScrollInfo();
          else
              info = this.getVertScrollInfo();

          // When maxScroll is 0 and viewStart is positive this is infinity and counts as past 0.8;
          // when both are 0 the result is NaN, both comparisons fail and no move happens.
          double percentIntoScrollable = viewStart / maxScroll;

          // if we're in the middle of the scroll area, just update our
          // scroll
          // position. Our anchor will stay the same.
          if (percentIntoScrollable < 0.2 || percentIntoScrollable >= 0.8) {
              // Targets the midpoint; for a maxScroll of 1000 and a viewStart of 900 (0.9), the
              // viewport moves to 500, while a viewStart of 500 (0.5) leaves it alone.
              double newScrollOffset = Math.floor(maxScroll / 2.0);

              // A pending timer is reused so repeated passes do not pile up timers; its callback
              // runs onDeferedScrollProcessing.
              if (this._adjustScrollTimer == null) {
                  this._adjustScrollTimer = this.getExternalControl().createTimer(250,
                          new ExecutionBlock() {

                              @Override
                              public void invoke() {
                                  CalendarView.this.onDeferedScrollProcessing();
                              }

                          });

              }

              // Refresh is suspended around the move so moving the viewport does not start a
              // nested refresh, and the earlier suspension state is put back rather than being
              // forced to false.
              boolean isRefreshSuspended = this.getIsRefreshSuspended();
              this.setIsRefreshSuspended(true);
              if (horzDateScrolling)
                  this.getViewportManager().moveViewportTo((int)newScrollOffset,
                          (int)viewTop);
              else
                  this.getViewportManager().moveViewportTo((int)viewTop,
                          (int)newScrollOffset);
              this.setIsRefreshSuspended(isRefreshSuspended);
          }
      }

      // Stored on every pass, so a size change triggers the check above once per change.
      this._previousAvailableWidth = this.getAvailableWidth();
      this._previousAvailableHeight = this.getAvailableHeight();

      this.getVisibilityEngine().calculate(this);
  }

  /**
   * Delegates to the helper, whose first day of week and other fields come from the last
   * verifyDayRangeHelper call.
   */
  private Calendar getFirstDayOfWeek(Calendar date) {
      return this._dayRangeHelper.getFirstDayOfWeek(date);
  }

  /**
   * Returns 0 rather than measuring when no text measurer is present.
   */
  public static double getTextWidth(String text, XPlatFontInfo font,
          IXPlatTextMeasureEngine textMeasurer) {
      double textWidth = 0;
      if (textMeasurer == null)
          return 0;

      textWidth = textMeasurer.getTextWidth(text, font);
      return textWidth;
  }

  private String formatLocalDate(Calendar localDate, boolean hideHorizontal) {
      // the formatter works on UTC dates, so convert the local date first.
      localDate = GanttDateUtilities.convertLocalToUtc(localDate);
      return this._viewFormatter.format(localDate, this.getTimescaleInfo(), this
              .getAnchorDate(), hideHorizontal);
  }

  /**
   * Needs both date format info and a date part provider; without either, or with no range in
   * view, the current date header range keeps its previous value.
   */
  private void initializeDateHeaderRange() {
      if (this.getTimescaleInfo().getDateFormatInfo() == null
              || this.getTimescaleInfo().getDatePartProvider() == null)
          return;

      XPlatTickRange calendarTickRange = this.getCalendarDateRangeInView();
      IDatePartProvider dp;

      // get the local date at the start of the first column
      Calendar firstColumnLocal, lastColumnLocal;
      if (calendarTickRange != null) {
          CalendarDayScrollInfo info;

          if (this.getIsHorizontalDateScrolling()) {
              info = this.getHorzScrollInfo();
          } else {
              info = this.getVertScrollInfo();
          }

          XPlatTickRange headerTickRange;

          switch (this.getViewType()) {
              // The month view highlights the whole month: from the month date taken from the
              // calendar range to one month later.
              case MONTH:

                  dp = this.getDatePartProvider();

                  Calendar firstMonthColumn = CalendarDayRangeHelper
                          .getMonthDate(dp, this.getCalendarDateRange());

                  Calendar endMonthLocal = dp.addMonths(firstMonthColumn, 1);
                  headerTickRange = GanttDateUtilities.tickRangeFromLocal(firstMonthColumn,
                          endMonthLocal);

                  break;
              // Other views take the in-view range as is.
              default:
                  firstColumnLocal = calendarTickRange.getLocalStartDate();
                  lastColumnLocal = calendarTickRange.getLocalEndDate();

                  headerTickRange = GanttDateUtilities.tickRangeFromLocal(firstColumnLocal,
                          lastColumnLocal);

                  break;
          }

          this.setCurrentDateHeaderRange(headerTickRange);

      }
  }

  /**
   * Month view uses "Y", every other view "MMM d, yyyy"; onPropertyChanged calls this again on a
   * view type change.
   */
  private void initializeViewFormatter() {
      String formatString = "";

      switch (this.getViewType()) {
          case MONTH:
              formatString = "Y";

              break;
          default:
              formatString = "MMM d, yyyy";
              break;
      }

      this._viewFormatter = new TimescaleUnitFormatter(formatString);
  }

  /**
   * The spatial engine is handed this control, its model and the available size so it can rebuild
   * layout data.
   */
  @Override
  protected void initializeSpatialLayout(double availableWidth,
          double availableHeight) {
      this.getSpatialEngine().invalidateLayoutData(this, this.getCalendarModel(),
              availableWidth, availableHeight);
  }

  /**
   * Resets both the cache and the measured width, so getWeekNumberWidth measures again with the
   * current font.
   */
  private void invalidateWeekNumberCache() {
      // now clear our header
      this._weekHeaderCache = null;
      this._weekHeaderWidth = Double.NaN;
  }

  /**
   * Steps by item or by range depending on IsNavigationByItem; navigate lets the caller choose per
   * call.
   */
  public void navigateForward() {
      this.navigateImpl(true, this.getIsNavigationByItem());
  }

  public void navigateBackward() {
      this.navigateImpl(false, this.getIsNavigationByItem());
  }

  public void navigate(boolean forward, boolean byItem) {
      this.navigateImpl(forward, byItem);
  }

  /**
   * Needs at least one day column and an existing date range; otherwise the call does nothing.
   */
  private void navigateImpl(boolean forward, boolean byItem) {
      if (this.getColumnDayCount() != 0) {
          XPlatTickRange calendarRange = this.getCalendarDateRange();
          if (calendarRange != null) {
              // The helper's navigation flag is swapped only for this call and put back from the
              // property right after.
              this._dayRangeHelper.isNavigationByItem = byItem;
              Calendar newDate = this._dayRangeHelper.navigate(calendarRange, forward);
              this._dayRangeHelper.isNavigationByItem = this.getIsNavigationByItem();

              // Tries to scroll to the new date within the current range first; if it cannot,
              // bringDateIntoViewImpl falls back to setCalendarDate, which clears the range.
              this.bringDateIntoViewImpl(newDate, false);

              // A null range here means the scroll failed and the date was set instead; with
              // weekends hidden the date is moved to a weekday without clearing the range again.
              if (this.getCalendarDateRange() == null) {
                  if (this.getHideWeekends()) {
                      newDate = this.getWeekendCalculator().getWeekday(newDate, true);
                      this.setCalendarDateImpl(newDate, true, false);
                  }

                  // Makes the next default range calculation in verifyCalendarDateRange use
                  // navigation by item, whatever byItem was.
                  this._tempNavByItem = true;
                  this.refresh();
              }
          }
      }
  }

  /**
   * Each property is mapped to the least work that keeps the view correct: a plain refresh for
   * colours and text, refreshLayout for sizes, and dirty flags when cached measurements or ranges
   * depend on the value. The base handler runs after the switch for every name.
   */
  @Override
  public void onPropertyChanged(String propertyName, Object oldValue, Object newValue) {
      // Switching on a null String would throw, so null is mapped to a value that no case lists
      // and falls straight through to the base handler.
      switch (propertyName == null ? "" : propertyName) {
              case MouseOverTickRangePropertyName:
                  if (this.getShowAddButton())
                      this.refresh();
                  break;
              case ItemManagerPropertyName:
                  this.refreshLayout(false);
                  break;
              // Weekend days change which columns exist, so the all-day ranges, day-of-week header
              // and model version are all dirtied.
              case "WeekendDays":
                  this.dirty(InternalFlags_AllDayRanges
                          | InternalFlags_Columns
                          | InternalFlags_DowHeader
                          | InternalFlags_BumpVersion);
                  break;
              // Turning weekends back on in the week view clears the range so it is rebuilt with
              // the weekend columns included; every item layout is dirtied in both directions.
              case "HideWeekends":
                  if (!this.getHideWeekends()
                          && this.getViewType() == CalendarViewType.WEEK) {
                      this.setCalendarDateRange(null);
                  }
                  this.getItemLayoutManager().dirtyAll();
                  this.dirty(InternalFlags_AllDayRanges
                          | InternalFlags_Columns
                          | InternalFlags_DowHeader
                          | InternalFlags_BumpVersion);
                  break;
              // The formatter is rebuilt first, then the range is cleared so
              // verifyCalendarDateRange builds a default range for the new view type.
              case ViewTypePropertyName:
                  this.initializeViewFormatter();
                  this.setCalendarDateRange(null);
                  this.getItemLayoutManager().dirtyAll();
                  this.dirty(InternalFlags_AllDayRanges
                          | InternalFlags_Columns
                          | InternalFlags_DowHeader
                          | InternalFlags_BumpVersion);
                  break;
              // Keeps the one-shot flag in step with the property and copies the new value into
              // the day range helper.
              case CalendarView.IsNavigationByItemPropertyName:
                  this._tempNavByItem = this.getIsNavigationByItem();
                  this.verifyDayRangeHelper();
                  break;
              // Every header cache that can fall back to the header font is dropped.
              case CalendarView.HeaderTextStylePropertyName:
                  this.dirty(InternalFlags_ActivityHeader
                          | InternalFlags_WeekHeader
                          | InternalFlags_DayHeader
                          | InternalFlags_DowHeader);
                  break;
              // These three only affect the day-of-week header cache.
              case CalendarView.HeaderSeparatorPropertyName:
              case CalendarView.HeaderAreaSeparatorThicknessPropertyName:
              case CalendarView.DayOfWeekHeaderFormatPropertyName:
                  this.dirty(InternalFlags_DowHeader);
                  break;
              case CalendarView.MonthDayHeaderTextStylePropertyName:
              case CalendarView.MonthDayLongFormatPropertyName:
              case CalendarView.MonthDayShortFormatPropertyName:
                  this.dirty(InternalFlags_DayHeader);
                  break;
              case CalendarView.WeekNumberTextStylePropertyName:
              case CalendarView.WeekNumberFormatPropertyName:
                  this.dirty(InternalFlags_WeekHeader);
                  break;
              // These change measured sizes, so layout is refreshed without dropping any cache.
              case CalendarView.DateSeparatorThicknessPropertyName:
              case CalendarView.WeekNumberPaddingPropertyName:
              case CalendarView.ShowWeekNumbersPropertyName:
              case CalendarView.ShowAddButtonPropertyName:
              case CalendarView.AddButtonPaddingPropertyName:
              case CalendarView.AddButtonSizePropertyName:
              case CalendarView.AddButtonSpacingPropertyName:
              case CalendarView.HeaderPaddingYPropertyName:
                  this.refreshLayout(false);
                  break;
              case "ActivityTextStyle":
              case "ActivityDescriptionTextStyle":
              case CalendarView.MoreActivityTextStylePropertyName:
                  this.dirty(InternalFlags_ActivityHeader);
                  break;
              // Colours, texts, margins and paddings that are read at draw time only need a
              // refresh.
              case "ActivitySpacing":
              case ActivityAreaSpacingPropertyName:
              case MonthDayHeaderMarginXPropertyName:
              case MonthDayHeaderMarginYPropertyName:
              case AddButtonBackgroundPropertyName:
              case AddButtonColorPropertyName:
              case AddButtonHoverBackgroundPropertyName:
              case AddButtonHoverColorPropertyName:
              case DisabledHeaderTextColorPropertyName:
              case ItemDragOpacityPropertyName:
              case MoreActivityTextPropertyName:
              case MoreActivityTextColorPropertyName:
              case MoreActivityBackgroundPropertyName:
              case "ShowActivityIcon":
              case "ShowActivityDescription":
              case "ActivityMarginX":
              case "ActivityPaddingX":
              case "ActivityPaddingY":
              case MoreActivityPaddingXPropertyName:
              case MoreActivityPaddingYPropertyName:
              case "MaxActivityCornerRadius":
              case "MaxActivityIconHeight":
              case "MaxActivityIconWidth":
              case MonthDayHeaderTextColorPropertyName:
              case MonthDayHeaderOtherColorPropertyName:
              case WeekNumberBackgroundPropertyName:
              case WeekendBackgroundPropertyName:
              case DateSeparatorPropertyName:
              case WeekNumberTextColorPropertyName:
              case WeekendHeaderTextColorPropertyName:
              case HeaderBackgroundPropertyName:
              case HeaderTextColorPropertyName:
              case CurrentDateHeaderTextColorPropertyName:
                  this.refresh();
                  break;
      }

      super.onPropertyChanged(propertyName, oldValue, newValue);
  }

  public Calendar addLocalDays(Calendar localDate, int days) {
      return this._dayRangeHelper.addLocalDays(localDate, days);
  }

  /**
   * Copies the calendar date, date part provider, first day of week (0 when no date format info
   * exists), weekend settings, navigation mode, view type and row count into the shared helper;
   * call it before any helper calculation that depends on them.
   */
  public void verifyDayRangeHelper() {
      this._dayRangeHelper.calendarDate = this.getCalendarDate();
      this._dayRangeHelper.datePartProvider = this.getDatePartProvider();
      this._dayRangeHelper.firstDayOfWeek = this.getDateFormatInfo() != null ? this
              .getDateFormatInfo().getFirstDayOfWeek() : 0;
      this._dayRangeHelper.hideWeekends = this.getHideWeekends();
      this._dayRangeHelper.isNavigationByItem = this.getIsNavigationByItem();
      this._dayRangeHelper.viewType = this.getViewType();
      this._dayRangeHelper.weekCount = this.rowCache.getCount();
      this._dayRangeHelper.weekendCalculator = this.getWeekendCalculator();
  }

  /**
   * Works out the range that would be in view if the scroll position were startPosition, without
   * changing any state; it returns null before a range exists.
   */
  public XPlatTickRange predictCalendarRange(double startPosition,
          boolean adjustForNavigation) {
      if (this.getCalendarDateRange() == null) {
          return null;
      }

      CalendarDayScrollInfo info;

      if (this.getIsHorizontalDateScrolling()) {
          info = this.getHorzScrollInfo();
      } else {
          info = this.getVertScrollInfo();
      }

      this.verifyDayRangeHelper();

      CalendarDayScrollOffset visibleStart = this._dayRangeHelper
              .calculateDayOffset(this.getDaysPerRange(), this.getDaysPerItem(), startPosition,
                      info.getItemCache(), info.getAnchorDate(), info
                              .getAnchorIndexInRange(), info
                              .getAnchorDateScrollOffset(), info
                              .getAnchorTotalExtent());
      // The span is the item cache's count times days per item; for six week rows of 7 days that
      // is 42 days from the visible start.
      int daySpan = info.getItemCache().getCount() * this.getDaysPerItem();

      Calendar endDate = this._dayRangeHelper
              .addLocalDays(visibleStart.getDate(), daySpan);
      XPlatTickRange range = GanttDateUtilities.tickRangeFromLocal(visibleStart
              .getDate(), endDate);
      // With navigation adjustment the helper narrows the range; the unadjusted range is released
      // when the helper returned a different object.
      if (adjustForNavigation) {
          XPlatTickRange navigationRange = this._dayRangeHelper
                  .getVisibleRange(range);
          XPlatTickRange.releaseIfDifferent(navigationRange, range);
          return navigationRange;
      }
      return range;
  }

  /**
   * Rebuilds the anchor and date range from the current scroll state. Three paths: no range yet
   * builds a default one, a settled scroll recomputes the anchor from the offset, and a pending
   * re-center keeps the anchor and only shifts its scroll offset. Afterwards the range, the
   * in-view range, the all-day ranges and the header range are set together.
   */
  public void verifyCalendarDateRange() {

      XPlatTickRange ticks;
      CalendarDayScrollInfo info = null;
      CalendarDayScrollOffset offset;

      this.verifyDayRangeHelper();

      if (this.getIsHorizontalDateScrolling()) {
          info = this.getHorzScrollInfo();
      } else {
          info = this.getVertScrollInfo();
      }

      if (this.getCalendarDateRange() == null) {
          // Uses the one-shot navigation flag for this default range only, then puts the helper
          // back on the property value and resets the flag.
          this._dayRangeHelper.isNavigationByItem = this._tempNavByItem;
          ticks = this._dayRangeHelper
                  .calculateDefaultDateRange(this._dayRangeHelper.calendarDate);
          this._dayRangeHelper.isNavigationByItem = this.getIsNavigationByItem();

          this._tempNavByItem = this.getIsNavigationByItem();

          double anchorOffset;
          if (this.getIsHorizontalDateScrolling()) {
              anchorOffset = this.getCalendarModel()
                      .getActualVisibleRegionX();
          } else {
              anchorOffset = this.getCalendarModel()
                      .getActualVisibleRegionY();
          }
          // The anchor is pinned to the range start at the current scroll position with zero
          // percent, pixel offset and index.
          info.setAnchor(ticks.getLocalStartDate(), anchorOffset, 0, 0, 0, info
                  .getItemCache().getTotalScrollableItemExtent());
          this._shouldMoveAnchorDate = false;

      } else {
          // A settled scroll has no pending timer and no pending anchor move, so the anchor can be
          // found again from the scroll offset.
          if (this._adjustScrollTimer == null && !this._shouldMoveAnchorDate) {
              // anchor date will still exist in our range, we do
              // not have to move it.

              offset = this._dayRangeHelper.calculateDayOffset(this
                      .getDaysPerRange(), this.getDaysPerItem(), info
                      .getScrollOffset(), info.getItemCache(), info
                      .getAnchorDate(), info.getAnchorIndexInRange(), info
                      .getAnchorDateScrollOffset(), info
                      .getAnchorTotalExtent());

              // assign our anchor date based on what we found
              info.setAnchor(offset.getDate(), offset.getScrollOffset(),
                      offset.getPercentOffset(), offset.getPixelOffset(),
                      offset.getIndexInRange(), info.getItemCache()
                              .getTotalScrollableItemExtent());

              // The range spans the scroll info's item count times days per item from the new
              // anchor date; for six week rows of 7 days that is 42 days.
              int daySpan = info.getItemCount() * this.getDaysPerItem();

              Calendar endDate = this._dayRangeHelper.addLocalDays(offset.getDate(),
                      daySpan);

              ticks = GanttDateUtilities.tickRangeFromLocal(offset.getDate(), endDate);

          } else {// our anchor date was changed.
              // The flag is cleared here so the next pass recomputes the anchor from the offset.
              this._shouldMoveAnchorDate = false;

              double anchorIndexOffset = info.getItemCache().getExtentWithSpace(
                      info.getAnchorIndexInRange());
              double percentOffset = info.getAnchorDatePercentOffset();

              // Keeps the anchor at the same fraction of its item. For a scroll offset of 5000, a
              // percent offset of 0.25 and an item extent of 120, the anchor offset becomes 5000 -
              // 0.25 * 120 = 4970; the range itself is left as it is by the early return.
              double offset2 = info.getScrollOffset() - percentOffset
                      * anchorIndexOffset;

              info.setAnchor(info.getAnchorDate(), offset2, info
                      .getAnchorDatePercentOffset(), Math.min(
                      anchorIndexOffset, info.getAnchorDatePixelOffset()),
                      info.getAnchorIndexInRange(), info.getItemCache()
                              .getTotalScrollableItemExtent());

              return;
          }
      }

      // In the month view the horizontal scroll info is reset to the same anchor date with zero
      // offsets so column calculations start from the row's first day.
      if (!this.getIsHorizontalDateScrolling()) {
          this.getHorzScrollInfo().setAnchor(info.getAnchorDate(), 0, 0, 0, 0,
                  this.getHorzScrollInfo().getItemCache()
                          .getTotalScrollableItemExtent());
      }

      XPlatTickRange previous = this.getCalendarDateRange();
      // The visible range is computed before the change test because an unchanged in-view range is
      // part of that test.
      XPlatTickRange visible = this._dayRangeHelper.getVisibleRange(ticks);

      long anchorTicks = GanttDateUtilities
              .ticksFromLocalDate(info.getAnchorDate());

      // Keeps the anchor inside the range while keeping its scroll settings, so whatever was at
      // the top or left before stays there.
      if (!ticks.containsExclusive(anchorTicks)) {
          // our anchor date is now out of range. We need to move it back
          // into range with the same scroll setting before hand. This will
          // allow the beginning of our range to start with whatever was
          // visible before hand.
          info.setAnchor(ticks.getLocalStartDate(), info
                  .getAnchorDateScrollOffset(), info
                  .getAnchorDatePercentOffset(), info
                  .getAnchorDatePixelOffset(),
                  info.getAnchorIndexInRange(), info.getAnchorTotalExtent());
      }

      // Nothing changed and the all-day ranges are built, so the new ticks are released and all
      // state is kept; after dirty has cleared the all-day ranges this test fails and they are
      // rebuilt even for an unchanged range.
      if (ticks.hasSameValues(previous)
              && visible.hasSameValues(this.getCalendarDateRangeInView())
              && this._allDayRanges != null && this._allDayRanges.length != 0) {
          XPlatTickRange.release(ticks);
          return;
      }

      // see if we moved the calendar date in bounds from the developer
      // perspective.
      if (!ticks.contains(GanttDateUtilities.ticksFromLocalDate(this.getCalendarDate()))) {
          // Both flags are false so the range computed here is not cleared and the caches are not
          // dirtied again.
          this.setCalendarDateImpl(ticks.getLocalStartDate(), false, false);
      }

      // The range must be stored before createAllDayRanges, which reads it through
      // getCalendarDateRange.
      this.setCalendarDateRange(ticks);
      this.setCalendarDateRangeInView(visible);

      this._allDayRanges = createAllDayRanges();
      // initialize our visible date range
      this.initializeDateHeaderRange();

      if (this.getExternalCalendar() != null) {
          this.getExternalCalendar().onDatesInViewChanged();
      }
  }

  /**
   * Only meaningful along the date axis and once a range exists; otherwise no adjustment is made.
   */
  public double getHorizontalScrollAdjustment(double position) {
      if (this.getIsHorizontalDateScrolling() && this.getCalendarDateRange() != null) {
          return this.getScrollAdjustment(position, this.getHorzScrollInfo());
      }
      return 0.0;
  }

  public double getVerticalScrollAdjustment(double position) {
      if (!this.getIsHorizontalDateScrolling()
              && this.getCalendarDateRange() != null) {
          return this.getScrollAdjustment(position, this.getVertScrollInfo());
      }
      return 0.0;
  }

  /**
   * Returns the distance to the nearest item boundary, used to snap a scroll position.
   */
  private double getScrollAdjustment(double position, CalendarDayScrollInfo info) {
      CalendarDayScrollOffset state = this._dayRangeHelper
              .calculateDayOffset(this.getDaysPerRange(), this.getDaysPerItem(), position,
                      info.getItemCache(), info.getAnchorDate(), info
                              .getAnchorIndexInRange(), info
                              .getAnchorDateScrollOffset(), info
                              .getAnchorTotalExtent());

      // A zero percent offset means the position is already on an item boundary.
      if (state.getPercentOffset() == 0) {
          return 0.0;
      }

      double totalIntoRange = info.getItemCache().getExtentWithSpace(
              state.getIndexInRange());
      double pixelOffset = state.getPixelOffset();

      // Snaps to the nearer edge: in an item of 100 pixels, a pixel offset of 30 gives -30 and one
      // of 70 gives +30.
      if (pixelOffset < totalIntoRange / 2) {
          return -pixelOffset;
      } else {
          return totalIntoRange - pixelOffset;
      }
  }

  /**
   * Moves the viewport to the middle of the scrollable extent when it comes too close to either
   * end, keeping the anchor date and its pixel offset, so there is always room to scroll further
   * in both directions.
   */
  public void verifyRoomForScrolling() {
      double viewportSize;
      double absoluteSize;
      double fixedSize;

      CalendarVisualModel model = this.getCalendarModel();
      boolean isHorizontal = this.getIsHorizontalDateScrolling();
      double actualVisible = isHorizontal ? model.getActualVisibleRegionX()
              : model.getActualVisibleRegionY();

      if (isHorizontal) {
          actualVisible = model.getActualVisibleRegionX();
          // The viewport along the date axis leaves out the fixed header or column region but adds
          // back one separator width.
          viewportSize = model.getActualVisibleRegionWidth()
                  - model.getFixedVisibleRegionWidth()
                  + this.getDateSeparatorWidthResolved();
          absoluteSize = model.getAbsoluteWidth();
          fixedSize = model.getFixedVisibleRegionWidth();
      } else {
          actualVisible = model.getActualVisibleRegionY();
          viewportSize = model.getActualVisibleRegionHeight()
                  - model.getFixedVisibleRegionHeight()
                  + this.getDateSeparatorWidthResolved();

          absoluteSize = model.getAbsoluteHeight();
          fixedSize = model.getFixedVisibleRegionHeight();
      }
      // The extent that can scroll, with the fixed region taken off.
      double max = absoluteSize - fixedSize;
      // With a viewport of 500 and a max of 50500, the re-center happens below 5000 or once less
      // than 5500 remains before the end, that is above 45000.
      if (actualVisible < MinScrollableRangeBoundaryCount * viewportSize
              || (max - actualVisible < viewportSize
                      * (1 + MinScrollableRangeBoundaryCount))) {
          // we're within the threshold. center our position.
          double horzScroll = model.getActualVisibleRegionX();
          double vertScroll = model.getActualVisibleRegionY();
          CalendarDayScrollInfo info;

          // For a max of 10100 the new position is 10100 / 101 * 50 = 5000.
          double newPosition;

          // the new position is the middle of the scrollable ranges
          newPosition = max / TotalScrollableRangeCount * 50.0;

          if (isHorizontal) {
              info = this.getHorzScrollInfo();
          } else {
              info = this.getVertScrollInfo();
          }

          // The anchor is only moved along when a range exists and its percent offset is known.
          if (this.getCalendarDateRange() != null
                  && !Double.isNaN(info.getAnchorDatePercentOffset())) {
              // If the calendar date fell outside the range, it is moved to the anchor date
              // without clearing the range or dirtying caches.
              if (!this.getCalendarDateRange().containsExclusive(
                      GanttDateUtilities.ticksFromLocalDate(this.getCalendarDate()))) {
                  this.setCalendarDateImpl(info.getAnchorDate(), false, false);
              }
              double totalIntoRange = info.getItemCache().getExtentWithSpace(
                      info.getAnchorIndexInRange());

              double percentOffset = info.getAnchorDatePercentOffset();
              double pixelOffset = info.getAnchorDatePixelOffset();
              double originalExtraOffset = pixelOffset;

              // The anchor keeps its date, fractions and index but takes the new scroll offset;
              // the viewport then moves to that offset plus the anchor's pixel offset, so a pixel
              // offset of 40 sends it to 5040 while the anchor offset stays 5000.
              info.setAnchor(info.getAnchorDate(), newPosition, info
                      .getAnchorDatePercentOffset(), info
                      .getAnchorDatePixelOffset(),
                      info.getAnchorIndexInRange(), info.getAnchorTotalExtent());

              // keep the anchor's pixel offset in the new position
              if (!Double.isNaN(originalExtraOffset)) {
                  newPosition += originalExtraOffset;
              }

          }

          if (isHorizontal)
              horzScroll = newPosition;
          else
              vertScroll = newPosition;

          // The other axis keeps its current position; positions are truncated to int for the
          // viewport manager.
          this.getViewportManager().moveViewportTo((int)horzScroll, (int)vertScroll);
      }
  }

  /**
   * Snaps the date to the start of its default range before scrolling, and falls back to setting
   * the calendar date when it cannot be reached by scrolling.
   */
  public void bringDateIntoView(Calendar date) {
      this.bringDateIntoViewImpl(date, true);
  }

  /**
   * Snaps to a full range except in a month view with fewer than six rows, where the exact week is
   * used.
   */
  public double getBringDateIntoViewOffset(Calendar date) {
      return this
              .getBringDateIntoViewOffset(
                      date,
                      this.getViewType() != CalendarViewType.MONTH || this.getVertScrollInfo().getItemCount() >= 6);
  }

  /**
   * Gives the scroll distance from the current anchor to the date's item, minus the scroll info's
   * extra pixel offset, as a delta to add to the current scroll position.
   */
  private double getBringDateIntoViewOffset(Calendar date, boolean forceRange) {
      // find out where it would fall on the current row/column
      CalendarVisualModel model = this.getCalendarModel();
      boolean isHorz = this.getIsHorizontalDateScrolling();
      CalendarDayScrollInfo info = isHorz ? this.getHorzScrollInfo()
              : this.getVertScrollInfo();
      double viewportSize = isHorz ? model.getActualVisibleRegionWidth()
              : model.getActualVisibleRegionHeight();

      date = GanttDateUtilities.getLocalDateWithoutTime(date);

      // With forceRange the date becomes the first day of the default range around it, so whole
      // ranges line up with the view edge.
      if (forceRange) {
          date = this._dayRangeHelper.calculateDefaultDateRange(date).getLocalStartDate();
      }
      double offsetFromAnchor = this._dayRangeHelper.calculateScrollOffset(
              this.getDaysPerRange(), this.getDaysPerItem(), date, info.getAnchorDate(),
              info.getAnchorIndexInRange(), viewportSize, info
                      .getItemCache());

      return offsetFromAnchor - info.getExtraPixelOffset();
  }

  /**
   * Adds the delta to the current position and scrolls if the result stays within 0 and the
   * maximum; for a position of 2000, a delta of 300 and a maximum of 5000 the viewport moves to
   * 2300.
   */
  private void bringDateIntoViewImpl(Calendar date, boolean forceRange) {
      boolean isHorizontal = this.getIsHorizontalDateScrolling();

      CalendarVisualModel model = this.getCalendarModel();

      double scrollX = isHorizontal ? model.getActualVisibleRegionX()
              : model.getActualVisibleRegionY();
      double viewSize = isHorizontal ? model.getActualVisibleRegionWidth()
              : model.getActualVisibleRegionHeight();
      double absoluteSize = isHorizontal ? model.getAbsoluteWidth()
              : model.getAbsoluteHeight();

      // The largest scroll offset along the date axis.
      double maxScrollOffset = absoluteSize - viewSize;

      double scrollOffset = this.getBringDateIntoViewOffset(date, forceRange);

      // offset is effectively a delta
      if (!Double.isNaN(scrollOffset) && scrollOffset != 0) {
          double newScrollOffset = scrollOffset + scrollX;
          // A NaN or zero delta, or a target outside the scrollable extent, skips the move and
          // sets the calendar date instead, which clears the range; a date on the same local day
          // as the current one leaves the date unchanged.
          if (newScrollOffset >= 0 && newScrollOffset <= maxScrollOffset) {
              // our range is small, and our date is inside of
              // the current range. We can just move there.

              double testX = isHorizontal ? newScrollOffset : model
                      .getActualVisibleRegionX();
              double testY = isHorizontal ? model.getActualVisibleRegionY()
                      : newScrollOffset;
              this.getViewportManager().moveViewportTo((int)testX, (int)testY);

              return;
          }
      }
      // we either failed to find a position, or we have scrolled out of
      // our range.
      this.setCalendarDate(date);
  }

  /**
   * Called by the layout manager hook set up in the constructor.
   */
  private void onCalendarItemViewRemoved(CalendarItemView view) {
      this.getVisibilityEngine().removeItemViews(this,
              this.getCalendarModel(), view);
  }

  /**
   * Turns a pixel offset across the week into a column index. For an anchor total extent of 700
   * and an offset of 850, rangeOffset is 1 and 150 pixels are resolved inside the item cache,
   * after which one full item count is added back.
   */
  public int calculateColumnIndexFromDayPixelOffset(
          double dayPixelOffset) {
      CalendarDayScrollInfo horzInfo = this.getHorzScrollInfo();

      double itemExtent = horzInfo.getAnchorTotalExtent();

      // Truncation toward zero gives the number of whole ranges the offset spans.
      int rangeOffset = (int) (dayPixelOffset / itemExtent);

      dayPixelOffset -= rangeOffset * horzInfo.getAnchorTotalExtent();

      // The lookup starts at the anchor item's own offset so the index is measured from the
      // anchor, then the anchor index is subtracted again.
      int itemOffset = horzInfo
              .getItemCache()
              .getOffsetFromPx(
                      dayPixelOffset
                              + horzInfo.getItemCache().getItemOffset(
                                      horzInfo.getAnchorIndexInRange()))
              - horzInfo.getAnchorIndexInRange() + rangeOffset
              * horzInfo.getItemCache().getCount();

      // Clamps to 0 through the item count; the upper bound is the count itself, not count minus
      // one.
      if (itemOffset < 0) {
          return 0;
      } else if (itemOffset > horzInfo.getItemCount()) {
          return horzInfo.getItemCount();
      }
      return itemOffset;
  }

  /**
   * Horizontal views measure both dates from the anchor and subtract, leaving the day's offset
   * from weekDate; the month view measures the day against weekDate within a single week row.
   */
  public double calculateDayPixelOffset(Calendar dayDate,
          Calendar weekDate) {
      CalendarDayScrollInfo horzInfo = this.getHorzScrollInfo();

      if (this.getIsHorizontalDateScrolling()) {
          double rangePos = this._dayRangeHelper.calculateScrollOffset(this
                  .getDaysPerRange(), this.getDaysPerItem(), weekDate, horzInfo
                  .getAnchorDate(), horzInfo.getAnchorIndexInRange(),
                  horzInfo.getAnchorTotalExtent(), horzInfo.getItemCache());

          return this._dayRangeHelper.calculateScrollOffset(this
                  .getDaysPerRange(), this.getDaysPerItem(), dayDate, horzInfo
                  .getAnchorDate(), horzInfo.getAnchorIndexInRange(),
                  horzInfo.getAnchorTotalExtent(), horzInfo.getItemCache())
                  - rangePos;
      } else {
          // The helper is put in week mode without item navigation just for this measurement.
          try {
              this._dayRangeHelper.isNavigationByItem = false;
              this._dayRangeHelper.viewType = CalendarViewType.WEEK;

              // measure the day within its week row, starting at weekDate
              return this._dayRangeHelper.calculateScrollOffset(this
                      .getColumnDayCount(), 1, dayDate, weekDate, 0, horzInfo
                      .getAnchorTotalExtent(), horzInfo.getItemCache());
          } finally {
              // The finally block puts the settings back even if the calculation throws; MONTH is
              // restored outright because this branch is reached only in the month view.
              this._dayRangeHelper.isNavigationByItem = this
                      .getIsNavigationByItem();
              this._dayRangeHelper.viewType = CalendarViewType.MONTH;
          }
      }

  }

  /**
   * The base class gets the click first; an unhandled click over a day is offered to the external
   * calendar together with that day's rectangle.
   */
  @Override
  public boolean handleClick(double pageX, double pageY, boolean isPrimary) {
      boolean handled = super.handleClick(pageX, pageY, isPrimary);

      IXPlatExternalCalendar calendar;

      if (!handled && (calendar = this.getExternalCalendar()) != null) {
          XPlatTickRange ticks;

          // getTickRangeFromPoint always builds a one-day range, so the null test is a guard only.
          if ((ticks = this.getTickRangeFromPoint(pageX, pageY)) != null) {
              XPlatRect dayRect = this.getRectForDay(ticks.getLocalStartDate());
              handled = calendar.clickDay(ticks.getLocalStartDate(), isPrimary,
                      dayRect);
          }
      }

      return handled;
  }

  /**
   * With an external calendar, the "more" indicator, an activity and the add button are offered to
   * it in that order; the first one it reports as handled ends the check, otherwise the base class
   * decides.
   */
  @Override
  protected boolean handleClickOverride(XPlatModelBase model, double pageX, double pageY, boolean isPrimary) {
      IXPlatExternalCalendar calendar;
      if ((calendar = this.getExternalCalendar()) != null) {
          if (CalendarVisibilityEngine.isMoreActivityModel(model)) {
              XPlatTickRange tickRange = CalendarItemViewModelHelper
                      .getModelTickRange(model);
              XPlatRect rect = ModelVisibilityEngine.getModelRect(model);
              if (calendar.clickMoreActivityIndictor(tickRange
                      .getLocalStartDate(), isPrimary, rect))
                  return true;
          }

          if (CalendarVisibilityEngine.isActivityModel(model)) {
              CalendarItemView view = (CalendarItemView) model.getTag();
              if (view != null) {
                  if (calendar.clickCalendarItem(view.getItem(),
                          isPrimary, ModelVisibilityEngine
                                  .getModelRect(model)))
                      return true;
              }
          }

          if (CalendarVisibilityEngine.isAddButtonModel(model)) {
              XPlatTickRange tickRange = CalendarItemViewModelHelper
                      .getModelTickRange(model);
              XPlatRect rect = ModelVisibilityEngine.getModelRect(model);

              if (calendar.clickAddButton(tickRange.getLocalStartDate(),
                      isPrimary, rect))
                  return true;
          }
      }

      return super.handleClickOverride(model, pageX, pageY, isPrimary);
  }

  /**
   * Gathers the items that cover a local day. With both flags every covering item is added; with
   * just one, the bar layer's activity models decide which items are shown (filled) on that day
   * and which are not (unfilled). The result is sorted with CalendarItem.defaultCompareObj and is
   * empty when there is no item manager or both flags are false.
   */
  public CalendarItem[] getItemsForDay(Calendar localDate,
          boolean includeUnfilled, boolean includeFilled) {
      CalendarItemManager imo = this.getItemManager();
      XPlatList items = new XPlatList<CalendarItem>(new TypeInfo(CalendarItem.class));

      if (imo != null && (includeFilled || includeUnfilled)) {
          XPlatList<CalendarItem> imoItems = imo.getItems();

          // when including unfilled items, we're going through all views
          // for the filled items, we're going through the views and getting
          // the associated items any way. So we're going to use a temp variable
          // to store the filled items for now
          //
          long dateTicks = GanttDateUtilities.ticksFromLocalDate(localDate);
          CalendarItem item;
          XPlatDictionary$2 potentialFilledItems = new XPlatDictionary$2<String, CalendarItem>(new TypeInfo(String.class), new TypeInfo(CalendarItem.class));

          // containsExclusive is used so an item ending exactly at the day's start does not count
          // for that day.
          for (int i = 0; i < imoItems.getCount(); i++) {
              item = imoItems.getItem(i);

              // Items are keyed by their key, so a second item with the same key replaces the
              // first in the dictionary.
              if (item.getTickRange().containsExclusive(dateTicks)) {
                  if (includeUnfilled && includeFilled) {
                      // don't have to look through the layout, just add it
                      items.add(item);
                  } else {
                      // need to make sure we get the tick range of it from the layout
                      potentialFilledItems.setItem(item.getKey(), item);
                  }
              }
          }

          // Each match against a drawn activity model is removed from the dictionary, and with
          // includeFilled it is also added to the result, so what remains afterwards is the items
          // with no model on that day.
          if (potentialFilledItems.getCount() > 0) {
              // in this case we have views that were in the specified day, and
              // we also have items we would like to include. We have to find
              // those views since we don't know view itemRange / location
              // of the modified / partial item.
              //
              this.getCalendarModel().getBarLayer().forEach(
                      new Action__1<XPlatModelBase>() {

                          @Override
                          public void invoke(XPlatModelBase model) {
                              if (GanttStringUtilities.areSame(model.getModelRole(), CalendarVisualModel.activityRole)) {
                                  String key = model.getModelKey();
                                  XPlatTickRange tr = CalendarItemViewModelHelper
                                          .getModelTickRange(model);

                                  if (tr != null
                                          && tr.containsExclusive(dateTicks)) {
                                      // The item key is the part of the model key after the first
                                      // '!'; the count key.length() - divider reaches to the end
                                      // of the key, so "abc!42" gives "42".
                                      int divider = GanttStringUtilities.indexOf(key, "!");
                                      if (divider >= 0) {
                                          divider++;
                                          String itemKey = GanttStringUtilities.substring(key, divider, key.length() - divider);
                                          if (potentialFilledItems
                                                  .containsKey(itemKey)) {
                                              if (includeFilled) {
                                                  items.add((CalendarItem) potentialFilledItems
                                                          .getItem(itemKey));
                                                  potentialFilledItems
                                                          .remove(itemKey);
                                              } else {
                                                  potentialFilledItems
                                                          .remove(itemKey);
                                              }
                                          }
                                      }
                                  }
                              }
                          }

                      });

              // Items left over had no drawn model covering the day, and these are the unfilled
              // ones.
              if (includeUnfilled) {
                  // add any remaining items in dictionary
                  XPlatList extraItems = potentialFilledItems.getValues();
                  for (int i = 0; i < extraItems.getCount(); i++) {
                      items.add((CalendarItem) extraItems.getItem(i));
                  }
              }
          }

      }

      // Sized before sorting; the sort reorders the list, not the count.
      CalendarItem[] result = new CalendarItem[items.getCount()];

      if (items.getCount() > 1) {
          items.sort(new Func__3<Object, Object, Integer>() {

              @Override
              public Integer invoke(Object x, Object y) {
                  return CalendarItem.defaultCompareObj(x, y);
              }
              
          });
      }
      for (int n = 0; n < items.getCount(); n++) {
          result[n] = (CalendarItem) items.getItem(n);
      }

      return result;
  }

  /**
   * Builds the screen rectangle of a day from its scroll offset; a NaN offset gives an empty
   * rectangle at the origin.
   */
  public XPlatRect getRectForDay(Calendar day) {
      double pixelOffset = getBringDateIntoViewOffset(day, false);

      if (!Double.isNaN(pixelOffset)) {
          CalendarVisualModel model = getCalendarModel();

          XPlatRect rect;

          // In day-column views the width is the distance to the next day's offset and the height
          // runs from below the header to the bottom of the visible region.
          if (this.getIsHorizontalDateScrolling()) {
              double itemWidth = getBringDateIntoViewOffset(GanttDateUtilities
                      .addLocalDays(day, 1), false)
                      - pixelOffset;

              // The header height plus the row cache's leading space is the top of the day area.
              double headerHeight = model.getHeaderAreaHeight()
                      + this.rowCache.getLeadingItemSpace();

              rect = new XPlatRect(pixelOffset
                      + (model.getActualVisibleRegionX()
                      + this.columnCache.getLeadingItemSpace()), model.getActualVisibleRegionY()
                      + headerHeight, itemWidth, model
                      .getActualVisibleRegionHeight()
                      - headerHeight);
          } else {
              // In the month view the height is the distance to the same weekday a week later,
              // that is one row.
              double itemHeight = getBringDateIntoViewOffset(GanttDateUtilities
                      .addLocalDays(day, 7), false)
                      - pixelOffset;

              double top = model.getActualVisibleRegionY()
                      + model.getHeaderAreaHeight()
                      + this.rowCache.getLeadingItemSpace();

              double leading = model.getActualVisibleRegionX()
                      + this.getHeaderAreaIndentResolved()
                      + this.columnCache.getLeadingItemSpace();

              // The x offsets are measured within the day's week row, from its first day of week,
              // so the width is the gap between this day and the next.
              double offset1 = this.calculateDayPixelOffset(day, this.getFirstDayOfWeek(day));

              double offset2 = this.calculateDayPixelOffset(GanttDateUtilities
                      .addLocalDays(day, 1), this.getFirstDayOfWeek(day));

              rect = new XPlatRect(offset1 + leading, pixelOffset + top,
                      offset2 - offset1, itemHeight);
          }

          return rect;
      }

      return new XPlatRect(0, 0, 0, 0);

  }

  /**
   * Finds the activity model with this key whose item view range overlaps the given range, so an
   * item split over several rows or weeks yields the piece for that range.
   */
  public XPlatRect getRectForItem(final String itemKey,
          final XPlatTickRange tickRange) {
      return ModelVisibilityEngine.getModelRect(this.getCalendarModel()
              .getBarLayer().findModel(
                      new Func__2<XPlatModelBase, Boolean>() {

                          @Override
                          public Boolean invoke(XPlatModelBase model) {
                              return CalendarVisibilityEngine
                                      .isActivityModel(model)
                                      && GanttStringUtilities.areSame(model
                                              .getModelKey(), itemKey)
                                      && Caster.dynamicCast(
                                                      model.getTag(),
                                                      CalendarItemView.class) != null
                                      && ((CalendarItemView) model.getTag()).getViewRange().intersectsWithExclusive(
                                              tickRange);
                          }

                      }));
  }

  /**
   * Sets up auto-scroll along the date axis only and limits it to the scroll positions of the
   * allowed dates; 0 and Double.MAX_VALUE leave a side unbounded.
   */
  private void startDragAutoScroll(CalendarItem item, double clickPageX,
          double clickPageY, boolean isPrimary, Calendar minDateLocal,
          Calendar maxDateLocal) {
      boolean horizontalDateScrolling = this.getIsHorizontalDateScrolling();
      // The two booleans after isPrimary enable auto-scroll horizontally in day-column views and
      // vertically in the month view.
      this._barAutoScrollHelper = new XPlatAutoScrollHelper(this, clickPageX,
              clickPageY, isPrimary, horizontalDateScrolling,
              !horizontalDateScrolling, this.getLimitDragScroll(), 0, 0,
              0, 0);

      // min date of item cannot be allowed to fall before this
      double minHorzPosition = 0;
      double minVertPosition;
      // calculateMinMaxScrollPosition gives a position on the date axis; it is first stored as
      // vertical and moved to the horizontal bound in day-column views.
      if (NullUtil.nullableNotEquals(minDateLocal, null)) {
          minVertPosition = this.calculateMinMaxScrollPosition(minDateLocal,
                  false);

          // if horizontal, this will be the minimum scroll offset, allowed
          if (this.getIsHorizontalDateScrolling()) {
              // The vertical bound is reset to 0 once the value has moved to the horizontal axis.
              minHorzPosition = minVertPosition;

              // make the vertical scroll positions
              minVertPosition = 0;
          }
      } else {
          minVertPosition = 0;
      }

      // max date of item cannot be allowed to fall outside of this
      double maxHorzPosition = Double.MAX_VALUE;
      double maxVertPosition;
      if (NullUtil.nullableNotEquals(maxDateLocal, null)) {
          maxVertPosition = this.calculateMinMaxScrollPosition(maxDateLocal,
                  true);

          // if horizontal, this will be the maximum scroll offset, allowed
          if (this.getIsHorizontalDateScrolling()) {
              maxHorzPosition = maxVertPosition;

              // make the vertical scroll positions
              maxVertPosition = Double.MAX_VALUE;
          }
      } else {
          maxVertPosition = Double.MAX_VALUE;
      }

      // Ranges are set after the helper is created, so they replace the zero ranges passed to its
      // constructor.
      this._barAutoScrollHelper.initializeRange(minHorzPosition,
              maxHorzPosition, minVertPosition, maxVertPosition);
  }

  /**
   * Starts a move drag for an item coming from outside the control; it is ignored while another
   * drag is active.
   */
  public void startExternalDrag(CalendarItem item, Calendar itemOffset,
          double clientX, double clientY) {
      // if we've already started dragging, exit out.
      if (this._calendarItemDragInfo != null)
          return;

      Calendar minAllowedLocal = null, maxAllowedLocal = null;
      IXPlatExternalCalendar externalCalendar = this.getExternalCalendar();

      if (externalCalendar != null) {
          minAllowedLocal = externalCalendar.getMinDateAllowed(item);
          maxAllowedLocal = externalCalendar.getMaxDateAllowed(item);
      }

      // start the drag
      this.startDragAutoScroll(item, clientX, clientY, false, minAllowedLocal, maxAllowedLocal);

      // Built as a move with a non-primary pointer, an empty model rectangle and zero relative
      // offsets, since no drawn model was hit; the boolean after the offsets is passed as true
      // here while startDrag passes false.
      this._calendarItemDragInfo = new CalendarItemDragInfo(
              CalendarItemDragType.MOVE_ITEM, item, false,
              itemOffset, new XPlatRect(0, 0, 0, 0), 0, 0,
              true, minAllowedLocal, maxAllowedLocal);
      this._calendarItemDragInfo
              .setState(CalendarItemDragState.STARTED);

      this._calendarItemDragInfo.setCurrentX(clientX);
      this._calendarItemDragInfo.setCurrentY(clientY);

      // we don't need to hit test at all, our position is always on the
      // current item.
      this._calendarItemDragInfo.initializePointerInfo(this._calendarItemDragInfo
              .getOriginalPointerDate(), this
              .isValidItemDropPosition(item, clientX, clientY));

      // The external calendar is told after the drag info is set, so it can read the new state.
      if (externalCalendar != null)
          externalCalendar.onItemDragInfoChanged();

      this.refresh();

      if (this._barAutoScrollHelper != null) {
          this._barAutoScrollHelper.processPointerPosition(clientX,
                  clientY);
      }
  }

  /**
   * The drag is ended as cancelled before the base class cancels its own state.
   */
  @Override
  public void cancelDrag() {
      this.endBarDrag(true);
      super.cancelDrag();
  }

  /**
   * A non-primary pointer leaving the control clears the mouse-over day.
   */
  @Override
  protected void handlePointerLeaveOverride(double mousePageX, double mousePageY, boolean isPrimary) {
      super.handlePointerLeaveOverride(mousePageX, mousePageY, isPrimary);

      if (!isPrimary) {
          this.updateMouseOverDate(mousePageX, mousePageY, true);
      }
  }

  /**
   * Updates the active drag for a pointer position; it does nothing when no drag is active.
   */
  public void processDragMove(double clientX, double clientY) {
      CalendarItemDragInfo dragInfo;

      if ((dragInfo = this._calendarItemDragInfo) != null) {
          // The first move turns STARTED into IN_PROGRESS and refreshes once for the new state.
          boolean firstMove = dragInfo.getState() == CalendarItemDragState.STARTED;

          if (firstMove) {
              this._calendarItemDragInfo.setState(CalendarItemDragState.IN_PROGRESS);

              this.refresh();
          }

          this._calendarItemDragInfo.setCurrentX(clientX);
          this._calendarItemDragInfo.setCurrentY(clientY);

          boolean isValidLocation = this.isValidItemDropPosition(
                  this._calendarItemDragInfo.getItemBeingDragged(), clientX, clientY);

          // getTickRangeFromPoint never returns null, so the range can be used and then released
          // straight away.
          XPlatTickRange newDate = this.getTickRangeFromPoint(clientX, clientY);

          this._calendarItemDragInfo.initializePointerInfo(newDate.getLocalStartDate(),
                  isValidLocation);

          XPlatTickRange.release(newDate);

          // The layout manager is given the drag info, and the view is refreshed, only when the
          // pointer day or the drop validity changed, or on the first move.
          if (this._calendarItemDragInfo.getHasPointerDateChanged()
                  || this._calendarItemDragInfo.getIsInvalidDropLocationChanged()
                  || firstMove) {
              // the pointer date has changed, we need to reflect that.
              this.getItemLayoutManager().setDragInfo(this._calendarItemDragInfo);

              this.refresh();

          }

          if (this.getExternalCalendar() != null)
              this.getExternalCalendar().onItemDragInfoChanged();

          if (this._barAutoScrollHelper != null) {
              this._barAutoScrollHelper.processPointerPosition(clientX, clientY);

              // Auto-scroll is stopped over an invalid drop position when scroll limiting is on;
              // the next pointer position passed to the helper can resume it.
              if (this.getLimitDragScroll() && !isValidLocation) {
                  // dropping in this position will result in an invalid operation,
                  // stop the timer and wait for the user to move to a valid location.
                  this._barAutoScrollHelper.stopTimer();
              }
          }
      }
  }

  /**
   * An active drag is updated before the base class handles the move.
   */
  @Override
  protected void handlePointerMoveOverride(double mousePageX, double mousePageY, boolean isPrimary) {
      if (this._calendarItemDragInfo != null) {
          this.processDragMove(mousePageX, mousePageY);

      }
      super.handlePointerMoveOverride(mousePageX, mousePageY, isPrimary);
  }

  /**
   * A position is valid only inside the visible day area: at or right of the left edge plus the
   * column leading space and header indent, left of the right edge, at or below the header and row
   * leading space, and above the bottom.
   */
  public boolean isValidItemDropPosition(CalendarItem item, double x, double y) {
      boolean isHorizontal = this.getIsHorizontalDateScrolling();
      double compareOffset = this.getCalendarModel().getHeaderAreaHeight()
              + this.rowCache.getLeadingItemSpace();

      double leading = this.columnCache.getLeadingItemSpace()
              + this.getHeaderAreaIndentResolved();

      if (x < this.getModel().getActualVisibleRegionX() + leading
              || x >= this.getModel().getActualVisibleRegionX()
                      + this.getModel().getActualVisibleRegionWidth()
              || y < this.getModel().getActualVisibleRegionY()
                      + compareOffset
              || y >= this.getModel().getActualVisibleRegionY()
                      + this.getModel().getActualVisibleRegionHeight()) {
          return false;
      }

      // Without an external calendar every in-bounds position is valid; with one, it decides.
      IXPlatExternalCalendar externalCalendar = this.getExternalCalendar();
      // check for external
      if (externalCalendar == null || externalCalendar.isValidDropPosition(item, x, y))
          return true;

      return false;

  }

  /**
   * During a drag the release ends it as a drop, updates mouse info for non-primary pointers, and
   * is reported as handled; otherwise the base class handles it.
   */
  @Override
  public boolean handlePointerUp(double mousePageX, double mousePageY, boolean isPrimary) {
      CalendarItemDragInfo dragInfo;

      if ((dragInfo = this._calendarItemDragInfo) != null) {
          this._calendarItemDragInfo.setCurrentX(mousePageX);
          this._calendarItemDragInfo.setCurrentY(mousePageY);

          this.endBarDrag(false);
          if (!isPrimary) {
              this.updateCalendarMouseInfo(mousePageX, mousePageY);
          }
          return true;
      }

      return super.handlePointerUp(mousePageX, mousePageY, isPrimary);
  }

  /**
   * The base class goes first; the external calendar is asked only when the base did not handle
   * it.
   */
  @Override
  public boolean handlePressAndHold(double mousePageX, double mousePageY, boolean isPrimary) {
      if (super.handlePressAndHold(mousePageX, mousePageY, isPrimary))
          return true;

      if (this.getExternalCalendar() != null) {
          return this.getExternalCalendar().pressAndHold(mousePageX, mousePageY, isPrimary);
      }

      return false;
  }

  /**
   * The final state is set before the external calendar is told, and the drag info is cleared only
   * after that, so the calendar can still read the ended or cancelled drag.
   */
  public void endBarDrag(boolean cancel) {
      CalendarItemDragInfo dragInfo = this._calendarItemDragInfo;

      if (dragInfo == null)
          return;

      this._calendarItemDragInfo.setState(cancel ? CalendarItemDragState.CANCELLED
              : CalendarItemDragState.ENDED);

      if (this._barAutoScrollHelper != null) {
          this._barAutoScrollHelper.stopTimer();
          this._barAutoScrollHelper = null;
      }

      if (this.getExternalCalendar() != null)
          this.getExternalCalendar().onItemDragInfoChanged();

      // Clearing the layout manager's drag info puts items back at their own ranges before the
      // refresh.
      this.getItemLayoutManager().setDragInfo(null);

      this._calendarItemDragInfo = null;

      this.refresh();
  }

  /**
   * The mouse-over day is updated before the base class runs.
   */
  @Override
  protected void updateCalendarMouseInfo(double mousePageX, double mousePageY) {
      this.updateMouseOverDate(mousePageX, mousePageY, false);

      super.updateCalendarMouseInfo(mousePageX, mousePageY);

  }

  /**
   * The previous range is released unless it is still the current one, in which case the duplicate
   * new range is released instead.
   */
  private void updateMouseOverDate(double mousePageX, double mousePageY, boolean clear) {
      XPlatTickRange existing = this.getMouseOverTickRange();
      if (clear) {
          this.setMouseOverTickRange(null);
      } else {
          XPlatTickRange newDate = getTickRangeFromPoint(mousePageX, mousePageY);

          // A change is set when either range is null or the values differ; setMouseOverTickRange
          // then stores the new range.
          if (newDate == null || existing == null || !existing.hasSameValues(newDate)) {
              this.setMouseOverTickRange(newDate);
          } else {
              // same range as before; keep the existing one and release the new one
              existing = newDate;
          }
      }

      // existing now refers to whichever range is no longer stored.
      if (existing != null)
          XPlatTickRange.release(existing);
  }

  /**
   * Priority order: an active non-touch drag, a resize handle, an item, the add button or "more"
   * indicator, then the default cursor.
   */
  @Override
  protected void verifyCursor() {
      XPlatModelBase mouseOver = this.getMouseOverModel();

      // Resizes show a horizontal resize cursor and any other drag shows the move cursor; a touch
      // drag falls through to the hover checks.
      if (this._calendarItemDragInfo != null
              && !this._calendarItemDragInfo.getIsTouchDrag()) {
          switch (this._calendarItemDragInfo.getType()) {
              case RESIZE_START:
              case RESIZE_END:
                  this.setCursor(ControlCursorType.RESIZE_HORZ);
                  break;
              default:
                  this.setCursor(ControlCursorType.MOVE);
                  break;
          }
      } else if (CalendarVisibilityEngine.isActivityResizeModel(getMouseOverModel())) {
          this.setCursor(ControlCursorType.RESIZE_HORZ);
      } else if (this.getMouseOverCalendarItem() != null) {
          this.setCursor(ControlCursorType.MOVE);
      } else if (CalendarVisibilityEngine.isAddButtonModel(getMouseOverModel())
              || CalendarVisibilityEngine.isMoreActivityModel(getMouseOverModel())) {
          this.setCursor(ControlCursorType.CLICKABLE);
      } else {
          this.setCursor(ControlCursorType.DEFAULT);
      }
  }

  /**
   * Starts a move or resize drag when the press hits an activity whose view exists and the
   * external calendar, if any, allows it; otherwise the base class decides. An active drag is
   * reported as started again.
   */
  @Override
  public boolean startDrag(double clickPageX, double clickPageY,
          boolean isPrimary) {
      if (this._calendarItemDragInfo != null)
          return true;

      XPlatModelBase model = this.getCalendarModel().hitTest(clickPageX,
              clickPageY, isPrimary);

      if (model != null && CalendarVisibilityEngine.isActivityModel(model)) {
          CalendarItemView itemView = (CalendarItemView) model.getTag();
          CalendarItemDragType dragType = CalendarItemDragType.__DEFAULT;

          // A resize handle with the drag-start role resizes the start; any other resize handle
          // resizes the end.
          if (CalendarVisibilityEngine.isActivityResizeModel(model)) {
              // start resize drag
              if (model.getModelRole().equals(
                      CalendarVisualModel.activityDragStartRole)) {
                  dragType = CalendarItemDragType.RESIZE_START;
              } else {
                  dragType = CalendarItemDragType.RESIZE_END;
              }
          } else {

              dragType = CalendarItemDragType.MOVE_ITEM;
          }

          IXPlatExternalCalendar externalCalendar;
          if (itemView != null
                  && ((externalCalendar = this.getExternalCalendar()) == null || externalCalendar
                          .isDragAllowed(clickPageX, clickPageY, isPrimary))) {
              XPlatRect modelRect = ModelVisibilityEngine.getModelRect(model);

              // The press point relative to the model rectangle; a press at 230 on a rectangle at
              // x 200 gives 30.
              double relativeX = clickPageX - modelRect.getX();
              double relativeY = clickPageY - modelRect.getY();

              Calendar minAllowed = null, maxAllowed = null;

              XPlatTickRange ticks = this.getTickRangeFromPoint(clickPageX, clickPageY);

              externalCalendar = this.getExternalCalendar();
              if (externalCalendar != null) {
                  minAllowed = externalCalendar.getMinDateAllowed(itemView
                          .getItem());
                  maxAllowed = externalCalendar.getMaxDateAllowed(itemView
                          .getItem());
              }

              // For a start resize, a missing maximum or one before the item's end date is
              // replaced by the non-inclusive end of the item's end date.
              if (dragType == CalendarItemDragType.RESIZE_START) {
                  if (maxAllowed == null
                          || GanttDateUtilities.compareLocalDates(maxAllowed, itemView
                                  .getItemRange().getLocalEndDate()) < 0)
                      maxAllowed = XPlatDateCalculator.getNonInclusiveEnd(itemView
                              .getItemRange().getLocalEndDate(), getDatePartProvider());

              } else if (dragType == CalendarItemDragType.RESIZE_END) {
                  // For an end resize, a missing minimum or one before the item's start date is
                  // replaced by the item's start date.
                  if (minAllowed == null
                          || GanttDateUtilities.compareLocalDates(minAllowed, itemView
                                  .getItemRange().getLocalStartDate()) < 0)
                      minAllowed = itemView.getItemRange().getLocalStartDate();

              }
              // Auto-scroll is set up before the drag info so its bounds already use the adjusted
              // minimum and maximum.
              startDragAutoScroll(itemView.getItem(), clickPageX,
                      clickPageY, isPrimary, minAllowed, maxAllowed);

              // start the drag
              this._calendarItemDragInfo = new CalendarItemDragInfo(dragType,
                      itemView.getItem(), isPrimary, ticks
                              .getLocalStartDate(), modelRect, relativeX, relativeY, false, minAllowed, maxAllowed);
              this._calendarItemDragInfo
                      .setState(CalendarItemDragState.STARTED);

              XPlatTickRange.release(ticks);

              // we don't need to hit test at all, our position is always on the
              // current item.
              this._calendarItemDragInfo
                      .initializePointerInfo(
                              this._calendarItemDragInfo
                                      .getOriginalPointerDate(),
                              this.isValidItemDropPosition(itemView
                                      .getItem(), clickPageX, clickPageY));
              if (externalCalendar != null)
                  externalCalendar.onItemDragInfoChanged();

              if (this._barAutoScrollHelper != null)
                  this._barAutoScrollHelper.processPointerPosition(clickPageX,
                          clickPageY);

              return true;
          }

      }
      return super.startDrag(clickPageX, clickPageY, isPrimary);
  }

  /**
   * Turns an allowed date into a scroll position. The minimum is where the date's item starts; the
   * maximum is moved so that its item is the last one in view.
   */
  private double calculateMinMaxScrollPosition(Calendar localDate,
          boolean maxPosition) {
      CalendarDayScrollInfo info;

      if (this.getIsHorizontalDateScrolling()) {
          info = this.getHorzScrollInfo();
      } else {
          info = this.getVertScrollInfo();
      }

      CalendarVisualModel model = this.getCalendarModel();

      double viewportSize;

      if (this.getIsHorizontalDateScrolling()) {
          viewportSize = model.getActualVisibleRegionWidth();
      } else {
          viewportSize = model.getActualVisibleRegionHeight();
      }

      double visibleScrollPosition;

      if (this.getIsHorizontalDateScrolling()) {
          visibleScrollPosition = model.getActualVisibleRegionX();
      } else {
          visibleScrollPosition = model.getActualVisibleRegionY();
      }

      double pixelOffset = this._dayRangeHelper.calculateScrollOffset(this
              .getDaysPerRange(), this.getDaysPerItem(), localDate, info
              .getAnchorDate(), info.getAnchorIndexInRange(), viewportSize,
              info.getItemCache());

      // The date's offset from the anchor is added to the current position, less the anchor's
      // pixel offset.
      double position = visibleScrollPosition + pixelOffset
              - info.getAnchorDatePixelOffset();

      // The maximum adds the extent of the item found at that offset and subtracts the total
      // scrollable item extent.
      if (maxPosition) {
          CalendarDayScrollOffset topRange = this._dayRangeHelper
                  .calculateDayOffset(this.getDaysPerRange(), this.getDaysPerItem(), info
                          .getScrollOffset()
                          - info.getAnchorDateScrollOffset()
                          + pixelOffset, info.getItemCache(), info
                          .getAnchorDate(), info.getAnchorIndexInRange(), info
                          .getAnchorDateScrollOffset(), info
                          .getAnchorTotalExtent());

          // the max position is the top of the last valid item.
          position = position + info.getItemCache().getExtent(topRange.getIndexInRange())
                  - info.getItemCache().getTotalScrollableItemExtent();
      }

      return position;
  }

  /**
   * Maps a point to the one-day range under it. The position along the date axis gives the row or
   * column; in the month view the x position then picks the column within the week row.
   */
  public XPlatTickRange getTickRangeFromPoint(double pageX,
          double pageY) {
      boolean isHorizontal = this.getIsHorizontalDateScrolling();
      double pagePosition = isHorizontal ? pageX : pageY;
      double headerAreaWidth;
      CalendarDayScrollInfo rhInfo;

      if (isHorizontal) {
          rhInfo = this.getHorzScrollInfo();
      } else {
          rhInfo = this.getVertScrollInfo();
      }

      // In day-column views only the column leading space is taken off; in the month view the row
      // leading space and header area height are.
      headerAreaWidth = isHorizontal ? this.columnCache
              .getLeadingItemSpace() : this.rowCache
              .getLeadingItemSpace()
              + this.getCalendarModel().getHeaderAreaHeight();

      double clickBuffer = pagePosition - headerAreaWidth;

      CalendarDayScrollOffset offset = this._dayRangeHelper
              .calculateDayOffset(this.getDaysPerRange(), this.getDaysPerItem(), clickBuffer,
                      rhInfo.getItemCache(), rhInfo
                              .getAnchorDate(), rhInfo
                              .getAnchorIndexInRange(), rhInfo
                              .getAnchorDateScrollOffset(), rhInfo
                              .getAnchorTotalExtent());

      Calendar clickDateLocal = offset.getDate();
      Calendar endDateLocal;
      // x is measured from after the week number indent and column leading space and clamped at 0,
      // so a point left of the first column maps to the first day.
      if (!isHorizontal) {
          double d = Math.max(0, pageX - (this.getHeaderAreaIndentResolved() + this.columnCache.getLeadingItemSpace()));

          int columnOffset = this.calculateColumnIndexFromDayPixelOffset(d);
          clickDateLocal = this.addLocalDays(clickDateLocal, columnOffset);
      }

      // The range always covers exactly one local day starting at the found date.
      endDateLocal = GanttDateUtilities.addLocalDays(clickDateLocal, 1);

      return GanttDateUtilities.tickRangeFromLocal(clickDateLocal, endDateLocal);
  }

  /**
   * Adds nothing to the base viewport handling.
   */
  @Override
  public void setViewport(double startX, double startY, double width, double height) {
      super.setViewport(startX, startY, width, height);
  }

  /**
   * A hover over the add button needs a redraw only when a hover background or colour is set.
   */
  @Override
  public boolean shouldRefreshForMouseOver(XPlatModelBase model) {
      // determine if we should re-render mouse over if we get a mouseover notification,
      // if there is an add button highlight...
      if (CalendarVisibilityEngine.isAddButtonModel(model)
              && ((this.getAddButtonHoverBackground() != null) || this.getAddButtonHoverColor() != null))
          return true;

      return super.shouldRefreshForMouseOver(model);
  }

  /**
   * No tooltip during a drag; with an external calendar, an item model under the pointer supplies
   * its item view as the tooltip source.
   */
  @Override
  protected Object getToolTipObject(double mousePageX, double mousePageY, boolean isPrimary) {
      if (this.getIsInDrag())
          return null;

      // special case where we need to find the item model associated with this
      // position
      if (this.getExternalCalendar() != null) {
          XPlatModelBase hit = CalendarVisibilityEngine.getItemModelFromPoint(this
                  .getCalendarModel().getBarLayer(), mousePageX, mousePageY, isPrimary);
          if (hit != null
                  && Caster.dynamicCast(hit.getTag(), CalendarItemView.class) != null) {
              return hit.getTag();
          }
      }

      return super.getToolTipObject(mousePageX, mousePageY, isPrimary);
  }

  /**
   * Item view tooltips are shown by the external calendar, so it is told to hide them as well; the
   * base class runs in every case.
   */
  @Override
  protected void hideToolTip(Object source) {
      if (Caster.dynamicCast(source, CalendarItemView.class) != null && this.getExternalCalendar() != null) {
          // hide for external source
          this.getExternalCalendar().hideToolTip();
      }

      super.hideToolTip(source);
  }

  /**
   * Item views are shown through the external calendar with the model rectangle and a copy of the
   * view range; an item view with no model or no external calendar shows nothing, and other
   * sources go to the base class.
   */
  @Override
  protected void showToolTipOverride(Object source, boolean isPrimary) {
      if (Caster.dynamicCast(source, CalendarItemView.class) != null) {
          CalendarItemView item = (CalendarItemView) source;

          // show for external source
          XPlatModelBase model = CalendarVisibilityEngine
                  .getItemModelForView(this.getCalendarModel().getBarLayer(), item);

          if (model != null && this.getExternalCalendar() != null) {
              XPlatRect rect = ModelVisibilityEngine.getModelRect(model);
              // A copy is handed out, so the calendar gets its own range object rather than the
              // view's.
              XPlatTickRange range = item.getViewRange().copy();
              this.getExternalCalendar().showItemToolTip(item.getItem(),
                      range, rect, isPrimary);
          }
      } else {
          super.showToolTipOverride(source, isPrimary);
      }
  }

  /**
   * Overrides the base size handling with no action; size changes are caught in
   * doDefaultInvalidateVisibility through the stored available sizes.
   */
  @Override
  protected void onSizeChanged(double oldWidth, double oldHeight) {
  }

  /**
   * Discards its argument.
   */
  public static void log(String s) {

  }

}
