/*
 * Holds one chart callout's position, text, key, content, series and styling as dependency
 * properties, and keeps a public cached field in step with most of them. Every registered change
 * callback calls raisePropertyChanged. That method first copies the new value into its cached
 * field through propertyUpdatedOverride and sets the dirty flag, then tells the single
 * PropertyChanged handler, if one is set. The four padding sides are stored separately and
 * combined on demand into one Thickness by getBackgroundPadding. A CalloutAnnotationWrapper links
 * itself back to the callout through setWrapper.
 */
package com.lorvotor.mobile.controls;

class CalloutAnnotation extends DependencyObject implements INotifyPropertyChanged {

	public CalloutAnnotation() {
	}
	/**
	 * Holds a single handler, not a list: setting it replaces any earlier handler, and null turns
	 * change notification off.
	 */
	public PropertyChangedEventHandler propertyChanged = null;
	public void setPropertyChanged(PropertyChangedEventHandler value) {
		this.propertyChanged = value;
	}
	public PropertyChangedEventHandler getPropertyChanged() {
		return this.propertyChanged;
	}
	/**
	 * Back-link written by CalloutAnnotationWrapper.setCallout, so a callout can reach the wrapper
	 * that holds it.
	 */
	private CalloutAnnotationWrapper _wrapper;
	public CalloutAnnotationWrapper setWrapper(CalloutAnnotationWrapper value) {
		this._wrapper = value;
		return value;
	}
	public CalloutAnnotationWrapper getWrapper() {
		return this._wrapper;
	}
	/**
	 * Both start at 0.0 to match the 0.0 defaults registered for XValue and YValue, so the cache
	 * agrees with the getters before any value is set.
	 */
	public Object cachedXValue = 0.0;
	public Object cachedYValue = 0.0;
	/**
	 * These cached fields start null, as their properties do; cachedStrokeThickness starts at 0.0,
	 * matching the StrokeThickness default.
	 */
	public String cachedText;
	public Object cachedKey;
	public Object cachedContent;
	public Series cachedSeries;
	/**
	 * This is a plain field, not a dependency property, so setting it raises no notification and
	 * does not mark the callout dirty.
	 */
	public AxisFormatLabelEventHandler formatLabel;
	public Brush cachedTextColor;
	public Brush cachedBackground;
	public Brush cachedOutline;
	public Brush cachedLeaderBrush;
	public double cachedStrokeThickness;

	public Object getXValue() {
		return this.getValue(xValueProperty);
	}

	public Object setXValue(Object value) {
		this.setValue(xValueProperty, value);
		return value;
	}

	public static final String XValuePropertyName = "XValue";

	/**
	 * Registered with type Object and a boxed 0.0 default. The callback casts the owner back to
	 * CalloutAnnotation and forwards the name with the old and new values.
	 */
	public static DependencyProperty xValueProperty = DependencyProperty.register(XValuePropertyName, Object.class, CalloutAnnotation.class, new PropertyMetadata(0.0, new PropertyChangedCallback() {
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((CalloutAnnotation)(d)).raisePropertyChanged(XValuePropertyName, e.getOldValue(), e.getNewValue());
			}
	}));

	public Object getYValue() {
		return this.getValue(yValueProperty);
	}

	public Object setYValue(Object value) {
		this.setValue(yValueProperty, value);
		return value;
	}

	public static final String YValuePropertyName = "YValue";

	public static DependencyProperty yValueProperty = DependencyProperty.register(YValuePropertyName, Object.class, CalloutAnnotation.class, new PropertyMetadata(0.0, new PropertyChangedCallback() {
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((CalloutAnnotation)(d)).raisePropertyChanged(YValuePropertyName, e.getOldValue(), e.getNewValue());
			}
	}));

	public String getText() {
		return (String)this.getValue(textProperty);
	}

	public String setText(String value) {
		this.setValue(textProperty, value);
		return value;
	}

	public static final String TextPropertyName = "Text";

	/**
	 * Text defaults to null; its cached copy is updated through the same switch as the other
	 * properties.
	 */
	public static DependencyProperty textProperty = DependencyProperty.register(TextPropertyName, String.class, CalloutAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((CalloutAnnotation)(d)).raisePropertyChanged(TextPropertyName, e.getOldValue(), e.getNewValue());
			}
	}));

	public void setFormatLabel(AxisFormatLabelEventHandler value) {
		this.formatLabel = value;
	}
	public AxisFormatLabelEventHandler getFormatLabel() {
		return this.formatLabel;
	}
	/**
	 * Kept apart from the Text property, with no notification or dirty flag on change.
	 */
	private String _unformattedText;
	public String setUnformattedText(String value) {
		this._unformattedText = value;
		return value;
	}
	public String getUnformattedText() {
		return this._unformattedText;
	}
	/**
	 * The user annotation data item this callout shows, when a user annotation layer made it.
	 */
	private UserAnnotationDataContext _userAnnotationDataContext;
	public UserAnnotationDataContext setUserAnnotationDataContext(UserAnnotationDataContext value) {
		this._userAnnotationDataContext = value;
		return value;
	}
	public UserAnnotationDataContext getUserAnnotationDataContext() {
		return this._userAnnotationDataContext;
	}
	public Object getKey() {
		return this.getValue(keyProperty);
	}

	public Object setKey(Object value) {
		this.setValue(keyProperty, value);
		return value;
	}

	public static final String KeyPropertyName = "Key";

	/**
	 * The cached copy of this value, cachedKey, decides equality and hashing in
	 * CalloutAnnotationWrapper.
	 */
	public static DependencyProperty keyProperty = DependencyProperty.register(KeyPropertyName, Object.class, CalloutAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((CalloutAnnotation)(d)).raisePropertyChanged(KeyPropertyName, e.getOldValue(), e.getNewValue());
			}
	}));

	public Object getContent() {
		return this.getValue(contentProperty);
	}

	public Object setContent(Object value) {
		this.setValue(contentProperty, value);
		return value;
	}

	public static final String ContentPropertyName = "Content";

	public static DependencyProperty contentProperty = DependencyProperty.register(ContentPropertyName, Object.class, CalloutAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((CalloutAnnotation)(d)).raisePropertyChanged(ContentPropertyName, e.getOldValue(), e.getNewValue());
			}
	}));

	public Series getSeries() {
		return (Series)this.getValue(seriesProperty);
	}

	public Series setSeries(Series value) {
		this.setValue(seriesProperty, value);
		return value;
	}

	public static final String SeriesPropertyName = "Series";

	public static DependencyProperty seriesProperty = DependencyProperty.register(SeriesPropertyName, Series.class, CalloutAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((CalloutAnnotation)(d)).raisePropertyChanged(SeriesPropertyName, e.getOldValue(), e.getNewValue());
			}
	}));

	/**
	 * The cache and dirty flag are updated before the handler runs, so a handler that reads the
	 * cached fields already sees the new value. The event args carry only the name, not the old or
	 * new value.
	 */
	private void raisePropertyChanged(String propertyName, Object oldValue, Object newValue) {
		this.propertyUpdatedOverride(propertyName, oldValue, newValue);
		if (this.getPropertyChanged() != null) {
			this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
		}
	}

	// Mirrors the changed property value into its cached field and marks the annotation dirty.
	private void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue) {
		// The name constants are compile-time String constants, so they can serve as case labels.
		// A name with no case, such as BackgroundCornerRadius, only sets the dirty flag.
		switch (propertyName) {
			case XValuePropertyName:
				this.cachedXValue = newValue;
				break;
			case YValuePropertyName:
				this.cachedYValue = newValue;
				break;
			case SeriesPropertyName:
				this.cachedSeries = (Series)newValue;
				break;
			case ContentPropertyName:
				this.cachedContent = newValue;
				break;
			case KeyPropertyName:
				this.cachedKey = newValue;
				break;
			case TextPropertyName:
				this.cachedText = (String)newValue;
				break;
			case TextColorPropertyName:
				this.cachedTextColor = (Brush)newValue;
				break;
			case LeaderBrushPropertyName:
				this.cachedLeaderBrush = (Brush)newValue;
				break;
			case OutlinePropertyName:
				this.cachedOutline = (Brush)newValue;
				break;
			case BackgroundPropertyName:
				this.cachedBackground = (Brush)newValue;
				break;
			case StrokeThicknessPropertyName:
				// The Object-to-double cast unboxes a Double, so the new value must be a non-null
				// Double.
				this.cachedStrokeThickness = (double)newValue;
				break;
			case BackgroundPaddingLeftPropertyName:
				// Each padding side raises _needsPadding so that the next getBackgroundPadding
				// call rebuilds the combined Thickness.
				this._needsPadding = true;
				this.cachedBackgroundPaddingLeft = (double)newValue;
				break;
			case BackgroundPaddingTopPropertyName:
				this._needsPadding = true;
				this.cachedBackgroundPaddingTop = (double)newValue;
				break;
			case BackgroundPaddingRightPropertyName:
				this._needsPadding = true;
				this.cachedBackgroundPaddingRight = (double)newValue;
				break;
			case BackgroundPaddingBottomPropertyName:
				this._needsPadding = true;
				this.cachedBackgroundPaddingBottom = (double)newValue;
				break;
		}
		// Runs for every property name, matched or not. In this class only setCheckDirty writes
		// the flag, so clearing it is left to callers.
		this.setCheckDirty(true);
	}

	public Brush getTextColor() {
		return (Brush)this.getValue(textColorProperty);
	}

	public Brush setTextColor(Brush value) {
		this.setValue(textColorProperty, value);
		return value;
	}

	public static final String TextColorPropertyName = "TextColor";

	public static DependencyProperty textColorProperty = DependencyProperty.register(TextColorPropertyName, Brush.class, CalloutAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((CalloutAnnotation)(d)).raisePropertyChanged(TextColorPropertyName, e.getOldValue(), e.getNewValue());
			}
	}));

	public Brush getBackground() {
		return (Brush)this.getValue(backgroundProperty);
	}

	public Brush setBackground(Brush value) {
		this.setValue(backgroundProperty, value);
		return value;
	}

	public static final String BackgroundPropertyName = "Background";

	public static DependencyProperty backgroundProperty = DependencyProperty.register(BackgroundPropertyName, Brush.class, CalloutAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((CalloutAnnotation)(d)).raisePropertyChanged(BackgroundPropertyName, e.getOldValue(), e.getNewValue());
			}
	}));

	public Brush getOutline() {
		return (Brush)this.getValue(outlineProperty);
	}

	public Brush setOutline(Brush value) {
		this.setValue(outlineProperty, value);
		return value;
	}

	public static final String OutlinePropertyName = "Outline";

	public static DependencyProperty outlineProperty = DependencyProperty.register(OutlinePropertyName, Brush.class, CalloutAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((CalloutAnnotation)(d)).raisePropertyChanged(OutlinePropertyName, e.getOldValue(), e.getNewValue());
			}
	}));

	public Brush getLeaderBrush() {
		return (Brush)this.getValue(leaderBrushProperty);
	}

	public Brush setLeaderBrush(Brush value) {
		this.setValue(leaderBrushProperty, value);
		return value;
	}

	public static final String LeaderBrushPropertyName = "LeaderBrush";

	public static DependencyProperty leaderBrushProperty = DependencyProperty.register(LeaderBrushPropertyName, Brush.class, CalloutAnnotation.class, new PropertyMetadata(null, new PropertyChangedCallback() {
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((CalloutAnnotation)(d)).raisePropertyChanged(LeaderBrushPropertyName, e.getOldValue(), e.getNewValue());
			}
	}));

	public double getStrokeThickness() {
		return (double)this.getValue(strokeThicknessProperty);
	}

	public double setStrokeThickness(double value) {
		this.setValue(strokeThicknessProperty, value);
		return value;
	}

	public static final String StrokeThicknessPropertyName = "StrokeThickness";

	/**
	 * Registered as Double with a 0.0 default, which the getter unboxes with a double cast.
	 */
	public static DependencyProperty strokeThicknessProperty = DependencyProperty.register(StrokeThicknessPropertyName, Double.class, CalloutAnnotation.class, new PropertyMetadata(0.0, new PropertyChangedCallback() {
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((CalloutAnnotation)(d)).raisePropertyChanged(StrokeThicknessPropertyName, e.getOldValue(), e.getNewValue());
			}
	}));

	/**
	 * Set to true after each property change by propertyUpdatedOverride.
	 */
	private boolean _checkDirty;
	public boolean setCheckDirty(boolean value) {
		this._checkDirty = value;
		return value;
	}
	public boolean getCheckDirty() {
		return this._checkDirty;
	}
	/**
	 * Last Thickness built from the four cached padding sides; reused until one side changes.
	 */
	private Thickness _combinedPadding;
	/**
	 * Starts true, so the first getBackgroundPadding call builds a Thickness even if no side was
	 * ever set; all four sides are then NaN.
	 */
	private boolean _needsPadding = true;
	/**
	 * NaN matches the registered defaults of the padding properties.
	 */
	public double cachedBackgroundPaddingLeft = Double.NaN;
	public double cachedBackgroundPaddingTop = Double.NaN;
	public double cachedBackgroundPaddingRight = Double.NaN;
	public double cachedBackgroundPaddingBottom = Double.NaN;
	public Thickness getBackgroundPadding() {
		// Rebuilt lazily after any padding side has changed.
		if (_needsPadding) {
			// Cleared before the build; a later side change sets it again.
			_needsPadding = false;
			_combinedPadding = new Thickness(this.cachedBackgroundPaddingLeft, this.cachedBackgroundPaddingTop, this.cachedBackgroundPaddingRight, this.cachedBackgroundPaddingBottom);
		}
		// Returns the same instance on repeated calls until some side changes.
		return _combinedPadding;
	}

	/**
	 * Sets the sides one at a time, so each raises its own notification. Going from the defaults
	 * to (5,5,5,5) raises Left, Top, Right and Bottom in that order, and the Thickness is rebuilt
	 * once, on the next get.
	 */
	public Thickness setBackgroundPadding(Thickness value) {
		this.setBackgroundPaddingLeft(value.getLeft());
		this.setBackgroundPaddingTop(value.getTop());
		this.setBackgroundPaddingRight(value.getRight());
		this.setBackgroundPaddingBottom(value.getBottom());
		return value;
	}

	public double getBackgroundPaddingLeft() {
		return (double)this.getValue(backgroundPaddingLeftProperty);
	}

	public double setBackgroundPaddingLeft(double value) {
		this.setValue(backgroundPaddingLeftProperty, value);
		return value;
	}

	public static final String BackgroundPaddingLeftPropertyName = "BackgroundPaddingLeft";

	/**
	 * NaN is the default for each padding side.
	 */
	public static DependencyProperty backgroundPaddingLeftProperty = DependencyProperty.register(BackgroundPaddingLeftPropertyName, Double.class, CalloutAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((CalloutAnnotation)(d)).raisePropertyChanged(BackgroundPaddingLeftPropertyName, e.getOldValue(), e.getNewValue());
			}
	}));

	public double getBackgroundPaddingTop() {
		return (double)this.getValue(backgroundPaddingTopProperty);
	}

	public double setBackgroundPaddingTop(double value) {
		this.setValue(backgroundPaddingTopProperty, value);
		return value;
	}

	public static final String BackgroundPaddingTopPropertyName = "BackgroundPaddingTop";

	public static DependencyProperty backgroundPaddingTopProperty = DependencyProperty.register(BackgroundPaddingTopPropertyName, Double.class, CalloutAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((CalloutAnnotation)Caster.dynamicCast(d, CalloutAnnotation.class)).raisePropertyChanged(BackgroundPaddingTopPropertyName, e.getOldValue(), e.getNewValue());
			}
	}));

	public double getBackgroundPaddingRight() {
		return (double)this.getValue(backgroundPaddingRightProperty);
	}

	public double setBackgroundPaddingRight(double value) {
		this.setValue(backgroundPaddingRightProperty, value);
		return value;
	}

	public static final String BackgroundPaddingRightPropertyName = "BackgroundPaddingRight";

	public static DependencyProperty backgroundPaddingRightProperty = DependencyProperty.register(BackgroundPaddingRightPropertyName, Double.class, CalloutAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((CalloutAnnotation)Caster.dynamicCast(d, CalloutAnnotation.class)).raisePropertyChanged(BackgroundPaddingRightPropertyName, e.getOldValue(), e.getNewValue());
			}
	}));

	public double getBackgroundPaddingBottom() {
		return (double)this.getValue(backgroundPaddingBottomProperty);
	}

	public double setBackgroundPaddingBottom(double value) {
		this.setValue(backgroundPaddingBottomProperty, value);
		return value;
	}

	public static final String BackgroundPaddingBottomPropertyName = "BackgroundPaddingBottom";

	public static DependencyProperty backgroundPaddingBottomProperty = DependencyProperty.register(BackgroundPaddingBottomPropertyName, Double.class, CalloutAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((CalloutAnnotation)Caster.dynamicCast(d, CalloutAnnotation.class)).raisePropertyChanged(BackgroundPaddingBottomPropertyName, e.getOldValue(), e.getNewValue());
			}
	}));

	public double getBackgroundCornerRadius() {
		return (double)this.getValue(backgroundCornerRadiusProperty);
	}

	public double setBackgroundCornerRadius(double value) {
		this.setValue(backgroundCornerRadiusProperty, value);
		return value;
	}

	public static final String BackgroundCornerRadiusPropertyName = "BackgroundCornerRadius";

	/**
	 * Defaults to NaN. It has no cached field, so a change only marks the callout dirty and
	 * notifies the handler.
	 */
	public static DependencyProperty backgroundCornerRadiusProperty = DependencyProperty.register(BackgroundCornerRadiusPropertyName, Double.class, CalloutAnnotation.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
			public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
				((CalloutAnnotation)(d)).raisePropertyChanged(BackgroundCornerRadiusPropertyName, e.getOldValue(), e.getNewValue());
			}
	}));

	/**
	 * Plain holder with no notification; _createExternal does not fill it.
	 */
	private Object _externalObject;
	public Object setExternalObject(Object value) {
		this._externalObject = value;
		return value;
	}
	public Object getExternalObject() {
		return this._externalObject;
	}
	/**
	 * Returns a new IgaCalloutAnnotation on each call and stores nothing.
	 */
	Object _createExternal() {
		return new IgaCalloutAnnotation();
	}
}
