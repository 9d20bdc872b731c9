package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.mobile.controls.Action__1;

/** 
 An internal class to show a timescale.
 
 */
class TimescaleView extends XPlatControlBase
{
	//region Member Variables

	private Calendar _anchorDate;
	private XPlatBrush _currentDateHeaderTextColor = null;
	private double _currentDateHeaderLineThickness = 4;
	private XPlatBrush _headerBackground = null;
	private XPlatBrush _headerSeparator = null;
	private XPlatBrush _headerTextColor = null;
	private XPlatFontInfo _headerTextStyle = null;
	private XPlatBrush _headerTickmarkColor = null;
	private boolean _hideWeekends;
	private Calendar _maxDate;
	private Calendar _minDate;
	private Calendar _mouseOverDate;
	private XPlatTickRange _mouseOverTickRange;
	private XPlatModelController _modelController = new XPlatModelController();
	private TimescaleObserver _timescaleObserver;
	private TimescaleUnitExtent _columnWidth;
	private double _timescaleSeparatorThickness = 1;
	private XPlatBrush _weekendBackground = null;
	private XPlatBrush _weekendWeekendHeaderTextColor = null;
	/**
	 * A bit-flag combination. The default counts both Saturday and Sunday as weekend days.
	 */
	private WeekendDays _weekendDays = WeekendDays.valueOf(WeekendDays.SATURDAY.getValue() | WeekendDays.SUNDAY.getValue());

	private TimeScrollInfo _scrollInfo;
	private XPlatTickRange _rangeToBringIntoView;
	private TimescaleSpatialEngine _spatialEngine;
	private IXPlatTextMeasureEngine _textMeasureEngine;
	private Timescale _timescale;
	private TimescaleVisibilityEngine _visibilityEngine;
	
	//endregion


	public static final String AnchorDatePropertyName = "AnchorDate";
	public static final String CurrentDateHeaderLineThicknessPropertyName = "CurrentDateHeaderLineThickness";
	public static final String CurrentDateHeaderTextColorPropertyName = "CurrentDateHeaderTextColor";
	public static final String HeaderBackgroundPropertyName = "HeaderBackground";
	public static final String HeaderSeparatorPropertyName = "HeaderSeparator";
	public static final String HeaderTextColorPropertyName = "HeaderTextColor";
	public static final String HeaderTextStylePropertyName = "HeaderTextStyle";
	public static final String HeaderTickmarkColorPropertyName = "HeaderTickmarkColor";
	public static final String HideWeekendsPropertyName = "HideWeekends";
	public static final String MaxDatePropertyName = "MaxDate";
	public static final String MinDatePropertyName = "MinDate";
	public static final String MouseOverDatePropertyName = "MouseOverDate";
	public static final String MouseOverTickRangePropertyName = "MouseOverTickRange";
	public static final String TimescalePropertyName = "Timescale";
	public static final String TimescaleSeparatorThicknessPropertyName = "TimescaleSeparatorThickness";
	public static final String WeekendBackgroundPropertyName = "WeekendBackground";
	public static final String WeekendDaysPropertyName = "WeekendDays";
	public static final String WeekendHeaderTextColorPropertyName = "WeekendHeaderTextColor";

	//region Constructor (1) & Begin Init

	public TimescaleView()
	{
		super();

		this._timescaleObserver = new TimescaleObserver(new Action__1<Boolean>()
		{
			@Override
			public void invoke(Boolean object)
			{
				onTimescaleObserverChanged();
			}
		});

		// The scroll info asks this view for the smallest band range around a date.
		this._scrollInfo = new TimeScrollInfo(new Func__2<Calendar, XPlatTickRange>()
			{
				@Override
				public XPlatTickRange invoke(Calendar getTickRange)
				{
					return TimescaleView.this.getSmallestRange(getTickRange);
				}
			});

		// so the timescale info is never null
		this.getTimescaleObserver().setTimescaleInfo(new TimescaleInfo(null, null));

		// Built from the default weekend days. It is replaced whenever WeekendDays changes.
		this._scrollInfo.setWeekendCalculator(new WeekendCalculator(this._weekendDays));

		// Set last, after the observer and the scroll info exist, because the setter raises a
		// property change.
		this.setAnchorDate(GanttDateUtilities.today());
	}

	//endregion // Constructor (1) & Begin Init


	//region Properties

		//region AnchorDate

	/** 
	 Gets or sets the anchor date used when calculating the timescale ranges. 
	*/
	public Calendar setAnchorDate(Calendar value)
	{
		// Dates are compared through areLocalDatesEqual rather than by reference. A change event
		// is raised only when that check reports a difference.
		if (!(GanttDateUtilities.areLocalDatesEqual(value, this._anchorDate)))
		{
			Calendar oldDate = this._anchorDate;
			this._anchorDate = value;
			this.onPropertyChanged("AnchorDate", oldDate, value);
		}
		return value;
	}
	public Calendar getAnchorDate()
	{
		return _anchorDate;
	}

		//endregion // AnchorDate 
		//region CurrentDateHeaderTextColor

	/** 
	 Gets or sets the color used to draw the text in the header band that represents the current date. 
	*/
	public XPlatBrush setCurrentDateHeaderTextColor(XPlatBrush value)
	{
		XPlatBrush oldBrush = this._currentDateHeaderTextColor;
		this._currentDateHeaderTextColor = value;

		XPlatBrush newBrush = this._currentDateHeaderTextColor;
		// Brushes are compared by reference, so a distinct but equal brush still raises a change.
		if (oldBrush != newBrush)
		{
			this.onPropertyChanged("CurrentDateHeaderTextColor", oldBrush, newBrush);
		}
		return value;
	}
	public XPlatBrush getCurrentDateHeaderTextColor()
	{
		return _currentDateHeaderTextColor;
	}

		//endregion // CurrentDateHeaderTextColor 
		//region CurrentDateHeaderLineThickness

	/** 
	 Gets or sets the thickness of the line drawn to show the position of the current date within the timescale.
	*/
	public double setCurrentDateHeaderLineThickness(double value)
	{
		double oldThickness = this._currentDateHeaderLineThickness;
		if (value != oldThickness)
		{
			this._currentDateHeaderLineThickness = value;
			this.onPropertyChanged("CurrentDateHeaderLineThickness", oldThickness, value);
		}
		return value;
	}
	public double getCurrentDateHeaderLineThickness()
	{
		return _currentDateHeaderLineThickness;
	}

		//endregion // CurrentDateHeaderLineThickness 
		//region DateFormatInfo

	/** 
	The formatting information used when formatting dates for this view.
	*/
	public IDateFormatInfo setDateFormatInfo(IDateFormatInfo value)
	{
		this.getTimescaleObserver().getTimescaleInfo().setDateFormatInfo(value);
		return value;
	}
	public IDateFormatInfo getDateFormatInfo()
	{
		return this.getTimescaleObserver().getTimescaleInfo().getDateFormatInfo();
	}

		//endregion DateFormatInfo
		//region DatePartProvider

	/** 
	The provider used when extracting date parts from the dates in this view.
	*/
	public IDatePartProvider setDatePartProvider(IDatePartProvider value)
	{
		this.getTimescaleObserver().getTimescaleInfo().setDatePartProvider(value);
		return value;
	}
	public IDatePartProvider getDatePartProvider()
	{
		return this.getTimescaleObserver().getTimescaleInfo().getDatePartProvider();
	}

		//endregion DatePartProvider
		//region HeaderBackground

	/** 
	 Gets or sets the color used to fill the header bands.
	*/
	public XPlatBrush setHeaderBackground(XPlatBrush value)
	{
		XPlatBrush oldBrush = this._headerBackground;
		this._headerBackground = value;

		XPlatBrush newBrush = this._headerBackground;
		if (oldBrush != newBrush)
		{
			this.onPropertyChanged("HeaderBackground", oldBrush, newBrush);
		}
		return value;
	}
	public XPlatBrush getHeaderBackground()
	{
		return _headerBackground;
	}

		//endregion // HeaderBackground 
		//region HeaderSeparator

	/** 
	 Gets or sets the line color used to separate timescale units.
	*/
	public XPlatBrush setHeaderSeparator(XPlatBrush value)
	{
		XPlatBrush oldBrush = this._headerSeparator;
		this._headerSeparator = value;

		XPlatBrush newBrush = this._headerSeparator;
		if (oldBrush != newBrush)
		{
			this.onPropertyChanged("HeaderSeparator", oldBrush, newBrush);
		}
		return value;
	}
	public XPlatBrush getHeaderSeparator()
	{
		return _headerSeparator;
	}

		//endregion // HeaderSeparator 
		//region HeaderTextColor

	/** 
	 Gets or sets the text color used to draw the header band text.
	*/
	public XPlatBrush setHeaderTextColor(XPlatBrush value)
	{
		XPlatBrush oldBrush = this._headerTextColor;
		this._headerTextColor = value;

		XPlatBrush newBrush = this._headerTextColor;
		if (oldBrush != newBrush)
		{
			this.onPropertyChanged("HeaderTextColor", oldBrush, newBrush);
		}
		return value;
	}
	public XPlatBrush getHeaderTextColor()
	{
		return _headerTextColor;
	}

		//endregion // HeaderTextColor 
		//region HeaderTextStyle

	/** 
	 Gets or sets the <b>FontInfo</b> to apply header band text.
	*/
	public XPlatFontInfo setHeaderTextStyle(XPlatFontInfo value)
	{
		XPlatFontInfo oldFont = this._headerTextStyle;
		this._headerTextStyle = value;

		XPlatFontInfo newFont = this._headerTextStyle;
		if (oldFont != newFont)
		{
			this.onPropertyChanged("HeaderTextStyle", oldFont, newFont);
		}
		return value;
	}
	public XPlatFontInfo getHeaderTextStyle()
	{
		return _headerTextStyle;
	}

	/**
	 * Shared by all instances and created lazily on first use.
	 */
	private static XPlatFontInfo _defaultHeaderTextStyle;

	/** 
	 Gets a simple default style used to measure header text when no header text style is set.
	*/
	public XPlatFontInfo getDefaultHeaderTextStyle()
	{
		if (_defaultHeaderTextStyle == null)
		{
			_defaultHeaderTextStyle = new XPlatFontInfo();
		}
		return _defaultHeaderTextStyle;
	}

		//endregion // HeaderTextStyle 
		//region HeaderTickmarkColor

	/** 
	 Gets or sets the line color used to draw the tickmark along the base of the band header text.
	*/
	public XPlatBrush setHeaderTickmarkColor(XPlatBrush value)
	{
		XPlatBrush oldBrush = this._headerTickmarkColor;
		this._headerTickmarkColor = value;

		XPlatBrush newBrush = this._headerTickmarkColor;
		if (oldBrush != newBrush)
		{
			this.onPropertyChanged("HeaderTickmarkColor", oldBrush, newBrush);
		}
		return value;
	}
	public XPlatBrush getHeaderTickmarkColor()
	{
		return _headerTickmarkColor;
	}

		//endregion // HeaderTickmarkColor 
		//region HideWeekends

	/** 
	 Gets or sets whether weekends should be excluded from the duration used to calculate size.
	*/
	public boolean setHideWeekends(boolean value)
	{
		boolean oldValue = this._hideWeekends;
		if (value != oldValue)
		{
			this._hideWeekends = value;
			this.onPropertyChanged("HideWeekends", oldValue, value);
		}
		return value;
	}
	public boolean getHideWeekends()
	{
		return _hideWeekends;
	}

		//endregion // HideWeekends 
		//region MaxDate

	/** 
	 Gets or sets the maximum date that the control is expected to support.
	*/
	public Calendar setMaxDate(Calendar value)
	{
		if (!(GanttDateUtilities.areLocalDatesEqual(value, this._maxDate)))
		{
			Calendar oldDate = this._maxDate;
			this._maxDate = value;
			this.onPropertyChanged("MaxDate", oldDate, value);
		}
		return value;
	}
	public Calendar getMaxDate()
	{
		return _maxDate;
	}

		//endregion // MaxDate 
		//region MinDate

	/** 
	 Gets or sets the minimum date that the control should support.
	*/
	public Calendar setMinDate(Calendar value)
	{
		if (!(GanttDateUtilities.areLocalDatesEqual(value, this._minDate)))
		{
			Calendar oldDate = this._minDate;
			this._minDate = value;
			this.onPropertyChanged("MinDate", oldDate, value);
		}
		return value;
	}
	public Calendar getMinDate()
	{
		return _minDate;
	}

		//endregion // MinDate 
		//region MouseOverDate

	/** 
	 Gets the date under the mouse pointer, based on the pointer's X position.
	*/
	private Calendar setMouseOverDate(Calendar value)
	{
		// Compared with nullableNotEquals, so setting null twice raises no event.
		if (NullUtil.nullableNotEquals(value, this._mouseOverDate))
		{
			Calendar oldDate = this._mouseOverDate;
			this._mouseOverDate = value;
			this.onPropertyChanged("MouseOverDate", oldDate, value);
		}
		return value;
	}
	public Calendar getMouseOverDate()
	{
		return _mouseOverDate;
	}

		//endregion // MouseOverDate 
		//region MouseOverTickRange

	/** 
	 Gets the tick range of the smallest interval band that contains the date under the mouse pointer.
	*/
	private XPlatTickRange setMouseOverTickRange(XPlatTickRange value)
	{
		XPlatTickRange oldRange = this._mouseOverTickRange;
		if (value != oldRange)
		{
			this._mouseOverTickRange = value;
			this.onPropertyChanged("MouseOverTickRange", oldRange, value);
		}
		return value;
	}
	public XPlatTickRange getMouseOverTickRange()
	{
		return _mouseOverTickRange;
	}

		//endregion // MouseOverTickRange 
		//region TimescaleModel

	/** 
	 Gets the visual model of this view.
	*/
	public TimescaleVisualModel getTimescaleModel()
	{
		return (TimescaleVisualModel)this.getModel();
	}

		//endregion // TimescaleModel 
		//region ModelController

	/** 
	 Gets the model controller of this view.
	*/
	public XPlatModelController getModelController()
	{
		return this._modelController;
	}

		//endregion // ModelController 
		//region ScrollInfo

	/** 
	 Gets the scroll information used to help with the scroll offsets on this view including the total size of the timescale.
	*/
	public TimeScrollInfo getScrollInfo()
	{
		// A null column width marks the unit sizing as stale. It is nulled on style, thickness and
		// observer changes, and rebuilt here before the scroll info is handed out, so readers
		// going through this getter never see old sizing.
		if (this._columnWidth == null)
		{
			this._columnWidth = this.calculateUnitExtent();
			this._scrollInfo.initialize(this._columnWidth);
		}
		return this._scrollInfo;
	}

		//endregion // ScrollInfo 
		//region SpatialEngine

	/** 
	 Returns a new instance of {@link TimescaleSpatialEngine}, the engine used to lay out this view.

	 Derived classes can override this method to provide their own subclass of {@link TimescaleSpatialEngine}. 
	*/
	public TimescaleSpatialEngine createSpatialEngine()
	{
		return new TimescaleSpatialEngine();
	}

	/** 
	 Returns the engine used to measure and arrange the elements of this view.
	*/
	public TimescaleSpatialEngine getSpatialEngine()
	{
		if (this._spatialEngine == null)
		{
			this._spatialEngine = this.createSpatialEngine();
		}
		return this._spatialEngine;
	}

		//endregion // SpatialEngine 
		//region TextMeasureEngine

	/** 
	 Sets the IXPlatTextMeasureEngine used to measure the header text. 
	*/
	public IXPlatTextMeasureEngine setTextMeasureEngine(IXPlatTextMeasureEngine value)
	{
		this._textMeasureEngine = value;
		return value;
	}
	public IXPlatTextMeasureEngine getTextMeasureEngine()
	{
		return _textMeasureEngine;
	}

		//endregion // TextMeasureEngine 
		//region Timescale

	/** 
	 Gets or sets the time scale that defines the sequence of timescale units to show.
	*/
	public Timescale setTimescale(Timescale value)
	{
		Timescale oldScale = this._timescale;
		if (value != oldScale)
		{
			this._timescale = value;
			this.onPropertyChanged("Timescale", oldScale, value);
		}
		return value;
	}
	public Timescale getTimescale()
	{
		return _timescale;
	}

		//endregion // Timescale 
		//region TimescaleInfo
	/** 
	 Gets information about the timescale calculations and layout.
	*/
	public TimescaleInfo getTimescaleInfo()
	{
		return this.getTimescaleObserver().getTimescaleInfo();
	}

		//endregion // TimescaleInfo 
		//region TimescaleObserver

	/** 
	 Gets the observer that tracks the timescale and its bands for this view.
	 */
	public TimescaleObserver getTimescaleObserver()
	{
		return this._timescaleObserver;
	}

		//endregion // TimescaleObserver 
		//region TimescaleSeparatorThickness

	/** 
	 Gets or sets the width of time line separator.
	*/
	public double setTimescaleSeparatorThickness(double value)
	{
		double oldThickness = this._timescaleSeparatorThickness;
		if (value != oldThickness)
		{
			this._timescaleSeparatorThickness = value;
			this.onPropertyChanged("TimescaleSeparatorThickness", oldThickness, value);
		}
		return value;
	}
	public double getTimescaleSeparatorThickness()
	{
		return _timescaleSeparatorThickness;
	}

		//endregion // TimescaleSeparatorThickness 
		//region VisibilityEngine

	public TimescaleVisibilityEngine createVisibilityEngine()
	{
		return new TimescaleVisibilityEngine();
	}
	/** 
	  Returns the engine used to calculate visibility.
	*/
	public TimescaleVisibilityEngine getVisibilityEngine()
	{
		if (this._visibilityEngine == null)
		{
			this._visibilityEngine = this.createVisibilityEngine();
		}
		return this._visibilityEngine;
	}

		//endregion // VisibilityEngine 
		//region WeekendBackground

	/** 
	 Gets or sets the color to apply to the background of timescale units representing weekend days.
	*/
	public XPlatBrush setWeekendBackground(XPlatBrush value)
	{
		XPlatBrush oldBrush = this._weekendBackground;
		this._weekendBackground = value;

		XPlatBrush newBrush = this._weekendBackground;
		if (oldBrush != newBrush)
		{
			this.onPropertyChanged("WeekendBackground", oldBrush, newBrush);
		}
		return value;
	}
	public XPlatBrush getWeekendBackground()
	{
		return _weekendBackground;
	}

		//endregion // WeekendBackground 
		//region WeekendDays

	/** 
	 Gets or sets which days are considered weekend days.
	*/
	public WeekendDays setWeekendDays(WeekendDays value)
	{
		WeekendDays oldDays = this._weekendDays;
		if (value != oldDays)
		{
			this._weekendDays = value;
			this.onPropertyChanged("WeekendDays", oldDays, value);
		}
		return value;
	}
	public WeekendDays getWeekendDays()
	{
		return _weekendDays;
	}

		//endregion // WeekendDays 
		//region WeekendHeaderTextColor

	/** 
	 Gets or sets the color to apply to the text of timescale units representing weekend days.
	*/
	public XPlatBrush setWeekendHeaderTextColor(XPlatBrush value)
	{
		XPlatBrush oldBrush = this._weekendWeekendHeaderTextColor;
		this._weekendWeekendHeaderTextColor = value;

		XPlatBrush newBrush = this._weekendWeekendHeaderTextColor;
		if (oldBrush != newBrush)
		{
			this.onPropertyChanged("WeekendHeaderTextColor", oldBrush, newBrush);
		}
		return value;
	}
	public XPlatBrush getWeekendHeaderTextColor()
	{
		return _weekendWeekendHeaderTextColor;
	}

		//endregion // WeekendHeaderTextColor 
		//region bringRangeIntoView

	/** 
	 Brings the given date range into view by moving the viewport as necessary.
	*/
	public void bringRangeIntoView(Calendar dateStart, Calendar dateEnd)
	{
		// Both ends are converted to UTC before turning into ticks. normalize is applied to the
		// range built from them, so the dates may be passed in either order.
		Calendar localStart = GanttDateUtilities.convertLocalToUtc(dateStart);
		Calendar localEnd = GanttDateUtilities.convertLocalToUtc(dateEnd);

		XPlatTickRange range = XPlatTickRange.getOrCreate(GanttDateUtilities.ticksFromUtcDate(localStart), GanttDateUtilities.ticksFromUtcDate(localEnd));
		range.normalize();

		// Both ends must be in the scroll range, or the range could not be scrolled to fully. The
		// pending range is then applied in doDefaultInvalidateVisibility during layout.
		this._scrollInfo.extendRequiredRange(range.getStart());

		// force inclusion of 'end' in the scroll range as well
		this._scrollInfo.extendRequiredRange(range.getEnd());

		this._rangeToBringIntoView = range;
		this.refreshLayout(false);
	}

		//endregion // bringRangeIntoView 

	//endregion // Properties


	//region Methods

		//region calculateUnitExtent

	private TimescaleUnitExtent calculateUnitExtent()
	{
		TimescaleInfo info = this.getTimescaleInfo();
		double scaleFactor = this.getTimescaleObserver().getScaleFactor();
		boolean isHorizontal = this.getIsHorizontal();

			//region get max unit sizing
		double width = 0;
		// Both start at Double.MAX_VALUE as "not found yet" markers. The smallest ticks per pixel
		// seen wins, which means the unit needing the most pixels per tick sets the column width.
		double ticksPerPixel = Double.MAX_VALUE;
		double tickWindow = Double.MAX_VALUE;
		double[] bandExtents = null;

		// Fixed sample times, each paired with the reference time at the same index. Each band is
		// measured at both, and the larger need is kept.
		Calendar[] dutTestTime = new Calendar[] {
			GanttDateUtilities.convertLocalToUtc(GanttDateUtilities.createLocalDateTime(2012, 9, 30, 12, 59, 59)),
			GanttDateUtilities.convertLocalToUtc(GanttDateUtilities.createLocalDateTime(2012, 10, 30, 12, 59, 59))};

		Calendar[] dutReferenceTime = new Calendar[] {
			GanttDateUtilities.convertLocalToUtc(GanttDateUtilities.createLocalDateTime(2008, 9, 30, 0, 0, 0)),
			GanttDateUtilities.convertLocalToUtc(GanttDateUtilities.createLocalDateTime(2008, 10, 30, 0, 0, 0))};

		IXPlatTextMeasureEngine textMeasurer = this.getTextMeasureEngine();

		XPlatFontInfo fontInfo = this.getHeaderTextStyle() == null ? this.getDefaultHeaderTextStyle() : this.getHeaderTextStyle();

		TimescaleBand[] bands = this.getTimescaleObserver().getVisibleBands();

		if (bands.length > 0)
		{
			bandExtents = new double[bands.length];

			for (int i = 0; i < bandExtents.length; i++)
			{
				TimescaleBand band = bands[i];

				// A band's own text style wins over the view's, which in turn falls back to the
				// shared default.
				XPlatFontInfo bandFont = band.getHeaderTextStyle() == null ? fontInfo : band.getHeaderTextStyle();

				// a dimension without an explicit band size is measured from the text
				double bandHeight = 0;
				// A band dimension of 0 means "measure from text". Width and height swap roles
				// when the layout is not horizontal.
				boolean measureWidth = isHorizontal ? (band.getWidth() == 0) : (band.getHeight() == 0);
				boolean measureHeight = isHorizontal ? (band.getHeight() == 0) : (band.getWidth() == 0);

				bandHeight = (isHorizontal) ? band.getHeight() : band.getWidth();

				for (int j = 0; j < dutTestTime.length; j++)
				{
					Calendar test = dutTestTime[j];

					XPlatTickRange range = band.getStart(test, dutReferenceTime[j], info);
					long ticks = range.getEnd() - range.getStart();

					double unitWidth = (isHorizontal) ? band.getWidth() : band.getHeight();

					// for the pivot dimension, find the actual size needed
					if (measureWidth)
					{
						String unitText = band.formatRange(range, dutReferenceTime[j], info, false);
						// With no text measurer, every unit text counts as 100 pixels wide.
						double unitTextWidth = (textMeasurer == null) ? 100 : textMeasurer.getTextWidth(unitText, bandFont);

						if (isHorizontal)
						{
							unitWidth = unitTextWidth;
						}
						else
						{
							// vertical layouts keep the widest text as the band extent
							bandHeight = Math.max(bandHeight, unitTextWidth);
						}
					}

					// for the non-pivot dimension, stick to the font's size
					if (measureHeight)
					{
						// Without a measurer, the font size in points is converted to pixels at 96
						// per 72. Example: 12 pt gives 16 px.
						double fontHeight = (textMeasurer == null) ? bandFont.getFontSize() * 96.0 / 72.0 : textMeasurer.getFontHeight(bandFont);
						if (isHorizontal)
						{
							bandHeight = Math.max(bandHeight, fontHeight);
						}
						else
						{
							unitWidth = fontHeight;
						}
					}

					double ticksPerPixelCandidate = band.getTicksPerPixel();
					double tickWindowCandidate = ticks;
					if (ticksPerPixelCandidate == 0)
					{
						// Integer ticks divided by a double width. A width of 0 gives infinity,
						// which never beats MAX_VALUE, so that sample is skipped.
						ticksPerPixelCandidate = ticks / unitWidth;
					}
					else
					{
						// A band with its own ticks per pixel uses a fixed 100-pixel unit instead
						// of its measured text.
						tickWindowCandidate = ticksPerPixelCandidate * 100;
						unitWidth = 100;
					}

					if (ticksPerPixelCandidate < ticksPerPixel)
					{
							//region save max

						tickWindow = tickWindowCandidate;
						width = unitWidth;
						ticksPerPixel = ticksPerPixelCandidate;

							//endregion // save max
					}
				}

				// Band extents are rounded up to whole pixels. Example: 15.2 becomes 16.
				bandExtents[i] = Math.ceil(bandHeight);
			}
		}

		// Reached with no visible bands, or when no sample produced a usable ticks per pixel.
		if (tickWindow == Double.MAX_VALUE)
		{
			return TimescaleUnitExtent.getZero();
		}

			//endregion // get max unit sizing

		// scale the unit width and round it up
		width = Math.ceil(width * scaleFactor);
		// Example: width 37.2 at scale 1.5 becomes ceil(55.8) = 56, and a tick window of 5600 then
		// gives 100 ticks per pixel. A zero width yields 0 rather than dividing by zero.
		double ticksPerWidth = (width <= 0) ? 0 : tickWindow / width;

		// The last argument combines the two line thicknesses. With the defaults of 4 and 1 it is
		// 5.
		TimescaleUnitExtent extent = new TimescaleUnitExtent(width, tickWindow, bandExtents, ticksPerWidth,
			this.getCurrentDateHeaderLineThickness() + this.getTimescaleSeparatorThickness());

		return extent;
	}

		//endregion // calculateUnitExtent

		//region createVisualModel

	/** 
	 Called to create the instance of the {@link TimescaleVisualModel} implemented by this implementation. 
	*/
	@Override
	protected XPlatVisualModel createVisualModel()
	{
		return new TimescaleVisualModel();
	}

		//endregion // createVisualModel

		//region extendScrollRange

	/** 
	Extends the scrolling range if the region corresponding to the passed in visible pixel range is not completely within the pre-calculated range.
	 * @param newRegionX
	*/
	public void extendScrollRange(double newRegionX)
	{
		// The visible pixel span is turned into ticks so the required range covers everything on
		// screen. Layout is redone only when either end actually widened the range.
		long startRequiredTicks = this.getScrollInfo().getTicksFromScrollOffset(newRegionX);
		long endRequiredTicks = this.getScrollInfo().getTicksFromScrollOffset(newRegionX + this.getModel().getActualVisibleRegionWidth());

		boolean startChanged = this.getScrollInfo().extendRequiredRange(startRequiredTicks);
		boolean endChanged = this.getScrollInfo().extendRequiredRange(endRequiredTicks);
		boolean changed = startChanged || endChanged;

		if (changed)
		{
			this.resetScrollPositionFromCurrentDates();
			this.refreshLayout(false);
		}
	}


		//endregion // extendScrollRange

		//region getSmallestRange

	public XPlatTickRange getSmallestRange(Calendar dateTime)
	{
		// Returns null when there are no bands to choose from. Callers must handle that.
		TimescaleBand band = this._timescaleObserver.getSmallestIntervalBand();
		if (band == null)
		{
			return null;
		}

		XPlatTickRange tickRange = band.getStart(dateTime, this.getAnchorDate(), this._timescaleObserver.getTimescaleInfo());
		return tickRange;
	}

	/** 
	 Returns the smallest timescale range which includes the given time. 
	*/
	public XPlatTickRange getSmallestPointerRange(Calendar dateTime, boolean addTickForSinglePixel)
	{
		// The pixel flag is not used. This always returns the same result as getSmallestRange.
		return this.getSmallestRange(dateTime);
	}

		//endregion // getSmallestRange

		//region getInvalidateVisibilityAction

	@Override
	protected ExecutionBlock getInvalidateVisibilityAction(boolean isResuming)
	{
		return new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				TimescaleView.this.doDefaultInvalidateVisibility();
			}
		};
	}

		//endregion // getInvalidateVisibilityAction

		//region doDefaultInvalidateVisibility

	protected void doDefaultInvalidateVisibility()
	{
		// The pending range is cleared before use, so a request is applied on one visibility pass
		// only. It is released once its start and end have become pixel extents, since nothing
		// below reads it again.
		XPlatTickRange range = this._rangeToBringIntoView;
		if (range != null)
		{
			this._rangeToBringIntoView = null;

			boolean inRange = range.getStart() >= this._scrollInfo.getMin() && range.getEnd() <= this._scrollInfo.getMax();

			double newX = this.getScrollInfo().calculateExtent(this._scrollInfo.getPageMin(), range.getStart());
			double endX = this.getScrollInfo().calculateExtent(range.getStart(), range.getEnd());
			XPlatTickRange.release(range);

			double newY = this.getModel().getActualVisibleRegionY();
			double oldY = newY;
			double oldX = this.getModel().getActualVisibleRegionX();
			if (this.getIsHorizontal())
			{
					//region handle X positions on horizontal orientations

				double width = this.getModel().getActualVisibleRegionWidth();
				// Start left of the viewport scrolls to the start. End past the right edge shifts
				// so the end sits on that edge, but never past the start. Otherwise the viewport
				// stays put. Example: oldX 100, width 300, newX 350, endX 100 gives lastX 450,
				// which is over 400, so newX = min(350, 150) = 150.
				double lastX = newX + endX;
				double oldEndX = oldX + width;
				if (newX < oldX)
				{
					newX = newX;
				}
				else if (lastX > oldEndX)
				{
					newX = Math.min(newX, lastX - width);
				}
				else
				{
					newX = oldX;
				}

					//endregion // handle X positions on horizontal orientations

			}
			else
			{
					//region handle Y positions on vertical orientations


				double height = this.getModel().getActualVisibleRegionHeight();
				// In vertical layouts the computed extents run along Y, so they drive newY and X
				// keeps its current value.
				double lastY = newX + endX;
				double oldEndY = oldY + height;
				if (newX < oldY)
				{
					newY = newX;
				}
				else if (lastY > oldEndY)
				{
					newY = Math.min(newX, lastY - height);
				}
				else
				{
					newY = oldY;
				}
				newX = oldX;

					//endregion // handle Y positions on vertical orientations

			}

			// suspend refreshing while the viewport is moved
			boolean wasSuspended = this.getIsRefreshSuspended();
			this.setIsRefreshSuspended(true);

			this.getViewportManager().moveViewportTo((int)newX, (int)newY);

			this.setIsRefreshSuspended(wasSuspended);
		}

		// Visibility is recalculated on every pass, whether or not a range was pending.
		this.getVisibilityEngine().calculate(this);
	}


		//endregion // doDefaultInvalidateVisibility

		//region initializeSpatialLayout

	@Override
	protected void initializeSpatialLayout(double maxWidth, double maxHeight)
	{
		this.getSpatialEngine().invalidateLayoutData(this, this.getTimescaleModel(), maxWidth, maxHeight);
	}


		//endregion // initializeSpatialLayout 

		//region handlePointerEnterOverride

	@Override
	protected void handlePointerEnterOverride(double x, double y, boolean handled)
	{
		super.handlePointerEnterOverride(x, y, handled);

		if (!handled)
		{
			this.updateMouseOverDate(x, y, false);
		}
	}

		//endregion // handlePointerEnterOverride

		//region handlePointerLeaveOverride

	@Override
	protected void handlePointerLeaveOverride(double x, double y, boolean handled)
	{
		super.handlePointerLeaveOverride(x, y, handled);

		if (!handled)
		{
			this.updateMouseOverDate(x, y, true);
		}
	}

		//endregion // handlePointerLeaveOverride

		//region handlePointerMoveOverride

	@Override
	protected void handlePointerMoveOverride(double x, double y, boolean handled)
	{
		super.handlePointerMoveOverride(x, y, handled);

		if (!handled)
		{
			this.updateMouseOverDate(x, y, false);
		}
	}

		//endregion // handlePointerMoveOverride

		//region updateMouseOverDate

	private void updateMouseOverDate(double x, double y, boolean isLeave)
	{
		// The ranges here come from a pool, so every range that stops being stored must be
		// released exactly once. On leave, the stored range is cleared and released. On a move to
		// a new range, the new one is stored and the old one released. When the new range has the
		// same values as the old, the new duplicate is released and the stored one is kept.
		XPlatTickRange oldTickRange = this.getMouseOverTickRange();
		XPlatTickRange range;

		if (isLeave)
		{
			this.setMouseOverDate(null);
			this.setMouseOverTickRange(null);
			range = oldTickRange;
		}
		else
		{
			Calendar date = this.getDateFromPoint(x, y);
			this.setMouseOverDate(date);

			// calc date and size on each move
			range = this.getSmallestRange(GanttDateUtilities.convertLocalToUtc(date));
			// A null new range still replaces the old one, so the old range gets released. A null
			// old range means nothing is left to release after the swap.
			if (range == null || oldTickRange == null || !oldTickRange.hasSameValues(range))
			{
				this.setMouseOverTickRange(range);
				range = oldTickRange;
			}
		}

		if (range != null)
		{
			XPlatTickRange.release(range);
		}
	}

		//endregion // updateMouseOverDate

		//region getDateFromPoint

	/** 
	 Takes an x/y offset (relative to the visible viewport) and returns the date that pixel represents on this timescale.
	*/
	protected Calendar getDateFromPoint(double x, double y)
	{
		// Only x is used. It is read as a scroll offset, and the ticks are converted from UTC to
		// local time.
		long ticks = this.getScrollInfo().getTicksFromScrollOffset(x);
		Calendar utc = GanttDateUtilities.utcDateFromTicks(ticks);
		Calendar localDate = GanttDateUtilities.convertUtcToLocal(utc);

		return localDate;
	}

		//endregion // getDateFromPoint

		//region onPropertyChanged

	@Override
	public void onPropertyChanged(String propName, Object oldValue, Object newValue)
	{
		// A switch on a null String throws NullPointerException, so null is mapped to "" and falls
		// to default. Local handling always runs before the base class is notified.
		switch (propName == null ? "" : propName)
		{
			case TimescaleView.HideWeekendsPropertyName:
			{
				// The scroll info and the bands both depend on the weekend setting, so both are
				// updated.
				this._scrollInfo.setHideWeekends(this.getHideWeekends());

				// the bands have to be rebuilt for the new weekend setting
				this._timescaleObserver.dirtyBands();

				break;
			}
			case TimescaleView.WeekendDaysPropertyName:
			{
				// The calculator is built from the weekend days at the time of creation, so a new
				// one is needed whenever they change.
				this._scrollInfo.setWeekendCalculator(new WeekendCalculator(this.getWeekendDays()));

				// the bands have to be rebuilt for the new weekend days
				this._timescaleObserver.dirtyBands();

				break;
			}
			case TimescaleView.MinDatePropertyName:
			{
				// The required range is extended first, so resetting the scroll position and
				// laying out already see the new bound.
				this._scrollInfo.extendRequiredRange(GanttDateUtilities.ticksFromUtcDate(this.getMinDate()));
				this.resetScrollPositionFromCurrentDates();
				this.refreshLayout(false);
				break;
			}
			case TimescaleView.MaxDatePropertyName:
			{
				this._scrollInfo.extendRequiredRange(GanttDateUtilities.ticksFromUtcDate(this.getMaxDate()));
				this.resetScrollPositionFromCurrentDates();
				this.refreshLayout(false);
				break;
			}
			case TimescaleView.CurrentDateHeaderLineThicknessPropertyName:
			case TimescaleView.HeaderTextStylePropertyName:
			case TimescaleView.TimescaleSeparatorThicknessPropertyName:
			{
				// These values feed calculateUnitExtent, so the cached sizing is dropped and
				// rebuilt on the next getScrollInfo.
				this._columnWidth = null;
				this.refreshLayout(false);
				break;
			}
			case TimescaleView.HeaderBackgroundPropertyName:
			case TimescaleView.HeaderSeparatorPropertyName:
			case TimescaleView.HeaderTextColorPropertyName:
			case TimescaleView.HeaderTickmarkColorPropertyName:
			case TimescaleView.WeekendBackgroundPropertyName:
			{
				// Color-only changes repaint without redoing layout.
				this.refresh();
				break;
			}
			case TimescaleView.TimescalePropertyName:
			{
				this._timescaleObserver.setTimescale(this.getTimescale());
				break;
			}
			default:
			{
				break;
			}
		}

		super.onPropertyChanged(propName, oldValue, newValue);
	}

		//endregion // onPropertyChanged

		//region OnSizeChanged

	@Override
	protected void onSizeChanged(double width, double height)
	{
	}

		//endregion // OnSizeChanged

		//region onTimescaleObserverChanged

	private void onTimescaleObserverChanged()
	{
		// Band changes invalidate the unit sizing. The in-view range is queued before layout so
		// the same dates stay visible.
		this._columnWidth = null;
		this.resetScrollPositionFromCurrentDates();
		this.refreshLayout(false);
	}

		//endregion // onTimescaleObserverChanged

		//region resetScrollPositionFromCurrentDates

	/** 
	 Queues the range currently in view to be brought back into view on the next layout and makes sure the required scroll range includes it.
	*/
	public void resetScrollPositionFromCurrentDates()
	{
		// An explicit request already queued, for example from bringRangeIntoView, wins over the
		// range currently in view. It is never overwritten here.
		if (this._rangeToBringIntoView == null && this._scrollInfo.getHasInViewRange())
		{
			this._rangeToBringIntoView = XPlatTickRange.getOrCreate(this._scrollInfo.getInViewMin(), this._scrollInfo.getInViewMax());
			this._scrollInfo.extendRequiredRange(this._rangeToBringIntoView.getStart());
			this._scrollInfo.extendRequiredRange(this._rangeToBringIntoView.getEnd());
		}
	}

		//endregion // resetScrollPositionFromCurrentDates

	//endregion // Methods


	//region Internal Properties

	public boolean getIsHorizontal()
	{
		// Always true here, so the vertical branches only matter in a class that overrides this.
		return true;
	}

	//endregion // Internal Properties
}
