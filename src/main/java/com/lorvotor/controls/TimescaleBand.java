package com.lorvotor.controls;

import java.util.Calendar;
import java.util.HashMap;

class TimescaleBand extends XPlatObservableObject
{
		private XPlatBrush _headerBackground = null;
   // Maps property names to the cases handled in onPropertyChanged.
   private static HashMap<String, Integer> propertyIndexMap;

	public TimescaleBand()
	{
	}

	@Override
	public void onPropertyChanged(String propertyName, Object oldValue, Object newValue)
	{
      int intValue;
      // Built on the first property change of any band and shared by all bands. Names not in the
      // map get -1, clear no cache and go straight to the base call.
      if(propertyIndexMap == null) {
         propertyIndexMap = new HashMap<String, Integer>();
         propertyIndexMap.put(UnitPropertyName, 0);
         propertyIndexMap.put(UnitCountPropertyName, 1);
         propertyIndexMap.put(DisplayFormatPropertyName, 2);
         propertyIndexMap.put(ToolTipFormatPropertyName, 3);
      }
      if (propertyIndexMap.containsKey(propertyName)) {
         intValue = propertyIndexMap.get(propertyName).intValue();
      } else {
         intValue = -1;
      }

      switch (intValue) {
		// A Unit change always drops the unit helper. A formatter is dropped only when its format
		// string is null or empty, because that formatter came from the "d" fallback in
		// getFormatter. Formatters built from an explicit format are kept.
		case 0:
			if (GanttStringUtilities.isNullOrEmpty(this._displayFormat))
			{
				this._displayFormatter = null;
			}
			if (GanttStringUtilities.isNullOrEmpty(this._toolTipFormat))
			{
				this._toolTipFormatter = null;
			}
			this._unitHelper = null;
			break;

		// UnitCount only feeds the unit helper, so only that cache is dropped.
		case 1:
			this._unitHelper = null;
			break;

		// Dropping the formatter makes getFormatter rebuild it from the new string on next use.
		case 2:
			this._displayFormatter = null;
			break;

		case 3:
			this._toolTipFormatter = null;
			break;
		}

		// Caches are cleared before the base call, so anything run from it that formats or
		// measures already sees the new settings.
		super.onPropertyChanged(propertyName, oldValue, newValue);
	}


	// #region Display Properties

	// #region DisplayFormat

	/**
	 The format used when displaying the headers.


	 <table class="property-list">
	     <thead>
	       <tr>
	         <td>Default Value</td>
	         <td><b>size</b></td>
	     	</tr>
	   </thead>
	     <tr>
	     	<td>null</td>
	     	<td><span class="prop-type">String</span></td>
	     </tr>
	 </table>
	*/

	public static final String DisplayFormatPropertyName = "DisplayFormat";

	private String _displayFormat;


   private TimescaleUnitFormatter _displayFormatter;

   /**
    * The value must be non-null because equals is called on it. A string equal to the current one
    * raises no change.
    */
   public String setDisplayFormat(String value)
	{
		if (!value.equals(this._displayFormat))
		{
			String oldValue = this._displayFormat;
			this._displayFormat = value;
			this.onPropertyChanged(DisplayFormatPropertyName, oldValue, value);
		}
		return value;
	}

	public String getDisplayFormat()
	{
		return this._displayFormat;
	}

	// #endregion DisplayFormat

	// #region HeaderAreaPaddingLeft

	/**
	 Gets or sets how much padding should be on the left side of the timescale band header.


	 <table class="property-list">
	     <thead>
	       <tr>
	         <td>Default Value</td>
	         <td><b>size</b></td>
	     	</tr>
	   </thead>
	     <tr>
	     	<td>0</td>
	     	<td><span class="prop-type">Double</span></td>
	     </tr>
	 </table>
	*/
	public static final String HeaderAreaPaddingLeftPropertyName = "HeaderAreaPaddingLeft";

	private double _headerAreaPaddingLeft;
	public double setHeaderAreaPaddingLeft(double value)
	{
		// With !=, NaN never equals itself, so setting NaN raises a change every time, even when
		// NaN is already stored.
		double oldValue = this._headerAreaPaddingLeft;

		if (value != oldValue)
		{
			this._headerAreaPaddingLeft = value;
			this.onPropertyChanged(HeaderAreaPaddingLeftPropertyName, oldValue, value);
		}
		return value;
	}

	public double getHeaderAreaPaddingLeft()
	{
		return this._headerAreaPaddingLeft;
	}

	// #endregion HeaderAreaPaddingLeft

	// #region HeaderAreaPaddingRight

	/**
	 Gets or sets how much padding should be on the right side of the timescale band header.


	 <table class="property-list">
	     <thead>
	       <tr>
	         <td>Default Value</td>
	         <td><b>size</b></td>
	     	</tr>
	   </thead>
	     <tr>
	     	<td>0</td>
	     	<td><span class="prop-type">Double</span></td>
	     </tr>
	 </table>
	*/
	public static final String HeaderAreaPaddingRightPropertyName = "HeaderAreaPaddingRight";

	private double _headerAreaPaddingRight;

	public double setHeaderAreaPaddingRight(double value)
	{
		double oldValue = this._headerAreaPaddingRight;

		if (value != oldValue)
		{
			this._headerAreaPaddingRight = value;
			this.onPropertyChanged(HeaderAreaPaddingRightPropertyName, oldValue, value);
		}
		return value;
	}

	public double getHeaderAreaPaddingRight()
	{
		return this._headerAreaPaddingRight;
	}

	// #endregion HeaderAreaPaddingRight

	// #region HeaderBackground

	/**
	 * Gets or sets the brush used to fill the backgrounds of the headers in this band.
	 */
	public static final String HeaderBackgroundPropertyName = "HeaderBackground";

	/**
	 * The comparison is by reference. A distinct but equal brush still raises a change, and the
	 * same instance never does. A null brush is accepted.
	 */
	public XPlatBrush setHeaderBackground(XPlatBrush brush)
	{
		XPlatBrush oldValue = this._headerBackground;
		this._headerBackground = brush;
		XPlatBrush newValue = this._headerBackground;

		if (oldValue != newValue)
		{
			this.onPropertyChanged(HeaderBackgroundPropertyName, oldValue, newValue);
		}
		return brush;
	}

	public XPlatBrush getHeaderBackground()
	{
		return this._headerBackground;
	}

	// #endregion

	// #region HeaderTextColor

	/**
	 * Gets or sets the brush used to style the headers in this band.
	 */
	public static final String HeaderTextColorPropertyName = "HeaderTextColor";

	private XPlatBrush _headerTextColor = null;

	/**
	 * The comparison is by reference, as with HeaderBackground.
	 */
	public XPlatBrush setHeaderTextColor(XPlatBrush brush)
	{
		XPlatBrush oldValue = this._headerTextColor;
		this._headerTextColor = brush;
		XPlatBrush newValue = this._headerTextColor;

		if (oldValue != newValue)
		{
			this.onPropertyChanged(HeaderTextColorPropertyName, oldValue, newValue);
		}
		return brush;
	}

	public XPlatBrush getHeaderTextColor()
	{
		return this._headerTextColor;
	}

	// #endregion HeaderTextColor

	// #region HeaderTextStyle

	/**
	 Gets or sets the font styling of the headers in the timescale band.
	*/
	public static final String HeaderTextStylePropertyName = "HeaderTextStyle";

	private XPlatFontInfo _headerTextStyle = null;

	/**
	 * The comparison is by reference, so only a different XPlatFontInfo instance raises a change.
	 */
	public XPlatFontInfo setHeaderTextStyle(XPlatFontInfo info)
	{
		XPlatFontInfo oldValue = this._headerTextStyle;
		this._headerTextStyle = info;
		XPlatFontInfo newValue = this._headerTextStyle;

		if (oldValue != newValue)
		{
			this.onPropertyChanged(HeaderTextStylePropertyName, oldValue, newValue);
		}
		return info;
	}

	public XPlatFontInfo getHeaderTextStyle()
	{
		return this._headerTextStyle;
	}

	// #endregion HeaderTextStyle

	// #region HeaderTickmarkColor

	/**
	 Gets or sets the brush used to style the tickmark in the left corner of headers in this band.


	 <table class="property-list">
	     <thead>
	       <tr>
	         <td>Default Value</td>
	         <td><b>size</b></td>
	     	</tr>
	   </thead>
	     <tr>
	     	<td>null</td>
	     	<td><span class="prop-type">Brush</span></td>
	     </tr>
	 </table>
	*/
	public static final String HeaderTickmarkColorPropertyName = "HeaderTickmarkColor";

	private XPlatBrush _headerTickmarkColor = null;

	/**
	 * The comparison is by reference, as with HeaderBackground.
	 */
	public XPlatBrush setHeaderTickmarkColor(XPlatBrush brush)
	{
		XPlatBrush oldValue = this._headerTickmarkColor;
		this._headerTickmarkColor = brush;
		XPlatBrush newValue = this._headerTickmarkColor;

		if (oldValue != newValue)
		{
			this.onPropertyChanged(HeaderTickmarkColorPropertyName, oldValue, newValue);
		}
		return brush;
	}

	public XPlatBrush getHeaderTickmarkColor()
	{
		return this._headerTickmarkColor;
	}

	// #endregion HeaderTickmarkColor

	// #region Height

	/**
	 * Gets or sets the height of the band.
	 */
	public static final String HeightPropertyName = "Height";

	private double _height = 0.0;

	public double setHeight(double value)
	{
		double oldValue = this._height;

		if (value != oldValue)
		{
			this._height = value;
			this.onPropertyChanged(HeightPropertyName, oldValue, value);
		}
		return value;
	}

	public double getHeight()
	{
		return this._height;
	}

	// #endregion Height

	// #region HorizontalAlignment

	/**
	 Gets or sets how header should be horizontally aligned.


	 <table class="property-list">
	     <thead>
	       <tr>
	         <td>Default Value</td>
	         <td><b>size</b></td>
	     	</tr>
	   </thead>
	     <tr>
	     	<td>STRETCH</td>
	     	<td><span class="prop-type">XPlatHorizontalAlignment</span></td>
	     </tr>
	 </table>
	*/

	public static final String HorizontalAlignmentPropertyName = "HorizontalAlignment";

	private XPlatHorizontalAlignment _horizontalAlignment = XPlatHorizontalAlignment.STRETCH;

	public XPlatHorizontalAlignment setHorizontalAlignment(XPlatHorizontalAlignment alignment)
	{
		XPlatHorizontalAlignment oldValue = this._horizontalAlignment;

		if (alignment != oldValue)
		{
			this._horizontalAlignment = alignment;
			this.onPropertyChanged(HorizontalAlignmentPropertyName, oldValue, alignment);
		}
		return alignment;
	}

	public XPlatHorizontalAlignment getHorizontalAlignment()
	{
		return this._horizontalAlignment;
	}

	// #endregion HorizontalAlignment

	// #region IsVisible

	/**
	 Gets or sets if this band should be visible. Default is true.
	*/
	public static final String IsVisiblePropertyName = "IsVisible";

	private boolean _isVisible = true;


	public boolean setIsVisible(boolean value)
	{
		boolean oldValue = this._isVisible;

		if (value != oldValue)
		{
			this._isVisible = value;
			this.onPropertyChanged(IsVisiblePropertyName, oldValue, value);
		}
		return value;
	}

	public boolean getIsVisible()
	{
		return this._isVisible;
	}

	// #endregion IsVisible

	// #region KeepHeaderInView

	/**
	 Gets or sets if the header in a band should remained visible at all times.


	 <table class="property-list">
	     <thead>
	       <tr>
	         <td>Default Value</td>
	         <td><b>size</b></td>
	     	</tr>
	   </thead>
	     <tr>
	     	<td>false</td>
	     	<td><span class="prop-type">Boolean</span></td>
	     </tr>
	 </table>
	*/

	public static final String KeepHeaderInViewPropertyName = "KeepHeaderInView";

	private boolean _keepHeaderInView;

	public boolean setKeepHeaderInView(boolean value)
	{
		boolean oldValue = this._keepHeaderInView;

		if (value != oldValue)
		{
			this._keepHeaderInView = value;
			this.onPropertyChanged(KeepHeaderInViewPropertyName, oldValue, value);
		}
		return value;
	}

	public boolean getKeepHeaderInView()
	{
		return this._keepHeaderInView;
	}

	// #endregion KeepHeaderInView

	// #region TextAlignment

	/**
	 Gets or sets how header text should be justified.


	 <table class="property-list">
	     <thead>
	       <tr>
	         <td>Default Value</td>
	         <td><b>size</b></td>
	     	</tr>
	   </thead>
	     <tr>
	     	<td>CENTER</td>
	     	<td><span class="prop-type">BandTextAlignment</span></td>
	     </tr>
	 </table>
	*/

	public static final String TextAlignmentPropertyName = "TextAlignment";

	private BandTextAlignment _textAlignment = BandTextAlignment.CENTER;

	public BandTextAlignment setTextAlignment(BandTextAlignment alignment)
	{
		BandTextAlignment oldValue = this._textAlignment;

		if (alignment != oldValue)
		{
			this._textAlignment = alignment;
			this.onPropertyChanged(TextAlignmentPropertyName, oldValue, alignment);
		}
		return alignment;
	}

	public BandTextAlignment getTextAlignment()
	{
		return this._textAlignment;
	}

	// #endregion TextAlignment

	// #region TickmarkIntervalVisible

	/**
	 How many headers should be displayed between each tick mark.


	 <table class="property-list">
	     <thead>
	       <tr>
	         <td>Default Value</td>
	         <td><b>size</b></td>
	     	</tr>
	   </thead>
	     <tr>
	     	<td>1</td>
	     	<td><span class="prop-type">Integer</span></td>
	     </tr>
	 </table>
	*/

	public static final String TickmarkIntervalPropertyName = "TickmarkInterval";

	/**
	 * This field backs the TickmarkInterval property and defaults to 1.
	 */
	private int _tickmarkIntervalVisible = 1;
	public int setTickmarkInterval(int value)
	{
		int oldValue = this._tickmarkIntervalVisible;

		if (value != oldValue)
		{
			this._tickmarkIntervalVisible = value;
			this.onPropertyChanged(TickmarkIntervalPropertyName, oldValue, value);
		}
		return value;
	}

	public int getTickmarkInterval()
	{
		return this._tickmarkIntervalVisible;
	}

	// #endregion TickmarkIntervalVisible

	// #region TicksPerPixel

	/**
	 * Gets or sets the number of ticks per pixel for the header width.
	 */
	public static final String TicksPerPixelPropertyName = "TicksPerPixel";

	private double _ticksPerPixel = 0.0;

	public double setTicksPerPixel(double value)
	{
		double oldValue = this._ticksPerPixel;

		if (value != oldValue)
		{
			this._ticksPerPixel = value;
			this.onPropertyChanged(TicksPerPixelPropertyName, oldValue, value);
		}
		return value;
	}

	public double getTicksPerPixel()
	{
		return this._ticksPerPixel;
	}

	// #endregion // TickPerPixel

	// #region ToolTipFormat

	/**
	 The format used when showing tooltips with information of the headers within this band.


	 <table class="property-list">
	     <thead>
	       <tr>
	         <td>Default Value</td>
	         <td><b>size</b></td>
	     	</tr>
	   </thead>
	     <tr>
	     	<td>null</td>
	     	<td><span class="prop-type">String</span></td>
	     </tr>
	 </table>
	*/

	public static final String ToolTipFormatPropertyName = "ToolTipFormat";

	private String _toolTipFormat;
	private TimescaleUnitFormatter _toolTipFormatter;

	/**
	 * The value must be non-null because equals is called on it. An equal string raises no change.
	 */
	public String setToolTipFormat(String value)
	{
		if (!value.equals(this._toolTipFormat))
		{
			String oldValue = this._toolTipFormat;
			this._toolTipFormat = value;
			this.onPropertyChanged(ToolTipFormatPropertyName, oldValue, value);
		}
		return value;
	}

	public String getToolTipFormat()
	{
		return this._toolTipFormat;
	}

	// #endregion ToolTipFormat

	// #region Unit

	/**
	 The timescale unit used to split the timescale.


	 <table class="property-list">
	     <thead>
	       <tr>
	         <td>Default Value</td>
	         <td><b>size</b></td>
	     	</tr>
	   </thead>
	     <tr>
	     	<td>DAYS</td>
	     	<td><span class="prop-type">TimescaleUnit</span></td>
	     </tr>
	 </table>
	*/

	public static final String UnitPropertyName = "Unit";

	private TimescaleUnit _unit = TimescaleUnit.DAYS;

	public TimescaleUnit setUnit(TimescaleUnit unit)
	{
		TimescaleUnit oldValue = this._unit;

		if (unit != oldValue)
		{
			this._unit = unit;
			this.onPropertyChanged(UnitPropertyName, oldValue, unit);
		}
		return unit;
	}

	public TimescaleUnit getUnit()
	{
		return this._unit;
	}

	// #endregion Unit

	// #region UnitCount

	/**
	 The number of timescale units used to split the timescale.


	 <table class="property-list">
	     <thead>
	       <tr>
	         <td>Default Value</td>
	         <td><b>size</b></td>
	     	</tr>
	   </thead>
	     <tr>
	     	<td>1</td>
	     	<td><span class="prop-type">Integer</span></td>
	     </tr>
	 </table>
	*/

	public static final String UnitCountPropertyName = "UnitCount";

	private int _unitCount = 1;

	/**
	 * There is no range check. Zero or negative counts are stored and reach the unit helper on its
	 * next use.
	 */
	public int setUnitCount(int value)
	{
		int oldValue = this._unitCount;

		if (value != oldValue)
		{
			this._unitCount = value;
			this.onPropertyChanged(UnitCountPropertyName, oldValue, value);
		}
		return value;
	}

	public int getUnitCount()
	{
		return this._unitCount;
	}

	// #endregion UnitCount

	// #region VerticalAlignment

	/**
	 Gets or sets how header should be vertically aligned.


	 <table class="property-list">
	     <thead>
	       <tr>
	         <td>Default Value</td>
	         <td><b>size</b></td>
	     	</tr>
	   </thead>
	     <tr>
	     	<td>CENTER</td>
	     	<td><span class="prop-type">XPlatVerticalAlignment</span></td>
	     </tr>
 	 </table>
	*/

	public static final String VerticalAlignmentPropertyName = "VerticalAlignment";

	private XPlatVerticalAlignment _verticalAlignment = XPlatVerticalAlignment.CENTER;


	public XPlatVerticalAlignment setVerticalAlignment(XPlatVerticalAlignment alignment)
	{
		XPlatVerticalAlignment oldValue = this._verticalAlignment;

		if (alignment != oldValue)
		{
			this._verticalAlignment = alignment;
			this.onPropertyChanged(VerticalAlignmentPropertyName, oldValue, alignment);
		}
		return alignment;
	}


	public XPlatVerticalAlignment getVerticalAlignment()
	{
		return this._verticalAlignment;
	}

	// #endregion VerticalAlignment

	// #region Width

	/**
	 * Gets or sets the width of the band.
	 */
	public static final String WidthPropertyName = "Width";

	private double _width = 0.0;

	public double setWidth(double value)
	{
		double oldValue = this._width;

		if (value != oldValue)
		{
			this._width = value;
			this.onPropertyChanged(WidthPropertyName, oldValue, value);
		}
		return value;
	}

	public double getWidth()
	{
		return this._width;
	}

	// #endregion Width

	// #endregion Display Properties

	// #region Methods

	public long calculateEstimatedDuration(TimescaleInfo info)
	{
		// The length of one unit is measured from a fixed reference date, which is passed as both
		// prev and current. The result is end minus start in ticks after normalize.
		Calendar estimate = GanttDateUtilities.convertLocalToUtc(GanttDateUtilities.createLocalDateTime(2012, 12, 31, 0, 0, 0));
		XPlatTickRange range = this.getStart(estimate, estimate, info);
		range.normalize();
		return range.getEnd() - range.getStart();
	}

	public String formatRange(XPlatTickRange range, Calendar now, TimescaleInfo info, boolean applyDueDateOffset)
	{
		// The returned helper is not used here. The call only re-initializes it with the current
		// unit, count and info.
		this.getHelper(info);
		TimescaleUnitFormatter formatter = this.getFormatter(applyDueDateOffset);
		if (formatter == null)
		{
			return null;
		}

		range.normalize();
		// Both ends are shown only on the tooltip path (applyDueDateOffset) with a non-empty
		// range. Display headers always show the start alone.
		boolean formatAll = !range.getIsEmpty() && applyDueDateOffset;
		String displayStart = formatter.format(range.getStartDate(), info, now, false);
		String displayEnd = null;

		if (formatAll)
		{
			displayEnd = formatter.format(range.getEndDate(), info, now, true);
			// When both ends render the same text, only one is returned. For example, "5" and "5"
			// give "5", while "5" and "6" give "5 - 6".
			formatAll = !displayEnd.equals(displayStart);
		}
		else
		{
			displayEnd = displayStart;
		}

		if (formatAll)
		{
			return displayStart + " - " + displayEnd;
		}

		return displayStart;
	}


	/**
	 return ticks
	*/
	public XPlatTickRange getAdjacent(XPlatTickRange full, boolean calculateEnd, TimescaleInfo info)
	{
		TimescaleUnitCalculator helper = this.getHelper(info);
		// The anchor is the range end when calculateEnd is set, otherwise its start. The unit step
		// is taken in local time and converted back to UTC.
		Calendar start = calculateEnd ? full.getEndDate() : full.getStartDate();
		Calendar end = GanttDateUtilities.convertLocalToUtc(helper.addUnits(GanttDateUtilities.convertUtcToLocal(start), calculateEnd));
		XPlatTickRange result = XPlatTickRange.getOrCreate(GanttDateUtilities.ticksFromUtcDate(start), GanttDateUtilities.ticksFromUtcDate(end));
		// Only the start-side result is normalized. The end-side range is returned as built.
		if (!calculateEnd)
		{
			result.normalize();
		}

		return result;
	}

	private TimescaleUnitFormatter getFormatter(boolean applyDueDateOffset)
	{
		// Tooltip formatting uses its own format and cache, and display formatting uses the other.
		// A null or empty format falls back to "d". The formatter is cached until
		// onPropertyChanged clears it.
		TimescaleUnitFormatter value = applyDueDateOffset ? this._toolTipFormatter : this._displayFormatter;
		if (value == null)
		{
			String format = applyDueDateOffset ? this._toolTipFormat : this._displayFormat;
			if (GanttStringUtilities.isNullOrEmpty(format))
				format = "d";
			value = new TimescaleUnitFormatter(format);
			if (applyDueDateOffset)
			{
				this._toolTipFormatter = value;
			}
			else
			{
				this._displayFormatter = value;
			}
		}

		return value;
	}

	private TimescaleUnitCalculator _unitHelper;

	private TimescaleUnitCalculator getHelper(TimescaleInfo info)
	{
		// The helper is built once, then re-initialized on every call with the current unit, count
		// and info. That keeps it matching the present settings even when info differs between
		// calls.
		if (this._unitHelper == null)
		{
			this._unitHelper = new TimescaleUnitCalculator(this._unit, this._unitCount, info);
		}
		else
		{
			this._unitHelper.initialize(this._unit, this._unitCount, info);
		}

		return this._unitHelper;
	}

	/**
	 return ticks
	*/
	public XPlatTickRange getStart(Calendar prev, Calendar current, TimescaleInfo info)
	{
		Calendar value;
		TimescaleUnitCalculator helper = this.getHelper(info);

		// Unit boundaries are found in local time, so both inputs are converted from UTC first and
		// the results converted back.
		prev = GanttDateUtilities.convertUtcToLocal(prev);
		current = GanttDateUtilities.convertUtcToLocal(current);

      XPlatDateWithOffset xPlatDateWithOffset = helper.getUnitStart(prev, current);
      value = xPlatDateWithOffset.date;
      // The date and extraOffset are read before cache() is called. The offset object is not
      // touched after that.
      long extra = xPlatDateWithOffset.extraOffset;
		xPlatDateWithOffset.cache();

		Calendar end = helper.addUnits(value, true);


		// A nonzero extra offset shortens the end by that amount, in local time, before the UTC
		// conversion.
		if (extra != 0)
		{
			end = GanttDateUtilities.subtractLocal(end, extra);
		}

		Calendar start = GanttDateUtilities.convertLocalToUtc(value);
		end = GanttDateUtilities.convertLocalToUtc(end);
		long startTicks = GanttDateUtilities.ticksFromUtcDate(start);
		long endTicks = GanttDateUtilities.ticksFromUtcDate(end);

		return XPlatTickRange.getOrCreate(startTicks, endTicks);
	}

	public long getUnitOffset(XPlatTickRange orig, Calendar newCalendar, TimescaleInfo info)
	{
		TimescaleUnitCalculator helper = this.getHelper(info);
		// This is the difference from the range start to newCalendar in the band's unit, returned
		// as given by getDiff.
		long ticks = helper.getDiff(orig.getStartDate(), newCalendar, this._unit);
		return ticks;
	}

	// #endregion Methods
}
