/*
 * Holds the per-row state of a data legend: title, value and units texts with their brushes and
 * fonts, badge settings, margins, text sizes and bounds. The constructor fixes the row kind and
 * seeds colors and fonts from the legend view's defaults for that kind. It also resets margins,
 * badge dimensions and text sizes to zero and bounds to Rect.getEmpty(). The remaining properties
 * are plain fields that callers read and write freely.
 */
package com.lorvotor.mobile.controls;

class DataLegendRowInfo {
	/**
	 * The row kind comes from the two flags, and a series row is one that is neither header nor
	 * summary. The summary check runs first, so passing true for both gives a summary-styled row
	 * that still reports getIsHeaderRow() true. Only series rows start with the badge visible.
	 */
	public DataLegendRowInfo(DataLegendViewImplementation dataLegendView, boolean isSummaryRow, boolean isHeaderRow) {
		// int
		this.setSeriesIndex(-1);
		// The series index starts at -1 and the actual value at NaN, so a row never given a series
		// keeps those values.
		this.setActualValue(Double.NaN);
		// bool
		this.setIsSummaryRow(isSummaryRow);
		// bool
		this.setIsHeaderRow(isHeaderRow);
		// bool
		this.setIsSeriesRow(!isHeaderRow && !isSummaryRow);
		
		// bool
		this.setIsBadgeVisible(this.getIsSeriesRow());
		
		// bool
		this.setIsRowVisible(true);
		
		// Each margin gets its own Thickness instance, so no two properties share one object.
		this.setRowMargin(new Thickness(0.0));
		this.setBadgeMargin(new Thickness(0.0));
		this.setTitleTextMargin(new Thickness(0.0));
		this.setValueTextMargin(new Thickness(0.0));
		this.setUnitsTextMargin(new Thickness(0.0));
		
		// Badge dimensions start at zero for every row kind, even series rows whose badge is
		// marked visible.
		this.setBadgeHeight(0.0);
		this.setBadgeWidth(0.0);
		
		// Text sizes start at 0 by 0, each as a separate Size instance.
		this.setTitleTextSize(new Size(0.0, 0.0));
		this.setValueTextSize(new Size(0.0, 0.0));
		this.setUnitsTextSize(new Size(0.0, 0.0));
		
		
		// Series rows take separate title, value and units defaults from the view. Summary and
		// header rows each read one brush and one font and assign the same instances to all three
		// texts. The final else is reached only for header rows, since a row that is neither
		// series nor summary must have isHeaderRow true.
		if (this.getIsSeriesRow()) {
			// Brush
			this.setTitleTextColor(dataLegendView.getDefaultTitleTextBrush());
			// Brush
			this.setValueTextColor(dataLegendView.getDefaultValueTextBrush());
			// Brush
			this.setUnitsTextColor(dataLegendView.getDefaultUnitsTextBrush());
			
			// FontInfo
			this.setTitleTextFont(dataLegendView.getDefaultTitleTextFont());
			// FontInfo
			this.setValueTextFont(dataLegendView.getDefaultValueTextFont());
			// FontInfo
			this.setUnitsTextFont(dataLegendView.getDefaultUnitsTextFont());
		}
		else if (this.getIsSummaryRow()) {
			// Brush
			Brush c = dataLegendView.getDefaultSummaryTextBrush();
			// FontInfo
			FontInfo f = dataLegendView.getDefaultSummaryTextFont();
			
			// Brush
			this.setTitleTextColor(c);
			// Brush
			this.setValueTextColor(c);
			// Brush
			this.setUnitsTextColor(c);
			
			// FontInfo
			this.setTitleTextFont(f);
			// FontInfo
			this.setValueTextFont(f);
			// FontInfo
			this.setUnitsTextFont(f);
		}
		else { // assumed header row
			// Brush
			Brush c = dataLegendView.getDefaultHeaderTextBrush();
			// FontInfo
			FontInfo f = dataLegendView.getDefaultHeaderTextFont();
			
			// Brush
			this.setTitleTextColor(c);
			// Brush
			this.setValueTextColor(c);
			// Brush
			this.setUnitsTextColor(c);
			
			// FontInfo
			this.setTitleTextFont(f);
			// FontInfo
			this.setValueTextFont(f);
			// FontInfo
			this.setUnitsTextFont(f);
		}
		
		// Rect
		this.setTitleTextBounds(Rect.getEmpty());
		// Rect
		this.setValueTextBounds(Rect.getEmpty());
		// Rect
		this.setUnitsTextBounds(Rect.getEmpty());
		// Rect
		this.setBadgeBounds(Rect.getEmpty());
		
		// LegendItemBadgeShape
		this.setBadgeShape(LegendItemBadgeShape.HIDDEN);
	}
	
	// int
	private int _seriesIndex;
	/**
	 * Setters return the stored value, so an assignment can be chained or used in an expression.
	 */
	public int setSeriesIndex(int value) {
		return _seriesIndex = value;
	}
	public int getSeriesIndex() {
		return _seriesIndex;
	}
	
	// double
	private double _actualValue;
	public double setActualValue(double value) {
		return _actualValue = value;
	}
	public double getActualValue() {
		return _actualValue;
	}
	
	// String
	private String _titleText;
	/**
	 * Title, value and units texts are not set by the constructor and stay null until assigned.
	 */
	public String setTitleText(String value) {
		return _titleText = value;
	}
	public String getTitleText() {
		return _titleText;
	}
	
	// String
	private String _valueText;
	public String setValueText(String value) {
		return _valueText = value;
	}
	public String getValueText() {
		return _valueText;
	}
	
	// String
	private String _unitsText;
	public String setUnitsText(String value) {
		return _unitsText = value;
	}
	public String getUnitsText() {
		return _unitsText;
	}
	
	// bool
	private boolean _isSummaryRow;
	/**
	 * The three row-kind setters are private, so the kind chosen in the constructor cannot change
	 * afterwards.
	 */
	private boolean setIsSummaryRow(boolean value) {
		return _isSummaryRow = value;
	}
	public boolean getIsSummaryRow() {
		return _isSummaryRow;
	}
	
	// bool
	private boolean _isHeaderRow;
	private boolean setIsHeaderRow(boolean value) {
		return _isHeaderRow = value;
	}
	public boolean getIsHeaderRow() {
		return _isHeaderRow;
	}
	
	// bool
	private boolean _isSeriesRow;
	private boolean setIsSeriesRow(boolean value) {
		return _isSeriesRow = value;
	}
	public boolean getIsSeriesRow() {
		return _isSeriesRow;
	}
	
	// bool
	private boolean _isBadgeVisible;
	/**
	 * Unlike the row kind, badge and row visibility are public and can change after construction;
	 * badge visibility starts true only for series rows.
	 */
	public boolean setIsBadgeVisible(boolean value) {
		return _isBadgeVisible = value;
	}
	public boolean getIsBadgeVisible() {
		return _isBadgeVisible;
	}
	
	// bool
	private boolean _isRowVisible;
	/**
	 * Every row, whatever its kind, starts visible.
	 */
	public boolean setIsRowVisible(boolean value) {
		return _isRowVisible = value;
	}
	public boolean getIsRowVisible() {
		return _isRowVisible;
	}
	
	// Brush
	private Brush _titleTextColor;
	/**
	 * For summary and header rows this starts as the same brush instance as the value and units
	 * brushes; setting a new one here replaces only the title's.
	 */
	public Brush setTitleTextColor(Brush value) {
		return _titleTextColor = value;
	}
	public Brush getTitleTextColor() {
		return _titleTextColor;
	}
	
	// Brush
	private Brush _unitsTextColor;
	public Brush setUnitsTextColor(Brush value) {
		return _unitsTextColor = value;
	}
	public Brush getUnitsTextColor() {
		return _unitsTextColor;
	}
	
	// Brush
	private Brush _valueTextColor;
	public Brush setValueTextColor(Brush value) {
		return _valueTextColor = value;
	}
	public Brush getValueTextColor() {
		return _valueTextColor;
	}
	
	// FontInfo
	private FontInfo _titleTextFont;
	public FontInfo setTitleTextFont(FontInfo value) {
		return _titleTextFont = value;
	}
	public FontInfo getTitleTextFont() {
		return _titleTextFont;
	}
	
	// FontInfo
	private FontInfo _valueTextFont;
	public FontInfo setValueTextFont(FontInfo value) {
		return _valueTextFont = value;
	}
	public FontInfo getValueTextFont() {
		return _valueTextFont;
	}
	
	// FontInfo
	private FontInfo _unitsTextFont;
	public FontInfo setUnitsTextFont(FontInfo value) {
		return _unitsTextFont = value;
	}
	public FontInfo getUnitsTextFont() {
		return _unitsTextFont;
	}
	
	// DataTemplate
	private DataTemplate _badgeTemplate;
	/**
	 * Badge template and badge context are not set by the constructor and stay null until
	 * assigned.
	 */
	public DataTemplate setBadgeTemplate(DataTemplate value) {
		return _badgeTemplate = value;
	}
	public DataTemplate getBadgeTemplate() {
		return _badgeTemplate;
	}
	
	// double
	private double _badgeWidth;
	public double setBadgeWidth(double value) {
		return _badgeWidth = value;
	}
	public double getBadgeWidth() {
		return _badgeWidth;
	}
	
	// double
	private double _badgeHeight;
	public double setBadgeHeight(double value) {
		return _badgeHeight = value;
	}
	public double getBadgeHeight() {
		return _badgeHeight;
	}
	
	// LegendItemBadgeShape
	private LegendItemBadgeShape _badgeShape;
	/**
	 * Shape starts as HIDDEN for every row, even when the badge is marked visible.
	 */
	public LegendItemBadgeShape setBadgeShape(LegendItemBadgeShape value) {
		return _badgeShape = value;
	}
	public LegendItemBadgeShape getBadgeShape() {
		return _badgeShape;
	}
	
	// Object
	private Object _badgeContext;
	public Object setBadgeContext(Object value) {
		return _badgeContext = value;
	}
	public Object getBadgeContext() {
		return _badgeContext;
	}
	
	// Thickness
	private Thickness _rowMargin;
	public Thickness setRowMargin(Thickness value) {
		return _rowMargin = value;
	}
	public Thickness getRowMargin() {
		return _rowMargin;
	}
	
	// Thickness
	private Thickness _badgeMargin;
	public Thickness setBadgeMargin(Thickness value) {
		return _badgeMargin = value;
	}
	public Thickness getBadgeMargin() {
		return _badgeMargin;
	}
	
	// Thickness
	private Thickness _titleTextMargin;
	public Thickness setTitleTextMargin(Thickness value) {
		return _titleTextMargin = value;
	}
	public Thickness getTitleTextMargin() {
		return _titleTextMargin;
	}
	
	// Thickness
	private Thickness _valueTextMargin;
	public Thickness setValueTextMargin(Thickness value) {
		return _valueTextMargin = value;
	}
	public Thickness getValueTextMargin() {
		return _valueTextMargin;
	}
	
	// Thickness
	private Thickness _unitsTextMargin;
	public Thickness setUnitsTextMargin(Thickness value) {
		return _unitsTextMargin = value;
	}
	public Thickness getUnitsTextMargin() {
		return _unitsTextMargin;
	}
	
	// Size
	private Size _titleTextSize;
	public Size setTitleTextSize(Size value) {
		return _titleTextSize = value;
	}
	public Size getTitleTextSize() {
		return _titleTextSize;
	}
	
	// Size
	private Size _valueTextSize;
	public Size setValueTextSize(Size value) {
		return _valueTextSize = value;
	}
	public Size getValueTextSize() {
		return _valueTextSize;
	}
	
	// Size
	private Size _unitsTextSize;
	public Size setUnitsTextSize(Size value) {
		return _unitsTextSize = value;
	}
	public Size getUnitsTextSize() {
		return _unitsTextSize;
	}
	
	// Rect
	private Rect _titleTextBounds;
	public Rect setTitleTextBounds(Rect value) {
		return _titleTextBounds = value;
	}
	public Rect getTitleTextBounds() {
		return _titleTextBounds;
	}
	
	// Rect
	private Rect _valueTextBounds;
	public Rect setValueTextBounds(Rect value) {
		return _valueTextBounds = value;
	}
	public Rect getValueTextBounds() {
		return _valueTextBounds;
	}
	
	// Rect
	private Rect _badgeBounds;
	/**
	 * Badge bounds sit alongside the three text bounds; all four start as Rect.getEmpty().
	 */
	public Rect setBadgeBounds(Rect value) {
		return _badgeBounds = value;
	}
	public Rect getBadgeBounds() {
		return _badgeBounds;
	}
	
	// Rect
	private Rect _unitsTextBounds;
	public Rect setUnitsTextBounds(Rect value) {
		return _unitsTextBounds = value;
	}
	public Rect getUnitsTextBounds() {
		return _unitsTextBounds;
	}
}
