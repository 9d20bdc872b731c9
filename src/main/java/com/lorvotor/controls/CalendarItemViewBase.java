/*
 * Holds the shared settings of a calendar view that lays out activities: spacing, padding, sizes,
 * text styles, weekend days and date providers. Most setters store a new value and report real
 * changes through onPropertyChanged. That method reacts to some names: it drops the lazily built
 * activity header cache when a text style changes, and it rebuilds the weekend calculator when the
 * weekend days change. Pointer events hit-test the model to track which calendar item is under the
 * mouse. That item drives tooltip hiding and a refresh.
 */
package com.lorvotor.controls;

abstract class CalendarItemViewBase extends XPlatScrollableControlBase implements ICalendarItemViewSettings {
    
    protected CalendarItemViewBase() {
        // Field initializers have already run, so this overwrites the default with Saturday and
        // Sunday combined as flags. The field is assigned directly, which fires no property
        // change, so the calculator must be built here by hand to match it.
        _weekendDays = WeekendDays.valueOf(WeekendDays.SATURDAY.getValue() | WeekendDays.SUNDAY.getValue());
        _weekendCalculator = new WeekendCalculator(getWeekendDays());
    }
    
    private CalendarHeaderCache _activityHeaderCache;
    
    /**
     * Called by getActivityHeaderCache on first use and again after each invalidation, so an
     * override may be called many times over the view's life.
     */
    protected abstract CalendarHeaderCache createActivityHeaderCache();
    
    /**
     * Builds the cache lazily. onPropertyChanged sets the field back to null when either text
     * style changes, and the next call here then rebuilds it from the current styles.
     */
    public CalendarHeaderCache getActivityHeaderCache() {
        if (_activityHeaderCache == null)
            _activityHeaderCache = createActivityHeaderCache();

        return _activityHeaderCache;
    }
    
    public static final String ActivityMarginXPropertyName = "ActivityMarginX";
    
    private double _activityMarginX = 5;
    
    /**
     * Every numeric setter follows this pattern: notify only on a real change, and return the
     * value passed in. Under double comparison, NaN never equals itself, so setting NaN always
     * counts as a change.
     */
    public double setActivityMarginX(double value)
    {
        double oldValue = _activityMarginX;
    
        if (value != oldValue)
        {
            _activityMarginX = value;
    
            onPropertyChanged(ActivityMarginXPropertyName, oldValue, value);
        }
        return value;
    }
    
    public double getActivityMarginX()
    {
        return _activityMarginX;
    }
    
    public static final String ActivityPaddingXPropertyName = "ActivityPaddingX";
    
    private double _activityPaddingX = 5;
    
    public double setActivityPaddingX(double value)
    {
        double oldValue = _activityPaddingX;
    
        if (value != oldValue)
        {
            _activityPaddingX = value;
    
            onPropertyChanged(ActivityPaddingXPropertyName, oldValue, value);
        }
        return value;
    }
    
    public double getActivityPaddingX()
    {
        return _activityPaddingX;
    }
    
    public static final String ActivityPaddingYPropertyName = "ActivityPaddingY";
    
    private double _activityPaddingY = 3;
    
    public double setActivityPaddingY(double value)
    {
        double oldValue = _activityPaddingY;
    
        if (value != oldValue)
        {
            _activityPaddingY = value;
    
            onPropertyChanged(ActivityPaddingYPropertyName, oldValue, value);
        }
        return value;
    }
    
    public double getActivityPaddingY()
    {
        return _activityPaddingY;
    }
    
    public static final String ActivitySpacingPropertyName = "ActivitySpacing";
    
    private double _activitySpacing = 1;
    
    public double setActivitySpacing(double value)
    {
        double oldValue = _activitySpacing;
    
        if (value != oldValue)
        {
            _activitySpacing = value;
    
            onPropertyChanged(ActivitySpacingPropertyName, oldValue, value);
        }
        return value;
    }
    
    public double getActivitySpacing()
    {
        return _activitySpacing;
    }
    
    public static final String ActivityTextStylePropertyName = "ActivityTextStyle";
    
    private com.lorvotor.controls.XPlatFontInfo _activityTextStyle = null;
    
    public com.lorvotor.controls.XPlatFontInfo setActivityTextStyle(com.lorvotor.controls.XPlatFontInfo value)
    {
        com.lorvotor.controls.XPlatFontInfo oldValue = _activityTextStyle;
        // Unlike the numeric setters, this assigns before comparing, and it compares references
        // rather than using equals. An equal but distinct font object therefore still fires a
        // change and invalidates the header cache.
        _activityTextStyle = value;
    
        if (oldValue != value) {
            onPropertyChanged(ActivityTextStylePropertyName, oldValue, value);
    
        }
        return value;
    
    }
    
    public com.lorvotor.controls.XPlatFontInfo getActivityTextStyle()
    {
        return _activityTextStyle;
    }
    
    public static final String ActivityDescriptionTextStylePropertyName = "ActivityDescriptionTextStyle";
    
    private com.lorvotor.controls.XPlatFontInfo _activityDescriptionTextStyle = null;
    
    public com.lorvotor.controls.XPlatFontInfo setActivityDescriptionTextStyle(com.lorvotor.controls.XPlatFontInfo value)
    {
        com.lorvotor.controls.XPlatFontInfo oldValue = _activityDescriptionTextStyle;
        // Same pattern as setActivityTextStyle: assign first, compare by reference, and on a
        // change drop the header cache through onPropertyChanged.
        _activityDescriptionTextStyle = value;
    
        if (oldValue != value) {
            onPropertyChanged(ActivityDescriptionTextStylePropertyName, oldValue, value);
    
        }
        return value;
    
    }
    
    public com.lorvotor.controls.XPlatFontInfo getActivityDescriptionTextStyle()
    {
        return _activityDescriptionTextStyle;
    }
    
    /**
     * The value lives in the timescale info, not in a field here. No change check is made, and no
     * property change is raised; only the onDateInfoProviderChanged hook is called, even when the
     * value is the same.
     */
    public IDateFormatInfo setDateFormatInfo(IDateFormatInfo value) 
    {
        _timescaleInfo.setDateFormatInfo(value);
        onDateInfoProviderChanged();
        return value;
    }
    
    public IDateFormatInfo getDateFormatInfo()
    {
        return _timescaleInfo.getDateFormatInfo();
    }
    
    public IDatePartProvider setDatePartProvider(IDatePartProvider value)
    {
        _timescaleInfo.setDatePartProvider(value);
        onDateInfoProviderChanged();
        return value;
    }
    
    /**
     * Empty hook, called after either date provider is set, so subclasses can react. It runs after
     * the timescale info already holds the new provider.
     */
    protected void onDateInfoProviderChanged() {
        
    }
    
    public IDatePartProvider getDatePartProvider()
    {
        return _timescaleInfo.getDatePartProvider();
    }
    
    /**
     * Static, so one lazily created font object is shared by every instance of every subclass.
     * Changing it would affect all of them.
     */
    private static XPlatFontInfo _defaultTextStyle;
    public XPlatFontInfo getDefaultTextStyle() {
        if (_defaultTextStyle == null) {
            _defaultTextStyle = new XPlatFontInfo();
        }
        return _defaultTextStyle;
    }
    
    public static final String HideWeekendsPropertyName = "HideWeekends";
    
    private boolean _hideWeekends;
    
    public boolean setHideWeekends(boolean value)
    {
        boolean oldValue = _hideWeekends;
    
        if (value != oldValue)
        {
            _hideWeekends = value;
    
            onPropertyChanged(HideWeekendsPropertyName, oldValue, value);
        }
        return value;
    }
    
    public boolean getHideWeekends()
    {
        return _hideWeekends;
    }
    
    public static final String MaxActivityCornerRadiusPropertyName = "MaxActivityCornerRadius";
    
    private double _maxActivityCornerRadius = 8;
    
    public double setMaxActivityCornerRadius(double value)
    {
        double oldValue = _maxActivityCornerRadius;
    
        if (value != oldValue)
        {
            _maxActivityCornerRadius = value;
    
            onPropertyChanged(MaxActivityCornerRadiusPropertyName, oldValue, value);
        }
        return value;
    }
    
    public double getMaxActivityCornerRadius()
    {
        return _maxActivityCornerRadius;
    }
    
    public static final String MaxActivityIconHeightPropertyName = "MaxActivityIconHeight";
    
    private double _maxActivityIconHeight = 16;
    
    public double setMaxActivityIconHeight(double value)
    {
        double oldValue = _maxActivityIconHeight;
    
        if (value != oldValue)
        {
            _maxActivityIconHeight = value;
    
            onPropertyChanged(MaxActivityIconHeightPropertyName, oldValue, value);
        }
        return value;
    }
    
    public double getMaxActivityIconHeight()
    {
        return _maxActivityIconHeight;
    }
    
    public static final String MaxActivityIconWidthPropertyName = "MaxActivityIconWidth";
    
    private double _maxActivityIconWidth = 16;
    
    public double setMaxActivityIconWidth(double value)
    {
        double oldValue = _maxActivityIconWidth;
    
        if (value != oldValue)
        {
            _maxActivityIconWidth = value;
    
            onPropertyChanged(MaxActivityIconWidthPropertyName, oldValue, value);
        }
        return value;
    }
    
    public double getMaxActivityIconWidth()
    {
        return _maxActivityIconWidth;
    }
    
    public static final String MinActivityHeightPropertyName = "MinActivityHeight";
    
    private double _minActivityHeight = 16;
    
    public double setMinActivityHeight(double value)
    {
        double oldValue = _minActivityHeight;
    
        if (value != oldValue)
        {
            _minActivityHeight = value;
    
            onPropertyChanged(MinActivityHeightPropertyName, oldValue, value);
        }
        return value;
    }
    
    public double getMinActivityHeight()
    {
        return _minActivityHeight;
    }
    
    private XPlatModelController _modelController = new XPlatModelController();
    
    public XPlatModelController getModelController()
    {
        return _modelController;
    }
    
    private int _modelVersion;
    
    /**
     * Private, so the version can only move forward through bumpModelVersion.
     */
    private int setModelVersion(int value)
    {
        _modelVersion = value;
        return value;
    }
    
    public int getModelVersion()
    {
        return _modelVersion;
    }
    
    protected void bumpModelVersion()
    {
        // Adds one to the version. Past Integer.MAX_VALUE it wraps to Integer.MIN_VALUE under int
        // arithmetic, so callers should compare versions for inequality, not for order.
        setModelVersion(getModelVersion() + 1);
    }
    
    
    protected void handlePointerEnterOverride(double x, double y, boolean handled) {
        // The base handling runs first. The hover item is updated only when no one has marked the
        // event handled.
        super.handlePointerEnterOverride(x, y, handled);
        if (!handled) {
            updateCalendarMouseInfo(x, y);
        }
    }
    
    protected void handlePointerLeaveOverride(double x, double y, boolean handled) {
        super.handlePointerLeaveOverride(x, y, handled);
        if (!handled) {
            // Leaving the control clears the hover. That also hides a tooltip shown for the old
            // item and refreshes.
            setMouseOverCalendarItem(null);
        }
    }
    
    protected void handlePointerMoveOverride(double x, double y, boolean handled) {
        super.handlePointerMoveOverride(x, y, handled);
        if (!handled) {
            updateCalendarMouseInfo(x, y);
        }
    }
    
    
    /**
     * Any hit that is not an activity model yields null and clears the hover, and so does an
     * activity model without a view tag. Only an activity with a CalendarItemView tag sets a hover
     * item.
     */
    protected void updateCalendarMouseInfo(double x, double y) {
        CalendarItem item = null;
        XPlatModelBase hit = getModel().hitTest(x, y, false);
        if (CalendarVisibilityEngine.isActivityModel(hit)) {
            // The cast assumes the tag of an activity model is always a CalendarItemView; any
            // other tag type would throw ClassCastException.
            CalendarItemView itemView = (CalendarItemView)hit.getTag();
            if (itemView != null) {
                item = itemView.getItem();
            }        
        }    
        setMouseOverCalendarItem(item);
    }
    
    public boolean handlePointerUp(double x, double y, boolean handled)
    {
        // Unlike the other pointer handlers, this one updates the hover before the base handling
        // runs. It then returns whatever the base returns.
        if (!handled) {
            updateCalendarMouseInfo(x, y);
        }
        return super.handlePointerUp(x, y, handled);
    }
    
    protected void invalidateActivityHeaderCache() {
        _activityHeaderCache = null;
    }
    
    public static final String MouseOverCalendarItemPropertyName = "MouseOverCalendarItem";
    
    private CalendarItem _mouseOverCalendarItem;
    
    /**
     * Compares by reference. On a change, it hides the current tooltip if that tooltip belongs to
     * the old item, then redraws, then raises the change, so listeners see the view already
     * refreshed.
     */
    private CalendarItem setMouseOverCalendarItem(CalendarItem item) {
        CalendarItem oldItem = _mouseOverCalendarItem;
        if (item != oldItem) {
            _mouseOverCalendarItem = item;
            if (getCurrentToolTipObject() == oldItem)
            {
                hideCurrentToolTip();
            }
            this.refresh();
            onPropertyChanged(MouseOverCalendarItemPropertyName, oldItem, item);
        }
        return item;
    }
    
    public CalendarItem getMouseOverCalendarItem() {
        return _mouseOverCalendarItem;
    }
    
    public void onPropertyChanged(String propertyName, Object oldValue, Object newValue)
    {
        // Switching on a null String would throw NullPointerException, so the check is needed. A
        // null name skips the local reactions but is still passed to the base.
        if (propertyName != null) {
            switch (propertyName) {
            case ActivityDescriptionTextStylePropertyName:
            case ActivityTextStylePropertyName:
                invalidateActivityHeaderCache();
                break;
                // Keeps getWeekendCalculator in line with getWeekendDays after setWeekendDays
                // changes the days.
                case WeekendDaysPropertyName: {
                    _weekendCalculator = new WeekendCalculator(getWeekendDays());
                    break;
                }
            }
        }
        // Runs for every name, after the local reactions, so the base sees the cache cleared and
        // the calculator already rebuilt.
        super.onPropertyChanged(propertyName, oldValue, newValue);
    }
    
    
    public static final String ShowActivityDescriptionPropertyName = "ShowActivityDescription";
    
    private boolean _showActivityDescription;
    
    public boolean setShowActivityDescription(boolean value)
    {
        boolean oldValue = _showActivityDescription;
    
        if (value != oldValue)
        {
            _showActivityDescription = value;
    
            onPropertyChanged(ShowActivityDescriptionPropertyName, oldValue, value);
        }
        return value;
    }
    
    public boolean getShowActivityDescription()
    {
        return _showActivityDescription;
    }
    
    
    public static final String ShowActivityIconPropertyName = "ShowActivityIcon";
    
    private boolean _showActivityIcon = true;
    
    public boolean setShowActivityIcon(boolean value)
    {
        boolean oldValue = _showActivityIcon;
    
        if (value != oldValue)
        {
            _showActivityIcon = value;
    
            onPropertyChanged(ShowActivityIconPropertyName, oldValue, value);
        }
        return value;
    }
    
    public boolean getShowActivityIcon()
    {
        return _showActivityIcon;
    }
    
    private IXPlatTextMeasureEngine _textMeasureEngine;
    
    /**
     * Stored without a change check and without raising any property change.
     */
    public IXPlatTextMeasureEngine setTextMeasureEngine(IXPlatTextMeasureEngine value)
    {
        _textMeasureEngine = value;
        return value;
        
    }
    
    public IXPlatTextMeasureEngine getTextMeasureEngine()
    {
        return _textMeasureEngine;
    }
    
    /**
     * Built with both providers null; setDateFormatInfo and setDatePartProvider fill them in, and
     * their getters read them back from here.
     */
    private TimescaleInfo _timescaleInfo = new TimescaleInfo(null, null);
    protected TimescaleInfo getTimescaleInfo()
    {
        return _timescaleInfo;
    }
    
    /**
     * Set in the constructor and replaced only when a WeekendDays change reaches
     * onPropertyChanged. The object is never updated in place.
     */
    private WeekendCalculator _weekendCalculator;
    
    public WeekendCalculator getWeekendCalculator()
    {
        return _weekendCalculator;
    }
    
    public static final String WeekendDaysPropertyName = "WeekendDays";
    
    /**
     * This default is replaced in the constructor with Saturday and Sunday, so it is never the
     * value seen after construction.
     */
    private WeekendDays _weekendDays = WeekendDays.__DEFAULT;
    
    public WeekendDays setWeekendDays(WeekendDays value)
    {
        WeekendDays oldValue = _weekendDays;
        // Enum constants are compared by identity. A change rebuilds the weekend calculator
        // through onPropertyChanged.
        if (value != oldValue)
        {
            _weekendDays = value;
            onPropertyChanged(WeekendDaysPropertyName, oldValue, value);
        }
        return value;
    }
    
    public WeekendDays getWeekendDays()
    {
        return _weekendDays;
    }
}
