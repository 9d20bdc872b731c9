package com.lorvotor.mobile.controls;

/**
 * Holds chart-wide appearance and behavior settings as plain fields. Every setter follows one
 * pattern: it reads the previous value, returns early in effect when nothing changed, stores the
 * new value, then calls onPropertyUpdated with the property name, the old value and the value read
 * back.
 */
abstract class DomainChart implements INotifyPropertyChanged, IDataLegendTarget, IToolbarTarget, IDomainChartLike {
	/**
	 * The brush fields start as null and are only ever assigned by their setters. Null is accepted
	 * and stored like any other brush.
	 */
	private Brush _crosshairsAnnotationXAxisBackground;
	private Brush _crosshairsAnnotationXAxisTextColor;
	private Brush _crosshairsAnnotationYAxisBackground;
	private Brush _crosshairsAnnotationYAxisTextColor;
	private Brush _crosshairsLineHorizontalStroke;
	private Brush _crosshairsLineVerticalStroke;
	private Brush _finalValueAnnotationsBackground;
	private Brush _finalValueAnnotationsTextColor;
	private SeriesHighlightingMode _highlightingMode = SeriesHighlightingMode.AUTO;
	private SeriesHighlightingBehavior _highlightingBehavior = SeriesHighlightingBehavior.AUTO;
	/**
	 * NaN is the initial value. Any real number passed to the setter is treated as a change.
	 */
	private double _highlightingFadeOpacity = Double.NaN;
	private LegendHighlightingMode _legendHighlightingMode = LegendHighlightingMode.AUTO;
	private LegendItemBadgeShape _legendItemBadgeShape = LegendItemBadgeShape.AUTOMATIC;
	private LegendItemBadgeMode _legendItemBadgeMode = LegendItemBadgeMode.SIMPLIFIED;
	private int _trendLinePeriod = 7;
	private ToolTipType _toolTipType = ToolTipType.DATA;
	private CrosshairsDisplayMode _crosshairsDisplayMode = CrosshairsDisplayMode.AUTO;
	private boolean _crosshairsSnapToData = false;
	/**
	 * Starts as NaN. See setCrosshairsLineThickness for how repeated NaN assignments behave.
	 */
	private double _crosshairsLineThickness = Double.NaN;
	private boolean _crosshairsAnnotationEnabled = true;
	private boolean _crosshairsSkipZeroValueFragments = false;
	private boolean _crosshairsSkipInvalidData = false;
	/**
	 * Both axis precisions start at -1. Their setters accept any int without validation.
	 */
	private int _crosshairsAnnotationXAxisPrecision = -1;
	private int _crosshairsAnnotationYAxisPrecision = -1;
	private boolean _shouldAvoidAxisAnnotationCollisions = false;
	/**
	 * Starts as true. Only a call that passes false will notify before the flag has been changed.
	 */
	private boolean _shouldPanOnMaximumZoom = true;
	private boolean _finalValueAnnotationsVisible = false;
	private int _finalValueAnnotationsPrecision = -1;
	private boolean _autoCalloutsVisible = false;
	private boolean _calloutsVisible = false;
	private boolean _calloutStyleUpdatingEventEnabled = false;
	/**
	 * Starts as true. The first call that passes true produces no notification.
	 */
	private boolean _useValueForAutoCalloutLabels = true;
	private CalloutCollisionMode _calloutCollisionMode = CalloutCollisionMode.AUTO;
	private boolean _calloutsUseItemColorForFill = false;
	private boolean _calloutsUseItemColorForOutline = false;
	private boolean _calloutsUseAutoContrastingLabelColors = false;
	
	/**
	 * The field is assigned before onPropertyUpdated runs, so any handler that calls
	 * getHighlightingMode sees the new mode. The method returns the argument, which matches the
	 * stored value whether or not it changed.
	 */
	public SeriesHighlightingMode setHighlightingMode(SeriesHighlightingMode value) {
		SeriesHighlightingMode prevValue = this.getHighlightingMode();
		if (value != prevValue) {
			this._highlightingMode = value;
			// The new value is read back through the getter. If a subclass overrides the getter,
			// what listeners receive is what the getter reports, which may differ from the
			// argument.
			this.onPropertyUpdated("HighlightingMode", prevValue, this.getHighlightingMode());
		}
		return value;
	}

	public SeriesHighlightingMode getHighlightingMode() {
		return this._highlightingMode;
	}

	public SeriesHighlightingBehavior setHighlightingBehavior(SeriesHighlightingBehavior value) {
		SeriesHighlightingBehavior prevValue = this.getHighlightingBehavior();
		if (value != prevValue) {
			this._highlightingBehavior = value;
			this.onPropertyUpdated("HighlightingBehavior", prevValue, this.getHighlightingBehavior());
		}
		return value;
	}

	public SeriesHighlightingBehavior getHighlightingBehavior() {
		return this._highlightingBehavior;
	}

	/**
	 * The change test uses !=, and NaN != NaN is true. Because the field starts as NaN, assigning
	 * NaN while it is already NaN still counts as a change and raises "HighlightingFadeOpacity"
	 * every time. This setter also reads the raw field, not the getter, for the previous value.
	 */
	public double setHighlightingFadeOpacity(double value) {
		double prevValue = this._highlightingFadeOpacity;
		if (value != prevValue) {
			this._highlightingFadeOpacity = value;
			this.onPropertyUpdated("HighlightingFadeOpacity", prevValue, this.getHighlightingFadeOpacity());
		}
		return value;
	}

	public double getHighlightingFadeOpacity() {
		return this._highlightingFadeOpacity;
	}

	public LegendHighlightingMode setLegendHighlightingMode(LegendHighlightingMode value) {
		LegendHighlightingMode prevValue = this.getLegendHighlightingMode();
		if (value != prevValue) {
			this._legendHighlightingMode = value;
			this.onPropertyUpdated("LegendHighlightingMode", prevValue, this.getLegendHighlightingMode());
		}
		return value;
	}

	public LegendHighlightingMode getLegendHighlightingMode() {
		return this._legendHighlightingMode;
	}

	public LegendItemBadgeShape setLegendItemBadgeShape(LegendItemBadgeShape value) {
		LegendItemBadgeShape prevValue = this.getLegendItemBadgeShape();
		if (value != prevValue) {
			this._legendItemBadgeShape = value;
			this.onPropertyUpdated("LegendItemBadgeShape", prevValue, this.getLegendItemBadgeShape());
		}
		return value;
	}

	public LegendItemBadgeShape getLegendItemBadgeShape() {
		return this._legendItemBadgeShape;
	}

	public LegendItemBadgeMode setLegendItemBadgeMode(LegendItemBadgeMode value) {
		LegendItemBadgeMode prevValue = this.getLegendItemBadgeMode();
		if (value != prevValue) {
			this._legendItemBadgeMode = value;
			this.onPropertyUpdated("LegendItemBadgeMode", prevValue, this.getLegendItemBadgeMode());
		}
		return value;
	}

	public LegendItemBadgeMode getLegendItemBadgeMode() {
		return this._legendItemBadgeMode;
	}

	/**
	 * No range check is made. Zero or negative periods are stored and announced as given; the
	 * period starts at 7.
	 */
	public int setTrendLinePeriod(int value) {
		int prevValue = this.getTrendLinePeriod();
		if (value != prevValue) {
			this._trendLinePeriod = value;
			this.onPropertyUpdated("TrendLinePeriod", prevValue, this.getTrendLinePeriod());
		}
		return value;
	}

	public int getTrendLinePeriod() {
		return this._trendLinePeriod;
	}

	public ToolTipType setToolTipType(ToolTipType value) {
		ToolTipType prevValue = this.getToolTipType();
		if (value != prevValue) {
			this._toolTipType = value;
			this.onPropertyUpdated("ToolTipType", prevValue, this.getToolTipType());
		}
		return value;
	}

	public ToolTipType getToolTipType() {
		return this._toolTipType;
	}

	/**
	 * Enum values are singletons, so != is an exact identity check. Assigning the current mode
	 * again raises nothing.
	 */
	@Override
	public CrosshairsDisplayMode setCrosshairsDisplayMode(CrosshairsDisplayMode value) {
		CrosshairsDisplayMode prevValue = this.getCrosshairsDisplayMode();
		if (value != prevValue) {
			this._crosshairsDisplayMode = value;
			this.onPropertyUpdated("CrosshairsDisplayMode", prevValue, this.getCrosshairsDisplayMode());
		}
		return value;
	}

	@Override
	public CrosshairsDisplayMode getCrosshairsDisplayMode() {
		return this._crosshairsDisplayMode;
	}

	public boolean setCrosshairsSnapToData(boolean value) {
		boolean prevValue = this.getCrosshairsSnapToData();
		if (value != prevValue) {
			this._crosshairsSnapToData = value;
			this.onPropertyUpdated("CrosshairsSnapToData", prevValue, this.getCrosshairsSnapToData());
		}
		return value;
	}

	public boolean getCrosshairsSnapToData() {
		return this._crosshairsSnapToData;
	}

	/**
	 * Brushes are compared by reference, not by content. A new Brush describing the same color
	 * still raises a notification, while passing the same instance again does not. Going from null
	 * to null is also silent.
	 */
	public Brush setCrosshairsLineVerticalStroke(Brush value) {
		Brush prevValue = this.getCrosshairsLineVerticalStroke();
		if (value != prevValue) {
			this._crosshairsLineVerticalStroke = value;
			this.onPropertyUpdated("CrosshairsLineVerticalStroke", prevValue, this.getCrosshairsLineVerticalStroke());
		}
		return value;
	}

	public Brush getCrosshairsLineVerticalStroke() {
		return this._crosshairsLineVerticalStroke;
	}

	/**
	 * The field starts as NaN, and NaN != NaN is true, so passing NaN while the thickness is still
	 * NaN stores it again and raises "CrosshairsLineThickness" on every call. Any other repeated
	 * value is ignored.
	 */
	public double setCrosshairsLineThickness(double value) {
		double prevValue = this.getCrosshairsLineThickness();
		if (value != prevValue) {
			this._crosshairsLineThickness = value;
			this.onPropertyUpdated("CrosshairsLineThickness", prevValue, this.getCrosshairsLineThickness());
		}
		return value;
	}

	public double getCrosshairsLineThickness() {
		return this._crosshairsLineThickness;
	}

	public Brush setCrosshairsLineHorizontalStroke(Brush value) {
		Brush prevValue = this.getCrosshairsLineHorizontalStroke();
		if (value != prevValue) {
			this._crosshairsLineHorizontalStroke = value;
			this.onPropertyUpdated("CrosshairsLineHorizontalStroke", prevValue, this.getCrosshairsLineHorizontalStroke());
		}
		return value;
	}

	public Brush getCrosshairsLineHorizontalStroke() {
		return this._crosshairsLineHorizontalStroke;
	}

	/**
	 * This boolean starts as true, unlike most flags here. Setting it to true before any other
	 * change is therefore silent.
	 */
	@Override
	public boolean setCrosshairsAnnotationEnabled(boolean value) {
		boolean prevValue = this.getCrosshairsAnnotationEnabled();
		if (value != prevValue) {
			this._crosshairsAnnotationEnabled = value;
			this.onPropertyUpdated("CrosshairsAnnotationEnabled", prevValue, this.getCrosshairsAnnotationEnabled());
		}
		return value;
	}

	@Override
	public boolean getCrosshairsAnnotationEnabled() {
		return this._crosshairsAnnotationEnabled;
	}

	public boolean setCrosshairsSkipZeroValueFragments(boolean value) {
		boolean prevValue = this.getCrosshairsSkipZeroValueFragments();
		if (value != prevValue) {
			this._crosshairsSkipZeroValueFragments = value;
			this.onPropertyUpdated("CrosshairsSkipZeroValueFragments", prevValue, this.getCrosshairsSkipZeroValueFragments());
		}
		return value;
	}

	public boolean getCrosshairsSkipZeroValueFragments() {
		return this._crosshairsSkipZeroValueFragments;
	}

	public boolean setCrosshairsSkipInvalidData(boolean value) {
		boolean prevValue = this.getCrosshairsSkipInvalidData();
		if (value != prevValue) {
			this._crosshairsSkipInvalidData = value;
			this.onPropertyUpdated("CrosshairsSkipInvalidData", prevValue, this.getCrosshairsSkipInvalidData());
		}
		return value;
	}

	public boolean getCrosshairsSkipInvalidData() {
		return this._crosshairsSkipInvalidData;
	}

	public Brush setCrosshairsAnnotationXAxisBackground(Brush value) {
		Brush prevValue = this.getCrosshairsAnnotationXAxisBackground();
		if (value != prevValue) {
			this._crosshairsAnnotationXAxisBackground = value;
			this.onPropertyUpdated("CrosshairsAnnotationXAxisBackground", prevValue, this.getCrosshairsAnnotationXAxisBackground());
		}
		return value;
	}

	public Brush getCrosshairsAnnotationXAxisBackground() {
		return this._crosshairsAnnotationXAxisBackground;
	}

	public Brush setCrosshairsAnnotationYAxisBackground(Brush value) {
		Brush prevValue = this.getCrosshairsAnnotationYAxisBackground();
		if (value != prevValue) {
			this._crosshairsAnnotationYAxisBackground = value;
			this.onPropertyUpdated("CrosshairsAnnotationYAxisBackground", prevValue, this.getCrosshairsAnnotationYAxisBackground());
		}
		return value;
	}

	public Brush getCrosshairsAnnotationYAxisBackground() {
		return this._crosshairsAnnotationYAxisBackground;
	}

	public Brush setCrosshairsAnnotationXAxisTextColor(Brush value) {
		Brush prevValue = this.getCrosshairsAnnotationXAxisTextColor();
		if (value != prevValue) {
			this._crosshairsAnnotationXAxisTextColor = value;
			this.onPropertyUpdated("CrosshairsAnnotationXAxisTextColor", prevValue, this.getCrosshairsAnnotationXAxisTextColor());
		}
		return value;
	}

	public Brush getCrosshairsAnnotationXAxisTextColor() {
		return this._crosshairsAnnotationXAxisTextColor;
	}

	public Brush setCrosshairsAnnotationYAxisTextColor(Brush value) {
		Brush prevValue = this.getCrosshairsAnnotationYAxisTextColor();
		if (value != prevValue) {
			this._crosshairsAnnotationYAxisTextColor = value;
			this.onPropertyUpdated("CrosshairsAnnotationYAxisTextColor", prevValue, this.getCrosshairsAnnotationYAxisTextColor());
		}
		return value;
	}

	public Brush getCrosshairsAnnotationYAxisTextColor() {
		return this._crosshairsAnnotationYAxisTextColor;
	}

	/**
	 * Any int, negative included, is stored unchanged. Only a differing value raises
	 * "CrosshairsAnnotationXAxisPrecision".
	 */
	public int setCrosshairsAnnotationXAxisPrecision(int value) {
		int prevValue = this.getCrosshairsAnnotationXAxisPrecision();
		if (value != prevValue) {
			this._crosshairsAnnotationXAxisPrecision = value;
			this.onPropertyUpdated("CrosshairsAnnotationXAxisPrecision", prevValue, this.getCrosshairsAnnotationXAxisPrecision());
		}
		return value;
	}

	public int getCrosshairsAnnotationXAxisPrecision() {
		return this._crosshairsAnnotationXAxisPrecision;
	}

	public int setCrosshairsAnnotationYAxisPrecision(int value) {
		int prevValue = this.getCrosshairsAnnotationYAxisPrecision();
		if (value != prevValue) {
			this._crosshairsAnnotationYAxisPrecision = value;
			this.onPropertyUpdated("CrosshairsAnnotationYAxisPrecision", prevValue, this.getCrosshairsAnnotationYAxisPrecision());
		}
		return value;
	}

	public int getCrosshairsAnnotationYAxisPrecision() {
		return this._crosshairsAnnotationYAxisPrecision;
	}

	@Override
	public boolean setShouldAvoidAxisAnnotationCollisions(boolean value) {
		boolean prevValue = this.getShouldAvoidAxisAnnotationCollisions();
		if (value != prevValue) {
			this._shouldAvoidAxisAnnotationCollisions = value;
			this.onPropertyUpdated("ShouldAvoidAxisAnnotationCollisions", prevValue, this.getShouldAvoidAxisAnnotationCollisions());
		}
		return value;
	}

	@Override
	public boolean getShouldAvoidAxisAnnotationCollisions() {
		return this._shouldAvoidAxisAnnotationCollisions;
	}

	/**
	 * Unlike most setters here, this one compares and reports the raw field instead of calling the
	 * getter. An override of getShouldPanOnMaximumZoom therefore has no effect on change detection
	 * or on the values sent with "ShouldPanOnMaximumZoom".
	 */
	public boolean setShouldPanOnMaximumZoom(boolean value) {
		boolean prevValue = this._shouldPanOnMaximumZoom;
		if (value != prevValue) {
			this._shouldPanOnMaximumZoom = value;
			this.onPropertyUpdated("ShouldPanOnMaximumZoom", prevValue, this._shouldPanOnMaximumZoom);
		}
		return value;
	}

	public boolean getShouldPanOnMaximumZoom() {
		return this._shouldPanOnMaximumZoom;
	}

	@Override
	public boolean setFinalValueAnnotationsVisible(boolean value) {
		boolean prevValue = this.getFinalValueAnnotationsVisible();
		if (value != prevValue) {
			this._finalValueAnnotationsVisible = value;
			this.onPropertyUpdated("FinalValueAnnotationsVisible", prevValue, this.getFinalValueAnnotationsVisible());
		}
		return value;
	}

	@Override
	public boolean getFinalValueAnnotationsVisible() {
		return this._finalValueAnnotationsVisible;
	}

	public Brush setFinalValueAnnotationsBackground(Brush value) {
		Brush prevValue = this.getFinalValueAnnotationsBackground();
		if (value != prevValue) {
			this._finalValueAnnotationsBackground = value;
			this.onPropertyUpdated("FinalValueAnnotationsBackground", prevValue, this.getFinalValueAnnotationsBackground());
		}
		return value;
	}

	public Brush getFinalValueAnnotationsBackground() {
		return this._finalValueAnnotationsBackground;
	}

	public Brush setFinalValueAnnotationsTextColor(Brush value) {
		Brush prevValue = this.getFinalValueAnnotationsTextColor();
		if (value != prevValue) {
			this._finalValueAnnotationsTextColor = value;
			this.onPropertyUpdated("FinalValueAnnotationsTextColor", prevValue, this.getFinalValueAnnotationsTextColor());
		}
		return value;
	}

	public Brush getFinalValueAnnotationsTextColor() {
		return this._finalValueAnnotationsTextColor;
	}

	/**
	 * No bounds are applied. The value starts at -1 and any differing int raises
	 * "FinalValueAnnotationsPrecision".
	 */
	public int setFinalValueAnnotationsPrecision(int value) {
		int prevValue = this.getFinalValueAnnotationsPrecision();
		if (value != prevValue) {
			this._finalValueAnnotationsPrecision = value;
			this.onPropertyUpdated("FinalValueAnnotationsPrecision", prevValue, this.getFinalValueAnnotationsPrecision());
		}
		return value;
	}

	public int getFinalValueAnnotationsPrecision() {
		return this._finalValueAnnotationsPrecision;
	}

	@Override
	public boolean setAutoCalloutsVisible(boolean value) {
		boolean prevValue = this.getAutoCalloutsVisible();
		if (value != prevValue) {
			this._autoCalloutsVisible = value;
			this.onPropertyUpdated("AutoCalloutsVisible", prevValue, this.getAutoCalloutsVisible());
		}
		return value;
	}

	@Override
	public boolean getAutoCalloutsVisible() {
		return this._autoCalloutsVisible;
	}

	public boolean setCalloutsVisible(boolean value) {
		boolean prevValue = this.getCalloutsVisible();
		if (value != prevValue) {
			this._calloutsVisible = value;
			this.onPropertyUpdated("CalloutsVisible", prevValue, this.getCalloutsVisible());
		}
		return value;
	}

	public boolean getCalloutsVisible() {
		return this._calloutsVisible;
	}

	public boolean setCalloutStyleUpdatingEventEnabled(boolean value) {
		boolean prevValue = this.getCalloutStyleUpdatingEventEnabled();
		if (value != prevValue) {
			this._calloutStyleUpdatingEventEnabled = value;
			this.onPropertyUpdated("CalloutStyleUpdatingEventEnabled", prevValue, this.getCalloutStyleUpdatingEventEnabled());
		}
		return value;
	}

	public boolean getCalloutStyleUpdatingEventEnabled() {
		return this._calloutStyleUpdatingEventEnabled;
	}

	public boolean setUseValueForAutoCalloutLabels(boolean value) {
		boolean prevValue = this.getUseValueForAutoCalloutLabels();
		if (value != prevValue) {
			this._useValueForAutoCalloutLabels = value;
			this.onPropertyUpdated("UseValueForAutoCalloutLabels", prevValue, this.getUseValueForAutoCalloutLabels());
		}
		return value;
	}

	public boolean getUseValueForAutoCalloutLabels() {
		return this._useValueForAutoCalloutLabels;
	}

	public CalloutCollisionMode setCalloutCollisionMode(CalloutCollisionMode value) {
		CalloutCollisionMode prevValue = this.getCalloutCollisionMode();
		if (value != prevValue) {
			this._calloutCollisionMode = value;
			this.onPropertyUpdated("CalloutCollisionMode", prevValue, this.getCalloutCollisionMode());
		}
		return value;
	}

	public CalloutCollisionMode getCalloutCollisionMode() {
		return this._calloutCollisionMode;
	}

	public boolean setCalloutsUseItemColorForFill(boolean value) {
		boolean prevValue = this.getCalloutsUseItemColorForFill();
		if (value != prevValue) {
			this._calloutsUseItemColorForFill = value;
			this.onPropertyUpdated("CalloutsUseItemColorForFill", prevValue, this.getCalloutsUseItemColorForFill());
		}
		return value;
	}

	public boolean getCalloutsUseItemColorForFill() {
		return this._calloutsUseItemColorForFill;
	}

	public boolean setCalloutsUseItemColorForOutline(boolean value) {
		boolean prevValue = this.getCalloutsUseItemColorForOutline();
		if (value != prevValue) {
			this._calloutsUseItemColorForOutline = value;
			this.onPropertyUpdated("CalloutsUseItemColorForOutline", prevValue, this.getCalloutsUseItemColorForOutline());
		}
		return value;
	}

	public boolean getCalloutsUseItemColorForOutline() {
		return this._calloutsUseItemColorForOutline;
	}

	public boolean setCalloutsUseAutoContrastingLabelColors(boolean value) {
		boolean prevValue = this.getCalloutsUseAutoContrastingLabelColors();
		if (value != prevValue) {
			this._calloutsUseAutoContrastingLabelColors = value;
			this.onPropertyUpdated("CalloutsUseAutoContrastingLabelColors", prevValue, this.getCalloutsUseAutoContrastingLabelColors());
		}
		return value;
	}

	public boolean getCalloutsUseAutoContrastingLabelColors() {
		return this._calloutsUseAutoContrastingLabelColors;
	}
}
